/*
 * Decodes a power-versus-time indication: a count-prefixed run of float samples, then the mean
 * power and ten gate powers, all 4-byte floats.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEPowerVsTimeMeasureIndMsgBody extends LTEMessageAbstract {

    public final static int POWER_VS_TIME_MAX_GATE_POWER = 10;

    /**
     * Allocated once and overwritten in place by each update.
     */
    public float[] mGatePowers = new float[POWER_VS_TIME_MAX_GATE_POWER];
    public int mSpectrumDataLength;
    public double[] mSpectrumData;
    public float mMeanPower;

    public LTEPowerVsTimeMeasureIndMsgBody(){
        super();
    }

    public void update(byte[] datas, int offset) {
        int dataOffset =  offset;
        int dataSize = 0;

        // Spectrum Data
        dataSize = RFMasterMessage.getInt(datas, dataOffset, RFMasterMessage.BYTE_ORDER);
        mSpectrumDataLength = dataSize;
        dataOffset += INT_OFFSET;
        if(dataSize > 0) {
            mSpectrumData = new double[dataSize];
        } else
            mSpectrumData = null;
        dataOffset = getDataValues(dataSize, mSpectrumData, datas, dataOffset);

        mMeanPower =  RFMasterMessage.getFloat(datas, dataOffset ,  RFMasterMessage.BYTE_ORDER);       dataOffset +=FLOAT_OFFSET;
        // The gate powers always take 40 bytes, so with 2 samples the whole body is 4 + 8 + 4 + 40
        // = 56 bytes.
        for(int i = 0 ;i < POWER_VS_TIME_MAX_GATE_POWER;i++) {

            mGatePowers[i]=RFMasterMessage.getFloat(datas, dataOffset, RFMasterMessage.BYTE_ORDER);        dataOffset +=FLOAT_OFFSET;
        }
    }
}
