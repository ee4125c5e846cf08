/*
 * Mutable record of a span's start and end, its peak index and value, start and end limits, and
 * optional start frequency, stop frequency and spacing.
 */
package com.alvivo.rfm.lib.graph.model;

public class SEMDomain {
	public float mStart;
	public float mEnd;
	public float mPeakIndex;
	public float mPeakValue;
	public float mStartLimit;
	public float mEndLimit;
	
	public float mStartFreq;
	public float mStopFreq;
	public float mFreqSpacing;
	
	/**
	 * The frequency fields keep their default of 0 with this constructor.
	 */
	public SEMDomain(float start, float end, float peakIndex, float peakValue, float startLimit, float endLimit) {
		mStart = start;
		mEnd = end;
		mPeakIndex = peakIndex;
		mPeakValue = peakValue;
		mStartLimit = startLimit;
		mEndLimit = endLimit;
	}
	
	/**
	 * Sets all nine fields.
	 */
	public SEMDomain(float start, float end, float peakIndex, float peakValue, float startLimit, float endLimit, float startFreq, float stopFreq, float freqSpacing) {
		mStart = start;
		mEnd = end;
		mPeakIndex = peakIndex;
		mPeakValue = peakValue;
		mStartLimit = startLimit;
		mEndLimit = endLimit;
		mStartFreq = startFreq;
		mStopFreq = stopFreq;
		mFreqSpacing = freqSpacing;
	}
}
