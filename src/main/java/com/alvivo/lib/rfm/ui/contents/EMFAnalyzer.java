/*
 * Drives one field-strength measurement screen. It binds a graph and a set of labels in a supplied
 * layout, shows values from an EMFParameter, and keeps a reference level in step across the
 * graph's Y axis, its label and the parameter set. The constructor must run with a non-null
 * layout, since the other methods read the views it finds; it fills the labels through
 * updateParamSet and hands the graph to an AutoRange helper. Reference changes pass through
 * setRefYMaxLevel, which clamps them, into setReferenceLevel, which updates the axis, the label
 * and mParam.mRefLevel together.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.contents.utils.AutoRange;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.EMFParameter;

public class EMFAnalyzer {

    private static String TAG = EMFAnalyzer.class.getSimpleName();
    private static final int REF_Y_MAX_VALUE = 180;
    private static final int REF_Y_MIN_VALUE = 50;

    private Context mContext;
    private ViewGroup mLayout;

    public RFMasterGraphView mGraphView;

    public int mRefLevelValue;

    private TextView mElapsedTime;
    private TextView mGain;
    private TextView mSpan;
    private TextView mRefLv;
    private TextView mOffset;
    private TextView mCenterFreq;
    private TextView mIntegrationBW;
    private TextView mRBW;
    private TextView mVBW;

    private TextView mCurCHStrengthLv;
    private TextView mMinCHStrengthLv;
    private TextView mMaxCHStrengthLv;
    private TextView mAvgCHStrengthLv;
    private TextView mCurSpanStrengthLv;
    private TextView mMinSpanStrengthLv;
    private TextView mMaxSpanStrengthLv;
    private TextView mAvgSpanStrengthLv;
    private TextView mStrengthLvResult;

    private Button mRefLvUp;
    private Button mRefLvDown;

    private EMFParameter mParam;
    private AutoRange mAutoRange;

    public EMFAnalyzer(Context context, ViewGroup layout, EMFParameter parameter) {
        // A null layout returns at once and leaves every field unset, so any later call on this
        // instance throws NullPointerException.
        if(layout == null)
            return;

        this.mContext = context;
        this.mLayout = layout;
        this.mParam = parameter;

        mRefLevelValue = 50;

        mGraphView = this.mLayout.findViewById(R.id.emf_graph);

        // With the starting level of 50, the Y axis runs from -40 to 50, a 90-unit window below
        // the reference.
        mGraphView.setChartSettings(0, 1000, mRefLevelValue - 90, mRefLevelValue, 10, 9, true, false, true, "", "dBu/m");
        mGraphView.setShowIBW(true);

        int[] margins = mGraphView.mRenderer.getMargins();
        // Widens the renderer's second margin entry by 10 dp, converted to pixels for this screen.
        margins[1] = margins[1] + mGraphView.dpToPx(10);
        mGraphView.mRenderer.setMargins(margins);

        mElapsedTime = mLayout.findViewById(R.id.emf_elapsed_meas_time);
        mGain = mLayout.findViewById(R.id.gain);
        mSpan = mLayout.findViewById(R.id.span);
        mRefLv = mLayout.findViewById(R.id.ref_lv);
        mOffset = mLayout.findViewById(R.id.offset);
        mCenterFreq = mLayout.findViewById(R.id.center_frequency);
        mIntegrationBW = mLayout.findViewById(R.id.ibw);
        mRBW = mLayout.findViewById(R.id.rbw);
        mVBW = mLayout.findViewById(R.id.vbw);

        mCurCHStrengthLv = mLayout.findViewById(R.id.cur_ch_strength_lv);
        mMinCHStrengthLv = mLayout.findViewById(R.id.min_ch_strength_lv);
        mMaxCHStrengthLv = mLayout.findViewById(R.id.max_ch_strength_lv);
        mAvgCHStrengthLv = mLayout.findViewById(R.id.avg_ch_strength_lv);

        mCurSpanStrengthLv = mLayout.findViewById(R.id.cur_span_strength_lv);
        mMinSpanStrengthLv = mLayout.findViewById(R.id.min_span_strength_lv);
        mMaxSpanStrengthLv = mLayout.findViewById(R.id.max_span_strength_lv);
        mAvgSpanStrengthLv = mLayout.findViewById(R.id.avg_span_strength_lv);

        mStrengthLvResult = mLayout.findViewById(R.id.strength_lv_result);

        // Must follow the lookups above, since it writes into those labels, including mRefLv.
        updateParamSet(mParam);

        mRefLvUp = mLayout.findViewById(R.id.ref_level_controller_lv_up);
        mRefLvUp.setOnClickListener(mRefLvOnClickListener);
        mRefLvDown = mLayout.findViewById(R.id.ref_level_controller_lv_down);
        mRefLvDown.setOnClickListener(mRefLvOnClickListener);

        // Uses the same five numbers that setAutoRange passes to getMaxRef.
        mAutoRange = new AutoRange(mGraphView, new AutoRange.AutoRangeParam(5, 10, 50, 180, 100), (Button) mLayout.findViewById(R.id.auto_range), new AutoRange.IRefChanged() {
            @Override
            public void setRefYMaxLevel(int ref_level) {
                // Records the level in the field, the label and the parameter set, but does not
                // call updateYAxis here.
                mRefLevelValue = ref_level;
                mRefLv.setText(mRefLevelValue + " dBm");

                // mParam newparamset 저장.
                mParam.mRefLevel = (short)mRefLevelValue;
            }
        });
    }

    protected void setAutoRange() {
        // With no series plotted the level is left as it is; otherwise the computed value is
        // clamped by setRefYMaxLevel.
        if (mGraphView.mDataset.getSeriesCount() > 0) {
            int value = (int) mGraphView.getMaxRef(5, 10, 50, 180, 100);
            setRefYMaxLevel(value, true);
        }
    }

    /**
     * Clamps into 50..180, e.g. 200 becomes 180 and 20 becomes 50, then applies it through
     * setReferenceLevel; set is not read.
     */
    public void setRefYMaxLevel(int refYMaxLevel, boolean set) {
        if (refYMaxLevel < REF_Y_MIN_VALUE)
            mRefLevelValue = REF_Y_MIN_VALUE;
        else if (refYMaxLevel > REF_Y_MAX_VALUE)
            mRefLevelValue = REF_Y_MAX_VALUE;
        else
            mRefLevelValue = refYMaxLevel;
        setReferenceLevel(mRefLevelValue);
    }

    public void setReferenceLevel(int ref_level){

        mRefLevelValue = ref_level;
        // The axis spans 100 units below the reference, so 120 gives 20 to 120.
        mGraphView.updateYAxis(ref_level, ref_level - 100, 10);
        mRefLv.setText(mRefLevelValue + " dBm");
        // mParam newparamset 저장.
        mParam.mRefLevel = (short)mRefLevelValue;
    }

    public View.OnClickListener mRefLvOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    public void updateElapsedTime(long elapsedMeasTime) {
        // Splits seconds into hours, minutes and seconds, so 3725 shows "1 : 2 : 5". Leading zero
        // parts show as "--", so 65 shows "-- : 1 : 5" and 0 shows "-- : -- : --".
        int h = (int) (elapsedMeasTime / 3600L);
        int m = (int) ((elapsedMeasTime -(h * 3600)) / 60L);
        int s = (int) ((elapsedMeasTime - (h * 3600) - (m * 60)));
        String mHour = h == 0 ? "--" : h + "";
        String mMin = m == 0 && h == 0 ? "--" : m + "";
        String mSec = m == 0 && h == 0 && s == 0 ? "--" : s + "";
        mElapsedTime.setText(String.format("%s : %s : %s", mHour, mMin, mSec));

    }

    public void updateUnit() {
    }

    private String getUnit() {
        return mParam.getMeasureUnitString(mParam.mMeasureUnit);
    }

    public void update(RFMasterMessage msg, EMFParameter parameterset) {
    }

    public void updateParamSet(EMFParameter parameterset) {
        mGain.setText(String.format("%.1f", (float) (parameterset.mGain / 100))+ " dB");
        // Span is in Hz, so 5000000 shows "5.0 MHz". Center frequency is divided by 1000, so
        // 1850000 shows "1850.00 MHz". RBW and VBW go from Hz to kHz.
        mSpan.setText(String.format("%.1f", (double) parameterset.mSpan / (double) 1000000) + " MHz");

        mRefLv.setText(mRefLevelValue + " dBm");

        mOffset.setText(String.format("%.1f", (float) (parameterset.mOffset / 100)) + " dB");
        mCenterFreq.setText(String.format("%.2f", (double) parameterset.mCenterFreq / (double) 1000) + " MHz");
        mIntegrationBW.setText(String.format("%.2f", (double) parameterset.mIntegrationBW / (double) 1000000) + " MHz");
        mRBW.setText(String.format("%.1f", (double) parameterset.mRBW / (double) 1000) + " kHz");
        mVBW.setText(String.format("%.1f", (double) parameterset.mVBW / (double) 1000) + " kHz");
    }

    private int calculateIBW(int span, int measuredBW, int dataCount) {
        // Half the number of points lying outside measuredBW: span 1000, measuredBW 200 and
        // dataCount 500 give (500 - 100) / 2 = 200. Integer division truncates, and a zero span
        // throws ArithmeticException.
        int mResult = (dataCount - (measuredBW * dataCount) / span) / 2;
        return mResult;
    }

    public String getResultString(int result) {
        // Only 1 means "Pass"; 0, negatives and any other value give "Fail".
        return result == 1 ? "Pass" : "Fail";
    }
}
