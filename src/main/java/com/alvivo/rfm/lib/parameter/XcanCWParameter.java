/*
 * Holds the settings for a CW measurement: center frequency, link type, CW type, measure cycle and
 * an output power in dBm. The power changes only through a relative offset that is clamped to the
 * static limits.
 */
package com.alvivo.rfm.lib.parameter;

import java.io.Serializable;

public class XcanCWParameter extends AbsParam implements Serializable{

    public int mCenterFreq;

    public int mLinkType;

    public int mTech;       //CWType

    public short mMeasureCycle;


    public static float MIN_POWER = -80;
    public static float MAX_POWER = 0;
    public static float DEFAULT_POWER = -60;
    public static int DUMMY_INTEGER_COUNT = 10;
    public float mPower_dBm;

    /**
     * A zero-filled array of DUMMY_INTEGER_COUNT ints, allocated once in the constructor.
     */
    public int[] reserved;

    public XcanCWParameter(){
        this.mParamType = 2;
        this.reserved = new int[DUMMY_INTEGER_COUNT];
    }

    public void resetSettingValues(){
        this.mCenterFreq = 826470;
        this.mMeasureCycle = 500;
        this.mTech = 0;
        this.mLinkType = 0;
        this.mPower_dBm = DEFAULT_POWER;
    }

    /**
     * Adds the offset to the current power and then clamps the result to the range MIN_POWER to
     * MAX_POWER. For example, -60 plus -30 gives -90, stored as -80; -60 plus 70 gives 10, stored
     * as 0.
     */
    public void setPowerOffset(float offset){
        float curPower = this.mPower_dBm + offset;
        if( curPower < MIN_POWER)
            curPower = MIN_POWER;
        if(curPower > MAX_POWER) {
            curPower = MAX_POWER;
        }
        this.mPower_dBm = curPower;
    }
}
