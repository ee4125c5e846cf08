/*
 * Drives an LTE occupied-bandwidth screen whose views are already inflated inside the given
 * layout. The screen has a spectrum graph, text fields for center frequency, span, RBW, OBW power,
 * gain, occupied bandwidth and total power, and reference-level up/down buttons. The constructor
 * looks up the views first and then writes the setup texts. After that, update() receives
 * measurement messages and acts only on occupied-bandwidth bodies: it marks the OBW region on the
 * graph, adds cable loss and refreshes the readouts. mRefreneceLevel is shared by the buttons, the
 * AutoRange callback and setReferenceLevel, and the button and setter paths redraw the Y axis from
 * it.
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
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEOccupiedBWMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEOccupiedBW implements ILTEUpdate
{
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static String				TAG								= "LTEOccupiedBW";

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private static final int			REF_Y_MIN_VALUE					= -40;
	private static final int			REF_Y_MAX_VALUE					= 40;

	private Context						mContext						= null;
	private LinearLayout				mLayout							= null;
	private LTEModeSetupParameter		mLTEModeParam					= null;
	private AutoRange					mAutoRange 						= null;

	private TextView					mCenterFrequencyTv;
	private TextView					mSpanTv;
	private TextView					mRBWTv;
	private TextView					mOBWPowerTv;
	private TextView					mGainTv;
	/**
	 * Gain text color captured at load time, before any overflow can turn it red, so the normal
	 * color can be put back later.
	 */
	private int							mDefaultColor;
	private TextView					mTotalPowerTv;
	/**
	 * Top of the graph's Y axis; the bottom is always drawn 100 below it. It is public and written
	 * from several paths.
	 */
	public int							mRefreneceLevel					= 0;

	private TextView					mOccupiedBWValueTv;

	public RFMasterGraphView			mGraphView;

	private Button						mRefLvUp						= null;
	private Button						mRefLvDown						= null;

	/**
	 * Each click moves the level by 5. For example, at 40 an up-click asks for 45 and
	 * setRefYMaxLevel clamps it back to 40.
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
	public LTEOccupiedBW(Context context, LinearLayout parentLayout, LTEModeSetupParameter aLTEMode)
	{
		// With no layout every view field stays null, and the other methods dereference them, so
		// callers must pass a real layout.
		if (parentLayout == null)
		{
			return;
		}

		mContext = context;
		mLayout = parentLayout;
		mLTEModeParam = aLTEMode;
		mRefreneceLevel = 0;

		// loadViews must run first because initValues writes into the text views it looks up.
		loadViews();
		initValues();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void loadViews()
	{
		mGraphView = (RFMasterGraphView) mLayout.findViewById(R.id.lte_spectrum_occupied_bandwidth_graph);
		mGraphView.setChartSettings(0.0, 1000.0, -100.0, 0.0, 10, 10, true, false, true, "", "(dBm)");
		mGraphView.setShowIBW(false);
		mCenterFrequencyTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_occupied_bandwidth_center_frequency_value);
		mSpanTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_occupied_bandwidth_span_value);
		mRBWTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_occupied_bandwidth_rbw_value);
		mOBWPowerTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_occupied_bandwidth_power_value);
		mGainTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_occupied_bandwidth_gain_value);
		mDefaultColor = mGainTv.getTextColors().getDefaultColor();
		mOccupiedBWValueTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_occupied_bandwidth_value);
		mTotalPowerTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_occupied_bandwidth_total_power_value);

		mRefLvUp = (Button) mLayout.findViewById(R.id.ref_level_controller_lv_up);
		mRefLvUp.setOnClickListener(mRefLvOnClickListener);
		mRefLvDown = (Button) mLayout.findViewById(R.id.ref_level_controller_lv_down);
		mRefLvDown.setOnClickListener(mRefLvOnClickListener);

		// AutoRange gets the graph and the auto_range button; its callback here only records the
		// new level, without clamping and without calling updateYAxis.
		mAutoRange = new AutoRange(mGraphView, AutoRange.defaultRangeParam, (Button) mLayout.findViewById(R.id.auto_range), 
				new AutoRange.IRefChanged() {
					public void setRefYMaxLevel(int ref) {
						mRefreneceLevel = ref;
						
					}
				});
	}
	
	/**
	 * With a null mLTEModeParam all three steps are skipped, since setBandwidth checks for null
	 * itself. The OBW power text is written only from the setup parameter, never from update().
	 */
	public void initValues() {
		if (mLTEModeParam != null) {
			mCenterFrequencyTv.setText(String.format("%.2f MHz", mLTEModeParam.mFrequency));
		}
		setBandwidth(mLTEModeParam);
		if (mLTEModeParam != null) {
			setOBWPower(mLTEModeParam.mOBWPower);
		}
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

		// For example, level -20 gives an axis running from -20 down to -120.
		mGraphView.updateYAxis(mRefreneceLevel, mRefreneceLevel - 100, 10);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setOBWPower(float aValue)
	{
		// One decimal followed by a percent sign, so 99.0f shows as "99.0 %".
		mOBWPowerTv.setText(String.format("%.1f", aValue) + " %");
	}
	
	public void setBandwidth(LTEModeSetupParameter param) {
		if (param != null) {
			// Span and RBW are looked up through the parameter from the stored mOBWSpan and
			// mOBWRBW values.
			float span = param.getCurrentSpanValueByIndex(param.mOBWSpan) ;
			float rbw = param.getCurrentRBWValueByIndex(param.mOBWRBW);
			
			mCenterFrequencyTv.setText(String.format("%.2f MHz", param.mFrequency));
			mSpanTv.setText(String.format("%.2f MHz", span));
			// Only an RBW of exactly 1000 is shown in MHz, as "1.0 MHz". Every other value stays
			// in kHz, so 300 gives "300.0 kHz" and 3000 gives "3000.0 kHz".
			if (rbw == 1.0e3f) {
				mRBWTv.setText(String.format("%.1f MHz", rbw / 1.0e3f));
			} else {
				mRBWTv.setText(String.format("%.1f kHz", rbw));
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void setReferenceLevel(int value) {
		// Unlike setRefYMaxLevel, this does not clamp, so values outside -40..40 reach the axis as
		// given.
		mRefreneceLevel = value;
		mGraphView.updateYAxis(mRefreneceLevel, mRefreneceLevel - 100, 10);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private void updateValues(double power, double total)
	{
		// The first argument is divided by 1e6 and shown in MHz, so 9,012,000 becomes "9.012 MHz".
		// The second is shown unchanged in dBm.
		mOccupiedBWValueTv.setText(String.format("%.3f MHz", power / 1.0e6));
		mTotalPowerTv.setText(String.format("%.2f dBm", total));
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void update(RFMasterMessage aData, LTEModeSetupParameter aParam)
	{
		// Messages without an LTE body are ignored, and other body types pass the instanceof check
		// without effect.
		if (aData.mLTEAbstactMessage == null)
		{
			return;
		}

		if (aData.mLTEAbstactMessage instanceof LTEOccupiedBWMeasureIndMsgBody)
		{
			LTEOccupiedBWMeasureIndMsgBody lLTEOccupiedBWMeasureIndMsgBody = (LTEOccupiedBWMeasureIndMsgBody) aData.mLTEAbstactMessage;

			// Later cable-loss corrections and reset texts use the stored parameter. Inside the
			// spectrum branch aParam is dereferenced directly, so it must not be null when data is
			// present.
			mLTEModeParam = aParam;
			
			if (lLTEOccupiedBWMeasureIndMsgBody.mSpectrumDataLength > 0)
			{
				// Span goes from MHz to Hz and is spread evenly over the data points, which maps
				// the reported OBW edge frequencies to point indexes. Example: 10 MHz over 1000
				// points is 10,000 Hz per point; with an 1800 MHz center the left edge is
				// 1,795,000,000 Hz, so a start of 1,797,500,000 Hz maps to index 250. The int cast
				// truncates toward zero.
				float span = aParam.getCurrentSpanValueByIndex(aParam.mOBWSpan) * 1000 * 1000;
				float deltaXPerData = span / lLTEOccupiedBWMeasureIndMsgBody.mSpectrumDataLength;
				float leftX = aParam.mFrequency * 1000 * 1000 - span / 2;

				int startX = (int) ((lLTEOccupiedBWMeasureIndMsgBody.mStartFreq - leftX) / deltaXPerData);
				int endX = (int) ((lLTEOccupiedBWMeasureIndMsgBody.mEndFreq - leftX) / deltaXPerData);

				mGraphView.setShowOBW(true);
				mGraphView.setOBW(startX, endX);
				if (mLTEModeParam != null) {
					// Cable loss is added into the message's own array in place, so the body
					// itself is changed.
					for (int i = 0; i < lLTEOccupiedBWMeasureIndMsgBody.mSpectrumData.length; i++) {
						lLTEOccupiedBWMeasureIndMsgBody.mSpectrumData[i] += mLTEModeParam.mCableLoss;
					}
				}
				mGraphView.updateGraphView(lLTEOccupiedBWMeasureIndMsgBody.mSpectrumData);
			}
			if (mLTEModeParam != null) {
				// The second value passed to updateValues also gets the cable loss before it is
				// shown in dBm.
				lLTEOccupiedBWMeasureIndMsgBody.mOBWPower += mLTEModeParam.mCableLoss;
			}
			ColorStateList lOldTextViewColor = mGainTv.getTextColors();
			int lNewTextViewColor = lOldTextViewColor.getDefaultColor();
			// Overflow turns the gain text red and adds an "(OVF)" suffix. Otherwise the color
			// saved in loadViews is restored, so red from an earlier message does not stay.
			if(lLTEOccupiedBWMeasureIndMsgBody.mIsGainOverflow)
			{
				lNewTextViewColor = Color.RED;
				mGainTv.setText(lLTEOccupiedBWMeasureIndMsgBody.mDispGain + "dB(OVF)");
			}
			else
			{
				lNewTextViewColor = mDefaultColor;
				mGainTv.setText(lLTEOccupiedBWMeasureIndMsgBody.mDispGain + "dB");
			}
			mGainTv.setTextColor(lNewTextViewColor);
			updateValues(lLTEOccupiedBWMeasureIndMsgBody.mOBWValue, lLTEOccupiedBWMeasureIndMsgBody.mOBWPower);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	public void resetGraph()
	{
		// Clears markers, peak and every data series, then repaints so the empty graph shows at
		// once.
		mGraphView.resetMarker();
		mGraphView.resetPeak();
		mGraphView.mDataset.removeallSeries();

		mGraphView.repaint();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void reset(LTEModeSetupParameter aParam)
	{
		// The new parameter must be stored before initValues runs, because initValues reads it.
		mLTEModeParam = aParam;
		resetGraph();
		initValues();
	}

}
