/*
 * Decodes a battery check record of four consecutive 4-byte ints (type, length, status, remaining)
 * read with RFMasterMessage.getInt in BYTE_ORDER; the default type 2 matches
 * CheckStatus.Type.TYPE_CHECK_BATTERY.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class CheckBatteryMsgBody {
    protected static final int INT_OFFSET = 4;
    protected static final int FLOAT_OFFSET = 4;
    protected static final int DOUBLE_OFFSET = 8;

    public int mType;
    public int mLength;
    public int mStatus;
    public int mRemain;

    public CheckBatteryMsgBody() {
        mType = 2;
        mLength = 0;
        mStatus = 0;
        mRemain = 0;
    }

    /**
     * Consumes 16 bytes starting at offset; the advanced offset is local and not returned, so the
     * caller must step 16 bytes past the record itself.
     */
    public void update(byte[] datas, int offset) {
        mType = RFMasterMessage.getInt(datas, offset, RFMasterMessage.BYTE_ORDER);
        offset += INT_OFFSET;
        mLength = RFMasterMessage.getInt(datas, offset, RFMasterMessage.BYTE_ORDER);
        offset += INT_OFFSET;
        mStatus = RFMasterMessage.getInt(datas, offset, RFMasterMessage.BYTE_ORDER);
        offset += INT_OFFSET;
        mRemain = RFMasterMessage.getInt(datas, offset, RFMasterMessage.BYTE_ORDER);
        offset += INT_OFFSET;
    }
}
