/*
 * Holds six on/off switches for channels shown in a display, all true when built with no
 * arguments, and passes them between components as a Parcelable. The copy constructor clones
 * another instance flag by flag. The parcel form writes each flag as one byte in a fixed order,
 * and the creator reads them back in that same order.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelViewCA implements Parcelable {
    public boolean mIsPSCHOn;
    public boolean mIsSSCHOn;
    public boolean mIsPBCHOn;
    public boolean mIsPCFICHOn;
    public boolean mIsRS0On;
    public boolean mIsRS1On;

    public ChannelViewCA() {
        mIsPSCHOn = true;
        mIsSSCHOn = true;
        mIsPBCHOn = true;
        mIsPCFICHOn = true;
        mIsRS0On = true;
        mIsRS1On = true;
    }

    /**
     * Field-by-field copy, so edits to the new instance leave the source untouched; a null
     * argument throws NullPointerException.
     */
    public ChannelViewCA(ChannelViewCA channelView) {
        this.mIsPSCHOn = channelView.mIsPSCHOn;
        this.mIsSSCHOn = channelView.mIsSSCHOn;
        this.mIsPBCHOn = channelView.mIsPBCHOn;
        this.mIsPCFICHOn = channelView.mIsPCFICHOn;
        this.mIsRS0On = channelView.mIsRS0On;
        this.mIsRS1On = channelView.mIsRS1On;
    }

    public static final Parcelable.Creator<ChannelViewCA> CREATOR = new Parcelable.Creator<ChannelViewCA>() {
        @Override
        public ChannelViewCA createFromParcel(Parcel in) {
            ChannelViewCA param = new ChannelViewCA();
            param.mIsPSCHOn = in.readByte() == 1;
            param.mIsSSCHOn = in.readByte() == 1;
            param.mIsPBCHOn = in.readByte() == 1;
            param.mIsPCFICHOn = in.readByte() == 1;
            param.mIsRS0On = in.readByte() == 1;
            param.mIsRS1On = in.readByte() == 1;
            return param;
        }

        @Override
        public ChannelViewCA[] newArray(int size) {
            return new ChannelViewCA[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match createFromParcel: adding or reordering a flag in one place but not the
        // other shifts every later byte.
        dest.writeByte((byte) (mIsPSCHOn ? 1 : 0));
        dest.writeByte((byte) (mIsSSCHOn ? 1 : 0));
        dest.writeByte((byte) (mIsPBCHOn ? 1 : 0));
        dest.writeByte((byte) (mIsPCFICHOn ? 1 : 0));
        dest.writeByte((byte) (mIsRS0On ? 1 : 0));
        dest.writeByte((byte) (mIsRS1On ? 1 : 0));
    }
}
