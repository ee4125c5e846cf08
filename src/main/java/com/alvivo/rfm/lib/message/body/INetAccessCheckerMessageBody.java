/*
 * Holds the result of an internet access check: a result byte, an IP type and fixed IPv4 and IPv6
 * buffers. update fills them from a reply, and setByteStream writes just the IP type byte for a
 * request.
 */
package com.alvivo.rfm.lib.message.body;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class INetAccessCheckerMessageBody{
    private int mMessageType;
    
    public static final int ACCESS_IMPOSSIABLE = 0;
    public static final int ACCESS_POSSIABLE = 1;

    public byte mResult = ACCESS_IMPOSSIABLE;
    public byte mIPType;
    public byte mIPv4[] = new byte[4];
    public byte mIPv6[] = new byte[16];

    public INetAccessCheckerMessageBody() {
    }

    public INetAccessCheckerMessageBody(int messageType) {
        mMessageType = messageType;
    }

    public INetAccessCheckerMessageBody(int messageType, int ipType) {
        mMessageType = messageType;
        mIPType = (byte) ipType;
    }

    /**
     * Both overloads write the single IP type byte and do nothing for a null stream.
     */
    public void setByteStream(DataOutputStream dataOutStream) throws IOException {
        if (dataOutStream != null) {
            dataOutStream.write(mIPType);
        }
    }

    public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException {
        if (byteOutStream != null) {
            byteOutStream.write(mIPType);
        }
    }

    /*
    * Reads the result, then the IP type and the IPv4 and/or IPv6 address bytes.
    * Returns the offset after the consumed bytes.
    * */
    public int update(byte[] datas, int offset) {
        if (offset >= datas.length) {
            return offset;
        }

        mResult = datas[offset];
        offset++;

        // A result of 0 means no address follows, so reading stops after one byte.
        if (mResult == ACCESS_IMPOSSIABLE || offset >= datas.length) {
            return offset;
        }

        mIPType = datas[offset];
        offset++;

        // Type 1 reads four IPv4 bytes, 2 reads sixteen IPv6 bytes, 3 reads both, IPv4 first: a
        // type 3 reply consumes 1 + 1 + 4 + 16 = 22 bytes.
        if (mIPType == 0x01 || mIPType == 0x03) {
            // A short array stops the copy early; unread address bytes keep their previous values.
            for (int i = 0; i < mIPv4.length && offset < datas.length; i++) {
                mIPv4[i] = datas[offset];
                offset++;
            }
        }

        if (mIPType == 0x02 || mIPType == 0x03) {
            for (int i = 0; i < mIPv6.length && offset < datas.length; i++) {
                mIPv6[i] = datas[offset];
                offset++;
            }
        }

        return offset;
    }
}
