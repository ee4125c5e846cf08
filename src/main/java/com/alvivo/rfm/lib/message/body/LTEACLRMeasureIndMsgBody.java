/*
 * Decodes an LTE ACLR measurement indication: a spectrum count and values, the total carrier
 * power, then five interleaved groups of per-band offset measurements. The offset width and
 * getDataValues come from LTEMessageAbstract, and getDataValues returns the offset just past the
 * spectrum values.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEACLRMeasureIndMsgBody extends LTEMessageAbstract {

    /**
     * Size of each per-band array, and so the number of band groups update reads.
     */
    public static final int ACLR_BAND_VALUES_MAX_COUNT = 5;

    public int mSpectrumDataLength;                         // 4 Bytes

    public double[] mSpectrumData;

    public float mTotalCarrierPower;

    public float[] mLowerBandOffsetPower = new float[ACLR_BAND_VALUES_MAX_COUNT];  // offset 0, 1, 2, 3, 4 : 5 values
    public float[] mUpperBandOffsetPower = new float[ACLR_BAND_VALUES_MAX_COUNT];  // offset 0, 1, 2, 3, 4 : 5 values

    public float[] mLowerBandOffsetPowerDiff = new float[ACLR_BAND_VALUES_MAX_COUNT];  // offset 0, 1, 2, 3, 4 : 5 values
    public float[] mUpperBandOffsetPowerDiff = new float[ACLR_BAND_VALUES_MAX_COUNT];  // offset 0, 1, 2, 3, 4 : 5 values

    public int[] mLowerBandResult = new int[ACLR_BAND_VALUES_MAX_COUNT];

    public int[] mUpperBandResult = new int[ACLR_BAND_VALUES_MAX_COUNT];

    @Override
    public void update(byte[] datas, int offset) {
        int spectrumLength = mSpectrumDataLength = RFMasterMessage.getInt(datas, offset, RFMasterMessage.BYTE_ORDER);
        offset += 4;

        // Each spectrum value occupies a float of the remaining message
        if (spectrumLength > (datas.length - offset) / FLOAT_OFFSET) {
            // The count is checked by dividing the bytes left rather than multiplying the count,
            // so a huge count cannot overflow; on rejection the carrier power and band fields keep
            // their earlier values.
            mSpectrumDataLength = 0;
            mSpectrumData = null;
            return;
        }

        // A count of zero or less leaves mSpectrumData null.
        mSpectrumData = spectrumLength > 0 ? new double[spectrumLength] : null;
        offset = getDataValues(spectrumLength, mSpectrumData, datas, offset);

        mTotalCarrierPower = RFMasterMessage.getFloat(datas, offset, RFMasterMessage.BYTE_ORDER);
        offset += 4;

        // Per band offset: lower/upper power, lower/upper power diff, lower/upper result
        for (int i = 0; i < mLowerBandOffsetPower.length; i++) {
            // Each band takes six 4-byte values, 24 bytes, so the carrier power and five bands use
            // 4 + 5 × 24 = 124 bytes after the spectrum.
            mLowerBandOffsetPower[i] = RFMasterMessage.getFloat(datas, offset, RFMasterMessage.BYTE_ORDER);
            offset += 4;

            mUpperBandOffsetPower[i] = RFMasterMessage.getFloat(datas, offset, RFMasterMessage.BYTE_ORDER);
            offset += 4;

            mLowerBandOffsetPowerDiff[i] = RFMasterMessage.getFloat(datas, offset, RFMasterMessage.BYTE_ORDER);
            offset += 4;

            mUpperBandOffsetPowerDiff[i] = RFMasterMessage.getFloat(datas, offset, RFMasterMessage.BYTE_ORDER);
            offset += 4;

            mLowerBandResult[i] = RFMasterMessage.getInt(datas, offset, RFMasterMessage.BYTE_ORDER);
            offset += 4;

            mUpperBandResult[i] = RFMasterMessage.getInt(datas, offset, RFMasterMessage.BYTE_ORDER);
            offset += 4;
        }
    }
}
