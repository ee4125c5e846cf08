/*
 * Holds spectrum analyzer settings, either built from values by the constructors or decoded from a
 * message buffer by parse. parse reads every field at a fixed position in the buffer, from byte 8
 * through byte 38, whatever offset it is given. toString prints the settings one per line for
 * logging.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.MessageHeader;
import com.alvivo.rfm.lib.message.RFMasterMessage;

public class SpectrumAnalyzerParameterMessageBody implements IParseResMessage {

    /**
     * Four zero bytes set by each constructor; parse does not fill them.
     */
    public byte[] mReserved;
    public int mCenterFreq;

    /**
     * Only parse sets this field and mOVFStatus; no constructor takes them, and toString leaves
     * them out.
     */
    public byte mTxModeFlag;
    public byte mOVFStatus;
    public short mAtten;

    public byte mAverage;
    public byte mAverageMode;
    public byte mGainMode;
    public short mGain;
    public int mRBW;
    public int mVBW;
    public int mSpan;
    public int mIntegrationBW;
    public short mReferenceLevel;

    /**
     * Leaves mAtten, mTxModeFlag and mOVFStatus at Java's default zero.
     */
    public SpectrumAnalyzerParameterMessageBody() {
        mReserved = new byte[]{0, 0, 0, 0};
        mCenterFreq = 0;
        mAverage = 0;
        mAverageMode = 0;
        mGainMode = 0;
        mGain = 0;
        mRBW = 0;
        mVBW = 0;
        mSpan = 0;
        mIntegrationBW = 0;
        mReferenceLevel = 0;
    }

    /**
     * Leaves mAtten at zero; the longer constructor below also sets it.
     */
    public SpectrumAnalyzerParameterMessageBody(int centerFreq, byte average, byte averageMode, byte gainMode, short gain, int rbw, int vbw, int span, int integrationBW, short referenceLevel) {
        mReserved = new byte[]{0, 0, 0, 0};
        mCenterFreq = centerFreq;
        mAverage = average;
        mAverageMode = averageMode;
        mGainMode = gainMode;
        mGain = gain;
        mRBW = rbw;
        mVBW = vbw;
        mSpan = span;
        mIntegrationBW = integrationBW;
        mReferenceLevel = referenceLevel;
    }

    public SpectrumAnalyzerParameterMessageBody(int centerFreq, byte average, byte averageMode, byte gainMode, short gain, short atten, int rbw, int vbw, int span, int integrationBW, short referenceLevel) {
        mReserved = new byte[]{0, 0, 0, 0};
        mCenterFreq = centerFreq;
        mAverage = average;
        mAverageMode = averageMode;
        mGainMode = gainMode;
        mGain = gain;
        mAtten = atten;
        mRBW = rbw;
        mVBW = vbw;
        mSpan = span;
        mIntegrationBW = integrationBW;
        mReferenceLevel = referenceLevel;
    }


    @Override
    public String toString() {
        String sLog = "mCenterFreq=" + mCenterFreq
                + "\n,mAverage=" + mAverage
                + "\n,mAverageMode=" + mAverageMode
                + "\n,mGainMode=" + mGainMode
                + "\n,mGain=" + mGain
                + "\n,mAtten=" + mAtten
                + "\n,mRBW=" + mRBW
                + "\n,mVBW=" + mVBW
                + "\n,mSpan=" + mSpan
                + "\n,mIntegrationBW=" + mIntegrationBW
                + "\n,mReferenceLevel=" + mReferenceLevel;

        return sLog;
    }


    /**
     * Returns offset unchanged because every read uses an absolute position, and messageHeader is
     * not read. The buffer needs at least 39 bytes, since mAtten occupies bytes 37 and 38.
     */
    @Override
    public int parse(MessageHeader messageHeader, byte[] bytBufMessage, int offset) {
        int ret = offset;
        // The centre frequency is always bytes 8 to 11, whatever offset is passed.
        mCenterFreq = RFMasterMessage.getInt(bytBufMessage, 8, RFMasterMessage.BYTE_ORDER);
        mAverage = bytBufMessage[12];
        mAverageMode = bytBufMessage[13];
        mGainMode = bytBufMessage[14];
        mGain = RFMasterMessage.getShort(bytBufMessage, 15, RFMasterMessage.BYTE_ORDER);
        mRBW = RFMasterMessage.getInt(bytBufMessage, 17, RFMasterMessage.BYTE_ORDER);
        mVBW = RFMasterMessage.getInt(bytBufMessage, 21, RFMasterMessage.BYTE_ORDER);
        mSpan = RFMasterMessage.getInt(bytBufMessage, 25, RFMasterMessage.BYTE_ORDER);
        mIntegrationBW = RFMasterMessage.getInt(bytBufMessage, 29, RFMasterMessage.BYTE_ORDER);
        mReferenceLevel = RFMasterMessage.getShort(bytBufMessage, 33, RFMasterMessage.BYTE_ORDER);
        // Bytes 35 and 36 are single-byte flags that follow the reference level in bytes 33 and
        // 34.
        mTxModeFlag = bytBufMessage[35];
        mOVFStatus = bytBufMessage[36];
        mAtten = RFMasterMessage.getShort(bytBufMessage, 37, RFMasterMessage.BYTE_ORDER);
        return ret;
    }
}
