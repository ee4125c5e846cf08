/*
 * Binds a spectrum analyzer screen's labels, graph and buttons to measurement data. The
 * constructor looks up every view inside the given layout and sets the gain and attenuation range
 * statics from feature flags. It also wires the reference-level, mode-switch and auto-range
 * controls. Each update call fills the labels from the parameter object when no message is given,
 * or from the message body otherwise. When that body holds spectrum points, update also appends
 * channel power to a time series and redraws the graph in the current mode. The reference level
 * lives in mRefLevelValue and is copied into the parameter's mReferenceLevel.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.contents.utils.AutoRange;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.SpectrumAnalyzerParameter;

public class SpectrumAnalyzer {
	
	/**
	 * mSwitchMode holds one of these two values: 0 draws the spectrum trace, 1 draws channel power
	 * over time from mSATimeData.
	 */
	public static final int GRAPH_TIME_MODE = 1;
	public static final int GRAPH_SA_MODE = 0;
	private static String TAG = "SpectrumAnalyzer";
	
	/**
	 * These ranges are static and mutable, so each constructor call rewrites them for every
	 * instance. With separate atten/gain support, gain becomes 0..50 and atten 0..60. Otherwise
	 * only gain changes, to -20..60, and atten keeps its current values. Version 10 forces gain to
	 * -20..60 either way.
	 */
	public static int GAIN_MIN_VALUE = 0;
	public static int GAIN_MAX_VALUE = 30;
	public static int ATTEN_MIN_VALUE = -20;
	public static int ATTEN_MAX_VALUE = 0;
	
	/**
	 * These bounds are used by the clamp in setRefYMaxLevel; setReferenceLevel and the auto-range
	 * callback do not apply them.
	 */
	public static final int REF_Y_MAX_VALUE = 40;
	public static final int REF_Y_MIN_VALUE = -120;
	/**
	 * Sets both the size of the channel-power time series and the maximum of its x axis.
	 */
	public static final int GRAPH_TIME_LENGTH = 60;
	
	public int mRefLevelValue;
	public int mRefLvMax;
	public int mRefLvMin;
	
	/**
	 * Set only when a message with a non-zero spectrum count arrives; while it is null, the mode
	 * switch changes the mode without redrawing.
	 */
	private RFMasterMessage mLastMessage;
	
	private Context mContext;
	private ViewGroup mLayout;
	private TextView mAttenuation;
	private TextView mRXCableOffset;
	private TextView mReferenceLevel;
	private TextView mCenterFreq;
	private TextView mRBW;
	private TextView mVBW;
	private TextView mSPANPower;
	private TextView mSPAN;
	private TextView mAverageMode;
	private TextView mIntegrationBW;
	private TextView mChannel;
	private TextView mChannelPower;
	private TextView mPowerSpectralDensity;
	private TextView mChannelPowerTitle;
	public TextView mChannelPowerOnGraph;
	public TextView mChannelPowerTitleOnGraph;
	public LinearLayout mSpanPowerLayout;
	public LinearLayout mChannelPowerLayout;
	public RFMasterGraphView mSpectrumAnalyzerGraphView;
	public RFMasterGraphView mGraphView;
	private SpectrumAnalyzerParameter mParam;
	private Button mRefLvUp;
	private Button mRefLvDown;
	public RelativeLayout mSpectrumAnalyzerLayout;
	public SATimeData mSATimeData;
	private Button mSwitchButton;
	private int mSwitchMode;
	private AutoRange mAutoRange;
	
	/**
	 * Each press moves the reference level by 5 dBm through the clamp, so at 40 a press up asks
	 * for 45 and stays at 40.
	 */
	public View.OnClickListener mRefLvOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			if(id ==  R.id.ref_level_controller_lv_up){
				setRefYMaxLevel(mRefLevelValue + 5, true);
			}else if(id == R.id.ref_level_controller_lv_down){
				setRefYMaxLevel(mRefLevelValue - 5, true);
			}
		}
	};
	
	/**
	 * Flips between the two graph modes and, once data exists, redraws at once from the stored
	 * data instead of waiting for the next update.
	 */
	public View.OnClickListener mSwitchOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.spectrum_analyzer_switch_mode){
				if(mSwitchMode == GRAPH_SA_MODE){
					if(mLastMessage != null){
						mGraphView.updateGraphView(mSATimeData.getChannelPowers());
					}

					mSwitchMode = GRAPH_TIME_MODE;
					// After switching to time mode the button shows the time label, so the text
					// names the mode now on screen.
					mSwitchButton.setText(mContext.getResources().getString(R.string.timevschannelpower));
				}else if(mSwitchMode == GRAPH_TIME_MODE){
					if(mLastMessage != null){						
						// Redraws the spectrum from the last stored message, which may be older
						// than the latest time-series sample.
						mGraphView.updateGraphView(mLastMessage.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mSpectrumData);
					}
					
					mSwitchMode= GRAPH_SA_MODE;
					mSwitchButton.setText(mContext.getResources().getString(R.string.spectrumanalyzer));
				}
			}
		}
	};
	
	public SpectrumAnalyzer(Context context, ViewGroup layout, SpectrumAnalyzerParameter param){
		// A null layout leaves every view field null, and the other methods dereference them, so a
		// working instance needs a layout.
		if(layout == null){
			return;
		}

		mContext = context;
		mLayout = layout;
		
		mParam = param;
		mRefLevelValue = 0;
		
		// mLayout is replaced by the inner content view, and every lookup below searches only
		// inside it.
		mLayout = (ViewGroup) layout.findViewById(R.id.spectrum_analyzer_content);
		
		mSpanPowerLayout = (LinearLayout)mLayout.findViewById(R.id.content_item_spectrum_analyzer_span_power_layout);
		
		mGraphView = (RFMasterGraphView)mLayout.findViewById(R.id.spectrum_analyzer_graph);
		// Sets up the initial chart; later reference-level changes move the Y axis through
		// updateYAxis.
		mGraphView.setChartSettings(0, 1000, -100, 0, 10, 10, true, false, true, "", "(dBm)");
		mGraphView.setShowIBW(true);
		
		mAttenuation = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_atten);
		mRXCableOffset = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_rxcable_offset);
		mReferenceLevel = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_ref_level);
		mCenterFreq = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_center_freq);
		mRBW = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_rbw);
		mVBW = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_vbw);
		mSPANPower = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_span_power);
		mSPAN = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_span);
		mAverageMode = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_avg_mode);
		mIntegrationBW = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_integration_bandwidth);
		mChannel = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_channel);
		mChannelPower = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_channel_power);
		mPowerSpectralDensity = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_power_spectral_density);
		mChannelPowerTitle = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_channel_power_title);
		mChannelPowerOnGraph = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_channler_power_ongraph);
		mChannelPowerTitleOnGraph = (TextView)mLayout.findViewById(R.id.content_item_spectrum_analyzer_channel_power_title_ongraph);
		mChannelPowerLayout = (LinearLayout)mLayout.findViewById(R.id.content_item_spectrum_analyzer_channel_power_layout_ongraph);
		// The on-graph channel power stays hidden until update receives a message while the MWC
		// feature flag is set.
		mChannelPowerLayout.setVisibility(View.GONE);
		
		mRefLvUp = (Button)mLayout.findViewById(R.id.ref_level_controller_lv_up);
		mRefLvUp.setOnClickListener(mRefLvOnClickListener);
		mRefLvDown = (Button)mLayout.findViewById(R.id.ref_level_controller_lv_down);
		mRefLvDown.setOnClickListener(mRefLvOnClickListener);
		
		if (RFMasterConstant.FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN) {
			GAIN_MIN_VALUE = 0;
			GAIN_MAX_VALUE = 50;
			ATTEN_MIN_VALUE = 0;
			ATTEN_MAX_VALUE = 60;
		} else {
			GAIN_MIN_VALUE = -20;
			GAIN_MAX_VALUE = 60;
		}
		
		if(RFMasterConstant.RFMASTER_VERSION == 10) {
			GAIN_MIN_VALUE = -20;
			GAIN_MAX_VALUE = 60;
		}
		
		// The time series draws into the same graph view as the spectrum, with its x axis spanning
		// 0 to 60.
		mSATimeData = new SATimeData(mGraphView, GRAPH_TIME_LENGTH);
		mSATimeData.setMinXAxisValue(0);
		mSATimeData.setMaxXAxisValue(GRAPH_TIME_LENGTH);
		
		mSwitchButton = (Button)mLayout.findViewById(R.id.spectrum_analyzer_switch_mode);
		mSwitchButton.setOnClickListener(mSwitchOnClickListener);
		mSwitchMode = GRAPH_SA_MODE;
		
		// The auto-range helper reports a new reference level through this callback.
		mAutoRange = new AutoRange(mGraphView, new AutoRange.AutoRangeParam(5.0f, 10.0f, -120.0f, 40.0f, 100.0f)
		, (Button)mLayout.findViewById(R.id.auto_range),  new AutoRange.IRefChanged() {
			
			@Override
			public void setRefYMaxLevel(int maxRef) {
				// Unlike setRefYMaxLevel, this path neither clamps the value nor calls
				// updateYAxis.
				mRefLevelValue = maxRef;
				mReferenceLevel.setText(mRefLevelValue + " dBm");
				
				mParam.mReferenceLevel = (short) mRefLevelValue;
			}
		});
	}
	
	
	public void setRefYMaxLevel(int maxRef, boolean needToRedraw){
		// Clamps to -120..40 dBm; for example, -130 becomes -120. The needToRedraw argument is not
		// read.
		if(maxRef < REF_Y_MIN_VALUE){
			mRefLevelValue =  REF_Y_MIN_VALUE;
		}else if(maxRef > REF_Y_MAX_VALUE){
			mRefLevelValue = REF_Y_MAX_VALUE;
		}else{
			mRefLevelValue = maxRef;
		}
		
		mParam.mReferenceLevel = (short)mRefLevelValue;
		// The label shows the value after the cast to short; that value equals mRefLevelValue
		// because the clamp keeps it within short range.
		mReferenceLevel.setText(mParam.mReferenceLevel + " dBm");
		
		// The Y axis spans 100 dB below the reference in steps of 10, so a reference of 10 shows
		// 10 down to -90.
		mGraphView.updateYAxis(mRefLevelValue, mRefLevelValue - 100, 10);
	}
	
	/**
	 * Sets the level as given, with no clamp, then updates the label, the axis and the parameter.
	 */
	public void setReferenceLevel(int level){
		mRefLevelValue = level;
		mReferenceLevel.setText(mRefLevelValue + " dBm");
		
		mGraphView.updateYAxis(level, level - 100, 10);
		
		mParam.mReferenceLevel = (short)mRefLevelValue;
	}
	
	/**
	 * Power values arrive in hundredths of a dB or dBm, and frequencies in kHz or Hz, and are
	 * scaled here for display.
	 */
	public void update(RFMasterMessage message, SpectrumAnalyzerParameter param, short nRxCableOffset){
		
		// Under the _ONS build postfix with IF mode on, the channel label reads IF instead of
		// technology and number.
		if(RFMasterConstant.SW_VERSION_POSTFIX.equals("_ONS")&&param.mIFModeOn) {
			mChannel.setText("IF");
		}else {
			mChannel.setText(param.mChannelData.getTech() + " " + param.mChannelData.getFANumber());
		}
		// The offset is in hundredths of a dB: 250 displays as 2.5 dB.
		mRXCableOffset.setText(String.format("%.1f", (double)nRxCableOffset / (double)100) + " dB");
		
		// With no message, every label comes from the parameter object, and the attenuation field
		// shows param.mGain.
		if(message == null){
			mReferenceLevel.setText(mRefLevelValue + " dBm");
			mAttenuation.setText((int)param.mGain + " dB");
			// The center frequency is divided by 1000, so 1842500 displays as 1842.50 MHz.
			mCenterFreq.setText(String.format("%.2f", param.mChannelData.getCenterFreq()/(double)1000) + " MHz");
			mIntegrationBW.setText(String.format("%.2f", param.mChannelData.getIntegrationBandwidth()/(double)1000000) + " MHz");
			mRBW.setText(String.format("%.1f", param.mRBW/(double)1000) + " kHz");
			mVBW.setText(String.format("%.1f", param.mVBW/(double)1000) + " kHz");
			// Powers are divided by 100, so -4523 displays as -45.23 dBm.
			mSPANPower.setText(String.format("%.2f", param.mSpanPower/(double)100) + " dBm");
			mSPAN.setText(String.format("%.1f", param.mChannelData.getSpan()/(double)1000000) + " MHz");
			mAverageMode.setText(param.mAverageMode==1?"On":"Off");
			mChannelPower.setText(String.format("%.2f", param.mChannelPower/(double)100) + " dBm");
			mPowerSpectralDensity.setText(String.format("%.2f", param.mDensity/(double)100) + " dBm/Hz");
		}else{
			mReferenceLevel.setText(mRefLevelValue + " dBm");
			mCenterFreq.setText(String.format("%.2f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mCenterFreq/(double)1000) + " MHz");
			mIntegrationBW.setText(String.format("%.2f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mIntegrationBW/(double)1000000) + " MHz");
			mRBW.setText(String.format("%.1f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mRBW/(double)1000) + " kHz");
			mVBW.setText(String.format("%.1f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mVBW/(double)1000) + " kHz");
			mSPAN.setText(String.format("%.1f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mSpan/(double)1000000) + " MHz");
			mAverageMode.setText(message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mAverageMode==1?"On":"Off");
			mPowerSpectralDensity.setText(String.format("%.2f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mDensity/(double)100) + " dBm/Hz");
			
			if (RFMasterConstant.FEATURE_SUPPORT_MWC) {
				mChannelPowerLayout.setVisibility(View.VISIBLE);
			}
			
			// For a full-band channel, the span power is shown as Total Power in the channel-power
			// slots and the separate span power row is hidden.
			if(param.mChannelData.getFANumber().contains("Full Band")){
				mSpanPowerLayout.setVisibility(View.GONE);
				mChannelPowerTitle.setText("Total Power : ");
				mChannelPower.setText(String.format("%.2f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mSpanPower/(double)100) + " dBm");
				
				mChannelPowerTitleOnGraph.setText("Total Power : ");
				mChannelPowerOnGraph.setText(String.format("%.2f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mSpanPower/(double)100) + " dBm");
			}else{
				mSpanPowerLayout.setVisibility(View.VISIBLE);
				mSPANPower.setText(String.format("%.2f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mSpanPower/(double)100) + " dBm");
				mChannelPowerTitle.setText("Channel Power : ");
				mSPANPower.setText(String.format("%.2f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mSpanPower/(double)100) + " dBm");
				mChannelPower.setText(String.format("%.2f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mChannelPower/(double)100) + " dBm");
				
				mChannelPowerTitleOnGraph.setText("Channel Power : ");
				mChannelPowerOnGraph.setText(String.format("%.2f", message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mChannelPower/(double)100) + " dBm");
			}
			
			
			// A non-zero overflow status turns the attenuation label red and adds the OVF suffix;
			// zero restores white.
			if(message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mOVFStatus == 0x0){
				mAttenuation.setTextColor(Color.WHITE);
				mAttenuation.setText((int)message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mAttenuation + " dB");
			}else{
				mAttenuation.setTextColor(Color.RED);
				mAttenuation.setText((int)message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mAttenuation + " dB (OVF)");
			}
			
			// A message with no spectrum points refreshes only the labels and leaves the graph,
			// the time series and mLastMessage as they were.
			if(message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mSpectrumCount > 0){
				// Span and integration bandwidth are divided by 1000 before the trim is computed;
				// this keeps their ratio except for integer truncation.
				mGraphView.setIBW(calculateIBW(message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mSpan/1000, 
						message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mIntegrationBW/1000, 
						message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mSpectrumCount));
				
				mLastMessage = message;
				
				// Channel power is appended in both modes, so switching to time mode shows the
				// history gathered so far.
				mSATimeData.setChPowsInTimeDomain(message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mChannelPower / (double)100);
				
				// The current mode decides whether the new spectrum or the channel-power history
				// is drawn.
				if(mSwitchMode == GRAPH_SA_MODE){
					mGraphView.updateGraphView(message.mSpectrumAnalyzerMeasurementIndicatorMessageBody.mSpectrumData);
				}else{
					mGraphView.updateGraphView(mSATimeData.getChannelPowers());
				}
			}
		}
	}
	
	// Number of spectrum points on each side that lie outside the integration bandwidth
	private int calculateIBW(int span, int ibw, short count){
		// Integer arithmetic throughout. Example: count 1000, span 10000, ibw 5000 gives (1000 -
		// 500) / 2 = 250 points trimmed on each side. A span of 0 trims no points.
		if(span == 0){
			return 0;
		}
		// The product count * ibw is formed before dividing by span so the fraction is not
		// truncated to zero; an ibw larger than span makes the result negative.
		int ret = (count - ((count * ibw) / span))/2;
		return ret;
	}
}
