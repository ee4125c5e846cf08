/*
 * Drives a graph screen that plots measurement samples against distance, either converted to VSWR
 * or drawn as raw dB values, and fills the text fields that describe the measurement. Live
 * messages or parameter-supplied arrays enter through the two update overloads, which set the
 * labels, draw the curve, refresh marker labels and, for VSWR, fit the Y window with adjustScale.
 * The Y window is kept in shared mutable state (mRefMinValue plus the REF_Y_* fields):
 * setGraphType and the listener's scale methods rewrite it, and setRefYMinLevel clamps it and
 * applies it to the graph. mLastMessage is kept so that a mode switch can replay the last message;
 * its being null marks the next live message as the first, which triggers auto-scaling.
 */
package com.alvivo.xcan.mobile.ui.fragments.content;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.util.IndexPeakMap;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.parameter.MarkerItemDTF;
import com.alvivo.xcan.mobile.ui.UiMainActionListener;
import com.alvivo.xcan.mobile.utils.Device;
import com.alvivo.xcan.mobile.utils.TouchGestureUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.util.ArrayList;

public class XcanDTF implements TouchGestureUtil.ICustomTouchGestureListener {

	/**
	 * Mode ids accepted by changeGraphType and the listener's setGraphType, and held in
	 * mDTFConvMode.
	 */
	public final static int GRAPH_TYPE_VSWR = 0;
	public final static int GRAPH_TYPE_DTF = 1;
	/**
	 * Upper cap applied to each converted VSWR sample before drawing.
	 */
	private final static int VSWR_LIMIT_VALUE = 65;
	/**
	 * Y-window settings rewritten on every mode or scale change; the visible window height is
	 * REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * range, where range is usually REF_Y_SCALE.
	 */
	private int REF_Y_MIN_VALUE = -7;
	private int REF_Y_MAX_VALUE = 0;
	private int REF_Y_AXIS_COUNT = 7;
	private float REF_Y_VALUE_PER = 10.0f;
	private float REF_Y_SCALE = 1.0f;
	/**
	 * Bottom of the visible Y window, in the units of the current mode.
	 */
	private double mRefMinValue;
	/**
	 * Stays false until a measurement is drawn; setMotionEvent ignores touches until then.
	 */
	private boolean mIsGraphDraw = false;
	public boolean mIsTouch = true;

	private ViewGroup mLayout;
	private Context mContext;

	/**
	 * Read by update, addMarker and the listener to pick VSWR conversion and axis behaviour.
	 */
	public int mDTFConvMode = GRAPH_TYPE_VSWR;
	/**
	 * These three are only stored by their setters.
	 */
	public int mCtrlGraphType = -1;
	public int mCtrlScaleMode = -1;
	public int mCtrlUpdownMode = -1;

	public NewMarkerInfoLayout mMarkerInfo;

	public DTFParameter mParam;
	public RFMasterMessage mLastMessage;

	// UI Display
	public RFMasterGraphView mGraphView;
	private TextView mCenterFreq;
	private TextView mResolutionDist;
	private TextView mMaximumDistance;
	private TextView mRelativeVelocity;
	private TextView mTxPower;
	private TextView mCableType;
	private TextView mCableLoss;
	private TextView mChannel;
	private TextView mPeakPoint;
	/**
	 * Distance in metres between adjacent samples, set by resolutionUpdate and used to turn a
	 * sample index into a distance.
	 */
	public double resolution = 0;

	/**
	 * If layout is null the constructor returns at once and every view field stays null, so any
	 * later call fails.
	 */
	public XcanDTF(Context context, ViewGroup layout, DTFParameter param) {

		if (layout == null) {
			return;
		}
		mContext = context;
		mLayout = layout;
		mParam = param;

		mGraphView = (RFMasterGraphView) layout.findViewById(R.id.site_master_dtf_graph);
		// The Y arguments -70, 0 and 7 match the dB-mode window that setGraphType sets for
		// GRAPH_TYPE_DTF.
		mGraphView.setChartSettings(0, 100, -70, 0, 10, 7, true, false, true,
				"m", "dB");

		// Margins are passed as top, left, bottom, right, each read from an integer resource and
		// converted from dp to pixels.
		mGraphView.mRenderer.setMargins(new int[] {
				dpToPx(mContext.getResources().getInteger(
						R.integer.xcanMarginGraphTop)),
				dpToPx(mContext.getResources().getInteger(
						R.integer.xcanMarginGraphLeft)),
				dpToPx(mContext.getResources().getInteger(
						R.integer.xcanMarginGraphBotton)),
				dpToPx(mContext.getResources().getInteger(
						R.integer.xcanMarginGraphRight)) });
		mGraphView.mRenderer.setGridColor(mContext.getResources().getColor(
				R.color.graph_grid));
		mGraphView.mRenderer.setLabelsTextSize(dpToPx(12));

		mCenterFreq = (TextView) mLayout
				.findViewById(R.id.content_item_dtf_center_freq);
		mResolutionDist = (TextView) mLayout
				.findViewById(R.id.content_item_dtf_resolution_dist);
		mMaximumDistance = (TextView) mLayout
				.findViewById(R.id.content_item_dtf_maximum_distance);
		mRelativeVelocity = (TextView) mLayout
				.findViewById(R.id.content_item_dtf_relative_velocity);
		mTxPower = (TextView) mLayout
				.findViewById(R.id.content_item_dtf_txpower);
		mCableType = (TextView) mLayout
				.findViewById(R.id.content_item_dtf_cabel_type);
		mCableLoss = (TextView) mLayout
				.findViewById(R.id.content_item_dtf_cabel_loss);
		mChannel = (TextView) mLayout
				.findViewById(R.id.content_item_dtf_channel);

		mDTFConvMode = GRAPH_TYPE_VSWR;
		mLastMessage = null;
		mPeakPoint = (TextView) mLayout.findViewById(R.id.dtf_peak_point);
		// 태블릿 여부에 따라 텍스트 사이즈 조정
		if (Device.isTabletDevice(mContext)) {
			mPeakPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
		} else {
			mPeakPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
		}

		// The cast requires context to be an XcanMainActivity.
		mMarkerInfo = new NewMarkerInfoLayout((XcanMainActivity) context,
				mGraphView, (ViewGroup) mLayout.findViewById(R.id.auto_marker),
				null, false);

		TouchGestureUtil toucheGesture = new TouchGestureUtil(30, this);
		GestureDetector GestureTouch = new GestureDetector(context,
				toucheGesture);

		// Touches on the graph go through the gesture detector, which calls back into this class
		// as ICustomTouchGestureListener.
		TouchGestureUtil.onTouchEventForwardToGesture(mGraphView, GestureTouch);
		// This is a static flag, so it affects every user of TouchGestureUtil, not only this
		// screen.
		TouchGestureUtil.mIsScrollFinalPoint = true;
	}

	private int dpToPx(int dp) {
		return mGraphView.dpToPx(dp);
	}

	/**
	 * Sets the bottom of the Y window to level, then shifts it so that the window stays within
	 * REF_Y_MIN_VALUE and REF_Y_MAX_VALUE; isForceUpdate is not read. For example, in VSWR mode
	 * with 2 divisions of 0.5 and range 2, the window is 2 high, so level 64 would reach 66 and is
	 * moved down to 63.
	 */
	public void setRefYMinLevel(double level, boolean isForceUpdate, float range) {

		// In dB mode the floor is in dB (-7 * 10 = -70); in VSWR mode it is the raw minimum of 1.
		double minLevel = (mDTFConvMode == GRAPH_TYPE_DTF) ? REF_Y_MIN_VALUE * REF_Y_VALUE_PER : REF_Y_MIN_VALUE;
		if (level < minLevel){
			mRefMinValue = minLevel;
		}else{
			if(REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * range + level > REF_Y_MAX_VALUE){//64 < Y축(Max) 넘어갈때
				mRefMinValue = REF_Y_MAX_VALUE - REF_Y_AXIS_COUNT*range*REF_Y_VALUE_PER;
			}else{
				mRefMinValue = level;
			}
		}
		// The top is recomputed from the clamped bottom, so the window height is always count *
		// per * range.
		mGraphView.updateYAxis(mRefMinValue + REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * range, mRefMinValue, REF_Y_AXIS_COUNT);
	}

	/**
	 * Rewrites every Y-window setting for the chosen mode and redraws the axis. VSWR mode shows 1
	 * to 2 (2 divisions of 0.5 at scale 1) with a ceiling of 65, or 45 when mCorporationType is 4.
	 * dB mode shows -70 to 0 in 7 steps of 10, drawn reversed.
	 */
	private void setGraphType(int type) {
		if (type == GRAPH_TYPE_VSWR) {
			REF_Y_MIN_VALUE = 1;
			REF_Y_MAX_VALUE = 65;
			if(AppController.Instance.mCorporationType == 4){
				REF_Y_MAX_VALUE = 45;
			}			
			REF_Y_AXIS_COUNT = 2;
			REF_Y_VALUE_PER = 0.5f;
			// VSWR Scale 조정
			REF_Y_SCALE = 1.0f;
			mRefMinValue = REF_Y_MIN_VALUE;
			mGraphView.mRenderer.setYUnit("");
			mGraphView.mRenderer.setYReverseGraph(false);
			mGraphView.mRenderer.setAdditionYGridCount(1);
			mGraphView.updateYAxis(REF_Y_AXIS_COUNT*REF_Y_VALUE_PER + mRefMinValue, mRefMinValue,REF_Y_AXIS_COUNT);
			mDTFConvMode = GRAPH_TYPE_VSWR;
		} else {
			REF_Y_MIN_VALUE = -7;
			REF_Y_MAX_VALUE = 0;
			REF_Y_AXIS_COUNT = 7;

			REF_Y_VALUE_PER = 10.0f;
			mRefMinValue = REF_Y_MIN_VALUE * REF_Y_VALUE_PER;
			mGraphView.mRenderer.setYUnit("(dB)");
			mGraphView.mRenderer.setYReverseGraph(true);
			mGraphView.mRenderer.setAdditionYGridCount(0);
			mGraphView.updateYAxis(REF_Y_MAX_VALUE, mRefMinValue, REF_Y_AXIS_COUNT);
			mDTFConvMode = GRAPH_TYPE_DTF;
		}
	}

	/**
	 * Shows a fixed 100-unit window in 10 divisions that ends at level; it leaves the REF_Y_*
	 * state and mRefMinValue untouched.
	 */
	public void setReferenceLevel(int level) {
		mGraphView.updateYAxis(level, level - 100, 10);
	}

	public void updateDTFDistance(int distance) {
		mMaximumDistance.setText(distance + " m");
	}

	public void refresh(RFMasterMessage message, DTFParameter param) {
		update(message, param);
	}

	/**
	 * With a null message only the labels are filled from param, and mLastMessage is cleared so
	 * the next live message is treated as the first. Otherwise the labels come from the message
	 * body, the curve is drawn, marker labels are rebuilt, and the VSWR window is auto-fitted only
	 * when no previous message is kept.
	 */
	public void update(RFMasterMessage message, DTFParameter param) {
		mChannel.setText(param.mChannelData.getTech() + " "
				+ param.mChannelData.getFANumber());
		if (message == null) {
			mCenterFreq.setText(String.format("%.2f",
					((double) param.mChannelData.getCenterFreq() / 1000.0))
					+ " MHz");
			// resolution is the value kept from the last resolutionUpdate call, because a null
			// message carries no sample count.
			mResolutionDist.setText(String.format("%.2f", resolution) + " m");

			mRelativeVelocity.setText(String.format("%.2f",
					((double) param.mRelativeVelocity / 1000.0)));
			mTxPower.setText((int) param.mTxPower + " dBm");
			mCableType.setText(TechSettingParameter.mCableTypeString.get(param.mCable));
			mCableLoss.setText(String.format("%.3f",
					((double) param.mCableLoss / 1000.0))
					+ " dB/m");
			mMaximumDistance.setText((int) param.mDistance + " m");
			mLastMessage = null; // reset
		} else {
			mIsGraphDraw = true;
			mCenterFreq.setText(String
					.format("%.2f",
							((double) message.mSiteMasterMeasurementIndicatorMessageBody.mCenterFreq / 1000.0))
					+ " MHz");
			mResolutionDist.setText(String.format("%.2f", resolution) + " m");
			mRelativeVelocity
					.setText(String.format(
							"%.2f",
							((double) message.mSiteMasterMeasurementIndicatorMessageBody.mRelativeVelocity / 1000.0)));
			mTxPower.setText((int) message.mSiteMasterMeasurementIndicatorMessageBody.mTxPower + " dBm");
			mCableType.setText(TechSettingParameter.mCableTypeString.get(message.mSiteMasterMeasurementIndicatorMessageBody.mCable));
			mCableLoss.setText(String.format("%.3f",
					((double) message.mSiteMasterMeasurementIndicatorMessageBody.mCableLoss / 1000.0)) + " dB/m");
			mMaximumDistance.setText((int) message.mSiteMasterMeasurementIndicatorMessageBody.mDistance + " m");
			double distance = message.mSiteMasterMeasurementIndicatorMessageBody.mDistance;
			// A reported distance of 0 falls back to the user-set distance, for both the axis and
			// the resolution.
			if (distance == 0) {
				distance = param.mUserDistance;
				mMaximumDistance.setText((int) param.mUserDistance + " m");
			} else {
				mMaximumDistance
						.setText((int) message.mSiteMasterMeasurementIndicatorMessageBody.mDistance
								+ " m");
			}
			mGraphView.setShowMaxXLabels(true, distance);

			// Example: 100 m over 501 samples gives 100 / 500 = 0.2 m per sample.
			resolutionUpdate(distance,
					message.mSiteMasterMeasurementIndicatorMessageBody.mDataCount);

			if (message.mSiteMasterMeasurementIndicatorMessageBody.mDataCount > 0) {
				if (mDTFConvMode == GRAPH_TYPE_VSWR) {
					double[] datas = new double[message.mSiteMasterMeasurementIndicatorMessageBody.mDataCount];

					double RL_Linear = 0; // Linear
					// VSWR 계산식
					double ZR1_Param = 0.0000000001;
					// Each dB sample becomes a reflection magnitude 10^(dB/20) and then VSWR (1 +
					// |G|) / (1 - |G|); -20 dB gives G = 0.1 and VSWR 1.1 / 0.9 = 1.222. The 1e-10
					// term stops the division by zero at 0 dB, where G = 1; that result is then
					// capped at 65.
					for (int i = 0; i < message.mSiteMasterMeasurementIndicatorMessageBody.mDataCount; i++) {
						RL_Linear = Math.pow(10,(message.mSiteMasterMeasurementIndicatorMessageBody.mData[i] / 20.0));
						datas[i] = (Math.abs(RL_Linear) + 1)/ ((1 - Math.abs(RL_Linear))+ ZR1_Param);
						// VSWR 최댓값 65 제한
						if (datas[i] > VSWR_LIMIT_VALUE) {    
							datas[i] = VSWR_LIMIT_VALUE;
						}
					}
					mGraphView.updateGraphView(datas);
				} else {
					mGraphView.updateGraphView(message.mSiteMasterMeasurementIndicatorMessageBody.mData);
				}
				// Marker Update
				updateMarkerPoints(false);

				// Auto-scaling runs only on the first message after a reset, so a window the user
				// has set by hand is not overwritten by later messages.
				if (mLastMessage == null) {
					if(mDTFConvMode == GRAPH_TYPE_VSWR && mGraphView.mDataset.getSeriesCount() > 0){
						// VSWR Auto Scale
						if (mGraphView.mDataset.getSeriesCount() > 0) {
							XYSeries series = mGraphView.mDataset.getSeriesAt(0);
							double maxValue = series.getMaxY();
							double minValue = series.getMinY();
							// When mCorporationType is 1 the fitted window is anchored at VSWR 1.0
							// and not at the data minimum.
							if(AppController.Instance.mCorporationType == 1){
								adjustScale(1.0, maxValue);
							} else {
								adjustScale(minValue, maxValue);
							}
						}
					}
				}
				// Kept so that changeGraphType can replay it and to suppress auto-scaling on later
				// messages.
				mLastMessage = message;
			} else {
				mGraphView.repaint();
			}
		}
	}
	
	/**
	 * Draws an array supplied with the parameters as it is, with no VSWR conversion, and re-fits
	 * the VSWR window on every call. It clears mLastMessage, so a later mode switch has nothing to
	 * replay and the next live message auto-scales again.
	 */
	public void update(DTFParameter param, double[] data) {
		mChannel.setText(param.mChannelData.getTech() + " " + param.mChannelData.getFANumber());
		mIsGraphDraw = true;
		mCenterFreq.setText(String.format("%.2f",((double) param.mChannelData.getCenterFreq() / 1000.0)) + " MHz");
		mResolutionDist.setText(String.format("%.2f", resolution) + " m");

		mRelativeVelocity.setText(String.format("%.2f",((double) param.mRelativeVelocity / 1000.0)));
		mTxPower.setText((int) param.mTxPower + " dBm");
		mCableType.setText(TechSettingParameter.mCableTypeString.get(param.mCable));
		mCableLoss.setText(String.format("%.3f",((double) param.mCableLoss / 1000.0)) + " dB/m");
		mMaximumDistance.setText((int) param.mDistance + " m");
		mGraphView.setShowMaxXLabels(true, param.mUserDistance);
		
		if (data.length > 0) {
			mGraphView.updateGraphView(data);
			if (mDTFConvMode == GRAPH_TYPE_VSWR && mGraphView.mDataset.getSeriesCount() > 0) {
				// VSWR Auto Scale
				if (mGraphView.mDataset.getSeriesCount() > 0) {
					XYSeries series = mGraphView.mDataset.getSeriesAt(0);
					double maxValue = series.getMaxY();
					double minValue = series.getMinY();
					if (AppController.Instance.mCorporationType == 1) {
						adjustScale(1.0, maxValue);
					} else {
						adjustScale(minValue, maxValue);
					}
				}
			}
			mLastMessage = null; 
		} else {
			mGraphView.repaint();
		}		
	}

	/**
	 * Spreads the distance over dataCount - 1 gaps, because the first sample is at 0 m and the
	 * last at the full distance; the result is also passed to the marker layout.
	 */
	public void resolutionUpdate(double mDistance, short mDataCount) {
		resolution = mDistance / (double) (mDataCount - 1);
		mMarkerInfo.setResolution(resolution);
	}

	/**
	 * Switching modes rebuilds the Y window first and then replays the last live message, so its
	 * samples are converted or left raw to suit the new mode. In VSWR mode the window is fitted
	 * here, because update skips auto-scaling while mLastMessage is set.
	 */
	public void changeGraphType(int id) {
		if (id == GRAPH_TYPE_VSWR) {
			setGraphType(GRAPH_TYPE_VSWR);
			if (mLastMessage != null) {
				update(mLastMessage, mParam);
				if (mGraphView.mDataset.getSeriesCount() > 0) {
					XYSeries series = mGraphView.mDataset.getSeriesAt(0);
					double maxValue = series.getMaxY();
					double minValue = series.getMinY();
					if (AppController.Instance.mCorporationType == 1) {
						adjustScale(1.0, maxValue);
					} else {
						adjustScale(minValue, maxValue);
					}
				}
			}
		} else if (id == GRAPH_TYPE_DTF) {
			setGraphType(GRAPH_TYPE_DTF);
			if (mLastMessage != null) {
				update(mLastMessage, mParam);
			}
			
			// Cable Loss 재계산
			mParam.mCableLoss = TechSettingParameter.getCableLoss(mParam.mChannelData.getCenterFreq(), mParam.mCable);
		}
	}
	
	/**
	 * Appends one line per call; the peak text view is cleared only by resetPeakInfo. isCount is
	 * not read.
	 */
	public void addPeakInfo(String info, boolean isCount) {
		if (info != null) {
			mPeakPoint.append("\n" + info);
		}
	}
	
	public void resetPeakInfo(){
		mPeakPoint.setText("");
	}

	private double getMarkerXValue(int index){
		return (index * resolution);
	}

	/**
	 * Builds one marker label: distance = index * resolution, with the value read from the graph
	 * at that index and its sign flipped in dB mode; a NaN or infinite value is shown as "-". With
	 * the delta feature on, the first marker is "[M1]" and later ones are "[Dn]" with an offset,
	 * for example "[D2] : 5.00m, 1.350, Δ3.00m(R1)".
	 */
	private void addMarker(int index, int num) {

		double xPos = getMarkerXValue(index);
		String xValue = String.format("%.2f", xPos) + "m";
		double yPos = mGraphView.getRealYValue(index);
		if (mDTFConvMode == GRAPH_TYPE_DTF) {
			yPos *= -1;
		}
		String yValue = "";
		if(!Double.isNaN(yPos) && !Double.isInfinite(yPos)){
			yValue = String.format("%.3f", yPos);
		}else{
			yValue = "-";
		}

		String info = "";
		if(XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA){
			if(num == 0){
				info = "[M" + (num+1) + "] : "+ xValue + ", " + yValue;
			}else{
				ArrayList<MarkerItemDTF> markersDTF = mMarkerInfo.getDTFMarker();
				// A stored DTF marker for this slot supplies its own delta and reference;
				// otherwise the delta is measured from the reference marker's stored distance.
				if(num < markersDTF.size()){
					String deltaValue = String.format("\u0394%.2fm(R%d)",(Double)markersDTF.get(num).mDeltaRef,(Integer)(markersDTF.get(num).mDeltaIndex+1));
					info  = "[D" + (num+1) + "] : "+ xValue + ", " + yValue+", "+ deltaValue;
				}else{
					int ref = mMarkerInfo.getMarkerRefIndex();
					String deltaValue = String.format("\u0394%.2fm(R%d)", xPos - markersDTF.get(ref).mDistance, ref+1);
					info = "[D" + (num+1) + "] : "+ xValue + ", " + yValue+", "+ deltaValue;
				}
			}
		}else{
			info = "[M" + (num+1) + "] : "+ xValue + ", " + yValue;
		}

		addPeakInfo(info, false);
	}

	/**
	 * Clears the stored DTF markers (when the delta feature is on), the label text and the graph's
	 * markers, and then repaints.
	 */
	public void resetMarkerPoints() {
		if(XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA){
			mMarkerInfo.clearDTFMarker();
			mMarkerInfo.initDeltaAdapter(0);
		}
		resetPeakInfo();
		mGraphView.resetMarker();		
		mGraphView.repaint();
	}
	
	/**
	 * Negative entries in the marker array are empty slots and are skipped. The last slot is left
	 * out of the remove and re-add pass but still gets a label. The touch path only rebuilds the
	 * labels, while the data path also removes and re-adds each marker at the same index and then
	 * refreshes the stored DTF marker values.
	 */
	public void updateMarkerPoints(boolean isTouch) {
		resetPeakInfo(); 
		double[] markerList = mGraphView.getMarker();
		double[] tempMarkerList = new double[markerList.length-1];
		System.arraycopy(markerList, 0, tempMarkerList, 0, markerList.length - 1);
		if(isTouch){ // 초기화 하면서 터치 Marker 동작되도록
			int num = 0;
			for(double index: markerList){
				if(index >= 0){
					addMarker((int)index, num);
					num++;
				}
			}
		}else{
			for(double index: tempMarkerList){
				if(index >= 0){
					mGraphView.removeMarker(index);
				}
			}			
			for(double index: tempMarkerList){
				if(index >= 0){
					mGraphView.addMarker(index);
				}
			}			

			int num = 0;
			for(double index: markerList){
				if(index >= 0){
					addMarker((int)index, num);
					num++;
				}
			}
			updateDTFMarker();
		}
	}

	public void setGraphMode(int ctrlGraphType) {
		mCtrlGraphType = ctrlGraphType;
	}

	public void setScaleMode(int ctrlScaleMode) {
		mCtrlScaleMode = ctrlScaleMode;
	}

	public void setUpDownMode(int ctrlUpdownMode) {
		mCtrlUpdownMode = ctrlUpdownMode;
	}

	/**
	 * Clears the kept message and every drawn series; the argument is not read.
	 */
	public void resetContent(DTFParameter mParams) {
		mLastMessage = null;
		mGraphView.mDataset.removeallSeries();
		mGraphView.repaint();
	}

	public UiMainActionListener getActionListener() {
		return listener;
	}

	/**
	 * Turns UI button actions into changes of the Y window; all of them except update and
	 * setGraphType operate on the shared REF_Y_* state.
	 */
	UiMainActionListener listener = new UiMainActionListener() {
		@Override
		public void update() {
		}

		@Override
		public void setGraphType(int type) {
			changeGraphType(type);
		}

		@Override
		public void graphUp() {
			// In the default VSWR layout the window height equals REF_Y_SCALE, so Up moves the
			// window by one full height. A stored scale of 64 becomes 44 first when
			// mCorporationType is 4.
			if (mDTFConvMode == GRAPH_TYPE_VSWR){// vswr
				if (AppController.Instance.mCorporationType == 4 && REF_Y_SCALE == 64.0f) {
					REF_Y_SCALE = 44.0f;
				}
				setRefYMinLevel(mRefMinValue + REF_Y_SCALE, true, REF_Y_SCALE);
			} else if (mDTFConvMode == GRAPH_TYPE_DTF){
				// In dB mode each press moves the window by one 10 dB division.
				setRefYMinLevel(mRefMinValue + REF_Y_VALUE_PER, true, 1.0f);
			}
		}
		
		@Override
		public void graphDown() {
			if (mDTFConvMode == GRAPH_TYPE_VSWR) { // vswr
				if(AppController.Instance.mCorporationType == 4 && REF_Y_SCALE == 64.0f){ 
					REF_Y_SCALE = 44.0f;
				}
				setRefYMinLevel(mRefMinValue - REF_Y_SCALE, true, REF_Y_SCALE);
			} else if (mDTFConvMode == GRAPH_TYPE_DTF){
				setRefYMinLevel(mRefMinValue - REF_Y_VALUE_PER, true, 1.0f);
			}
		}

		@Override
		public void scaleUp() {
			double oldMinValue = mRefMinValue;

			// Scale 2배씩 증가, Y축 최대값 범위 내에서
			if(REF_Y_SCALE * 2.0f + 1 <= REF_Y_MAX_VALUE) {
				setRefYMinLevel(oldMinValue, true, REF_Y_SCALE * 2.0f);
				// REF_Y_SCALE is updated only after setRefYMinLevel has clamped the window with
				// the new range.
				REF_Y_SCALE *= 2.0f;
			}else{
				if(AppController.Instance.mCorporationType == 4){
					setRefYMinLevel(oldMinValue, true, REF_Y_MAX_VALUE - 1);
					REF_Y_SCALE = 64.0f;
				}
			}
		}
		
		@Override
		public void scaleDown() {
			double oldMinValue = mRefMinValue;
			// Scale / 2, 최소 0.25 까지 감소 
			if(REF_Y_SCALE / 2.0f >= 0.25) {
				setRefYMinLevel(oldMinValue, true, REF_Y_SCALE / 2.0f);
				REF_Y_SCALE /= 2.0f;
			}
		}

		// Draws the axis from 1 to 3 with two divisions: the window height is 2 * 0.5 * 2 = 2, and
		// REF_Y_SCALE is set to 2 to match.
		@Override
		public void setScaleDefault() {
			REF_Y_MIN_VALUE = 1;
			REF_Y_MAX_VALUE = 65;
			REF_Y_AXIS_COUNT = 2;
			REF_Y_VALUE_PER = 0.5f;
			REF_Y_SCALE = 2.0f;
			mRefMinValue = REF_Y_MIN_VALUE;
			mGraphView.mRenderer.setYUnit("");
			mGraphView.mRenderer.setYReverseGraph(false);
			mGraphView.mRenderer.setAdditionYGridCount(1);
			mGraphView.updateYAxis(REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * REF_Y_SCALE + mRefMinValue, mRefMinValue, REF_Y_AXIS_COUNT);
		}
		
		@Override
		public void setScaleFull() {
			REF_Y_MIN_VALUE = 1;
			REF_Y_MAX_VALUE = 65;
			REF_Y_AXIS_COUNT = 4;
			// The window height is 4 * 0.25 * 64 = 64, so the axis becomes 1 to 65.
			REF_Y_VALUE_PER = 0.25f;
			REF_Y_SCALE = 64.0f;
			mRefMinValue = REF_Y_MIN_VALUE;
			mGraphView.mRenderer.setYUnit("");
			mGraphView.mRenderer.setYReverseGraph(false);
			mGraphView.mRenderer.setAdditionYGridCount(0);
			mGraphView.updateYAxis(REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * REF_Y_SCALE + mRefMinValue, mRefMinValue, REF_Y_AXIS_COUNT);
		}

		@Override
		public void setAutoScale() {
			if (mDTFConvMode == GRAPH_TYPE_VSWR && mGraphView.mDataset.getSeriesCount() > 0) {
				XYSeries series = mGraphView.mDataset.getSeriesAt(0);
				double maxValue = series.getMaxY();
				double minValue = series.getMinY();
				if (AppController.Instance.mCorporationType == 1) {
					adjustScale(1.0, maxValue);
				} else {
					adjustScale(minValue, maxValue);
				}
			}
		}
	};

	/**
	 * Touches are ignored until data has been drawn and while mIsTouch is false. With touch-select
	 * on and a temporary marker active, the auto marker is shown at the first peak index + 1,
	 * moved to the touched x, and the labels are rebuilt.
	 */
	@Override
	public void setMotionEvent(MotionEvent event) {

		if (mIsGraphDraw == false) {
			return;
		}
		if (mIsTouch == false) {
			return;
		}
		if(XCANFeature.XCAN_FEATURE_SUPPORT_MARKER_TOUCH_SELECT){
			if(mGraphView.mDataset.getSeries().length > 0 && mMarkerInfo.isTemporaryMarker() == true){
				IndexPeakMap<Double, Double> peak = mGraphView.mDataset.getSeriesAt(0).getPeak();
				((XcanMainActivity)mContext).showAutoMarker(peak.getXValueByIndex(0).intValue()+1, peak.getXValueByIndex(0).doubleValue()+1.0);
				mPrevTouchPoint = event.getX();
				setMarkDispFromTouch(event.getX());
				updateMarkerPoints(true);
			}
		}
	}

	public float mPrevTouchPoint = 0;	
	
	/**
	 * Returns the distance of the first peak entry of series 0: its index times resolution, for
	 * example index 25 at 0.2 m gives 5.0 m. The method requires at least one series.
	 */
	public double getPeak(){
		IndexPeakMap<Double, Double> peak = mGraphView.mDataset.getSeriesAt(0).getPeak();
		XcanMainActivity masterAct = (XcanMainActivity)mContext;
		double xValue = resolution * (double)(peak.getXValueByIndex(0));
		return xValue;
	}

	@Override public void doSwipeUpAction() {}
	@Override public void doSwipeDownAction() {}
	@Override public void doSwipeLeftAction() {}
	@Override public void doSwipeRightAction() {}
	@Override public void doTapSigleAction() {}
	@Override public void doTapDoubleAction() {}
	@Override public void doTapLongAction() {}
	@Override public void doZoomInAction() {}
	@Override public void doZoomOutAction() {}

	/**
	 * Clamps the data range to the ceiling and floor, then picks the smallest power-of-two scale
	 * from 0.25 to 64 that covers it and places the window using getMinValue. Data that spans the
	 * whole range gets the full 64 window from the floor (44 when mCorporationType is 4).
	 */
	protected void adjustScale(double minValue, double maxValue) {
		
		float minScale = 0.25f;				// Scale 표시될 최소값
        float maxScale = 64.0f;				// Scale 표시될 최대값
		
        if(minValue < REF_Y_MIN_VALUE){
        	minValue = REF_Y_MIN_VALUE;
        }
        if(maxValue > REF_Y_MAX_VALUE){
        	maxValue = REF_Y_MAX_VALUE;
        }
        
		double curValue = maxValue - minValue;
		if(minValue <= REF_Y_MIN_VALUE && maxValue >= REF_Y_MAX_VALUE) {
			mRefMinValue = REF_Y_MIN_VALUE;
			REF_Y_SCALE = maxScale;
			if (AppController.Instance.mCorporationType == 4 && REF_Y_SCALE == 64.0f) {
				REF_Y_SCALE = 44.0f;
			}
		} else {//가이드 라인 사이에 Line Graph 들어가도록 Scale 변경
			float tempScale = minScale;
			// Example: a range of 1.1 to 1.9 (0.8 high) steps through 0.25, 0.5 and 1.0, and stops
			// at 1.0 because 0.8 is no longer above it.
			while(curValue > tempScale) {
				if(tempScale >= maxScale){
					break;
				}
				tempScale = tempScale * 2.0f;
			}

			// 최대값이 범위를 벗어나면 Scale 2배로 다시 계산
			mRefMinValue = getMinValue(tempScale, minValue, maxValue, 0.125f);
			// If the snapped window still does not clear the maximum, the scale is doubled and the
			// window placed again.
			if(mRefMinValue + tempScale <= maxValue){
				tempScale = tempScale * 2.0f;
				mRefMinValue = getMinValue(tempScale, minValue, maxValue, 0.125f);
			}
			
			// These steps run in order: first keep the top under the ceiling, then the bottom
			// above the floor, then undo a doubling past 64 and raise anything under 0.25.
			if(mRefMinValue + tempScale > REF_Y_MAX_VALUE){
				mRefMinValue = REF_Y_MAX_VALUE - tempScale;
			}
			
			REF_Y_SCALE = tempScale;
			
			if (mRefMinValue < REF_Y_MIN_VALUE) {
				mRefMinValue = REF_Y_MIN_VALUE;
			}
			if(REF_Y_SCALE > maxScale){
				REF_Y_SCALE = REF_Y_SCALE /2.0f;
			}
			if(REF_Y_SCALE < minScale){
				REF_Y_SCALE = minScale;
			}
			if (AppController.Instance.mCorporationType == 4 && REF_Y_SCALE == 64.0f) {
				REF_Y_SCALE = 44.0f;
			}
		}

		// The result is applied through setRefYMinLevel, which clamps it once more.
		setRefYMinLevel(mRefMinValue, true, REF_Y_SCALE);
	}
	
	/*
	 * 가장 가까운 Guide Line으로 이동
	 */
	private double getMinValue(float tempScale, double minValue, double maxValue, float adjustScale){
		double middleValue = (maxValue + minValue)/2.0;
		middleValue = ((int)(middleValue/adjustScale))*adjustScale;
		double adjustMinValue = middleValue-(tempScale/2.0);
		
		//가이드 라인의 중간이 VSWR일 때 꼭 가운데에 위치하도록
		double topGap = (middleValue+(tempScale/2.0))-maxValue;
		double bottomGap = minValue-(middleValue-(tempScale/2.0));
		// The cast truncates toward zero, so a gap difference of less than one step causes no
		// shift.
		int adjustGap = (int)((bottomGap-topGap)/adjustScale);
		if(adjustGap != 0){
			adjustMinValue += adjustGap*adjustScale;
		}
		
		while(adjustMinValue >= minValue){
			adjustMinValue = adjustMinValue-adjustScale;
		}
		return adjustMinValue;
	}
	
	/*
	 * 기존 Marker Value 초기화
	 */
	public void resetMarkerValues(){
		mMarkerInfo.resetValues();
	}
	
	/*
	 * Touch 이벤트로 AutoMarker 이동
	 */
	public void setMarkDispFromTouch(float touchX) {
		double loX = mGraphView.getLogicalXFromTouchXPoint(touchX);
		mMarkerInfo.mUpdatedX = (int) loX;
		mMarkerInfo.onScrollFinished(null, 0, (int) loX);
	}	

	/**
	 * Shows or hides both the marker panel and the graph's current-marker drawing; showing also
	 * re-initialises the peak.
	 */
	public void setShowMarkerState(boolean visible){
		mMarkerInfo.setVisibility(visible);
		mGraphView.mRenderer.setShowCurrentMarker(visible);
		if(visible){
			mMarkerInfo.initializePeak();
		}
	}
	
	public boolean getShowMarkerState(){
		return mMarkerInfo.getVisibility();
	}
	
	public void updateMarker(int event){
		mMarkerInfo.updateMarker(event);		
	}

	public void setActionListener(MarkerInfoLayout.MarkerActionListener listener){
		mMarkerInfo.setActionListener(listener);
	}

	/**
	 * Marker 값
	 */
	public ArrayList<MarkerItemDTF> getMarkerInfo() {
		double[] currMarkerList =  mGraphView.getMarker();
		ArrayList<MarkerItemDTF> currMarkers = new ArrayList<MarkerItemDTF>();
		for (int key = 0; key < currMarkerList.length-1; key++) {
			if (currMarkerList[key] < 0) {
				continue;
			}
			MarkerItemDTF markerData;
			if (key==0 ) {
				markerData = new MarkerItemDTF(currMarkerList[key], false, -1, getMarkerXValue((int)currMarkerList[key]), -1.0, mGraphView.getRealYValue(currMarkerList[key]));
			} else {
				markerData = new MarkerItemDTF(currMarkerList[key], true, key, getMarkerXValue((int)currMarkerList[key]), getMarkerXValue((int)currMarkerList[key]) - getMarkerXValue((int)currMarkerList[key-1]), mGraphView.getRealYValue(currMarkerList[key]));
			}
			currMarkers.add(markerData);
		}
		return currMarkers;
	}
	
	/**
	 * Refreshes the value of each marker stored in the activity from the graph, slot for slot;
	 * stored markers beyond the length of the graph's array keep their old value.
	 */
	public void updateDTFMarker() {
		double[] currMarkerList =  mGraphView.getMarker();
		ArrayList<MarkerItemDTF> markers = ((XcanMainActivity)mContext).getDTFMarker();
		// 기존 DTF Marker 업데이트
		for (int key = 0; key < markers.size(); key++) {
			MarkerItemDTF current = markers.get(key);
			if(currMarkerList.length > key){
				current.mValue = mGraphView.getRealYValue(currMarkerList[key]);
			}
		}
	}
}
