/*
 * Holds the opening fields of a file transfer: total size, file name length and file name, with an
 * empty name by default.
 */
package com.alvivo.rfm.lib.message.body;

public class DeviceControlFileSendStartMessageBody {
    public int mTotalSize;
    public short mFileNameLength;
    public String mFileName;

    public DeviceControlFileSendStartMessageBody() {
        mTotalSize = 0;
        mFileNameLength = 0;
        mFileName = "";
    }

    /**
     * fileNameLength is stored as given rather than computed from fileName, so the caller must
     * keep them in step.
     */
    public DeviceControlFileSendStartMessageBody(int totalSize, short fileNameLength, String fileName) {
        this.mTotalSize = totalSize;
        this.mFileNameLength = fileNameLength;
        this.mFileName = fileName;
    }

    @Override
    public String toString() {
        return "DeviceControlFileSendStartMessageBody{" +
                "mTotalSize=" + mTotalSize +
                ", mFileNameLength=" + mFileNameLength +
                ", mFileName='" + mFileName + '\'' +
                '}';
    }
}
