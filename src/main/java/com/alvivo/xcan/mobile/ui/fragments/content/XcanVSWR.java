/*
 * Fills the frequency, power and cable text fields and a graph from measurement messages or from
 * prepared arrays, in either a raw VSWR mode or a return-loss mode that turns each value into
 * negative dB. The Y window is shared state: the REF_Y_* fields and mRefMinValue are set by
 * setGraphType, the listener's up, down and scale actions, and adjustScale, and each of these ends
 * in a setRefYMinLevel or updateYAxis call on the graph. mLastMessage keeps the last message that
 * had data, so a mode switch can replay it; while it is null, the next such message is autoscaled.
 * Markers are read from the graph, placed again after each update and listed as text, and a touch
 * on the graph places an auto marker.
 */
package com.alvivo.xcan.mobile.ui.fragments.content;

import android.content.Context;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.model.XYSeries;
import com.alvivo.rfm.lib.graph.util.IndexPeakMap;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;
import com.alvivo.rfm.lib.parameter.VSWRParameter;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.parameter.MarkerItemVSWR;
import com.alvivo.xcan.mobile.ui.UiMainActionListener;
import com.alvivo.xcan.mobile.utils.Device;
import com.alvivo.xcan.mobile.utils.TouchGestureUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.util.ArrayList;

/**
 * The constructor looks up many view ids in the given layout, so the layout must contain all of
 * them; mode changes come in through the radio group callback or changeGraphType.
 */
public class XcanVSWR implements RadioGroup.OnCheckedChangeListener, TouchGestureUtil.ICustomTouchGestureListener {

    public static final int GRAPH_TYPE_VSWR = 0;
    public static final int GRAPH_TYPE_DTF = 1;

    /**
     * Floor for converted return-loss values; the conversions below use the same -50 as a literal.
     */
    public static final int VSWR_RETURN_LOSS_LIMIT_VALUE = -50;

    /**
     * Limits for the int overload of setRefYMinLevel, and the bottom used when VSWR mode is
     * entered.
     */
    private static final int VSWR_REF_Y_MIN_VALUE = 1;
    private static final int VSWR_REF_Y_MAX_VALUE = 6;
    /**
     * These are mutable despite their capitalised names, and setGraphType, setScaleDefault and
     * setScaleFull rewrite them. The window height sent to the graph is REF_Y_AXIS_COUNT *
     * REF_Y_VALUE_PER * zoom, and REF_Y_SCALE holds the current VSWR zoom.
     */
    private int REF_Y_MIN_VALUE = -7;
    private int REF_Y_MAX_VALUE = 0;
    private int REF_Y_AXIS_COUNT = 7;
    private float REF_Y_VALUE_PER = 10;
    private float REF_Y_SCALE = 1;

    private Context mContext;
    private ViewGroup mLayout;

    public RFMasterGraphView mGraphView;
    /**
     * Becomes true once update draws a message or an array; setMotionEvent ignores touches until
     * then.
     */
    private boolean mIsGraphDraw = false;
    public VSWRParameter mParam;
    public int mRefreneceLevel;
    /**
     * Kept in VSWR units even in return-loss mode; setThreshold converts it on each call.
     */
    private float mThreshold;
    /**
     * Either GRAPH_TYPE_VSWR or GRAPH_TYPE_DTF; it decides whether data and the threshold are
     * converted to dB.
     */
    public int mDTFConvMode = 0;

    private TextView mStartFreq;
    private TextView mCenterFreq;
    private TextView mStopFreq;
    private TextView mResolutionFreq;
    private TextView mTxPower;
    private TextView mChannel;
    private TextView mCableType;
    private TextView mCableLoss;

    /**
     * Replaced only by messages that carry data, and cleared by resetContent and by the array
     * overload of update.
     */
    public RFMasterMessage mLastMessage;
    private TextView mPeakPoint;
    private TextView mMinPoint;
    private TextView mMaxPoint;
    private double mCableloss_Meter;

    public NewMarkerInfoLayout mMarkerInfo;

    /**
     * Bottom of the visible Y window; the top is this value plus the current window height.
     */
    private double mRefMinValue;

    /**
     * Each stays -1 until its setter stores a value.
     */
    public int mCtrlGraphType = -1;
    public int mCtrlScaleMode = -1;
    public int mCtrlUpdownMode = -1;
    public boolean mIsTouch = true;

    public XcanVSWR(Context context, ViewGroup group,
                    VSWRParameter param) {
        super();
        // A null group returns before any view is looked up, so every view field stays null.
        if (group == null) return;
        this.mContext = context;
        this.mLayout = group;
        this.mParam = param;
        this.mRefreneceLevel = 0;
        mRefMinValue = 1;

        mGraphView = (RFMasterGraphView) group.findViewById(R.id.site_master_vswr_graph);
        // Sets the initial chart settings; setGraphType below then replaces the Y axis with the
        // VSWR window.
        mGraphView.setChartSettings(0, 100, mRefMinValue, mRefMinValue + 2, 10, 1, true, false, true, "MHz", "");
        mGraphView.setShowThreshold(true);
        mGraphView.mRenderer.setAxisTitleTextSize(40);
        int margins[] = {
                dpToPx(context.getResources().getInteger(R.integer.xcanMarginGraphTop)),
                dpToPx(context.getResources().getInteger(R.integer.xcanMarginGraphLeft)),
                dpToPx(context.getResources().getInteger(R.integer.xcanMarginGraphBotton)),
                dpToPx(context.getResources().getInteger(R.integer.xcanMarginGraphRight))};
        mGraphView.mRenderer.setMargins(margins);
        mGraphView.mRenderer.setGridColor(context.getResources().getColor(R.color.graph_grid));
        mGraphView.mRenderer.setLabelsTextSize(dpToPx(12));
        // mDTFConvMode is still VSWR at this point, so 1.5 goes to the graph without conversion.
        setThreshold(1.5f);

        mStartFreq = (TextView) mLayout.findViewById(R.id.content_item_vswr_start_freq);
        mCenterFreq = (TextView) mLayout.findViewById(R.id.content_item_vswr_center_freq);
        mStopFreq = (TextView) mLayout.findViewById(R.id.content_item_vswr_stop_freq);
        mResolutionFreq = (TextView) mLayout.findViewById(R.id.content_item_vswr_resolution_freq);
        mTxPower = (TextView) mLayout.findViewById(R.id.content_item_vswr_txpower);
        mChannel = (TextView) mLayout.findViewById(R.id.content_item_vswr_channel);
        mCableType = (TextView) mLayout.findViewById(R.id.content_item_vswr_cable_type);
        mCableLoss = (TextView) mLayout.findViewById(R.id.content_item_vswr_cable_loss);

        // Leaves the graph in VSWR mode with a unitless, non-reversed axis from 1 to 2.
        setGraphType(GRAPH_TYPE_VSWR);
        mLastMessage = null;
        mPeakPoint = (TextView) mLayout.findViewById(R.id.vswr_peak_point);
        mMinPoint = (TextView) mLayout.findViewById(R.id.vswr_min_point);
        mMaxPoint = (TextView) mLayout.findViewById(R.id.vswr_max_point);

        if (Device.isTabletDevice(context)) {
            mPeakPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            mPeakPoint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        mCableloss_Meter = 0;
        // The context is cast to the main activity here, so this class must be built with that
        // activity as its context.
        mMarkerInfo = new NewMarkerInfoLayout(
                (XcanMainActivity) context,
                mGraphView,
                (ViewGroup) group.findViewById(R.id.auto_marker),
                null,
                false);
        // The gesture detector is attached to the graph view, and this class implements its
        // listener methods. The static scroll flag set next is shared by every user of
        // TouchGestureUtil.
        TouchGestureUtil.onTouchEventForwardToGesture(mGraphView, new GestureDetector(context, new TouchGestureUtil(30, this)));
        TouchGestureUtil.mIsScrollFinalPoint = true;
    }

    /**
     * This relies on mGraphView, so it must not be called before the graph view is assigned; the
     * constructor's margin lookups keep that order.
     */
    private int dpToPx(int dp) {
        return mGraphView.dpToPx(dp);
    }

    /**
     * Clamps the requested bottom so the window stays inside the mode's limits, then redraws with
     * a height of REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * zoomLevel. The lower limit is
     * REF_Y_MIN_VALUE in VSWR mode and REF_Y_MIN_VALUE * REF_Y_VALUE_PER, which is -60, in
     * return-loss mode. Example in VSWR mode with 2 divisions, a step of 0.5 and zoom 4: the
     * height is 4, and a request of 63 would reach 67 > 65, so the bottom becomes 61 and the axis
     * runs 61 to 65.
     */
    public void setRefYMinLevel(double refLevel, boolean redraw, float zoomLevel) {
        double minLevel = (mDTFConvMode == GRAPH_TYPE_DTF) ? REF_Y_MIN_VALUE * REF_Y_VALUE_PER : REF_Y_MIN_VALUE;
        if (refLevel < minLevel) {
            mRefMinValue = minLevel;
        } else if ((refLevel + REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * zoomLevel) > REF_Y_MAX_VALUE) {
            mRefMinValue = REF_Y_MAX_VALUE - REF_Y_AXIS_COUNT * zoomLevel * REF_Y_VALUE_PER;
        } else {
            mRefMinValue = refLevel;
        }
        mGraphView.updateYAxis(
                mRefMinValue + REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * zoomLevel,
                mRefMinValue,
                REF_Y_AXIS_COUNT);
    }

    /**
     * Centre and edge labels get two decimals and are expected in MHz, as update computes them.
     */
    public void setFrequency(double min, double center, double max) {
        mGraphView.setShowCenterFreq(true);
        mGraphView.setCenterFreq(String.format("%.2f", center));
        mGraphView.mRenderer.setShowEdgeXLabel(true, new String[]{String.format("%.2f", min), String.format("%.2f", max)});
    }

    /**
     * Uses a fixed window of two units: the bottom is clamped to 1..4 so the top stays within 6.
     * For example, a request of 5 gives a bottom of 4 and an axis of 4 to 6.
     */
    public void setRefYMinLevel(int refLevel, boolean redraw) {
        if (refLevel < VSWR_REF_Y_MIN_VALUE) {
            mRefMinValue = VSWR_REF_Y_MIN_VALUE;
        } else if ((refLevel + 2) > VSWR_REF_Y_MAX_VALUE) {
            mRefMinValue = VSWR_REF_Y_MAX_VALUE - 2;
        } else {
            mRefMinValue = refLevel;
        }
        mGraphView.updateYAxis(
                mRefMinValue + 2,
                mRefMinValue,
                2);
    }

    /**
     * In return-loss mode a VSWR threshold V becomes -20*log10((V+1)/(V-1)) dB, floored at -50.
     * For example, 1.5 gives a ratio of 5 and -13.98 dB. V = 1 divides by zero and gives
     * -infinity, which the floor turns into -50.
     */
    public void setThreshold(float threshold) {
        mThreshold = threshold;
        float tValue = mThreshold;
        if (mDTFConvMode != GRAPH_TYPE_VSWR) {
            double VSWR = threshold;
            double toDB = Math.log10((VSWR + 1) / (VSWR - 1)) * 20.0;
            tValue = -1 * (float) toDB;
            if (tValue < -50) tValue = -50;
        }
        mGraphView.setThreshold(tValue);
    }

    public float getThreshold() {
        return mThreshold;
    }

    /**
     * Resets the whole Y window for the chosen mode; REF_Y_SCALE is reset only on the VSWR branch.
     */
    private void setGraphType(int type) {
        if (GRAPH_TYPE_VSWR == type) {
            REF_Y_MIN_VALUE = 1;
            REF_Y_MAX_VALUE = 65;
            // Corporation type 4 caps the VSWR axis at 45 instead of 65.
            if(AppController.Instance.mCorporationType == 4) REF_Y_MAX_VALUE = 45;
            REF_Y_AXIS_COUNT = 2;
            REF_Y_VALUE_PER = 0.5f;
            REF_Y_SCALE = 1;
            mRefMinValue = VSWR_REF_Y_MIN_VALUE;
            mGraphView.mRenderer.setYUnit("");
            mGraphView.mRenderer.setYReverseGraph(false);
            mGraphView.mRenderer.setAdditionYGridCount(1);
            mGraphView.updateYAxis(
                    mRefMinValue + REF_Y_AXIS_COUNT * REF_Y_VALUE_PER,
                    mRefMinValue,
                    REF_Y_AXIS_COUNT);
            mDTFConvMode = GRAPH_TYPE_VSWR;
        } else {
            REF_Y_MIN_VALUE = -6;
            REF_Y_MAX_VALUE = 0;
            REF_Y_AXIS_COUNT = 6;
            REF_Y_VALUE_PER = 10;
            // The return-loss axis runs from -60 to 0 dB in 6 steps of 10 and is drawn reversed.
            mRefMinValue = REF_Y_MIN_VALUE * REF_Y_VALUE_PER;
            mGraphView.mRenderer.setYUnit("(dB)");
            mGraphView.mRenderer.setYReverseGraph(true);
            mGraphView.mRenderer.setAdditionYGridCount(0);
            mGraphView.updateYAxis(
                    REF_Y_MAX_VALUE,
                    REF_Y_MIN_VALUE * REF_Y_VALUE_PER,
                    REF_Y_AXIS_COUNT);
            mDTFConvMode = GRAPH_TYPE_DTF;
        }
    }

    /**
     * Sets a 100-unit window that ends at refLevel, with 10 divisions, without touching the
     * REF_Y_* state.
     */
    public void setReferenceLevel(int refLevel) {
        mRefreneceLevel = refLevel;
        mGraphView.updateYAxis(
                refLevel,
                refLevel - 100,
                10);
    }

    public void refresh(RFMasterMessage msg, VSWRParameter param) {
        update(msg, param);
    }

    /**
     * With a null message, only the info fields are filled, from param. Otherwise the fields come
     * from the message, and the trace is drawn and mLastMessage replaced only when mDataCount is
     * positive.
     */
    public void update(RFMasterMessage msg, VSWRParameter param) {
        mChannel.setText(param.mChannelData.getTech() + " " + param.mChannelData.getFANumber());

        if (msg == null) {
            long span = 0;
            // span - 1 is -1, with every bit set, so the AND leaves the span value unchanged.
            span = param.mChannelData.getSpan() & (span - 1);
            // The centre is divided by 1000 once and the span twice, so the span is in units 1000
            // times finer than the centre. For example, a centre of 1800000 and a span of 20000000
            // give 1790.00, 1800.00 and 1810.00 MHz.
            double minFreq = (param.mChannelData.getCenterFreq() - (span / 2L / 1000.0)) / 1000.0;
            double curFreq = (param.mChannelData.getCenterFreq()) / 1000.0;
            double maxFreq = (param.mChannelData.getCenterFreq() + (span / 2L / 1000.0)) / 1000.0;
            mStartFreq.setText(String.format("%.2f", minFreq) + " MHz");
            mCenterFreq.setText(String.format("%.2f", curFreq) + " MHz");
            mStopFreq.setText(String.format("%.2f", maxFreq) + " MHz");
            mResolutionFreq.setText(String.format("%.1f", param.mResolutionFrequency / 1000.0) + " kHz");
            mTxPower.setText((int) param.mTxPower + " dBm");
            mCableType.setText(TechSettingParameter.mCableTypeString.get(param.mCable));
            mCableLoss.setText(String.format("%.3f", param.mCableLoss / 1000.0) + " dB/m");
            setFrequency(minFreq, curFreq, maxFreq);
            mGraphView.repaint();
        } else {
            mIsGraphDraw = true;
            long span = 0;
            span = msg.mSiteMasterMeasurementIndicatorMessageBody.mSpan & (span - 1);
            double minFreq;
            double curFreq;
            double maxFreq;

            // Span values -1, -2 and -3 select a fixed 650 to 3800 MHz display range instead of
            // centre plus or minus half the span; each nested branch below assigns that same
            // range.
            if ((-2 == msg.mSiteMasterMeasurementIndicatorMessageBody.mSpan)||(-1 == msg.mSiteMasterMeasurementIndicatorMessageBody.mSpan)||(-3 == msg.mSiteMasterMeasurementIndicatorMessageBody.mSpan)) {

                minFreq = 650.0;
                maxFreq = 3800.0;
                curFreq = ((minFreq+maxFreq)/2);
                if (AppController.Instance.mCorporationType==4)
                {
                    minFreq = 650.0;
                    maxFreq = 3800.0;
                    curFreq = ((minFreq+maxFreq)/2);
                }
                else if (AppController.Instance.mCorporationType==2 || AppController.Instance.mCorporationType==1)
                {
                    boolean IS_EXTENDED = false;
                    // For a firmware string longer than 2 characters with at least three
                    // dot-separated parts, the second-to-last part is parsed as an integer, and
                    // 1703 or more sets IS_EXTENDED. A parse failure is printed and leaves
                    // IS_EXTENDED false.
                    String FW = SystemMenuParameter.mFWVersionInfo;
                    if (FW.length()>2) {
                        try {
                            String tmvMenu = "";
                            String[] fwStrSplit = FW.split("\\.");


                            if(fwStrSplit.length>2) {
                                tmvMenu = fwStrSplit[fwStrSplit.length-1];
                                String dateStr = fwStrSplit[fwStrSplit.length-2];
                                int versionDate = Integer.parseInt(dateStr);
                                if (versionDate>=1703) {
                                    IS_EXTENDED = true;
                                }
                            }
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (IS_EXTENDED)
                    {
                        minFreq = 650.0;
                        maxFreq = 3800.0;
                        curFreq = ((minFreq+maxFreq)/2);
                    }
                }
            } else {
                // Uses the same conversion from centre and span to MHz as the branch for a null
                // message.
                minFreq = (msg.mSiteMasterMeasurementIndicatorMessageBody.mCenterFreq - (span / 2L / 1000.0)) / 1000.0;
                curFreq = (msg.mSiteMasterMeasurementIndicatorMessageBody.mCenterFreq) / 1000.0;
                maxFreq = (msg.mSiteMasterMeasurementIndicatorMessageBody.mCenterFreq + (span / 2L / 1000.0)) / 1000.0;
            }
            mStartFreq.setText(String.format("%.2f", minFreq) + " MHz");
            mCenterFreq.setText(String.format("%.2f", curFreq) + " MHz");
            mStopFreq.setText(String.format("%.2f", maxFreq) + " MHz");
            mResolutionFreq.setText(String.format("%.1f", msg.mSiteMasterMeasurementIndicatorMessageBody.mResolutionFrequency / 1000.0) + " kHz");
            mTxPower.setText((int) msg.mSiteMasterMeasurementIndicatorMessageBody.mTxPower + " dBm");
            mCableType.setText(TechSettingParameter.mCableTypeString.get(msg.mSiteMasterMeasurementIndicatorMessageBody.mCable));
            mCableLoss.setText(String.format("%.3f", msg.mSiteMasterMeasurementIndicatorMessageBody.mCableLoss / 1000.0) + " dB/m");
            setFrequency(minFreq, curFreq, maxFreq);

            if (msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount > 0) {
                // The threshold is applied again so that the threshold line follows the current
                // mode.
                setThreshold(mThreshold);
                double[] datas;
                // VSWR mode passes the message's array as it is, while return-loss mode converts
                // only the first mDataCount values.
                if (mDTFConvMode == GRAPH_TYPE_VSWR) {
                    mGraphView.updateGraphView(msg.mSiteMasterMeasurementIndicatorMessageBody.mData);
                } else {
                    datas = new double[msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount];
                    for (int i = 0; i < msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount; i++) {
                        double VSWR = msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i];
                        // Uses the same formula as setThreshold: VSWR 2 gives a ratio of 3 and
                        // -9.54 dB. Results below -50, including the -infinity from VSWR 1, are
                        // floored to -50.
                        double toDB = Math.log10((VSWR + 1) / (VSWR - 1)) * 20.0;
                        datas[i] = -1 * toDB;
                        if (datas[i] < -50) datas[i] = -50;
                    }
                    mGraphView.updateGraphView(datas);
                }
                // Places the existing markers on the new trace again and rewrites the marker text.
                updateMarkerPoints(false);
                // Autoscaling runs only for the first message with data after mLastMessage was
                // cleared, so later messages keep the current zoom. Corporation type 1 pins the
                // lower bound at 1.
                if (mLastMessage == null && mDTFConvMode == GRAPH_TYPE_VSWR) {
                    if (mGraphView.mDataset.getSeriesCount() > 0) {
                        XYSeries tXYSeries = this.mGraphView.mDataset.getSeriesAt(0);
                        double tMax = tXYSeries.getMaxY();
                        double tMin = tXYSeries.getMinY();
                        if (AppController.Instance.mCorporationType == 1) {
                            adjustScale(1, tMax);
                        } else {
                            adjustScale(tMin, tMax);
                        }
                    }
                }
                mLastMessage = msg;
            }
        }
    }

    /**
     * Draws a prepared array, with the info fields taken from param. The array reaches the graph
     * without dB conversion, and VSWR mode always autoscales. Clearing mLastMessage means a mode
     * switch will not replay an older message over this data.
     */
    public void update(VSWRParameter param, double[] datas) {
        mChannel.setText(param.mChannelData.getTech() + " " + param.mChannelData.getFANumber());
        mIsGraphDraw = true;

        long span = 0;
        span = param.mChannelData.getSpan() & (span - 1);
        double minFreq = (param.mChannelData.getCenterFreq() - (span / 2L / 1000.0)) / 1000.0;
        double curFreq = (param.mChannelData.getCenterFreq()) / 1000.0;
        double maxFreq = (param.mChannelData.getCenterFreq() + (span / 2L / 1000.0)) / 1000.0;
        mStartFreq.setText(String.format("%.2f", minFreq) + " MHz");
        mCenterFreq.setText(String.format("%.2f", curFreq) + " MHz");
        mStopFreq.setText(String.format("%.2f", maxFreq) + " MHz");
        mResolutionFreq.setText(String.format("%.1f", param.mResolutionFrequency / 1000.0) + " kHz");
        mTxPower.setText((int) param.mTxPower + " dBm");
        mCableType.setText(TechSettingParameter.mCableTypeString.get(param.mCable));
        mCableLoss.setText(String.format("%.3f", param.mCableLoss / 1000.0) + " dB/m");

        setFrequency(minFreq, curFreq, maxFreq);
        mGraphView.repaint();

        // An empty array leaves the previous trace and mLastMessage unchanged.
        if (datas.length > 0) {
            setThreshold(mThreshold);
            mGraphView.updateGraphView(datas);
            if (mDTFConvMode == GRAPH_TYPE_VSWR && mGraphView.mDataset.getSeriesCount() > 0) {
                XYSeries tXYSeries = this.mGraphView.mDataset.getSeriesAt(0);
                double tMax = tXYSeries.getMaxY();
                double tMin = tXYSeries.getMinY();
                if (AppController.Instance.mCorporationType == 1) {
                    adjustScale(1, tMax);
                } else {
                    adjustScale(tMin, tMax);
                }
            }
            mLastMessage = null;
        }
    }

    /**
     * After a mode switch, the last message is replayed so its data is redrawn in the new units.
     * The return-loss branch then recomputes mParam's cable loss from its centre frequency and
     * cable type. Other ids do nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (R.id.dtf_conv_vswr_type == checkedId) {
            setGraphType(GRAPH_TYPE_VSWR);
            if (mLastMessage != null)
                update(mLastMessage, mParam);
        } else if (R.id.dtf_conv_return_loss_type == checkedId) {
            setGraphType(GRAPH_TYPE_DTF);
            if (mLastMessage != null)
                update(mLastMessage, mParam);
            mParam.mCableLoss = TechSettingParameter.getCableLoss(mParam.mChannelData.getCenterFreq(), mParam.mCable);
        }
    }

    /**
     * Works like onCheckedChanged but is keyed by 0 or 1. The VSWR branch autoscales on its own
     * because the replayed update skips autoscaling while mLastMessage is set.
     */
    public void changeGraphType(int checkedId) {
        if (0 == checkedId) {
            setGraphType(GRAPH_TYPE_VSWR);
            if (mLastMessage != null) {
                update(mLastMessage, mParam);
                if (mGraphView.mDataset.getSeriesCount() > 0) {
                    XYSeries tXYSeries = this.mGraphView.mDataset.getSeriesAt(0);
                    double tMax = tXYSeries.getMaxY();
                    double tMin = tXYSeries.getMinY();
                    if (AppController.Instance.mCorporationType == 1) {
                        adjustScale(1, tMax);
                    } else {
                        adjustScale(tMin, tMax);
                    }
                }
            }
        } else if (1 == checkedId) {
            setGraphType(GRAPH_TYPE_DTF);
            if (mLastMessage != null)
                update(mLastMessage, mParam);
            mParam.mCableLoss = TechSettingParameter.getCableLoss(mParam.mChannelData.getCenterFreq(), mParam.mCable);
        }
    }

    public void setGraphMode(int type) {
        mCtrlGraphType = type;
    }

    public void setScaleMode(int type) {
        mCtrlScaleMode = type;
    }

    public void setUpDownMode(int type) {
        mCtrlUpdownMode = type;
    }

    /**
     * Clearing mLastMessage makes the next message with data autoscale.
     */
    public void resetContent(VSWRParameter param) {
        mLastMessage = null;
        mGraphView.mDataset.removeallSeries();
        mGraphView.repaint();
    }

    public UiMainActionListener getActionListener() {
        return listener;
    }

    /**
     * In VSWR mode, REF_Y_AXIS_COUNT * REF_Y_VALUE_PER is 1 in every setup these actions and
     * setGraphType use, so the window height equals REF_Y_SCALE.
     */
    UiMainActionListener listener = new UiMainActionListener() {
        @Override
        public void update() {
        }

        @Override
        public void setGraphType(int type) {
            changeGraphType(type);
        }

        // In VSWR mode the step is half the window height, capped at 1: a scale of 4 moves the
        // window by 1 and a scale of 0.5 by 0.25. Return-loss mode steps by 10 dB. setRefYMinLevel
        // clamps the result in both cases.
        @Override
        public void graphUp() {
            if (mDTFConvMode == GRAPH_TYPE_VSWR) {
                float total = REF_Y_SCALE / 2;
                if (total > 1) total = 1;

                if (REF_Y_SCALE > REF_Y_MAX_VALUE) return;
                setRefYMinLevel(mRefMinValue + total, true, REF_Y_SCALE);
            } else if (mDTFConvMode == GRAPH_TYPE_DTF) {
                setRefYMinLevel(mRefMinValue + REF_Y_VALUE_PER, true, 1);
            }
        }

        @Override
        public void graphDown() {
            float total = REF_Y_SCALE / 2;
            if (total > 1) total = 1;
            if (mDTFConvMode == GRAPH_TYPE_VSWR) {
                // On corporation type 4, a scale of 64 becomes 44, the height that fits its 1 to
                // 45 axis, before the window moves.
                if (AppController.Instance.mCorporationType==4) {
                    if (REF_Y_SCALE==64) REF_Y_SCALE = 44;
                }
                setRefYMinLevel(mRefMinValue - total, true, REF_Y_SCALE);
            } else if (mDTFConvMode == GRAPH_TYPE_DTF) {
                setRefYMinLevel(mRefMinValue - REF_Y_VALUE_PER, true, 1);
            }
        }

        // Doubles the zoom while 2 * scale + 1 still fits under REF_Y_MAX_VALUE: with a maximum of
        // 65, 32 goes to 64 (65 <= 65), but 64 is not doubled. With a maximum of 45 on corporation
        // type 4, 32 fails the test, so the window gets a height of 44 while REF_Y_SCALE records
        // 64, which graphDown maps back to 44.
        @Override
        public void scaleUp() {
            double value = mRefMinValue;
            if (((REF_Y_SCALE * 2) + 1) <= REF_Y_MAX_VALUE) {
                setRefYMinLevel(value, true, REF_Y_SCALE * 2);
                REF_Y_SCALE *= 2;
            } else {
                if (AppController.Instance.mCorporationType==4)
                {
                    setRefYMinLevel(value, true, REF_Y_MAX_VALUE-1);
                    REF_Y_SCALE = 64;

                }
            }
        }

        // Halves the zoom but never below 0.25; for example, 0.5 goes to 0.25 and then stays.
        @Override
        public void scaleDown() {
            double value = mRefMinValue;
            if ((REF_Y_SCALE / 2) >= 0.25) {
                setRefYMinLevel(value, true, REF_Y_SCALE / 2);
                REF_Y_SCALE /= 2;
            }
        }

        @Override
        public void setScaleDefault() {
            // The bottom is 1 and the window height is 2 * 0.5 * 2 = 2, so the axis becomes 1 to
            // 3. REF_Y_SCALE is set to 2 to match.
            REF_Y_MIN_VALUE = 1;
            REF_Y_MAX_VALUE = 65;
            REF_Y_AXIS_COUNT = 2;
            REF_Y_VALUE_PER = 0.5f;
            REF_Y_SCALE = 2;
            mRefMinValue = REF_Y_MIN_VALUE;
            mGraphView.mRenderer.setYUnit("");
            mGraphView.mRenderer.setYReverseGraph(false);
            mGraphView.mRenderer.setAdditionYGridCount(1);
            mGraphView.updateYAxis(
                    mRefMinValue + REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * REF_Y_SCALE,
                    mRefMinValue,
                    REF_Y_AXIS_COUNT);
        }

        @Override
        public void setScaleFull() {
            // The window height is 4 * 0.25 * 64 = 64, so the axis becomes 1 to 65. REF_Y_SCALE is
            // set to 64 to match.
            REF_Y_MIN_VALUE = 1;
            REF_Y_MAX_VALUE = 65;
            REF_Y_AXIS_COUNT = 4;
            REF_Y_VALUE_PER = 0.25f;
            REF_Y_SCALE = 64;
            mRefMinValue = REF_Y_MIN_VALUE;
            mGraphView.mRenderer.setYUnit("");
            mGraphView.mRenderer.setYReverseGraph(false);
            mGraphView.mRenderer.setAdditionYGridCount(0);
            mGraphView.updateYAxis(
                    mRefMinValue + REF_Y_AXIS_COUNT * REF_Y_VALUE_PER * REF_Y_SCALE,
                    mRefMinValue,
                    REF_Y_AXIS_COUNT);
        }

        // Fits the window to the first series' current Y range, and corporation type 1 fits from
        // 1. Return-loss mode is left unchanged.
        @Override
        public void setAutoScale() {
            if (mDTFConvMode == GRAPH_TYPE_VSWR && mGraphView.mDataset.getSeriesCount() > 0) {
                XYSeries tXYSeries = mGraphView.mDataset.getSeriesAt(0);
                double max = tXYSeries.getMaxY();
                double min = tXYSeries.getMinY();
                if (AppController.Instance.mCorporationType == 1) {
                    adjustScale(1, max);
                } else {
                    adjustScale(min, max);
                }
            }
        }
    };

    /**
     * Takes the X of the first entry in the first series' peak map and returns the graph's real Y
     * value at index X + 1.
     */
    public double getPeak() {
        IndexPeakMap<Double, Double> top = mGraphView.mDataset.getSeriesAt(0).getPeak();
        double data = top.getXValueByIndex(0).doubleValue();
        return mGraphView.getRealYValue((int) data + 1);
    }

    /**
     * Picks a power-of-two window height from 0.25 up to 64 that covers min..max, positions it
     * with getMinValue, keeps it inside the axis limits and applies it. Example with VSWR limits 1
     * and 65, min 1.2 and max 1.8: the span is 0.6, so the height goes 0.25, 0.5, 1; getMinValue
     * returns 1.0, the top of 2.0 covers 1.8, and the axis becomes 1 to 2.
     */
    protected void adjustScale(double min, double max) {
        if(min < REF_Y_MIN_VALUE) min = REF_Y_MIN_VALUE;
        if(max > REF_Y_MAX_VALUE) max = REF_Y_MAX_VALUE;

        float total = 0.25f;
        double diff = max - min;
        // When the data reach both axis limits, the whole range is shown from the bottom: 64 units,
        // or 44 for corporation type 4, whose axis tops out at 45.
        if ((min <= REF_Y_MIN_VALUE) && (max >= REF_Y_MAX_VALUE)) {
            total = 64;
            mRefMinValue = REF_Y_MIN_VALUE;
            REF_Y_SCALE = total;
            if (AppController.Instance.mCorporationType == 4) {
                if (REF_Y_SCALE == 64) REF_Y_SCALE = 44;
            }
        } else {
            // Doubles the height from 0.25 until it reaches the data span or 64.
            while ((diff > total) && (total < 64)) {
                total *= 2;
            }

            mRefMinValue = getMinValue(total, min, max, 0.125f);
            double curMax = mRefMinValue + total;
            // If the positioned window does not reach max, the height is doubled once more; this
            // can reach 128, which is halved again below.
            if((curMax) <= max) {
                total *= 2;
                mRefMinValue = getMinValue(total, min, max, 0.125f);
            }

            // Moves the window down so its top sits at the axis maximum, and then keeps its bottom
            // at or above the axis minimum.
            if ((mRefMinValue + total) > REF_Y_MAX_VALUE) {
                mRefMinValue = REF_Y_MAX_VALUE - total;
            }
            REF_Y_SCALE = total;
            if (mRefMinValue < REF_Y_MIN_VALUE) mRefMinValue = REF_Y_MIN_VALUE;
            if(total > 64) {
                total /= 2;
                REF_Y_SCALE = total;
            }
            if(REF_Y_SCALE < 0.25f)
                REF_Y_SCALE = 0.25f;

            if(AppController.Instance.mCorporationType == 4)
            {
                if(REF_Y_SCALE == 64) REF_Y_SCALE = 44;
            }
        }

        setRefYMinLevel(mRefMinValue, true, REF_Y_SCALE);
    }

    /**
     * Centres a window of height total on the data midpoint snapped down to a multiple of value,
     * moves it by the difference between the lower and upper slack in whole steps rounded toward
     * zero, then steps it down until its bottom is strictly below min. Example: min 1.0, max 1.3,
     * total 0.5 and value 0.125. The midpoint 1.15 snaps to 1.125, giving a bottom of 0.875. The
     * slack of 0.125 below and 0.075 above differs by less than one step, so 0.875 is returned.
     */
    private double getMinValue(float total, double min, double max, float value) {
        double avg = (max + min) / 2;
        int avgInt = (int) (avg / value);

        avg = avgInt * value;
        double calMin = avg - total / 2;
        double upperGap = total / 2 + avg - max;
        double lowerGap = min - (avg - total / 2);
        int dbGap = (int) ((lowerGap - upperGap) / value);

        if (dbGap != 0) calMin += dbGap * value;
        while (calMin >= min) calMin -= value;
        return calMin;
    }

    /**
     * Appends each entry on a new line; a null value is ignored.
     */
    public void addPeakInfo(String value, boolean isSeondVSWR) {
        if(value != null) {
            mPeakPoint.append("\n" + value);
        }
    }

    public void resetPeakInfo(boolean isSeondVSWR) {
        mPeakPoint.setText("");
    }

    /**
     * Formats one marker line such as [M1] : 1800.00MHz, 1.350. X comes from the marker layout and
     * is floored at 0. In return-loss mode Y is negated so the loss shows as a positive number,
     * and a NaN or infinite Y prints as a dash.
     */
    private void addMarker(int data, int index) {

        double xPoint = mMarkerInfo.getMarkerXValueVSWR(data);
        if(xPoint < 0) xPoint = 0;

        String xVal = String.format("%.2f", xPoint) + "MHz";
        double yPoint = mGraphView.getRealYValue(data);

        if(mDTFConvMode == GRAPH_TYPE_DTF) {
            yPoint *= -1;
        }
        String yVal;
        if (Double.isNaN(yPoint) || Double.isInfinite(yPoint)) {
            yVal = "-";
        } else {
            yVal = String.format("%.3f", yPoint);
        }
        String point = "[M" + (index + 1) + "] : " + xVal + ", " + yVal;
        addPeakInfo(point, false);
    }

    /**
     * The auto-marker layout is cleared only when that feature is enabled, while the text and the
     * graph markers are always cleared.
     */
    public void resetMarkerPoints() {
        if(XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
            mMarkerInfo.clearVSWRMarker();
        }

        resetPeakInfo(false);

        mGraphView.resetMarker();
        mGraphView.repaint();
    }


    /**
     * Negative entries in the graph's marker array are empty slots, and the array needs at least
     * one entry because all but its last are copied into removed. On touch, markers are only
     * listed, the last entry included. Otherwise each slot except the last is removed and added
     * again at the same position, all markers are listed, and the activity's marker values are
     * refreshed. The M numbering counts only listed markers.
     */
    public void updateMarkerPoints(boolean isTouch) {
        resetPeakInfo(false);
        double[] removed;
        double[] tempAdd = mGraphView.getMarker();
        removed = new double[tempAdd.length-1];
        System.arraycopy(tempAdd, 0, removed, 0, tempAdd.length-1);

        if(isTouch) {
            int index = 0;
            for(double temp : tempAdd) {
                if(temp >= 0) {
                    addMarker((int) temp, index++);
                }
            }
        } else {
            for(double temp : removed) {
                if(temp >= 0) {
                    mGraphView.removeMarker(temp);
                }
            }
            for(double temp : removed) {
                if(temp >= 0) {
                    mGraphView.addMarker(temp);
                }
            }

            int index = 0;
            for(double temp : tempAdd) {
                if(temp >= 0) {
                    addMarker((int) temp, index++);
                }
            }

            updateVSWRMarker();
        }
    }

    public void resetMarkerValues() {
        mMarkerInfo.resetValues();
    }

    /**
     * Converts the touch X to a logical data index and gives it to the marker layout as the end
     * point of a scroll.
     */
    public void setMarkDispFromTouch(float x) {
        double loX = mGraphView.getLogicalXFromTouchXPoint(x);
        mMarkerInfo.mUpdatedX = (int)loX;
        mMarkerInfo.onScrollFinished(null, 0, (int) loX);
    }

    /* Get Set Marker Info */

    public void setShowMarkerState(boolean bShowHideMarker) {
        this.mMarkerInfo.setVisibility(bShowHideMarker);
        mGraphView.mRenderer.setShowCurrentMarker(bShowHideMarker);
    }

    public boolean getShowMarkerState() {
        return mMarkerInfo.getVisibility();
    }

    public void updateMarker(int index) {
        mMarkerInfo.updateMarker(index);
    }

    public void setActionListener(MarkerInfoLayout.MarkerActionListener listener) {
        mMarkerInfo.setActionListener(listener);
    }

    /**
     * Skips the array's last entry and every negative slot; each item gets the index, the marker
     * layout's X value and the graph's Y value.
     */
    public ArrayList<MarkerItemVSWR> getMarkerInfo() {
        double[] temp = mGraphView.getMarker();
        ArrayList<MarkerItemVSWR> item = new ArrayList<MarkerItemVSWR>();
        int maxCount = temp.length - 1;
        for(int i=0;i < maxCount;i++) {
            if(temp[i] >= 0 ) {
                MarkerItemVSWR marker = new MarkerItemVSWR(temp[i], false, -1, mMarkerInfo.getMarkerXValueVSWR((int)temp[i]), mGraphView.getRealYValue(temp[i]), -1);
                item.add(marker);
            }
        }
        return item;
    }

    /**
     * Writes the current Y at each marker position into the activity's list, matched by position.
     * List entries beyond the end of the marker array keep their old value.
     */
    public void updateVSWRMarker() {
        double[] latestMarker = mGraphView.getMarker();
        ArrayList<MarkerItemVSWR> markerList = ((XcanMainActivity)mContext).getVSWRMarker();
        for(int i=0;i < markerList.size();i++) {
            MarkerItemVSWR item = markerList.get(i);
            if(latestMarker.length > i) {
                item.mVSWRValue = mGraphView.getRealYValue(latestMarker[i]);
            }
        }
    }

    /**
     * The gesture callbacks below take no action; only setMotionEvent responds to touches.
     */
    @Override
    public void doSwipeUpAction() {
    }

    @Override
    public void doSwipeDownAction() {
    }

    @Override
    public void doSwipeLeftAction() {
    }

    @Override
    public void doSwipeRightAction() {
    }

    @Override
    public void doTapSigleAction() {
    }

    @Override
    public void doTapDoubleAction() {
    }

    @Override
    public void doTapLongAction() {
    }

    @Override
    public void doZoomInAction() {
    }

    @Override
    public void doZoomOutAction() {
    }

    /**
     * Acts only after a trace has been drawn, with touch enabled and marker touch-select on, and
     * while the marker layout holds a temporary marker. It then shows an auto marker at the first
     * peak's index + 1, moves the marker display to the touch X and lists the markers again.
     */
    @Override
    public void setMotionEvent(MotionEvent event) {

        if(!mIsGraphDraw) return;

        if(!mIsTouch) return;

        if(XCANFeature.XCAN_FEATURE_SUPPORT_MARKER_TOUCH_SELECT) {

            if(mGraphView.mDataset.getSeries().length > 0 && mMarkerInfo.isTemporaryMarker()) {

                IndexPeakMap<Double, Double> top = mGraphView.mDataset.getSeriesAt(0).getPeak();
                double data = top.getXValueByIndex(0).doubleValue();
                ((XcanMainActivity) mContext).showAutoMarkerForVSWR((top.getXValueByIndex(0).intValue() + 1), data + 1);
                setMarkDispFromTouch(event.getX());
                updateMarkerPoints(true);
            }
        }
    }
}
