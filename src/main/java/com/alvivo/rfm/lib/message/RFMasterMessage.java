/*
 * Builds request frames and reads response frames, as one reusable object. Sending:
 * makeMessageHeader sets type, command and code, a make... call turns a body object into bytes in
 * mBody through the big-endian converters, and getBuffer then writes the length, header bytes and
 * body; getBuffer needs the header to exist first. Receiving: parseMessage decodes the header,
 * then switches on type and command to fill one public field, and any held calibration response
 * reads itself from the body. Parsed fields are not cleared between frames, so a reused instance
 * keeps earlier bodies until a frame of the same kind replaces them.
 */
package com.alvivo.rfm.lib.message;

import com.alvivo.rfm.lib.message.body.CheckStatus;
import com.alvivo.rfm.lib.message.body.DeviceControlDeviceResetMessageBody;
import com.alvivo.rfm.lib.message.body.DeviceControlFileSendMessageBody;
import com.alvivo.rfm.lib.message.body.DeviceControlFileSendStartMessageBody;
import com.alvivo.rfm.lib.message.body.DeviceControlWiFiModeSetMessageBody;
import com.alvivo.rfm.lib.message.body.DeviceInformation10mReferenceClockMessageBody;
import com.alvivo.rfm.lib.message.body.DeviceInformationFWVersionMessageBody;
import com.alvivo.rfm.lib.message.body.DeviceInformationWifiMacAddressMessageBody;
import com.alvivo.rfm.lib.message.body.INetAccessCheckerMessageBody;
import com.alvivo.rfm.lib.message.body.LTEMessageAbstract;
import com.alvivo.rfm.lib.message.body.OpticalPowerMeterMeasurementIndicatorMessageBody;
import com.alvivo.rfm.lib.message.body.SiteMasterMeasurementIndicatorMessageBody;
import com.alvivo.rfm.lib.message.body.SiteMasterMeasurementRequestMessageBody;
import com.alvivo.rfm.lib.message.body.SiteMasterParameterMessageBody;
import com.alvivo.rfm.lib.message.body.SpectrumAnalyzerMeasurementIndicatorMessageBody;
import com.alvivo.rfm.lib.message.body.XcanMeasurementRequestMessageBody;
import com.alvivo.rfm.lib.message.body.XcanParameterMessageBody;
import com.alvivo.rfm.lib.message.body.cal.CalKeepAliveResMessage;
import com.alvivo.rfm.lib.message.body.cal.CalStartResMessage;
import com.alvivo.rfm.lib.message.body.cal.CalibrationReqMessageAbstract;
import com.alvivo.rfm.lib.message.body.cal.CalibrationReqMessageFactory;
import com.alvivo.rfm.lib.message.body.cal.CalibrationResMessageAbstract;
import com.alvivo.rfm.lib.message.body.cal.GetCalFileListResMessage;
import com.alvivo.rfm.lib.message.body.cal.ReadLoadedCalFileResMessage;
import com.alvivo.rfm.lib.message.body.cal.SMADValueReadResMessage;
import com.alvivo.rfm.lib.message.body.gsm.GSMMessageAbstract;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * One frame between the app and the analyzer: an 8-byte header (int total length including the
 * header, byte type, byte command, byte code, one reserved byte) followed by the body. Requests are
 * built with makeMessageHeader, one make...MessageBody and getBuffer; a received frame is read by
 * parseMessage, which fills the body field that its header selects. All values are big-endian.
 */
public class RFMasterMessage {
    /** Byte order of every value on the wire: 0 is big-endian, anything else little-endian. */
    public static final int BYTE_ORDER = 0;

    /**
     * Set by makeMessageHeader or parseMessage; getBuffer reads it, so it must be set before a
     * frame is built.
     */
    public MessageHeader mMessageHeader = null;
    /**
     * True when the frame carries at least one byte after the header.
     */
    public boolean mIsBody = false;

    public SiteMasterMeasurementIndicatorMessageBody mSiteMasterMeasurementIndicatorMessageBody = null;
    public DeviceInformationFWVersionMessageBody mDeviceInformationFWVersionMessageBody = null;
    public DeviceInformationWifiMacAddressMessageBody mDeviceInformationWifiMacAddressMessageBody = null;
    public DeviceInformation10mReferenceClockMessageBody mDeviceInformation10mReferenceClockMessageBody = null;
    public CheckStatus.BaseCheckStatus mCheckStatus = null;
    public CalibrationResMessageAbstract mCalResMsgAbstract = null;
    // The library screens read these; no frame of this app fills them.
    public LTEMessageAbstract mLTEAbstactMessage = null;
    public GSMMessageAbstract mGSMAbstactMessage = null;
    public SpectrumAnalyzerMeasurementIndicatorMessageBody mSpectrumAnalyzerMeasurementIndicatorMessageBody = null;
    public OpticalPowerMeterMeasurementIndicatorMessageBody mOpticalPowerMeterMeasurementIndicatorMessageBody = null;
    public INetAccessCheckerMessageBody mINetAccessCheckerMessageBody = null;

    /**
     * Starts empty, so a request built without a make... body call is sent as the header alone.
     */
    private byte[] mBody = new byte[0];

    public RFMasterMessage() {
    }

    /**
     * Only BYTE_ORDER (0) maps to big-endian; any other value reads little-endian.
     */
    private static ByteOrder order(int byteOrder) {
        return byteOrder == BYTE_ORDER ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN;
    }

    /**
     * ByteBuffer.wrap throws IndexOutOfBoundsException when fewer than 4 bytes follow off. For
     * example, the bytes 00 00 00 14 at off read as 20.
     */
    public static int getInt(byte[] b, int off, int byteOrder) {
        return ByteBuffer.wrap(b, off, 4).order(order(byteOrder)).getInt();
    }

    public static short getShort(byte[] b, int off, int byteOrder) {
        return ByteBuffer.wrap(b, off, 2).order(order(byteOrder)).getShort();
    }

    public static float getFloat(byte[] b, int off, int byteOrder) {
        return ByteBuffer.wrap(b, off, 4).order(order(byteOrder)).getFloat();
    }

    public static double getDouble(byte[] b, int off, int byteOrder) {
        return ByteBuffer.wrap(b, off, 8).order(order(byteOrder)).getDouble();
    }

    /**
     * A fresh ByteBuffer is big-endian, matching BYTE_ORDER; 20 becomes 00 00 00 14.
     */
    public static byte[] int2bytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static byte[] short2bytes(short value) {
        return ByteBuffer.allocate(2).putShort(value).array();
    }

    public static byte[] float2bytes(float value) {
        return ByteBuffer.allocate(4).putFloat(value).array();
    }

    public static byte[] double2bytes(double value) {
        return ByteBuffer.allocate(8).putDouble(value).array();
    }

    /** The string's bytes in exactly len bytes: cut, or padded with zeros. */
    public static byte[] string2Byte(String s, int len) {
        // Characters outside ASCII encode as '?'. For example, "AB" with len 4 gives 41 42 00 00,
        // and "ABCDE" with len 4 keeps only ABCD.
        byte[] out = new byte[len];
        byte[] src = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(src, 0, out, 0, Math.min(len, src.length));
        return out;
    }

    public void makeMessageHeader(byte type, byte command, byte code) {
        // The length 0 is a placeholder; getBuffer recomputes it from the body.
        mMessageHeader = new MessageHeader(0, type, command, code);
    }

    /** The whole frame: the header, its length set to header plus body, then the body. */
    public byte[] getBuffer() {
        // Recomputed on each call, so a body changed after an earlier getBuffer still gets the
        // right length; an 8-byte header with a 4-byte body gives 12. Only mReserved[0] is
        // written, filling the header's one reserved byte.
        mMessageHeader.mLength = MessageHeader.LENGTH + mBody.length;
        ByteBuffer buf = ByteBuffer.allocate(mMessageHeader.mLength);
        buf.putInt(mMessageHeader.mLength).put(mMessageHeader.mType).put(mMessageHeader.mCommand)
                .put(mMessageHeader.mCode).put(mMessageHeader.mReserved[0]).put(mBody);
        return buf.array();
    }

    /**
     * Concatenates the parts in argument order, which is the wire order of the fields.
     */
    private void setBody(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        mBody = out.toByteArray();
    }

    private void setSiteMasterParameterBody(SiteMasterParameterMessageBody p) {
        // Wire layout: short DTF type, int centre frequency, int span, shorts for cable, velocity,
        // loss, power and distance, the raw reserved bytes, then float user distance, short point
        // and short filter.
        setBody(short2bytes(p.mDtfType), int2bytes(p.mCenterFreq), int2bytes(p.mSpan), short2bytes(p.mCable),
                short2bytes(p.mRelativeVelocity), short2bytes(p.mCableLoss), short2bytes(p.mTxPower),
                short2bytes(p.mDistance), p.mReserved, float2bytes(p.mUserDistance), short2bytes(p.mPoint),
                short2bytes(p.mFilterType));
    }

    public void makeSiteMasterParameterMessageBody(short dtfType, int centerFreq, int span, short cable, short relativeVelocity,
                                                   short cableLoss, short txPower, short distance, float userDistance,
                                                   short point, short filterType) {
        setSiteMasterParameterBody(new SiteMasterParameterMessageBody(dtfType, centerFreq, span, cable, relativeVelocity,
                cableLoss, txPower, distance, userDistance, point, filterType));
    }

    /**
     * Same layout as the longer overload; the user distance and filter type come from whatever
     * this body constructor leaves in those fields.
     */
    public void makeSiteMasterParameterMessageBody(short dtfType, int centerFreq, int span, short cable, short relativeVelocity,
                                                   short cableLoss, short txPower, short distance, short point) {
        setSiteMasterParameterBody(new SiteMasterParameterMessageBody(dtfType, centerFreq, span, cable, relativeVelocity,
                cableLoss, txPower, distance, point));
    }

    public void makeSiteMasterMeasurementRequestMessageBody(short dtfType, short measurementCycle) {
        SiteMasterMeasurementRequestMessageBody b = new SiteMasterMeasurementRequestMessageBody(dtfType, measurementCycle);
        // Two shorts, 4 bytes of body.
        setBody(short2bytes(b.mDTFtype), short2bytes(b.mMeasurementCycle));
    }

    public void makeXcanCWGParameterMessageBody(int centerFreq, float power) {
        XcanParameterMessageBody b = new XcanParameterMessageBody(centerFreq, power);
        // An int then a float, 8 bytes of body.
        setBody(int2bytes(b.mCenterFreq), float2bytes(b.mPower));
    }

    public void makeXcanCWGMeasurementMessageBody(short measurementCycle) {
        XcanMeasurementRequestMessageBody b = new XcanMeasurementRequestMessageBody(measurementCycle);
        // An int centre frequency, taken from the body object because only the cycle is passed in,
        // then the short cycle.
        setBody(int2bytes(b.mCenterFreq), short2bytes(b.mMeasurementCycle));
    }

    public void makeDeviceControlFileSendStartMessageBody(int totalSize, short fileNameLength, String fileName) {
        DeviceControlFileSendStartMessageBody b = new DeviceControlFileSendStartMessageBody(totalSize, fileNameLength, fileName);
        // The name follows its length field unpadded and without a terminator; fileNameLength is
        // sent as passed, not measured from the name.
        setBody(int2bytes(b.mTotalSize), short2bytes(b.mFileNameLength), b.mFileName.getBytes(StandardCharsets.US_ASCII));
    }

    public void makeDeviceControlFileSendMessageBody(short totalPacketCount, short index, short packetLength, byte[] fileData) {
        DeviceControlFileSendMessageBody b = new DeviceControlFileSendMessageBody(totalPacketCount, index, packetLength, fileData);
        // The data block is exactly packetLength bytes: fileData is cut to that size or padded
        // with zeros, and a negative length gives no data. For example, packetLength 6 with 4
        // bytes of fileData sends those 4 bytes and then two zeros.
        byte[] data = new byte[Math.max(0, b.mPacketLength)];
        System.arraycopy(b.mFileData, 0, data, 0, Math.min(data.length, b.mFileData.length));
        setBody(short2bytes(b.mTotalPacketCount), short2bytes(b.mIndex), short2bytes(b.mPacketLength), data);
    }

    public void makeDeviceControlDeviceResetMessageBody(short option) {
        // One short option, 2 bytes of body.
        setBody(short2bytes(new DeviceControlDeviceResetMessageBody(option).mOption));
    }

    public void makeDeviceControlWiFiModeSetMessageBody(int mode) {
        // One int mode, 4 bytes of body.
        setBody(int2bytes(new DeviceControlWiFiModeSetMessageBody(mode).mWiFiAPFreqMode));
    }

    /** The calibration request of the given type; an unknown type leaves the frame without a body. */
    public void makeCalRequestMessageBody(short calType, CalibrationReqMessageAbstract.CalReqParam param) {
        CalibrationReqMessageAbstract req = CalibrationReqMessageFactory.createCalReqMessage(calType, param);
        if (req == null) {
            mBody = new byte[0];
            return;
        }
        // The type is set before setByteStream runs, so the request holds it while it writes its
        // bytes.
        req.mMessageType = calType;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            req.setByteStream(out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After a write failure this keeps whatever bytes were written before it.
        mBody = out.toByteArray();
    }

    /**
     * Reads from off to the frame end, dropping trailing zero bytes: a body of "1.2" followed by
     * two zeros gives "1.2", and no body at all gives an empty string. Zeros inside the text stay.
     */
    private static String getString(byte[] f, int off) {
        int end = f.length;
        while (end > off && f[end - 1] == 0) {
            end--;
        }
        return new String(f, off, end - off, StandardCharsets.US_ASCII);
    }

    /**
     * Reads one whole frame. Fills mMessageHeader, mIsBody and the body field of the frame's type
     * and command; returns false for a frame shorter than a header.
     */
    public boolean parseMessage(byte[] f) {
        // A frame must at least hold the header, because the reads below go up to byte 7.
        if (f == null || f.length < MessageHeader.LENGTH) {
            return false;
        }
        // Header layout: int length at 0, then the type, command and code bytes, and the reserved
        // byte at 7.
        mMessageHeader = new MessageHeader(getInt(f, 0, BYTE_ORDER), f[4], f[5], f[6]);
        mMessageHeader.mReserved[0] = f[7];
        mIsBody = f.length > MessageHeader.LENGTH;
        int off = MessageHeader.LENGTH;
        byte command = mMessageHeader.mCommand;
        // Type and command are signed bytes, so the negative cases match type bytes 0x80 and
        // above; -111 is 0x91. Types outside these cases leave every field untouched and still
        // return true.
        switch (mMessageHeader.mType) {
            // The sweep indicator is parsed only when a body follows the header.
            case 19:
                if (command == 3 && mIsBody) {
                    mSiteMasterMeasurementIndicatorMessageBody = parseSiteMasterIndicator(f, off);
                }
                break;
            // There is no body check here: an empty body gives an empty version string.
            case 49:
                if (command == 2) {
                    mDeviceInformationFWVersionMessageBody = new DeviceInformationFWVersionMessageBody(getString(f, off));
                }
                break;
            case 53:
                if (command == 2) {
                    mDeviceInformationWifiMacAddressMessageBody = new DeviceInformationWifiMacAddressMessageBody();
                    mDeviceInformationWifiMacAddressMessageBody.mMacAddress = getString(f, off);
                }
                break;
            case 52:
                if (command == 2 && mIsBody) {
                    mDeviceInformation10mReferenceClockMessageBody =
                            new DeviceInformation10mReferenceClockMessageBody(getShort(f, off, BYTE_ORDER));
                }
                break;
            case 97:
                // CheckStatus decodes the status from the start of the body.
                if (command == 4 && mIsBody) {
                    mCheckStatus = CheckStatus.getStatus(f, off);
                }
                break;
            // These calibration cases only create the response object; its contents are read after
            // the switch.
            case -111:
                if (command == 2 && mIsBody) {
                    mCalResMsgAbstract = new CalStartResMessage();
                }
                break;
            case -110:
                if (command == 3 && mIsBody) {
                    mCalResMsgAbstract = new CalKeepAliveResMessage();
                }
                break;
            case -81:
                if (command == 2 && mIsBody) {
                    mCalResMsgAbstract = new SMADValueReadResMessage();
                }
                break;
            // Like the firmware case, this and the next calibration response are created even
            // without a body.
            case -59:
                if (command == 2) {
                    mCalResMsgAbstract = new GetCalFileListResMessage();
                }
                break;
            case -58:
                if (command == 2) {
                    mCalResMsgAbstract = new ReadLoadedCalFileResMessage();
                }
                break;
            default:
                break;
        }
        // Any calibration response this instance holds, whether just created or left from an
        // earlier frame, is stamped with this frame's type and updated from its body.
        if (mCalResMsgAbstract != null) {
            mCalResMsgAbstract.setMessageType(mMessageHeader.mType);
            mCalResMsgAbstract.update(f, off);
        }
        return true;
    }

    /** The sweep indicator: its settings, mDataCount float samples, then optionally the user distance, point and filter. */
    private static SiteMasterMeasurementIndicatorMessageBody parseSiteMasterIndicator(byte[] f, int off) {
        // The fixed fields take 34 bytes: short DTF type, two ints, five shorts, 4 reserved bytes,
        // two resolution ints and the short data count.
        SiteMasterMeasurementIndicatorMessageBody b = new SiteMasterMeasurementIndicatorMessageBody();
        b.mDTFtype = getShort(f, off, BYTE_ORDER);
        b.mCenterFreq = getInt(f, off + 2, BYTE_ORDER);
        b.mSpan = getInt(f, off + 6, BYTE_ORDER);
        b.mCable = getShort(f, off + 10, BYTE_ORDER);
        b.mRelativeVelocity = getShort(f, off + 12, BYTE_ORDER);
        b.mCableLoss = getShort(f, off + 14, BYTE_ORDER);
        b.mTxPower = getShort(f, off + 16, BYTE_ORDER);
        b.mDistance = getShort(f, off + 18, BYTE_ORDER);
        System.arraycopy(f, off + 20, b.mReserved, 0, 4);
        b.mResolutionFrequency = getInt(f, off + 24, BYTE_ORDER);
        b.mResolutionDistance = getInt(f, off + 28, BYTE_ORDER);
        b.mDataCount = getShort(f, off + 32, BYTE_ORDER);
        int pos = off + 34;
        int count = b.mDataCount;
        // A count of 0 or below leaves mData null and skips the loop; each sample is a 4-byte
        // float widened to double.
        b.mData = count > 0 ? new double[count] : null;
        for (int i = 0; i < count; i++, pos += 4) {
            b.mData[i] = getFloat(f, pos, BYTE_ORDER);
        }
        // The trailing block is read only when 8 bytes remain after the samples: with 3 samples
        // they end at off + 46, so the user distance, point and filter need the frame to reach off
        // + 54.
        if (f.length - pos >= 8) {
            b.mUserDistance = getFloat(f, pos, BYTE_ORDER);
            b.mPoint = getShort(f, pos + 4, BYTE_ORDER);
            b.mFilterType = getShort(f, pos + 6, BYTE_ORDER);
        }
        return b;
    }
}
