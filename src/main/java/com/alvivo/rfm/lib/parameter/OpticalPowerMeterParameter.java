/*
 * Holds the optical power meter settings: a meter type, a status string, upper and lower power
 * limits in double, and a wavelength kept as an index into OPTICAL_POWER_METER_WAVE_LENGTH_LIST
 * rather than in nanometres. It uses Java serialization. The static helpers check a wavelength
 * against that list or turn it into an index. resetSettingValues sets the defaults and picks the
 * type from feature flags.
 */
package com.alvivo.rfm.lib.parameter;

import com.alvivo.rfm.lib.feature.RFMasterConstant;

import java.io.Serializable;

public class OpticalPowerMeterParameter extends AbsParam implements Serializable {
	public static final short	OPM_TYPE_A = 0;
	public static final short	OPM_TYPE_M = 1;
	public static final short	OPM_TYPE_UNKNOWN = -1;

	public static final short	WAVE_LENGTH_1310_NM = 1310;
	public static final short	WAVE_LENGTH_1330_NM = 1330;
	public static final short	WAVE_LENGTH_1430_NM = 1430;
	public static final short	WAVE_LENGTH_1450_NM = 1450;
	public static final short	WAVE_LENGTH_1470_NM = 1470;
	public static final short	WAVE_LENGTH_1490_NM = 1490;
	public static final short	WAVE_LENGTH_1510_NM = 1510;
	public static final short	WAVE_LENGTH_1530_NM = 1530;
	public static final short	WAVE_LENGTH_1550_NM = 1550;
	public static final short	WAVE_LENGTH_1570_NM = 1570;



	/**
	 * The order here defines the stored index; for example, 1310 is index 0 and 1550 is index 8.
	 */
	public static final short[] OPTICAL_POWER_METER_WAVE_LENGTH_LIST =
			{
					WAVE_LENGTH_1310_NM, WAVE_LENGTH_1330_NM, WAVE_LENGTH_1430_NM,
					WAVE_LENGTH_1450_NM, WAVE_LENGTH_1470_NM, WAVE_LENGTH_1490_NM,
					WAVE_LENGTH_1510_NM, WAVE_LENGTH_1530_NM, WAVE_LENGTH_1550_NM,
					WAVE_LENGTH_1570_NM,
			};

	/**
	 * Scans the list and returns true at the first match; an unlisted value such as 1300 returns
	 * false.
	 */
	public static boolean	doValidateWaveLength(short waveLength)
	{
		boolean	mResult = false;

		for (int position = 0; position < OPTICAL_POWER_METER_WAVE_LENGTH_LIST.length; position++) {
			if (waveLength == OPTICAL_POWER_METER_WAVE_LENGTH_LIST[position])
				return true;
		}

		return mResult;
	}

	/**
	 * Stores the list position, not the nanometre value; for example, 1550 sets mWaveLength to 8,
	 * and an unlisted value leaves mWaveLength unchanged.
	 */
	public void		setWaveLengthIndex(short waveLength) {
		for (int position = 0; position < OPTICAL_POWER_METER_WAVE_LENGTH_LIST.length; position++) {
			if (waveLength == OPTICAL_POWER_METER_WAVE_LENGTH_LIST[position])
				mWaveLength = (short) position;
		}
	}




	public static		final		String STATUS_NONE		=	"No Signal";
	public static		final		String STATUS_PASS		=	"PASS";
	public static		final		String STATUS_FAIL		=	"FAIL";

	public short	mType;
	public String	mStatus;
	public double	mUpperLimitPower;
	public double	mLowerLimitPower;
	public short	mWaveLength;


	public OpticalPowerMeterParameter() {
		mParamType = 4;
	}

	/**
	 * Index 0 selects 1310 nm.
	 */
	public void	resetSettingValues(){
		mStatus = STATUS_NONE;
		mUpperLimitPower = 5.0;
		mLowerLimitPower = -30.0;
		mWaveLength = 0;
		// Type A is chosen only when OPM mode detection is enabled and the version postfix is not
		// "_ONS"; otherwise the type is M.
		if(RFMasterConstant.FEATURE_OPM_MODE_DETECT && !RFMasterConstant.SW_VERSION_POSTFIX.equals("_ONS")) {
			mType = OPM_TYPE_A;
		} else mType = OPM_TYPE_M;
	}

	/**
	 * Stores both limits as given, with no check of their order.
	 */
	public void	updateLimits(double upperLimitPower, double lowerLimitPower){
		mUpperLimitPower = upperLimitPower;
		mLowerLimitPower = lowerLimitPower;
	}
}
