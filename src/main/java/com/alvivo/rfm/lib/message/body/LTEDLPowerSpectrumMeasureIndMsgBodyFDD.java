package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEDLPowerSpectrumMeasureIndMsgBodyFDD extends  LTEMessageAbstract {
    public final static String TAG = "LTEDLPowerSpectrumMeasureIndMsgBody";
    public int mPowerSpectrumDataSize;
    public int mRadioFrameDataSize;
    public double[] mPowerSpectrumData;
    public double[] mRadioFrameIData;
    public double[] mRadioFrameQData;

    public LTEDLSubInformationFDD mSubInfo = null;
    public int mSubframeStartIndex;
    public int mSubframeEndIndex;
    public int mSymbolStartIndex;
    public int mSymbolEndIndex;
    /**
     * Must be set before update is called; while it is false the IQ block is not read, even if the
     * buffer holds one.
     */
    public boolean mIsDisplayIQFrame = false;

    public LTEDLPowerSpectrumMeasureIndMsgBodyFDD(){
        super();
        mSubInfo = new LTEDLSubInformationFDD();
    }

    public int updateSubInformation(byte[] datas, int offset){
        return mSubInfo.update(datas,offset);
    }


    public void update(byte[] datas, int offset) {
        int dataOffset =  offset;
        int dataSize = 0;

        // Get Sub-Information
        dataOffset = updateSubInformation(datas,dataOffset);

        // Power Spectrum Data
        dataSize = RFMasterMessage.getInt(datas, dataOffset, RFMasterMessage.BYTE_ORDER);
        mPowerSpectrumDataSize = dataSize;
        dataOffset += INT_OFFSET;
        if(dataSize > 0) {
            mPowerSpectrumData = new double[dataSize];
        }
        dataOffset = getDataValues(dataSize, mPowerSpectrumData, datas, dataOffset);

        if(mIsDisplayIQFrame) {
            // Radio Frame Data
            dataSize = RFMasterMessage.getInt(datas, dataOffset, RFMasterMessage.BYTE_ORDER);
            mRadioFrameDataSize = dataSize;
            dataOffset += INT_OFFSET;
            if (dataSize > 0) {
                mRadioFrameIData = new double[dataSize];
                mRadioFrameQData = new double[dataSize];
            } else {
                mRadioFrameDataSize = 0;
                mRadioFrameIData = null;
                mRadioFrameQData = null;
            }
            // This consumes 8 bytes per sample after the count, so 4 samples take 32 bytes.
            dataOffset = getDataValues(mRadioFrameDataSize, mRadioFrameIData, mRadioFrameQData, datas, dataOffset);
        }
    }
}
