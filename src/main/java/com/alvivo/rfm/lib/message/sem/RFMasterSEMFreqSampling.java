/*
 * Plain data holder for a sampled frequency range: start and end sample indices, start and stop
 * frequencies, and sample spacing, all assigned by the constructor.
 */
package com.alvivo.rfm.lib.message.sem;

public class RFMasterSEMFreqSampling {
	// -- Attribute(s) --//
	public int mStartIndex;
	
	public int mEndIndex;
	
	public float mStartFreq;
	
	public float mStopFreq;
	
	public float mFreqSpacing;

	// -- Method(s) --//
	public RFMasterSEMFreqSampling(int mStartIndex, int mEndIndex, float mStartFreq, float mStopFreq, float mFreqSpacing) {
		this.mStartIndex = mStartIndex;
		this.mEndIndex = mEndIndex;
		this.mStartFreq = mStartFreq;
		this.mStopFreq = mStopFreq;
		this.mFreqSpacing = mFreqSpacing;
	}
}
