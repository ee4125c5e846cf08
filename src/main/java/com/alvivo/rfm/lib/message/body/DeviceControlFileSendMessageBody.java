/*
 * Holds one packet of a file transfer: the total packet count, this packet's index, its declared
 * length and its bytes.
 */
package com.alvivo.rfm.lib.message.body;

import java.util.Arrays;

public class DeviceControlFileSendMessageBody {
    public short mTotalPacketCount;
    public short mIndex;
    public short mPacketLength;
    public byte[] mFileData;

    public DeviceControlFileSendMessageBody() {
        mTotalPacketCount = 0;
        mIndex = 0;
        mPacketLength = 0;
        mFileData = null;
    }

    /**
     * The array reference is stored as given, and mPacketLength is not derived from
     * fileData.length, so the caller keeps the two consistent.
     */
    public DeviceControlFileSendMessageBody(short totalPacketCount, short index, short packetLength, byte[] fileData) {
        this.mTotalPacketCount = totalPacketCount;
        this.mIndex = index;
        this.mPacketLength = packetLength;
        this.mFileData = fileData;
    }

    @Override
    public String toString() {
        return "DeviceControlFileSendMessageBody{" +
                "mTotalPacketCount=" + mTotalPacketCount +
                ", mIndex=" + mIndex +
                ", mPacketLength=" + mPacketLength +
                ", mFileData=" + Arrays.toString(mFileData) +
                '}';
    }
}
