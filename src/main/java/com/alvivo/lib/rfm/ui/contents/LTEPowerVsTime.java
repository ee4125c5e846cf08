/*
 * Drives an LTE power-versus-time screen whose views are already inflated in the given layout. The
 * screen has a time graph with gate overlays, a gain readout, a mean-power readout, a ten-row gate
 * power table and reference-level buttons. The constructor looks up the views and labels the
 * table. update() then handles power-vs-time bodies: it adds cable loss, redraws the trace,
 * rebuilds the gate overlays from the setup parameters and refreshes the gain, mean and gate
 * texts. mRefreneceLevel is shared by the buttons, the AutoRange callback and setReferenceLevel.
 * reset() clears the graph and puts the table back to placeholders.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.contents.utils.AutoRange;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.model.PowerVsTimeGate;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEPowerVsTimeMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEPowerVsTime implements ILTEUpdate
{
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static String				TAG								= "LTEPowerVsTime";

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static final int			REF_Y_MIN_VALUE					= -40;
	private static final int			REF_Y_MAX_VALUE					= 40;

	private Context						mContext						= null;
	private LinearLayout				mLayout							= null;
	private LTEModeSetupParameter		mLTEModeParam					= null;
	private AutoRange 					mAutoRange 						= null;

	private TextView					mGainTv;
	private int							mDefaultColor;
	private TextView					mMeanPowerTv;
	private TextView[][]				mTableViews;
	/**
	 * Top of the Y axis; the bottom is always 100 below it. It is public and written from several
	 * paths.
	 */
	public int							mRefreneceLevel					= 0;

	public RFMasterGraphView			mGraphView;

	private Button						mRefLvUp						= null;
	private Button						mRefLvDown						= null;

	/**
	 * Each click moves the level by 5. For example, at -40 a down-click asks for -45 and is
	 * clamped back to -40.
	 */
	public View.OnClickListener			mRefLvOnClickListener			= new View.OnClickListener() {

		public void onClick(View v)
		{
			int id = v.getId();
			if (id == R.id.ref_level_controller_lv_up)
			{
				setRefYMaxLevel(mRefreneceLevel + 5, true);
			}
			else if (id == R.id.ref_level_controller_lv_down)
			{
				setRefYMaxLevel(mRefreneceLevel - 5, true);
			}
		}
	};

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public LTEPowerVsTime(Context context, LinearLayout parentLayout, LTEModeSetupParameter aLTEMode)
	{
		// With no layout the views stay null, and every other method dereferences them, so a real
		// layout is required.
		if (parentLayout == null)
		{
			return;
		}

		mContext = context;
		mLayout = parentLayout;
		mLTEModeParam = aLTEMode;
		mRefreneceLevel = 0;

		mGraphView = (RFMasterGraphView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_graph);
		mGraphView.setChartSettings(0.0, 1000.0, -100.0, 0.0, 10, 10, true, false, true, "", "(dBm)");
		mGraphView.setShowIBW(false);
		mGainTv = (TextView) mLayout.findViewById(R.id.lte_power_vs_time_gain_value);
		// Normal gain color saved before any overflow can paint the text red, so update() can
		// restore it.
		mDefaultColor = mGainTv.getTextColors().getDefaultColor();
		mMeanPowerTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_mean_power_value);
		loadTableVariables();

		mRefLvUp = (Button) mLayout.findViewById(R.id.ref_level_controller_lv_up);
		mRefLvUp.setOnClickListener(mRefLvOnClickListener);
		mRefLvDown = (Button) mLayout.findViewById(R.id.ref_level_controller_lv_down);
		mRefLvDown.setOnClickListener(mRefLvOnClickListener);

		// The AutoRange callback only records the new level; it neither clamps it nor calls
		// updateYAxis.
		mAutoRange = new AutoRange(mGraphView, AutoRange.defaultRangeParam, (Button) mLayout.findViewById(R.id.auto_range), 
				new AutoRange.IRefChanged() {
					public void setRefYMaxLevel(int ref) {
						mRefreneceLevel = ref;
						
					}
				});
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setRefYMaxLevel(int aRefYMaxLevel, boolean aRefreshSelectGraphList)
	{
		if (aRefYMaxLevel < REF_Y_MIN_VALUE)
		{
			mRefreneceLevel = REF_Y_MIN_VALUE;
		}
		else if (aRefYMaxLevel > REF_Y_MAX_VALUE)
		{
			mRefreneceLevel = REF_Y_MAX_VALUE;
		}
		else
		{
			mRefreneceLevel = aRefYMaxLevel;
		}

		// For example, level 10 gives an axis running from 10 down to -90.
		mGraphView.updateYAxis(mRefreneceLevel, mRefreneceLevel - 100, 10);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void loadTableVariables()
	{
		// Ten rows of [index label, power text]. Rows 0–4 map to layout rows 1–5 of the first
		// column group and rows 5–9 to rows 1–5 of the second.
		mTableViews = new TextView[10][2];
		mTableViews[0][0] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_index_row_1_1);
		mTableViews[0][1] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_power_row_1_1);
		mTableViews[1][0] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_index_row_2_1);
		mTableViews[1][1] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_power_row_2_1);
		mTableViews[2][0] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_index_row_3_1);
		mTableViews[2][1] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_power_row_3_1);
		mTableViews[3][0] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_index_row_4_1);
		mTableViews[3][1] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_power_row_4_1);
		mTableViews[4][0] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_index_row_5_1);
		mTableViews[4][1] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_power_row_5_1);

		mTableViews[5][0] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_index_row_1_2);
		mTableViews[5][1] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_power_row_1_2);
		mTableViews[6][0] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_index_row_2_2);
		mTableViews[6][1] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_power_row_2_2);
		mTableViews[7][0] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_index_row_3_2);
		mTableViews[7][1] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_power_row_3_2);
		mTableViews[8][0] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_index_row_4_2);
		mTableViews[8][1] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_power_row_4_2);
		mTableViews[9][0] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_index_row_5_2);
		mTableViews[9][1] = (TextView) mLayout.findViewById(R.id.lte_spectrum_power_vs_time_power_row_5_2);

		initTable();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void initTable()
	{
		// Each row is labelled 1 to 10 and its power cell is set to "-" until a measurement
		// arrives.
		for (int i = 0; i < mTableViews.length; i++)
		{
			mTableViews[i][0].setText("" + (i + 1));
			mTableViews[i][1].setText("-");
		}
	}

	/**
	 * Cable loss is added only when a setup parameter is stored. The result has two decimals and
	 * no unit, so -20.5f with loss 1.5 gives "-19.00".
	 */
	private void setMeanPower(float mean)
	{
		if (mLTEModeParam != null) {
			mean += mLTEModeParam.mCableLoss;
		}
		mMeanPowerTv.setText(String.format("%.2f", mean));
	}

	private void setGatePower(float[] power)
	{
		// Stops at whichever runs out first, the ten rows or the array. Rows beyond a shorter
		// array keep their previous text.
		for (int i = 0; i < mTableViews.length && i < power.length; i++)
		{
			mTableViews[i][0].setText("" + (i + 1));

			// -1000 marks a gate without a measured value
			if (power[i] == -1000.0f)
			{
				mTableViews[i][1].setText("-");
			}
			else
			{
				if (mLTEModeParam != null) {
					// The loss is added into the message array itself, so the body passed in is
					// changed.
					power[i] += mLTEModeParam.mCableLoss;
				}
				mTableViews[i][1].setText(String.format("%.2f %s", power[i], mContext.getResources().getString(R.string.content_dbm)));
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setReferenceLevel(int value) {
		// No clamping here, unlike setRefYMaxLevel, so any value reaches the axis as given.
		mRefreneceLevel = value;
		mGraphView.updateYAxis(mRefreneceLevel, mRefreneceLevel - 100, 10);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void update(RFMasterMessage aData, LTEModeSetupParameter aParam)
	{
		// Messages without an LTE body are ignored, and other body types do nothing.
		if (aData.mLTEAbstactMessage == null)
		{
			return;
		}

		if (aData.mLTEAbstactMessage instanceof LTEPowerVsTimeMeasureIndMsgBody)
		{
			LTEPowerVsTimeMeasureIndMsgBody lLTEPowerVsTimeMeasureIndMsgBody = (LTEPowerVsTimeMeasureIndMsgBody) aData.mLTEAbstactMessage;

			if (lLTEPowerVsTimeMeasureIndMsgBody.mSpectrumDataLength > 0)
			{
				// The stored setup is replaced only when spectrum data is present. With an empty
				// spectrum, the mean and gate powers below are corrected with the previous setup's
				// cable loss.
				mLTEModeParam = aParam;

				if (mLTEModeParam != null) {
					// The trace values are corrected in place inside the message before drawing.
					for (int i = 0; i < lLTEPowerVsTimeMeasureIndMsgBody.mSpectrumData.length; i++) {
						lLTEPowerVsTimeMeasureIndMsgBody.mSpectrumData[i] += mLTEModeParam.mCableLoss;
					}
				}
				mGraphView.updateGraphViewEx(lLTEPowerVsTimeMeasureIndMsgBody.mSpectrumData);
				
				// Old gates are removed before new ones are added, so overlays do not pile up
				// across messages. Gate display is switched on even when no gate ends up being
				// added.
				mGraphView.removeallPVTGate();
				mGraphView.setShowPVTGate(true);
				
				double startX;
				double endX;
				
				// The X axis is treated as 10000 steps: perXUS is one ten-thousandth of the axis
				// maximum, and gate delay, delta and length are each multiplied by that step.
				double maxXMS = mGraphView.mRenderer.getXAxisMax();
				double perXUS = maxXMS / 10000.0;
				
				// Gates are drawn only when aParam is present. The first gate starts at the delay, and each
				// further gate starts delta after the previous start. At most mPVTGateNumber gates
				// are drawn.
				if (aParam != null && aParam.mPVTGateNumber > 0) {
					PowerVsTimeGate gate = new PowerVsTimeGate();
					
					// Example: an axis maximum of 10 gives a step of 0.001. Delay 500 and length
					// 1000 put the first gate at 0.5–1.5, and delta 2000 then puts the second gate
					// at 2.5–3.5.
					startX = maxXMS * aParam.mPVTGateDelay / 10000.0;
					gate.mStartX = startX;
					gate.mEndX = gate.mStartX + aParam.mPVTGateLength * perXUS;
					mGraphView.addPVTGate(gate);
					
					for (int i = 0; i < aParam.mPVTGateNumber - 1; ++i) {
						gate = new PowerVsTimeGate();
						gate.mStartX = startX + maxXMS * aParam.mPVTGateDelta / 10000.0;
						startX = gate.mStartX;
						endX = gate.mEndX = gate.mStartX + aParam.mPVTGateLength * perXUS;
						mGraphView.addPVTGate(gate);
						
						// The loop ends after the first further gate whose end reaches the axis
						// maximum, and that gate is still added. The first gate is never checked
						// against the axis end.
						if (endX >= maxXMS)
							break;
					}
				}
			}
						
			ColorStateList lOldTextViewColor = mGainTv.getTextColors();
			int lNewTextViewColor = lOldTextViewColor.getDefaultColor();
			// Overflow shows the gain in red with "(OVF)"; otherwise the saved default color is
			// restored so an earlier red does not remain.
			if(lLTEPowerVsTimeMeasureIndMsgBody.mIsGainOverflow)
			{
				lNewTextViewColor = Color.RED;
				mGainTv.setText(lLTEPowerVsTimeMeasureIndMsgBody.mDispGain + "dB(OVF)");
			}
			else
			{
				lNewTextViewColor = mDefaultColor;
				mGainTv.setText(lLTEPowerVsTimeMeasureIndMsgBody.mDispGain + "dB");
			}
			mGainTv.setTextColor(lNewTextViewColor);

			// Both texts are written even when the spectrum was empty, using whatever setup
			// parameter is currently stored.
			setMeanPower(lLTEPowerVsTimeMeasureIndMsgBody.mMeanPower);
			setGatePower(lLTEPowerVsTimeMeasureIndMsgBody.mGatePowers);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void resetGraph()
	{
		mGraphView.resetMarker();
		mGraphView.resetPeak();
		mGraphView.mDataset.removeallSeries();

		mGraphView.repaint();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void reset(LTEModeSetupParameter aParam)
	{
		// aParam is not stored here, so the previous setup stays in use for cable loss until the
		// next update with spectrum data.
		resetGraph();
		initTable();
	}

}
