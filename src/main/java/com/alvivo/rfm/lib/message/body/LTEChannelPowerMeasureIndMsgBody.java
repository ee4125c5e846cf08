/*
 * Decodes a channel power measurement body from a byte array, starting at offset. It reads a
 * 4-byte index, two 8-byte doubles for start frequency and spacing, and a 4-byte count. Then the
 * inherited getDataValues reads that many spectrum values, and two 4-byte floats follow. Each
 * update overwrites every field.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEChannelPowerMeasureIndMsgBody extends LTEMessageAbstract {

    public int mMeasureIndex;
    public double mStartFreq;
    public double mFreqSpace;
    public int mSpectrumDataLength;
    public double[] mSpectrumData;
    public float mMeasurementIntervalPower;
    public float mMeasurementIntervalDensity;

    public static int MEASUREMENT_INTERVAL_MAX = 10;

    @Override
    public void update(byte[] datas, int offset) {
        int idx = offset;

        mMeasureIndex = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
        idx += 4;

        mStartFreq = RFMasterMessage.getDouble(datas, idx, RFMasterMessage.BYTE_ORDER);
        idx += 8;

        mFreqSpace = RFMasterMessage.getDouble(datas, idx, RFMasterMessage.BYTE_ORDER);
        idx += 8;

        mSpectrumDataLength = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
        idx += 4;

        // A non-positive count leaves mSpectrumData null rather than allocating an empty array.
        // The count is still passed unchanged to getDataValues, and its returned offset is where
        // the two floats are read.
        if( mSpectrumDataLength > 0 ) {
            mSpectrumData = new double[mSpectrumDataLength];
        } else {
            mSpectrumData = null;
        }

        idx = getDataValues(mSpectrumDataLength, mSpectrumData, datas, idx);

        mMeasurementIntervalPower = RFMasterMessage.getFloat(datas, idx, RFMasterMessage.BYTE_ORDER);
        idx += 4;

        mMeasurementIntervalDensity = RFMasterMessage.getFloat(datas, idx, RFMasterMessage.BYTE_ORDER);
        idx += 4;
    }

}
