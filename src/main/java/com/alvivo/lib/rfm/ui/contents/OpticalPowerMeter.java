/*
 * Shows one optical power reading against lower and upper limits, with wavelength, power and a
 * PASS/FAIL status, in views found in the given layout. The constructor looks up the views and
 * sets the progress bar to zero. update() rewrites the limits on every call. It then shows either
 * the measured power with its verdict or, when there is no valid reading, dashes and the status
 * text taken from the parameter.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.OpticalPowerMeterParameter;

public class OpticalPowerMeter
{
	private static String						TAG		= "OpticalPowerMeter";

	private Context								mContext				= null;
	private LinearLayout						mLayout					= null;

	private OpticalPowerMeterParameter			mParam				= null;

	public TextView							mWaveLength;
	public TextView							mPower;
	public TextView							mStatus;
	public TextView							mLower;
	public TextView							mUpper;

	public ProgressBar						mProgressBar;

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public OpticalPowerMeter(Context context, ViewGroup parentLayout,
			OpticalPowerMeterParameter aOpticalPowerMeterParam)
	{
		// With no layout the views stay null, so update() needs an object built with a real
		// layout.
		if (parentLayout == null)
		{
			return;
		}

		mContext = context;
		// The cast requires parentLayout to actually be a LinearLayout; any other ViewGroup throws
		// ClassCastException here.
		mLayout = (LinearLayout) parentLayout;
		mParam = aOpticalPowerMeterParam;

		mWaveLength = (TextView) mLayout.findViewById(R.id.content_item_optical_wave_length);
		mPower = (TextView) mLayout.findViewById(R.id.content_item_optical_power);
		mStatus = (TextView) mLayout.findViewById(R.id.content_item_optical_status);
		mLower = (TextView) mLayout.findViewById(R.id.content_item_optical_limit_lower);
		mUpper = (TextView) mLayout.findViewById(R.id.content_item_optical_limit_upper);

		mProgressBar = (ProgressBar) mLayout.findViewById(R.id.content_item_optical_status_progressbar);
		mProgressBar.setProgress(0);
	}

	public void update(RFMasterMessage aData, OpticalPowerMeterParameter aParam)
	{
		// aParam is dereferenced before any other check, so it must not be null.
		mLower.setText(String.format("%.2f", aParam.mLowerLimitPower) + " dBm");
		mUpper.setText(String.format("%.2f", aParam.mUpperLimitPower) + " dBm");

		// A null aData and a wavelength rejected by doValidateWaveLength both lead to the dash
		// display below.
		if (aData != null && OpticalPowerMeterParameter.doValidateWaveLength(aData.mOpticalPowerMeterMeasurementIndicatorMessageBody.mWaveLength))
		{
			// Raw power is in hundredths, so -1234 shows as "-12.34 dBm".
			double power = aData.mOpticalPowerMeterMeasurementIndicatorMessageBody.mPower / 100d;

			mWaveLength.setText((int) aData.mOpticalPowerMeterMeasurementIndicatorMessageBody.mWaveLength + " nm");
			mPower.setText(String.format("%.2f", power) + " dBm");

			// Both limits are inclusive, so a reading exactly equal to either limit shows PASS.
			if (power >= aParam.mLowerLimitPower && power <= aParam.mUpperLimitPower)
			{
				mStatus.setTextColor(Color.YELLOW);
				mStatus.setText("PASS");
			}
			else
			{
				mStatus.setTextColor(Color.RED);
				mStatus.setText("FAIL");
			}
		}
		else
		{
			mWaveLength.setText(" - nm");
			mPower.setText("- dBm");
			mStatus.setTextColor(Color.RED);
			mStatus.setText(aParam.mStatus);
		}

	}


}
