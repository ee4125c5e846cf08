/*
 * Wraps the single DTF type value sent with a VSWR-meter query.
 */
package com.alvivo.rfm.lib.message.body;

public class VSWRMeterQueryMessageBody{
	public short mDtfType = 0;
	public VSWRMeterQueryMessageBody(){}
	public VSWRMeterQueryMessageBody(short dtfType){
		mDtfType = dtfType;
	}
}
