/*
 * Holds four shorts describing the battery: mode, state of charge, voltage and current, all zero
 * by default. The constructor stores them in that order with no range checks, so argument order
 * must match; toString is for logging.
 */
package com.alvivo.rfm.lib.message.body;

public class DeviceInformationBatteryStatusMessageBody {
    public short mBatteryMode;
    public short mStatusOfCharge;
    public short mVoltage;
    public short mCurrent;

    public DeviceInformationBatteryStatusMessageBody() {
        mBatteryMode = 0;
        mStatusOfCharge = 0;
        mVoltage = 0;
        mCurrent = 0;
    }

    public DeviceInformationBatteryStatusMessageBody(short batteryMode, short statusOfCharge, short voltage, short current) {
        this.mBatteryMode = batteryMode;
        this.mStatusOfCharge = statusOfCharge;
        this.mVoltage = voltage;
        this.mCurrent = current;
    }

    @Override
    public String toString() {
        return "DeviceInformationBatteryStatusMessageBody{" +
                "mBatteryMode=" + mBatteryMode +
                ", mStatusOfCharge=" + mStatusOfCharge +
                ", mVoltage=" + mVoltage +
                ", mCurrent=" + mCurrent +
                '}';
    }
}
