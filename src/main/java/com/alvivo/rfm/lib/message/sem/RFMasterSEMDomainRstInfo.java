/*
 * Plain data holder for one SEM domain result: a pass flag, frequency span and spacing, peak
 * frequency and power, and sample indices.
 */
package com.alvivo.rfm.lib.message.sem;

public class RFMasterSEMDomainRstInfo {
	// -- Attribute(s) --//
	public boolean mIsPass;

	public float mFreqSpacing;

	public float mPeakFreq;

	public float mPeakPower;

	public float mStartFreq;

	public float mStopFreq;

	public float mDelimit;

	public int mStartIndex;

	public int mStopIndex;

	public int mPeakIndex;
}
