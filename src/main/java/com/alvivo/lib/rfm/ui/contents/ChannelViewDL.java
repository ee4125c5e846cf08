/*
 * Holds eight on/off switches for displayed channels, all true from the no-argument constructor,
 * and passes them across components as a Parcelable. The copy constructor duplicates another
 * instance. writeToParcel stores each flag as a single byte, and the creator reads the bytes back
 * in the same order, so the two sequences together define one layout.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelViewDL implements Parcelable {
    public boolean mIsPSCHOn;
    public boolean mIsSSCHOn;
    public boolean mIsPBCHOn;
    public boolean mIsPCFICHOn;
    public boolean mIsPDCCHOn;
    public boolean mIsPDSCHOn;
    public boolean mIsPHICHOn;
    public boolean mIsRSOn;

    public ChannelViewDL() {
        mIsPSCHOn = true;
        mIsSSCHOn = true;
        mIsPBCHOn = true;
        mIsPCFICHOn = true;
        mIsPDCCHOn = true;
        mIsPDSCHOn = true;
        mIsPHICHOn = true;
        mIsRSOn = true;
    }

    /**
     * Copies each of the eight flags, giving an independent instance; passing null throws
     * NullPointerException.
     */
    public ChannelViewDL(ChannelViewDL channelView) {
        this.mIsPSCHOn = channelView.mIsPSCHOn;
        this.mIsSSCHOn = channelView.mIsSSCHOn;
        this.mIsPBCHOn = channelView.mIsPBCHOn;
        this.mIsPCFICHOn = channelView.mIsPCFICHOn;
        this.mIsPDCCHOn = channelView.mIsPDCCHOn;
        this.mIsPDSCHOn = channelView.mIsPDSCHOn;
        this.mIsPHICHOn = channelView.mIsPHICHOn;
        this.mIsRSOn = channelView.mIsRSOn;
    }

    public static final Parcelable.Creator<ChannelViewDL> CREATOR = new Parcelable.Creator<ChannelViewDL>() {
        @Override
        public ChannelViewDL createFromParcel(Parcel in) {
            // Starts from the all-true default, then overwrites each flag; a byte of 1 means on
            // and any other value, such as 0, means off.
            ChannelViewDL param = new ChannelViewDL();
            param.mIsPSCHOn = in.readByte() == 1;
            param.mIsSSCHOn = in.readByte() == 1;
            param.mIsPBCHOn = in.readByte() == 1;
            param.mIsPCFICHOn = in.readByte() == 1;
            param.mIsPDCCHOn = in.readByte() == 1;
            param.mIsPDSCHOn = in.readByte() == 1;
            param.mIsPHICHOn = in.readByte() == 1;
            param.mIsRSOn = in.readByte() == 1;
            return param;
        }

        @Override
        public ChannelViewDL[] newArray(int size) {
            return new ChannelViewDL[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight bytes in this exact order, mirrored by createFromParcel.
        dest.writeByte((byte) (mIsPSCHOn ? 1 : 0));
        dest.writeByte((byte) (mIsSSCHOn ? 1 : 0));
        dest.writeByte((byte) (mIsPBCHOn ? 1 : 0));
        dest.writeByte((byte) (mIsPCFICHOn ? 1 : 0));
        dest.writeByte((byte) (mIsPDCCHOn ? 1 : 0));
        dest.writeByte((byte) (mIsPDSCHOn ? 1 : 0));
        dest.writeByte((byte) (mIsPHICHOn ? 1 : 0));
        dest.writeByte((byte) (mIsRSOn ? 1 : 0));
    }
}
