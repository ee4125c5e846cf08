/*
 * Plain data holder for a reference-channel result: frequency range, spacing, power, PSD and
 * sample indices.
 */
package com.alvivo.rfm.lib.message.sem;

public class RFMasterSEMRefChRstInfo {
	// -- Attribute(s) --//
	public float mStartFreq;

	public float mStopFreq;

	public float mFreqSpacing;
	
	public float mRefChPower;
	
	public float mRefChPsd;
	
	public int mStartIndex;
	
	public int mStopIndex;
}
