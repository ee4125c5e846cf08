/*
 * Shows phase and frequency error results for one GSM slot. The constructor sets up a scatter
 * chart and finds the result text views. update redraws the chart from the I/Q points of a
 * GSMPhaseNFreqErrIndMsgBody and refreshes the numbers, ignoring messages with no GSM body or
 * another body type. A slot index of -1 or 8 and above shows a warning with placeholders. Other
 * indexes select that slot's entries from the per-slot arrays.
 */
package com.alvivo.lib.rfm.ui.contents.gsm;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.contents.R;
import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.graph.chart.PointStyle;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.renderer.XYSeriesRenderer;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.gsm.GSMPhaseNFreqErrIndMsgBody;
import com.alvivo.rfm.lib.parameter.GSMModeSetupParameter;

public class GSMPhaseNFreqError implements IGSMUpdate {
    public ViewGroup mRootLayout;
    private Context mContext;
    private GSMModeSetupParameter mGSMModeParam;

    public RFMasterLTEGraphView mIQPolarGraphView;

    public TextView mSlot;
    public TextView mTSCType;
    public TextView mRMSValue;
    public TextView mPeakValue;
    public TextView mBitPosValue;
    public TextView mFreqErrorValue;
    public TextView mNoDetectionWarning;

    public GSMPhaseNFreqError(Context context, ViewGroup rootLayout, GSMModeSetupParameter param) {
        mContext = context;
        mRootLayout = rootLayout;
        mGSMModeParam = param;

        mIQPolarGraphView = (RFMasterLTEGraphView) mRootLayout.findViewById(R.id.gsm_phase_n_freq_error_graph);;

        mIQPolarGraphView.setChartSettings(-2, 2, -2, 2, 8, 8, true, false, true, "", "");
        mIQPolarGraphView.mRenderer.setMargins(new int[]{30, 30, 30, 30});
        mIQPolarGraphView.mRenderer.setShowCenterAxes(true);
        mIQPolarGraphView.mRenderer.setBoundaryLabels(true);
        mIQPolarGraphView.setCharType(0);

        // The only series renderer, matching the single series addSeries adds on each update. It
        // draws yellow squares of size 1.
        XYSeriesRenderer scatter_r0 = new XYSeriesRenderer();
        scatter_r0.setColor(Color.YELLOW);
        scatter_r0.setPointStyle(PointStyle.SQUARE);
        scatter_r0.setPointSize(1);
        mIQPolarGraphView.mRenderer.addSeriesRenderer(scatter_r0);

        mSlot = (TextView)mRootLayout.findViewById(R.id.gsm_func_phase_n_freq_slot);
        mTSCType = (TextView)mRootLayout.findViewById(R.id.gsm_func_phase_n_freq_tsc_type);
        mRMSValue = (TextView)mRootLayout.findViewById(R.id.rms_value);
        mPeakValue = (TextView)mRootLayout.findViewById(R.id.peak_value);
        mBitPosValue = (TextView)mRootLayout.findViewById(R.id.bit_pos_value);
        mFreqErrorValue = (TextView)mRootLayout.findViewById(R.id.freq_error_value);

        mNoDetectionWarning = (TextView)mRootLayout.findViewById(R.id.gsm_func_phase_n_freq_not_detect_warning);
    }


    @Override
    public void update(RFMasterMessage message, GSMModeSetupParameter param) {

        if(message.mGSMAbstactMessage == null) {
            return ;
        }

        if(message.mGSMAbstactMessage instanceof GSMPhaseNFreqErrIndMsgBody) {
            GSMPhaseNFreqErrIndMsgBody gsmMessage = (GSMPhaseNFreqErrIndMsgBody)message.mGSMAbstactMessage;

            // Removing all series before adding the new one keeps only the latest message's points
            // on the chart; repaint then redraws it.
            mIQPolarGraphView.mDataset.removeallSeries();
            addSeries(gsmMessage.mPolarDataSize, gsmMessage.mPolarIData, gsmMessage.mPolarQData);
            mIQPolarGraphView.repaint();

            updateAddtionalData(gsmMessage);
        }
    }


    /**
     * NaN and infinite values display as "--.--"; others get two decimals, so 3.14159 shows as
     * "3.14".
     */
    private String getFloatValue(double value) {
        if( true == Double.isNaN(value) || true == Double.isInfinite(value) ) {
            return "--.--";
        }else {
            return String.format("%.2f", value);
        }
    }

    private void updateAddtionalData(GSMPhaseNFreqErrIndMsgBody message) {
        Resources resources = mContext.getResources();

        // Slots 0 to 7 count as detected here. This branch fills placeholders without indexing the
        // message arrays.
        if(message.mSlotIndex == -1 || 8 <= message.mSlotIndex) {
            mNoDetectionWarning.setVisibility(View.VISIBLE);
            mSlot.setText("" + message.mSlotIndex);
            mTSCType.setText("--");
            mRMSValue.setText(String.format(resources.getString(R.string.gsm_func_phase_n_freq_rms_value_format), "--.--"));
            mPeakValue.setText(String.format(resources.getString(R.string.gsm_func_phase_n_freq_peak_value_format), "--.--"));
            mBitPosValue.setText(String.format(resources.getString(R.string.gsm_func_phase_n_freq_bit_pos_value_format), "--.--"));

            // getFloatValue(NaN) yields the same "--.--" placeholder as the other fields.
            mFreqErrorValue.setText(getFloatValue(Double.NaN) + " " + resources.getString(R.string.content_hz));
        } else {
            mNoDetectionWarning.setVisibility(View.INVISIBLE);
            int slotIndex = message.mSlotIndex;

            mSlot.setText("" + message.mSlotIndex);
            // Each per-slot array is indexed by the slot, so it must hold at least slotIndex + 1
            // entries.
            mTSCType.setText("TSC" + message.mTSCType[slotIndex]);
            mRMSValue.setText(String.format(resources.getString(R.string.gsm_func_phase_n_freq_rms_value_format), getFloatValue(message.mPhaseErrsRMS[slotIndex])));
            mPeakValue.setText(String.format(resources.getString(R.string.gsm_func_phase_n_freq_peak_value_format), getFloatValue(message.mPhaseErrsPeak[slotIndex])));
            mBitPosValue.setText(String.format(resources.getString(R.string.gsm_func_phase_n_freq_bit_pos_value_format), getFloatValue(message.mBitPos[slotIndex])));
            mFreqErrorValue.setText(getFloatValue(message.mFreqErr[slotIndex]) + resources.getString(R.string.content_hz));
        }
    }



    /**
     * Pairs I[i] with Q[i] for the first polarDataSize points, so both arrays need at least that
     * many entries. A size of zero or less still adds an empty series, which leaves the chart
     * blank.
     */
    private void addSeries(int polarDataSize, double[] I, double[] Q) {
        XYSeries currVSeries = new XYSeries("GSMPhaseNFreqError");

        if(polarDataSize > 0) {
            for(int i=0; i<polarDataSize; i++)
                currVSeries.add(I[i], Q[i], false);
        }
        mIQPolarGraphView.mDataset.addSeries(currVSeries);
    }
}
