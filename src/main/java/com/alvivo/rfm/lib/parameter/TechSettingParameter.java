/*
 * Holds one selectable technology and channel preset (index, tech and display names, downlink and
 * uplink center values, integration bandwidth, span and display flags) that can travel through an
 * Android Parcel, next to a large set of shared static constants and lookup tables. The static
 * tables are filled once by static initializer blocks when the class loads and are read through
 * getRelativeVelocity and getCableLoss. getCableLoss first picks a band criterion with one of four
 * private helpers, then adds the cable type to form the key into one of four loss maps. Instances
 * come from the long constructor or from the empty default one, which createFromParcel uses before
 * reading fields back in the order writeToParcel wrote them.
 */
package com.alvivo.rfm.lib.parameter;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Each instance is a mutable record with public fields and no validation; both constructors set
 * mParamType, a field inherited from AbsParam, to 16, and since parceling does not carry that
 * field it comes back only through the constructor.
 */
public class TechSettingParameter extends AbsParam implements Parcelable {
	// VSWR parameter	
	public static final String[] TECH_SETTING_VSWR_POINT = new String[] {"128", "256", "512", "1024", "2048"};
	/**
	 * These float min/max pairs bound the VSWR inputs; nothing in this class clamps values to
	 * them, so any enforcement lies with the code that reads them.
	 */
	public static final float TECH_SETTING_VSWR_MIN_USER_DISTANCE = 0.0f;
	public static final float TECH_SETTING_VSWR_MAX_USER_DISTANCE = 500.0f;
	public static final float TECH_SETTING_VSWR_MIN_VELOCITY = 0.6f;
	public static final float TECH_SETTING_VSWR_MAX_VELOCITY = 1.0f;
	public static final float TECH_SETTING_VSWR_MIN_CABLELOSS = 0.0f;
	public static final float TECH_SETTING_VSWR_MAX_CABLELOSS = 1.0f;
	
	/**
	 * Unlike the neighbouring limits these two are not final, so any code can reassign them at run
	 * time and every reader of the class then sees the new value.
	 */
	public static int TECH_SETTING_VSWR_MIN_FREQ = 700000;
	public static int TECH_SETTING_VSWR_MAX_FREQ = 2700000;
	
	// Xcan parameter
	public static final int TECH_SETTING_XCAN_MIN_FREQ = 650000;
	/**
	 * Integer division by 1000 truncates: 650000 / 1000 gives 650, and the max below gives 3800000
	 * / 1000 = 3800.
	 */
	public static final int TECH_SETTING_XCAN_MIN_FREQ_GLOBAL = TECH_SETTING_XCAN_MIN_FREQ / 1000;
	/**
	 * The _SKT limits and full span are fixed literals, not derived from the base XCAN constants,
	 * so changing TECH_SETTING_XCAN_MIN_FREQ or MAX_FREQ does not move them.
	 */
	public static final int TECH_SETTING_XCAN_MIN_FREQ_SKT = 800;
	public static final int TECH_SETTING_XCAN_MAX_FREQ = 3800000;
	public static final int TECH_SETTING_XCAN_MAX_FREQ_GLOBAL = TECH_SETTING_XCAN_MAX_FREQ / 1000;
	public static final int TECH_SETTING_XCAN_MAX_FREQ_SKT = 3000;
	public static final int TECH_SETTING_XCAN_FULL_SPAN_SKT = 2200;
	
	// All parameter
	public static final int TECH_SETTING_MIN_FREQ = 70000;
	/**
	 * These bounds are wider than both the XCAN and VSWR ranges above: 70000 is below both
	 * minimums and 6000000 is above both maximums.
	 */
	public static final int TECH_SETTING_MAX_FREQ = 6000000;
	public static final int TECH_SETTING_MIN_IBW = 0;
	public static final int TECH_SETTING_MAX_IBW = 30000000;
	public static final int TECH_SETTING_DEFAULT_IBW = 1000000;
	public static final int TECH_SETTING_IF = 787000;
	public static final int TECH_SETTING_IF_1275 = 127500;
	public static final int TECH_SETTING_IF_775 = 77500;
	
	// WCDMA parameter	
	public static final int TECH_SETTING_WCDMA_INTEGRATION_BANDWIDTH = 5000000;
	public static final int TECH_SETTING_WCDMA_INTEGRATION_BANDWIDTH_FULL = 30000000;
	public static final int TECH_SETTING_WCDMA_CHANNEL_SPAN = 5000000;
	public static final int TECH_SETTING_WCDMA_CHANNEL_SPAN_FULL = 50000000;
	/**
	 * Every WCDMA DL value is its UL counterpart plus 190000 (2122800 - 1932800, and likewise for
	 * FA2..FA6 and FULL), so a change on one side needs the matching change on the other to keep
	 * that offset.
	 */
	public static final int TECH_SETTING_WCDMA_FA1_DL = 2122800;
	public static final int TECH_SETTING_WCDMA_FA2_DL = 2127800;
	public static final int TECH_SETTING_WCDMA_FA3_DL = 2132800;
	public static final int TECH_SETTING_WCDMA_FA4_DL = 2137800;
	public static final int TECH_SETTING_WCDMA_FA5_DL = 2142600;
	public static final int TECH_SETTING_WCDMA_FA6_DL = 2147400;
	public static final int TECH_SETTING_WCDMA_FULL_DL = 2140000;
	public static final int TECH_SETTING_WCDMA_FA1_UL = 1932800;
	public static final int TECH_SETTING_WCDMA_FA2_UL = 1937800;
	public static final int TECH_SETTING_WCDMA_FA3_UL = 1942800;
	public static final int TECH_SETTING_WCDMA_FA4_UL = 1947800;
	public static final int TECH_SETTING_WCDMA_FA5_UL = 1952600;
	public static final int TECH_SETTING_WCDMA_FA6_UL = 1957400;
	public static final int TECH_SETTING_WCDMA_FULL_UL = 1950000;
	
	// LTE parameter
	public static final int TECH_SETTING_LTE_INTEGRATION_BANDWIDTH = 9000000;
	public static final int TECH_SETTING_LTE_CHANNEL_SPAN = 10000000;
	public static final int TECH_SETTING_LTE_DL = 879000;
	public static final int TECH_SETTING_LTE_UL = 834000;
	
	// LTE_A parameter
	public static final int TECH_SETTING_LTE_A_INTEGRATION_BANDWIDTH = 9000000;
	public static final int TECH_SETTING_LTE_A_CHANNEL_SPAN = 10000000;
	public static final int TECH_SETTING_LTE_A_DL = 1855000;
	public static final int TECH_SETTING_LTE_A_UL = 1760000;

	// WIBRO parameter
	public static final int TECH_SETTING_WIBRO_INTEGRATION_BANDWIDTH = 8750000;
	public static final int TECH_SETTING_WIBRO_INTEGRATION_BANDWIDTH_FULL = 27000000;
	public static final int TECH_SETTING_WIBRO_CHANNEL_SPAN = 10000000;
	public static final int TECH_SETTING_WIBRO_CHANNEL_SPAN_FULL = 50000000;
	public static final int TECH_SETTING_WIBRO_FA1 = 2304500;
	public static final int TECH_SETTING_WIBRO_FA2 = 2313500;
	public static final int TECH_SETTING_WIBRO_FA3 = 2322500;
	/**
	 * TECH_SETTING_WIBRO_FULL has the same value as FA2, the middle of the three FA values, which
	 * are 9000 apart.
	 */
	public static final int TECH_SETTING_WIBRO_FULL = 2313500;
	
	// CDMA parameter
	public static final int TECH_SETTING_CDMA_INTEGRATION_BANDWIDTH = 1230000;
	public static final int TECH_SETTING_CDMA_INTEGRATION_BANDWIDTH_FULL = 5000000;
	public static final int TECH_SETTING_CDMA_CHANNEL_SPAN = 3000000;
	public static final int TECH_SETTING_CDMA_CHANNEL_SPAN_FULL = 10000000;
	public static final int TECH_SETTING_CDMA_FA1_DL = 869640;
	public static final int TECH_SETTING_CDMA_FA2_DL = 870870;
	public static final int TECH_SETTING_CDMA_FA3_DL = 872100;
	public static final int TECH_SETTING_CDMA_FA4_DL = 873330;
	public static final int TECH_SETTING_CDMA_FULL_DL = 871485;
	public static final int TECH_SETTING_CDMA_FA1_UL = 824640;
	public static final int TECH_SETTING_CDMA_FA2_UL = 825870;
	public static final int TECH_SETTING_CDMA_FA3_UL = 827100;
	public static final int TECH_SETTING_CDMA_FA4_UL = 828300;
	public static final int TECH_SETTING_CDMA_FULL_UL = 826470;
	public static final int TECH_SETTING_CDMA_LTE_INTEGRATION_BANDWIDTH = 20000000;
	public static final int TECH_SETTING_CDMA_LTE_SPAN = 20000000;
	public static final int TECH_SETTING_CDMA_LTE_DL = 874000;
	public static final int TECH_SETTING_CDMA_LTE_UL = 829000;
	
	// Wi-Fi parameter
	public static final int TECH_SETTING_WIFI_INTEGRATION_BANDWIDTH = 20000000;
	public static final int TECH_SETTING_WIFI_CHANNEL_SPAN = 30000000;
	/**
	 * Each Wi-Fi constant's value is its name suffix times 1000; adjacent entries are 5000 apart
	 * except the last, 2484000, which is 12000 after 2472000.
	 */
	public static final int TECH_SETTING_WIFI_2412 = 2412000;
	public static final int TECH_SETTING_WIFI_2417 = 2417000;
	public static final int TECH_SETTING_WIFI_2422 = 2422000;
	public static final int TECH_SETTING_WIFI_2427 = 2427000;
	public static final int TECH_SETTING_WIFI_2432 = 2432000;
	public static final int TECH_SETTING_WIFI_2437 = 2437000;
	public static final int TECH_SETTING_WIFI_2442 = 2442000;
	public static final int TECH_SETTING_WIFI_2447 = 2447000;
	public static final int TECH_SETTING_WIFI_2452 = 2452000;
	public static final int TECH_SETTING_WIFI_2457 = 2457000;
	public static final int TECH_SETTING_WIFI_2462 = 2462000;
	public static final int TECH_SETTING_WIFI_2467 = 2467000;
	public static final int TECH_SETTING_WIFI_2472 = 2472000;
	public static final int TECH_SETTING_WIFI_2484 = 2484000;
	
	// Spect parameter
	public static final int TECH_SETTING_SPAN_500K = 500000;
	public static final int TECH_SETTING_SPAN_1M = 1000000;
	public static final int TECH_SETTING_SPAN_2M = 2000000;
	public static final int TECH_SETTING_SPAN_3M = 3000000;
	public static final int TECH_SETTING_SPAN_5M = 5000000;
	public static final int TECH_SETTING_SPAN_10M = 10000000;
	public static final int TECH_SETTING_SPAN_20M = 20000000;
	public static final int TECH_SETTING_SPAN_30M = 30000000;
	public static final int TECH_SETTING_SPAN_50M = 50000000;
	public static final int TECH_SETTING_SPAN_60M = 60000000;
	public static final int TECH_SETTING_SPAN_100M = 100000000;
	/**
	 * 1000000000 still fits in an int, whose maximum is 2147483647.
	 */
	public static final int TECH_SETTING_SPAN_1000M = 1000000000;
	/**
	 * 3150000000 exceeds Integer.MAX_VALUE, so this one is a double; casting it into an int field
	 * such as mSpan would saturate at 2147483647 rather than keep the value.
	 */
	public static final double TECH_SETTING_SPAN_3150M = 3150000000.;
	/**
	 * Negative sentinels, distinct from every positive span width, so a span field holding one of
	 * them marks a full-span mode rather than a width.
	 */
	public static final int TECH_SETTING_SPAN_FULL = -1;
	public static final int TECH_SETTING_SPAN_FULL_XCAN_SKT = -2;
	public static final int TECH_SETTING_SPAN_FULL_XCAN_GLOBAL = -3;
	
	// Work Channel
	public static final int TECH_SETTING_CHANNEL_NONE = 0;
	public static final int TECH_SETTING_CHANNEL_DL = 1;
	public static final int TECH_SETTING_CHANNEL_UL = 2;
	
	// Cable Type에 따른 단말의 Velocity / 참조용 / 하드코딩
	public static final HashMap<Short, Short> mVelocityHash = new HashMap<Short, Short>();
	
	// Cable Type, Frequency에 따른 단말의 Cable Loss / 참조용 / 하드코딩
	public static final HashMap<Integer, Short> mCableLossHash_1 = new HashMap<Integer, Short>();
	/**
	 * Loss maps keyed by cable type plus a CABLE_LOSS_CRITERIA value; getCableLoss picks which of
	 * the four maps to read from the cable type alone.
	 */
	public static final HashMap<Integer, Short> mCableLossHash_2 = new HashMap<Integer, Short>();
	public static final HashMap<Integer, Short> mCableLossHash_3 = new HashMap<Integer, Short>();
	public static final HashMap<Integer, Short> mCableLossHash_4 = new HashMap<Integer, Short>();
	
	// Cable Type에 따른 단말의 Name
	public static final HashMap<Short, String> mCableTypeString = new HashMap<Short, String>();
	
	// Tx Power Type
	public static final short TX_POWER_HIGH = 0;
	public static final short TX_POWER_LOW = -30;
	
	// Distance
	public static final short DISTANCE_CUSTOM = 0;
	/**
	 * Each distance value has a matching _INDEX constant below, and mDistanceToIndex maps one to
	 * the other.
	 */
	public static final short DISTANCE_15M = 15;
	public static final short DISTANCE_30M = 30;
	public static final short DISTANCE_60M = 60;
	public static final short DISTANCE_100M = 100;
	public static final short DISTANCE_150M = 150;
	public static final short DISTANCE_200M = 200;
	public static final short DISTANCE_5M = 5;
	public static final short DISTANCE_500M = 500;
	/**
	 * Indexes run 0..8 in ascending distance order (5 -> 0, 15 -> 1, ... 500 -> 7) with the custom
	 * entry last at 8, even though the constants are not declared in that order.
	 */
	public static final int DISTANCE_CUSTOM_INDEX = 8;	
	public static final int DISTANCE_15M_INDEX = 1;
	public static final int DISTANCE_30M_INDEX = 2;
	public static final int DISTANCE_60M_INDEX = 3;
	public static final int DISTANCE_100M_INDEX = 4;
	public static final int DISTANCE_150M_INDEX = 5;
	public static final int DISTANCE_200M_INDEX = 6;
	public static final int DISTANCE_5M_INDEX = 0;
	public static final int DISTANCE_500M_INDEX = 7;	
	
	/**
	 * Keys are boxed Short, so a lookup must pass a short or Short; get with an int argument boxes
	 * to Integer, never equals a Short key and returns null.
	 */
	public static final HashMap<Short, Integer> mDistanceToIndex = new HashMap<Short, Integer>();
	static {
		// Runs at class load after the fields declared above are initialised, because static
		// initialisers execute in textual order.
		mDistanceToIndex.put(DISTANCE_5M, DISTANCE_5M_INDEX);		
		mDistanceToIndex.put(DISTANCE_15M, DISTANCE_15M_INDEX);
		mDistanceToIndex.put(DISTANCE_30M, DISTANCE_30M_INDEX);
		mDistanceToIndex.put(DISTANCE_60M, DISTANCE_60M_INDEX);
		mDistanceToIndex.put(DISTANCE_100M, DISTANCE_100M_INDEX);
		mDistanceToIndex.put(DISTANCE_150M, DISTANCE_150M_INDEX);
		mDistanceToIndex.put(DISTANCE_200M, DISTANCE_200M_INDEX);
		mDistanceToIndex.put(DISTANCE_500M, DISTANCE_500M_INDEX);		
		mDistanceToIndex.put(DISTANCE_CUSTOM, DISTANCE_CUSTOM_INDEX);
	}
	
	// CableType
	public static final short CABLE_TYPE_CUSTOM = 0;
	/**
	 * Codes 1..5 share loss table 1, 6 and 7 table 2, 8 table 3, 10 and 11 table 4; 0, 9 and any
	 * other value fall back to the all-zero CABLE_TYPE_NONE rows of table 1.
	 */
	public static final short CABLE_TYPE_HFC12D = 1;
	public static final short CABLE_TYPE_HFC22D = 2;
	public static final short CABLE_TYPE_HFC33D = 3;
	public static final short CABLE_TYPE_HFC42D = 4;
	public static final short CABLE_TYPE_HFSC12D = 5;	
	public static final short CABLE_TYPE_HFASC10D = 6;
	public static final short CABLE_TYPE_HFASC12D = 7;
	public static final short CABLE_TYPE_HFB8D = 8;
	public static final short CABLE_TYPE_NONE = 9;
	public static final short CABLE_TYPE_SWT10D = 10;
	public static final short CABLE_TYPE_SWT12D = 11;
	
	/**
	 * Criteria are band codes added to a cable type code to build loss keys; within each table the
	 * spread of type codes is smaller than the gap between that table's criteria, so keys stay
	 * unique (table 1: types 1..9 with criteria 10, 20, ... 90 give keys 11..99 with no clash);
	 * adding a type or criterion must keep this or puts will overwrite each other.
	 */
	public static final int CABLE_LOSS_CRITERIA_824 = 10;
	public static final int CABLE_LOSS_CRITERIA_890 = 20;
	public static final int CABLE_LOSS_CRITERIA_894 = 21;
	public static final int CABLE_LOSS_CRITERIA_900 = 25;
	public static final int CABLE_LOSS_CRITERIA_960 = 30;
	public static final int CABLE_LOSS_CRITERIA_1000 = 40;
	public static final int CABLE_LOSS_CRITERIA_1500 = 45;
	public static final int CABLE_LOSS_CRITERIA_1700 = 50;
	public static final int CABLE_LOSS_CRITERIA_1800 = 60;
	public static final int CABLE_LOSS_CRITERIA_2000 = 70;
	public static final int CABLE_LOSS_CRITERIA_2300 = 80;
	public static final int CABLE_LOSS_CRITERIA_2400 = 90;
	
	// Parameter
	public int mIndex;
	public String mTech;
	public String mName;
	/**
	 * DL and UL center values are stored as given; nothing in the class checks them against
	 * TECH_SETTING_MIN_FREQ..TECH_SETTING_MAX_FREQ.
	 */
	public int mDLCenterFreq;
	public int mULCenterFreq;
	public int mIBW;
	/**
	 * May hold a positive width or one of the negative TECH_SETTING_SPAN_FULL sentinels.
	 */
	public int mSpan;
	/**
	 * The four booleans travel through the parcel as one byte each.
	 */
	public boolean mIsTech;
	public boolean mIsShow;
	public boolean mIsClickable;
	public boolean mHasLinkType;
	public String mText;
	
	// Relative velocity of the radio wave propagation in a particular transmission medium
	public static short getRelativeVelocity (short cableType) {
		// The short return unboxes the map value, so a cable type without an entry, such as
		// CABLE_TYPE_CUSTOM (0), makes get return null and the unboxing throw
		// NullPointerException; callers must pass one of the eleven mapped types.
		return mVelocityHash.get(cableType);
	}
	
	// Cable loss by cable type and frequency
	public static short getCableLoss (int centerFrequency, short cableType) {
		// Types 1..5 use the general band helper and table 1. Example: 880000 with HFC22D is not
		// below 857000 but below 925000, giving criterion 20, key 20 + 2 = 22, which table 1 maps
		// to 38.
		if (cableType >= CABLE_TYPE_HFC12D && cableType <= CABLE_TYPE_HFSC12D) {
			// The int criterion plus the short type is an int, boxed to Integer to match the map
			// keys; every criterion the helper can return has a row for each of these five types,
			// so the lookup always finds a value.
			return mCableLossHash_1.get(getCableLossCriteria(centerFrequency) + cableType);
		} else if (cableType == CABLE_TYPE_HFASC10D || cableType == CABLE_TYPE_HFASC12D) {
			// Example: 1800000 with HFASC10D falls in the below-1900000 band, criterion 60, key
			// 66, loss 143.
			return mCableLossHash_2.get(getCableLossCriteriaHFASC(centerFrequency) + cableType);
		} else if (cableType == CABLE_TYPE_HFB8D) {
			// Example: 1000000 is below 1200000, giving criterion 40, key 48, loss 120.
			return mCableLossHash_3.get(getCableLossCriteriaHFB8D(centerFrequency) + cableType);
		} else if (cableType == CABLE_TYPE_SWT10D || cableType == CABLE_TYPE_SWT12D) {
			// Example: 1750000 with SWT12D falls in the below-1800000 band, criterion 60, key 71,
			// loss 150.
			return mCableLossHash_4.get(getCableLossCriteriaSWT(centerFrequency) + cableType);			
		} else {
			// Any other type, including CABLE_TYPE_CUSTOM, CABLE_TYPE_NONE and out-of-range codes,
			// reads the CABLE_TYPE_NONE rows, all of which hold 0, so the result is 0 at every
			// frequency.
			return mCableLossHash_1.get(getCableLossCriteria(centerFrequency) + CABLE_TYPE_NONE);
		}
	}
	
	/**
	 * Edges are strict less-than tests checked from low to high, so a value equal to an edge
	 * belongs to the next band: 857000 gives 20, not 10. It returns only criteria that table 1 has
	 * rows for.
	 */
	private static int getCableLossCriteria(int centerFrequency) {
		if (centerFrequency < 857000)
			return CABLE_LOSS_CRITERIA_824;
		else if (centerFrequency < 925000)
			return CABLE_LOSS_CRITERIA_890;
		else if (centerFrequency < 980000)
			return CABLE_LOSS_CRITERIA_960;
		else if (centerFrequency < 1350000)
			return CABLE_LOSS_CRITERIA_1000;
		else if (centerFrequency < 1750000)
			return CABLE_LOSS_CRITERIA_1700;
		else if (centerFrequency < 1900000)
			return CABLE_LOSS_CRITERIA_1800;
		else if (centerFrequency < 2150000)
			return CABLE_LOSS_CRITERIA_2000;
		else if (centerFrequency < 2350000)
			return CABLE_LOSS_CRITERIA_2300;
		else
			return CABLE_LOSS_CRITERIA_2400;
	}
	
	/**
	 * Same upper-edge scheme with the HFASC edges; the int constants can be returned as short
	 * because they are compile-time constants that fit in a short. Example: 900000 is not below
	 * 859000 but below 922000, giving 21.
	 */
	private static short getCableLossCriteriaHFASC(int centerFrequency) {
		if (centerFrequency < 859000)
			return CABLE_LOSS_CRITERIA_824;
		else if (centerFrequency < 922000)
			return CABLE_LOSS_CRITERIA_894;
		else if (centerFrequency < 1700000)
			return CABLE_LOSS_CRITERIA_1500;
		else if (centerFrequency < 1900000)
			return CABLE_LOSS_CRITERIA_1800;
		else if (centerFrequency < 2200000)
			return CABLE_LOSS_CRITERIA_2000;
		else
			return CABLE_LOSS_CRITERIA_2400;
	}
	
	/**
	 * Any value of 2200000 or more, however large, gives 90, and any value below 850000, including
	 * zero or negative, gives 10.
	 */
	private static short getCableLossCriteriaHFB8D(int centerFrequency) {
		if (centerFrequency < 850000)
			return CABLE_LOSS_CRITERIA_824;
		else if (centerFrequency < 1200000)
			return CABLE_LOSS_CRITERIA_1000;
		else if (centerFrequency < 1650000)
			return CABLE_LOSS_CRITERIA_1500;
		else if (centerFrequency < 1900000)
			return CABLE_LOSS_CRITERIA_1800;
		else if (centerFrequency < 2200000)
			return CABLE_LOSS_CRITERIA_2000;
		else
			return CABLE_LOSS_CRITERIA_2400;
	}
	
	/**
	 * Only five bands and no 2000 band, so 1800000 and above all map to 90; example: 900000 gives
	 * 40.
	 */
	private static short getCableLossCriteriaSWT(int centerFrequency) {
		if (centerFrequency < 800000)
			return CABLE_LOSS_CRITERIA_824;
		else if (centerFrequency < 1000000)
			return CABLE_LOSS_CRITERIA_1000;
		else if (centerFrequency < 1700000)
			return CABLE_LOSS_CRITERIA_1500;
		else if (centerFrequency < 1800000)
			return CABLE_LOSS_CRITERIA_1800;
		else
			return CABLE_LOSS_CRITERIA_2400;
	}
	
	/**
	 * Empty preset with index -1 and blank strings rather than null, so the string fields start
	 * non-null; createFromParcel builds on this constructor.
	 */
	public TechSettingParameter() {
		mIndex = -1;
		mTech = "";
		mName = "";
		mDLCenterFreq = 0;
		mULCenterFreq = 0;
		mIBW = 0;
		mSpan = 0;
		mIsTech = false;
		mIsShow = false;
		mIsClickable = false;
		mHasLinkType = false;
		mText = "";
		// mParamType is declared in AbsParam; both constructors set it to 16.
		mParamType = 16;
	}
	
	/**
	 * IsShow and IsTech arrive in the opposite order from the field declarations, so positional
	 * callers must pass show first, then tech; strings are stored as passed, so a null argument
	 * stays null.
	 */
	public TechSettingParameter(int index, String tech, String name, int DLCenterFreq, int ULCenterFreq, int IBW, int span, boolean IsShow, boolean IsTech, boolean IsClickable, boolean HasLinkType, String text) {
		mIndex = index;
		mTech = tech;
		mName = name;
		mDLCenterFreq = DLCenterFreq;
		mULCenterFreq = ULCenterFreq;
		mIBW = IBW;
		mSpan = span;
		mIsTech = IsTech;
		mIsShow = IsShow;
		mIsClickable = IsClickable;
		mHasLinkType = HasLinkType;
		mText = text;
		mParamType = 16;
	}
	
	
	// Span select button properties
	public static final String[] mSpanSelectButtonStringID = new String[] { // String ID
	        "span_select_span_500k",
	        "span_select_span_1m",
	        "span_select_span_3m",
	        "span_select_span_5m",
	        "span_select_span_10m",
	        "span_select_span_20m",
	        "span_select_span_30m",
	        "span_select_span_50m",
	        "span_select_span_60m",
	        "span_select_span_100m",
	        "span_select_span_full"};
	 /**
	  * Parallel to mSpanSelectButtonStringID: entry i here is the span for the string ID at index
	  * i, both arrays hold 11 entries ending with the TECH_SETTING_SPAN_FULL sentinel,
	  * TECH_SETTING_SPAN_2M appears in neither, and any edit must change both arrays at the same
	  * index.
	  */
	 public static final int[] mSpanSelectParameters = new int[] { // Span values
            TECH_SETTING_SPAN_500K,
            TECH_SETTING_SPAN_1M,
            TECH_SETTING_SPAN_3M,
            TECH_SETTING_SPAN_5M,
            TECH_SETTING_SPAN_10M,
            TECH_SETTING_SPAN_20M,
            TECH_SETTING_SPAN_30M,
            TECH_SETTING_SPAN_50M,
            TECH_SETTING_SPAN_60M,
            TECH_SETTING_SPAN_100M,
            TECH_SETTING_SPAN_FULL};
	 
	static {
		// Relative velocity
		mVelocityHash.put(CABLE_TYPE_HFC12D, (short) 880);
		// CABLE_TYPE_CUSTOM gets no velocity entry, which is why getRelativeVelocity cannot serve
		// it.
		mVelocityHash.put(CABLE_TYPE_HFC22D, (short) 880);
		mVelocityHash.put(CABLE_TYPE_HFC33D, (short) 880);
		mVelocityHash.put(CABLE_TYPE_HFC42D, (short) 880);
		mVelocityHash.put(CABLE_TYPE_HFSC12D, (short) 810);
		mVelocityHash.put(CABLE_TYPE_HFASC10D, (short) 850);
		mVelocityHash.put(CABLE_TYPE_HFASC12D, (short) 880);
		mVelocityHash.put(CABLE_TYPE_HFB8D, (short) 873);
		mVelocityHash.put(CABLE_TYPE_NONE, (short) 1000);
		mVelocityHash.put(CABLE_TYPE_SWT10D, (short) 880);
		mVelocityHash.put(CABLE_TYPE_SWT12D, (short) 850);
		
		// Table 1
		mCableLossHash_1.put(CABLE_TYPE_HFC12D+CABLE_LOSS_CRITERIA_824, (short) 64);
		// The 2300 and 2400 rows hold one value per type (115, 66, 46, 40, 182), so 2150000 and
		// above give the same loss for these five cables.
		mCableLossHash_1.put(CABLE_TYPE_HFC12D+CABLE_LOSS_CRITERIA_890, (short) 67);
		mCableLossHash_1.put(CABLE_TYPE_HFC12D+CABLE_LOSS_CRITERIA_960, (short) 70);
		mCableLossHash_1.put(CABLE_TYPE_HFC12D+CABLE_LOSS_CRITERIA_1000, (short) 72);
		mCableLossHash_1.put(CABLE_TYPE_HFC12D+CABLE_LOSS_CRITERIA_1700, (short) 96);
		mCableLossHash_1.put(CABLE_TYPE_HFC12D+CABLE_LOSS_CRITERIA_1800, (short) 99);
		mCableLossHash_1.put(CABLE_TYPE_HFC12D+CABLE_LOSS_CRITERIA_2000, (short) 107);
		mCableLossHash_1.put(CABLE_TYPE_HFC12D+CABLE_LOSS_CRITERIA_2300, (short) 115);
		mCableLossHash_1.put(CABLE_TYPE_HFC12D+CABLE_LOSS_CRITERIA_2400, (short) 115);
		mCableLossHash_1.put(CABLE_TYPE_HFC22D+CABLE_LOSS_CRITERIA_824, (short) 36);
		mCableLossHash_1.put(CABLE_TYPE_HFC22D+CABLE_LOSS_CRITERIA_890, (short) 38);
		mCableLossHash_1.put(CABLE_TYPE_HFC22D+CABLE_LOSS_CRITERIA_960, (short) 40);
		mCableLossHash_1.put(CABLE_TYPE_HFC22D+CABLE_LOSS_CRITERIA_1000, (short) 41);
		mCableLossHash_1.put(CABLE_TYPE_HFC22D+CABLE_LOSS_CRITERIA_1700, (short) 55);
		mCableLossHash_1.put(CABLE_TYPE_HFC22D+CABLE_LOSS_CRITERIA_1800, (short) 57);
		mCableLossHash_1.put(CABLE_TYPE_HFC22D+CABLE_LOSS_CRITERIA_2000, (short) 60);
		mCableLossHash_1.put(CABLE_TYPE_HFC22D+CABLE_LOSS_CRITERIA_2300, (short) 66);
		mCableLossHash_1.put(CABLE_TYPE_HFC22D+CABLE_LOSS_CRITERIA_2400, (short) 66);
		mCableLossHash_1.put(CABLE_TYPE_HFC33D+CABLE_LOSS_CRITERIA_824, (short) 26);
		mCableLossHash_1.put(CABLE_TYPE_HFC33D+CABLE_LOSS_CRITERIA_890, (short) 27);
		mCableLossHash_1.put(CABLE_TYPE_HFC33D+CABLE_LOSS_CRITERIA_960, (short) 28);
		mCableLossHash_1.put(CABLE_TYPE_HFC33D+CABLE_LOSS_CRITERIA_1000, (short) 29);
		mCableLossHash_1.put(CABLE_TYPE_HFC33D+CABLE_LOSS_CRITERIA_1700, (short) 40);
		mCableLossHash_1.put(CABLE_TYPE_HFC33D+CABLE_LOSS_CRITERIA_1800, (short) 41);
		mCableLossHash_1.put(CABLE_TYPE_HFC33D+CABLE_LOSS_CRITERIA_2000, (short) 44);
		mCableLossHash_1.put(CABLE_TYPE_HFC33D+CABLE_LOSS_CRITERIA_2300, (short) 46);
		mCableLossHash_1.put(CABLE_TYPE_HFC33D+CABLE_LOSS_CRITERIA_2400, (short) 46);
		mCableLossHash_1.put(CABLE_TYPE_HFC42D+CABLE_LOSS_CRITERIA_824, (short) 21);
		mCableLossHash_1.put(CABLE_TYPE_HFC42D+CABLE_LOSS_CRITERIA_890, (short) 22);
		mCableLossHash_1.put(CABLE_TYPE_HFC42D+CABLE_LOSS_CRITERIA_960, (short) 23);
		mCableLossHash_1.put(CABLE_TYPE_HFC42D+CABLE_LOSS_CRITERIA_1000, (short) 24);
		mCableLossHash_1.put(CABLE_TYPE_HFC42D+CABLE_LOSS_CRITERIA_1700, (short) 33);
		mCableLossHash_1.put(CABLE_TYPE_HFC42D+CABLE_LOSS_CRITERIA_1800, (short) 34);
		mCableLossHash_1.put(CABLE_TYPE_HFC42D+CABLE_LOSS_CRITERIA_2000, (short) 37);
		mCableLossHash_1.put(CABLE_TYPE_HFC42D+CABLE_LOSS_CRITERIA_2300, (short) 40);
		mCableLossHash_1.put(CABLE_TYPE_HFC42D+CABLE_LOSS_CRITERIA_2400, (short) 40);
		mCableLossHash_1.put(CABLE_TYPE_HFSC12D+CABLE_LOSS_CRITERIA_824, (short) 101);
		mCableLossHash_1.put(CABLE_TYPE_HFSC12D+CABLE_LOSS_CRITERIA_890, (short) 105);
		mCableLossHash_1.put(CABLE_TYPE_HFSC12D+CABLE_LOSS_CRITERIA_960, (short) 110);
		mCableLossHash_1.put(CABLE_TYPE_HFSC12D+CABLE_LOSS_CRITERIA_1000, (short) 112);
		mCableLossHash_1.put(CABLE_TYPE_HFSC12D+CABLE_LOSS_CRITERIA_1700, (short) 150);
		mCableLossHash_1.put(CABLE_TYPE_HFSC12D+CABLE_LOSS_CRITERIA_1800, (short) 155);
		mCableLossHash_1.put(CABLE_TYPE_HFSC12D+CABLE_LOSS_CRITERIA_2000, (short) 164);
		mCableLossHash_1.put(CABLE_TYPE_HFSC12D+CABLE_LOSS_CRITERIA_2300, (short) 182);
		mCableLossHash_1.put(CABLE_TYPE_HFSC12D+CABLE_LOSS_CRITERIA_2400, (short) 182);
		
		// Table 2
		mCableLossHash_2.put(CABLE_TYPE_HFASC10D+CABLE_LOSS_CRITERIA_824, (short) 94);
		// Table 2 uses the six HFASC criteria, including 21 and 45, which getCableLossCriteria
		// never returns.
		mCableLossHash_2.put(CABLE_TYPE_HFASC10D+CABLE_LOSS_CRITERIA_894, (short) 99);
		mCableLossHash_2.put(CABLE_TYPE_HFASC10D+CABLE_LOSS_CRITERIA_1500, (short) 131);
		mCableLossHash_2.put(CABLE_TYPE_HFASC10D+CABLE_LOSS_CRITERIA_1800, (short) 143);
		mCableLossHash_2.put(CABLE_TYPE_HFASC10D+CABLE_LOSS_CRITERIA_2000, (short) 153);
		mCableLossHash_2.put(CABLE_TYPE_HFASC10D+CABLE_LOSS_CRITERIA_2400, (short) 168);
		mCableLossHash_2.put(CABLE_TYPE_HFASC12D+CABLE_LOSS_CRITERIA_824, (short) 64);
		mCableLossHash_2.put(CABLE_TYPE_HFASC12D+CABLE_LOSS_CRITERIA_894, (short) 67);
		mCableLossHash_2.put(CABLE_TYPE_HFASC12D+CABLE_LOSS_CRITERIA_1500, (short) 94);
		mCableLossHash_2.put(CABLE_TYPE_HFASC12D+CABLE_LOSS_CRITERIA_1800, (short) 99);
		mCableLossHash_2.put(CABLE_TYPE_HFASC12D+CABLE_LOSS_CRITERIA_2000, (short) 105);
		mCableLossHash_2.put(CABLE_TYPE_HFASC12D+CABLE_LOSS_CRITERIA_2400, (short) 116);
		
		// Table 3
		mCableLossHash_3.put(CABLE_TYPE_HFB8D+CABLE_LOSS_CRITERIA_824, (short) 83);
		// These rows match exactly the six criteria getCableLossCriteriaHFB8D returns.
		mCableLossHash_3.put(CABLE_TYPE_HFB8D+CABLE_LOSS_CRITERIA_1000, (short) 120);
		mCableLossHash_3.put(CABLE_TYPE_HFB8D+CABLE_LOSS_CRITERIA_1500, (short) 159);
		mCableLossHash_3.put(CABLE_TYPE_HFB8D+CABLE_LOSS_CRITERIA_1800, (short) 176);
		mCableLossHash_3.put(CABLE_TYPE_HFB8D+CABLE_LOSS_CRITERIA_2000, (short) 187);
		mCableLossHash_3.put(CABLE_TYPE_HFB8D+CABLE_LOSS_CRITERIA_2400, (short) 207);
		
		// These zero rows are what the fallback branch of getCableLoss reads, one for each of the
		// nine criteria getCableLossCriteria can return.
		mCableLossHash_1.put(CABLE_TYPE_NONE+CABLE_LOSS_CRITERIA_824, (short) 0);
		mCableLossHash_1.put(CABLE_TYPE_NONE+CABLE_LOSS_CRITERIA_890, (short) 0);	
		mCableLossHash_1.put(CABLE_TYPE_NONE+CABLE_LOSS_CRITERIA_960, (short) 0);
		mCableLossHash_1.put(CABLE_TYPE_NONE+CABLE_LOSS_CRITERIA_1000, (short) 0);
		mCableLossHash_1.put(CABLE_TYPE_NONE+CABLE_LOSS_CRITERIA_1700, (short) 0);
		mCableLossHash_1.put(CABLE_TYPE_NONE+CABLE_LOSS_CRITERIA_1800, (short) 0);
		mCableLossHash_1.put(CABLE_TYPE_NONE+CABLE_LOSS_CRITERIA_2000, (short) 0);
		mCableLossHash_1.put(CABLE_TYPE_NONE+CABLE_LOSS_CRITERIA_2300, (short) 0);
		mCableLossHash_1.put(CABLE_TYPE_NONE+CABLE_LOSS_CRITERIA_2400, (short) 0);
		
		// Table 4
		mCableLossHash_4.put(CABLE_TYPE_SWT10D+CABLE_LOSS_CRITERIA_824, (short) 66);
		// Keys for codes 10 and 11 run from 20 to 101 and stay distinct because the closest
		// criteria, 40 and 45, are 5 apart while the two types differ by 1.
		mCableLossHash_4.put(CABLE_TYPE_SWT10D+CABLE_LOSS_CRITERIA_1000, (short) 75);
		mCableLossHash_4.put(CABLE_TYPE_SWT10D+CABLE_LOSS_CRITERIA_1500, (short) 103);
		mCableLossHash_4.put(CABLE_TYPE_SWT10D+CABLE_LOSS_CRITERIA_1800, (short) 104);
		mCableLossHash_4.put(CABLE_TYPE_SWT10D+CABLE_LOSS_CRITERIA_2400, (short) 121);
		mCableLossHash_4.put(CABLE_TYPE_SWT12D+CABLE_LOSS_CRITERIA_824, (short) 94);
		mCableLossHash_4.put(CABLE_TYPE_SWT12D+CABLE_LOSS_CRITERIA_1000, (short) 111);
		mCableLossHash_4.put(CABLE_TYPE_SWT12D+CABLE_LOSS_CRITERIA_1500, (short) 148);
		mCableLossHash_4.put(CABLE_TYPE_SWT12D+CABLE_LOSS_CRITERIA_1800, (short) 150);
		mCableLossHash_4.put(CABLE_TYPE_SWT12D+CABLE_LOSS_CRITERIA_2400, (short) 176);
		
		// CableType String
		mCableTypeString.put(CABLE_TYPE_HFC12D, "HFC 12D:1/2\"");
		// Display names per type; CABLE_TYPE_CUSTOM has no entry, so get returns null for it.
		mCableTypeString.put(CABLE_TYPE_HFC22D, "HFC 22D:7/8\"");
		mCableTypeString.put(CABLE_TYPE_HFC33D, "HFC 33D:1,1/4\"");
		mCableTypeString.put(CABLE_TYPE_HFC42D, "HFC 42D:1,5/8\"");		
		mCableTypeString.put(CABLE_TYPE_HFSC12D, "HFSC 12D:1/2\"");
		mCableTypeString.put(CABLE_TYPE_HFASC10D, "HFASC 10D:2/5\"");
		mCableTypeString.put(CABLE_TYPE_HFASC12D, "HFASC 12D:1/2\"");
		mCableTypeString.put(CABLE_TYPE_HFB8D, "HFB 8D:3/8\"");
		mCableTypeString.put(CABLE_TYPE_NONE, "UNKNOWN");
		mCableTypeString.put(CABLE_TYPE_SWT10D, "SWT10D");
		mCableTypeString.put(CABLE_TYPE_SWT12D, "SWT12D");
	}
	
	@Override
	public int describeContents() {
		// 0 declares no special objects such as file descriptors in the flattened data.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order defines the format: createFromParcel reads the same twelve fields in this
		// exact order, so any reordering or added field must be mirrored there; mParamType is not
		// written.
		dest.writeInt(mIndex);
		dest.writeString(mTech);
		dest.writeString(mName);
		dest.writeInt(mDLCenterFreq);
		dest.writeInt(mULCenterFreq);
		dest.writeInt(mIBW);
		dest.writeInt(mSpan);
		// Booleans go out as 1 or 0 bytes.
		dest.writeByte((byte) (mIsTech ? 0x01 : 0x00));
		dest.writeByte((byte) (mIsShow ? 0x01 : 0x00));
		dest.writeByte((byte) (mIsClickable ? 0x01 : 0x00));
		dest.writeByte((byte) (mHasLinkType ? 0x01 : 0x00));
		dest.writeString(mText);
	}
	
	public static final Parcelable.Creator<TechSettingParameter> CREATOR = new Parcelable.Creator<TechSettingParameter>() {
		@Override
		public TechSettingParameter createFromParcel(Parcel in) {
			// Starting from the default constructor gives mParamType its 16, then every other
			// field is overwritten from the parcel.
			TechSettingParameter techSetting = new TechSettingParameter();
			techSetting.mIndex = in.readInt();
			techSetting.mTech = in.readString();
			techSetting.mName = in.readString();
			techSetting.mDLCenterFreq = in.readInt();
			techSetting.mULCenterFreq = in.readInt();
			techSetting.mIBW = in.readInt();
			techSetting.mSpan = in.readInt();
			// Only a byte of exactly 1 reads as true; any other byte reads as false.
			techSetting.mIsTech = in.readByte() == 0x01 ? true : false;
			techSetting.mIsShow = in.readByte() == 0x01 ? true : false;
			techSetting.mIsClickable = in.readByte() == 0x01 ? true : false;
			techSetting.mHasLinkType = in.readByte() == 0x01 ? true : false;
			techSetting.mText = in.readString();
			return techSetting;
		}
		
		@Override
		public TechSettingParameter[] newArray(int size) {
			// Elements start as null.
			return new TechSettingParameter[size];
		}
	};
}
