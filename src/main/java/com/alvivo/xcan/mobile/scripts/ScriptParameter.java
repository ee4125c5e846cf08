/*
 * Process-wide store of automated-script settings: one ScriptItem per network type, plus separate
 * items for VSWR, DTF and self-TX tests, a cable loss and a threshold. getInstance creates the
 * store on first use and returns the same object after that. The static helpers format
 * frequencies, spans and bandwidths for display and map network types to names, while the
 * setScriptItem overloads and reset change which port tests are switched on.
 */
package com.alvivo.xcan.mobile.scripts;

public class ScriptParameter {

    public static final int AUTO_SCRIPT_NETWORK_TYPE_CDMA = 0;
    public static final int AUTO_SCRIPT_NETWORK_TYPE_WCDMA = 1;
    public static final int AUTO_SCRIPT_NETWORK_TYPE_LTE_800 = 2;
    public static final int AUTO_SCRIPT_NETWORK_TYPE_LTE_A_1 = 3;
    public static final int AUTO_SCRIPT_NETWORK_TYPE_LTE_A_2 = 4;
    public static final int AUTO_SCRIPT_NETWORK_TYPE_WIBRO = 5;

    public static final int INPUT_TYPE_DONOR_INPUT = 0;
    public static final int INPUT_TYPE_SERVICE_OUTPUT = 1;
    public static final int INPUT_TYPE_REVERSE_OUTPUT = 2;
    public static final int INPUT_TYPE_DONOR_INPUT_SITE_MASTER = 3;
    public static final int INPUT_TYPE_REVERSE_OUTPU_SITE_MASTERT = 4;
    public static final int INPUT_TYPE_SELF_TX_MODE_ON = 5;

    /**
     * Network types run from 0 to 5, so they index the six-entry tables below and mScriptItems
     * directly.
     */
    public static final int AUTO_SCRIPT_NETWORK_TYPE_MAX = 6;
    public static final int MAX_SCRIPT_ITEM = 6;

    /**
     * Entries are ordered by network type; getCenterFreqString treats these values as kHz, so
     * 871480 shows as 871.48 MHz.
     */
    public static final int[] DEFAULT_CENTER_FREQ_DL = {
            871480,
            2135100,
            879000,
            1855000,
            1820000,
            2313500};
    public static final int[] DEFAULT_CENTER_FREQ_UL = {
            826470,
            1945100,
            834000,
            1760000,
            1725000,
            2313500};
    public static final int[] DEFAULT_IBW = {
            5000000,
            30000000,
            9000000,
            9000000,
            9000000,
            27000000};

    /**
     * Created lazily by getInstance and never replaced afterward.
     */
    private static ScriptParameter mInstance;

    public int mTestingIndex;
    public ScriptItem[] mScriptItems;
    public ScriptItem mVSWRScriptItem;
    public ScriptItem mDTFScriptItem;
    public ScriptItem mSelfTxModeScriptItem;
    public float mCableloss;
    public float mThreshold;

    private ScriptParameter() {
        mScriptItems = new ScriptItem[MAX_SCRIPT_ITEM];
        mVSWRScriptItem = new ScriptItem();
        mDTFScriptItem = new ScriptItem();
        mSelfTxModeScriptItem = new ScriptItem();

        mCableloss = 0;
        mThreshold = -20;

        // Each table entry builds the item for its network type; the tables must hold at least
        // MAX_SCRIPT_ITEM values or this loop throws.
        for (int i = 0; i < mScriptItems.length; i++) {
            mScriptItems[i] = new ScriptItem(i, DEFAULT_CENTER_FREQ_DL[i], DEFAULT_CENTER_FREQ_UL[i], DEFAULT_IBW[i]);
        }

        // The VSWR, DTF and self-TX items are tied to LTE 800 with its default DL center of
        // 879000; their UL center stays 0.
        mVSWRScriptItem.mNetwork= AUTO_SCRIPT_NETWORK_TYPE_LTE_800;
        mVSWRScriptItem.mCenterFrequencyDL = DEFAULT_CENTER_FREQ_DL[AUTO_SCRIPT_NETWORK_TYPE_LTE_800];
        mVSWRScriptItem.mDonorInputTestOn = true;

        mDTFScriptItem.mNetwork= AUTO_SCRIPT_NETWORK_TYPE_LTE_800;
        mDTFScriptItem.mCenterFrequencyDL = DEFAULT_CENTER_FREQ_DL[AUTO_SCRIPT_NETWORK_TYPE_LTE_800];
        mDTFScriptItem.mDonorInputTestOn = true;

        mSelfTxModeScriptItem.mNetwork = AUTO_SCRIPT_NETWORK_TYPE_LTE_800;
        mSelfTxModeScriptItem.mCenterFrequencyDL = DEFAULT_CENTER_FREQ_DL[AUTO_SCRIPT_NETWORK_TYPE_LTE_800];
        mSelfTxModeScriptItem.mIsTxModeOn = true;
        // Self-TX narrows IBW and span from the 30000000 default to 3000000.
        mSelfTxModeScriptItem.mIBW = 3000000;
        mSelfTxModeScriptItem.mSpan = 3000000;
    }

    public static ScriptParameter getInstance() {
        // The first call builds the store; later calls return that same object.
        if (mInstance == null)
            mInstance = new ScriptParameter();
        return mInstance;
    }

    /**
     * Returns the shared static array itself, so writes through the result change the defaults for
     * every caller.
     */
    public static int[] getRefCenterFreq(boolean dl){
        if(dl) {
            return DEFAULT_CENTER_FREQ_DL;
        } else {
            return DEFAULT_CENTER_FREQ_UL;
        }
    }

    /**
     * Input is in kHz. Above 1000000, 2135100 has a remainder and gives 2.1351 GHz, while 1820000
     * gives 1.820 GHz; 871480 falls to the MHz branch as 871.48 MHz. Values of 1000 or below
     * return null. String.format uses the default locale, so the decimal mark can vary.
     */
    public static String getCenterFreqString(int centerfreq){
        String centerFreqString = null;
        if (centerfreq > (1000*1000)) {
            if (centerfreq % 1000 != 0 ) centerFreqString = String.format("%.4f GHz", (centerfreq / (1000*1000.0)));
            else centerFreqString = String.format("%.3f GHz", (centerfreq / (1000*1000.0)));
        } else if (centerfreq > 1000) {
            centerFreqString = String.format("%.2f MHz", (centerfreq / 1000.0));
        }
        return centerFreqString;
    }

    /**
     * Input is in Hz: 30000000 gives 30.0 MHz. Exactly 1000000 is not above the limit and shows as
     * 1000 kHz; kHz values truncate, so 1500 gives 1 kHz; 1000 or less returns null.
     */
    public static String getSpan(int span){
        String rtn = null;
        if(span > (1000*1000)) {
            rtn = String.format("%.1f MHz", (span / (1000 * 1000.0)));
        } else if(span > (1000)){
            rtn = String.format("%d kHz", (span / 1000));
        }
        return rtn;
    }

    /**
     * Both branches use integer division: 9000000 gives 9 MHz, but 1500000 also gives 1 MHz; 1000
     * or less returns null.
     */
    public static String getBW(int bw){
        String rtn = null;

        if(bw > 1000*1000) {
            rtn = String.format("%d MHz", (bw / (1000000)));
        } else if (bw > 1000){
            rtn = String.format("%d kHz", (bw / (1000)));
        }

        return rtn;
    }

    public void setScriptItem(int networkType, boolean donorInput, boolean serviceOutput, boolean reverseOutput) {

        // networkType must be 0 to 5 or the array access throws.
        mScriptItems[networkType].mDonorInputTestOn = donorInput;
        mScriptItems[networkType].mServiceOutputTestOn = serviceOutput;
        mScriptItems[networkType].mReverseOutputTestOn = reverseOutput;
    }

    /**
     * Also stores the pass levels that ScriptItem.getThreshold returns for each port.
     */
    public void setScriptItem(int networkType, boolean donorInput, double donorInputPassCriteria, boolean serviceOutput, double serviceOutputPassCriteria, boolean reverseOutput, double reverseOutputPassCriteria) {

        mScriptItems[networkType].mDonorInputTestOn = donorInput;
        mScriptItems[networkType].mServiceOutputTestOn = serviceOutput;
        mScriptItems[networkType].mReverseOutputTestOn = reverseOutput;

        mScriptItems[networkType].mDonorInputPassDecision_dBm = donorInputPassCriteria;
        mScriptItems[networkType].mServiceOutputPassDecision_dBm = serviceOutputPassCriteria;
        mScriptItems[networkType].mReverseOutputPassDecision_dBm = reverseOutputPassCriteria;
    }

    /**
     * Switches off the three port tests on the six network items only; pass levels and the VSWR,
     * DTF and self-TX items keep their values.
     */
    public void reset(){
        for (ScriptItem item : this.mScriptItems) {
            item.mDonorInputTestOn = false;
            item.mServiceOutputTestOn = false;
            item.mReverseOutputTestOn = false;
        }
    }

    /**
     * Unknown types return null.
     */
    public static String getNetworkName(int network) {
        String networkName = null;
        switch (network) {
            case AUTO_SCRIPT_NETWORK_TYPE_CDMA:networkName = "CDMA";break;
            case AUTO_SCRIPT_NETWORK_TYPE_WCDMA:networkName = "WCDMA";break;
            case AUTO_SCRIPT_NETWORK_TYPE_LTE_800:networkName = "LTE 800M";break;
            case AUTO_SCRIPT_NETWORK_TYPE_LTE_A_1:networkName = "LTE A1";break;
            case AUTO_SCRIPT_NETWORK_TYPE_LTE_A_2:networkName = "LTE A2";break;
            case AUTO_SCRIPT_NETWORK_TYPE_WIBRO:networkName = "WiBro";break;
            default:break;
        }
        return networkName;
    }
}
