package com.alvivo.rfm.lib.message.body;

public class LTEDLDecodingInformationMeasureIndMsgBody extends LTEMessageAbstract {

    /**
     * Nothing here ties a size field to its array's length.
     */
    public int mRadioFrameIDataSize;
    public int mRadioFrameQDataSize;
    public int mPowerSpectrumDataSize;
    public double[] mRadioFrameIData;
    public double[] mRadioFrameQData;
    public double[] mPowerSpectrumData;


    @Override
    public void update(byte[] datas, int offset) {

    }
}
