/*
 * Encodes and decodes device status records laid out as a 4-byte type, a 4-byte length and then
 * int payload values, read through RFMasterMessage.getInt with BYTE_ORDER. getStatus reads type
 * and length, checks the length against the size each known type expects and fills the matching
 * BaseCheckStatus subclass. makeStatus goes the other way but produces bytes only for the
 * spur-remove type. Each subclass constructor sets mType to its own code, and KeepAliveToFW.encode
 * builds a whole keep-alive message stamped with the current local time.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class CheckStatus {
    /**
     * Byte widths used to advance a read offset; every field read in this file is a 4-byte int.
     */
    protected static final int INT_OFFSET = 4;
    protected static final int FLOAT_OFFSET = 4;
    protected static final int DOUBLE_OFFSET = 8;

    /**
     * Type codes carried in the first int of a record; getStatus decodes codes 1 to 5, while
     * 0x00A0 is only written by KeepAliveToFW.encode.
     */
    public static interface Type {
        public static final int TYPE_SPUR_REMOVE = 1;
        public static final int TYPE_CHECK_BATTERY = 2;
        public static final int TYPE_CHECK_TEMPATURE = 3;
        public static final int TYPE_CHECK_SATURATION = 4;
        public static final int TYPE_CHECK_ERROR = 5;
        public static final int TYPE_KEEP_ALIVE_TO_FW = 0x00A0;
    }

    /**
     * Common base for status records; mType holds the record's type code, which each subclass
     * constructor sets.
     */
    public static abstract class BaseCheckStatus {
        public int mType = 0;

        @Override
        public String toString() {
            return "BaseCheckStatus{" +
                    "mType=" + mType +
                    '}';
        }

        public abstract byte[] makeTLV();
        public abstract void parseTLV(byte[] rawdata, int offset);
    }

    /**
     * Stands for a record with no payload; getStatus returns it for TYPE_CHECK_ERROR and sets its
     * mType, and it encodes to null.
     */
    public static class NoMorInfo extends BaseCheckStatus{
        @Override
        public byte[] makeTLV() {
            return null;
        }

        @Override
        public void parseTLV(byte[] rawdata, int offset) {
        }
    }

    /**
     * Only TYPE_SPUR_REMOVE is encoded; any other type returns null, and a null status throws
     * NullPointerException when mType is read.
     */
    public static byte[] makeStatus(BaseCheckStatus status) {
        byte[] rawData = null;
        switch (status.mType) {
            case Type.TYPE_SPUR_REMOVE:
                rawData = status.makeTLV();
                break;
        }

        return rawData;
    }

    public static class TLV{
        public int mType;
        public int mLength;
        public byte[] mData;
    }

    /**
     * Parses a type/length/value status record starting at the given offset.
     * Returns null for unknown types or unexpected lengths.
     */
    public static BaseCheckStatus getStatus(byte[] rawdata, int offset) {
        BaseCheckStatus status = null;

        // An offset at or past the array end returns null before any read.
        if (rawdata.length <= offset) {
            return status;
        }

        // After these two reads offset points at the payload, eight bytes past the record start.
        int type = RFMasterMessage.getInt(rawdata, offset, RFMasterMessage.BYTE_ORDER);
        offset += INT_OFFSET;
        int length = RFMasterMessage.getInt(rawdata, offset, RFMasterMessage.BYTE_ORDER);
        offset += INT_OFFSET;

        switch (type) {
            case Type.TYPE_SPUR_REMOVE:
                // A length other than 4, the one-int payload, falls to the break and leaves status
                // null; mType keeps the constructor's value.
                if (length != 0x04) {
                    break;
                }

                SpurRemoveStatus spurRemoveStatus = new SpurRemoveStatus();
                spurRemoveStatus.mRunning = RFMasterMessage.getInt(rawdata, offset, RFMasterMessage.BYTE_ORDER);
                offset += INT_OFFSET;

                status = spurRemoveStatus;
                break;

            case Type.TYPE_CHECK_BATTERY:
                // 8 bytes are the status and remaining ints, so a full battery record is 16 bytes:
                // type 2, length 8, status, remain.
                if (length != 0x08) {
                    break;
                }

                BatteryStatus batteryStatus = new BatteryStatus();
                // Only this case copies the parsed type and length into the result object.
                batteryStatus.mType = type;
                batteryStatus.mLength = length;
                batteryStatus.mStatus = RFMasterMessage.getInt(rawdata, offset, RFMasterMessage.BYTE_ORDER);
                offset += INT_OFFSET;

                batteryStatus.mRemain = RFMasterMessage.getInt(rawdata, offset, RFMasterMessage.BYTE_ORDER);
                offset += INT_OFFSET;

                status = batteryStatus;
                break;

            case Type.TYPE_CHECK_TEMPATURE:
                // 0x0C is 12 bytes: the temperature int followed by two reserved ints.
                if (length != 0x0C) {
                    break;
                }

                TemperatureStatus temperatureStatus = new TemperatureStatus();
                temperatureStatus.mTemperature = RFMasterMessage.getInt(rawdata, offset, RFMasterMessage.BYTE_ORDER);
                offset += INT_OFFSET;
                temperatureStatus.mReserved[0] = RFMasterMessage.getInt(rawdata, offset, RFMasterMessage.BYTE_ORDER);
                offset += INT_OFFSET;
                temperatureStatus.mReserved[1] = RFMasterMessage.getInt(rawdata, offset, RFMasterMessage.BYTE_ORDER);
                offset += INT_OFFSET;

                status = temperatureStatus;
                break;

            case Type.TYPE_CHECK_SATURATION:
                // One int of payload: the saturation state, compared against ISaturationState
                // values.
                if (length != 0x04) {
                    break;
                }

                SaturationState saturationState = new SaturationState();
                saturationState.mSaturationState = RFMasterMessage.getInt(rawdata, offset, RFMasterMessage.BYTE_ORDER);
                offset += INT_OFFSET;

                status = saturationState;
                break;

            case Type.TYPE_CHECK_ERROR:
                // The error type has no length check and no payload read; its length field is
                // ignored.
                status = new NoMorInfo();
                status.mType = type;
                break;
        }

        return status;
    }

    /**
     * Spur removal progress; mRunning takes DONE or RUNNING and is filled by getStatus.
     */
    public static class SpurRemoveStatus extends BaseCheckStatus {
        public static final int DONE = 0;
        public static final int RUNNING = 1;

        public int mRunning;

        public SpurRemoveStatus() {
            mType = Type.TYPE_SPUR_REMOVE;
        }

        @Override
        public byte[] makeTLV() {
            // Writes the type code then the DONE constant; 0x08 is only the initial buffer
            // capacity, which grows if exceeded.
            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream(0x08);

            try {
                byteOutStream.write(RFMasterMessage.int2bytes(Type.TYPE_SPUR_REMOVE));
                byteOutStream.write(RFMasterMessage.int2bytes(DONE));
            } catch (IOException e) {
                e.printStackTrace();
            }

            return byteOutStream.toByteArray();
        }

        @Override
        public void parseTLV(byte[] rawdata, int offset) {
        }

        @Override
        public String toString() {
            return "SpurRemoveStatus{" +
                    "mRunning=" + mRunning +
                    '}';
        }
    }

    /**
     * Battery state as decoded by getStatus; it also keeps the record's length, which for this
     * type is 8.
     */
    public static class BatteryStatus extends BaseCheckStatus {
        public int mLength;
        public int mStatus;
        public int mRemain;

        public BatteryStatus() {
            mType = Type.TYPE_CHECK_BATTERY;
        }

        @Override
        public byte[] makeTLV() {
            return null;
        }

        @Override
        public void parseTLV(byte[] rawdata, int offset) {
        }

        @Override
        public String toString() {
            return "BatteryStatus{" +
                    "mLength=" + mLength +
                    ", mStatus=" + mStatus +
                    ", mRemain=" + mRemain +
                    '}';
        }
    }

    /**
     * Temperature reading plus two reserved ints that getStatus reads but gives no meaning.
     */
    public static class TemperatureStatus extends BaseCheckStatus {
        public int mTemperature;
        public int[] mReserved = new int[2];

        public TemperatureStatus() {
            mType = Type.TYPE_CHECK_TEMPATURE;
        }

        @Override
        public byte[] makeTLV() {
            return null;
        }

        @Override
        public void parseTLV(byte[] rawdata, int offset) {
        }

        @Override
        public String toString() {
            return "TemperatureStatus{" +
                    "mTemperature=" + mTemperature +
                    ", mReserved=" + Arrays.toString(mReserved) +
                    '}';
        }
    }

    public static class SaturationState extends BaseCheckStatus {
        public int mSaturationState;

        public SaturationState() {
            mType = Type.TYPE_CHECK_SATURATION;
        }

        @Override
        public byte[] makeTLV() {
            return null;
        }

        /**
         * Reads the record from its start, as getStatus does: the type, the length, then the state.
         */
        @Override
        public void parseTLV(byte[] rawdata, int offset) {
            mType = RFMasterMessage.getInt(rawdata, offset, RFMasterMessage.BYTE_ORDER);
            // Skips both the type and the length ints, so the state is read at offset + 8; unlike
            // getStatus, the length is not checked against 4.
            offset += INT_OFFSET + INT_OFFSET;
            mSaturationState = RFMasterMessage.getInt(rawdata, offset, RFMasterMessage.BYTE_ORDER);
        }

        @Override
        public String toString() {
            return "SaturationState{" +
                    "mSaturationState=" + mSaturationState +
                    '}';
        }

        public static interface ISaturationState {
            public static final int SATURATION_NONE = 0;
            public static final int SATURATION_OCCURED = 1;
        }
    }

    /**
     * Keep-alive record; its bytes come from encode, not makeTLV, which returns null, and encode
     * uses neither mTemperature nor mReserved.
     */
    public static class KeepAliveToFW extends BaseCheckStatus {
        public int mTemperature;
        public int[] mReserved = new int[2];

        public KeepAliveToFW() {
            mType = Type.TYPE_KEEP_ALIVE_TO_FW;
        }

        @Override
        public byte[] makeTLV() {
            return null;
        }

        @Override
        public void parseTLV(byte[] rawdata, int offset) {
        }

        /**
         * Appends the current local date and time: the year as a short, then month, day, hour,
         * minute and second as single bytes.
         */
        private void getCurrentTime(ByteArrayOutputStream byteOutStream) throws IOException {
            Calendar today = Calendar.getInstance();

            byteOutStream.write(RFMasterMessage.short2bytes((short) today.get(Calendar.YEAR)));
            // The cast binds before the + 1, but write(int) keeps only the low eight bits, so
            // Calendar's month 2 is written as 3.
            byteOutStream.write((byte) today.get(Calendar.MONTH) + 1);   // Month (zero-based in Calendar)
            byteOutStream.write((byte) today.get(Calendar.DAY_OF_MONTH));
            byteOutStream.write((byte) today.get(Calendar.HOUR_OF_DAY));                  // Hour(0~23)
            byteOutStream.write((byte) today.get(Calendar.MINUTE));                       // Minute(0~59)
            byteOutStream.write((byte) today.get(Calendar.SECOND));                       // Second(0~59)
        }

        /**
         * Formats local time as twelve digits yyMMddHHmmss and parses them as one decimal number,
         * so each two-digit field becomes a pair of digits in the long.
         */
        private long getCurrentLongTime() {
            DateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss"); // HH입력시 (24) 다른값 사용 가능(12)
            Date date = new Date();
            return Long.parseLong(dateFormat.format(date));
        }

        /**
         * Writes eight bytes in MessageHeader field order (length 0x1b, type 0x61, command 0x04,
         * code 0, reserved 0), then a record of type TYPE_KEEP_ALIVE_TO_FW, length 0x0b, two
         * shorts and the time. With 4-byte ints and 2-byte shorts the body is 4 + 4 + 2 + 2 + 7 =
         * 19 bytes, so 0x1b is 8 + 19 = 27 and 0x0b is 2 + 2 + 7 = 11; both must change if a field
         * is added.
         */
        public byte[] encode() {
            ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

            try {
                byteOutStream.write(RFMasterMessage.int2bytes(0x1b));
                byteOutStream.write(0x61);
                byteOutStream.write(0x04);
                byteOutStream.write(0x00);
                byteOutStream.write(0x00);

                byteOutStream.write(RFMasterMessage.int2bytes(Type.TYPE_KEEP_ALIVE_TO_FW));
                byteOutStream.write(RFMasterMessage.int2bytes(0x0b));
                byteOutStream.write(RFMasterMessage.short2bytes((short)0x0c));
                byteOutStream.write(RFMasterMessage.short2bytes((short)0x1388));
                getCurrentTime(byteOutStream);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return byteOutStream.toByteArray();
        }

        @Override
        public String toString() {
            return "KeepAliveToFW{" +
                    "mTemperature=" + mTemperature +
                    ", mReserved=" + Arrays.toString(mReserved) +
                    '}';
        }
    }
}
