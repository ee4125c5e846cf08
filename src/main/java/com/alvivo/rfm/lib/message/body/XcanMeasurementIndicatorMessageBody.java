/*
 * Holds one Xcan measurement indication: sweep settings, resolution values and a data array sized
 * by mDataCount. The fields can be filled either through the full constructor or directly after
 * the no-argument one.
 */
package com.alvivo.rfm.lib.message.body;

public class XcanMeasurementIndicatorMessageBody{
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
	 * Four reserved bytes, left at zero by both constructors.
	 */
	public byte[] mReserved = {0,0,0,0};
	public double[] mData = null;
	
	public XcanMeasurementIndicatorMessageBody(){}
	public XcanMeasurementIndicatorMessageBody(short DTFtype,int centerFreq,int span,short cable,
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
		// Stores the passed array by reference only for a positive dataCount; otherwise mData is
		// null regardless of the data argument.
		if(dataCount > 0){
			mData = data;
		}else{
			mData = null;
		}
	}
}
