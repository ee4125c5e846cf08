/*
 * Named preset holding an id, a tx/rx option, and center frequency and span in kHz for the
 * downlink, uplink and full ranges. A new preset starts with id -1, an empty name and option 1.
 */
package com.alvivo.xcan.mobile.controller.parameter;

public class Preset {
    public int mEnableTxRxOption;
    public String mName;
    public int mId;

    // Frequency
    public float mDLCF_kHz;
    public float mDLSpan_kHz;
    public float mULCF_kHz;
    public float mULSpan_kHz;
    public float mFullCF_kHz;
    public float mFullSpan_kHz;

    public boolean mIsUser;
    public String mSectionName;

    public boolean isValid(){
        return true;
    }

    public Preset() {
        mEnableTxRxOption = 1;

        init();
    }

    private void init() {
        mId = -1;
        mName = "";
    }

    /**
     * Copies only the six frequency fields, leaving name, id, option, user flag and section
     * unchanged; the source must be non-null.
     */
    public void copyFreqPreset(Preset preset) {
        mDLCF_kHz = preset.mDLCF_kHz;
        mDLSpan_kHz = preset.mDLSpan_kHz;
        mULCF_kHz = preset.mULCF_kHz;
        mULSpan_kHz = preset.mULSpan_kHz;
        mFullCF_kHz = preset.mFullCF_kHz;
        mFullSpan_kHz = preset.mFullSpan_kHz;
    }
}
