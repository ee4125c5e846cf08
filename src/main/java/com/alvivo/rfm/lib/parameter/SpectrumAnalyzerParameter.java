/*
 * Holds the spectrum analyzer settings (channel data, averaging, gain, attenuation, RBW and VBW,
 * and an IF-mode setup) along with the latest power readings. A new object has null channel data
 * until resetSettingValues builds both TechSettingChannelData objects. updateSettingByTechSetting
 * dereferences mChannelData, so resetSettingValues must run first. The update methods each
 * overwrite one group of fields directly, without checking the values.
 */
package com.alvivo.rfm.lib.parameter;

import java.io.Serializable;
import java.util.HashMap;

public class SpectrumAnalyzerParameter extends AbsParam implements Serializable {
    public	static	final	byte	SPECTRUM_ANALYZER_ATTEN_TYPE_MANUAL	=	0;
    public	static	final	byte	SPECTRUM_ANALYZER_ATTEN_TYPE_AUTO	=	1;

    public	static	final	byte	SPECTRUM_ANALYZER_AVERAGE_MODE_OFF = 0;
    public	static	final	byte	SPECTRUM_ANALYZER_AVERAGE_MODE_ON = 1;
    public	static	final	byte	SPECTRUM_ANALYZER_AVERAGE_MODE_MIN_HOLD = 2;
    public	static	final	byte	SPECTRUM_ANALYZER_AVERAGE_MODE_MAX_HOLD = 3;

    public	static	final	short	SPECTRUM_ANALYZER_ATTEN_AUTO_DB = 0;

    public TechSettingChannelData mChannelData;
    public byte mAverage;
    public byte mAverageMode;
    public short mAtten;
    public byte mGainMode;
    public short mGain;
    public int mRBW;
    public int mVBW;

    public byte mCurrentAverage;

    public short mChannelPower;
    public short mSpanPower;
    public short mDensity;

    public int mDelta;
    public short mSpectrumCount;
    public short mReferenceLevel;
    public boolean mIFModeOn;

    public TechSettingChannelData mIFChannelData;
    public int mIFRBW;
    public int mIFVBW;
    public boolean mIF775Mode;

    public static final int RBW_TYPE_30 = 30000;
    public static final int RBW_TYPE_50 = 50000;
    public static final int RBW_TYPE_100 = 100000;
    public static final int RBW_TYPE_300 = 300000;

    public static final int VBW_TYPE_3 = 3000;
    public static final int VBW_TYPE_30 = 30000;
    public static final int VBW_TYPE_50 = 50000;
    public static final int VBW_TYPE_100 = 100000;
    public static final int VBW_TYPE_300 = 300000;

    /**
     * Shared by all instances and filled once by the static block; each maps a bandwidth value to
     * a 1-based index, for example 100000 to 3. A value that is not listed makes get return null.
     */
    public static final HashMap<Integer, Integer> mRBWToIndexHash = new HashMap<>();
    public static final HashMap<Integer, Integer> mVBWToIndexHash = new HashMap<>();

    static {
        mRBWToIndexHash.put(RBW_TYPE_30, 1);
        mRBWToIndexHash.put(RBW_TYPE_50, 2);
        mRBWToIndexHash.put(RBW_TYPE_100, 3);
        mRBWToIndexHash.put(RBW_TYPE_300, 4);

        mVBWToIndexHash.put(VBW_TYPE_3, 1);
        mVBWToIndexHash.put(VBW_TYPE_30, 2);
        mVBWToIndexHash.put(VBW_TYPE_50, 3);
        mVBWToIndexHash.put(VBW_TYPE_100, 4);
        mVBWToIndexHash.put(VBW_TYPE_300, 5);
    }

    /**
     * All other fields stay at Java defaults until resetSettingValues runs.
     */
    public SpectrumAnalyzerParameter() {
        mParamType = 0;
    }

    public void resetSettingValues(){
        mChannelData = new TechSettingChannelData();

        mAverage = 0x01;
        mAverageMode = SPECTRUM_ANALYZER_AVERAGE_MODE_OFF;
        // The gain mode default comes from the attenuation-type constants, which makes it manual
        // (0).
        mGainMode = SPECTRUM_ANALYZER_ATTEN_TYPE_MANUAL;
        mGain = 0x0000;
        mAtten = SPECTRUM_ANALYZER_ATTEN_AUTO_DB;
        mRBW = RBW_TYPE_30;
        mVBW = VBW_TYPE_30;

        mCurrentAverage = 0x00;

        mChannelPower = 0x0000;
        mSpanPower = 0x0000;
        mDensity = 0x0000;

        // Sets 15 * 1000 = 15000.
        mDelta = 15 * 1000;
        mSpectrumCount = 0x0000;
        mReferenceLevel = 0x0000;

        mIFModeOn = false;
        // The IF setup has its own channel data object, kept apart from mChannelData.
        mIFChannelData = new TechSettingChannelData();
        mIFChannelData.setCenterFreq(77500);
        mIFChannelData.setIntegrationBandwidth(10000000);
        mIFChannelData.setSpan(20000000);

        mIFRBW = RBW_TYPE_30;
        mIFVBW = VBW_TYPE_30;

        mIF775Mode = true;
    }

    /**
     * Updates the existing mChannelData in place, so a null mChannelData throws; rbw and vbw are
     * stored without being checked against the index maps.
     */
    public void	updateSettingByTechSetting(TechSettingChannelData settingChannelData, int rbw, int vbw) {
        mChannelData.updateChannelData(settingChannelData);

        mRBW = rbw;
        mVBW = vbw;
    }

    /**
     * This overload leaves mAtten unchanged; the four-argument form below also sets it.
     */
    public void updateSettingByAttenuation(short referenceLevel, byte gainMode, short gain) {
        mReferenceLevel = referenceLevel;
        mGainMode = gainMode;
        mGain = gain;
    }

    public void	updateSettingByAttenuation(short referenceLevel, byte gainMode, short gain, short atten) {
        mReferenceLevel = referenceLevel;
        mGainMode = gainMode;
        mGain = gain;
        mAtten = atten;
    }

    public void updateAverageMode(byte averageMode){
        mAverageMode = averageMode;
    }

    /**
     * Overwrites the delta, the gain and the reference level together.
     */
    public void	updateSettingByMessage(int delta, short gain, short referenceLevel) {
        mDelta = delta;
        mGain = gain;
        mReferenceLevel = referenceLevel;
    }

    public void updateReferenceLevel(short referenceLevel) {
        mReferenceLevel = referenceLevel;
    }

}
