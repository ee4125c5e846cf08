/*
 * Runs an LTE channel power screen: it binds layout views, shows setup values (center frequency,
 * span, RBW), and turns each channel power measurement message into a spectrum or time graph, a
 * ten-row interval table and summary readouts. The constructor binds views and then fills initial
 * values. After that, update() feeds data in while the two button listeners change the reference
 * level and the graph mode. Cable loss from the current setup parameter is added both to spectrum
 * points and to the displayed power and density. The reference level is shared by the ±5 buttons,
 * the AutoRange callback and setReferenceLevel, and the y axis spans 100 dB below it.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.contents.utils.AutoRange;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEChannelPowerMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTEChannelPowerInterval;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEChannelPower implements ILTEUpdate
{
	/**
	 * Ten rows of five cells: index, time range, bandwidth, power and density. Rows 0 to 4 are the
	 * "_1" views 1 to 5 and rows 5 to 9 are the "_2" views, so a message's measure index picks the
	 * row directly.
	 */
	private TextView[][] mTableViews;

	private TextView mCenterFrequencyTv;
	private TextView mSpanTv;
	private TextView mRBWTv;
	private TextView mGainTv;
	private TextView mRangeTv;
	private TextView mBandWidthTv;
	private TextView mChannelPowerTv;
	private TextView mChannelPowerTvOnGraph;
	private LinearLayout mChannelPowerLayoutOnGraph;
	private TextView mDensityTv;

	private Context mContext;
	private ViewGroup mLayout;

	/**
	 * Clamp bounds applied only by setRefYMaxLevel; setReferenceLevel and the AutoRange callback
	 * store values unclamped.
	 */
	public final static int REF_Y_MAX_VALUE = 40;
	public final static int REF_Y_MIN_VALUE = -40;

	private Button mRefLvUp;
	private Button mRefLvDown;
	private AutoRange mAutoRange;

	/**
	 * Top of the y axis in dBm; where this class redraws the axis, the bottom is always this value
	 * minus 100.
	 */
	public int mRefreneceLevel;

	public RFMasterGraphView mGraphView;

	public final static int GRAPH_SA_MODE = 0;
	public final static int GRAPH_TIME_MODE = 1;
	/**
	 * Passed to SATimeData as its length, matching the 0 to 60 x-axis set in loadViews.
	 */
	public final static int GRAPH_TIME_LENGTH = 60;

	public SATimeData mSATimeData;

	private Button mSwitchButton;
	private int mSwitchMode;
	/**
	 * Set only by update when a message carries spectrum points; the mode switch redraws from it.
	 */
	private RFMasterMessage mLastMessage;

	private LTEModeSetupParameter mLTEModeParam;

	private static String TAG = "LTEChannelPower";

	public LTEChannelPower(Context context, ViewGroup layout, LTEModeSetupParameter param)
	{
		// With a null layout no fields are set and no views are bound.
		if(layout == null) return;
		mContext = context;
		mLayout = layout;
		mLTEModeParam = param;
		mRefreneceLevel = 0;
		// loadViews must run first, because initValues writes into the views it finds.
		loadViews();
		initValues();
	}

	private void loadViews()
	{
		mGraphView = (RFMasterGraphView)mLayout.findViewById(R.id.lte_channel_power_graph);
		// The y range is from mRefreneceLevel - 100 up to mRefreneceLevel, so the starting level 0
		// gives -100 to 0 dBm.
		mGraphView.setChartSettings(0.0, 1000.0, (mRefreneceLevel - 100), mRefreneceLevel, 10, 10,
				true, false, true, "", "(dBm)");
		mGraphView.setShowIBW(false);

		mCenterFrequencyTv = (TextView) mLayout.findViewById(R.id.lte_channel_power_center_frequency_value);
		mSpanTv = (TextView) mLayout.findViewById(R.id.lte_channel_power_span_value);
		mRBWTv = (TextView) mLayout.findViewById(R.id.lte_channel_power_rbw_value);
		mGainTv = (TextView) mLayout.findViewById(R.id.lte_channel_power_gain_value);
		// Captured before any color change so update can restore the gain text after an overflow
		// turned it red.
		mDefaultColor = mGainTv.getTextColors().getDefaultColor();
		mRangeTv = (TextView) mLayout.findViewById(R.id.lte_channel_power_range_value);
		mBandWidthTv = (TextView) mLayout.findViewById(R.id.lte_channel_power_bandwidth_value);
		mChannelPowerTv = (TextView) mLayout.findViewById(R.id.lte_channel_power_channel_power_value);
		mChannelPowerTvOnGraph = (TextView) mLayout.findViewById(R.id.lte_channel_power_channel_power_value_ongraph);
		mChannelPowerLayoutOnGraph = (LinearLayout) mLayout.findViewById(R.id.lte_channel_power_channel_power_value_layout_ongraph);
		// Stays hidden until update shows it, and that happens only when FEATURE_SUPPORT_MWC is
		// set.
		mChannelPowerLayoutOnGraph.setVisibility(View.INVISIBLE);
		mDensityTv = (TextView) mLayout.findViewById(R.id.lte_channel_power_density_value);

		// Also blanks every table row through initTable.
		loadTableVariables();

		mRefLvUp = (Button) mLayout.findViewById(R.id.ref_level_controller_lv_up);
		mRefLvUp.setOnClickListener(mRefLvOnClickListener);
		mRefLvDown = (Button) mLayout.findViewById(R.id.ref_level_controller_lv_down);
		mRefLvDown.setOnClickListener(mRefLvOnClickListener);

		mSATimeData = new SATimeData(mGraphView, GRAPH_TIME_LENGTH);
		mSATimeData.setMinXAxisValue(0.0);
		mSATimeData.setMaxXAxisValue(60.0);

		mSwitchButton  = (Button)  mLayout.findViewById(R.id.spectrum_analyzer_switch_mode);
		mSwitchButton.setOnClickListener(mSwitchOnClickListener);
		mSwitchMode = GRAPH_SA_MODE;

		// The callback keeps mRefreneceLevel in step with auto ranging, so later ±5 steps start
		// from the auto-ranged level.
		mAutoRange = new AutoRange(mGraphView, AutoRange.defaultRangeParam, (Button)(mLayout.findViewById(R.id.auto_range)),
				new AutoRange.IRefChanged() {
					@Override
					public void setRefYMaxLevel(int value) {
						mRefreneceLevel = value;
					}
		});
	}

	public void initValues()
	{
		if (mLTEModeParam != null) {
			// When the parameter is non-null, setBandwidth rewrites this view right after with a
			// literal "MHz" suffix.
			mCenterFrequencyTv.setText(String.format("%.2f %s", mLTEModeParam.mFrequency, mContext.getResources().getString(R.string.content_mhz)));
		}
		setBandwidth(mLTEModeParam);
		initTable();
	}

	private int mDefaultColor;

	/**
	 * Clamps to [-40, 40] before redrawing the axis; e.g. 38 + 5 = 43 becomes 40, giving an axis
	 * from 40 down to -60.
	 */
	public void setRefYMaxLevel(int newRef, boolean isRedraw)
	{
		if(newRef < REF_Y_MIN_VALUE)
		{
			mRefreneceLevel = REF_Y_MIN_VALUE;
		}
		else if(REF_Y_MAX_VALUE < newRef)
		{
			mRefreneceLevel = REF_Y_MAX_VALUE;
		}
		else
		{
			mRefreneceLevel = newRef;
		}
		mGraphView.updateYAxis(mRefreneceLevel, (mRefreneceLevel - 100), 10);
	}

	/**
	 * Each press moves the reference level by 5 dB through the clamping setter.
	 */
	public View.OnClickListener mRefLvOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.ref_level_controller_lv_up)
			{
				setRefYMaxLevel(mRefreneceLevel + 5, true);
			}
			else if(id == R.id.ref_level_controller_lv_down)
			{
				setRefYMaxLevel(mRefreneceLevel - 5, true);
			}
		}
	};

	/**
	 * Switching to time mode redraws the stored channel power history only after a first message
	 * has arrived. Switching back redraws the last spectrum, which update already corrected for
	 * cable loss, so no loss is added again. The button text names the mode just entered.
	 */
	public View.OnClickListener mSwitchOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.spectrum_analyzer_switch_mode)
			{
				if(mSwitchMode == GRAPH_SA_MODE)
				{
					// SA Mode -> Time Mode
					if(mLastMessage != null) mGraphView.updateGraphView(mSATimeData.getChannelPowers());
					mSwitchMode = GRAPH_TIME_MODE;
					mSwitchButton.setText(mContext.getResources().getString(R.string.timevschannelpower));
				}
				else if(mSwitchMode == GRAPH_TIME_MODE)
				{
					// Time Mode -> SA Mode

					if(mLastMessage != null  && mLastMessage.mLTEAbstactMessage instanceof LTEChannelPowerMeasureIndMsgBody)
					{
						LTEChannelPowerMeasureIndMsgBody lteBody = (LTEChannelPowerMeasureIndMsgBody)mLastMessage.mLTEAbstactMessage;
						mGraphView.updateGraphView(lteBody.mSpectrumData);
					}

					mSwitchMode = GRAPH_SA_MODE;
					mSwitchButton.setText(mContext.getResources().getString(R.string.spectrumanalyzer));
				}
			}
		}
	};

	/**
	 * Reads span and RBW through the channel power indexes. An RBW of exactly 1000 is shown as
	 * "1.0 MHz"; any other value stays in kHz, e.g. 300 becomes "300.0 kHz".
	 */
	public void setBandwidth(LTEModeSetupParameter p)
	{
		if(p == null) return;
		float spanValue = p.getCurrentSpanValueByIndex(p.mChannelPowerSpan);
		float rbwValue = p.getCurrentRBWValueByIndex(p.mChannelPowerRBW);

		mCenterFrequencyTv.setText(String.format("%.2f MHz", p.mFrequency));
		mSpanTv.setText(String.format("%.2f MHz", spanValue));
		if(rbwValue == 1000.0f)
		{
			mRBWTv.setText(String.format("%.1f MHz", rbwValue / 1000.0f));
		}
		else
		{
			mRBWTv.setText(String.format("%.1f kHz", rbwValue));
		}
	}

	/**
	 * Same display as setBandwidth, but the span comes from the SEM span lookup and both indexes
	 * from the reference-channel fields.
	 */
	public void setSEMBandwidth(LTEModeSetupParameter p)
	{
		if(p == null) return;
		float spanValue = p.getCurrentSEMSpanValueByIndex(p.mRefCHSpan);
		float rbwValue = p.getCurrentRBWValueByIndex(p.mRefCHRBW);

		mCenterFrequencyTv.setText(String.format("%.2f MHz", p.mFrequency));
		mSpanTv.setText(String.format("%.2f MHz", spanValue));
		if(rbwValue == 1000.0f)
		{
			mRBWTv.setText(String.format("%.1f MHz", rbwValue / 1000.0f));
		}
		else
		{
			mRBWTv.setText(String.format("%.1f kHz", rbwValue));
		}
	}

	/**
	 * Unlike setRefYMaxLevel, no clamping is applied here.
	 */
	public void setReferenceLevel(int refLevel)
	{
		mRefreneceLevel = refLevel;
		mGraphView.updateYAxis(refLevel, refLevel - 100, 10);
	}

	private void loadTableVariables()
	{
		mTableViews = new TextView[][]{{(TextView) mLayout.findViewById(R.id.lte_channel_power_index_row_1_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_range_row_1_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_bandwidth_row_1_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_power_row_1_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_density_row_1_1)},
									   {(TextView) mLayout.findViewById(R.id.lte_channel_power_index_row_2_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_range_row_2_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_bandwidth_row_2_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_power_row_2_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_density_row_2_1)},
									   {(TextView) mLayout.findViewById(R.id.lte_channel_power_index_row_3_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_range_row_3_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_bandwidth_row_3_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_power_row_3_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_density_row_3_1)},
									   {(TextView) mLayout.findViewById(R.id.lte_channel_power_index_row_4_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_range_row_4_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_bandwidth_row_4_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_power_row_4_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_density_row_4_1)},
									   {(TextView) mLayout.findViewById(R.id.lte_channel_power_index_row_5_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_range_row_5_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_bandwidth_row_5_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_power_row_5_1),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_density_row_5_1)},
									   {(TextView) mLayout.findViewById(R.id.lte_channel_power_index_row_1_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_range_row_1_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_bandwidth_row_1_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_power_row_1_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_density_row_1_2)},
									   {(TextView) mLayout.findViewById(R.id.lte_channel_power_index_row_2_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_range_row_2_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_bandwidth_row_2_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_power_row_2_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_density_row_2_2)},
									   {(TextView) mLayout.findViewById(R.id.lte_channel_power_index_row_3_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_range_row_3_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_bandwidth_row_3_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_power_row_3_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_density_row_3_2)},
									   {(TextView) mLayout.findViewById(R.id.lte_channel_power_index_row_4_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_range_row_4_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_bandwidth_row_4_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_power_row_4_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_density_row_4_2)},
									   {(TextView) mLayout.findViewById(R.id.lte_channel_power_index_row_5_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_range_row_5_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_bandwidth_row_5_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_power_row_5_2),
										(TextView) mLayout.findViewById(R.id.lte_channel_power_density_row_5_2)}};
		initTable();
	}

	/**
	 * Sentinels render as dashes: range -1/-1 gives "--", bandwidth -1 gives "--.--" and infinite
	 * power or density gives "--.--".
	 */
	public void initTable()
	{
		for(int i = 0; i < mTableViews.length; i++)
		{
			setTableValue(mTableViews[i], i,
					new int[]{-1, -1}, -1, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
		}
	}

	private void setTableValue(TextView[] views, int index, int[] range, double bw,
			float power, float density)
	{
		// The index column shows the zero-based row number.
		views[0].setText("" + index);
		views[1].setText(getRange(range[0], range[1]));
		views[2].setText(getBandWidth(bw));
		views[3].setText(getPower(power));
		views[4].setText(getDensity(density));
	}
	
	/**
	 * A -1 in either bound means unset; e.g. 100 and 600 give "100~600 us".
	 */
	private String getRange(int start, int stop)
	{
		String ret = "--";
		if(start != -1 && stop != -1)
		{
			ret = start + "~" + stop + " us";
		}
		return ret;
	}
	
	/**
	 * Values of 1000 or more switch to MHz, e.g. 1400 gives "1.40 MHz"; smaller values are
	 * truncated to whole kHz, e.g. 200.7 gives "200 kHz".
	 */
	private String getBandWidth(double bw)
	{
		String ret = "--.--";
		if(bw == -1)
		{
			return ret;
		}
		if(bw >= 1000.0)
		{
			ret = String.format("%.2f MHz", bw /1000.0);
		}
		else 
		{
			ret = String.format("%d kHz", (int)bw);
		}
		return ret;
	}
	
	private String getPower(float power)
	{
		String ret = "--.--";
		// Float.compare is used because NaN == NaN is false, while compare treats NaN as equal to
		// itself.
		if(Float.compare(power, Float.NaN) == 0)
		{
			return ret;
		}
		if(power == Float.NEGATIVE_INFINITY || power == Float.POSITIVE_INFINITY)
		{
			return ret;
		}
		
		// Cable loss is added only to the displayed text; e.g. -20.5 with a loss of 2 shows
		// "-18.50 dBm".
		if( mLTEModeParam != null )
			power += mLTEModeParam.mCableLoss;
		ret =  String.format("%.2f dBm", power);
		return ret;
	}
	
	/**
	 * Builds "power/bandwidth" text with the same NaN and infinity dashes, e.g. -10 and 1400 give
	 * "-10.00dBm/1.40MHz".
	 */
	private String getPower(float pwr, float intervalBW)
	{
		StringBuilder builder = new StringBuilder();
		if(Float.compare(pwr, Float.NaN) == 0)
		{
			builder.append("--.--");
		}
		else if(pwr == Float.NEGATIVE_INFINITY || pwr == Float.POSITIVE_INFINITY)
		{
			builder.append("--.--");
		}
		else builder.append(String.format("%.2f", pwr));
		builder.append("dBm");
		builder.append("/");
		if(Float.compare(intervalBW, Float.NaN) == 0)
		{
			builder.append("--.--MHz");
		}
		else if(intervalBW == Float.NEGATIVE_INFINITY || intervalBW == Float.POSITIVE_INFINITY)
		{
			builder.append("--.--MHz");
		}
		else
		{
			if(intervalBW >= 1000.0f) builder.append(String.format("%.2fMHz", intervalBW / 1000.0f));
			else builder.append(String.format("%dkHz", (int)intervalBW));
		}
		return builder.toString();
	}
	
	private String getDensity(float density)
	{
		String ret = "--.--";
		if(Float.compare(density, Float.NaN) == 0)
		{
			return ret;
		}
		if(density == Float.NEGATIVE_INFINITY || density == Float.POSITIVE_INFINITY)
		{
			return ret;
		}
		// Same cable-loss adjustment as getPower, shown with a dBm/Hz suffix.
		if( mLTEModeParam != null )
			density += mLTEModeParam.mCableLoss;
		ret = String.format("%.2f dBm/Hz", density);
		return ret;
	}

	@Override
	public void update(RFMasterMessage message, LTEModeSetupParameter param)
	{
		// Messages with no body, or with any other body type, leave the screen unchanged.
		if(message.mLTEAbstactMessage == null) {
			return;
		}

		if(message.mLTEAbstactMessage instanceof LTEChannelPowerMeasureIndMsgBody)
		{
			LTEChannelPowerMeasureIndMsgBody messageBody = (LTEChannelPowerMeasureIndMsgBody)(message.mLTEAbstactMessage);
			int index = messageBody.mMeasureIndex;
			// The measure index selects both the interval setup and the table row, so it must be
			// valid for the interval list and for the ten rows.
			LTEChannelPowerInterval interval = param.mChannelPowerIntervals.get(index);
			// For an interval switched off, power and density become -infinity, so the table and
			// readouts show dashes and the time series records -infinity.
			if(!interval.mIsOnOff)
			{
				messageBody.mMeasurementIntervalPower = Float.NEGATIVE_INFINITY;
				messageBody.mMeasurementIntervalDensity = Float.NEGATIVE_INFINITY;
			}
			param.mSpectrumFreqUnit = messageBody.mFreqSpace;
			// The incoming parameter replaces the stored one, so cable loss and later redraws
			// follow the latest setup.
			mLTEModeParam = param;
			if (messageBody.mSpectrumDataLength > 0) {

				mGraphView.setShowIBW(true);
				// Margin in points on each side of the measured band; e.g. 1001 points, mMeasuerBW
				// 1400 and mFreqSpace 2000 give 700 points inside and (1001 - 700) / 2 = 150,
				// using integer division.
				mGraphView.setIBW((messageBody.mSpectrumDataLength - (int)(interval.mMeasuerBW * 1000 / messageBody.mFreqSpace)) / 2);

				// The loss is added in place to the message's own array, so mLastMessage keeps the
				// corrected spectrum for later mode switches.
				if( mLTEModeParam != null ) {
					for(int i=0; i<messageBody.mSpectrumData.length; i++) {
						messageBody.mSpectrumData[i] += mLTEModeParam.mCableLoss;
					}
				}
				mLastMessage = message;
				// The time series stores the loss-corrected power, while the table and readouts
				// add the loss inside getPower.
				mSATimeData.setChPowsInTimeDomain(mLTEModeParam != null
						? (float)(messageBody.mMeasurementIntervalPower + mLTEModeParam.mCableLoss)
						: messageBody.mMeasurementIntervalPower);
				if(mSwitchMode == GRAPH_SA_MODE)
				{
					mGraphView.updateGraphView(messageBody.mSpectrumData);
				}
				else
				{
					mGraphView.updateGraphView(mSATimeData.getChannelPowers());
				}
			}
			// This starting color is always replaced by one of the two branches.
			int color = mGainTv.getTextColors().getDefaultColor();
			if(messageBody.mIsGainOverflow)
			{
				color = Color.RED;
				mGainTv.setText(messageBody.mDispGain + "dB(OVF)");
			}
			else
			{
				color = mDefaultColor;
				mGainTv.setText(messageBody.mDispGain + "dB");
			}
			mGainTv.setTextColor(color);

			// Every row is blanked first, so only the row of the current measure index shows
			// values.
			initTable();
			// The range end is start time plus duration.
			setTableValue(mTableViews[index], index, new int[]{interval.mStartTime, interval.mStartTime + interval.mDuration},
					interval.mMeasuerBW, messageBody.mMeasurementIntervalPower,
					messageBody.mMeasurementIntervalDensity);

			mRangeTv.setText(getRange(interval.mStartTime, interval.mStartTime + interval.mDuration));
			mBandWidthTv.setText(getBandWidth(interval.mMeasuerBW));

			// Once shown, the on-graph readout stays visible; nothing here hides it again.
			if (RFMasterConstant.FEATURE_SUPPORT_MWC) {
				mChannelPowerLayoutOnGraph.setVisibility(View.VISIBLE);
			}
			mChannelPowerTv.setText(getPower(messageBody.mMeasurementIntervalPower));
			mChannelPowerTvOnGraph.setText(getPower(messageBody.mMeasurementIntervalPower));
			mDensityTv.setText(getDensity(messageBody.mMeasurementIntervalDensity));
		}
	}

	/**
	 * Clears markers, peak and every dataset series, then repaints.
	 */
	public void resetGraph()
	{
		mGraphView.resetMarker();
		mGraphView.resetPeak();
		mGraphView.mDataset.removeallSeries();
		mGraphView.repaint();
	}

	@Override
	public void reset(LTEModeSetupParameter param) {
		mLTEModeParam = param;
		resetGraph();
		initValues();
	}
}
