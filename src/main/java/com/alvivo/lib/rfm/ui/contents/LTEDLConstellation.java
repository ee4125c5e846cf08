/*
 * Drives the LTE downlink constellation view. The constructor configures an RFMasterLTEGraphView
 * with fixed axes and one square-point renderer per color, then sets up the sub-info block and the
 * subframe label. Each constellation message replaces all plotted series with eight new ones built
 * from the message's I/Q arrays, one per channel, and repaints. updateChannelView passes
 * per-channel visibility flags in the same channel order, updateScale rescales the axes, and reset
 * clears both the plot and the sub-info.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.graph.chart.PointStyle;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.renderer.XYSeriesRenderer;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEDLConstellationIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLConstellation implements ILTEUpdate {

    public LTEDLSubInfo mSubInfo;
    public ChannelViewDL mChanelView;
    public RFMasterLTEGraphView mConstellationGraphView;
    public LinearLayout mConstellationLayout;
    public LinearLayout mSymbolPowerLayout;

    private LTEModeSetupParameter mLTEModeParam;
    private Context mContext;

    /**
     * One renderer per entry is added in the constructor in this order, matching the eight series
     * that update adds per message.
     */
    private static final int[] ConstellationColor = {
            Color.parseColor("#ffff0066"),
            Color.parseColor("#ffffff00"),
            Color.parseColor("#ffff99ff"),
            Color.parseColor("#ff3474cd"),
            Color.parseColor("#ffff6600"),
            Color.parseColor("#ff00b050"),
            Color.parseColor("#ffff0000"),
            Color.parseColor("#ff35e7fb"),
    };

    private TextView mSubframeValue;

    /**
     * A null layout returns immediately and leaves every field null.
     */
    public LTEDLConstellation(Context context, LinearLayout layout, LTEModeSetupParameter parameter) {
        if (layout == null) {
            return;
        }

        mContext = context;
        mLTEModeParam = parameter;

        mConstellationLayout = layout;
        // CONSTELLATION
        mConstellationGraphView = (RFMasterLTEGraphView) layout.findViewById(R.id.dl_demoduation_constellation);
        // Both axes start at -2 to 2, the range updateScale restores with a scale of 0.5.
        mConstellationGraphView.setChartSettings(-2.0, 2.0, -2.0, 2.0, 8, 8, true, false, true, "", "");
        int margin = context.getResources().getInteger(R.integer.marginGraphConstelationLabel);
        margin = mConstellationGraphView.dpToPx(margin);
        mConstellationGraphView.setMargin(false, margin, margin, margin, margin);

        mConstellationGraphView.mRenderer.setShowCenterAxes(true);   // 내부 x,y축
        mConstellationGraphView.mRenderer.setBoundaryLabels(true);

        mConstellationGraphView.setCharType(0);

        int length = ConstellationColor.length;
        for (int i = 0; i < length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(ConstellationColor[i]);
            r.setPointStyle(PointStyle.SQUARE);
            r.setPointSize(1f);
            mConstellationGraphView.mRenderer.addSeriesRenderer(r);
        }

        // The sub-info initially shows the bandwidth of the standard profile, until a message or
        // updateSubInfo refreshes it.
        mSubInfo = new LTEDLSubInfo(mConstellationLayout, false);
        mSubInfo.mSubChannelBW.setText(parameter.getChannelBW(parameter.mStandardProfile));
        mChanelView = new ChannelViewDL();

        mSubframeValue = (TextView) mConstellationLayout.findViewById(R.id.dl_demoduation_contellation_subframe_value);
        updateSubrameValue(mLTEModeParam.mConstSubFrm);
    }

    public void updateSubrameValue(int value) {
        mSubframeValue.setText("" + value);
    }

    /**
     * Each axis half-width is scale times 4: 0.5 gives -2 to 2 and 1.0 gives -4 to 4.
     */
    public void updateScale(double scale) {
        mConstellationGraphView.updateGraphScale(-scale * 4, scale * 4, -scale * 4, scale * 4, 8, 8);
    }

    public void updateSubframe(LTEModeSetupParameter parameter, double value) {

    }

    public void update() {

    }

    @Override
    public void update(RFMasterMessage message, LTEModeSetupParameter parameter) {
        // Messages without a body, or with a body of another type, leave the plot untouched.
        if (message.mLTEAbstactMessage == null) {
            return;
        }

        if (message.mLTEAbstactMessage instanceof LTEDLConstellationIndMsgBody) {
            LTEDLConstellationIndMsgBody constellationMsg = (LTEDLConstellationIndMsgBody) message.mLTEAbstactMessage;
            mLTEModeParam = parameter;
            updateSubrameValue(parameter.mConstSubFrm);
            if (constellationMsg.mSubInfo != null) {
                mSubInfo.update(constellationMsg.mSubInfo, parameter);
            }

            // Clearing first makes each message replace the previous frame instead of adding to
            // it.
            mConstellationGraphView.mDataset.removeallSeries();

            addSeries(constellationMsg.mPSCHDataSize, constellationMsg.mPSCHIData, constellationMsg.mPSCHQData);
            addSeries(constellationMsg.mPDCCHDataSize, constellationMsg.mPDCCHIData, constellationMsg.mPDCCHQData);
            addSeries(constellationMsg.mSSCHDataSize, constellationMsg.mSSCHIData, constellationMsg.mSSCHQData);
            addSeries(constellationMsg.mPDSCHDataSize, constellationMsg.mPDSCHIData, constellationMsg.mPDSCHQData);
            addSeries(constellationMsg.mPBCHDataSize, constellationMsg.mPBCHIData, constellationMsg.mPBCHQData);
            addSeries(constellationMsg.mPDICHDataSize, constellationMsg.mPDICHIData, constellationMsg.mPDICHQData);
            addSeries(constellationMsg.mPCFICHDataSize, constellationMsg.mPCFICHIData, constellationMsg.mPCFICHQData);
            addSeries(constellationMsg.mRSDataSize, constellationMsg.mRSIData, constellationMsg.mRSQData);
            mConstellationGraphView.repaint();
        }
    }

    /**
     * Always adds a series, even an empty one when dataSize is zero or negative, so update always
     * yields eight. Both arrays must hold at least dataSize entries.
     */
    private void addSeries(int dataSize, double[] IData, double[] QData) {
        XYSeries series = new XYSeries("Constellation");

        if (dataSize > 0) {
            for (int i = 0; i < dataSize; i++) {
                series.add(IData[i], QData[i], false);
            }
        }

        mConstellationGraphView.mDataset.addSeries(series);
    }


    public void updateChannelView(ChannelViewDL param) {
        // The flag order matches the order in which update adds the series, so each flag lines up
        // with its channel's series.
        boolean[] channelView = new boolean[]{
                param.mIsPSCHOn, param.mIsPDCCHOn, param.mIsSSCHOn, param.mIsPDSCHOn,
                param.mIsPBCHOn, param.mIsPHICHOn, param.mIsPCFICHOn, param.mIsRSOn
        };

        mConstellationGraphView.updateConstellationChannelView(channelView);
    }

    public void updateSubInfo(LTEModeSetupParameter parameter) {
        mSubInfo.update(null, parameter);
    }

    public void resetGraph() {
        mConstellationGraphView.mDataset.removeallSeries();
        mConstellationGraphView.repaint();
    }

    /**
     * Clears the plot and returns the sub-info to the state given by the parameter.
     */
    @Override
    public void reset(LTEModeSetupParameter parameter) {
        resetGraph();
        mSubInfo.reset(parameter);
    }
}
