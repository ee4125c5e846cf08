/*
 * Carries an Xcan measurement request, a center frequency and a measurement cycle, and toString
 * prints both for logging.
 */
package com.alvivo.rfm.lib.message.body;

public class XcanMeasurementRequestMessageBody{
	public int mCenterFreq = 0;
	public short mMeasurementCycle = 0;
	public XcanMeasurementRequestMessageBody(){}
	public XcanMeasurementRequestMessageBody(int centerfreq,short cycle){
		mCenterFreq = centerfreq;
		mMeasurementCycle = cycle;
	}
	/**
	 * The cycle-only form leaves mCenterFreq at zero.
	 */
	public XcanMeasurementRequestMessageBody(short cycle){
		mMeasurementCycle = cycle;
	}

	@Override
	public String toString() {
		return "XcanMeasurementRequestMessageBody{" +
				"mCenterFreq=" + mCenterFreq +
				", mMeasurementCycle=" + mMeasurementCycle +
				'}';
	}
}
