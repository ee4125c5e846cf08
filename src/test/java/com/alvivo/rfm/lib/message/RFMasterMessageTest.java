/*
 * Checks the byte-level framing of RFMasterMessage with JUnit alone. It covers frames built from a
 * header and a body, the static big-endian converters, two writer overloads that must agree, and
 * parsing that fills only the fields a frame's type selects. Each test builds its own message
 * objects, so no state passes between tests.
 */
package com.alvivo.rfm.lib.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvivo.rfm.lib.message.body.CheckStatus;
import com.alvivo.rfm.lib.message.body.cal.CalStartReqMessage;
import com.alvivo.rfm.lib.parameter.EMFParameter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The frame rules every job rests on: header, length, byte order, short frames. */
public class RFMasterMessageTest {

    @Test
    public void frameLengthCountsTheHeaderAndIsBigEndian() {
        RFMasterMessage start = new RFMasterMessage();
        start.makeMessageHeader((byte) 19, (byte) 1, (byte) 0);
        start.makeSiteMasterMeasurementRequestMessageBody((short) 1, (short) 500);
        // The first four bytes hold the whole frame length, header included: 4 length bytes, 4
        // header bytes and two body shorts give 12. The shorts are 1 as 00 01 and 500 as 01 F4,
        // high byte first.
        assertArrayEquals(new byte[]{0, 0, 0, 12, 19, 1, 0, 0, 0, 1, 0x01, (byte) 0xF4}, start.getBuffer());

        RFMasterMessage stop = new RFMasterMessage();
        stop.makeMessageHeader((byte) 20, (byte) 1, (byte) 0);
        // With no body the frame is only the length field and the header, so the length reads 8.
        assertArrayEquals(new byte[]{0, 0, 0, 8, 20, 1, 0, 0}, stop.getBuffer());
    }

    @Test
    public void convertersWriteAndReadBigEndian() throws Exception {
        // the calibration request has two writers that must give the same bytes
        CalStartReqMessage request = new CalStartReqMessage();
        request.set(new CalStartReqMessage.CalStartParam((short) 3, 1300e6, 4030e6, 2e6));
        ByteArrayOutputStream viaData = new ByteArrayOutputStream();
        // One setByteStream overload takes a DataOutputStream and the other a plain stream;
        // comparing their output catches either one changing field order or byte order.
        request.setByteStream(new DataOutputStream(viaData));
        ByteArrayOutputStream viaConverters = new ByteArrayOutputStream();
        request.setByteStream(viaConverters);
        assertArrayEquals(viaData.toByteArray(), viaConverters.toByteArray());

        byte[] b = {(byte) 0xFF, (byte) 0xFE, 0x12, 0x34, 0x56, 0x78};
        // FF FE read high byte first is 0xFFFE, which as a signed short is 65534 - 65536 = -2; the
        // next four bytes give 0x12345678 unchanged, where a little-endian read would reverse
        // them.
        assertEquals(-2, RFMasterMessage.getShort(b, 0, RFMasterMessage.BYTE_ORDER));
        assertEquals(0x12345678, RFMasterMessage.getInt(b, 2, RFMasterMessage.BYTE_ORDER));
        // A delta of 0 demands that the value survive float2bytes and getFloat bit for bit.
        assertEquals(-35.5f, RFMasterMessage.getFloat(RFMasterMessage.float2bytes(-35.5f), 0, RFMasterMessage.BYTE_ORDER), 0);
        // string2Byte pads a shorter string with zero bytes up to the requested width and cuts a
        // longer one to it, so "VM_CAL" in 2 bytes keeps only "VM".
        assertArrayEquals(new byte[]{'V', 'M', 0, 0}, RFMasterMessage.string2Byte("VM", 4));
        assertArrayEquals(new byte[]{'V', 'M'}, RFMasterMessage.string2Byte("VM_CAL", 2));
    }

    @Test
    public void emfSetupGivesTheSameBytesThroughBothWriters() throws Exception {
        EMFParameter param = new EMFParameter();
        param.mAverage = 10;
        param.mAverageMode = 1;
        ByteArrayOutputStream viaData = new ByteArrayOutputStream();
        param.setByteStream(new DataOutputStream(viaData));
        ByteArrayOutputStream viaConverters = new ByteArrayOutputStream();
        param.setByteStream(viaConverters);
        // The DataOutputStream path writes 53 bytes for this setup, and the converter path must
        // match it byte for byte.
        assertEquals(53, viaData.size());
        assertArrayEquals(viaConverters.toByteArray(), viaData.toByteArray());
    }

    @Test
    public void parseReadsTheHeaderAndOnlyTheBodyItsTypeSelects() {
        RFMasterMessage tooShort = new RFMasterMessage();
        // Five bytes cannot hold the length field plus four header bytes, so parsing returns false
        // and builds no header object.
        assertFalse(tooShort.parseMessage(new byte[]{0, 0, 0, 8, 19}));
        assertNull(tooShort.mMessageHeader);

        RFMasterMessage failed = new RFMasterMessage();
        // 0x91 is 145 unsigned and is stored as the signed byte 145 - 256 = -111. A frame of only
        // 8 bytes carries no body, so mIsBody stays false and no calibration result object is
        // made.
        assertTrue(failed.parseMessage(new byte[]{0, 0, 0, 8, (byte) 0x91, 2, 1, 0}));
        assertEquals(-111, failed.mMessageHeader.mType);
        assertEquals(1, failed.mMessageHeader.mCode);
        assertFalse(failed.mIsBody);
        assertNull(failed.mCalResMsgAbstract);

        RFMasterMessage battery = new RFMasterMessage();
        // The length field 24 matches the array. Read high byte first, the trailing 00 00 00 01
        // gives status 1, and 03 F7 gives 3 x 256 + 247 = 1015 remaining.
        battery.parseMessage(new byte[]{0, 0, 0, 24, 97, 4, 0, 0, 0, 0, 0, 2, 0, 0, 0, 8, 0, 0, 0, 1, 0, 0, 0x03, (byte) 0xF7});
        // The cast holds because this frame's type makes the parser build a battery status body.
        CheckStatus.BatteryStatus status = (CheckStatus.BatteryStatus) battery.mCheckStatus;
        assertEquals(1, status.mStatus);
        assertEquals(1015, status.mRemain);
    }
}
