/*
 * Drives a VSWR measurement panel. It binds labels, reference-level and scale buttons and an
 * optional VSWR/return-loss radio group from a given layout, and plots measurement data on an
 * RFMasterGraphView. update fills the frequency, power and cable labels from a message body, or
 * from the parameter object when no message is given. It plots the data either as raw VSWR or
 * converted to return loss in dB, depending on mDTFConvMode. mRefMinValue (axis bottom) and
 * VSWR_REF_Y_SCALE (axis span in VSWR units) are shared by the level buttons, the scale buttons
 * and auto scaling, which all end by redrawing the Y axis through setRefYMinLevel or updateYAxis.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;
import com.alvivo.rfm.lib.parameter.VSWRParameter;

public class SiteMasterVSWR implements RadioGroup.OnCheckedChangeListener{
	
	private static String TAG = "VSWR";
    /**
     * VSWR axis limits: setRefYMinLevel, scaleUp and adjustScale keep the axis bottom at or above
     * 1 and its top at or below 65.
     */
    private static final int VSWR_REF_Y_MIN_VALUE = 1;
    private static final int VSWR_REF_Y_MAX_VALUE = 65;
    /**
     * Values of mDTFConvMode; setGraphType treats 0 as VSWR and anything else as return loss.
     */
    private static final int GRAPH_MODE_VSWR = 0;
    private static final int GRAPH_MODE_DTF = 1;
    
	/**
	 * Axis layout for the current mode, rewritten by setGraphType. In VSWR mode the span is
	 * REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * scale, which is 2 * 0.5 * scale, so it equals the
	 * scale.
	 */
	private int REF_Y_MIN_VALUE = -7;
    private int REF_Y_MAX_VALUE = 0;
    private int REF_Y_AXIS_COUNT = 7;
    private float REF_Y_VALUE_PER = 10.0f;
    
    /**
     * Current VSWR axis span, kept to powers of two from 0.25 to 64 by scaleUp, scaleDown and
     * adjustScale. It persists across mode switches because setGraphType reuses it.
     */
    private float VSWR_REF_Y_SCALE = 1.0f;
    
    public RelativeLayout mSiteMasterVSWRLayout;
    public ViewGroup mScaleCtrlViewGroup; 
	private ViewGroup mLayout;
	private Context mContext;
	public  int mRefreneceLevel;
	/**
	 * Bottom of the Y axis, shared by the level buttons, scaling and mode switching; in
	 * return-loss mode it is in dB.
	 */
	private double mRefMinValue;
	/**
	 * Always held in VSWR units; setThreshold converts it for the graph in return-loss mode.
	 */
	private float mThreshold;
	
	private VSWRParameter mParam;
	
	/**
	 * Current plot mode. It starts at 0, which is VSWR, before setGraphType runs.
	 */
	private int mDTFConvMode;

	public RFMasterGraphView mGraphView;
	private TextView mStartFreq;
	private TextView mCenterFreq;
	private TextView mStopFreq;
	private TextView mResolutionFreq;
	private TextView mTxPower;
	private TextView mChannel;
	private TextView mCableType;
	private TextView mCableLoss;
	
	private Button mRefLvUp;
	private Button mRefLvDown;
	private LinearLayout mVSWRConvLayout;
	
	/**
	 * Last message whose body had data, replayed by onCheckedChanged so a mode switch redraws
	 * without waiting for new data.
	 */
	private RFMasterMessage mLastMessage;
	
	public SiteMasterVSWR(Context context, ViewGroup layout, VSWRParameter param){
		// With no layout the constructor returns at once and every view field stays null.
		if(layout == null) return;
		
		mContext 	= context;
		mLayout 	= layout;
		mParam		= param;
		
		mRefreneceLevel = 0;
		mRefMinValue = VSWR_REF_Y_MIN_VALUE;
		
		mGraphView = (RFMasterGraphView)layout.findViewById(R.id.site_master_vswr_graph);
		// Initial axis from 1 to 3; setGraphType below replaces it with the VSWR layout at the
		// current scale.
		mGraphView.setChartSettings(0, 100, mRefMinValue, mRefMinValue + 2, 10, 2, true, false, false, "", "");
		mGraphView.setShowThreshold(true);
		// Runs while mDTFConvMode is still 0, so 1.5 is applied as a VSWR value.
		setThreshold(1.5f);
		
        // Only the left margin changes, taken from a dp resource and converted to pixels; the
        // other three are kept.
        int margin[] = mGraphView.mRenderer.getMargins();
        int left = context.getResources().getInteger(R.integer.marginVSWRGraphLeft);
        left = mGraphView.dpToPx(left);
        mGraphView.setMargin(false, margin[0], left, margin[2], margin[3]);
	
		
		mStartFreq					= (TextView)mLayout.findViewById(R.id.content_item_vswr_start_freq);
		mCenterFreq					= (TextView)mLayout.findViewById(R.id.content_item_vswr_center_freq);
		mStopFreq					= (TextView)mLayout.findViewById(R.id.content_item_vswr_stop_freq);
		mResolutionFreq 			= (TextView)mLayout.findViewById(R.id.content_item_vswr_resolution_freq);
		mTxPower 					= (TextView)mLayout.findViewById(R.id.content_item_vswr_txpower);
		mChannel					= (TextView)mLayout.findViewById(R.id.content_item_vswr_channel);
		mCableType					= (TextView)mLayout.findViewById(R.id.content_item_vswr_cable_type);
		mCableLoss					= (TextView)mLayout.findViewById(R.id.content_item_vswr_cable_loss);

		mRefLvUp 					= (Button)mLayout.findViewById(R.id.ref_level_controller_lv_up);
		mRefLvUp.setOnClickListener(mRefLvOnClickListener);
		mRefLvDown 					= (Button)mLayout.findViewById(R.id.ref_level_controller_lv_down);
		mRefLvDown.setOnClickListener(mRefLvOnClickListener);
		
		mVSWRConvLayout = (LinearLayout)mLayout.findViewById(R.id.dtf_conv_vswr_test_layout);
		// Only when RFMASTER_VERSION is 9 are the conversion radio group and reference-level
		// controls shown and the listener attached, so only then can the mode leave VSWR.
		if(RFMasterConstant.RFMASTER_VERSION != 9){
			mVSWRConvLayout.setVisibility(View.GONE);
		}else{
			mVSWRConvLayout.setVisibility(View.VISIBLE);
			mLayout.findViewById(R.id.ref_level_controller_layout).setVisibility(View.VISIBLE);
			
			RadioGroup rd = (RadioGroup) mLayout.findViewById(R.id.dtf_conv_vswr_radio_group);
			rd.setOnCheckedChangeListener(this);
		}
		
		mScaleCtrlViewGroup = (ViewGroup) mLayout.findViewById(R.id.scale_controller_layout);
		mLayout.findViewById(R.id.scale_auto).setOnClickListener(mScaleOnClickListener);
		mLayout.findViewById(R.id.scale_controller_up).setOnClickListener(mScaleOnClickListener);
		mLayout.findViewById(R.id.scale_controller_down).setOnClickListener(mScaleOnClickListener);
		
		setGraphType(GRAPH_MODE_VSWR);
		
		mLastMessage = null;
	}
	
	 public void setRefYMinLevel(double ref, boolean insertScale, float scale) {
		 // Clamps the bottom to 1 and the top (bottom plus REF_Y_AXIS_COUNT * REF_Y_VALUE_PER *
		 // scale) to 65. For example, in VSWR mode at scale 1 a ref of 64.5 gives a top of 65.5,
		 // so the bottom becomes 64 and the axis runs 64..65.
		 if(ref < VSWR_REF_Y_MIN_VALUE){
			 mRefMinValue = VSWR_REF_Y_MIN_VALUE;	
		 }else if((ref + (REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * scale)) > VSWR_REF_Y_MAX_VALUE){
			 mRefMinValue = VSWR_REF_Y_MAX_VALUE - (REF_Y_AXIS_COUNT * scale * REF_Y_VALUE_PER);
		 }else{
			 mRefMinValue = ref;
		 }

		 mGraphView.updateYAxis(mRefMinValue + (REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * scale), mRefMinValue, REF_Y_AXIS_COUNT);
	 }
	
	 public void setRefYMinLevel(int ref, boolean insertScale) {
		 // Fixed-span variant: the axis always covers 2 units in 2 divisions, so a ref of 64
		 // becomes 63 to keep the top at 65.
		 if(ref < VSWR_REF_Y_MIN_VALUE){
			 mRefMinValue = VSWR_REF_Y_MIN_VALUE;	
		 }else if((ref + 2) > VSWR_REF_Y_MAX_VALUE){
			 mRefMinValue = VSWR_REF_Y_MAX_VALUE -2;
		 }else{
			 mRefMinValue = ref;
		 }

		 mGraphView.updateYAxis(mRefMinValue + 2, mRefMinValue, 2);
	 }
	 
	 private void SetRefLvBtnTxt(){
		 // Labels show REF_Y_VALUE_PER with one decimal in VSWR mode, as in Up(+0.5), and as an
		 // integer in return-loss mode, as in Up(+10).
		 if(mDTFConvMode == GRAPH_MODE_VSWR){
			 mRefLvUp.setText(String.format("Up(+%.1f)",REF_Y_VALUE_PER));
			 mRefLvDown.setText(String.format("Down(-%.1f)",REF_Y_VALUE_PER));	 
		 }else{
			 mRefLvUp.setText(String.format("Up(+%d)",(int)REF_Y_VALUE_PER));
			 mRefLvDown.setText(String.format("Down(-%d)",(int)REF_Y_VALUE_PER));
		 }
	 }

	 public void setThreshold(float threshold){
		 mThreshold = threshold;
		 
		 float tValue;
		 if(mDTFConvMode == GRAPH_MODE_VSWR){
			 tValue = mThreshold;
		 }else{
			 // VSWR to return loss (dB)
			 double vswr = threshold;
			 // For example, 1.5 gives 20*log10(2.5/0.5), about 13.98 dB; a VSWR of exactly 1
			 // divides by zero and yields positive infinity.
			 tValue = (float)(20*Math.log10((vswr+1)/(vswr-1)));
		 }
		 
		 mGraphView.setThreshold(tValue);
	 }
	 
	 public float getThreshold(){
		 return mThreshold;
	 }
	 
	/**
	 * Type 0 is VSWR: axis from 1 with 2 divisions of 0.5 times the current scale, 1..2 at scale
	 * 1. Any other value is return loss: axis -30..40 dB with 7 divisions of 10.
	 */
	private void setGraphType(int type){
		 // The VSWR branch restarts the axis at 1 but keeps VSWR_REF_Y_SCALE, so a scale chosen
		 // earlier survives a round trip through return-loss mode.
		 if(type == 0){
			 REF_Y_MIN_VALUE = 1;
			 REF_Y_MAX_VALUE = 65;
			 REF_Y_AXIS_COUNT = 2;
			 REF_Y_VALUE_PER = 0.5f;
			 mRefMinValue = VSWR_REF_Y_MIN_VALUE;
			 setRefYMinLevel(mRefMinValue, true, VSWR_REF_Y_SCALE);
			 mDTFConvMode = GRAPH_MODE_VSWR;
		 }
		 else{
			 REF_Y_MIN_VALUE = -10;
			 REF_Y_MAX_VALUE = 4;
			 REF_Y_AXIS_COUNT = 7;
			 REF_Y_VALUE_PER = 10.0f;
			 // shiftReturnLossLevel later keeps this 70 dB span and moves only the bottom.
			 mRefMinValue = -30;
			 mGraphView.updateYAxis(40, -30, 7);
			 mDTFConvMode = GRAPH_MODE_DTF;
		 }
		 
		// Runs after mDTFConvMode is set, because the label format depends on it.
		SetRefLvBtnTxt(); 
	 }
	 
	 public void setReferenceLevel(int value){
		 // Axis top is the given level and the bottom is 100 below it, in 10 divisions;
		 // mRefMinValue is left as it was.
		 mRefreneceLevel = value;
		 mGraphView.updateYAxis(mRefreneceLevel, mRefreneceLevel-100, 10); 
	 }
	 
	 public void update(RFMasterMessage message, VSWRParameter param){
		 // The channel label comes from param in both branches, even when a message is given.
		 mChannel.setText(param.mChannelData.getTech()+" "+param.mChannelData.getFANumber());
			
		 if(message == null){
			 // Start and stop are centre minus or plus half the span, with the span scaled down by
			 // 1000 more than the centre, then shown in MHz. Centre 1850000 and span 10000000 give
			 // 1845.00 and 1855.00.
			 mStartFreq.setText(String.format("%.2f", (param.mChannelData.getCenterFreq()-(param.mChannelData.getSpan()/2/1000.0))/1000.0) + " MHz");
			 mCenterFreq.setText(String.format("%.2f", param.mChannelData.getCenterFreq()/1000.0) + " MHz");
			 mStopFreq.setText(String.format("%.2f", (param.mChannelData.getCenterFreq()+(param.mChannelData.getSpan()/2/1000.0))/1000.0) + " MHz");
			 // Resolution and cable loss are shown after dividing by 1000, as kHz and as dB/m with
			 // three decimals.
			 mResolutionFreq.setText(String.format("%.1f", (double)param.mResolutionFrequency/1000) + " kHz");
			 mTxPower.setText((int)param.mTxPower + " dBm");
			 mCableType.setText(TechSettingParameter.mCableTypeString.get(param.mCable));
			 mCableLoss.setText(String.format("%.3f", (double)param.mCableLoss/1000) + " dB/m");
		 }else{
			 mStartFreq.setText(String.format("%.2f", (message.mSiteMasterMeasurementIndicatorMessageBody.mCenterFreq-(message.mSiteMasterMeasurementIndicatorMessageBody.mSpan/2/1000.0))/1000.0) + " MHz");
			 mCenterFreq.setText(String.format("%.2f", message.mSiteMasterMeasurementIndicatorMessageBody.mCenterFreq/1000.0) + " MHz");
			 mStopFreq.setText(String.format("%.2f", (message.mSiteMasterMeasurementIndicatorMessageBody.mCenterFreq+(message.mSiteMasterMeasurementIndicatorMessageBody.mSpan/2/1000.0))/1000.0) + " MHz");
			 mResolutionFreq.setText(String.format("%.1f", (double)message.mSiteMasterMeasurementIndicatorMessageBody.mResolutionFrequency/1000) + " kHz");
			 mTxPower.setText((int)message.mSiteMasterMeasurementIndicatorMessageBody.mTxPower + " dBm");
			 mCableType.setText(TechSettingParameter.mCableTypeString.get(message.mSiteMasterMeasurementIndicatorMessageBody.mCable));
			 mCableLoss.setText(String.format("%.3f", (double)message.mSiteMasterMeasurementIndicatorMessageBody.mCableLoss/1000) + " dB/m");
			 
				// Labels update for any message, but only a body with data is kept in mLastMessage
				// and plotted.
				if(message.mSiteMasterMeasurementIndicatorMessageBody.mDataCount > 0){
					mLastMessage = message;
					
					// Reapplies the stored threshold so its line matches the current mode after a
					// mode switch.
					setThreshold(mThreshold);
					
					if(mDTFConvMode == GRAPH_MODE_VSWR){
						mGraphView.updateGraphView(message.mSiteMasterMeasurementIndicatorMessageBody.mData);	
					}else{
						double dtfData[] = new double[message.mSiteMasterMeasurementIndicatorMessageBody.mDataCount];
						for(int i = 0 ; i < message.mSiteMasterMeasurementIndicatorMessageBody.mDataCount; i++  ){
							double d = message.mSiteMasterMeasurementIndicatorMessageBody.mData[i];
							// Same conversion as setThreshold, per point: a VSWR of 2 gives
							// 20*log10(3), about 9.54 dB. A value of exactly 1 gives infinity, and
							// values between -1 and 1 give NaN.
							dtfData[i] = 20*Math.log10((d+1)/(d-1));
						}
						mGraphView.updateGraphView(dtfData);
					}
				}
		 }
	 }

	 public View.OnClickListener mRefLvOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.ref_level_controller_lv_up){ 
				 if(mDTFConvMode == GRAPH_MODE_VSWR){
					 // In VSWR mode one press moves the bottom by half the scale (0.5 at scale 1),
					 // and setRefYMinLevel clamps it. In return-loss mode the bottom moves by 10
					 // dB.
					 setRefYMinLevel((mRefMinValue + (VSWR_REF_Y_SCALE * REF_Y_VALUE_PER)), true, VSWR_REF_Y_SCALE);
				 }else{
					 shiftReturnLossLevel(REF_Y_VALUE_PER);
				 }
			}else if(id == R.id.ref_level_controller_lv_down){
				 if(mDTFConvMode == GRAPH_MODE_VSWR){
					 setRefYMinLevel((mRefMinValue - (VSWR_REF_Y_SCALE * REF_Y_VALUE_PER)), true, VSWR_REF_Y_SCALE);
				 }else{
					 shiftReturnLossLevel(-REF_Y_VALUE_PER);
				 }
			}
		}
	 };
	 
	 private void shiftReturnLossLevel(double step){
		 // No clamp here: from -30, one Up gives an axis of -20 to 50.
		 mRefMinValue += step;
		 mGraphView.updateYAxis(mRefMinValue + (REF_Y_AXIS_COUNT * REF_Y_VALUE_PER), mRefMinValue, REF_Y_AXIS_COUNT);
	 }
	 
	 @Override
	 public void onCheckedChanged(RadioGroup grp, int cId) {
		 // Both branches reset the axis with setGraphType before replaying mLastMessage, so the
		 // replot and threshold use the new mode.
		 if(cId == R.id.dtf_conv_vswr_type){
			 setGraphType(GRAPH_MODE_VSWR);
			
			 if(mLastMessage != null){
				 update(mLastMessage, mParam);
			 }
			 
			 // The scale buttons act on the VSWR span, so they are shown only in VSWR mode.
			 if(mScaleCtrlViewGroup != null)	mScaleCtrlViewGroup.setVisibility(View.VISIBLE);
		 }else if(cId == R.id.dtf_conv_return_loss_type){
			 setGraphType(GRAPH_MODE_DTF);
			 
			 if(mLastMessage != null){
				 update(mLastMessage, mParam);
			 }
			 
			 // Recomputes the cable loss in mParam from the channel centre frequency and cable
			 // type. The replay above shows the message's own value, so labels use this value only
			 // when update is later called without a message.
			 mParam.mCableLoss = TechSettingParameter.getCableLoss(mParam.mChannelData.getCenterFreq(), mParam.mCable);
			 if(mScaleCtrlViewGroup != null)	mScaleCtrlViewGroup.setVisibility(View.GONE);
		 } 
	 }
	 
	 private void scaleUp(){
		 // Doubling stops once scale*2 + 1 would pass 65, so the largest scale is 64 (32*2 + 1 =
		 // 65 still passes).
		 if(VSWR_REF_Y_SCALE*2 + VSWR_REF_Y_MIN_VALUE > VSWR_REF_Y_MAX_VALUE){
			 return;
		 }
		 
		 // The axis is redrawn with the doubled scale before the field is stored, so
		 // setRefYMinLevel clamps the bottom against the new span.
		 setRefYMinLevel(mRefMinValue, true, VSWR_REF_Y_SCALE*2);
		 VSWR_REF_Y_SCALE*=2;
	 }
	 
	 private void scaleDown(){
		 // Halving stops below 0.25, so 0.25 is the smallest scale.
		 if(VSWR_REF_Y_SCALE/2 < 0.25){
			 return;
		 }
		 
		 setRefYMinLevel(mRefMinValue, true, VSWR_REF_Y_SCALE/2);
		 VSWR_REF_Y_SCALE/=2;
	 }

	 public View.OnClickListener mScaleOnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.scale_auto) {
					setAutoScale();
				} else if (id == R.id.scale_controller_up) {
					scaleUp();
				} else if (id == R.id.scale_controller_down) {
					scaleDown();
				}
			}
	 };
	 
	private void setAutoScale(){
		 // Uses the Y extent of the first series only, and does nothing when no series is plotted.
		 if(mGraphView.mDataset.getSeriesCount() <=0 ) return;
		 
		 XYSeries xySeries = mGraphView.mDataset.getSeriesAt(0); 
		 
		 double max = xySeries.getMaxY();
		 double min = xySeries.getMinY();
		 
		 adjustScale(min, max);
	}
	
	protected void adjustScale(double min, double max) {
		// Clamps the data to the VSWR limits, then picks a power-of-two span and a bottom on a
		// 0.125 grid. Data from 1.2 to 1.9 gives span 1 and bottom 1.0, so the axis runs 1..2.
		if(min < VSWR_REF_Y_MIN_VALUE) min = VSWR_REF_Y_MIN_VALUE;
		if(max > VSWR_REF_Y_MAX_VALUE) max = VSWR_REF_Y_MAX_VALUE;

		double rangeset = max - min;
		float ratio = (float) 0.25;
		// Data reaching both limits gets the full range: bottom 1, span 64.
		if(min <= VSWR_REF_Y_MIN_VALUE && max >= VSWR_REF_Y_MAX_VALUE){
			mRefMinValue = VSWR_REF_Y_MIN_VALUE;
			VSWR_REF_Y_SCALE = VSWR_REF_Y_MAX_VALUE - 1;
		}else{
			// Smallest power-of-two scale covering the data, up to the full VSWR range
			while (rangeset > ratio && ratio < (VSWR_REF_Y_MAX_VALUE-1)) {
				ratio = (2 * ratio);
			}
	
			// If the chosen span starting at this bottom does not reach past max, the span is
			// doubled once and the bottom recomputed.
			double bottom = getMinValue(ratio, min, max, (float) (0.125));
	
			mRefMinValue = bottom;
			if (mRefMinValue + ratio <= max) {
				ratio = (float) (2.0 * ratio);
	
				bottom = getMinValue(ratio, min, max, (float) (0.125));
				mRefMinValue = bottom;
			}
			// The top is then pulled down to 65 and the bottom up to 1. A span doubled to 128 is
			// halved back to 64, and a span below 0.25 is raised to 0.25.
			if(mRefMinValue + ratio > VSWR_REF_Y_MAX_VALUE){
				mRefMinValue = VSWR_REF_Y_MAX_VALUE - ratio;
			}
			VSWR_REF_Y_SCALE = ratio;
			
			if(mRefMinValue < VSWR_REF_Y_MIN_VALUE){
				mRefMinValue = VSWR_REF_Y_MIN_VALUE;
			}

			if(ratio > (VSWR_REF_Y_MAX_VALUE-1)){
				VSWR_REF_Y_SCALE /= 2;
			}
			
			if(VSWR_REF_Y_SCALE < 0.25){
				VSWR_REF_Y_SCALE = (float)0.25;
			}
		}
		setRefYMinLevel(mRefMinValue, true, VSWR_REF_Y_SCALE);	
	}
	
	private double getMinValue(double range, double min, double max,float interval) {
		// Snaps the midpoint of the data down to the interval grid and centres the range on it.
		// With min 1.2, max 1.9, range 1 and interval 0.125, this gives centre 1.5 and bottom 1.0.
		double center = (max + min) / 2;

		center /= interval;
		center = (int) center;
		center = (center * interval);

		double tmpBottom = center - (range / 2);
		double maxGap = (center + (range / 2)) - max;
		double minGap = min - (center - (range / 2));
		// The room below min minus the room above max, truncated to whole intervals, shifts the
		// bottom by that many intervals. In the example above the difference is 0.1, under one
		// interval, so there is no shift.
		double diff = minGap - maxGap;
		diff = diff / interval;
		diff = (int) diff;
		int mod = (int) diff;
		if (mod != 0)
			tmpBottom += (mod * interval);
		// Steps down until the bottom is strictly below min, so the lowest data point never sits
		// on the axis edge.
		while (tmpBottom >= min) {
			tmpBottom -= interval;
		}

		return tmpBottom;
	}
}
