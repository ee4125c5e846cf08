/*
 * Plain data holder for one SEM mask segment: frequency range, integration bandwidth, and start
 * and stop power.
 */
package com.alvivo.rfm.lib.message.sem;

public class RFMasterSEMask {
	// -- Attribute(s) --//
	public String mName;
	
	public boolean mSegmentOn;
	
	public int mSegment;
	
	public int mMaskType;
	
	public double mStartFreq;
	
	public double mStopFreq;
	
	public double mIntegraionBW;
	
	public double mStartPower;
	
	public double mStopPower;
	
	
	// -- Method(s) --//
	/*
	 * to guide abs or rel
	 */
	public String getMaskTypeString() {
		// Mask type 0 reads as absolute; every other value reads as relative.
		return mMaskType == 0 ? "Abs":"Rel";
	}
	
}
