/*
 * Decodes a GSM transmit power measurement indication from a byte buffer into public fields.
 * update reads fixed-width values in sequence using RFMasterMessage's shared byte order, and
 * advances a position counter by each field's width.
 */
package com.alvivo.rfm.lib.message.body.gsm;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class GSMTransmitPowerMeasureIndMsgBody extends GSMMessageAbstract {
    // -- Attribute(s) --//
    /**
     * Slot Count
     */
    public int mSlotCount;

    /**
     * Slot Index
     */
    public int mSlotIndex;

    /**
     * Output Power
     */
    public double mOutputPower;

    /**
     * Max Power Point
     */
    public double mMaxPowerPoint;

    /**
     * Min Power Point
     */
    public double mMinPowerPoint;

    /**
     * Tranmit Power Data Size
     */
    public int mTransPwrDataLength;

    /**
     * Transmit Power Data Array
     */
    public double[] mTransPwrData;

    @Override
    public void update(byte[] data, int offset) {
        int pos = offset;
        mSlotCount = RFMasterMessage.getInt(data, pos, RFMasterMessage.BYTE_ORDER);
        pos += 4;

        // A slot count of zero or less means no measurement follows: only the slot index is set,
        // to -1, and the other fields keep the values from any earlier update.
        if (mSlotCount <= 0) {
            mSlotIndex = -1;
        } else {
            // After the count, the layout is: index at offset+4, three doubles at +8, +16 and +24,
            // the data length at +32, and samples from +36.
            mSlotIndex = RFMasterMessage.getInt(data, pos, RFMasterMessage.BYTE_ORDER);
            pos += 4;

            mOutputPower = RFMasterMessage.getDouble(data, pos, RFMasterMessage.BYTE_ORDER);
            pos += 8;

            mMaxPowerPoint = RFMasterMessage.getDouble(data, pos, RFMasterMessage.BYTE_ORDER);
            pos += 8;

            mMinPowerPoint = RFMasterMessage.getDouble(data, pos, RFMasterMessage.BYTE_ORDER);
            pos += 8;

            mTransPwrDataLength = RFMasterMessage.getInt(data, pos, RFMasterMessage.BYTE_ORDER);
            pos += 4;

            // A declared length above the bytes left in the buffer is reset to zero. For example,
            // with 10 bytes left, a length of 12 becomes 0.
            if (mTransPwrDataLength > data.length - pos) {
                mTransPwrDataLength = 0;
            }

            if (mTransPwrDataLength > 0) {
                mTransPwrData = new double[mTransPwrDataLength];
            } else {
                mTransPwrData = null;
            }

            // The array passed here is null when the length is zero or negative.
            getDataValues(mTransPwrDataLength, mTransPwrData, data, pos);
        }
    }
}
