/*
 * Builds and fills one column of the LTE downlink carrier aggregation table from views already
 * inflated inside a given LinearLayout. The constructor looks up every child view, then init
 * writes either row labels (index 0) or placeholder text (indexes 1 to 3). Later, update copies
 * one carrier's cell, power, signal-quality and transmission-mode results into those views. The
 * get...String helpers turn sentinel, NaN or infinite readings into blanks or dashes. When the
 * separate-measure feature flag is on, each carrier column's toggle reports changes through
 * ICAToggleListener together with the column index.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.message.body.LTEDLCAIndMsgBody;
import com.alvivo.rfm.lib.parameter.LTECarrierAggregationParameter;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLCarrierAggregationItem {

    /**
     * Column position: 0 is the label column and 1 to 3 are carrier columns. Any other value
     * leaves the carrier views with the text they were inflated with.
     */
    public LinearLayout mParentLayout;
    public int mIndex;
    private Context mContext;

    private TextView mTitle;
    private TextView mFrequency;
    private ProgressBar mProcessing;

    private TextView mCellInfoTitle;
    public TextView mChannelBW;
    public TextView mPhysicCellID;

    public TextView mGroupID;
    public TextView mSectorID;

    public TextView mCPType;
    private TextView mPowerInfoTitle;
    /**
     * Six power readout cells. Carrier columns fill them from the same positions of the carrier's
     * power array, and the label column fills them from a string array.
     */
    public TextView[] mPowerInfoValues;

    private TextView mSignalQualTitle;
    public TextView mFreqOffset;
    public TextView mTAE;
    public TextView mEvmTitle;
    /**
     * Six EVM readout cells, each tinted with the color at the same position in mSQSColors.
     */
    public TextView[] mSQSEVMValues;

    /**
     * Eight colors, but only the first six are applied, one per EVM cell, in both label and
     * carrier columns.
     */
    public int[] mSQSColors;

    private TextView mTransmissionMode;

    private TextView mMeasureControlTitle;
    private ToggleButton mMeasureControl;

    private ICAToggleListener mToggleListener;
    /**
     * Eight colors built alongside mSQSColors. It shares the first four entries and the last two
     * with that array and differs in positions 5 and 6.
     */
    public int[] mPowerInfoColors;

    /**
     * With a null layout the constructor returns at once and every view field stays null.
     * Otherwise mContext must be set before findLayoutView, because that method reads colors
     * through it, and the views must exist before init writes into them.
     */
    public LTEDLCarrierAggregationItem(Context context, LinearLayout layout, int index, ICAToggleListener listener) {
        if (layout == null) {
            return;
        }

        mIndex = index;
        mContext = context;
        mParentLayout = layout;

        mToggleListener = listener;

        findLayoutView(layout);

        init();
    }

    /**
     * Placeholder shown in carrier cells until data arrives. BLANK_VALUE clears section titles and
     * label cells that have no text.
     */
    private static final String DEFAULT_VALUE = "--.--";
    private static final String BLANK_VALUE = "";

    /**
     * Index 0 gets labels and every other index gets placeholders. Calling this again puts the
     * column back to its starting text.
     */
    public void init() {
        if (mIndex == 0) {
            setDefaultLabelValue();
        } else {
            setDefaultValue();
        }
    }

    /**
     * Every looked-up ID must exist in parentLayout. The progress bar, measure toggle and measure
     * frame are used right after lookup, so a missing one fails here.
     */
    private void findLayoutView(LinearLayout parentLayout) {

        mTitle = (TextView) parentLayout.findViewById(R.id.measure_item_name_title);
        mFrequency = (TextView) parentLayout.findViewById(R.id.measure_item_freq_title);

        mProcessing = (ProgressBar) parentLayout.findViewById(R.id.processing);
        mProcessing.setVisibility(View.GONE);

        mCellInfoTitle = (TextView) parentLayout.findViewById(R.id.cell_information_title);

        mChannelBW = (TextView) parentLayout.findViewById(R.id.cell_information_channel_bandwidth);
        mPhysicCellID = (TextView) parentLayout.findViewById(R.id.cell_information_phycial_cell_id);
        mGroupID = (TextView) parentLayout.findViewById(R.id.cell_information_group_id);
        mSectorID = (TextView) parentLayout.findViewById(R.id.cell_information_sector_id);
        mCPType = (TextView) parentLayout.findViewById(R.id.cell_information_cp_type);


        mPowerInfoTitle = (TextView) parentLayout.findViewById(R.id.power_information_title);

        mPowerInfoValues = new TextView[]{(TextView) parentLayout.findViewById(R.id.power_information_value_01),
                (TextView) parentLayout.findViewById(R.id.power_information_value_02),
                (TextView) parentLayout.findViewById(R.id.power_information_value_03),
                (TextView) parentLayout.findViewById(R.id.power_information_value_04),
                (TextView) parentLayout.findViewById(R.id.power_information_value_05),
                (TextView) parentLayout.findViewById(R.id.power_information_value_06)};

        mSignalQualTitle = (TextView) parentLayout.findViewById(R.id.signal_quality_title);
        mFreqOffset = (TextView) parentLayout.findViewById(R.id.signal_quality_freq_offset);
        mTAE = (TextView) parentLayout.findViewById(R.id.signal_quality_tae);
        mEvmTitle = (TextView) parentLayout.findViewById(R.id.signal_quality_evm_title);

        mSQSEVMValues = new TextView[]{(TextView) parentLayout.findViewById(R.id.signal_quality_summary_lh_evm_value_01),
                (TextView) parentLayout.findViewById(R.id.signal_quality_summary_lh_evm_value_02),
                (TextView) parentLayout.findViewById(R.id.signal_quality_summary_lh_evm_value_03),
                (TextView) parentLayout.findViewById(R.id.signal_quality_summary_lh_evm_value_04),
                (TextView) parentLayout.findViewById(R.id.signal_quality_summary_lh_evm_value_05),
                (TextView) parentLayout.findViewById(R.id.signal_quality_summary_lh_evm_value_06)};


        mPowerInfoColors = new int[]{mContext.getResources().getColor(R.color.constellation_pss),
                mContext.getResources().getColor(R.color.constellation_sss),
                mContext.getResources().getColor(R.color.constellation_pbch),
                mContext.getResources().getColor(R.color.constellation_pcfich),
                mContext.getResources().getColor(R.color.constellation_phich),
                mContext.getResources().getColor(R.color.constellation_pdcch),
                mContext.getResources().getColor(R.color.constellation_rs),
                mContext.getResources().getColor(R.color.constellation_pdsch)
        };

        mSQSColors = new int[]{mContext.getResources().getColor(R.color.constellation_pss),
                mContext.getResources().getColor(R.color.constellation_sss),
                mContext.getResources().getColor(R.color.constellation_pbch),
                mContext.getResources().getColor(R.color.constellation_pcfich),
                mContext.getResources().getColor(R.color.constellation_rs0),
                mContext.getResources().getColor(R.color.constellation_rs1),
                mContext.getResources().getColor(R.color.constellation_rs),
                mContext.getResources().getColor(R.color.constellation_pdsch)
        };

        mTransmissionMode = (TextView) parentLayout.findViewById(R.id.trans_mission_mode);

        mMeasureControlTitle = (TextView) parentLayout.findViewById(R.id.measure_control_title);
        mMeasureControl = (ToggleButton) parentLayout.findViewById(R.id.measure_control);

        // The checked state is set before the listener is attached, so this starting value never
        // reaches mToggleListener.
        mMeasureControl.setChecked(true);

        // With the feature off, the whole measure frame is hidden. With it on, the label column
        // keeps only the title and carrier columns keep only the toggle; INVISIBLE keeps each
        // hidden view's space in the layout.
        if (!RFMasterConstant.FEATURE_LTE_CA_SEPERATE_MEASURE) {
            parentLayout.findViewById(R.id.measure_control_frame).setVisibility(View.GONE);
        } else {
            if (mIndex == 0) {
                mMeasureControl.setVisibility(View.INVISIBLE);
            } else {
                mMeasureControlTitle.setVisibility(View.INVISIBLE);
            }

            // Forwards the column index and the new state. A null listener makes user toggling
            // have no effect beyond the button itself.
            mMeasureControl.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mToggleListener != null) {
                        mToggleListener.toggleProcessState(mIndex, isChecked);
                    }
                }
            });
        }
    }

    /**
     * Fills the label column. Each value cell takes the entry at the same position of a resource
     * string array, and cells past the array's end are blanked; for example, a four-entry array
     * leaves cells 5 and 6 empty.
     */
    private void setDefaultLabelValue() {
        Resources resources = mContext.getResources();

        mTitle.setText(resources.getString(R.string.lte_ca_measure_items));
        mFrequency.setVisibility(View.GONE);

        mCellInfoTitle.setText(resources.getString(R.string.lte_ca_cell_information));

        mChannelBW.setText(resources.getString(R.string.lte_ca_channel_bw));
        mPhysicCellID.setText(resources.getString(R.string.lte_ca_pyhsical_cell_id));
        mGroupID.setText(resources.getString(R.string.lte_ca_group_id));
        mSectorID.setText(resources.getString(R.string.lte_ca_sector_id));
        mCPType.setText(resources.getString(R.string.lte_ca_cp_type));

        mPowerInfoTitle.setText(resources.getString(R.string.lte_ca_power_info));

        String[] InfoLabels = resources.getStringArray(R.array.lte_ca_power_info_value_labels);
        int loopCount = mPowerInfoValues.length;
        for (int i = 0; i < loopCount; i++) {
            if (i < InfoLabels.length) {
                mPowerInfoValues[i].setText(InfoLabels[i]);
            } else {
                mPowerInfoValues[i].setText(BLANK_VALUE);
            }
        }

        mSignalQualTitle.setText(resources.getString(R.string.lte_ca_signal_quality));

        mFreqOffset.setText(resources.getString(R.string.lte_ca_freq_offset));
        mTAE.setText(resources.getString(R.string.lte_ca_tae));

        InfoLabels = resources.getStringArray(R.array.lte_ca_signal_qual_value_labels);
        loopCount = mSQSEVMValues.length;
        for (int i = 0; i < loopCount; i++) {
            if (i < InfoLabels.length) {
                mSQSEVMValues[i].setText(InfoLabels[i]);
            } else {
                mSQSEVMValues[i].setText(BLANK_VALUE);
            }

            // The color is applied even to blanked cells, so a later text change shows in the
            // right color.
            mSQSEVMValues[i].setTextColor(mSQSColors[i]);
        }

        mTransmissionMode.setText(resources.getString(R.string.lte_ca_transmission_mode));
        // Label text is only vertically centered, while carrier cells use full centering in
        // setDefaultValue.
        mTransmissionMode.setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * Maps indexes 1, 2 and 3 to the carrier title strings. Any other index returns before any
     * view is touched. Section titles are blanked because the label column carries them, and every
     * value cell is centered.
     */
    private void setDefaultValue() {
        Resources resources = mContext.getResources();

        int carrier_str_id = 0;
        if (mIndex == 1) {
            carrier_str_id = R.string.lte_ca_carrier01;
        } else if (mIndex == 2) {
            carrier_str_id = R.string.lte_ca_carrier02;
        } else if (mIndex == 3) {
            carrier_str_id = R.string.lte_ca_carrier03;
        } else {
            return;
        }
        mTitle.setText(carrier_str_id);
        mTitle.setTextColor(resources.getColor(R.color.cyan));

        mFrequency.setText(DEFAULT_VALUE);

        mCellInfoTitle.setText(BLANK_VALUE);

        mChannelBW.setText(DEFAULT_VALUE);
        mChannelBW.setGravity(Gravity.CENTER);

        mPhysicCellID.setText(DEFAULT_VALUE);
        mPhysicCellID.setGravity(Gravity.CENTER);

        mGroupID.setText(DEFAULT_VALUE);
        mGroupID.setGravity(Gravity.CENTER);

        mSectorID.setText(DEFAULT_VALUE);
        mSectorID.setGravity(Gravity.CENTER);

        mCPType.setText(DEFAULT_VALUE);
        mCPType.setGravity(Gravity.CENTER);

        mPowerInfoTitle.setText(BLANK_VALUE);

        int loopCount = mPowerInfoValues.length;
        for (int i = 0; i < loopCount; i++) {
            mPowerInfoValues[i].setText(DEFAULT_VALUE);
            mPowerInfoValues[i].setGravity(Gravity.CENTER);
        }

        mSignalQualTitle.setText(BLANK_VALUE);

        // These placeholders include the units, so they match what getFreqOffsetString and
        // getTAEString produce for missing data.
        mFreqOffset.setText("--.-- Hz");
        mFreqOffset.setGravity(Gravity.CENTER);
        mTAE.setText("--.-- ns");
        mTAE.setGravity(Gravity.CENTER);

        mEvmTitle.setText(BLANK_VALUE);
        mEvmTitle.setGravity(Gravity.CENTER);

        loopCount = mSQSEVMValues.length;
        for (int i = 0; i < loopCount; i++) {
            mSQSEVMValues[i].setText(DEFAULT_VALUE);
            mSQSEVMValues[i].setTextColor(mSQSColors[i]);
            mSQSEVMValues[i].setGravity(Gravity.CENTER);
        }

        mTransmissionMode.setText(DEFAULT_VALUE);
        mTransmissionMode.setGravity(Gravity.CENTER);
    }

    /**
     * Two decimals in the default locale: 1842.5f gives "1842.50 MHz", or a comma separator in
     * locales that use one.
     */
    public void setFrequency(float freq_MHz) {
        mFrequency.setText(String.format("%.2f MHz", freq_MHz));
    }

    public void setBandwidth(String bandwidth) {
        mChannelBW.setText(bandwidth);
    }

    /**
     * Guards against the constructor having returned early on a null layout.
     */
    public void setProgressVisibility(boolean isShow) {
        if (mProcessing == null) {
            return;
        }

        if (isShow) {
            mProcessing.setVisibility(View.VISIBLE);
        } else {
            mProcessing.setVisibility(View.GONE);
        }
    }

    public void setEnableMeasureState(boolean isEnable) {
        mMeasureControl.setEnabled(isEnable);
    }

    /**
     * Starts true from findLayoutView and stays true unless the toggle changes, including when the
     * feature flag hides the frame.
     */
    public boolean getMeasureState() {
        return mMeasureControl.isChecked();
    }

    /**
     * -10000 gives an empty cell, and -1000, NaN or infinity give "--.-- %". Any other value gets
     * two decimals and a percent sign, e.g. 3.2 gives "3.20 %".
     */
    public String getEVMString(double value) {
        String ret;
        if (value == -10000.0) {
            ret = BLANK_VALUE;
        } else if (value == -1000 || Double.isNaN(value) || Double.isInfinite(value)) {
            ret = "--.-- %";
        } else {
            ret = String.format("%.2f %%", value);
        }

        return ret;
    }

    /**
     * Same sentinel rules as getEVMString but without a unit: -10000 gives blank, -1000, NaN or
     * infinity give "--.--", and -12.5 gives "-12.50".
     */
    public String getPowerString(double value) {
        String ret;
        if (value == -10000.0) {
            ret = BLANK_VALUE;
        } else if (value == -1000 || Double.isNaN(value) || Double.isInfinite(value)) {
            ret = "--.--";
        } else {
            ret = String.format("%.2f", value);
        }

        return ret;
    }

    /**
     * Only 1 selects the extended string. Every other value, including 0 and unknown codes,
     * selects normal.
     */
    public String getCpTypeString(int value) {
        String ret;
        if (value == 1) {
            ret = mContext.getResources().getString(R.string.dl_demodul_sub_info_cp_type_extended);
        } else {
            ret = mContext.getResources().getString(R.string.dl_demodul_sub_info_cp_type_normal);
        }

        return ret;
    }

    /**
     * Only NaN or infinity give the placeholder. Every finite value is formatted, so -1000 shows
     * as "-1000.00 Hz".
     */
    public String getFreqOffsetString(double value) {
        String ret;
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            ret = "--.-- Hz";
        } else {
            ret = String.format("%.2f Hz", value);
        }

        return ret;
    }

    /**
     * -1000, NaN or infinity give "--.-- ns". -10000 has no blank case here and is formatted as
     * "-10000.00 ns".
     */
    public String getTAEString(double value) {
        String ret;
        if (value == -1000 || Double.isNaN(value) || Double.isInfinite(value)) {
            ret = "--.-- ns";
        } else {
            ret = String.format("%.2f ns", value);
        }

        return ret;
    }

    /**
     * caIndex must be a valid position in parameter.mCarrierAggregationParams. A carrier that is
     * not set is reset to placeholders and then shows its configured frequency and bandwidth. A
     * set carrier with null carrierInfo only refreshes the bandwidth and keeps earlier readouts;
     * otherwise every readout is rewritten.
     */
    public void update(LTEDLCAIndMsgBody.LTEDLCACarrierInfo carrierInfo, LTEModeSetupParameter parameter, int caIndex) {
        LTECarrierAggregationParameter itemParam = parameter.mCarrierAggregationParams[caIndex];
        if (!parameter.mCarrierAggregationParams[caIndex].mIsCarrierSet) {
            setDefaultValue();
            setFrequency(itemParam.mFrequency);
            mChannelBW.setText(parameter.getChannelBW(itemParam.mProfile));
            return;
        }

        if (carrierInfo != null) {
            setFrequency(itemParam.mFrequency);
            mChannelBW.setText(parameter.getChannelBW(itemParam.mProfile));
            mPhysicCellID.setText("" + carrierInfo.mCellInfo.mPhysicalCellID);
            mGroupID.setText("" + carrierInfo.mCellInfo.mGroupID);
            mSectorID.setText("" + carrierInfo.mCellInfo.mSectorID);

            mCPType.setText(getCpTypeString(carrierInfo.mCellInfo.mCPType));

            // Both loops run six times, the EVM cell count, so the carrier's power and EVM arrays
            // must each hold at least six entries.
            int loopCount = mSQSEVMValues.length;
            for (int i = 0; i < loopCount; i++) {
                mPowerInfoValues[i].setText(getPowerString(carrierInfo.mPowerInfo.mPowerInfoValues[i]));
            }

            mFreqOffset.setText(getFreqOffsetString(carrierInfo.mSignalQuality.mFrequencyOffset));
            mTAE.setText(getTAEString(carrierInfo.mSignalQuality.mTAE));

            for (int i = 0; i < loopCount; i++) {
                mSQSEVMValues[i].setText(getEVMString(carrierInfo.mSignalQuality.mEVMValues[i]));
            }

            mTransmissionMode.setText(getTransmissionModeString(carrierInfo.mTransmissionMode));

        } else {
            mChannelBW.setText(parameter.getChannelBW(parameter.mCarrierAggregationParams[caIndex].mProfile));
        }
    }

    /**
     * 0 gives SISO, 3 gives MIMO 2Tx and 4 gives MIMO 4Tx. Every other code shows "--".
     */
    private String getTransmissionModeString(int mode) {
        String transMissionMode = "--";

        switch (mode) {
            case 0: {
                transMissionMode = "SISO";
                break;
            }

            case 3: {
                transMissionMode = "MIMO 2Tx";
                break;
            }

            case 4: {
                transMissionMode = "MIMO 4Tx";
                break;
            }
            default:
                break;
        }

        return transMissionMode;
    }


    /**
     * Receives the column index and the new checked state whenever a carrier column's measure
     * toggle changes.
     */
    public interface ICAToggleListener {
        public void toggleProcessState(int index, boolean isChecked);
    }
}
