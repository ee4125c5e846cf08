/*
 * Holds an Xcan center frequency and power. The two-argument constructor chains to the
 * one-argument form and then sets the power, and toString prints both values.
 */
package com.alvivo.rfm.lib.message.body;

public class XcanParameterMessageBody {
	public int mCenterFreq = 0;
	public float mPower = 0;
	public XcanParameterMessageBody(){}
	public XcanParameterMessageBody(int centerFreq){
		mCenterFreq = centerFreq;
	}
	public XcanParameterMessageBody(int centerFreq,float power){
		this(centerFreq);
		mPower = power;
	}

	@Override
	public String toString() {
		return "XcanParameterMessageBody{" +
				"mCenterFreq=" + mCenterFreq +
				", mPower=" + mPower +
				'}';
	}
}
