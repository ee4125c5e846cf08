/*
 * Holds the fields of a site master measurement indication: the sweep settings used, the frequency
 * and distance resolutions, and the measured data points with their count. Instances are filled
 * through the full constructor or by assigning the public fields directly. toString prints every
 * field, including the reserved bytes and the data array, for logging.
 */
package com.alvivo.rfm.lib.message.body;

import java.util.Arrays;

public class SiteMasterMeasurementIndicatorMessageBody {

    public short mDTFtype;
    public int mCenterFreq;
    public int mSpan;
    public short mCable;
    public short mRelativeVelocity;
    public short mCableLoss;
    public short mTxPower;
    public short mDistance;
    /**
     * Each constructor sets this to a fresh array of four zero bytes.
     */
    public byte[] mReserved;
    public int mResolutionFrequency;
    public int mResolutionDistance;
    /**
     * Decides whether mData is kept: the full constructor stores the data array only when this
     * count is above zero.
     */
    public short mDataCount;
    public double[] mData;

    /**
     * Neither constructor sets this or the two fields after it, so all three stay zero until
     * assigned directly.
     */
    public float mUserDistance;
    public short mPoint;
    public short mFilterType;

    public SiteMasterMeasurementIndicatorMessageBody() {
        mReserved = new byte[]{0, 0, 0, 0};
        mDTFtype = 0;
        mCenterFreq = 0;
        mSpan = 0;
        mCable = 0;
        mRelativeVelocity = 0;
        mCableLoss = 0;
        mTxPower = 0;
        mDistance = 0;
        mResolutionFrequency = 0;
        mResolutionDistance = 0;
        mDataCount = 0;
        mData = null;
        mUserDistance = 0;
        mPoint = 0;
        mFilterType = 0;
    }

    /**
     * Stores data by reference, not as a copy. With a count of zero or below, for example
     * DataCount 0, mData becomes null even if data holds values, and the count is never checked
     * against data.length.
     */
    public SiteMasterMeasurementIndicatorMessageBody(short DTFtype, int centerFreq, int span, short cable, short relativeVelocity, short cableLoss,
                                                     short txPower, short distance, int resolutionFrequency, int resolutionDistance, short DataCount, double[] data) {
        mReserved = new byte[]{0, 0, 0, 0};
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
        mDataCount = DataCount;
        if (DataCount > 0) {
            mData = data;
        } else {
            mData = null;
        }
    }

    /**
     * Arrays.toString renders a null mData as the text null rather than throwing.
     */
    @Override
    public String toString() {
        return "SiteMasterMeasurementIndicatorMessageBody{" +
                "mDTFtype=" + mDTFtype +
                ", mCenterFreq=" + mCenterFreq +
                ", mSpan=" + mSpan +
                ", mCable=" + mCable +
                ", mRelativeVelocity=" + mRelativeVelocity +
                ", mCableLoss=" + mCableLoss +
                ", mTxPower=" + mTxPower +
                ", mDistance=" + mDistance +
                ", mReserved=" + Arrays.toString(mReserved) +
                ", mResolutionFrequency=" + mResolutionFrequency +
                ", mResolutionDistance=" + mResolutionDistance +
                ", mDataCount=" + mDataCount +
                ", mData=" + Arrays.toString(mData) +
                ", mUserDistance=" + mUserDistance +
                ", mPoint=" + mPoint +
                ", mFilterType=" + mFilterType +
                '}';
    }
}
