/*
 * Holds one short reference clock status, zero by default, stored unchecked from the constructor
 * and printed by toString.
 */
package com.alvivo.rfm.lib.message.body;

public class DeviceInformation10mReferenceClockMessageBody {
    public short mStatus;

    public DeviceInformation10mReferenceClockMessageBody() {
        mStatus = 0;
    }

    public DeviceInformation10mReferenceClockMessageBody(short status) {
        this.mStatus = status;
    }

    @Override
    public String toString() {
        return "DeviceInformation10mReferenceClockMessageBody{" +
                "mStatus=" + mStatus +
                '}';
    }
}
