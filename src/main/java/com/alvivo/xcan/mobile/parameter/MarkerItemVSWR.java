/*
 * Value holder for one marker on a VSWR plot, pairing its graph x position with a frequency and
 * VSWR reading and its delta-reference state; toString lists every field.
 */
package com.alvivo.xcan.mobile.parameter;

public class MarkerItemVSWR {
    public double mGraphXPos;
    public double mFreqValue;
    public double mVSWRValue;
    public boolean mIsSetDeltaRef;
    public int mDeltaIndex;
    public double mDeltaRef;

    /**
     * Arguments arrive as graph position, delta flag, delta index, then the x and y readings,
     * which are stored as mFreqValue and mVSWRValue.
     */
    public MarkerItemVSWR(double graphXPos, boolean deltaStatus, int deltaIndex, double xPos, double yPos, double deltaRef) {
        mGraphXPos = graphXPos;
        mIsSetDeltaRef = deltaStatus;
        mFreqValue = xPos;
        mVSWRValue = yPos;
        mDeltaIndex = deltaIndex;
        mDeltaRef = deltaRef;
    }

    @Override
    public String toString() {
        return "MarkerItemVSWR{" +
                "mGraphXPos=" + mGraphXPos +
                ", mFreqValue=" + mFreqValue +
                ", mVSWRValue=" + mVSWRValue +
                ", mIsSetDeltaRef=" + mIsSetDeltaRef +
                ", mDeltaIndex=" + mDeltaIndex +
                ", mDeltaRef=" + mDeltaRef +
                '}';
    }
}
