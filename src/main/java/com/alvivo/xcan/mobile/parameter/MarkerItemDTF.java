/*
 * Value holder for one marker on a distance-to-fault plot: its graph x position, distance and
 * measured value, plus delta-reference state; toString lists every field for logging.
 */
package com.alvivo.xcan.mobile.parameter;

public class MarkerItemDTF {
    public double mGraphXPos;
    public double mDistance;
    public boolean mIsSetDeltaRef; ///< Delta setting 상태
    public int mDeltaIndex;
    public double mDeltaRef;
    public double mValue;

    /**
     * Parameter order differs from field order: the fourth argument, xPos, becomes mDistance, and
     * the reading comes last as value.
     */
    public MarkerItemDTF(double graphXPos, boolean deltaStatus, int deltaIndex, double xPos, double deltaRef, double value) {
        mGraphXPos = graphXPos;
        mIsSetDeltaRef = deltaStatus;
        mDistance = xPos;
        mDeltaIndex = deltaIndex;
        mDeltaRef = deltaRef;
        mValue = value;
    }

    @Override
    public String toString() {
        return "MarkerItemDTF{" +
                "mGraphXPos=" + mGraphXPos +
                ", mDistance=" + mDistance +
                ", mIsSetDeltaRef=" + mIsSetDeltaRef +
                ", mDeltaIndex=" + mDeltaIndex +
                ", mDeltaRef=" + mDeltaRef +
                ", mValue=" + mValue +
                '}';
    }
}
