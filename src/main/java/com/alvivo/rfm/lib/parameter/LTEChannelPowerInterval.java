/*
 * Holds one interval setting (an on/off flag, start time, duration and measure bandwidth) and
 * carries it through an Android Parcel. writeToParcel writes a flag byte followed by three ints,
 * and createFromParcel must read them back in that same order.
 */
package com.alvivo.rfm.lib.parameter;

import android.os.Parcel;
import android.os.Parcelable;

public class LTEChannelPowerInterval implements Parcelable {
	public boolean mIsOnOff;
	public int mStartTime;
	public int mDuration;
	public int mMeasuerBW;

	public LTEChannelPowerInterval() {
		// default constructor.
	}

	/**
	 * Copies all four fields; a null copy throws NullPointerException.
	 */
	public LTEChannelPowerInterval(LTEChannelPowerInterval copy) {
		// copy constructor
		mIsOnOff = copy.mIsOnOff;
		mStartTime = copy.mStartTime;
		mDuration = copy.mDuration;
		mMeasuerBW = copy.mMeasuerBW;
	}

	public static final Parcelable.Creator<LTEChannelPowerInterval> CREATOR = new Parcelable.Creator<LTEChannelPowerInterval>() {

		@Override
		public LTEChannelPowerInterval createFromParcel(Parcel in) {
			LTEChannelPowerInterval mParams = new LTEChannelPowerInterval();

			// Only the byte 1 restores true.
			mParams.mIsOnOff = in.readByte() == 1 ? true : false;
			mParams.mStartTime = in.readInt();
			mParams.mDuration = in.readInt();
			mParams.mMeasuerBW = in.readInt();

			return mParams;
		}

		@Override
		public LTEChannelPowerInterval[] newArray(int size) {
			return new LTEChannelPowerInterval[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (mIsOnOff ? 1 : 0));
		dest.writeInt(mStartTime);
		dest.writeInt(mDuration);
		dest.writeInt(mMeasuerBW);
	}
}
