/*
 * Decodes a spectrum analyzer measurement indication from a message buffer into public fields
 * through parse, or builds one from values through the full constructor. parse reads the settings
 * and power figures, then a block of spectrum samples, scaling each two-byte sample by one
 * hundredth. The centre frequency is read at the given offset, but every later field is read at a
 * fixed position in the buffer.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.MessageHeader;
import com.alvivo.rfm.lib.message.RFMasterMessage;

public class SpectrumAnalyzerMeasurementIndicatorMessageBody implements IParseResMessage {

    public int mCenterFreq;
    public byte mAverage;
    public byte mAverageMode;
    public byte mAttenuationMode;
    public short mAttenuation;
    public int mRBW;
    public int mVBW;
    public int mSpan;
    public int mIntegrationBW;
    public short mReferenceLevel;
    public byte mOVFStatus;
    /**
     * Seven zero bytes; parse skips buffer bytes 36 to 42 and does not copy them here.
     */
    public byte[] mReserved;
    public byte mCurrentAverage;
    public short mChannelPower;
    public short mSpanPower;
    public short mDensity;
    public int mDelta;
    /**
     * Sample count; the full constructor keeps spectrumData only when this count is above zero.
     */
    public short mSpectrumCount;
    public double[] mSpectrumData;

    public SpectrumAnalyzerMeasurementIndicatorMessageBody() {
        mReserved = new byte[]{0, 0, 0, 0, 0, 0, 0};
        mCenterFreq = 0;
        mAverage = 0;
        mAverageMode = 0;
        mAttenuationMode = 0;
        mAttenuation = 0;
        mRBW = 0;
        mVBW = 0;
        mSpan = 0;
        mIntegrationBW = 0;
        mReferenceLevel = 0;
        mOVFStatus = 0;
        mCurrentAverage = 0;
        mChannelPower = 0;
        mSpanPower = 0;
        mDensity = 0;
        mDelta = 0;
        mSpectrumCount = 0;
        mSpectrumData = null;
    }

    /**
     * Stores spectrumData by reference and sets the field to null when spectrumCount is zero or
     * less.
     */
    public SpectrumAnalyzerMeasurementIndicatorMessageBody(int centerfreq, byte average, byte averageMode, byte attenuationMode,
                                                           short attenuation, int rbw, int vbw, int span, int integrationBW,
                                                           short referenceLevel, byte ovfStatus, byte currentAverage, short channelPower, short spanPower,
                                                           short density, int delta, short spectrumCount, double[] spectrumData) {
        mReserved = new byte[]{0, 0, 0, 0, 0, 0, 0};
        mCenterFreq = centerfreq;
        mAverage = average;
        mAverageMode = averageMode;
        mAttenuationMode = attenuationMode;
        mAttenuation = attenuation;
        mRBW = rbw;
        mVBW = vbw;
        mSpan = span;
        mIntegrationBW = integrationBW;
        mReferenceLevel = referenceLevel;
        mOVFStatus = ovfStatus;
        mCurrentAverage = currentAverage;
        mChannelPower = channelPower;
        mSpanPower = spanPower;
        mDensity = density;
        mDelta = delta;

        mSpectrumCount = spectrumCount;
        if (mSpectrumCount > 0) {
            mSpectrumData = spectrumData;
        } else {
            mSpectrumData = null;
        }
    }

    /**
     * Returns offset plus four, the size of the centre frequency, not the end of the sample block;
     * messageHeader is not read.
     */
    @Override
    public int parse(MessageHeader messageHeader, byte[] bytBufMessage, int offset) {
        int ret = offset;
        mCenterFreq = RFMasterMessage.getInt(bytBufMessage, ret, RFMasterMessage.BYTE_ORDER);
        ret += Integer.SIZE / 8;
        // From here on, positions are absolute: bytes 12 to 14 are single-byte settings and bytes
        // 15 and 16 hold the attenuation, so none of them move with offset.
        mAverage = bytBufMessage[12];
        mAverageMode = bytBufMessage[13];
        mAttenuationMode = bytBufMessage[14];
        mAttenuation = RFMasterMessage.getShort(bytBufMessage, 15, RFMasterMessage.BYTE_ORDER);
        mRBW = RFMasterMessage.getInt(bytBufMessage, 17, RFMasterMessage.BYTE_ORDER);
        mVBW = RFMasterMessage.getInt(bytBufMessage, 21, RFMasterMessage.BYTE_ORDER);
        mSpan = RFMasterMessage.getInt(bytBufMessage, 25, RFMasterMessage.BYTE_ORDER);
        mIntegrationBW = RFMasterMessage.getInt(bytBufMessage, 29, RFMasterMessage.BYTE_ORDER);
        mReferenceLevel = RFMasterMessage.getShort(bytBufMessage, 33, RFMasterMessage.BYTE_ORDER);
        mOVFStatus = bytBufMessage[35];
        // Resumes at byte 43 after skipping bytes 36 to 42.
        mCurrentAverage = bytBufMessage[43];
        mChannelPower = RFMasterMessage.getShort(bytBufMessage, 44, RFMasterMessage.BYTE_ORDER);
        mSpanPower = RFMasterMessage.getShort(bytBufMessage, 46, RFMasterMessage.BYTE_ORDER);
        mDensity = RFMasterMessage.getShort(bytBufMessage, 48, RFMasterMessage.BYTE_ORDER);
        mDelta = RFMasterMessage.getInt(bytBufMessage, 50, RFMasterMessage.BYTE_ORDER);

        mSpectrumCount = RFMasterMessage.getShort(bytBufMessage, 54, RFMasterMessage.BYTE_ORDER);
        // A count of zero gives an empty array, not null, while a negative count makes this
        // allocation throw NegativeArraySizeException.
        mSpectrumData = new double[mSpectrumCount];

        for (int i = 0; i < mSpectrumCount; i++) {
            // Samples start at byte 0x38 (56) and take two bytes each, so sample i sits at 56 +
            // 2i; a raw value of -4512 becomes -45.12.
            mSpectrumData[i] = (double) RFMasterMessage.getShort(bytBufMessage, 0x38 + i * 2, RFMasterMessage.BYTE_ORDER) / 100;
        }
        return ret;
    }
}
