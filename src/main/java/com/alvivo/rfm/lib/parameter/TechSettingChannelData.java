/*
 * Holds one channel's display settings (a button index, two strings and three integer measurement
 * values) and moves them between screens or processes as an Android Parcelable. Values come from
 * the defaults, from another instance, or from a TechSettingParameter, where the caller picks the
 * downlink or uplink center frequency. writeToParcel and CREATOR.createFromParcel must handle the
 * six fields in the same order.
 */
package com.alvivo.rfm.lib.parameter;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvivo.rfm.lib.feature.RFMasterConstant;

public class TechSettingChannelData implements Parcelable
{
	private int mButtonIndex;
	private String mTech;
	private String mFANumber;
	private int mCenterFreq;
	private int mIntegrationBW;
	private int mSpan;
	
	/**
	 * Defaults depend on a compile-time feature flag: with dynamic center frequency, the defaults
	 * are 70000, 1000000 and 5000000; otherwise all three are 0. The strings start as "-" rather
	 * than null.
	 */
	public TechSettingChannelData()
	{
		mButtonIndex = 0;
		mTech = "-";
		mFANumber = "-";
		
		if (RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ)
		{
			mCenterFreq = 70000;
			mIntegrationBW = 1000000;
			mSpan = 5000000;
		}
		else
		{
			mCenterFreq = 0;
			mIntegrationBW = 0;
			mSpan = 0;
		}
	}
	
	public TechSettingChannelData(int buttonIndex, String tech, String channelName, int centerFreq, int integerationBandwidth, int span)
	{
		mButtonIndex = buttonIndex;
		mTech = tech;
		mFANumber = channelName;
		mCenterFreq = centerFreq;
		mIntegrationBW = integerationBandwidth;
		mSpan = span;
	}
	
	/**
	 * Copies every field from another instance, so the two objects match but stay separate.
	 * Passing null throws NullPointerException.
	 */
	public void updateChannelData(TechSettingChannelData channel)
	{
		mButtonIndex = channel.mButtonIndex;
		mTech = channel.mTech;
		mFANumber = channel.mFANumber;
		mCenterFreq = channel.mCenterFreq;
		mIntegrationBW = channel.mIntegrationBW;
		mSpan = channel.mSpan;
	}
	
	/**
	 * Only the center frequency depends on the link direction: true takes param.mDLCenterFreq and
	 * false takes param.mULCenterFreq. The other fields are copied the same way in both cases.
	 */
	public void updateChannelData(TechSettingParameter param, boolean isDownlink)
	{
		mButtonIndex = param.mIndex;
		mTech = param.mTech;
		mFANumber = param.mName;
		
		if (isDownlink)
		{
			mCenterFreq = param.mDLCenterFreq;
		}
		else
		{
			mCenterFreq = param.mULCenterFreq;
		}
		mIntegrationBW = param.mIBW;
		mSpan = param.mSpan;
	}
	
	public int getButtonIndex()
	{
		return mButtonIndex;
	}

	public void setButtonIndex(int buttonIndex)
	{
		mButtonIndex = buttonIndex;
	}

	public String getTech()
	{
		return mTech;
	}
	
	public void setTech(String tech)
	{
		mTech = tech;
	}
	
	public String getFANumber()
	{
		return mFANumber;
	}
	
	public void setFANumber(String channelName)
	{
		mFANumber = channelName;
	}
	
	public int getCenterFreq()
	{
		return mCenterFreq;
	}
	
	public void setCenterFreq(int centerFreq)
	{
		mCenterFreq = centerFreq;
	}
	
	public int getIntegrationBandwidth()
	{
		return mIntegrationBW;
	}
	
	public void setIntegrationBandwidth(int integerationBandwidth)
	{
		mIntegrationBW = integerationBandwidth;
	}
	
	public int getSpan()
	{
		return mSpan;
	}
	
	public void setSpan(int span)
	{
		mSpan = span;
	}
	
	public static final Creator<TechSettingChannelData> CREATOR = new Creator<TechSettingChannelData>()
	{
		@Override
		public TechSettingChannelData createFromParcel(Parcel s) 
		{
			// The feature-flag defaults set by this constructor are all overwritten by the reads
			// below.
			TechSettingChannelData channelItem = new TechSettingChannelData();
			// These reads must follow the exact order of writeToParcel (int, two strings, three
			// ints); a mismatch would place values in the wrong fields.
			channelItem.mButtonIndex = s.readInt();
			channelItem.mTech = s.readString();
			channelItem.mFANumber = s.readString();
			channelItem.mCenterFreq = s.readInt();
			channelItem.mIntegrationBW = s.readInt();
			channelItem.mSpan = s.readInt();
			
			return channelItem;
		}

		@Override
		public TechSettingChannelData[] newArray(int size) 
		{
			return new TechSettingChannelData[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any field added here must also be read at the same position in createFromParcel.
		dest.writeInt(mButtonIndex);
		dest.writeString(mTech);
		dest.writeString(mFANumber);
		dest.writeInt(mCenterFreq);
		dest.writeInt(mIntegrationBW);
		dest.writeInt(mSpan);
	}
}
