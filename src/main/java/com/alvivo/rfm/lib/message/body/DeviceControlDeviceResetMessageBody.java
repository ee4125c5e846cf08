/*
 * Holds one short reset option, zero by default, stored unchecked from the constructor and shown
 * by toString.
 */
package com.alvivo.rfm.lib.message.body;

public class DeviceControlDeviceResetMessageBody {
    public short mOption;

    public DeviceControlDeviceResetMessageBody() {
        mOption = 0;
    }

    public DeviceControlDeviceResetMessageBody(short option) {
        this.mOption = option;
    }

    @Override
    public String toString() {
        return "DeviceControlDeviceResetMessageBody{" +
                "mOption=" + mOption +
                '}';
    }
}
