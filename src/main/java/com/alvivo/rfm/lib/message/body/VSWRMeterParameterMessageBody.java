/*
 * Holds VSWR-meter parameter settings as public fields, for building or reading a parameter
 * message.
 */
package com.alvivo.rfm.lib.message.body;

public class VSWRMeterParameterMessageBody {
	public short mDtfType = 0;
	public int mCenterFreq = 0;
	public int mSpan = 0;
	public short mCable = 0;
	public short mRelativeVelocity = 0;
	public short mCableLoss = 0;
	public short mTxPower = 0;
	public short mDistance = 0;
	public float mUserDistance = 0;
	public short mPoint = 0;
	public short mFilterType = 0;
	public VSWRMeterParameterMessageBody(){}
	/**
	 * Sets only the first eight fields; mUserDistance, mPoint and mFilterType stay zero unless
	 * assigned directly.
	 */
	public VSWRMeterParameterMessageBody(short dtfType,int centerFreq,int span,short cable,
			short relativeVelocity,short cableLoss,short txPower,short distance){
		
		mDtfType = dtfType;
		mCenterFreq = centerFreq;
		mSpan = span;
		mCable = cable;
		mRelativeVelocity = relativeVelocity;
		mCableLoss = cableLoss;
		mTxPower = txPower;
		mDistance = distance;
	}
}
