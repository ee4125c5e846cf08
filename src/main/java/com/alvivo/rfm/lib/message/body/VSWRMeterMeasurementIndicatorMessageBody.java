/*
 * Holds one VSWR-meter measurement indication: the sweep settings that came with the result, plus
 * a data array whose length is given by mDataCount. The full constructor copies each argument into
 * its public field, and the no-argument form leaves every field at its default for callers to fill
 * in.
 */
package com.alvivo.rfm.lib.message.body;

public class VSWRMeterMeasurementIndicatorMessageBody{
	public short mDTFtype = 0;
	public int mCenterFreq = 0;
	public int mSpan = 0;
	public short mCable = 0;
	public short mRelativeVelocity = 0;
	public short mCableLoss = 0;
	public short mTxPower = 0;
	public short mDistance = 0;
	public int mResolutionFrequency = 0;
	public int mResolutionDistance = 0;
	public short mDataCount = 0;
	/**
	 * Four reserved bytes, zero by default; no constructor assigns them.
	 */
	public byte[] mReserved = {0,0,0,0};
	public double[] mData = null;
	
	public VSWRMeterMeasurementIndicatorMessageBody(){}
	public VSWRMeterMeasurementIndicatorMessageBody(short DTFtype,int centerFreq,int span,short cable,
			short relativeVelocity,short cableLoss,short txPower,short distance,int resolutionFrequency,
			int resolutionDistance,short dataCount,double[] data){
		
		mDTFtype = DTFtype;
		mCenterFreq = centerFreq;
		mSpan = span;
		mCable = cable;
		mRelativeVelocity = relativeVelocity;
		mCableLoss = cableLoss;
		mTxPower = txPower;
		mDistance = distance;
		mResolutionFrequency = resolutionFrequency;
		mResolutionDistance = resolutionDistance;
		mDataCount = dataCount;
		
		mData = null;
		// The caller's array reference is kept, not copied, and only when dataCount is positive.
		// For a zero or negative count, mData stays null even if an array was passed, so readers
		// must check mData before indexing it.
		if(dataCount > 0){
			mData = data;
		}else{
			mData = null;
		}
	}
}
