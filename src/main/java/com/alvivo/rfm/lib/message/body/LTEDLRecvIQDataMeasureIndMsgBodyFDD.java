/*
 * Parses the FDD IQ-capture indication with the same count, I-run and Q-run layout as the plain
 * body. The difference is that the leading block is decoded by LTEDLSubInformationFDD, which has
 * its own layout and length.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEDLRecvIQDataMeasureIndMsgBodyFDD extends LTEMessageAbstract {
    public final static String TAG = "LTEDLRecvIQDataMeasureIndMsgBody";
    public int mRadioFrameDataSize;
    public double[] mRadioFrameIData;
    public double[] mRadioFrameQData;

    public LTEDLSubInformationFDD mSubInfo = null;

    public LTEDLRecvIQDataMeasureIndMsgBodyFDD(){
        super();
        mSubInfo = new LTEDLSubInformationFDD();
    }

    /**
     * Returns the offset just past the sub-information block, which is where the sample count is
     * read.
     */
    public int updateSubInformation(byte[] datas, int offset){
        return mSubInfo.update(datas,offset);
    }

    public void update(byte[] datas, int offset) {
        int dataOffset =  offset;
        int dataSize = 0;

        // Get Sub-Information
        dataOffset = updateSubInformation(datas,dataOffset);

        // Radio Frame Data
        dataSize = RFMasterMessage.getInt(datas, dataOffset, RFMasterMessage.BYTE_ORDER);
        mRadioFrameDataSize = dataSize;
        dataOffset += INT_OFFSET;
        if(dataSize > 0) {
            mRadioFrameIData = new double[dataSize];
            mRadioFrameQData = new double[dataSize];
        } else {
            mRadioFrameDataSize = 0;
            mRadioFrameIData = null;
            mRadioFrameQData = null;
        }
        dataOffset = getDataValues(mRadioFrameDataSize,mRadioFrameIData, mRadioFrameQData, datas, dataOffset);
    }
}
