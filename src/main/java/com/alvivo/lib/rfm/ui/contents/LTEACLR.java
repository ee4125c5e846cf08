/*
 * Drives an LTE adjacent channel leakage ratio screen. The constructor binds the graph, the
 * setting labels, the offset and carrier-power tables and the reference-level buttons from a
 * supplied layout, then fills the labels and blanks the tables. Each update call takes a
 * measurement message, adds cable loss to the spectrum and the carrier power, and plots the
 * spectrum. It also converts MHz positions into data-point indexes so it can place one carrier
 * region and a lower and an upper region per offset on the graph, and it fills the matching table
 * rows. The reference level in mRefreneceLevel is shared by the step buttons, the auto-range
 * callback and setReferenceLevel, and the Y axis spans from it down to 100 below it. reset swaps
 * in new parameters, clears the graph and reruns the label and table setup.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.contents.utils.AutoRange;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.model.ACLRValue;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEACLRMeasureIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTEACLROffset;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEACLR implements ILTEUpdate
{
    private static String TAG = "LTEACLR";
    private Context 	mContext;
    private LinearLayout mLayout;
    public RFMasterGraphView mGraphView;
    private LTEModeSetupParameter mLTEModeParam;
    
    private TextView mCenterFrequencyTv;
    private TextView mSpanTv;
    private TextView mRBWTv;
    private TextView mGainTv;
    /**
     * Five offset rows of six cells each, in the column order set in loadTableVariables;
     * setTableValue and update index them as [row][column].
     */
    private TextView[][] mOffsetTableViews;
    /**
     * Carrier power cells; update writes only the first one, and resetTables blanks all of them.
     */
    private TextView[] mCarrierPowerTableViews;
    private TextView mTotalCarrierPower;
    
    private AutoRange mAutoRange;

    /**
     * reference level
     */
    public int mRefreneceLevel;
    /**
     * Bounds applied only by setRefYMaxLevel; setReferenceLevel stores its value without clamping.
     */
    private static final int REF_Y_MAX_VALUE = 40;
    private static final int REF_Y_MIN_VALUE = -40;
    
    private Button mRefLvUp;
    private Button mRefLvDown;
    /**
     * Gain label color captured at load time so update can restore it after an overflow has turned
     * the label red.
     */
    private int mDefaultColor;
    
    public LTEACLR(Context context, LinearLayout layout, LTEModeSetupParameter modeParam) {
        // With a null layout the constructor stops before any field is assigned, so no view is
        // bound.
        if(layout == null)
            return;

        mContext = context;
        mLayout = layout;
        mLTEModeParam = modeParam;
        // Update current reference level
        mRefreneceLevel = 0;
        // loadViews must run before initValues, because initValues writes into the label views it
        // binds.
        loadViews();
        initValues();
    }
    
    private void initValues()
    {
        setBandwidth(mLTEModeParam);
        // setBandwidth has already written the frequency with a literal "MHz"; this rewrites it
        // using the unit from string resources.
        if(mLTEModeParam != null)
            mCenterFrequencyTv.setText(String.format("%.2f %s", mLTEModeParam.mFrequency, mContext.getResources().getString(R.string.content_mhz)));
        
        resetTables();
    }

    private void loadViews()
    {
        mGraphView = (RFMasterGraphView)mLayout.findViewById(R.id.lte_spectrum_adjacent_channel_leakage_ratio_graph);
        // Initial Y range of -100 to 0 matches a reference level of 0 with the 100-wide window
        // used by updateYAxis.
        mGraphView.setChartSettings(0, 1000,
                                    -100, 0,
                                    10, 10, true, false, true, "", "(dBm)");
        
        mGraphView.setShowIBW(false);

        mCenterFrequencyTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_center_frequency_value);
        mSpanTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_span_value);
        mRBWTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_rbw_value);

        mGainTv = (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_gain_value);
        mDefaultColor = mGainTv.getTextColors().getDefaultColor();
        
        mTotalCarrierPower = (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_total_carrier_power_value);
        
        loadTableVariables();

        mRefLvUp = (Button)mLayout.findViewById(R.id.ref_level_controller_lv_up);
        mRefLvUp.setOnClickListener(mRefLvOnClickListener);
        mRefLvDown = (Button)mLayout.findViewById(R.id.ref_level_controller_lv_down);
        mRefLvDown.setOnClickListener(mRefLvOnClickListener);
        
        // The callback only stores the new level; the next press of a step button starts from that
        // stored value.
        mAutoRange = new AutoRange(mGraphView, AutoRange.defaultRangeParam, (Button)mLayout.findViewById(R.id.auto_range), new AutoRange.IRefChanged() {
            @Override
            public void setRefYMaxLevel(int ref) {
            	LTEACLR.this.mRefreneceLevel = ref;
            }
        });
    }
    
    /**
     * Clamps to [-40, 40] before redrawing, e.g. 38 + 5 = 43 becomes 40, and the axis then runs
     * from 40 down to -60.
     */
    public void setRefYMaxLevel(int ref, boolean bUpdate) {
        if ( ref < REF_Y_MIN_VALUE) {
            mRefreneceLevel = REF_Y_MIN_VALUE;
        } else if (ref > REF_Y_MAX_VALUE) {
            mRefreneceLevel = REF_Y_MAX_VALUE;
        } else {
            mRefreneceLevel = ref;
        }
        
        mGraphView.updateYAxis(mRefreneceLevel, mRefreneceLevel - 100, 10);
    }
    
    /**
     * Applies the level as given, with no clamping, and redraws the Y axis 100 below it.
     */
    public void setReferenceLevel(int nRefLevel)
    {
        mRefreneceLevel = nRefLevel;
        mGraphView.updateYAxis(mRefreneceLevel, mRefreneceLevel - 100, 10);
    }
    /**
     * Both step buttons share this listener and tell themselves apart by view id; each press moves
     * the level by 5 through the clamping setter.
     */
    public View.OnClickListener mRefLvOnClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            
            if(id == R.id.ref_level_controller_lv_up) {
                setRefYMaxLevel(mRefreneceLevel + 5, true);
            } else if(id == R.id.ref_level_controller_lv_down) {
                setRefYMaxLevel(mRefreneceLevel - 5, true);
            }
        }
    };

    /**
     * The column order is offset frequency, integration bandwidth, lower dBc, lower dBm, upper
     * dBc, upper dBm, which setTableValue relies on.
     */
    private void loadTableVariables()
    {
        // Offset table rows: offset freq, integ BW, lower dBc/dBm, upper dBc/dBm
        mOffsetTableViews = new TextView[][] {
                { (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_offset_freq_row_1), (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_integ_bw_row_1),
                  (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_lower_dbc_row_1), (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_lower_dbm_row_1),
                  (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_upper_dbc_row_1), (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_dbm_row_1) }, 
                { (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_offset_freq_row_2), (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_integ_bw_row_2),
                  (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_lower_dbc_row_2), (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_lower_dbm_row_2),
                  (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_upper_dbc_row_2), (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_dbm_row_2) },
                { (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_offset_freq_row_3), (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_integ_bw_row_3),
                  (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_lower_dbc_row_3), (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_lower_dbm_row_3),
                  (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_upper_dbc_row_3), (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_dbm_row_3) },
                { (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_offset_freq_row_4), (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_integ_bw_row_4),
                  (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_lower_dbc_row_4), (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_lower_dbm_row_4),
                  (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_upper_dbc_row_4), (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_dbm_row_4) },
                { (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_offset_freq_row_5), (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_integ_bw_row_5),
                  (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_lower_dbc_row_5), (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_lower_dbm_row_5),
                  (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_upper_dbc_row_5), (TextView) mLayout.findViewById(R.id.lte_spectrum_sem_upper_dbm_row_5) } };

        mCarrierPowerTableViews = new TextView[] {
                (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_carrier_power_row_1),
                (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_carrier_power_row_2),
                (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_carrier_power_row_3),
                (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_carrier_power_row_4),
                (TextView) mLayout.findViewById(R.id.lte_spectrum_aclr_carrier_power_row_5)};

        initTable();
    }

    private void initTable()
    {
        for(int index = 0; index < mOffsetTableViews.length; index++)
        {
        }
    }

    /**
     * Looks up span and RBW from the index fields stored in the parameters, and returns without
     * touching any label when no parameters are given.
     */
    public void setBandwidth(LTEModeSetupParameter modeParam)
    {
        if(modeParam == null)
            return;

        float span = modeParam.getCurrentSpanValueByIndex(modeParam.mACLRSpan);
        float rbw = modeParam.getCurrentRBWValueByIndex(modeParam.mACLRRBW);

        mCenterFrequencyTv.setText(String.format("%.2f MHz", modeParam.mFrequency));
        mSpanTv.setText(String.format("%.2f MHz", span));
        // Only an RBW of exactly 1000 is shown in MHz (1000 gives "1.0 MHz"); any other value,
        // such as 300, is shown as kHz ("300.0 kHz").
        if(rbw == 1000)
            mRBWTv.setText(String.format("%.1f MHz", rbw / 1000));
        else
            mRBWTv.setText(String.format("%.1f kHz", rbw));
    }

    @Override
    public void update(RFMasterMessage message, LTEModeSetupParameter modeParam)
    {
    	// Messages without an LTE body, or with a body of another type, leave the screen
    	// unchanged.
    	if (message.mLTEAbstactMessage == null)
    		return;
    	
        if(message.mLTEAbstactMessage instanceof LTEACLRMeasureIndMsgBody)
        {
            LTEACLRMeasureIndMsgBody body = (LTEACLRMeasureIndMsgBody)message.mLTEAbstactMessage;
            // Carrier and offset regions are rebuilt from scratch for each message, so earlier
            // regions never pile up.
            mGraphView.removeallCarrier();
            mGraphView.removeallOffset();
            String unit = " dBm";
            if(body.mSpectrumDataLength > 0)
            {
                // The stored parameters are replaced only when the message carries spectrum data.
                mLTEModeParam = modeParam;
                if (modeParam != null) {
                	// Cable loss is added in place to the message's own arrays and total power, so
                	// later readers of this body see the corrected values.
                	for (int i=0; i < body.mSpectrumData.length; i++)
                		body.mSpectrumData[i] = (float)(body.mSpectrumData[i] + modeParam.mCableLoss);

                	body.mTotalCarrierPower = (float)(body.mTotalCarrierPower + modeParam.mCableLoss);
                }
                
                mGraphView.updateGraphView(body.mSpectrumData);
                // The middle data point is taken as the center frequency; every region edge is
                // measured in points away from it.
                int centerX = body.mSpectrumDataLength / 2;
                // Spacing and bandwidth arrive in Hz and are divided by 1e6 to get MHz. For
                // example, 1850 MHz, spacing 0 and 9 MHz bandwidth give edges of 1845.5 and 1854.5
                // MHz.
                double startFreq = modeParam.mFrequency + (modeParam.mACLRCarrierSpacing / 1000000f) - (modeParam.mACLRCarrierIntegBW / 1000000f) / 2.f;
                double endFreq = modeParam.mFrequency + (modeParam.mACLRCarrierSpacing / 1000000f) + (modeParam.mACLRCarrierIntegBW / 1000000f) / 2.f;
                // MHz per data point is span / (points - 1). For example, a 30 MHz span over 1001
                // points gives 0.03 and centerX 500, so the carrier above maps to indexes 350 to
                // 650.
                double unitPerOneData = modeParam.getCurrentSpanValueByIndex(modeParam.mACLRSpan) / (body.mSpectrumDataLength - 1);
                ACLRValue carrierValue = new ACLRValue();
                carrierValue.mStartX = (int)(centerX - ((modeParam.mFrequency - startFreq) / unitPerOneData));
                carrierValue.mEndX = (int)(centerX - ((modeParam.mFrequency - endFreq) / unitPerOneData));
                carrierValue.mIsFail = false;
                carrierValue.mYValue = body.mTotalCarrierPower;
                carrierValue.textValue = String.format("%.2f"+unit, body.mTotalCarrierPower);
                mGraphView.setShowCarrier(true);
                mGraphView.addACLRCarrier(carrierValue);

                // Each configured offset adds a region below and a region above the carrier, plus
                // one table row.
                if(modeParam.mACLRNumberOfOffset > 0)
                {
                    mGraphView.setShowACLROffset(true);
                    LTEACLROffset offset = null;

                    for(int index = 0; index < modeParam.mACLRNumberOfOffset; index++)
                    {
                        offset = modeParam.mACLROffsets[index];
                        // LEFT
                        ACLRValue offsetValue = new ACLRValue();
                        // The lower region mirrors the upper one, centered at the carrier
                        // frequency minus the offset spacing.
                        startFreq = modeParam.mFrequency - (offset.mACLROffsetSpacing / 1000000f)	- (offset.mACLROffsetIntegBW / 1000000f) / 2.f;
                        endFreq = modeParam.mFrequency - (offset.mACLROffsetSpacing / 1000000f) + (offset.mACLROffsetIntegBW / 1000000f) / 2.f;

                        offsetValue.mStartX = centerX - ((modeParam.mFrequency - startFreq) / unitPerOneData);
                        offsetValue.mEndX = centerX - ((modeParam.mFrequency - endFreq) / unitPerOneData);
                        // A result of 0 marks the band as failed (see isFailed).
                        offsetValue.mIsFail = isFailed(body.mLowerBandResult[index]);
                        offsetValue.mYValue = body.mLowerBandOffsetPower[index];
                        offsetValue.mAbsLimit = offset.mACLROffsetAbsLimit;
                        // The relative limit is tied to the measured carrier power after cable
                        // loss, e.g. -10 dBm with a limit of -45 gives -55.
                        offsetValue.mRelLimit = body.mTotalCarrierPower + offset.mACLROffsetRelLimit;
                        offsetValue.textValue = String.format("%.2f dBc", body.mLowerBandOffsetPowerDiff[index]);
                        mGraphView.addACLROffset(offsetValue);

                        // RIGHT
                        offsetValue = new ACLRValue();
                        startFreq = modeParam.mFrequency + (offset.mACLROffsetSpacing / 1000000f) - (offset.mACLROffsetIntegBW / 1000000f) / 2.f;
                        endFreq = modeParam.mFrequency + (offset.mACLROffsetSpacing / 1000000f) + (offset.mACLROffsetIntegBW / 1000000f) / 2.f;

                        offsetValue.mStartX = centerX - ((modeParam.mFrequency - startFreq) / unitPerOneData);
                        offsetValue.mEndX = centerX - ((modeParam.mFrequency - endFreq) / unitPerOneData);
                        offsetValue.mIsFail = isFailed(body.mUpperBandResult[index]);
                        offsetValue.mYValue = body.mUpperBandOffsetPower[index];
                        offsetValue.mAbsLimit = offset.mACLROffsetAbsLimit;
                        offsetValue.mRelLimit = body.mTotalCarrierPower + offset.mACLROffsetRelLimit;
                        offsetValue.textValue = String.format("%.2f dBc", body.mUpperBandOffsetPowerDiff[index]);
                        mGraphView.addACLROffset(offsetValue);

                        setTableValue(index, offset, body);
                    }
                }

                // Rows past the configured offset count are blanked, so values from an earlier
                // message with more offsets do not linger.
                for(int index = modeParam.mACLRNumberOfOffset; index < mOffsetTableViews.length; index++)
                {
                    mOffsetTableViews[index][0].setText("");
                    mOffsetTableViews[index][1].setText("");
                    mOffsetTableViews[index][2].setText("");
                    mOffsetTableViews[index][3].setText("");
                    mOffsetTableViews[index][4].setText("");
                    mOffsetTableViews[index][5].setText("");
                }
            } else {
                unit = " dBm";
			}

            // The gain label turns red with an "(OVF)" suffix on overflow; otherwise it goes back
            // to the color captured in loadViews.
            int color = mDefaultColor;
            if(body.mIsGainOverflow)
            {
                color = Color.RED;
                mGainTv.setText(body.mDispGain + "dB(OVF)");
            }
            else
                mGainTv.setText(body.mDispGain + "dB");

            mGainTv.setTextColor(color);

            // Written even when the message has no spectrum data, in which case no cable loss has
            // been added.
            mTotalCarrierPower.setText(String.format("%.2f"+unit, body.mTotalCarrierPower));
            // The first carrier row is drawn in yellow and shows power and integration bandwidth,
            // e.g. "0.  -10.00 dBm/9.00 MHz".
            mCarrierPowerTableViews[0].setTextColor(Color.YELLOW);
            if (modeParam != null)
                mCarrierPowerTableViews[0].setText(String.format("0.  %.2f"+unit+"/%.2f MHz", body.mTotalCarrierPower, modeParam.mACLRCarrierIntegBW / 1000000f));
        }
    }

    /**
     * Only a result of exactly 0 counts as a failure; any other value counts as a pass.
     */
    private boolean isFailed(int result)
    {
        boolean isFailed = false;
        if(result == 0)
            isFailed = true;

        return isFailed;
    }

    /**
     * Infinite or NaN powers show as "--.--" instead of "Infinity" or "NaN"; finite values get
     * three decimals, e.g. -45.1234 gives "-45.123".
     */
    private String getBandValue(float value)
    {
        String str = "";
        if (value != Float.POSITIVE_INFINITY && value != Float.NEGATIVE_INFINITY && !Float.isNaN(value)) {
        	str = String.format("%.3f", value);
        } else {
        	str = "--.--";
        }
        return str;
    }

    /**
     * Fills one offset row, converting Hz to MHz for the first two columns. It colors the lower
     * pair and the upper pair independently: red when that band's result is 0, blue otherwise.
     */
    private void setTableValue(int index, LTEACLROffset offset, LTEACLRMeasureIndMsgBody body)
    {
        mOffsetTableViews[index][0].setText(String.format("%.2f MHz", offset.mACLROffsetSpacing / 1000000f));
        mOffsetTableViews[index][1].setText(String.format("%.2f MHz", offset.mACLROffsetIntegBW / 1000000f));
        mOffsetTableViews[index][2].setText(getBandValue(body.mLowerBandOffsetPowerDiff[index]));
        mOffsetTableViews[index][3].setText(getBandValue(body.mLowerBandOffsetPower[index]));
        mOffsetTableViews[index][4].setText(getBandValue(body.mUpperBandOffsetPowerDiff[index]));
        mOffsetTableViews[index][5].setText(getBandValue(body.mUpperBandOffsetPower[index]));
        
        int fontColor = 0;
        if(body.mLowerBandResult[index] == 0)
            fontColor = Color.RED;
        else
            fontColor = Color.BLUE;

        mOffsetTableViews[index][2].setTextColor(fontColor);
        mOffsetTableViews[index][3].setTextColor(fontColor);

        if(body.mUpperBandResult[index] == 0)
            fontColor = Color.RED;
        else
            fontColor = Color.BLUE;

        mOffsetTableViews[index][4].setTextColor(fontColor);
        mOffsetTableViews[index][5].setTextColor(fontColor);
    }

    /**
     * Clears the text of every offset and carrier cell but leaves their colors as they were.
     */
    private void resetTables()
    {
        for(TextView[] views :mOffsetTableViews)
        {
            for(TextView tv : views)
                tv.setText("");
        }
        
        for(TextView tv:mCarrierPowerTableViews)
            tv.setText("");
    }
    
    /**
     * Clears markers, peak and all plotted series, then repaints; the carrier and offset regions
     * are only removed by the next update.
     */
    public void resetGraph(){
        mGraphView.resetMarker();
        mGraphView.resetPeak();
        mGraphView.mDataset.removeallSeries();
        mGraphView.repaint();
    }
    
    @Override
    public void reset(LTEModeSetupParameter rfmasterModeParam) {
        mLTEModeParam = rfmasterModeParam;
        resetGraph();
        initValues();
    }
}
