/*
 * Drives a distance-to-fault screen. It binds the graph and text views in the given layout and
 * shows measurement settings, taken either from a DTFParameter (when no message is given) or from
 * an indicator message. The trace is plotted either as return loss in dB or converted to VSWR. A
 * radio group switches mode through setGraphType, which resets the y-axis limit fields and replays
 * the last message that had data. Reference-level and scale buttons shift or zoom the y window
 * through setRefYMinLevel, which clamps the lower bound and pushes the range to the graph. The
 * peak helpers read peaks from the first series and turn sample indexes into metres.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.util.IndexPeakMap;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.SiteMasterMeasurementIndicatorMessageBody;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;

public class SiteMasterDTF implements RadioGroup.OnCheckedChangeListener {
    private static String TAG = "SiteMasterDTF";
    private Context mContext;
    public RFMasterGraphView mGraphView;
    private DTFParameter mParam;
    private TextView mCenterFreq;
    private TextView mResolutionDist;
    private TextView mMaximumDistance;
    private TextView mRelativeVelocity;
    private TextView mTxPower;
    private TextView mCableType;
    private TextView mCableLoss;
    private TextView mPeakPoint;
    private TextView mChannel;
    private LinearLayout mVSWRConvLayout;
    private Button mRefLvUp;
    private Button mRefLvDown;
    private ViewGroup mLayout;
    /**
     * These limits are not constants: setGraphType overwrites them per mode. In VSWR mode MIN and
     * MAX are VSWR values; in DTF mode they are multiplied by REF_Y_VALUE_PER to give dB bounds.
     */
    private int REF_Y_MIN_VALUE = -7;
    private int REF_Y_MAX_VALUE = 0;
    private int REF_Y_AXIS_COUNT = 7;
    private float REF_Y_VALUE_PER = 10;
    /**
     * Span multiplier for the VSWR window. The scale buttons double or halve it, and adjustScale
     * sets it.
     */
    private float VSWR_REF_Y_SCALE = 1;

    private static final int GRAPH_MODE_VSWR = 0;
    private static final int GRAPH_MODE_DTF = 1;
    private int mDTFConvMode;
    /**
     * Current bottom of the y-axis, kept inside the mode's limits by setRefYMinLevel and
     * adjustScale.
     */
    private double mRefMinValue;
    private boolean mIsSupportVSWRView = true;
    /**
     * Last message that carried data. It is replayed when the mode changes and cleared when update
     * receives a null message.
     */
    private RFMasterMessage mLastMessage;

    public SiteMasterDTF(Context ctx, ViewGroup layout, DTFParameter param) {

        // With a null layout nothing is bound, and the views and graph stay unset.
        if(layout == null) {
            return;
        }

        mContext = ctx;
        mLayout = layout;
        mParam = param;

        mGraphView = (RFMasterGraphView)layout.findViewById(R.id.site_master_dtf_graph);
        mGraphView.setChartSettings(0, 100, -70, 0, 10, 7, true, false, true, "(m)", "(dB)");
        int [] margin = mGraphView.mRenderer.getMargins();
        int marginBotton = ctx.getResources().getInteger(R.integer.marginDTFBotton);
        int marginLeft;
        marginBotton = mGraphView.dpToPx(marginBotton);
        marginLeft = ctx.getResources().getInteger(R.integer.marginVSWRGraphLeft);
        marginLeft = mGraphView.dpToPx(marginLeft);
        // Keeps the first and last existing margin entries and replaces the middle two with
        // dp-converted resource values.
        mGraphView.setMargin(false, margin[0], marginLeft, marginBotton, margin[3]);

        mCenterFreq = (TextView)mLayout.findViewById(R.id.content_item_dtf_center_freq);
        mResolutionDist = (TextView)mLayout.findViewById(R.id.content_item_dtf_resolution_dist);
        mMaximumDistance = (TextView)mLayout.findViewById(R.id.content_item_dtf_maximum_distance);
        mRelativeVelocity = (TextView)mLayout.findViewById(R.id.content_item_dtf_relative_velocity);
        mTxPower = (TextView)mLayout.findViewById(R.id.content_item_dtf_txpower);
        mCableType = (TextView)mLayout.findViewById(R.id.content_item_dtf_cabel_type);
        mCableLoss = (TextView)mLayout.findViewById(R.id.content_item_dtf_cabel_loss);
        mPeakPoint = (TextView)mLayout.findViewById(R.id.content_item_dtf_peak_point);
        mChannel = (TextView)mLayout.findViewById(R.id.content_item_dtf_channel);
        mVSWRConvLayout = (LinearLayout)mLayout.findViewById(R.id.dtf_conv_vswr_test_layout);
        // The scale group is only looked up in this branch, so mScaleCtrlViewGroup stays null
        // otherwise; onCheckedChanged checks for that.
        if(mIsSupportVSWRView){
            mVSWRConvLayout.setVisibility(View.VISIBLE);
            mLayout.findViewById(R.id.ref_level_controller_layout).setVisibility(View.VISIBLE);
            RadioGroup rd = (RadioGroup)mLayout.findViewById(R.id.dtf_conv_vswr_radio_group);
            rd.setOnCheckedChangeListener(this);
            mRefLvUp = (Button) mLayout.findViewById(R.id.ref_level_controller_lv_up);
            mRefLvUp.setOnClickListener(mRefLvOnClickListener);

            mRefLvDown = (Button) mLayout.findViewById(R.id.ref_level_controller_lv_down);
            mRefLvDown.setOnClickListener(mRefLvOnClickListener);

            // Must run after both level buttons are found, because setGraphType ends by setting
            // their labels.
            setGraphType(GRAPH_MODE_VSWR);

            mScaleCtrlViewGroup = (ViewGroup)mLayout.findViewById(R.id.scale_controller_layout);
            mLayout.findViewById(R.id.scale_auto).setOnClickListener(mScaleOnClickListener);
            mLayout.findViewById(R.id.scale_controller_up).setOnClickListener(mScaleOnClickListener);
            mLayout.findViewById(R.id.scale_controller_down).setOnClickListener(mScaleOnClickListener);
        }else {
            mVSWRConvLayout.setVisibility(View.GONE);
            mLayout.findViewById(R.id.ref_level_controller_layout).setVisibility(View.GONE);
        }

        mDTFConvMode = GRAPH_MODE_VSWR;
        mLastMessage = null;
    }

    public View.OnClickListener mRefLvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // In VSWR mode each press moves the window by one scale unit. For example, with min 1
            // and scale 1, "up" gives min 2 and the axis shows 2..3. In DTF mode each press moves
            // it by 10 dB.
            if(mDTFConvMode == GRAPH_MODE_VSWR) {
                if(id == R.id.ref_level_controller_lv_up) {
                    setRefYMinLevel(mRefMinValue + (double)VSWR_REF_Y_SCALE, true, VSWR_REF_Y_SCALE);
                }else if(id == R.id.ref_level_controller_lv_down) {
                    setRefYMinLevel(mRefMinValue - (double)VSWR_REF_Y_SCALE, true, VSWR_REF_Y_SCALE);
                }
            }else{
                if(id == R.id.ref_level_controller_lv_up){
                    setRefYMinLevel(mRefMinValue + REF_Y_VALUE_PER, true);
                }else if(id == R.id.ref_level_controller_lv_down) {
                    setRefYMinLevel(mRefMinValue - REF_Y_VALUE_PER, true);
                }
            }
        }
    };

    /**
     * The step is shown with one decimal in VSWR mode ("Up(+0.5)") and as an integer in DTF mode
     * ("Up(+10)").
     */
    private void SetRefLvBtnTxt() {
        if(mDTFConvMode == GRAPH_MODE_VSWR) {
            mRefLvUp.setText(String.format("Up(+%.1f)",REF_Y_VALUE_PER));
            mRefLvDown.setText(String.format("Down(-%.1f)", REF_Y_VALUE_PER));
        }else {
            mRefLvUp.setText(String.format("Up(+%d)",(int)REF_Y_VALUE_PER));
            mRefLvDown.setText(String.format("Down(-%d)", (int)REF_Y_VALUE_PER));
        }
    }

    /**
     * The visible span is REF_Y_AXIS_COUNT*REF_Y_VALUE_PER*scale, which in VSWR mode is
     * 2*0.5*scale, so it equals scale. The minimum is raised to REF_Y_MIN_VALUE, or lowered so the
     * top stays at or below REF_Y_MAX_VALUE. For example, with scale 64 and min 5, the top would
     * be 69 > 65, so min becomes 1 and the axis shows 1..65.
     */
    public void setRefYMinLevel(double minValue, boolean forceDraw, float scale) {

        if(minValue < REF_Y_MIN_VALUE) {
            mRefMinValue = REF_Y_MIN_VALUE;
        }else if((minValue + (double) (REF_Y_AXIS_COUNT * REF_Y_VALUE_PER) * (double)scale) > REF_Y_MAX_VALUE){
            mRefMinValue = REF_Y_MAX_VALUE - (double)REF_Y_AXIS_COUNT * (double)scale * REF_Y_VALUE_PER;
        }else {
            mRefMinValue = minValue;
        }

        mGraphView.updateYAxis(mRefMinValue +  (double)(REF_Y_AXIS_COUNT * REF_Y_VALUE_PER) * (double)scale, mRefMinValue, REF_Y_AXIS_COUNT);
    }

    /**
     * The dB bounds are the limits times REF_Y_VALUE_PER: -100 and 50, with a 70 dB span. A min of
     * -120 becomes -100 (axis -100..-30). A min of 0 gives a top of 70 > 50, so min becomes
     * (5-7)*10 = -20 (axis -20..50).
     */
    public void setRefYMinLevel(double minValue, boolean forceDraw) {
        if(minValue < REF_Y_MIN_VALUE * REF_Y_VALUE_PER) {
            mRefMinValue = REF_Y_MIN_VALUE * REF_Y_VALUE_PER;
        }else if((minValue + (double) (REF_Y_AXIS_COUNT * REF_Y_VALUE_PER)) > REF_Y_MAX_VALUE * REF_Y_VALUE_PER){
            mRefMinValue = (REF_Y_MAX_VALUE - REF_Y_AXIS_COUNT) * REF_Y_VALUE_PER;
        }else {
            mRefMinValue = minValue;
        }

        mGraphView.updateYAxis(mRefMinValue +  (double)(REF_Y_AXIS_COUNT * REF_Y_VALUE_PER), mRefMinValue, REF_Y_AXIS_COUNT);
    }

    /**
     * VSWR mode starts at min 2*0.5 = 1, giving axis 1..2. DTF mode starts at -70, giving axis
     * -70..0.
     */
    private void setGraphType(int mode) {
        if(mode == GRAPH_MODE_VSWR) {
            REF_Y_MIN_VALUE = 1;
            REF_Y_MAX_VALUE = 65;
            REF_Y_AXIS_COUNT = 2;
            REF_Y_VALUE_PER = 0.5f;
            VSWR_REF_Y_SCALE = 1f;
            mRefMinValue = (double)(REF_Y_AXIS_COUNT * REF_Y_VALUE_PER);
            mGraphView.updateYAxis(mRefMinValue + (double)(REF_Y_AXIS_COUNT * REF_Y_VALUE_PER), mRefMinValue, REF_Y_AXIS_COUNT);

            mDTFConvMode = GRAPH_MODE_VSWR;
        }else {
            REF_Y_MIN_VALUE = -10;
            REF_Y_MAX_VALUE = 5;
            REF_Y_AXIS_COUNT = 7;
            REF_Y_VALUE_PER = 10;
            VSWR_REF_Y_SCALE = 1f;
            mRefMinValue = (double)(REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * -1);
            mGraphView.updateYAxis(mRefMinValue + (double)(REF_Y_AXIS_COUNT * REF_Y_VALUE_PER), mRefMinValue, REF_Y_AXIS_COUNT);
            mDTFConvMode = GRAPH_MODE_DTF;
        }
        SetRefLvBtnTxt();
    }

    /**
     * Uses a fixed 100-unit span in 10 divisions, ignores the mode limits and leaves mRefMinValue
     * unchanged.
     */
    public void setReferenceLevel(int referenceLevel) {
        mGraphView.updateYAxis(referenceLevel, referenceLevel - 100, 10);
    }

    public void updateDTFDistance(int distance) {
        mMaximumDistance.setText(distance + " m");
    }

    public void update(RFMasterMessage msg, DTFParameter param) {
        mChannel.setText(param.mChannelData.getTech()+" "+param.mChannelData.getFANumber());

        if(msg == null) {
            // Raw values are scaled for display: the frequency is divided by 1000 (1950000 shows
            // as "1950.00 MHz"), the resolution distance by 10000 and the cable loss by 1000.
            mCenterFreq.setText(String.format("%.2f", (double)param.mChannelData.getCenterFreq() / 1000) + " MHz");
            mResolutionDist.setText(String.format("%.2f", param.mResolutionDistance / 10000.) + " m");
            mRelativeVelocity.setText(String.format("%.2f", (double)param.mRelativeVelocity / 1000));
            mTxPower.setText(param.mTxPower + " dBm");
            mCableType.setText(TechSettingParameter.mCableTypeString.get(param.mCable));
            mCableLoss.setText(String.format("%.3f", (double)param.mCableLoss / 1000) + " dB/m");
            mMaximumDistance.setText(param.mDistance + " m");
            // Clearing this stops a later mode switch from redrawing an older trace.
            mLastMessage = null;
        }else {
            mCenterFreq.setText(String.format("%.2f", (double)msg.mSiteMasterMeasurementIndicatorMessageBody.mCenterFreq / 1000) + " MHz");
            mResolutionDist.setText(String.format("%.2f", msg.mSiteMasterMeasurementIndicatorMessageBody.mResolutionDistance / 10000.) + " m");
            mRelativeVelocity.setText(String.format("%.2f", (double)msg.mSiteMasterMeasurementIndicatorMessageBody.mRelativeVelocity / 1000));
            mTxPower.setText(msg.mSiteMasterMeasurementIndicatorMessageBody.mTxPower + " dBm");
            mCableType.setText(TechSettingParameter.mCableTypeString.get(msg.mSiteMasterMeasurementIndicatorMessageBody.mCable));
            mCableLoss.setText(String.format("%.3f", (double)msg.mSiteMasterMeasurementIndicatorMessageBody.mCableLoss / 1000) + " dB/m");
            mMaximumDistance.setText(msg.mSiteMasterMeasurementIndicatorMessageBody.mDistance + " m");
            // A message with no samples updates only the text, keeping the previous trace and
            // mLastMessage.
            if(msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount > 0) {
                mLastMessage = msg;
                if(mDTFConvMode == GRAPH_MODE_VSWR) {
                    // convert return loss (dB) to VSWR
                    double[] datas = new double[msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount];
                    for(int i = 0; i < msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount; i++) {
                        // Each dB sample becomes a linear reflection magnitude 10^(dB/20), and
                        // VSWR is (1+|Γ|)/(1-|Γ|). For example, -20 dB gives 0.1 and VSWR 1.1/0.9
                        // ≈ 1.222. At 0 dB |Γ| is 1 and the double division yields Infinity.
                        double RL_Linear = Math.pow(10d, msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i] / 20.0);
                        datas[i] = (Math.abs(RL_Linear) + 1) / (1 - Math.abs(RL_Linear));
                    }
                    mGraphView.updateGraphView(datas);
                }else {
                    mGraphView.updateGraphView(msg.mSiteMasterMeasurementIndicatorMessageBody.mData);
                }
            }
        }
    }


    /**
     * Integer arithmetic: refFreq 100, bw 50 and dataCount 200 give (200 - 50*200/100)/2 = 50. A
     * refFreq of 0 throws ArithmeticException.
     */
    private int calculateIBW(int refFreq, int bw, short dataCount) {
        int mResult = (dataCount - bw * dataCount / refFreq) / 2;

        return mResult;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // setGraphType runs before the replay so the stored trace is redrawn in the new mode. The
        // shared parameter's cable loss is zeroed for VSWR, or recomputed from centre frequency
        // and cable type for return loss, after the replay. The replay takes its text from the
        // message in either case.
        if(i == R.id.dtf_conv_vswr_type) {
            setGraphType(GRAPH_MODE_VSWR);
            if(mLastMessage != null) {
                update(mLastMessage, mParam);
            }
            mParam.mCableLoss = 0;
            // Null when VSWR view support was off at construction.
            if(mScaleCtrlViewGroup != null) {
                mScaleCtrlViewGroup.setVisibility(View.VISIBLE);
            }
        }else if(i == R.id.dtf_conv_return_loss_type) {
            setGraphType(GRAPH_MODE_DTF);
            if(mLastMessage != null) {
                update(mLastMessage, mParam);
            }
            mParam.mCableLoss = TechSettingParameter.getCableLoss(mParam.mChannelData.getCenterFreq(), mParam.mCable);
            if(mScaleCtrlViewGroup != null) {
                mScaleCtrlViewGroup.setVisibility(View.GONE);
            }

        }
    }

    public void updatePeakPoints(SiteMasterMeasurementIndicatorMessageBody siteMasterMeasurementIndicatorMessageBody) {
        // Only the first series' peaks are read. Up to three are listed, each converted as
        // index*resolution/10000: for example, index 50 with resolution 2000 gives 10.00 m. With
        // no peaks, the old text is left as it is.
        IndexPeakMap<Double, Double> peakPoint  = mGraphView.mDataset.getSeriesAt(0).getPeak();

        if(peakPoint.size() <= 0) {
            return ;
        }

        String mPeakTxt = "Peak";
        String mResultStr = "\n";
        StringBuilder mStr = new StringBuilder();
        final int cnt = 3; // peak 수

        for(int i = 0;i < cnt ;i++)
        {
            if( peakPoint.size() > i ){
                double x = peakPoint.getXValueByIndex(i);
                mStr.append(String.format("%s%d : %.2fm", mPeakTxt,(i + 1) ,((x * (double)siteMasterMeasurementIndicatorMessageBody.mResolutionDistance)/10000.)));
                mStr.append(mResultStr);
            }
        }

        mPeakPoint.setText(mStr);
    }

    public void updatePeakMarker(SiteMasterMeasurementIndicatorMessageBody siteMasterMeasurementIndicatorMessageBody) {
        // A marker is added at index+1 for each of up to three peaks. There is no early return
        // here, so the graph repaints even when there are no peaks.
        IndexPeakMap<Double, Double> peakPoint  = mGraphView.mDataset.getSeriesAt(0).getPeak();

        final int cnt = 3;

        for(int i = 0;i < cnt ;i++)
        {
            if( peakPoint.size() > i ){
                double x = peakPoint.getXValueByIndex(i);
                double y = ((x * (double)siteMasterMeasurementIndicatorMessageBody.mResolutionDistance)/10000.);
                mGraphView.addMarker(1 + x);
            }
        }

        mGraphView.repaint();
    }

    public ViewGroup mScaleCtrlViewGroup;
    public View.OnClickListener mScaleOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.scale_auto){
                setAutoScale();
            }else if (id == R.id.scale_controller_up){
                scaleUp();
            }else if (id == R.id.scale_controller_down){
                scaleDown();
            }
        }
    };

    private void scaleUp()
    {
        double minValue = mRefMinValue;
        float oldScale = VSWR_REF_Y_SCALE;
        // Doubling is allowed while 2*scale+1 stays within REF_Y_MAX_VALUE. In VSWR mode (max 65),
        // 32→64 passes and 64→128 is refused.
        if ((oldScale * 2) + 1 <= REF_Y_MAX_VALUE) {
            setRefYMinLevel(minValue, true, oldScale * 2);
            VSWR_REF_Y_SCALE = oldScale * 2;
        }
    }

    private void scaleDown()
    {
        double minValue = mRefMinValue;
        float oldScale = VSWR_REF_Y_SCALE;
        // Halving stops at 0.25: 0.5→0.25 passes and 0.25→0.125 is refused.
        if ((oldScale ) / 2 >= 0.25) {
            setRefYMinLevel(minValue, true, oldScale / 2);
            VSWR_REF_Y_SCALE = oldScale / 2;
        }
    }

    private void setAutoScale()
    {
        Double minValue, maxValue;

        // Uses the Y extremes of the first series only; with no series nothing changes.
        if (mGraphView.mDataset.getSeriesCount() > 0) {
            XYSeries series = mGraphView.mDataset.getSeriesAt(0);

            maxValue = series.getMaxY();
            minValue = series.getMinY();
            adjustScale(minValue, maxValue);
        }
    }


    /**
     * Fits the VSWR window to the data. Bounds are clamped to the mode limits first. Data covering
     * the whole range gives the full 1..65 view at scale 64. Otherwise the span is the smallest
     * power of two from 0.25 up to 64 that is at least the gap. For example, min 1.2 and max 1.9
     * give gap 0.7, so the scale grows 0.25→0.5→1. getMinValue then returns 1.0, and the axis
     * becomes 1..2.
     */
    protected void adjustScale(double minValue, double maxValue) {
        float newScale = 0.25f;
        float minScaleValue = 0.125f;
        double gap = 0;

        if (minValue < REF_Y_MIN_VALUE)
            minValue = REF_Y_MIN_VALUE;
        if (maxValue > REF_Y_MAX_VALUE)
            maxValue = REF_Y_MAX_VALUE;
        gap = maxValue - minValue;

        if (minValue <= REF_Y_MIN_VALUE && maxValue >= REF_Y_MAX_VALUE) {
            mRefMinValue = (double)REF_Y_MIN_VALUE;
            VSWR_REF_Y_SCALE = 64.0f;
        } else {
            while (gap > newScale && newScale < 64.0f) {
                newScale *= 2;
            }

            mRefMinValue = getMinValue(newScale, minValue, maxValue, minScaleValue);
            // If the chosen window does not reach past the data maximum, the span is doubled and
            // the window re-centred.
            if (mRefMinValue + newScale <= maxValue) {
                newScale *= 2;
                mRefMinValue = getMinValue(newScale, minValue, maxValue, minScaleValue);
            }

            if (mRefMinValue + (double)newScale > REF_Y_MAX_VALUE) {
                mRefMinValue = REF_Y_MAX_VALUE - (double)newScale;
            }

            VSWR_REF_Y_SCALE = newScale;
            if (mRefMinValue < REF_Y_MIN_VALUE) {
                mRefMinValue = (double)REF_Y_MIN_VALUE;
            }

            // The doubling above can take 64 to 128, so it is halved back to the 64 cap.
            if (newScale > 64.0f) {
                VSWR_REF_Y_SCALE = newScale / 2;
            }

            if (VSWR_REF_Y_SCALE < 0.25f)
                VSWR_REF_Y_SCALE = 0.25f;
        }

        setRefYMinLevel(mRefMinValue, true, VSWR_REF_Y_SCALE);
    }

    /**
     * Snaps the data mean down to a multiple of minScaleValue and centres a newScale-wide window
     * on it. It then shifts the window by whole steps to balance the gaps above and below; the
     * shift count truncates toward zero. For mean 1.55 and step 0.125, the snapped centre is 1.5,
     * and with scale 1 the window starts at 1.0.
     */
    private double getMinValue(float newScale, double minValue, double maxValue, float minScaleValue) {
        double mean = ((maxValue + minValue) / 2);
        int meanRounded = (int) (mean / minScaleValue);
        double mainSection =  meanRounded * minScaleValue;


        double min1000 = mainSection - (double)newScale / 2;
        double max1000 = mainSection + (double)newScale / 2;

        double upperGap = max1000 - maxValue;
        double lowerGap = minValue - min1000;
        int mod = (int)((lowerGap - upperGap) / (double)minScaleValue);

        if (mod != 0)
            min1000 = min1000 + mod * minScaleValue;

        // Steps the bottom down until it is strictly below the data minimum, so the lowest point
        // does not sit on the axis edge.
        while (min1000 >= minValue)
            min1000 -= minScaleValue;

        return min1000;
    }

}
