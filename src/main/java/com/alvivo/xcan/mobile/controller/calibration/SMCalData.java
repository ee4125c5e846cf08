/*
 * Holds calibration readings for one frequency in Hz: open, short and load arrays of two floats
 * each, plus low-gain copies when the feature flag allows. The no-argument constructor leaves the
 * frequency at 0 and every array null.
 */
package com.alvivo.xcan.mobile.controller.calibration;

import com.alvivo.rfm.lib.feature.RFMasterConstant;

public class SMCalData {
    public long mFrequencyHz;
    public float[] mOpen;
    public float[] mShort;
    public float[] mLoad;
    public float[] mLowGainOpen;
    public float[] mLowGainShort;
    public float[] mLowGainLoad;

    public SMCalData(){
    }

    public String getResult() {

        String strResult = "";

        return strResult + "\t";
    }

    public SMCalData(long nCalFreqHz){
        mFrequencyHz = nCalFreqHz;
        mOpen = new float[2];
        mShort = new float[2];
        mLoad = new float[2];

        // With the flag off, the three low-gain arrays stay null, so callers must check before
        // reading them.
        if(RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN) {
            mLowGainOpen = new float[2];
            mLowGainShort = new float[2];
            mLowGainLoad = new float[2];
        }

    }
}
