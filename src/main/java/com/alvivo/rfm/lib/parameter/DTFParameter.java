/*
 * Holds distance-to-fault measurement settings and computes the distance range and resolution
 * those settings give. resetSettingValues fills the defaults and creates mChannelData, which
 * updateSettingByTechSetting and toString then use, so it must run before them; the constructor
 * only sets the type code. The static getMaxDist and getResloution share one chain of helpers:
 * clamp the distance, pick a frequency step rounded to 100 (chk_df1), pick a point count (chk_m1)
 * and an FFT size (get_Nft), then derive the distance per bin.
 */
package com.alvivo.rfm.lib.parameter;

import java.io.Serializable;

public class DTFParameter extends AbsParam implements Serializable
{
	//-------------------------------------------------------
	// DTF 설정값 
	//-------------------------------------------------------

	public short mDTFtype; // 0 - Open, 1 - Close
	/**
	 * Null until resetSettingValues runs; updateSettingByTechSetting copies into this object
	 * rather than replacing it.
	 */
	public TechSettingChannelData mChannelData; //DTF Channel
	public short mCable;
	public short mRelativeVelocity;
	public short mCableLoss;
	public short mCableLossOnOff;
	public short mTxPower;
	public short mDataCount; // current 0
	public short mDistance; // Meter 0
	
	//User Input
	public float mUserDistance; // FEET 50
	public short mPoint;
	public short mPropVelocity; // 1000
	public short mFilterType; // 0 - Normal, 1 - LowSideLobe 
	public short mCustomCableLoss; // 0
	public int mTech;	//Analyze Mode
	public int mLinkType; //Link Type, 0x00: up, 0x01:down
	
	public int mResolutionDistance; //21484
	public int mResolutionFrequency;

	public DTFParameter()
	{
		mParamType = RFM_PARAM_TYPE_DTF;
	}
	/**
	 * @brief Initialize DTM Parameter
	 */
	public void resetSettingValues()
	{
		// Velocity and loss are looked up from cable 1 and the default center frequency, so mCable
		// and the center frequency must be set before those two lookups.
		mDTFtype = 0;
		
		mChannelData = new TechSettingChannelData();
		
		mChannelData.setCenterFreq(TechSettingParameter.TECH_SETTING_VSWR_MIN_FREQ);
		mChannelData.setSpan(5000000);
		
		mCable = 1;
		mRelativeVelocity = TechSettingParameter.getRelativeVelocity(mCable);
		mCableLoss = TechSettingParameter.getCableLoss(mChannelData.getCenterFreq(), mCable);
		mTxPower = 0;
		
		mResolutionFrequency = 0;
		mResolutionDistance = 21484;
		mDataCount = 0;
		mDistance = 0;
		mUserDistance = 50.0f;
		mPoint = Short.parseShort(TechSettingParameter.TECH_SETTING_VSWR_POINT[0]);
		mFilterType = 0;
		mCableLossOnOff = 0;
		mPropVelocity = 1000;
		mCustomCableLoss = 0;
		
		mTech = 6;
		mLinkType = 0;
	}
	
	/**
	 * Chooses between two defaults by firmware version: the latest firmware gets a user distance
	 * of 50 with mDistance 0, any other gets mDistance 30 with a user distance of 0.
	 */
	public void updateDistance()
	{
		if (SystemMenuParameter.isFwLastVersion())
		{
			mDistance = 0;
			mUserDistance = 50.0f;
		}
		else
		{
			mDistance = 30;
			mUserDistance = 0.0f;
		}
	}
	/**
	 * @brief Update DTM Setting data by TechSetting Parameters 
	 * @param channelData
	 * @param cableType
	 * @param distance
	 * @param lossOnOff
	 * @param relativeVelocity
	 * @param cableLoss
	 */
	public void updateSettingByTechSetting(TechSettingChannelData channelData, short cableType, short distance, short lossOnOff, short relativeVelocity, short cableLoss)
	{
		// Throws NullPointerException if resetSettingValues has not yet created mChannelData;
		// mPoint, mUserDistance and mCustomCableLoss are left as they are.
		this.mChannelData.updateChannelData(channelData);
		this.mCable = cableType;
		this.mRelativeVelocity = relativeVelocity;
		this.mCableLossOnOff = lossOnOff;
		this.mCableLoss = cableLoss;
		this.mDistance = distance;
	}
	/**
	 * @brief Update DTM Settings By Received Messages
	 * @param resolutionDistance
	 */
	public void updateSettingByMessage(int resolutionDistance)
	{
		this.mResolutionDistance = resolutionDistance;
	}
	
	//------------------------------------------------------------
	// 이하 메시지와 관계없는 함수들 일단 추가 해 놓는다.
	//------------------------------------------------------------
	/**
	 * @brief Get max measureable distance
	 * @param propVelocity
	 * @param span
	 * @param Point
	 * @param isUserMode
	 * @return
	 */
	public static double getMaxDist(double propVelocity, double span, int Point, boolean isUserMode, int distance)
	{
		// Worked case with distance 100, propVelocity 1.0, span 5000000 and user mode off: D1
		// becomes 200, df1 750000, m1 8, df1 625000, Nft 512, dD1 0.46875 and Nt 215, so the
		// result is 215 * 0.46875 * 2 = 201.5625.
		int DD_F = 2;
		int D1;
		int m1;
		int Nft;
		int Nt;
		
		double c1 = 3E08 * propVelocity;
		double df1;

		double Ts;
		double dTs;
		double dD1;
		
		double span2;
		
		// The distance is clamped to 15..500 before use, so 600 is treated as 500 and 5 as 15.
		D1 = distance;
		if (D1 > 500)		//DISTANCE_DEFINE_MAX 
			D1 = 500;		//DISTANCE_DEFINE_MAX 
		else if (D1 < 15)	//DISTANCE_DEFINE_MIN		
			D1 = 15;		//DISTANCE_DEFINE_MIN 

		D1 = D1 * DD_F;

		Ts = D1 / c1 * 2;

		df1 = chk_df1(1 / Ts);

		if (span < df1)
			df1 = chk_df1(span);

		// In user mode Point is used unchanged, without the even rounding and the 2..2048 limits
		// that chk_m1 applies.
		if (isUserMode)
		{
			m1 = Point;
		}
		else
		{
			m1 = chk_m1(span / df1);
		}
		
		df1 = chk_df1(span / (double) m1);

		Nft = get_Nft(m1);
		span2 = Nft * df1;

		dTs = 1 / span2;
		dD1 = dTs * c1 / 2;
		
		if (isUserMode)
		{
			// User mode scales by the point count; otherwise it uses the bin count Nt needed to
			// reach D1, capped at Nft/2.
			return (m1 - 0) * dD1 * 2;
		}
		
		Nt = chk_Nt(D1 / dD1 / DD_F, Nft);
		
		return (Nt - 0) * dD1 * 2;
	}
	/**
	 * @brief Get DTM Measure Resolution
	 * @param propVelocity
	 * @param span
	 * @param Point
	 * @param isUserMode
	 * @return
	 */
	public static double getResloution(double propVelocity, double span, int Point, boolean isUserMode, int distance)
	{
		// Runs the same chain as getMaxDist and returns the distance per bin divided by 1000; the
		// inputs traced in getMaxDist give 0.00046875.
		int DD_F = 2;
		int D1;
		int m1;
		int Nft;
		int Nt;
		double c1 = 3E08 * propVelocity;
		double df1;

		double Ts;
		double dTs;
		double dD1;
		
		double span2;
		
		D1 = distance;
		if (D1 > 500)		//DISTANCE_DEFINE_MAX 
			D1 = 500;		//DISTANCE_DEFINE_MAX 
		else if (D1 < 15)	//DISTANCE_DEFINE_MIN		
			D1 = 15;		//DISTANCE_DEFINE_MIN 

		D1 = D1 * DD_F;

		Ts = D1 / c1 * 2;

		df1 = chk_df1(1 / Ts);

		if (span < df1)
			df1 = chk_df1(span);

		if (isUserMode)
		{
			m1 = Point;
		}
		else
		{
			m1 = chk_m1(span / df1);
		}
		
		df1 = chk_df1(span / (double) m1);

		Nft = get_Nft(m1);
		span2 = Nft * df1;

		dTs = 1 / span2;
		dD1 = dTs * c1 / 2;
		
		if (isUserMode)
		{
			return dD1/1000;
		}
		
		Nt = chk_Nt(D1 / dD1 / DD_F, Nft);
		
		return dD1/1000;
	}
	/**
	 * Rounds up to an even count within 2..2048, so 6.67 becomes 7 and then 8, and 3000 becomes
	 * 2048.
	 */
	protected static int chk_m1(double x1)
	{
		int y1;

		y1 = (int) Math.ceil(x1);

		if (y1 % 2 == 1)
			y1++;

		if (y1 < 2)
			y1 = 2;
		else if (y1 > 2048)
			y1 = 2048;

		return y1;
	}
	
	/**
	 * Picks a power of two near twice m1 (near m1 itself once m1 reaches 1024) and keeps it within
	 * 512..8192; m1 of 8 gives 2^5 = 32, which is raised to 512, and m1 of 1500 gives 2^11 = 2048.
	 */
	protected static int get_Nft(int m1)
	{
		int y1;
		int t1;
		double a1;

		if (m1 < 1024)
		{
			a1 = 2.0f;
		}
		else
		{
			a1 = 1.0f;
		}
		t1 = round2(Math.log(a1 * m1) / Math.log(2) + 0.5f);
		
		y1 = 1 << t1;

		if (y1 < 512)
		{
			y1 = 512;
		}
		else if (y1 > 8192)
		{
			y1 = 8192;
		}

		return y1;
	}

	/**
	 * Adds 0.5 and then truncates toward zero, so 2.5 gives 3 but -1.2 gives 0.
	 */
	protected static int round2(double x1)
	{
		int y1;

		y1 = (int) (x1 + 0.5);

		return y1;
	}

	/**
	 * Rounds to the nearest multiple of 100, so 1234 gives 1200 and 750000 stays 750000.
	 */
	protected static double chk_df1(double x1)
	{
		double y1;

		y1 = round2(x1 / 100) * 100;

		return y1;
	}
	
	/**
	 * Takes the ceiling plus one bin, capped at half of Nft; 213.33 with an Nft of 512 gives 215.
	 */
	public static int chk_Nt(double x1, int Nft)
	{
		int y1;

		y1 = (int) (Math.ceil(x1) + 1);

		if (y1 > Nft / 2)
			y1 = Nft / 2;

		return y1;
	}
	
	/**
	 * @brief return information as String
	 */
	@Override
	public String toString()
	{
		// Needs mChannelData to be set, because the center frequency and span lines dereference
		// it.
		String DTFparam = "[DTF Parameter]\n";

		DTFparam += String.format("DTF Type=%s\n",mDTFtype);
		DTFparam += String.format("DTF Center Frequency=%d\n",mChannelData.getCenterFreq());
		DTFparam += String.format("DTF Span=%d\n",mChannelData.getSpan());
		DTFparam += String.format("DTF Cable=%d\n",mCable);
		DTFparam += String.format("DTF Relative Velocity=%d\n",mRelativeVelocity);
		DTFparam += String.format("DTF Cable Loss=%d\n",mCableLoss);
		DTFparam += String.format("DTF Tx Power=%d\n",mTxPower);
		DTFparam += String.format("DTF Distance=%d\n",mDistance);
		DTFparam += String.format("DTF UserDistance=%f\n",mUserDistance);
		DTFparam += String.format("DTF Point=%d\n",mPoint);
		DTFparam += String.format("DTF FilterType=%d\n",mFilterType);
		
		return DTFparam;
	}
}
