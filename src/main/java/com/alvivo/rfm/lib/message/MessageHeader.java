/*
 * Carries the eight-byte message header as public fields: a 4-byte length, then single bytes for
 * type, command, code and one reserved byte, so LENGTH is 4 + 1 + 1 + 1 + 1.
 */
package com.alvivo.rfm.lib.message;

import java.util.Arrays;

public class MessageHeader {
    public static final int LENGTH = 8;
    public int mLength;
    public byte mType;
    public byte mCommand;
    public byte mCode;
    public byte mReserved[] = new byte[1];

    public MessageHeader(){
        mLength = 0;
        mType = 0;
        mCommand = 0;
        mCode = 0;
    }

    public MessageHeader(int length, byte type, byte command, byte code) {
        this.mLength = length;
        this.mType = type;
        this.mCommand = command;
        this.mCode = code;
    }

    @Override
    public String toString() {
        // mType is widened to int before hex formatting, so a byte of 0x80 or above prints as
        // ffffff80 and the like.
        return "MessageHeader{" +
                "mLength=" + mLength +
                ", mType=0x" + Integer.toHexString(mType) +
                ", mCommand=" + mCommand +
                ", mCode=" + mCode +
                ", mReserved=" + Arrays.toString(mReserved) +
                '}';
    }
}
