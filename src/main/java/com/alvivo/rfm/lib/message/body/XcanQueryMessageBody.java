/*
 * Wraps the DTF type value for an Xcan query and prints it through toString.
 */
package com.alvivo.rfm.lib.message.body;

public class XcanQueryMessageBody{
	public short mDtfType = 0;
	public XcanQueryMessageBody(){}
	public XcanQueryMessageBody(short dtfType){
		mDtfType = dtfType;
	}

	@Override
	public String toString() {
		return "XcanQueryMessageBody{" +
				"mDtfType=" + mDtfType +
				'}';
	}
}
