/*
 * Decodes a spectrum emission mask measurement indication from a byte buffer into public fields.
 * It reads values one after another from a running offset, and each step advances that offset by
 * the size it consumed. update reads the spectrum samples and summary values, then passes the
 * offset to getRefChInfo and to getDomainInfo for each side in turn, so these calls must run in
 * the order the buffer is laid out. The reference-channel object and both six-entry domain arrays
 * are allocated once and overwritten in place on every update, so any caller holding them sees the
 * latest decoded values.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.sem.RFMasterSEMDomainRstInfo;
import com.alvivo.rfm.lib.message.sem.RFMasterSEMRefChRstInfo;

public class LTESpectrumEmissionMaskMeasureIndMsgBody extends LTEMessageAbstract {
    /**
     * Matches the length of the two domain arrays below, but those arrays are sized by their
     * literal entries, not by this constant.
     */
    public static final int SEM_DOMAIN_RST_MAX = 6;

    /**
     * Sample count read from the buffer; when it is zero or negative, mSpectrumData stays null.
     */
    public int mSpectrumDataLength;
    public double[] mSpectrumData;

    public double mSpectrumSpan;
    public boolean mSemPass; // 0 : Success , other : fail
    public int mNumDomain;

    public float mStartFreq;
    public float mSpacing;

    /**
     * Filled in place by getRefChInfo on each update rather than replaced.
     */
    public RFMasterSEMRefChRstInfo mRefChRstInfo = new RFMasterSEMRefChRstInfo();
    /**
     * All six records are always decoded on each update, whatever mNumDomain says.
     */
    public RFMasterSEMDomainRstInfo[] mLowDomainsRstInfo = new RFMasterSEMDomainRstInfo[]{
            new RFMasterSEMDomainRstInfo(),
            new RFMasterSEMDomainRstInfo(),
            new RFMasterSEMDomainRstInfo(),
            new RFMasterSEMDomainRstInfo(),
            new RFMasterSEMDomainRstInfo(),
            new RFMasterSEMDomainRstInfo(),
    };

    public RFMasterSEMDomainRstInfo[] mUpDomainsRstInfo = new RFMasterSEMDomainRstInfo[]{
            new RFMasterSEMDomainRstInfo(),
            new RFMasterSEMDomainRstInfo(),
            new RFMasterSEMDomainRstInfo(),
            new RFMasterSEMDomainRstInfo(),
            new RFMasterSEMDomainRstInfo(),
            new RFMasterSEMDomainRstInfo(),
    };


    public LTESpectrumEmissionMaskMeasureIndMsgBody() {
    }

    /**
     * Reads the body starting at offset: every int and float takes four bytes and the span double
     * takes eight, so starting at 0 the sample count ends at byte 4.
     */
    @Override
    public void update(byte[] datas, int offset) {
        int ret = offset;

        mSpectrumDataLength = RFMasterMessage.getInt(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Integer.SIZE / 8;
        // Cleared first so that a message with no samples does not keep the previous message's
        // array.
        mSpectrumData = null;
        if (mSpectrumDataLength > 0) {
            mSpectrumData = new double[mSpectrumDataLength];
        }
        // The inherited helper's return value becomes the next read position, so the span is read
        // directly after the sample block.
        ret = getDataValues(mSpectrumDataLength, mSpectrumData, datas, ret);
        mSpectrumSpan = RFMasterMessage.getDouble(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Double.SIZE / 8;

        int itemp = RFMasterMessage.getInt(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Integer.SIZE / 8;
        // A raw value of 0 marks a pass; any other value, such as 1 or -1, marks a fail.
        if (itemp == 0) {
            mSemPass = true;
        } else {
            mSemPass = false;
        }

        // Only stored; the decoding below does not use it to limit how many domain records are
        // read.
        mNumDomain = RFMasterMessage.getInt(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Integer.SIZE / 8;
        mStartFreq = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Float.SIZE / 8;
        mSpacing = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Float.SIZE / 8;

        // struct sem result
        // 1. reference channel
        ret = getRefChInfo(datas, ret, mRefChRstInfo);

        // 2. lowSide domains
        ret = getDomainInfo(datas, ret, mLowDomainsRstInfo);

        // 3. upSide domains
        getDomainInfo(datas, ret, mUpDomainsRstInfo);
    }

    /**
     * Decodes one 40-byte record per array element (four ints, then six floats) and returns the
     * offset past the last one; six elements take 240 bytes, so offset 100 returns 340.
     */
    private int getDomainInfo(byte[] datas, int ret, RFMasterSEMDomainRstInfo[] infos) {
        RFMasterSEMDomainRstInfo semDomainInfo;
        for (RFMasterSEMDomainRstInfo semDomainRstInfo : infos) {
            semDomainInfo = semDomainRstInfo;
            semDomainInfo.mStartIndex = RFMasterMessage.getInt(datas, ret, RFMasterMessage.BYTE_ORDER);
            ret += Integer.SIZE / 8;
            semDomainInfo.mStopIndex = RFMasterMessage.getInt(datas, ret, RFMasterMessage.BYTE_ORDER);
            ret += Integer.SIZE / 8;
            semDomainInfo.mPeakIndex = RFMasterMessage.getInt(datas, ret, RFMasterMessage.BYTE_ORDER);
            ret += Integer.SIZE / 8;

            int itemp;
            itemp = RFMasterMessage.getInt(datas, ret, RFMasterMessage.BYTE_ORDER);
            ret += Integer.SIZE / 8;
            // As with the overall result, 0 means this domain passed.
            if (itemp == 0) {
                semDomainInfo.mIsPass = true;
            } else {
                semDomainInfo.mIsPass = false;
            }

            semDomainInfo.mStartFreq = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
            ret += Float.SIZE / 8;
            semDomainInfo.mStopFreq = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
            ret += Float.SIZE / 8;
            semDomainInfo.mFreqSpacing = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
            ret += Float.SIZE / 8;

            semDomainInfo.mPeakPower = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
            ret += Float.SIZE / 8;
            semDomainInfo.mPeakFreq = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
            ret += Float.SIZE / 8;
            semDomainInfo.mDelimit = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
            ret += Float.SIZE / 8;
        }
        return ret;
    }

    /**
     * Decodes the 28-byte reference-channel record, two int indices followed by five floats, and
     * returns offset plus 28.
     */
    private int getRefChInfo(byte[] datas, int ret, RFMasterSEMRefChRstInfo refChRstInfo) {
        refChRstInfo.mStartIndex = RFMasterMessage.getInt(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Integer.SIZE / 8;
        refChRstInfo.mStopIndex = RFMasterMessage.getInt(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Integer.SIZE / 8;

        refChRstInfo.mStartFreq = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Float.SIZE / 8;
        refChRstInfo.mStopFreq = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Float.SIZE / 8;
        refChRstInfo.mFreqSpacing = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Float.SIZE / 8;

        refChRstInfo.mRefChPower = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Float.SIZE / 8;
        refChRstInfo.mRefChPsd = RFMasterMessage.getFloat(datas, ret, RFMasterMessage.BYTE_ORDER);
        ret += Float.SIZE / 8;
        return ret;
    }


}
