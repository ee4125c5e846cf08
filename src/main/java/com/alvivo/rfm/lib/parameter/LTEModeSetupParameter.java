/*
 * Holds one LTE analyzer setup: cell and frame parameters, per-view subframe and symbol
 * selections, and the settings for the channel power, OBW, PVT, ACLR, SEM and carrier-aggregation
 * measurements. The constructor, resetSettinValues and the setValues overloads first assign base
 * fields. They then call a chain of default helpers, each of which switches on mStandardProfile,
 * so the profile must be assigned before that chain runs. Six serializers write the state in three
 * layouts (base, FDD, TDD), each once for a ByteArrayOutputStream and once for a DataOutputStream.
 * The two versions of a layout write the same fields in the same order, converting stored span and
 * RBW indices to Hz on the way out.
 */
package com.alvivo.rfm.lib.parameter;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.sem.RFMasterLTESEMFileManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * mParamType is set to 5 in the constructor. Java serialization of an instance also walks the
 * interval list and the offset, mask and carrier-aggregation objects, so those types must be
 * serializable as well for writeObject to succeed.
 */
public class LTEModeSetupParameter extends AbsParam implements Serializable
{
	/**
	 * Number of channel power intervals the constructor creates. The list itself is public, so the
	 * serializers emit one record for each entry it holds at write time, whatever that count is.
	 */
	private static final int CHANNEL_POWER_INTERVAL_EDIT_MAX = 10;

	/**
	 * Bit n of each constant marks subframe n, the same layout that getAvailableSubframeBitmap
	 * uses for whole configurations.
	 */
	public static final int CONSTELLATION_SUBFRAME_00 = 1; 
	public static final int CONSTELLATION_SUBFRAME_01 = 1<<1; 
	public static final int CONSTELLATION_SUBFRAME_02 = 1<<2; 
	public static final int CONSTELLATION_SUBFRAME_03 = 1<<3; 
	public static final int CONSTELLATION_SUBFRAME_04 = 1<<4; 
	public static final int CONSTELLATION_SUBFRAME_05 = 1<<5; 
	public static final int CONSTELLATION_SUBFRAME_06 = 1<<6; 
	public static final int CONSTELLATION_SUBFRAME_07 = 1<<7; 
	public static final int CONSTELLATION_SUBFRAME_08 = 1<<8; 
	public static final int CONSTELLATION_SUBFRAME_09 = 1<<9;
	
	/**
	 * Index 0 through 5 that selects the channel bandwidth: getChannelBW labels it 1.4MHz to
	 * 20MHz, and getSystemBW maps it to 6 to 100. Every default helper switches on this field, and
	 * a value outside 0 to 5 leaves the fields those helpers set unchanged.
	 */
	public int mStandardProfile;
	/**
	 * Written first, as a float, in every layout. The constructor sets it to 70 only when
	 * FEATURE_DYNAMIC_CENTER_FREQ is on; otherwise it stays at the float default of 0.
	 */
	public float mFrequency;
	public int mIQInverse;
	public int mSpecVersion;
	/**
	 * Code 0 to 3 that getNgValue turns into the multiplier for getMaxPHICHGroupIndex.
	 */
	public int mNg;
	public int mRARnti;
	public int mCRnti;
	public int mTPCRnti;
	public int mPHICHGroupIdx;
	public int mPHICHOthoSeqIdx;
	public int mTransMode;
	/**
	 * Written with the short encoders, unlike the int fields around them, so their width in the
	 * stream differs.
	 */
	public short mCellSearchMode;
	public short mCellSearchValue;
	
	public int mPowerAllocation;
	public int mPA;
	public int mPB;
	
	/**
	 * Written only by the FDD and TDD layouts. In the third setValues overload the old index is
	 * compared with the new one to decide whether subframe selections survive the change.
	 */
	public int mFrameStructureULDLConfigIdx;
	public int mFrameStructureSpecialSubframeIdx;
	public int mVersion;
	
	/**
	 * Written only by the FDD and TDD layouts, directly after the frame structure fields.
	 */
	public int mDetecteMethod;
	public int mMIMOTransmissionMode;
	public int mMIMOTimeAlignment;
	public int mMIMOMeausurePath;
            
	/**
	 * Written only by the FDD and TDD layouts: the auto flag as an int, then the six boosts as
	 * floats in this declared order.
	 */
	public int mAutoPowerBoost;
	public float mPowerBoostPSS;
	public float mPowerBoostSSS;
	public float mPowerBoostPBCH;
	public float mPowerBoostPCFICH;
	public float mPowerBoostPHICH;
	public float mPowerBoostPDCCH;
	
	public double mCableLoss;

	public float mConstScale;
	

	/**
	 * Indices into mSpanItems and mRBWItems, not frequencies. The serializers convert them to Hz
	 * with getCurrentSpanHzValueByIndex and getCurrentRBWHzValueByIndex.
	 */
	public int mChannelPowerSpan;
	public int mChannelPowerRBW;
	
	/**
	 * Labels aligned index by index with getCurrentSpanValueByIndex, so index 3 shows "15 MHz" and
	 * is sent as 15,000,000 Hz.
	 */
	private String[] mSpanItems = { "2 MHz", "4.5 MHz", "7.5 MHz", "15 MHz", "22.5 MHz", "30 MHz", "50 MHz", "100 MHz" };
	/**
	 * Labels aligned index by index with getCurrentRBWValueByIndex, which returns kHz; index 2 is
	 * "100 kHz" and is sent as 100,000 Hz.
	 */
	private String[] mRBWItems = { "30 kHz", "50 kHz", "100 kHz", "300 kHz", "1 MHz" };

	/**
	 * Each entry becomes four ints in every layout: on flag, start time, duration, and measure
	 * bandwidth times 1000.
	 */
	public ArrayList<LTEChannelPowerInterval> mChannelPowerIntervals = new ArrayList<LTEChannelPowerInterval>();
	
	/**
	 * Written raw after the interval records, with the state first and then the interval.
	 */
	public int mChannelPowerDispInterval;
	public int mChannelPowerDispIntervalState;

	/**
	 * Subframe and symbol selections for the individual views. mConstSubFrm, mPowerSpecSubframe
	 * and mErrVectorSubFrm are the three that the version 4 branch of setValues clears when a
	 * UL/DL configuration change makes them unavailable.
	 */
	public int mConstSubFrm;
	
	public int mPowerSpecSubframe;
	public int mPowerSpecSym;
	
	public int mRecvIQSym;
	
	public int mMapInfoSubFrm;
	
	public int mErrVectorSubFrm;
	public int mErrVectorSym;
	
	public int mSpecFlatSubFrm;
	
	public int mMQSSubFrm;
	
	/**
	 * Indices into mSpanItems and mRBWItems, converted to Hz only when written.
	 */
	public int mOBWSpan;
	public int mOBWRBW;

	/**
	 * Written as a float directly after the OBW RBW; the constructor assigns the same 99.9 again.
	 */
	public float mOBWPower = 99.9F;
	
	public int mOBWTargetSubframe; 
	
	/**
	 * Fixed defaults from setPVTDefault, independent of the profile. Every setValues call and
	 * every reset restores them.
	 */
	public int mPVTGateNumber;
	public int mPVTGateDelay;
	public int mPVTGateLength;
	public int mPVTGateDelta;
	
	/**
	 * Indices into mSpanItems and mRBWItems; for example profile 3 gives span index 6, which is
	 * sent as 50,000,000 Hz.
	 */
	public int mACLRSpan;
	public int mACLRRBW;
	
	public int mACLRCarrierSpacing;
	public int mACLRCarrierIntegBW;
	
	/**
	 * Written just before the offset records. The serializers still write all five entries of
	 * mACLROffsets, whatever this count says.
	 */
	public int mACLRNumberOfOffset;
	/**
	 * Every slot must be non-null before any serializer runs, because each one dereferences all
	 * five; setACLRDefault fills them.
	 */
	public LTEACLROffset[] mACLROffsets = new LTEACLROffset[5];
	
	public int mACLRSelectedOffset;
	/**
	 * Equals the length of mACLROffsets; nothing in this class ties the two together, so a change
	 * must touch both.
	 */
	public static final int ACLR_OFFSET_VALUES_MAX_COUNT = 5;
	public final static int SEM_MAX_SPAN = 60000000;
	/**
	 * The overlap is written multiplied by 25, so a stored step of 2 goes out as 50.
	 */
	public int mSEMMeasureInterval;
	public int mSEMFFTOverlap;
	/**
	 * mRefCHSpan is an index 0 to 5, copied from the profile, that picks which table
	 * setDefaultMask uses. Both fields are written raw, as indices and not as Hz.
	 */
	public int mRefCHSpan;
	public int mRefCHRBW;
	
	public int mSelectedDomain;
	public int mSelectedDomainLimit;
	
	/**
	 * Six masks; every serializer writes all six, including disabled ones.
	 */
	public LTESEMMask[] mSemMasks = new LTESEMMask[6];
	
	/**
	 * Codes written to the stream: ON and OFF for each mask's state, and NONE, BOTH, POSITIVE and
	 * NEGATIVE from convertSelectSide for its side. These fields are not final, so reassigning any
	 * of them changes the bytes sent.
	 */
	private static int ON = 0;
	private static int OFF = 1;
	
	private static int NONE = 2;
	private static int BOTH = 3;
	
	private static int POSITIVE = 4;
	private static int NEGATIVE = 5;
	
	/**
	 * Labels aligned index by index with getCurrentSEMSpanValueByIndex and getSEMRefCHSpan.
	 */
	private String[] mSEMSpanItems = { "1.4 MHz" , "3 MHz", "5 MHz", "10 MHz", "15 MHz", "20 MHz" };
	


	public int mSEMTargetSubframe;
	
	/**
	 * Always three entries. Only the FDD and TDD layouts write them, and only when
	 * FEATURE_SUPPORT_LTE_CA is on; each entry writes itself, and mCASubframe and mCAMeasureIndex
	 * follow.
	 */
	public LTECarrierAggregationParameter[] mCarrierAggregationParams;
	
	public int mCASubframe;
	public int mCAMeasureIndex;
	
	public double mSpectrumFreqUnit;
	
	
	/**
	 * mAtten is appended by the base and FDD layouts only when FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN
	 * is on; the TDD layout never writes it.
	 */
	public short mGain;
	public short mAtten;
	
	public short mGainMode;
	


    
	/**
	 * Builds a complete default setup. Each helper call below reads mStandardProfile, and
	 * loadChannelPowerIntervals must run exactly once here because it appends to the list rather
	 * than replacing it.
	 */
	public LTEModeSetupParameter()
	{
		mParamType = 5;

		// Must be assigned before the helpers below, since each of them switches on it. With 3,
		// channel power span index 3 and RBW index 2 result.
		mStandardProfile = 3;
		if(RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ) mFrequency = 70F;
		
		mIQInverse = 0;
		mSpecVersion = 0;
		mNg = 0;
		
		mRARnti = 0x1;
		mCRnti = 0xA;
		mTPCRnti = 0xFFF3;
		
		mPHICHGroupIdx = 0;
		
		mPHICHOthoSeqIdx = 0;
		mTransMode = 1;
		
		mCellSearchMode = 1;
		mCellSearchValue = 0;

		mPowerAllocation = 0;
		mPA = 4;
		mPB = 0x0;

		mFrameStructureULDLConfigIdx = 0x1;
		mFrameStructureSpecialSubframeIdx = 0x0;
		mVersion = 0x0;
		
		mDetecteMethod = 0;
		mMIMOTransmissionMode = 0;
		mMIMOTimeAlignment = 0;
		mMIMOMeausurePath = 0;

		mAutoPowerBoost = 1;
		mPowerBoostPSS = 0F;
		mPowerBoostSSS = 0F;
		mPowerBoostPBCH = 0F;
		mPowerBoostPCFICH = 0F;
		mPowerBoostPHICH = 0F;
		mPowerBoostPDCCH = 0F;
		
		mConstScale = 0.5F;
		
		// Derived settings follow the profile just set: channel power span index 3, RBW index 2,
		// OBW span index 3 and OBW RBW index 0.
		setChannelPowerSpan();
		setChannelPowerRBW();
		setOBWSpan();
		setOBWRBW(); 
		
		mOBWPower = 99.9F;
		
		mOBWTargetSubframe = 0;
		
		// setSEMDefault copies the profile into mRefCHSpan before building the masks, so it must
		// also come after the profile assignment.
		setPVTDefault();
		setACLRDefault();
		setSEMDefault();
		
		// Runs after the profile is final, because each interval takes its measure bandwidth from
		// it: 9000 for profile 3.
		loadChannelPowerIntervals();
		
		// Version 6 starts the three carrier entries at three separate frequencies; every other
		// version starts all three at 70.
		if(RFMasterConstant.RFMASTER_VERSION==6)
		{
			mCarrierAggregationParams = new LTECarrierAggregationParameter[]{
			new LTECarrierAggregationParameter(889.0F), 
			new LTECarrierAggregationParameter(2115.0F), 
			new LTECarrierAggregationParameter(2650.0F)};
		}
		else
		{
			mCarrierAggregationParams = new LTECarrierAggregationParameter[]{
					new LTECarrierAggregationParameter(70.0F), 
					new LTECarrierAggregationParameter(70.0F), 
					new LTECarrierAggregationParameter(70.0F)};
		}
	}
	

	/**
	 * Appends ten intervals. Their start times are 0, 1000, ..., 9000, each lasts 1000, and all
	 * are on. The list is not cleared first, and setValues and resetSettinValues do not rebuild
	 * it, so the measure bandwidth keeps the value derived from the profile at construction.
	 */
	private void loadChannelPowerIntervals()
	{
		for (int i = 0; i < CHANNEL_POWER_INTERVAL_EDIT_MAX; i++)
		{
			LTEChannelPowerInterval interval = new LTEChannelPowerInterval();
			interval.mIsOnOff = true;
			interval.mStartTime = i * 1000;
			interval.mDuration = 1000;
			interval.mMeasuerBW = getChannelPowerMeasureInterval();
			mChannelPowerIntervals.add(interval);
		}
	}
	
	/**
	 * Profile n selects span index n. For example, profile 3 gives index 3, shown as "15 MHz" and
	 * written as 15,000,000 Hz. Profiles outside 0 to 5 leave the field unchanged.
	 */
	private void setChannelPowerSpan()
	{
		switch(mStandardProfile)
		{
		case 0:
			mChannelPowerSpan = 0;
			break;
		case 1:
			mChannelPowerSpan = 1;
			break;
		case 2:
			mChannelPowerSpan = 2;
			break;
		case 3:
			mChannelPowerSpan = 3;
			break;
		case 4:
			mChannelPowerSpan = 4;
			break;
		case 5:
			mChannelPowerSpan = 5;
			break;
		}
	}
	
	/**
	 * Profiles 0 and 1 map to index 0 (30 kHz), profile 2 to index 1 (50 kHz) and profiles 3 to 5
	 * to index 2 (100 kHz). Other profiles leave the field unchanged.
	 */
	private void setChannelPowerRBW()
	{
		switch(mStandardProfile)
		{
		case 0:
			mChannelPowerRBW = 0;
			break;
		case 1:
			mChannelPowerRBW = 0;
			break;
		case 2:
			mChannelPowerRBW = 1;
			break;
		case 3:
			mChannelPowerRBW = 2;
			break;
		case 4:
			mChannelPowerRBW = 2;
			break;
		case 5:
			mChannelPowerRBW = 2;
			break;
		}
	}
	
	/**
	 * Returns the per-interval bandwidth, which the serializers multiply by 1000. Profile 3 gives
	 * 9000, sent as 9,000,000, the same figure getACLRCarrierIntergrationBW returns for that
	 * profile. Unlisted profiles get 9000.
	 */
	private int getChannelPowerMeasureInterval()
	{
	    int intervalMeaBW = 9000;
	    switch( mStandardProfile )
	    {
	    case 0:
	    	intervalMeaBW = 1080;
	        break;
	    case 1:
	    	intervalMeaBW = 2700;
	        break;
	    case 2:
	    	intervalMeaBW = 4500;
	        break;
	    case 3:
	    	intervalMeaBW = 9000;
	        break;
	    case 4:
	    	intervalMeaBW = 13500;
	        break;
	    case 5:
	    	intervalMeaBW = 18000;
	        break;
	    }

	    return intervalMeaBW;
	}
	
	/**
	 * Profiles 0 to 2 share span index 2 (7.5 MHz); profiles 3 to 5 use index 3 to 5. Other
	 * profiles leave the field unchanged.
	 */
	private void setOBWSpan()
	{
		switch(mStandardProfile)
		{
		case 0:
			mOBWSpan = 2;
			break;
		case 1:
			mOBWSpan = 2;
			break;
		case 2:
			mOBWSpan = 2;
			break;
		case 3:
			mOBWSpan = 3;
			break;
		case 4:
			mOBWSpan = 4;
			break;
		case 5:
			mOBWSpan = 5;
			break;
		}
	}
	
	/**
	 * Every listed profile gets index 0, which is 30 kHz, sent as 30,000 Hz. Other profiles leave
	 * the field unchanged.
	 */
	private void setOBWRBW()
	{
		switch(mStandardProfile)
		{
		case 0:
			mOBWRBW = 0;
			break;
		case 1:
			mOBWRBW = 0;
			break;
		case 2:
			mOBWRBW = 0;
			break;
		case 3:
			mOBWRBW = 0;
			break;
		case 4:
			mOBWRBW = 0;
			break;
		case 5:
			mOBWRBW = 0;
			break;
		}
	}
	
	private void setPVTDefault()
	{
		mPVTGateNumber = 10;
		mPVTGateDelay = 20;
		mPVTGateLength = 960;
		mPVTGateDelta = 1000;
	}
	
	/**
	 * Sets span and RBW, the carrier integration bandwidth and two active offsets, then rebuilds
	 * all five offset objects. Because the offsets are new instances each time, references taken
	 * to the old ones no longer affect what is serialized.
	 */
	private void setACLRDefault()
	{
		setACLRSpan();
		setACLRRBW();
		
		mACLRCarrierSpacing = 0;
		
		// Profile 3 gives 9,000,000 here.
		mACLRCarrierIntegBW = getACLRCarrierIntergrationBW();
		
		mACLRNumberOfOffset = 2;
		mACLRSelectedOffset = 0;
		// Fills every slot, which the serializers rely on when they dereference all five entries.
		int i=0;
		for(i=0 ; i<mACLROffsets.length ; i++)
		{
			mACLROffsets[i] = makeDefaultOffset(i);
		}
	}
	
	/**
	 * Resets the SEM settings from the profile. mRefCHSpan is copied before the mask loop because
	 * setDefaultMask switches on it. Every mask is replaced by a new object, and its section name
	 * is taken from RFMasterLTESEMFileManager.NAMES by index, so that array needs at least six
	 * entries.
	 */
	private void setSEMDefault()
	{
		mSEMMeasureInterval = 1000;
		mSEMFFTOverlap = 0;
		
		mRefCHSpan = mStandardProfile;	
		// getSEMRefCHMeasureRBW reads mStandardProfile, not mRefCHSpan, though here the two are
		// equal.
		mRefCHRBW = getSEMRefCHMeasureRBW();
		
		mSelectedDomain = 0;
		mSelectedDomainLimit = 0;
		mSelectedDomain = 0;
		
		for( int i = 0; i < mSemMasks.length ; i++ )
		{
			mSemMasks[i] = new LTESEMMask();
			setDefaultMask(mSemMasks[i], i);
			mSemMasks[i].mSection = RFMasterLTESEMFileManager.NAMES[i];
		}
		mSEMTargetSubframe = 0;
	}
	
	/**
	 * Fills one mask from three tables. Span 0 has one table, span 1 another, and spans 2 to 5
	 * share a third. In each table masks 0 to 2 are enabled and masks 3 to 5 are disabled with
	 * equal start and stop. Example: span 3, index 1 gives 5,050,000 to 10,050,000 with a limit of
	 * -12.5 at both ends. A span outside 0 to 5 sets no frequencies or limits, but the measure
	 * bandwidth and side below are still set.
	 */
	private void setDefaultMask(LTESEMMask mask, int index)
	{
		switch( mRefCHSpan )
		{
		case 0:
			switch( index )
			{
			case 0:
				mask.mState = true;
				mask.mDomain = 0;
				mask.mStartFreq = 50000;
				mask.mStopFreq = 1450000;
				mask.mStartLimit = (float) 0.5;
				mask.mStopLimit = (float) -9.5;
				break;
			case 1:
				mask.mState = true;
				mask.mDomain = 1;
				mask.mStartFreq = 1450000;
				mask.mStopFreq = 2850000;
				mask.mStartLimit = (float) -9.5;
				mask.mStopLimit = (float) -9.5;
				break;
			case 2:
				mask.mState = true;
				mask.mDomain = 2;
				mask.mStartFreq = 3300000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			case 3:
				mask.mState = false;
				mask.mDomain = 3;
				mask.mStartFreq = 15000000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			case 4:
				mask.mState = false;
				mask.mDomain = 4;
				mask.mStartFreq = 15000000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			case 5:
				mask.mState = false;
				mask.mDomain = 5;
				mask.mStartFreq = 15000000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			}
			break;
		case 1:
			switch( index )
			{
			case 0:
				mask.mState = true;
				mask.mDomain = 0;
				mask.mStartFreq = 50000;
				mask.mStopFreq = 3050000;
				mask.mStartLimit = (float) -3.5;
				mask.mStopLimit = (float) -13.5;
				break;
			case 1:
				mask.mState = true;
				mask.mDomain = 1;
				mask.mStartFreq = 3050000;
				mask.mStopFreq = 6050000;
				mask.mStartLimit = (float) -13.5;
				mask.mStopLimit = (float) -13.5;
				break;
			case 2:
				mask.mState = true;
				mask.mDomain = 2;
				mask.mStartFreq = 6500000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			case 3:
				mask.mState = false;
				mask.mDomain = 3;
				mask.mStartFreq = 15000000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			case 4:
				mask.mState = false;
				mask.mDomain = 4;
				mask.mStartFreq = 15000000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			case 5:
				mask.mState = false;
				mask.mDomain = 5;
				mask.mStartFreq = 15000000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			}
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			switch( index )
			{
			case 0:
				mask.mState = true;
				mask.mDomain = 0;
				mask.mStartFreq = 50000;
				mask.mStopFreq = 5050000;
				mask.mStartLimit = (float) -5.5;
				mask.mStopLimit = (float) -12.5;
				break;
			case 1:
				mask.mState = true;
				mask.mDomain = 1;
				mask.mStartFreq = 5050000;
				mask.mStopFreq = 10050000;
				mask.mStartLimit = (float) -12.5;
				mask.mStopLimit = (float) -12.5;
				break;
			case 2:
				mask.mState = true;
				mask.mDomain = 2;
				mask.mStartFreq = 10500000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			case 3:
				mask.mState = false;
				mask.mDomain = 3;
				mask.mStartFreq = 15000000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			case 4:
				mask.mState = false;
				mask.mDomain = 4;
				mask.mStartFreq = 15000000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			case 5:
				mask.mState = false;
				mask.mDomain = 5;
				mask.mStartFreq = 15000000;
				mask.mStopFreq = 15000000;
				mask.mStartLimit = (float) -15;
				mask.mStopLimit = (float) -15;
				break;
			}
			break;
		}
		
		// The measure bandwidth depends only on the mask index: 100,000 for masks 0 to 2 and
		// 1,000,000 for masks 3 to 5, whatever the span.
		switch( index )
		{
		case 0:
		case 1:
		case 2:
			mask.mMeasureBW = 100000;
			break;
		case 3:
		case 4:
		case 5:
			mask.mMeasureBW = 1000000;
			break;
		}
		
		// Side 1 becomes BOTH when convertSelectSide encodes an enabled mask.
		mask.mSelectSide = 1;
	}
	
	/**
	 * Maps a SEM span index to Hz; index 3 gives 10,000,000. Any index outside 0 to 5 returns
	 * 1,400,000. Index 0 to 5 gives the same figures as the first ACLR offset spacing for the
	 * matching profile.
	 */
	public int getSEMRefCHSpan( int index )
	{
		int ret = 1400000;
		switch( index )
		{
		case 0:
			ret = 1400000;
			break;
		case 1:
			ret = 3000000;
			break;
		case 2:
			ret = 5000000;
			break;
		case 3:
			ret = 10000000;
			break;
		case 4:
			ret = 15000000;
			break;
		case 5:
			ret = 20000000;
			break;
		}
		return ret; 
	}
	
	/**
	 * Same table in MHz as a float: index 4 gives 15, and an unmatched index gives 1.4.
	 */
	public float getSEMRefCHSpanByIndex( int index )
	{
		float ret = (float) 1.4;
		switch( index )
		{
		case 0:
			ret = (float) 1.4;
			break;
		case 1:
			ret = 3;
			break;
		case 2:
			ret = 5;
			break;
		case 3:
			ret = 10;
			break;
		case 4:
			ret = 15;
			break;
		case 5:
			ret = 20;
			break;
		}
		return ret;
	}
	
	/**
	 * Reads mStandardProfile rather than taking an index. Profiles 0 and 1 give 0, profile 2 gives
	 * 1, and profiles 3 to 5 or any unlisted profile give 2. The result is written raw as
	 * mRefCHRBW.
	 */
	public int getSEMRefCHMeasureRBW()
	{
		int RBW = 2;
		switch(mStandardProfile)
		{
		case 0:
			RBW = 0;
			break;
		case 1:
			RBW = 0;
			break;
		case 2:
			RBW = 1;
			break;
		case 3:
		case 4:
		case 5:
			RBW = 2;
			break;
		}
		return RBW;
	}
	
	/**
	 * Public, but it reads mStandardProfile, so call it only after the profile is set. Profile 3
	 * gives span index 6 (50 MHz, 50,000,000 Hz); profiles 4 and 5 share index 7 (100 MHz). Other
	 * profiles leave the field unchanged.
	 */
	public void setACLRSpan()
	{
		switch(mStandardProfile)
		{
		case 0:
			mACLRSpan = 2;
			break;
		case 1:
			mACLRSpan = 3;
			break;
		case 2:
			mACLRSpan = 5;
			break;
		case 3:
			mACLRSpan = 6;
			break;
		case 4:
			mACLRSpan = 7;
			break;
		case 5:
			mACLRSpan = 7;
			break;
		}
	}

	/**
	 * Profiles 0 and 1 get RBW index 1 (50 kHz); profiles 2 to 5 get index 2 (100 kHz). Other
	 * profiles leave the field unchanged.
	 */
	public void setACLRRBW()
	{
		switch(mStandardProfile)
		{
		case 0:
			mACLRRBW = 1;
			break;
		case 1:
			mACLRRBW = 1;
			break;
		case 2:
			mACLRRBW = 2;
			break;
		case 3:
		case 4:
		case 5:
			mACLRRBW = 2;
			break;
		}
	}
	
	/**
	 * Returns the carrier integration bandwidth in Hz, for example 4,500,000 for profile 2. An
	 * unlisted profile falls back to 9000.
	 */
	private int getACLRCarrierIntergrationBW()
	{
	    int integBW = 9000;
	    switch( mStandardProfile )
	    {
	    case 0:
	    	integBW = 1080000;
	        break;
	    case 1:
	    	integBW = 2700000;
	        break;
	    case 2:
	    	integBW = 4500000;
	        break;
	    case 3:
	    	integBW = 9000000;
	        break;
	    case 4:
	    	integBW = 13500000;
	        break;
	    case 5:
	    	integBW = 18000000;
	        break;
	    }

	    return integBW;
	}
	
	/**
	 * Only the spacing depends on the offset index. Integration bandwidth, fail source and both
	 * limits depend only on the profile, so all five default offsets share them.
	 */
	private LTEACLROffset makeDefaultOffset(int index)
	{
		LTEACLROffset offset = new LTEACLROffset();
		
		offset.mACLROffsetSpacing = getACLROffsetSpacing( index );
		offset.mACLROffsetIntegBW = getACLRIntegBW();
		offset.mACLROffsetFailSource = getACLRFailSource();
		offset.mACLROffsetAbsLimit = getACLRAbsLimit(); 
		offset.mACLROffsetRelLimit = getACLRRelLimit();
		
		return offset;
	}
	
	/**
	 * Index 0 is one channel width and index 1 is two: profile 2 gives 5,000,000 and 10,000,000.
	 * Indices 2 to 4, and unlisted profiles, get 0.
	 */
	private int getACLROffsetSpacing(int index)
	{
		int offsetSpacing = 0;
		switch(index)
		{
		case 0:
			switch(mStandardProfile)
			{
			case 0:
				offsetSpacing = 1400000;
				break;
			case 1:
				offsetSpacing = 3000000;
				break;
			case 2:
				offsetSpacing = 5000000;
				break;
			case 3:
				offsetSpacing = 10000000;
				break;
			case 4:
				offsetSpacing = 15000000;
				break;
			case 5:
				offsetSpacing = 20000000;
				break;
			}
			break;
		case 1:
			switch(mStandardProfile)
			{
			case 0:
				offsetSpacing = 2800000;
				break;
			case 1:
				offsetSpacing = 6000000;
				break;
			case 2:
				offsetSpacing = 10000000;
				break;
			case 3:
				offsetSpacing = 20000000;
				break;
			case 4:
				offsetSpacing = 30000000;
				break;
			case 5:
				offsetSpacing = 40000000;
				break;
			}
			break;
		}
		return offsetSpacing;
	}
	
	/**
	 * Same Hz table as getACLRCarrierIntergrationBW, for example 13,500,000 for profile 4. An
	 * unlisted profile falls back to 30.
	 */
	private int getACLRIntegBW()
	{
		int ingetBW = 30;
		switch( mStandardProfile )
	    {
	    case 0:
	    	ingetBW = 1080000;
	        break;
	    case 1:
	    	ingetBW = 2700000;
	        break;
	    case 2:
	    	ingetBW = 4500000;
	        break;
	    case 3:
	    	ingetBW = 9000000;
	        break;
	    case 4:
	    	ingetBW = 13500000;
	        break;
	    case 5:
	    	ingetBW = 18000000;
	        break;
	    }

	    return ingetBW;
	}
	
	/**
	 * Returns 2 for every profile, listed or not.
	 */
	private int getACLRFailSource()
	{
		int failSource = 2;
		switch( mStandardProfile )
	    {
	    case 0:
	    case 1:
	    case 2:
	    case 3:
	    case 4:
	    case 5:
	    	failSource = 2;
	    	break;
	    }
		return failSource;
	}
	
	/**
	 * Profile-dependent absolute limit, for example -8.45 for profile 2. An unlisted profile falls
	 * back to the profile 3 value of -5.45.
	 */
	private float getACLRAbsLimit()
	{
		float absLimit = (float) -5.45;
		switch( mStandardProfile )
	    {
	    case 0:
	    	absLimit = (float) -14.61;
	        break;
	    case 1:
	    	absLimit = (float) -10.66;
	        break;
	    case 2:
	    	absLimit = (float) -8.45;
	        break;
	    case 3:
	    	absLimit = (float) -5.45;
	        break;
	    case 4:
	    	absLimit = (float) -3.69;
	        break;
	    case 5:
	    	absLimit = (float) -2.44;
	        break;
	    }

	    return absLimit;
	}
	
	/**
	 * Returns -44.2 for every profile, listed or not.
	 */
	private float getACLRRelLimit()
	{
		float relLimit = -44.2F;
		switch( mStandardProfile )
	    {
	    case 0:
	    case 1:
	    case 2:
	    case 3:
	    case 4:
	    case 5:
	    	relLimit = -44.2F;
	        break;
	    }

	    return relLimit;
	}
	
	
	/**
	 * These setters store the value without any range check. The serializers write it as is, so
	 * callers must pass indices the receiver accepts.
	 */
	public void setConstelParam(int param)
	{
		this.mConstSubFrm = param;
	}

	public void setPowerSpecParam(int param)
	{
		this.mPowerSpecSym = param;
	}
	
	public void setRecvIQParam(int param)
	{
		this.mRecvIQSym = param;
	}
	
	public void setMapInfoParam(int param)
	{
		this.mMapInfoSubFrm = param;
	}
	
	/**
	 * Sets the error vector subframe and symbol together, keeping the pair consistent.
	 */
	public void setErrVectorParam(int subFrm, int sym)
	{
		this.mErrVectorSubFrm = subFrm;
		this.mErrVectorSym = sym;
	}
	
	public void setSpecFlatParam(int param)
	{
		mSpecFlatSubFrm = param;
	}
	
	public void setMQSParam(int param)
	{
		mMQSSubFrm = param;
	}
	
	
	public void setPHICHGroupIndex()
	{
	}
	
	/**
	 * Divides the system bandwidth by 8 in integer arithmetic before widening, so the ceil only
	 * acts on the Ng multiplier. Example: profile 3 with mNg 2 gives 50/8 = 6, times 1, so 6.
	 * Profile 0 gives 6/8 = 0, so the result is 0 for any Ng.
	 */
	public int getMaxPHICHGroupIndex()
	{
		return (int)Math.ceil((double)getNgValue() * (double)(getSystemBW()/8));
	}
	
	/**
	 * Maps the profile to 6, 15, 25, 50, 75 or 100; an unlisted profile gives 0, which makes
	 * getMaxPHICHGroupIndex return 0.
	 */
	private int getSystemBW()
	{
		int ret = 0;
		switch( mStandardProfile )
		{
		case 0:
			ret = 6;
			break;
		case 1:
			ret = 15;
			break;
		case 2:
			ret = 25;
			break;
		case 3:
			ret = 50;
			break;
		case 4:
			ret = 75;
			break;
		case 5:
			ret = 100;
			break;
		}
		
		return ret;
	}
	
	/**
	 * Uses its argument, not mStandardProfile, so callers can label any profile. An unmatched
	 * value returns "1.4MHz".
	 */
	public String getChannelBW( int profile )
	{
		String bw = "1.4MHz";
		switch( profile )
		{
		case 0:
			bw = "1.4MHz";
			break;
		case 1:
			bw = "3MHz";
			break;
		case 2:
			bw = "5MHz";
			break;
		case 3:
			bw = "10MHz";
			break;
		case 4:
			bw = "15MHz";
			break;
		case 5:
			bw = "20MHz";
			break;
		}
		
		return bw;
	}
	
	/**
	 * Codes 0 and 1 both give 0, code 2 gives 1, code 3 gives 2, and any other code gives 0.
	 */
	private float getNgValue()
	{
		float ret = 0; 
		switch( mNg )
		{
		case 0x0:
			ret = 0;
			break;
		case 0x1:
			ret = 0;
			break;
		case 0x2:
			ret = 1;
			break;
		case 0x3:
			ret = 2;
			break;
		}
		
		return ret;
	}
	
	/**
	 * Assigns the cell parameters, then reruns every default helper, so OBW, PVT, ACLR and SEM
	 * settings are rebuilt from the new profile and earlier edits to them are discarded.
	 * Frequency, gain, frame structure, power boosts and the channel power intervals are left as
	 * they were.
	 */
	public void setValues( int standardProfile, int IQInverse, int specVersion, int ng, int raRnti, int cRnti, int tpcRnti, int phichOthoSeqIndex, int transMode, short cellSearchMode, short cellSearchValue, int powerAlloc, int pa, int pb )
	{
		if( this.mStandardProfile != standardProfile )
		{
			setChannelPowerSpan();
			setChannelPowerRBW();
		}
		
		this.mStandardProfile = standardProfile;
		this.mIQInverse = IQInverse;
		this.mSpecVersion = specVersion;
		this.mNg = ng;
		this.mRARnti = raRnti;
		this.mCRnti = 10;
		this.mTPCRnti = 65523;
		// This overload stores 0 for the group index; the wider overload takes it from an
		// argument.
		this.mPHICHGroupIdx = 0;
		this.mPHICHOthoSeqIdx = phichOthoSeqIndex;
		this.mTransMode = transMode;
		this.mCellSearchMode = cellSearchMode;
		mCellSearchValue = cellSearchValue;
		this.mPowerAllocation = powerAlloc;
		this.mPA = pa;
		this.mPB = pb;

		setPHICHGroupIndex();
		
		// Runs after the new profile is stored, so the derived values follow the new profile.
		setChannelPowerSpan();
		setChannelPowerRBW();
		setOBWSpan();
		setOBWRBW();
		setPVTDefault();
		setACLRDefault();
		setSEMDefault();
	}
	
	/**
	 * Same flow as the shorter overload, plus frequency, gain mode, gain and cable loss, and it
	 * takes the PHICH group index from its argument.
	 */
	public void setValues( float frequency, short gainMode, short gain, int standardProfile, int IQInverse, int specVersion, int ng, int raRnti, int cRnti, int tpcRnti, int groupIndex, int phichOthoSeqIndex, int transMode, short cellSearchMode, short cellSearchValue, int powerAlloc, int pa, int pb, double cableloss )
	{
		this.mFrequency = frequency;
		this.mGainMode = gainMode;
		this.mGain = gain;
		
		if( this.mStandardProfile != standardProfile )
		{
			setChannelPowerSpan();
			setChannelPowerRBW();
		}
		
		this.mStandardProfile = standardProfile;
		this.mIQInverse = IQInverse;
		this.mSpecVersion = specVersion;
		this.mNg = ng;
		this.mRARnti = raRnti;
		this.mCRnti = 10;
		this.mTPCRnti = 65523;
		this.mPHICHGroupIdx = groupIndex;
		this.mPHICHOthoSeqIdx = phichOthoSeqIndex;
		this.mTransMode = transMode;
		this.mCellSearchMode = cellSearchMode;
		mCellSearchValue = cellSearchValue;
		this.mPowerAllocation = powerAlloc;
		this.mPA = pa;
		this.mPB = pb;

		setPHICHGroupIndex();
		
		setChannelPowerSpan();
		setChannelPowerRBW();
		setOBWSpan();
		setOBWRBW();
		setPVTDefault();
		setACLRDefault();
		setSEMDefault();
		
		// No helper above reads the cable loss, so assigning it last does not affect any derived
		// value.
		mCableLoss = cableloss;		
	}

    /**
     * Frame-structure form of setValues. It stores RF, frame, MIMO, power boost and power
     * allocation inputs, then rebuilds the derived measurement settings. IQ inversion, Ng, the
     * RNTIs and cell search settings are left untouched.
     */
    public void setValues(float frequency, short gainMode, short gain, int standardProfile, double cableloss, int frameDlUlIdx, 
							int frameSubframeIdx, int version, int detectMethod, int mimoTransMode, int mimoTimeAlign, int mimoMeasurePath, 
							int autoPowerBoost, float powerBoostPSS, float powerBoostSSS, float powerBoostPBCH, float powerBoostPCFICH, float powerBoostPHICH, float powerBoostPDCCH, 
							int powerAlloc, int pa, int pb, short atten)
    {
		this.mFrequency = frequency;
		this.mGainMode =gainMode;
		this.mGain = gain;
		this.mAtten= atten;
		
		if( this.mStandardProfile != standardProfile )
		{
			setChannelPowerSpan();
			setChannelPowerRBW();
		}

		
		this.mStandardProfile = standardProfile;
		
		this.mCableLoss = cableloss;
		
		// Only on version 4, and only when the UL/DL configuration changes, each of the three
		// subframe selections is reset to 0 unless its subframe is available under both the old
		// and the new configuration.
		if(RFMasterConstant.RFMASTER_VERSION == 4)
		{
			if(this.mFrameStructureULDLConfigIdx != frameDlUlIdx)
			{
				if(needToResetConstellationSubframe(this.mConstSubFrm, this.mFrameStructureULDLConfigIdx,frameDlUlIdx))
				{
					this.mConstSubFrm = 0;
				}
				if(needToResetConstellationSubframe(this.mPowerSpecSubframe, this.mFrameStructureULDLConfigIdx,frameDlUlIdx))
				{
					this.mPowerSpecSubframe = 0;
				}
				if(needToResetConstellationSubframe(this.mErrVectorSubFrm, this.mFrameStructureULDLConfigIdx,frameDlUlIdx))
				{
					this.mErrVectorSubFrm = 0;
				}
			}
		}

		// Assigned only after the checks above, which need the old index.
		this.mFrameStructureULDLConfigIdx = frameDlUlIdx;
		this.mFrameStructureSpecialSubframeIdx = frameSubframeIdx;
		this.mVersion = version;
		
		this.mDetecteMethod = detectMethod;
		this.mMIMOTransmissionMode = mimoTransMode;
		this.mMIMOTimeAlignment = mimoTimeAlign;
		this.mMIMOMeausurePath = mimoMeasurePath;

		this.mAutoPowerBoost = autoPowerBoost;
		this.mPowerBoostPSS = powerBoostPSS;
		this.mPowerBoostSSS = powerBoostSSS;
		this.mPowerBoostPBCH = powerBoostPBCH;
		this.mPowerBoostPCFICH = powerBoostPCFICH;
		this.mPowerBoostPHICH = powerBoostPHICH;
		this.mPowerBoostPDCCH = powerBoostPDCCH;
		
		this.mPowerAllocation = powerAlloc;
		this.mPA = pa;
		this.mPB = pb;
			
		// Rebuilt last, from the profile stored earlier in this method.
		setChannelPowerSpan();
		setChannelPowerRBW();
		setOBWSpan();
		setOBWRBW();
		setPVTDefault();
		setACLRDefault();
		setSEMDefault();
				
	}

	/**
	 * Restores the constructor's field defaults, plus gain mode 1, gain 0, cable loss 0 and zeroed
	 * view selections, then rebuilds the derived settings. mAtten, the channel power intervals and
	 * their display fields, and the carrier-aggregation entries keep their current contents.
	 */
	public void resetSettinValues()
	{

		// Versions 1 and 3 reset to 879. Elsewhere the frequency is reset to 70 only under
		// FEATURE_DYNAMIC_CENTER_FREQ; otherwise it keeps its current value.
		if( RFMasterConstant.RFMASTER_VERSION == 1 || RFMasterConstant.RFMASTER_VERSION == 3 )
		{
			mFrequency = 879.0F;
		}
		else
		{
			if(RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ)
			{
				mFrequency = 70F;
			}
		}
		
		mGainMode = 1;
		mGain = 0;
		mStandardProfile = 3;
		mCableLoss = 0.0;
		
		mIQInverse = 0;
		mSpecVersion = 0;
		mNg = 0;
		mRARnti = 0x1;
		mCRnti = 0xA;
		mTPCRnti = 0xFFF3;
		mPHICHGroupIdx = 0;
		mPHICHOthoSeqIdx = 0;
		mTransMode = 1;
		mCellSearchMode = 1;
		mCellSearchValue = 0;
		
		mPowerAllocation = 0;
		mPA = 4;
		mPB = 0x0;

		mFrameStructureULDLConfigIdx = 0x1;
		mFrameStructureSpecialSubframeIdx = 0x0;
		mVersion = 0x0;
		
		mDetecteMethod = 0;
		mMIMOTransmissionMode = 0;
		mMIMOTimeAlignment = 0;
		mMIMOMeausurePath = 0;

		mAutoPowerBoost = 1;
		mPowerBoostPSS = 0F;
		mPowerBoostSSS = 0F;
		mPowerBoostPBCH = 0F;
		mPowerBoostPCFICH = 0F;
		mPowerBoostPHICH = 0F;
		mPowerBoostPDCCH = 0F;
		
		// mPowerSpecSubframe is cleared directly because no setter covers it; setPowerSpecParam
		// sets only the symbol.
		setConstelParam(0);
		mPowerSpecSubframe = 0;
		setPowerSpecParam(0);
		setRecvIQParam(0);
		setMapInfoParam(0);
		setErrVectorParam(0,0);
		setSpecFlatParam(0);
		setMQSParam(0);
		setPHICHGroupIndex();
		setChannelPowerSpan();
		setChannelPowerRBW();
		setOBWSpan();
		setOBWRBW();
		setPVTDefault();
		setACLRDefault();
		setSEMDefault();
		
	}

	/**
	 * Returns the field itself, not a copy, so the caller shares the array with this object.
	 */
	public String[] getSpanItems()
	{
		return mSpanItems;
	}
	
	/**
	 * Scales by 10 and truncates to match exact values: 22.5 gives 225 and index 4. A value that
	 * truncates to no listed entry, such as 4.49 giving 44, returns index 0.
	 */
	public int getCurrentSpanIndexByValue(float value)
	{
	    int spanIndex = 0;
	    int span = (int)(value * 10);

	    switch ( span )
	    {
		   case 20:
			   spanIndex = 0;
			   break;
		   case 45:
			   spanIndex = 1;
			   break;
		   case 75:
			   spanIndex = 2;
			   break;
		   case 150:
			   spanIndex = 3;
			   break;
		   case 225:
			   spanIndex = 4;
			   break;
		   case 300:
			   spanIndex = 5;
			   break;
		   case 500:
			   spanIndex = 6;
			   break;
		   case 1000:
			   spanIndex = 7;
			   break;
	    }

	    return spanIndex;
	}
	
	/**
	 * Index 0 to 7 gives the span in MHz; an unmatched index gives 2.0.
	 */
	public float getCurrentSpanValueByIndex(int index)
	{
	    float spanValue = 2.0F;

	    switch ( index )
	    {
		   case 0:
			   spanValue = 2.0F;
			   break;
		   case 1:
			   spanValue = 4.5F;
			   break;
		   case 2:
			   spanValue = 7.5F;
			   break;
		   case 3:
			   spanValue = 15.0F;
			   break;
		   case 4:
			   spanValue = 22.5F;
			   break;
		   case 5:
			   spanValue = 30.0F;
			   break;
		   case 6:
			   spanValue = 50.0F;
			   break;
		   case 7:
			   spanValue = 100.0F;
			   break;
	    }

	    return spanValue;
	}
	
	/**
	 * Index 0 to 7 gives the span in Hz, for example index 1 gives 4.5 × 1,000,000 = 4,500,000. An
	 * index outside that range is returned unchanged (-1 returns -1, 12 returns 12), so it reaches
	 * the stream as is.
	 */
	public int getCurrentSpanHzValueByIndex(int index)
	{
	    float spanValue = 2.0F;
	    
	    if(index >= 0 && index <=7)
	    {
	        switch ( index )
	        {
			   case 0:
				   spanValue = 2.0F;
				   break;
			   case 1:
				   spanValue = 4.5F;
				   break;
			   case 2:
				   spanValue = 7.5F;
				   break;
			   case 3:
				   spanValue = 15.0F;
				   break;
			   case 4:
				   spanValue = 22.5F;
				   break;
			   case 5:
				   spanValue = 30.0F;
				   break;
			   case 6:
				   spanValue = 50.0F;
				   break;
			   case 7:
				   spanValue = 100.0F;
				   break;
	        }
	        
	        return (int)(spanValue * 1000.0F * 1000.0F);
	    }
	    else
	    {
	    	return index;
	    }
	}
	
	/**
	 * Index 0 to 5 gives the SEM span in MHz, for example index 3 gives 10. An unmatched index
	 * gives 1.4.
	 */
	public float getCurrentSEMSpanValueByIndex(int index)
	{
	    float spanValue = (float) 1.4;

	    switch ( index )
	    {
		   case 0:
			   spanValue = (float) 1.4;
			   break;
		   case 1:
			   spanValue = 3;
			   break;
		   case 2:
			   spanValue = 5;
			   break;
		   case 3:
			   spanValue = 10;
			   break;
		   case 4:
			   spanValue = 15;
			   break;
		   case 5:
			   spanValue = 20;
			   break;
	    }

	    return spanValue;
	}
	
	/**
	 * Scales by 10 and truncates before matching: 5.0 gives 50 and index 2. Any unmatched result
	 * returns 0.
	 */
	public int getCurrentSEMSpanIndexByValue(float value)
	{
	    int index = 0;
	    int span = (int)(value * 10);

	    switch ( span )
	    {
		   case 14:
			   index = 0;
			   break;
		   case 30:
			   index = 1;
			   break;
		   case 50:
			   index = 2;
			   break;
		   case 100:
			   index = 3;
			   break;
		   case 150:
			   index = 4;
			   break;
		   case 200:
			   index = 5;
			   break;
	    }

	    return index;
	}	
	
	
	/**
	 * Returns the field itself, not a copy.
	 */
	public String[] getRBWItems()
	{
		return mRBWItems;
	}
	
	/**
	 * Truncates to an int before matching, so 100.7 gives 100 and index 2. Unmatched values return
	 * 0.
	 */
	public int getCurrentRBWIndexByValue(float value)
	{
	    int spanIndex = 0;
	    int span = (int)value;

	    switch ( span )
	    {
		   case 30:
			   spanIndex = 0;
			   break;
		   case 50:
			   spanIndex = 1;
			   break;
		   case 100:
			   spanIndex = 2;
			   break;
		   case 300:
			   spanIndex = 3;
			   break;
		   case 1000:
			   spanIndex = 4;
			   break;
	    }

	    return spanIndex;
	}

	/**
	 * Index 0 to 4 gives kHz. An unmatched index gives 0.0, not the first entry as the span lookup
	 * does.
	 */
	public float getCurrentRBWValueByIndex(int index)
	{
	    float spanValue = 0.0F;

	    switch ( index )
	    {
		   case 0:
			   spanValue = 30.0F;
			   break;
		   case 1:
			   spanValue = 50.0F;
			   break;
		   case 2:
			   spanValue = 100.0F;
			   break;
		   case 3:
			   spanValue = 300.0F;
			   break;
		   case 4:
			   spanValue = 1000.0F;
			   break;
	    }

	    return spanValue;
	}
	
	/**
	 * Index 0 to 4 gives Hz, for example index 3 gives 300 × 1000 = 300,000. An index outside 0 to
	 * 4 is returned unchanged.
	 */
	public int getCurrentRBWHzValueByIndex(int index)
	{
	    float rbwValue = 0.0F;
	    
	    if(index >= 0 && index <= 4)
	    {
	        switch ( index )
	        {
			   case 0:
				    rbwValue = 30.0F;
				    break;
				    case 1:
				    rbwValue = 50.0F;
				    break;
				    case 2:
				    rbwValue = 100.0F;
				    break;
				    case 3:
				    rbwValue = 300.0F;
				    break;
				    case 4:
				    rbwValue = 1000.0F;
				    break;
	    	}
	        
	        return (int)(rbwValue * 1000.0F);
	    }
	    else
	    {	    
	    	return index;
	    }
	}
	
	/**
	 * Returns the spacing between adjacent points, scaled by 1000: span 10 over 501 points gives
	 * 10 × 1000 / 500 = 20. A dataCount of 1 makes the divisor zero, and the double result is
	 * infinite, or NaN when span is also 0.
	 */
	public static double getUnitValue(int dataCount, double span)
	{
	    double unitValue = span * 1000 / (dataCount-1); 
	    return unitValue;
	}

	/**
	 * Returns the 1-based point index nearest a frequency, or -1 when the frequency lies outside
	 * the trace. Example: 11 points, span 10, center 100 gives a step of 1, centerPos 6 and a
	 * range of 95 to 105. For frequency 102 the offset is 2, so the estimate is 8. The loop scans
	 * from i = 3 with point values 95 + (i-1), and breaks at i = 8 where 102 >= 102, returning 8.
	 */
	public static int getXPostion(int dataCount, double span, double centerFreq, double frequency)
	{
	    double unitValue = span / (dataCount-1);


	    int offsetFromCenter = (int)((frequency - centerFreq) / unitValue);
	    
	    // The center is 1-based: 11 points give 5 + 1 = 6, and 10 points give 5 + 0 = 5.
	    int centerPos = dataCount/2 + dataCount%2;

	    double startFreq = centerFreq - ( (centerPos-1) * unitValue);
	    double endFreq   = centerFreq + ( (dataCount-centerPos) * unitValue);

	    // Out-of-range frequencies return -1 before any index arithmetic depends on them.
	    if((frequency < startFreq) ||( frequency > endFreq) ) return -1;

	    int i =(int)((frequency - startFreq) / unitValue);

        // An estimate beyond the last point also returns -1.
        int result = centerPos + offsetFromCenter;
        if(result > dataCount) return -1;
        
	    // search forward from a few points before the estimate for the first point within half a step
	    for(i = result-5; ; i++)
	    {
	        double resultFrequency = startFreq + ((i-1) * unitValue);
            if(resultFrequency >= frequency) break;
            // Stops when the frequency lies less than half a step above point i, which rounds to
            // the nearer point instead of always moving up.
            if(frequency < (resultFrequency + (unitValue/2))) break;
	    }
	    
	    return i;
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public String[] getSEMSpanItems()
	{
		return mSEMSpanItems;
	}

	/**
	 * Base layout: RF and cell fields, view selections, then channel power, OBW, PVT, ACLR and SEM
	 * blocks, with attenuation as an optional tail. Frame structure, MIMO, power boosts and
	 * mPowerSpecSubframe are not part of this layout. A null stream writes nothing.
	 */
	public void setByteStream(ByteArrayOutputStream byteOutStream)
	{
        if (byteOutStream != null)
        {
            try
            {
	            byteOutStream.write(RFMasterMessage.float2bytes(mFrequency));
	    		byteOutStream.write(RFMasterMessage.short2bytes(mGainMode));
	    		byteOutStream.write(RFMasterMessage.short2bytes(mGain));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mStandardProfile));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mIQInverse));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mSpecVersion));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mNg));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mRARnti));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mCRnti));
	    		
	    		byteOutStream.write(RFMasterMessage.int2bytes(mTPCRnti));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPHICHGroupIdx));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPHICHOthoSeqIdx));
	    		
	    		byteOutStream.write(RFMasterMessage.int2bytes(mTransMode));
	    		byteOutStream.write(RFMasterMessage.short2bytes(mCellSearchMode));
	    		byteOutStream.write(RFMasterMessage.short2bytes(mCellSearchValue));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPowerAllocation));
	    		
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPA));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPB));
	    		
	    		byteOutStream.write(RFMasterMessage.int2bytes(mConstSubFrm));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPowerSpecSym));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mRecvIQSym));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mMapInfoSubFrm));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mErrVectorSubFrm));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mErrVectorSym));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mSpecFlatSubFrm));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mMQSSubFrm));
	    		// Span and RBW indices go out as Hz here, so the receiver sees frequencies, not
	    		// list positions.
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentSpanHzValueByIndex(mChannelPowerSpan)));
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentRBWHzValueByIndex(mChannelPowerRBW)));
	    		
	    		// One four-int record per interval: on flag (1 or 0), start time, duration, and
	    		// measure bandwidth times 1000.
	    		for(LTEChannelPowerInterval interval:mChannelPowerIntervals)
	    		{
	    			if( interval.mIsOnOff == true )
	    			{
	    				byteOutStream.write(RFMasterMessage.int2bytes(1));
	    			}
	    			else
	    			{
	    				byteOutStream.write(RFMasterMessage.int2bytes(0));
	    			}
	    			byteOutStream.write(RFMasterMessage.int2bytes(interval.mStartTime));
	    			byteOutStream.write(RFMasterMessage.int2bytes(interval.mDuration));
	    			byteOutStream.write(RFMasterMessage.int2bytes(interval.mMeasuerBW*1000));
	    		}
	    		byteOutStream.write(RFMasterMessage.int2bytes(mChannelPowerDispIntervalState));
				byteOutStream.write(RFMasterMessage.int2bytes(mChannelPowerDispInterval));

	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentSpanHzValueByIndex(mOBWSpan)));
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentRBWHzValueByIndex(mOBWRBW)));
	    		byteOutStream.write(RFMasterMessage.float2bytes(mOBWPower));

	    		byteOutStream.write(RFMasterMessage.int2bytes(mOBWTargetSubframe));
	    		
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateNumber));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateDelay));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateLength));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateDelta));
				
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentSpanHzValueByIndex(mACLRSpan)));
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentRBWHzValueByIndex(mACLRRBW)));
	    		
	    		byteOutStream.write(RFMasterMessage.int2bytes(mACLRCarrierSpacing));
				byteOutStream.write(RFMasterMessage.int2bytes(mACLRCarrierIntegBW));
				
	    		// The active offset count is followed by all five offset records: three ints and
	    		// two floats each.
	    		byteOutStream.write(RFMasterMessage.int2bytes(mACLRNumberOfOffset));
				
				int i=0;
				for(i=0; i < mACLROffsets.length; i++)
				{
		    		byteOutStream.write(RFMasterMessage.int2bytes(mACLROffsets[i].mACLROffsetSpacing));
		    		byteOutStream.write(RFMasterMessage.int2bytes(mACLROffsets[i].mACLROffsetIntegBW));
		    		byteOutStream.write(RFMasterMessage.int2bytes(mACLROffsets[i].mACLROffsetFailSource));
					byteOutStream.write(RFMasterMessage.float2bytes(mACLROffsets[i].mACLROffsetAbsLimit));
					byteOutStream.write(RFMasterMessage.float2bytes(mACLROffsets[i].mACLROffsetRelLimit));
				}

				// The overlap step is multiplied by 25 before it is written.
				byteOutStream.write(RFMasterMessage.int2bytes(mSEMFFTOverlap*25));
				byteOutStream.write(RFMasterMessage.int2bytes(mSEMMeasureInterval));
				
				// RBW comes before span here, and both are raw indices, unlike the span-then-RBW
				// Hz pairs earlier in the layout.
				byteOutStream.write(RFMasterMessage.int2bytes(mRefCHRBW));
				byteOutStream.write(RFMasterMessage.int2bytes(mRefCHSpan));

				// The enabled-mask count is written, followed by records for all six masks,
				// disabled ones included, so the record count does not follow the count field.
				byteOutStream.write(RFMasterMessage.int2bytes(getMaskOnCount( mSemMasks )));
				for( i=0 ; i < mSemMasks.length ; i++ )
				{
					if( mSemMasks[i].mState == true )
					{
						byteOutStream.write(RFMasterMessage.int2bytes( ON ));
					}
					else
					{
						byteOutStream.write(RFMasterMessage.int2bytes(OFF));
					}
					
					// A disabled mask always encodes NONE, whatever its stored side.
					byteOutStream.write(RFMasterMessage.int2bytes(convertSelectSide(mSemMasks[i].mState, mSemMasks[i].mSelectSide)));

					byteOutStream.write(RFMasterMessage.int2bytes(mSemMasks[i].mMeasureBW));

					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStartFreq));
					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStopFreq));
					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStartLimit));
					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStopLimit));
				}

				// The tail is present only when the feature flag is on, so sender and receiver
				// must agree on the flag.
				if(RFMasterConstant.FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN)
				{
					byteOutStream.write(RFMasterMessage.short2bytes(mAtten));
				}

            }
            catch( IOException e )
            {
                // On IOException the trace is printed and the method returns normally. Bytes
                // written before the failure stay in the stream, and the caller is not told.
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Same field order as the byte-array version of the base layout. DataOutputStream writes each
	 * int, short and float in big-endian order.
	 */
	public void setByteStream(DataOutputStream dataOutStream)
	{
        if (dataOutStream != null)
        {
            try
            {
	            dataOutStream.writeFloat(mFrequency);
	    		dataOutStream.writeShort(mGainMode);
	    		dataOutStream.writeShort(mGain);
	    		dataOutStream.writeInt(mStandardProfile);
	    		dataOutStream.writeInt(mIQInverse);
	    		dataOutStream.writeInt(mSpecVersion);
	    		dataOutStream.writeInt(mNg);
	    		dataOutStream.writeInt(mRARnti);
	    		dataOutStream.writeInt(mCRnti);
	    		
	    		dataOutStream.writeInt(mTPCRnti);
	    		dataOutStream.writeInt(mPHICHGroupIdx);
	    		dataOutStream.writeInt(mPHICHOthoSeqIdx);
	    		
	    		dataOutStream.writeInt(mTransMode);
	    		dataOutStream.writeShort(mCellSearchMode);
	    		dataOutStream.writeShort(mCellSearchValue);
	    		dataOutStream.writeInt(mPowerAllocation);
	    		
	    		dataOutStream.writeInt(mPA);
	    		dataOutStream.writeInt(mPB);

	    		
				dataOutStream.writeInt(mConstSubFrm);
	    		dataOutStream.writeInt(mPowerSpecSym);
	    		dataOutStream.writeInt(mRecvIQSym);
	    		dataOutStream.writeInt(mMapInfoSubFrm);
	    		dataOutStream.writeInt(mErrVectorSubFrm);
	    		dataOutStream.writeInt(mErrVectorSym);
	    		dataOutStream.writeInt(mSpecFlatSubFrm);
	    		dataOutStream.writeInt(mMQSSubFrm);
	    		
	    		dataOutStream.writeInt(getCurrentSpanHzValueByIndex(mChannelPowerSpan));
	    		dataOutStream.writeInt(getCurrentRBWHzValueByIndex(mChannelPowerRBW));

	    		for(LTEChannelPowerInterval interval:mChannelPowerIntervals)
	    		{
	    			if( interval.mIsOnOff == true )
	    			{
	    				dataOutStream.writeInt(1);
	    			}
	    			else
	    			{
	    				dataOutStream.writeInt(0);
	    			}
	    			dataOutStream.writeInt(interval.mStartTime);
	    			dataOutStream.writeInt(interval.mDuration);
	    			dataOutStream.writeInt(interval.mMeasuerBW*1000);
	    		}
	    		dataOutStream.writeInt(mChannelPowerDispIntervalState);
	    		dataOutStream.writeInt(mChannelPowerDispInterval);

	    		dataOutStream.writeInt(getCurrentSpanHzValueByIndex(mOBWSpan));
	    		dataOutStream.writeInt(getCurrentRBWHzValueByIndex(mOBWRBW));
	    		dataOutStream.writeFloat(mOBWPower);
	    		
	    		dataOutStream.writeInt(mOBWTargetSubframe);

				dataOutStream.writeInt(mPVTGateNumber);
				dataOutStream.writeInt(mPVTGateDelay);
				dataOutStream.writeInt(mPVTGateLength);
				dataOutStream.writeInt(mPVTGateDelta);
				
				dataOutStream.writeInt(getCurrentSpanHzValueByIndex(mACLRSpan));
	    		dataOutStream.writeInt(getCurrentRBWHzValueByIndex(mACLRRBW));
	    		
				
				dataOutStream.writeInt(mACLRCarrierSpacing);
				dataOutStream.writeInt(mACLRCarrierIntegBW);
				
				dataOutStream.writeInt(mACLRNumberOfOffset);
				
				int i=0;
				for(i=0; i < mACLROffsets.length; i++)
				{
					dataOutStream.writeInt(mACLROffsets[i].mACLROffsetSpacing);
					dataOutStream.writeInt(mACLROffsets[i].mACLROffsetIntegBW);
					dataOutStream.writeInt(mACLROffsets[i].mACLROffsetFailSource);
					dataOutStream.writeFloat(mACLROffsets[i].mACLROffsetAbsLimit);
					dataOutStream.writeFloat(mACLROffsets[i].mACLROffsetRelLimit);
				}

				dataOutStream.writeInt(mSEMFFTOverlap*25);
				dataOutStream.writeInt(mSEMMeasureInterval);
				
				dataOutStream.writeInt(mRefCHRBW);
				dataOutStream.writeInt(mRefCHSpan);

				dataOutStream.writeInt(getMaskOnCount( mSemMasks ));
				for( i=0 ; i < mSemMasks.length ; i++ )
				{
					if( mSemMasks[i].mState == true )
					{
			    		dataOutStream.writeInt(ON);
					}
					else
					{
			    		dataOutStream.writeInt(OFF);
					}
					
					dataOutStream.writeInt(convertSelectSide(mSemMasks[i].mState, mSemMasks[i].mSelectSide));

					dataOutStream.writeInt(mSemMasks[i].mMeasureBW);

					dataOutStream.writeFloat(mSemMasks[i].mStartFreq);
					dataOutStream.writeFloat(mSemMasks[i].mStopFreq);
					dataOutStream.writeFloat(mSemMasks[i].mStartLimit);
					dataOutStream.writeFloat(mSemMasks[i].mStopLimit);
				}
				
				if(RFMasterConstant.FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN)
				{
					dataOutStream.writeShort(mAtten);
				}

            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
        }
	}

	

	/**
	 * FDD layout. After the profile it inserts frame structure, detect method, MIMO fields, auto
	 * power boost and six boost floats, and mPowerSpecSubframe before mPowerSpecSym. It then
	 * follows the base order and ends with the optional carrier-aggregation block and the optional
	 * attenuation.
	 */
	public void setByteStreamFDD(ByteArrayOutputStream byteOutStream)
	{
        if (byteOutStream != null)
        {
            try
            {
	            byteOutStream.write(RFMasterMessage.float2bytes(mFrequency));
	    		byteOutStream.write(RFMasterMessage.short2bytes(mGainMode));
	    		byteOutStream.write(RFMasterMessage.short2bytes(mGain));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mStandardProfile));
	
				byteOutStream.write(RFMasterMessage.int2bytes(mFrameStructureULDLConfigIdx));
				byteOutStream.write(RFMasterMessage.int2bytes(mFrameStructureSpecialSubframeIdx));
				byteOutStream.write(RFMasterMessage.int2bytes(mVersion));

				byteOutStream.write(RFMasterMessage.int2bytes(mDetecteMethod));
				byteOutStream.write(RFMasterMessage.int2bytes(mMIMOTransmissionMode));
				byteOutStream.write(RFMasterMessage.int2bytes(mMIMOTimeAlignment));
				byteOutStream.write(RFMasterMessage.int2bytes(mMIMOMeausurePath));

				byteOutStream.write(RFMasterMessage.int2bytes(mAutoPowerBoost));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPSS));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostSSS));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPBCH));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPCFICH));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPHICH));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPDCCH));

				
				byteOutStream.write(RFMasterMessage.int2bytes(mPowerAllocation));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPA));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPB));

				byteOutStream.write(RFMasterMessage.int2bytes(mConstSubFrm));
				byteOutStream.write(RFMasterMessage.int2bytes(mPowerSpecSubframe));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPowerSpecSym));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mRecvIQSym));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mMapInfoSubFrm));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mErrVectorSubFrm));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mErrVectorSym));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mSpecFlatSubFrm));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mMQSSubFrm));
	    		
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentSpanHzValueByIndex(mChannelPowerSpan)));
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentRBWHzValueByIndex(mChannelPowerRBW)));

	    		for(LTEChannelPowerInterval interval:mChannelPowerIntervals)
	    		{
	    			if( interval.mIsOnOff == true )
	    			{
	    				byteOutStream.write(RFMasterMessage.int2bytes(1));
	    			}
	    			else
	    			{
	    				byteOutStream.write(RFMasterMessage.int2bytes(0));
	    			}
	    			byteOutStream.write(RFMasterMessage.int2bytes(interval.mStartTime));
	    			byteOutStream.write(RFMasterMessage.int2bytes(interval.mDuration));
	    			byteOutStream.write(RFMasterMessage.int2bytes(interval.mMeasuerBW*1000));
	    		}
	    		byteOutStream.write(RFMasterMessage.int2bytes(mChannelPowerDispIntervalState));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mChannelPowerDispInterval));

	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentSpanHzValueByIndex(mOBWSpan)));
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentRBWHzValueByIndex(mOBWRBW)));
	    		byteOutStream.write(RFMasterMessage.float2bytes(mOBWPower));

	    		byteOutStream.write(RFMasterMessage.int2bytes(mOBWTargetSubframe));

	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateNumber));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateDelay));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateLength));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateDelta));

	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentSpanHzValueByIndex(mACLRSpan)));
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentRBWHzValueByIndex(mACLRRBW)));
	    		
				byteOutStream.write(RFMasterMessage.int2bytes(mACLRCarrierSpacing));
				byteOutStream.write(RFMasterMessage.int2bytes(mACLRCarrierIntegBW));
				
				byteOutStream.write(RFMasterMessage.int2bytes(mACLRNumberOfOffset));
				
				int i=0;
				for(i=0; i < mACLROffsets.length; i++)
				{
					byteOutStream.write(RFMasterMessage.int2bytes(mACLROffsets[i].mACLROffsetSpacing));
					byteOutStream.write(RFMasterMessage.int2bytes(mACLROffsets[i].mACLROffsetIntegBW));
					byteOutStream.write(RFMasterMessage.int2bytes(mACLROffsets[i].mACLROffsetFailSource));
					byteOutStream.write(RFMasterMessage.float2bytes(mACLROffsets[i].mACLROffsetAbsLimit));
					byteOutStream.write(RFMasterMessage.float2bytes(mACLROffsets[i].mACLROffsetRelLimit));
				}

				byteOutStream.write(RFMasterMessage.int2bytes(mSEMFFTOverlap*25));
				byteOutStream.write(RFMasterMessage.int2bytes(mSEMMeasureInterval));
				
				byteOutStream.write(RFMasterMessage.int2bytes(mRefCHRBW));
				byteOutStream.write(RFMasterMessage.int2bytes(mRefCHSpan));

				byteOutStream.write(RFMasterMessage.int2bytes(getMaskOnCount( mSemMasks )));
				for( i=0 ; i < mSemMasks.length ; i++ )
				{
					if( mSemMasks[i].mState == true )
					{
						byteOutStream.write(RFMasterMessage.int2bytes(ON));
					}
					else
					{
						byteOutStream.write(RFMasterMessage.int2bytes(OFF));
					}
					
					byteOutStream.write(RFMasterMessage.int2bytes(convertSelectSide(mSemMasks[i].mState, mSemMasks[i].mSelectSide)));

					byteOutStream.write(RFMasterMessage.int2bytes(mSemMasks[i].mMeasureBW));

					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStartFreq));
					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStopFreq));
					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStartLimit));
					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStopLimit));
				}
				
				// Each carrier entry serializes itself into this same stream, so their bytes sit
				// between the SEM masks and the CA subframe and measure index.
				if(RFMasterConstant.FEATURE_SUPPORT_LTE_CA)
				{
					for(LTECarrierAggregationParameter param : mCarrierAggregationParams)
					{
						param.setByteStream(byteOutStream);
					}
					byteOutStream.write(RFMasterMessage.int2bytes(mCASubframe));
					byteOutStream.write(RFMasterMessage.int2bytes(mCAMeasureIndex));
				}

				
				if(RFMasterConstant.FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN)
				{
					byteOutStream.write(RFMasterMessage.short2bytes(mAtten));
				}
				

            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Same field order as the byte-array FDD writer, encoded through DataOutputStream.
	 */
	public void setByteStreamFDD(DataOutputStream dataOutStream)
	{
        if (dataOutStream != null)
        {
            try
            {
	            dataOutStream.writeFloat(mFrequency);
	    		dataOutStream.writeShort(mGainMode);
	    		dataOutStream.writeShort(mGain);
	    		dataOutStream.writeInt(mStandardProfile);
	
				dataOutStream.writeInt(mFrameStructureULDLConfigIdx);
				dataOutStream.writeInt(mFrameStructureSpecialSubframeIdx);
				dataOutStream.writeInt(mVersion);
				
				dataOutStream.writeInt(mDetecteMethod);
				dataOutStream.writeInt(mMIMOTransmissionMode);
				dataOutStream.writeInt(mMIMOTimeAlignment);
				dataOutStream.writeInt(mMIMOMeausurePath);
				
				dataOutStream.writeInt(mAutoPowerBoost);
				dataOutStream.writeFloat(mPowerBoostPSS);
				dataOutStream.writeFloat(mPowerBoostSSS);
				dataOutStream.writeFloat(mPowerBoostPBCH);
				dataOutStream.writeFloat(mPowerBoostPCFICH);
				dataOutStream.writeFloat(mPowerBoostPHICH);
				dataOutStream.writeFloat(mPowerBoostPDCCH);
				
				dataOutStream.writeInt(mPowerAllocation);
	    		dataOutStream.writeInt(mPA);
	    		dataOutStream.writeInt(mPB);

				dataOutStream.writeInt(mConstSubFrm);
				dataOutStream.writeInt(mPowerSpecSubframe);
	    		dataOutStream.writeInt(mPowerSpecSym);
	    		dataOutStream.writeInt(mRecvIQSym);
	    		dataOutStream.writeInt(mMapInfoSubFrm);
	    		dataOutStream.writeInt(mErrVectorSubFrm);
	    		dataOutStream.writeInt(mErrVectorSym);
	    		dataOutStream.writeInt(mSpecFlatSubFrm);
	    		dataOutStream.writeInt(mMQSSubFrm);
	    		
	    		dataOutStream.writeInt(getCurrentSpanHzValueByIndex(mChannelPowerSpan));
	    		dataOutStream.writeInt(getCurrentRBWHzValueByIndex(mChannelPowerRBW));

	    		for(LTEChannelPowerInterval interval:mChannelPowerIntervals)
	    		{
	    			if( interval.mIsOnOff == true )
	    			{
	    				dataOutStream.writeInt(1);
	    			}
	    			else
	    			{
	    				dataOutStream.writeInt(0);
	    			}
	    			dataOutStream.writeInt(interval.mStartTime);
	    			dataOutStream.writeInt(interval.mDuration);
	    			dataOutStream.writeInt(interval.mMeasuerBW*1000);
	    		}
	    		dataOutStream.writeInt(mChannelPowerDispIntervalState);
	    		dataOutStream.writeInt(mChannelPowerDispInterval);

	    		dataOutStream.writeInt(getCurrentSpanHzValueByIndex(mOBWSpan));
	    		dataOutStream.writeInt(getCurrentRBWHzValueByIndex(mOBWRBW));
	    		dataOutStream.writeFloat(mOBWPower);
	    		
	    		dataOutStream.writeInt(mOBWTargetSubframe);

				dataOutStream.writeInt(mPVTGateNumber);
				dataOutStream.writeInt(mPVTGateDelay);
				dataOutStream.writeInt(mPVTGateLength);
				dataOutStream.writeInt(mPVTGateDelta);

				dataOutStream.writeInt(getCurrentSpanHzValueByIndex(mACLRSpan));
	    		dataOutStream.writeInt(getCurrentRBWHzValueByIndex(mACLRRBW));
	    		
				dataOutStream.writeInt(mACLRCarrierSpacing);
				dataOutStream.writeInt(mACLRCarrierIntegBW);
				
				dataOutStream.writeInt(mACLRNumberOfOffset);
				
				int i=0;
				for(i=0; i < mACLROffsets.length; i++)
				{
					dataOutStream.writeInt(mACLROffsets[i].mACLROffsetSpacing);
					dataOutStream.writeInt(mACLROffsets[i].mACLROffsetIntegBW);
					dataOutStream.writeInt(mACLROffsets[i].mACLROffsetFailSource);
					dataOutStream.writeFloat(mACLROffsets[i].mACLROffsetAbsLimit);
					dataOutStream.writeFloat(mACLROffsets[i].mACLROffsetRelLimit);
				}

				dataOutStream.writeInt(mSEMFFTOverlap*25);
				dataOutStream.writeInt(mSEMMeasureInterval);
				
				dataOutStream.writeInt(mRefCHRBW);
				dataOutStream.writeInt(mRefCHSpan);

				dataOutStream.writeInt(getMaskOnCount( mSemMasks ));
				for( i=0 ; i < mSemMasks.length ; i++ )
				{
					if( mSemMasks[i].mState == true )
					{
			    		dataOutStream.writeInt(ON);
					}
					else
					{
			    		dataOutStream.writeInt(OFF);
					}
					
					dataOutStream.writeInt(convertSelectSide(mSemMasks[i].mState, mSemMasks[i].mSelectSide));

					dataOutStream.writeInt(mSemMasks[i].mMeasureBW);

					dataOutStream.writeFloat(mSemMasks[i].mStartFreq);
					dataOutStream.writeFloat(mSemMasks[i].mStopFreq);
					dataOutStream.writeFloat(mSemMasks[i].mStartLimit);
					dataOutStream.writeFloat(mSemMasks[i].mStopLimit);
				}
				
				if(RFMasterConstant.FEATURE_SUPPORT_LTE_CA)
				{
					for(LTECarrierAggregationParameter param : mCarrierAggregationParams)
					{
						param.setByteStream(dataOutStream);
					}
					dataOutStream.writeInt(mCASubframe);
					dataOutStream.writeInt(mCAMeasureIndex);
				}
				
				
				if(RFMasterConstant.FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN)
				{
					dataOutStream.writeShort(mAtten);
					
				}

            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
        }
	}
	   
	/**
	 * Stored without checks and written raw at the end of the carrier-aggregation block.
	 */
	public void setCAMeasureIndex(int index)
	{
		this.mCAMeasureIndex = index;
	}
	
	/**
	 * TDD layout: byte for byte the same field order as the FDD writer through the
	 * carrier-aggregation block, but with no attenuation tail even when
	 * FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN is on.
	 */
	public void setByteStreamTDD(ByteArrayOutputStream byteOutStream)
	{
        if (byteOutStream != null)
        {
            try
            {
	            byteOutStream.write(RFMasterMessage.float2bytes(mFrequency));
	    		byteOutStream.write(RFMasterMessage.short2bytes(mGainMode));
	    		byteOutStream.write(RFMasterMessage.short2bytes(mGain));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mStandardProfile));
	
				byteOutStream.write(RFMasterMessage.int2bytes(mFrameStructureULDLConfigIdx));
				byteOutStream.write(RFMasterMessage.int2bytes(mFrameStructureSpecialSubframeIdx));
				byteOutStream.write(RFMasterMessage.int2bytes(mVersion));

				
				byteOutStream.write(RFMasterMessage.int2bytes(mDetecteMethod));
				byteOutStream.write(RFMasterMessage.int2bytes(mMIMOTransmissionMode));
				byteOutStream.write(RFMasterMessage.int2bytes(mMIMOTimeAlignment));
				byteOutStream.write(RFMasterMessage.int2bytes(mMIMOMeausurePath));
				
				byteOutStream.write(RFMasterMessage.int2bytes(mAutoPowerBoost));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPSS));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostSSS));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPBCH));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPCFICH));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPHICH));
				byteOutStream.write(RFMasterMessage.float2bytes(mPowerBoostPDCCH));
				
				byteOutStream.write(RFMasterMessage.int2bytes(mPowerAllocation));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPA));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPB));

				byteOutStream.write(RFMasterMessage.int2bytes(mConstSubFrm));
				byteOutStream.write(RFMasterMessage.int2bytes(mPowerSpecSubframe));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPowerSpecSym));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mRecvIQSym));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mMapInfoSubFrm));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mErrVectorSubFrm));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mErrVectorSym));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mSpecFlatSubFrm));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mMQSSubFrm));
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentSpanHzValueByIndex(mChannelPowerSpan)));
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentRBWHzValueByIndex(mChannelPowerRBW)));

	    		for(LTEChannelPowerInterval interval:mChannelPowerIntervals)
	    		{
	    			if( interval.mIsOnOff == true )
	    			{
	    				byteOutStream.write(RFMasterMessage.int2bytes(1));
	    			}
	    			else
	    			{
	    				byteOutStream.write(RFMasterMessage.int2bytes(0));
	    			}
	    			byteOutStream.write(RFMasterMessage.int2bytes(interval.mStartTime));
	    			byteOutStream.write(RFMasterMessage.int2bytes(interval.mDuration));
	    			byteOutStream.write(RFMasterMessage.int2bytes(interval.mMeasuerBW*1000));
	    		}
	    		byteOutStream.write(RFMasterMessage.int2bytes(mChannelPowerDispIntervalState));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mChannelPowerDispInterval));

	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentSpanHzValueByIndex(mOBWSpan)));
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentRBWHzValueByIndex(mOBWRBW)));
	    		byteOutStream.write(RFMasterMessage.float2bytes(mOBWPower));

	    		byteOutStream.write(RFMasterMessage.int2bytes(mOBWTargetSubframe));

	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateNumber));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateDelay));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateLength));
	    		byteOutStream.write(RFMasterMessage.int2bytes(mPVTGateDelta));

	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentSpanHzValueByIndex(mACLRSpan)));
	    		byteOutStream.write(RFMasterMessage.int2bytes(getCurrentRBWHzValueByIndex(mACLRRBW)));
	    		
				byteOutStream.write(RFMasterMessage.int2bytes(mACLRCarrierSpacing));
				byteOutStream.write(RFMasterMessage.int2bytes(mACLRCarrierIntegBW));
				
				byteOutStream.write(RFMasterMessage.int2bytes(mACLRNumberOfOffset));
				
				int i=0;
				for(i=0; i < mACLROffsets.length; i++)
				{
					byteOutStream.write(RFMasterMessage.int2bytes(mACLROffsets[i].mACLROffsetSpacing));
					byteOutStream.write(RFMasterMessage.int2bytes(mACLROffsets[i].mACLROffsetIntegBW));
					byteOutStream.write(RFMasterMessage.int2bytes(mACLROffsets[i].mACLROffsetFailSource));
					byteOutStream.write(RFMasterMessage.float2bytes(mACLROffsets[i].mACLROffsetAbsLimit));
					byteOutStream.write(RFMasterMessage.float2bytes(mACLROffsets[i].mACLROffsetRelLimit));
				}

				byteOutStream.write(RFMasterMessage.int2bytes(mSEMFFTOverlap*25));
				byteOutStream.write(RFMasterMessage.int2bytes(mSEMMeasureInterval));
				
				byteOutStream.write(RFMasterMessage.int2bytes(mRefCHRBW));
				byteOutStream.write(RFMasterMessage.int2bytes(mRefCHSpan));

				byteOutStream.write(RFMasterMessage.int2bytes(getMaskOnCount( mSemMasks )));
				for( i=0 ; i < mSemMasks.length ; i++ )
				{
					if( mSemMasks[i].mState == true )
					{
						byteOutStream.write(RFMasterMessage.int2bytes(ON));
					}
					else
					{
						byteOutStream.write(RFMasterMessage.int2bytes(OFF));
					}
					
					byteOutStream.write(RFMasterMessage.int2bytes(convertSelectSide(mSemMasks[i].mState, mSemMasks[i].mSelectSide)));

					byteOutStream.write(RFMasterMessage.int2bytes(mSemMasks[i].mMeasureBW));

					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStartFreq));
					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStopFreq));
					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStartLimit));
					byteOutStream.write(RFMasterMessage.float2bytes(mSemMasks[i].mStopLimit));
				}
				
				if(RFMasterConstant.FEATURE_SUPPORT_LTE_CA)
				{
					for(LTECarrierAggregationParameter param : mCarrierAggregationParams)
					{
						param.setByteStream(byteOutStream);
					}
					byteOutStream.write(RFMasterMessage.int2bytes(mCASubframe));
					byteOutStream.write(RFMasterMessage.int2bytes(mCAMeasureIndex));
				}
				
				
            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
        }
	}
	
	/**
	 * Same field order as the byte-array TDD writer, encoded through DataOutputStream, again with
	 * no attenuation tail.
	 */
	public void setByteStreamTDD(DataOutputStream dataOutStream)
	{
        if (dataOutStream != null)
        {
            try
            {
	            dataOutStream.writeFloat(mFrequency);
	    		dataOutStream.writeShort(mGainMode);
	    		dataOutStream.writeShort(mGain);
	    		dataOutStream.writeInt(mStandardProfile);
	
				dataOutStream.writeInt(mFrameStructureULDLConfigIdx);
				dataOutStream.writeInt(mFrameStructureSpecialSubframeIdx);
				dataOutStream.writeInt(mVersion);

				
				dataOutStream.writeInt(mDetecteMethod);
				dataOutStream.writeInt(mMIMOTransmissionMode);
				dataOutStream.writeInt(mMIMOTimeAlignment);
				dataOutStream.writeInt(mMIMOMeausurePath);
				
				dataOutStream.writeInt(mAutoPowerBoost);
				dataOutStream.writeFloat(mPowerBoostPSS);
				dataOutStream.writeFloat(mPowerBoostSSS);
				dataOutStream.writeFloat(mPowerBoostPBCH);
				dataOutStream.writeFloat(mPowerBoostPCFICH);
				dataOutStream.writeFloat(mPowerBoostPHICH);
				dataOutStream.writeFloat(mPowerBoostPDCCH);
				
				dataOutStream.writeInt(mPowerAllocation);
	    		dataOutStream.writeInt(mPA);
	    		dataOutStream.writeInt(mPB);

				dataOutStream.writeInt(mConstSubFrm);
				dataOutStream.writeInt(mPowerSpecSubframe);
	    		dataOutStream.writeInt(mPowerSpecSym);
	    		dataOutStream.writeInt(mRecvIQSym);
	    		dataOutStream.writeInt(mMapInfoSubFrm);
	    		dataOutStream.writeInt(mErrVectorSubFrm);
	    		dataOutStream.writeInt(mErrVectorSym);
	    		dataOutStream.writeInt(mSpecFlatSubFrm);
	    		dataOutStream.writeInt(mMQSSubFrm);
	    		dataOutStream.writeInt(getCurrentSpanHzValueByIndex(mChannelPowerSpan));
	    		dataOutStream.writeInt(getCurrentRBWHzValueByIndex(mChannelPowerRBW));

	    		for(LTEChannelPowerInterval interval:mChannelPowerIntervals)
	    		{
	    			if( interval.mIsOnOff == true )
	    			{
	    				dataOutStream.writeInt(1);
	    			}
	    			else
	    			{
	    				dataOutStream.writeInt(0);
	    			}
	    			dataOutStream.writeInt(interval.mStartTime);
	    			dataOutStream.writeInt(interval.mDuration);
	    			dataOutStream.writeInt(interval.mMeasuerBW*1000);
	    		}
	    		dataOutStream.writeInt(mChannelPowerDispIntervalState);
	    		dataOutStream.writeInt(mChannelPowerDispInterval);

	    		dataOutStream.writeInt(getCurrentSpanHzValueByIndex(mOBWSpan));
	    		dataOutStream.writeInt(getCurrentRBWHzValueByIndex(mOBWRBW));
	    		dataOutStream.writeFloat(mOBWPower);
	    		
	    		dataOutStream.writeInt(mOBWTargetSubframe);
	    		
				dataOutStream.writeInt(mPVTGateNumber);
				dataOutStream.writeInt(mPVTGateDelay);
				dataOutStream.writeInt(mPVTGateLength);
				dataOutStream.writeInt(mPVTGateDelta);

				dataOutStream.writeInt(getCurrentSpanHzValueByIndex(mACLRSpan));
	    		dataOutStream.writeInt(getCurrentRBWHzValueByIndex(mACLRRBW));
	    		
				dataOutStream.writeInt(mACLRCarrierSpacing);
				dataOutStream.writeInt(mACLRCarrierIntegBW);
				
				dataOutStream.writeInt(mACLRNumberOfOffset);
				
				int i=0;
				for(i=0; i < mACLROffsets.length; i++)
				{
					dataOutStream.writeInt(mACLROffsets[i].mACLROffsetSpacing);
					dataOutStream.writeInt(mACLROffsets[i].mACLROffsetIntegBW);
					dataOutStream.writeInt(mACLROffsets[i].mACLROffsetFailSource);
					dataOutStream.writeFloat(mACLROffsets[i].mACLROffsetAbsLimit);
					dataOutStream.writeFloat(mACLROffsets[i].mACLROffsetRelLimit);
				}

				dataOutStream.writeInt(mSEMFFTOverlap*25);
				dataOutStream.writeInt(mSEMMeasureInterval);
				
				dataOutStream.writeInt(mRefCHRBW);
				dataOutStream.writeInt(mRefCHSpan);

				dataOutStream.writeInt(getMaskOnCount( mSemMasks ));
				for( i=0 ; i < mSemMasks.length ; i++ )
				{
					if( mSemMasks[i].mState == true )
					{
			    		dataOutStream.writeInt(ON);
					}
					else
					{
			    		dataOutStream.writeInt(OFF);
					}
					
					dataOutStream.writeInt(convertSelectSide(mSemMasks[i].mState, mSemMasks[i].mSelectSide));

					dataOutStream.writeInt(mSemMasks[i].mMeasureBW);

					dataOutStream.writeFloat(mSemMasks[i].mStartFreq);
					dataOutStream.writeFloat(mSemMasks[i].mStopFreq);
					dataOutStream.writeFloat(mSemMasks[i].mStartLimit);
					dataOutStream.writeFloat(mSemMasks[i].mStopLimit);
				}
				
				if(RFMasterConstant.FEATURE_SUPPORT_LTE_CA)
				{
					for(LTECarrierAggregationParameter param : mCarrierAggregationParams)
					{
						param.setByteStream(dataOutStream);
					}
					dataOutStream.writeInt(mCASubframe);
					dataOutStream.writeInt(mCAMeasureIndex);
				}

            }
            catch( IOException e )
            {
                e.printStackTrace();
            }
        }
	}

	
	/**
	 * Counts enabled masks. With the defaults from setDefaultMask, masks 0 to 2 are on, so the
	 * result is 3.
	 */
	private int getMaskOnCount(LTESEMMask[] semMasks)
	{
		int count = 0;
		for( LTESEMMask mask : semMasks )
		{
			if( mask.mState == true )
			{
				count++;
			}
		}
		return count;
	}
	
	/**
	 * A disabled mask gives NONE. For an enabled mask, side 0 gives NEGATIVE, 1 gives BOTH and 2
	 * gives POSITIVE, and any other side falls back to BOTH.
	 */
	private int convertSelectSide(boolean isStateOn, int mSelectSide)
	{
		int ret = BOTH;
		if( isStateOn == false )
		{
			ret = NONE;
		}
		else
		{
			switch( mSelectSide )
			{
			case 0:
				ret = NEGATIVE;
				break;
			case 1:
				ret = BOTH;
				break;
			case 2:
				ret = POSITIVE;
				break;
			}			
		}
		
		return ret;
	}
	

	/**
	 * Returns true when the current subframe is not available under both the old and the new
	 * configuration, found by ANDing the two bitmaps. An unknown configuration index yields an
	 * empty bitmap, so every subframe then reports a reset.
	 */
	public boolean needToResetConstellationSubframe(int curSubframe, int oldULDLConfIndex, int newULDLConfIndex)
	{
		int value = curSubframe;
		int x = getAvailableSubframeBitmap(oldULDLConfIndex);
		int y = getAvailableSubframeBitmap(newULDLConfIndex);
		int z = x & y;
		
		int detectbit = 1;
		
		// Shifts the selected bit down to bit 0. Subframe indices 10 to 31 read a bit that no
		// bitmap sets, so they always report a reset.
		return (((z >> value) & detectbit) != 1);
	}

	// bit n set when subframe n is available for the given UL/DL configuration
	private int getAvailableSubframeBitmap(int ULDLConfIndex)
	{
		int bitmap = 0;
		switch(ULDLConfIndex)
		{
			case 0:	bitmap = 0x0063; break;
			case 1: bitmap = 0x0273; break;
			case 2: bitmap = 0x037B; break;
			case 3: bitmap = 0x03E3; break;
			case 4: bitmap = 0x03F3; break;
			case 5: bitmap = 0x03FB; break;
			case 6: bitmap = 0x0263; break;
		}
		return bitmap;
	}
	
	/**
	 * Builds a new array of subframe labels on each call. An index outside 0 to 6 returns null,
	 * which callers must handle.
	 */
	public String[] getAvailableSubframeIndices(int ULDLConfIndex)
	{
		String[] indices = null;
		switch(ULDLConfIndex)
		{
			case 0:	indices = new String[]{"0", "1", "5", "6"} ; break;
			case 1: indices	= new String[]{"0", "1", "4", "5", "6", "9"}; break;
			case 2: indices = new String[]{"0", "1", "3", "4", "5", "6", "8", "9"} ; break;
			case 3: indices = new String[]{"0", "1", "5", "6", "7", "8", "9"} ; break;
			case 4: indices = new String[]{"0", "1", "4", "5", "6", "7", "8", "9"} ; break;
			case 5: indices = new String[]{"0", "1", "3", "4", "5", "6", "7", "8", "9"} ; break;
			case 6: indices = new String[]{"0", "1", "5", "6", "9"}; break;
		}
		return indices;
		
	}
}
