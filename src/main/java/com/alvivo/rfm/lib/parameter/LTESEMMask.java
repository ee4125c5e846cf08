/*
 * Holds one spectrum emission mask entry: an on/off state, a domain code, start and stop
 * frequencies, a measure bandwidth, a side selection, start and stop limits, and fail values.
 * Entries can be copied, printed as text or sent through a Parcel. mSection is the one field
 * treated differently. The copy constructor and toString include it, but CopyMask and the parcel
 * methods leave it out, so an entry rebuilt from a parcel has a null mSection.
 */
package com.alvivo.rfm.lib.parameter;

import android.os.Parcel;
import android.os.Parcelable;

public class LTESEMMask implements Parcelable {
	public static final int	SEM_MASK_DOMAIN_A = 0x00;
	public static final int	SEM_MASK_DOMAIN_B = 0x01;
	public static final int	SEM_MASK_DOMAIN_C = 0x02;
	public static final int	SEM_MASK_DOMAIN_D = 0x03;
	public static final int	SEM_MASK_DOMAIN_E = 0x04;
	public static final int	SEM_MASK_DOMAIN_F = 0x05;
	/**
	 * Equals the number of domain constants above it: six codes, 0x00 to 0x05.
	 */
	public static final int	SEM_MASK_DOMAIN_MAX = 0x06;

	public String mSection;
	public boolean mState;
	public int mDomain;
	public int mStartFreq;
	public int mStopFreq;
	public int mMeasureBW;
	public int mSelectSide;
	public float mStartLimit;
	public float mStopLimit;
	public int mFail;
	public int mFailValue;

	public LTESEMMask() {
		// default constructor.
	}

	/**
	 * Leaves mSection null.
	 */
	public LTESEMMask(boolean state, int domain, int startFreq, int stopFreq, int measureBW, int selectSide, float startLimit, float stopLimit, int fail, int failValue) {
		mState = state;
		mDomain = domain;
		mStartFreq = startFreq;
		mStopFreq = stopFreq;
		mMeasureBW = measureBW;
		mSelectSide = selectSide;
		mStartLimit = startLimit;
		mStopLimit = stopLimit;
		mFail = fail;
		mFailValue = failValue;
	}

	public LTESEMMask(LTESEMMask copy) {
		mSection = copy.mSection;
		mState = copy.mState;
		mDomain = copy.mDomain;
		mStartFreq = copy.mStartFreq;
		mStopFreq = copy.mStopFreq;
		mMeasureBW = copy.mMeasureBW;
		mSelectSide = copy.mSelectSide;
		mStartLimit = copy.mStartLimit;
		mStopLimit = copy.mStopLimit;
		mFail = copy.mFail;
		mFailValue = copy.mFailValue;
	}

	/**
	 * Prints one "name = value" per line with no trailing newline; a null mSection prints as
	 * "null".
	 */
	@Override
	public String toString() {
		String ret = "";

		ret += "mSection = " + mSection		+ "\n";
		ret += "mState = " + mState			+ "\n";
		ret += "mDomain = " + mDomain		+ "\n";
		ret += "mStartFreq = " + mStartFreq	+ "\n";
		ret += "mStopFreq = " + mStopFreq	+ "\n";
		ret += "mMeasureBW = " + mMeasureBW	+ "\n";
		ret += "mSelectSide = " + mSelectSide	+ "\n";
		ret += "mStartLimit = " + mStartLimit	+ "\n";
		ret += "mStopLimit = " + mStopLimit	+ "\n";
		ret += "mFail = " + mFail			+ "\n";
		ret += "mFailValue = " + mFailValue;

		return ret;
	}

	/**
	 * Copies every field except mSection, so the target keeps its own section label.
	 */
	public void CopyMask(LTESEMMask copy) {
		mState = copy.mState;
		mDomain = copy.mDomain;
		mStartFreq = copy.mStartFreq;
		mStopFreq = copy.mStopFreq;
		mMeasureBW = copy.mMeasureBW;
		mSelectSide = copy.mSelectSide;
		mStartLimit = copy.mStartLimit;
		mStopLimit = copy.mStopLimit;
		mFail = copy.mFail;
		mFailValue = copy.mFailValue;
	}

	public static final Parcelable.Creator<LTESEMMask> CREATOR = new Parcelable.Creator<LTESEMMask>() {

		@Override
		public LTESEMMask createFromParcel(Parcel in) {
			LTESEMMask mParams = new LTESEMMask();

			// Any nonzero byte reads as true, while writeToParcel only ever writes 0 or 1.
			mParams.mState = in.readByte() == 0 ? false : true;
			mParams.mDomain = in.readInt();
			mParams.mStartFreq = in.readInt();
			mParams.mStopFreq = in.readInt();
			mParams.mMeasureBW = in.readInt();
			mParams.mSelectSide = in.readInt();
			mParams.mStartLimit = in.readFloat();
			mParams.mStopLimit = in.readFloat();
			mParams.mFail = in.readInt();
			mParams.mFailValue = in.readInt();

			return mParams;
		}

		@Override
		public LTESEMMask[] newArray(int size) {
			return new LTESEMMask[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match createFromParcel field for field.
		dest.writeByte((byte)(mState ? 1 : 0));
		dest.writeInt(mDomain);
		dest.writeInt(mStartFreq);
		dest.writeInt(mStopFreq);
		dest.writeInt(mMeasureBW);
		dest.writeInt(mSelectSide);
		dest.writeFloat(mStartLimit);
		dest.writeFloat(mStopLimit);
		dest.writeInt(mFail);
		dest.writeInt(mFailValue);
	}
}
