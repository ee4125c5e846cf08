/*
 * Holds the settings for one LTE carrier and writes them out in two forms: a raw byte stream
 * through either setByteStream overload, and an Android Parcel through writeToParcel and CREATOR.
 * Every constructor sets parameter type 6. After that, the object gets either init's defaults or a
 * field-by-field copy. The two byte-stream writers emit the same field order and the same size.
 * mCableLoss goes into the parcel but not into the byte stream. The parcel writer and reader must
 * list the fields in the same order.
 */
package com.alvivo.rfm.lib.parameter;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LTECarrierAggregationParameter extends AbsParam implements Parcelable {
	public boolean mIsCarrierSet;
	public float mFrequency;
	public byte mGainMode;
	public short mGain;
	public int mProfile;
	public float mCableLoss;
	public int mAutoPowerBoost;
	public float mPowerBoostPSS;
	public float mPowerBoostSSS;
	public float mPowerBoostPBCH;
	public float mPowerBoostPCFICH;
	public byte mAntennaPort;

	/**
	 * Matches the bytes setByteStream writes: 1 flag + 4 frequency + 1 gain mode + 2 gain + 4
	 * profile + 4 auto boost + 4×4 boosts + 1 antenna port = 33.
	 */
	public static final int PARAM_LENGTH = 33;

	public LTECarrierAggregationParameter() {
		// default constructor.
		mParamType = 6;
		init();
	}

	public LTECarrierAggregationParameter(float frequency) {
		mParamType = 6;
		init();

		mFrequency = frequency;
	}

	public LTECarrierAggregationParameter(LTECarrierAggregationParameter copy) {
		mParamType = 6;
		// Skips init, because copyParam overwrites every field that init would set.
		copyParam(copy);
	}

	/**
	 * Sets only some fields; frequency, gain and the four power boosts are not touched, so on a
	 * new object they stay at 0.
	 */
	public void init() {
		mIsCarrierSet = true;

		mGainMode = 1;
		// profile index 3 = 10MHz
		mProfile = 3;
		mCableLoss = 0;
		mAutoPowerBoost = 1;
		mAntennaPort = 1;
	}

	/**
	 * Copies all twelve fields but not mParamType, which the constructor sets; a null copy throws
	 * NullPointerException.
	 */
	public void copyParam(LTECarrierAggregationParameter copy) {
		mIsCarrierSet = copy.mIsCarrierSet;
		mFrequency = copy.mFrequency;

		mGainMode = copy.mGainMode;
		mGain = copy.mGain;
		mProfile = copy.mProfile;
		mCableLoss = copy.mCableLoss;

		mAutoPowerBoost = copy.mAutoPowerBoost;
		mPowerBoostPSS = copy.mPowerBoostPSS;
		mPowerBoostSSS = copy.mPowerBoostSSS;
		mPowerBoostPBCH = copy.mPowerBoostPBCH;
		mPowerBoostPCFICH = copy.mPowerBoostPCFICH;

		mAntennaPort = copy.mAntennaPort;
	}

	/**
	 * A null stream writes nothing and throws nothing; DataOutputStream writes multi-byte values
	 * high byte first.
	 */
	public void setByteStream(DataOutputStream dataOutStream) throws IOException {
		if (dataOutStream != null) {

			if (mIsCarrierSet) {
				// The flag is written as one byte, 1 or 0, rather than with writeBoolean.
				dataOutStream.write(1);
			} else {
				dataOutStream.write(0);
			}

			dataOutStream.writeFloat(mFrequency);
			// write(int) keeps only the low 8 bits, so the byte value goes out unchanged.
			dataOutStream.write(mGainMode);
			dataOutStream.writeShort(mGain);
			dataOutStream.writeInt(mProfile);

			dataOutStream.writeInt(mAutoPowerBoost);
			dataOutStream.writeFloat(mPowerBoostPSS);
			dataOutStream.writeFloat(mPowerBoostSSS);
			dataOutStream.writeFloat(mPowerBoostPBCH);
			dataOutStream.writeFloat(mPowerBoostPCFICH);

			dataOutStream.writeByte (mAntennaPort);
		}
	}

	/**
	 * Must write the same fields, in the same order, as the DataOutputStream overload, with
	 * RFMasterMessage helpers turning each number into bytes.
	 */
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException {
		if (byteOutStream != null) {

			if (mIsCarrierSet) {
				byteOutStream.write(1);
			} else {
				byteOutStream.write(0);
			}

			byteOutStream.write(RFMasterMessage.float2bytes(mFrequency));
			byteOutStream.write(mGainMode);
			byteOutStream.write(RFMasterMessage.short2bytes(mGain));
			byteOutStream.write(RFMasterMessage.int2bytes(mProfile));

			byteOutStream.write(RFMasterMessage.int2bytes(mAutoPowerBoost));
			byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPSS));
			byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostSSS));
			byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPBCH));
			byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPCFICH));

			byteOutStream.write(mAntennaPort);
		}
	}

	/**
	 * Maps profile indices 0–5 to bandwidth labels; for example, 3 gives "10MHz", which is init's
	 * default, and any other index returns null.
	 */
	public String getProfileText(int profile) {
		String profileText = null;
		switch (profile) {
			case 0:
				profileText = "1.4MHz";
				break;
			case 1:
				profileText = "3MHz";
				break;
			case 2:
				profileText = "5MHz";
				break;
			case 3:
				profileText = "10MHz";
				break;
			case 4:
				profileText = "15MHz";
				break;
			case 5:
				profileText = "20MHz";
				break;
		}
		return profileText;
	}


	/**
	 * Starts from the default constructor, so init runs first, but every field is then overwritten
	 * from the parcel in the same order writeToParcel uses.
	 */
	public static final Parcelable.Creator<LTECarrierAggregationParameter> CREATOR = new Parcelable.Creator<LTECarrierAggregationParameter>() {

		@Override
		public LTECarrierAggregationParameter createFromParcel(Parcel in) {
			LTECarrierAggregationParameter mParams = new LTECarrierAggregationParameter();

			// Only the byte 1 restores true; any other byte gives false.
			mParams.mIsCarrierSet = in.readByte() == 1 ? true : false;
			mParams.mFrequency = in.readFloat();

			mParams.mGainMode = in.readByte();
			// The short gain travels as an int, so it is narrowed back here.
			mParams.mGain = (short) in.readInt();
			mParams.mProfile = in.readInt();
			mParams.mCableLoss = in.readFloat();
			mParams.mAutoPowerBoost = in.readInt();
			mParams.mPowerBoostPSS = in.readFloat();
			mParams.mPowerBoostSSS = in.readFloat();
			mParams.mPowerBoostPBCH = in.readFloat();
			mParams.mPowerBoostPCFICH = in.readFloat();
			mParams.mAntennaPort = in.readByte ();

			return mParams;
		}

		@Override
		public LTECarrierAggregationParameter[] newArray(int size) {
			return new LTECarrierAggregationParameter[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte   ((byte) (mIsCarrierSet ? 1 : 0));
		dest.writeFloat  (mFrequency);
		dest.writeByte   (mGainMode);
		dest.writeInt    (mGain);
		dest.writeInt    (mProfile);
		dest.writeFloat  (mCableLoss);
		dest.writeInt    (mAutoPowerBoost);
		dest.writeFloat  (mPowerBoostPSS);
		dest.writeFloat  (mPowerBoostSSS);
		dest.writeFloat  (mPowerBoostPBCH);
		dest.writeFloat  (mPowerBoostPCFICH);
		dest.writeByte   (mAntennaPort);
	}

}
