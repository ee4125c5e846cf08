/*
 * Decodes an occupied-bandwidth indication. It reads a 4-byte count, that many float spectrum
 * samples widened to double, and then four doubles for the bandwidth value, start frequency, end
 * frequency and power, in that order and with RFMasterMessage.BYTE_ORDER.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEOccupiedBWMeasureIndMsgBody extends LTEMessageAbstract {

    public double  mOBWValue;
    public double  mStartFreq;
    public double  mEndFreq;
    public  double mOBWPower;
    public boolean mObwPass;

    public int mSpectrumDataLength;
    public double[] mSpectrumData;

    public LTEOccupiedBWMeasureIndMsgBody(){
        super();
    }

    public void update(byte[] datas, int offset) {
        int dataOffset =  offset;
        int dataSize = 0;

        // Spectrum Data
        dataSize = RFMasterMessage.getInt(datas, dataOffset, RFMasterMessage.BYTE_ORDER);
        mSpectrumDataLength = dataSize;
        dataOffset += INT_OFFSET;
        // A zero or negative count sets the array to null so no earlier spectrum remains, and the
        // helper then reads nothing.
        if(dataSize > 0) {
            mSpectrumData = new double[dataSize];
        } else
            mSpectrumData = null;
        dataOffset = getDataValues(dataSize, mSpectrumData, datas, dataOffset);

        // The doubles start right after the samples, so with 100 samples at offset 0 they begin at
        // 404.
        mOBWValue =  RFMasterMessage.getDouble(datas, dataOffset ,  RFMasterMessage.BYTE_ORDER);       dataOffset +=DOUBLE_OFFSET;
        mStartFreq =  RFMasterMessage.getDouble(datas, dataOffset ,  RFMasterMessage.BYTE_ORDER);      dataOffset +=DOUBLE_OFFSET;
        mEndFreq =  RFMasterMessage.getDouble(datas, dataOffset ,  RFMasterMessage.BYTE_ORDER);        dataOffset +=DOUBLE_OFFSET;
        mOBWPower =  RFMasterMessage.getDouble(datas, dataOffset ,  RFMasterMessage.BYTE_ORDER);       dataOffset +=DOUBLE_OFFSET;
    }
}
