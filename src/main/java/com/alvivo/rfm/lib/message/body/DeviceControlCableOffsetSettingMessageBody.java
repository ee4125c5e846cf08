/*
 * Holds a TX and an RX cable offset as two shorts, zero by default; the class only stores and
 * prints them, with no range check on either value.
 */
package com.alvivo.rfm.lib.message.body;

public class DeviceControlCableOffsetSettingMessageBody {
    public short mTXCableOffset;
    public short mRXCableOffset;

    public DeviceControlCableOffsetSettingMessageBody() {
        mTXCableOffset = 0;
        mRXCableOffset = 0;
    }

    public DeviceControlCableOffsetSettingMessageBody(short txCableOffset, short rxCableOffset) {
        this.mTXCableOffset = txCableOffset;
        this.mRXCableOffset = rxCableOffset;
    }

    @Override
    public String toString() {
        return "DeviceControlCableOffsetSettingMessageBody{" +
                "mTXCableOffset=" + mTXCableOffset +
                ", mRXCableOffset=" + mRXCableOffset +
                '}';
    }
}
