/*
 * Settings and outcome of one scripted test on one network: center frequencies, bandwidths, which
 * ports to test, pass thresholds and the measured levels. ScriptCommandSet.setResult fills the
 * result fields, and getThreshold picks the pass level that matches an input port.
 */
package com.alvivo.xcan.mobile.scripts;

public class ScriptItem {

        /**
         * Calls the no-argument constructor first, so the sweep defaults and test flags are set
         * before the network-specific values.
         */
        public ScriptItem(int network, int centerFrequencyDL,int centerFrequencyUL, int iBW) {
            this();
            mNetwork = network;
            mCenterFrequencyDL = centerFrequencyDL;
            mCenterFrequencyUL = centerFrequencyUL;
            mIBW = iBW;
        }

        public ScriptItem() {
            // Defaults are span 30000000, RBW 30000 and VBW 300000, with all three port tests on
            // and self-TX mode off.
            mSpan = 30000000;
            mRBW = 30000;
            mVBW = 300000;

            mDonorInputTestOn = true;
            mServiceOutputTestOn = true;
            mReverseOutputTestOn = true;
            mIsTxModeOn = false;
        }

        public int mNetwork;
        public int mCenterFrequencyDL;
        public int mCenterFrequencyUL;
        public int mIBW;
        public int mSpan;
        public int mRBW;
        public int mVBW;

        public double mSelfTxModeResult;
        public double mDonorInputResult;
        public double mServiceOutputResult;
        public double mReverseOutputResult;

        public double mDonorInputPassDecision_dBm;
        public double mServiceOutputPassDecision_dBm;
        public double mReverseOutputPassDecision_dBm;

        public float mVSWRThreshold;

        public double mMaxResultValue;

        public boolean mDonorInputTestOn;
        public boolean mServiceOutputTestOn;
        public boolean mReverseOutputTestOn;
        public boolean mIsTxModeOn;

        public void setSelfTxModeOn(boolean on){
            mIsTxModeOn= on;
        }

    /**
     * Returns 0 for any input type without a pass threshold, such as the site-master or self-TX
     * ones.
     */
    public double getThreshold(int inputType) {
        double ret = 0;
        switch (inputType) {
            case ScriptParameter.INPUT_TYPE_DONOR_INPUT:
                ret = mDonorInputPassDecision_dBm;
                break;
            case ScriptParameter.INPUT_TYPE_SERVICE_OUTPUT:
                ret = mServiceOutputPassDecision_dBm;
                break;
            case ScriptParameter.INPUT_TYPE_REVERSE_OUTPUT:
                ret = mReverseOutputPassDecision_dBm;
                break;
            default:
        }
        return ret;
    }
}
