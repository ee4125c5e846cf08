/*
 * Holds the settings for a VSWR/distance-to-fault measurement, with a TechSettingChannelData that
 * carries the center frequency and span. resetSettingValues fills in the defaults and creates
 * mChannelData. updateSettingByTechSetting and toString both read mChannelData, so reset must run
 * first. Relative velocity and cable loss are not set directly: they are worked out through
 * TechSettingParameter from the cable type and center frequency, and recomputed whenever either
 * one changes.
 */
package com.alvivo.rfm.lib.parameter;

import com.alvivo.rfm.lib.feature.RFMasterConstant;

import java.io.Serializable;

public class VSWRParameter extends AbsParam implements Serializable{

    public short mDTFtype;
    public TechSettingChannelData mChannelData;
    public short mCable;
    public short mRelativeVelocity;
    public short mCableLoss;
    public short mTxPower;
    public int mResolutionFrequency;
    public int mResolutionDistance;
    public short mDataCount; // 50, 100, 300, 500

    public short mDistance;
    public float mUserDistance;
    public int mThreshold;
    public int mTech;
    public int mLinkType;
    public short mPoint;
    public short mFilterType;

    /**
     * On RFMASTER_VERSION 11, building any instance overwrites the static VSWR frequency limits on
     * TechSettingParameter. Every later reader of those limits then sees 700000 and 4000000, and
     * resetSettingValues uses the new minimum.
     */
    public VSWRParameter(){
        this.mParamType = 2;
        if(RFMasterConstant.RFMASTER_VERSION == 11)
        {
            TechSettingParameter.TECH_SETTING_VSWR_MIN_FREQ = 700000;
            TechSettingParameter.TECH_SETTING_VSWR_MAX_FREQ = 4000000;
        }
    }

    public void resetSettingValues(){
        mDTFtype = 1;
        mChannelData = new TechSettingChannelData();
        mChannelData.setSpan(5000000);
        // The center frequency must be set before getCableLoss below, because the loss is read
        // back from mChannelData.
        mChannelData.setCenterFreq(TechSettingParameter.TECH_SETTING_VSWR_MIN_FREQ);
        mCable = 1; // cable Type 0~2 1.3C 2. 7/8C
        mRelativeVelocity = TechSettingParameter.getRelativeVelocity(mCable);
        mCableLoss = TechSettingParameter.getCableLoss(mChannelData.getCenterFreq(), mCable);
        mTxPower = 0;
        mResolutionFrequency = 120000;
        mResolutionDistance = 0;
        mDataCount = 0;
        mDistance = 0;
        mUserDistance = 50;
        mThreshold = 0;
        mTech = 6;
        mLinkType =0;
        // The default point count comes from parsing the first entry of the shared string table. A
        // non-numeric entry would throw NumberFormatException here.
        mPoint = Short.parseShort(TechSettingParameter.TECH_SETTING_VSWR_POINT[0]);
        mFilterType = 0;

    }

    /**
     * Copies the channel into the existing mChannelData object instead of keeping the caller's
     * reference. Later changes to channelData therefore do not reach this parameter. The two
     * derived values are then recalculated from the new cable and center frequency.
     */
    public void updateSettingByTechSetting(TechSettingChannelData channelData, short cable, short point){
        mChannelData.updateChannelData(channelData);
        mCable = cable;
        mPoint = point;
        mRelativeVelocity = TechSettingParameter.getRelativeVelocity(cable);
        mCableLoss = TechSettingParameter.getCableLoss(mChannelData.getCenterFreq(), cable);
    }

    public void updateSettingByMessage(int resolutionHZ){
        mResolutionFrequency = resolutionHZ;
    }

    /**
     * Changes the span of the channel passed in, not of mChannelData. For example, 7000000 becomes
     * 10000000, 0 becomes 5000000, 30000001 becomes 50000000, and any negative value becomes -1.
     */
    public void setSpanRange(TechSettingChannelData channelData)
    {
        int span = channelData.getSpan();

        // Round the sweep span (Hz) up to the next supported step
        if(span <= -1) {
            channelData.setSpan(-1);
        }else if(span > -1 && span <= 5000000){
            channelData.setSpan(5000000);
        }else if(span > 5000000 && span <= 10000000){
            channelData.setSpan(10000000);
        }else if(span > 10000000 && span <=  20000000){
            channelData.setSpan(20000000);
        }else if(span > 20000000 && span <= 30000000){
            channelData.setSpan(30000000);
        }else if(span > 30000000){
            channelData.setSpan(50000000);
        }
    }

    @Override
    public String toString() {
        String VSWRparam = "[VSWR Parameter]\n";
        VSWRparam += String.format("VSWR Type=%d\n", this.mDTFtype);
        VSWRparam += String.format("VSWR Center Frequency=%d\n", this.mChannelData.getCenterFreq());
        VSWRparam += String.format("VSWR Span=%d\n", this.mChannelData.getSpan());
        VSWRparam += String.format("VSWR Cable=%d\n", this.mCable);
        VSWRparam += String.format("VSWR Relative Velocity=%d\n", this.mRelativeVelocity);
        VSWRparam += String.format("VSWR Cable Loss=%d\n", this.mCableLoss);
        VSWRparam += String.format("VSWR Tx Power=%d\n", this.mTxPower);
        VSWRparam += String.format("VSWR Distance=%d\n", this.mDistance);
        VSWRparam += String.format("VSWR UserDistance=%f\n", this.mUserDistance);
        VSWRparam += String.format("VSWR Point=%d\n", this.mPoint);
        VSWRparam += String.format("VSWR FilterType=%d\n", this.mFilterType);
        return VSWRparam;
    }
}
