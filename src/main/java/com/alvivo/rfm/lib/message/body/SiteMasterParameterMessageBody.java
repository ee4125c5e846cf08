/*
 * Holds the settings for a site master sweep: DTF type, centre frequency, span, cable, relative
 * velocity, cable loss, transmit power and distance, plus user distance, point and filter type.
 * Each constructor sets a different subset of these and leaves the rest at Java's default zero.
 * Every constructor allocates a fresh four-byte zero reserved array. toString lists all fields for
 * logging.
 */
package com.alvivo.rfm.lib.message.body;

import java.util.Arrays;

public class SiteMasterParameterMessageBody {

    public short mDtfType;
    public int mCenterFreq;
    public int mSpan;
    public short mCable;
    public short mRelativeVelocity;
    public short mCableLoss;
    public short mTxPower;
    public short mDistance;
    /**
     * Always four zero bytes; no constructor fills it from its arguments.
     */
    public byte[] mReserved;


    public float mUserDistance;
    public short mPoint;
    public short mFilterType;

    public SiteMasterParameterMessageBody() {
        mReserved = new byte[]{0, 0, 0, 0};
        mDtfType = 0;
        mCenterFreq = 0;
        mSpan = 0;
        mCable = 0;
        mRelativeVelocity = 0;
        mCableLoss = 0;
        mTxPower = 0;
        mDistance = 0;
        mUserDistance = 0;
        mPoint = 0;
        mFilterType = 0;
    }

    /**
     * Leaves mUserDistance, mPoint and mFilterType at zero.
     */
    public SiteMasterParameterMessageBody(short DTF, int centerFreq, int span, short cable, short relativeVelocity, short cableLoss, short txPower, short distance) {
        mReserved = new byte[]{0, 0, 0, 0};
        mDtfType = DTF;
        mCenterFreq = centerFreq;
        mSpan = span;
        mCable = cable;
        mRelativeVelocity = relativeVelocity;
        mCableLoss = cableLoss;
        mTxPower = txPower;
        mDistance = distance;
    }

    /**
     * The only constructor that sets every field.
     */
    public SiteMasterParameterMessageBody(short dtfType, int centerFreq, int span, short cable, short relativeVelocity, short cableLoss,
                                          short txPower, short distance, float userDistance, short point, short filterType) {
        mReserved = new byte[]{0, 0, 0, 0};
        mDtfType = dtfType;
        mCenterFreq = centerFreq;
        mSpan = span;
        mCable = cable;
        mRelativeVelocity = relativeVelocity;
        mCableLoss = cableLoss;
        mTxPower = txPower;
        mDistance = distance;
        mUserDistance = userDistance;
        mPoint = point;
        mFilterType = filterType;
    }

    /**
     * Sets mPoint but leaves mUserDistance and mFilterType at zero.
     */
    public SiteMasterParameterMessageBody(short dtfType, int centerFreq, int span, short cable, short relativeVelocity, short cableLoss,
                                          short txPower, short distance, short point) {
        mReserved = new byte[]{0, 0, 0, 0};
        mDtfType = dtfType;
        mCenterFreq = centerFreq;
        mSpan = span;
        mCable = cable;
        mRelativeVelocity = relativeVelocity;
        mCableLoss = cableLoss;
        mTxPower = txPower;
        mDistance = distance;
        mPoint = point;
    }

    /**
     * Prints the reserved bytes through Arrays.toString, for example as [0, 0, 0, 0].
     */
    @Override
    public String toString() {
        return "SiteMasterParameterMessageBody{" +
                "mDtfType=" + mDtfType +
                ", mCenterFreq=" + mCenterFreq +
                ", mSpan=" + mSpan +
                ", mCable=" + mCable +
                ", mRelativeVelocity=" + mRelativeVelocity +
                ", mCableLoss=" + mCableLoss +
                ", mTxPower=" + mTxPower +
                ", mDistance=" + mDistance +
                ", mReserved=" + Arrays.toString(mReserved) +
                ", mUserDistance=" + mUserDistance +
                ", mPoint=" + mPoint +
                ", mFilterType=" + mFilterType +
                '}';
    }
}
