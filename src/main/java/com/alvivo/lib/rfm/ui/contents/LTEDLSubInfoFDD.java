/*
 * Binds the text views of an LTE downlink FDD sub-information panel and fills them with measured
 * values or placeholders. The constructor looks up every view under the given parent layout, then
 * writes the placeholder text that reset() also restores. update(subInfo, modeSetupParam) copies
 * cell, power, frequency and per-channel signal quality values into the views, formatting them
 * through the string helpers. Sentinel numbers such as -1000, -10000, -100 and 1e9 mark values
 * that have no reading, and the helpers turn them into dashes or empty text. The ten channel rows
 * share one index across the view table, the colour table, the channel name array and the mode
 * lookup.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.message.body.LTEDLSubInformationFDD;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLSubInfoFDD {

    private Context mContext;
    public LinearLayout mParentLayout;
    public LinearLayout mSymbolPowerLayout;

    public TextView mChannelBW;
    public TextView mSyncCorAccuracy;
    public TextView mPhysicCellID;
    public TextView mGroupID;
    public TextView mSectorID;
    public TextView mCPType;

    public TextView mAvgREPower;
    public TextView mRSTP;
    public TextView mOFDMSymTxPwr;

    public TextView mFreqOffset;
    public TextView mCarrierFreq;
    public TextView mIQOffset;

    /**
     * Ten rows of five views each; columns are channel name, EVM, power, mode type and number of
     * resource blocks, in the order setChannelDataValues writes them. Row i lines up with
     * mSQSColors[i], entry i of the sqs_channel_name array and index i of convertModeType.
     */
    public TextView[][] mSQSChannelValues;

    //SQS Channel Mode colors constant for draw.
    public int[] mSQSColors;

    /**
     * Shows the transmit antenna time alignment text, either a placeholder or a value with its
     * subframe index.
     */
    private TextView mTxAntennaTimeAlignment;

    public void update() {

    }

    /**
     * Only puts the placeholder text back and re-applies row colours; it does not look the views
     * up again.
     */
    public void reset() {
        setDefaultValue();
    }

    /**
     * When parent is null the constructor returns before assigning mContext or looking up any
     * view, so every view field stays null. The bShowSymbolPower argument is not read here.
     */
    public LTEDLSubInfoFDD(Context context, LinearLayout parent, boolean bShowSymbolPower) {
        
        if(parent == null) {return;};
        
        // mContext must be set before findLayoutView, because that method reads colours through
        // mContext.
        mContext = context;
        mParentLayout = parent;

        //---------------------------------------------------
        // Matching id to layout value.
        //---------------------------------------------------
        findLayoutView(parent);

        //---------------------------------------------------
        // Set default value
        //---------------------------------------------------
        setDefaultValue();
    }

    //Find Layout
    private void findLayoutView(LinearLayout parent) {
        mChannelBW = (TextView)parent.findViewById(R.id.sub_info_cell_information_channel_bandwidth);
        mSyncCorAccuracy = (TextView)parent.findViewById(R.id.sub_info_cell_information_sync_correl_accuracy);
        mPhysicCellID = (TextView)parent.findViewById(R.id.sub_info_cell_information_phycial_cell_id);
        mGroupID = (TextView)parent.findViewById(R.id.sub_info_cell_information_group_id);
        mSectorID = (TextView)parent.findViewById(R.id.sub_info_cell_information_sector_id);
        mCPType = (TextView)parent.findViewById(R.id.sub_info_cell_information_cp_type);

        mAvgREPower = (TextView)parent.findViewById(R.id.sub_info_power_information_avg_re_power);
        mRSTP = (TextView)parent.findViewById(R.id.sub_info_power_information_rstp);
        mOFDMSymTxPwr = (TextView)parent.findViewById(R.id.sub_info_power_information_ofdm_sym_tx_pwr);

        mFreqOffset = (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_freq_offset);
        mCarrierFreq = (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_carrier_freq);
        mIQOffset = (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_iq_offset);

        mSQSChannelValues = new TextView[][] {
                //PSS
                {(TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_channel_value_01),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_lh_evm_value_01),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_power_value_01),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_mod_type_value_01),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_num_rb_value_01)},

                //SSS
                {(TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_channel_value_02),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_lh_evm_value_02),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_power_value_02),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_mod_type_value_02),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_num_rb_value_02)},

                //PBCH
                {(TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_channel_value_03),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_lh_evm_value_03),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_power_value_03),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_mod_type_value_03),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_num_rb_value_03)},

                //PCFICH
                {(TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_channel_value_04),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_lh_evm_value_04),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_power_value_04),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_mod_type_value_04),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_num_rb_value_04)},

                //PHICH
                {(TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_channel_value_05),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_lh_evm_value_05),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_power_value_05),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_mod_type_value_05),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_num_rb_value_05)},

                //PDCCH
                {(TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_channel_value_06),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_lh_evm_value_06),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_power_value_06),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_mod_type_value_06),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_num_rb_value_06)},

                //RS
                {(TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_channel_value_07),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_lh_evm_value_07),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_power_value_07),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_mod_type_value_07),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_num_rb_value_07)},

                //PDSCH
                {(TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_channel_value_08),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_lh_evm_value_08),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_power_value_08),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_mod_type_value_08),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_num_rb_value_08)},

                //PDSCH
                {(TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_channel_value_09),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_lh_evm_value_09),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_power_value_09),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_mod_type_value_09),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_num_rb_value_09)},

                //PDSCH
                {(TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_channel_value_10),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_lh_evm_value_10),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_power_value_10),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_mod_type_value_10),
                        (TextView)parent.findViewById(R.id.sub_info_signal_quality_summary_num_rb_value_10)}
        };

        // One colour per channel row, in the same order as mSQSChannelValues; the last three rows
        // share the same colour resource.
        mSQSColors = new int[] {
                mContext.getResources().getColor(R.color.constellation_pss),
                mContext.getResources().getColor(R.color.constellation_sss),
                mContext.getResources().getColor(R.color.constellation_pbch),
                mContext.getResources().getColor(R.color.constellation_pcfich),
                mContext.getResources().getColor(R.color.constellation_phich),
                mContext.getResources().getColor(R.color.constellation_pdcch),
                mContext.getResources().getColor(R.color.constellation_rs),
                mContext.getResources().getColor(R.color.constellation_pdsch),
                mContext.getResources().getColor(R.color.constellation_pdsch),
                mContext.getResources().getColor(R.color.constellation_pdsch),
        };

        mTxAntennaTimeAlignment = (TextView)parent.findViewById(R.id.sub_info_tx_antenna_time_alignment);

    }

    /**
     * The column array must hold at least five views. Each value goes through its formatter, so
     * sentinel values show as dashes or empty text rather than raw numbers.
     */
    private void setChannelDataValues(TextView[] column, LTEDLSubInformationFDD.ChannelData data) {
        column[0].setText(data.mChannel);
        column[1].setText(getEVMString(data.mEVM));
        column[2].setText(getPowerString(data.mPower));
        column[3].setText(getModeType(data.mModeType));
        column[4].setText(getNumRBString(data.mNumRB));
    }

    /**
     * Maps a channel row index from 0 to 9 onto an index in the sqs_mode_type array; for example
     * row 8 gives 3 and row 4 gives 1. An index outside 0 to 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    private int convertModeType(int channel) {
        final String[] modeTypes = mContext.getResources().getStringArray(R.array.sqs_mode_type);

        final String[] channelModeType = {
                modeTypes[0],	//PSS
                modeTypes[1], 	//SSS
                modeTypes[2], 	//P_BCH
                modeTypes[2], 	//PCFICH
                modeTypes[1], 	//PHICH
                modeTypes[2], 	//PDCCH
                modeTypes[2], 	//RS
                modeTypes[2], 	//PDSCH
                modeTypes[3], 	//PDSCH
                modeTypes[4], 	//PDSCH
        };

        int[] intModeType = {
                0,	//PSS
                1, 	//SSS
                2, 	//P_BCH
                2, 	//PCFICH
                1, 	//PHICH
                2, 	//PDCCH
                2, 	//RS
                2, 	//PDSCH
                3, 	//PDSCH
                4, 	//PDSCH
        };

        // The result is stored in ChannelData.mModeType and later passed to getModeType to pick
        // the displayed text.
        return intModeType[channel];
    }

    /**
     * Despite the parameter name, in this class it receives the mode index produced by
     * convertModeType, not a row number.
     */
    private String getModeType(int channel) {
        final String[] modeTypes = mContext.getResources().getStringArray(R.array.sqs_mode_type);

        return modeTypes[channel];
    }

    private void setDefaultValue() {
        mChannelBW.setText("--.--");
        mSyncCorAccuracy.setText("--.--");
        mPhysicCellID.setText("--.--");
        mGroupID.setText("--.--");
        mSectorID.setText("--.--");
        mCPType.setText("--.--");

        mAvgREPower.setText("--.--");
        mRSTP.setText("--.--");
        mOFDMSymTxPwr.setText("--.--");

        mFreqOffset.setText("--.--");
        mCarrierFreq.setText("--.--");
        mIQOffset.setText("--.--");

        // The sqs_channel_name array must hold at least as many names as there are rows, which is
        // ten, or the loop below goes out of bounds.
        String[] channels = mContext.getResources().getStringArray(R.array.sqs_channel_name);
        LTEDLSubInformationFDD.ChannelData[] tempData = new LTEDLSubInformationFDD.ChannelData[mSQSChannelValues.length];

        for(int i=0; i<tempData.length; i++) {
            // -1000 is the no-reading marker for EVM, power and resource block count, so the row
            // shows "--.--", "--.--" and "--".
            tempData[i] = new LTEDLSubInformationFDD.ChannelData(channels[i], -1000.f, -1000.f, convertModeType(i), -1000);

            // Rows 8 and 9 get the -10000 power marker, which getPowerString turns into empty
            // text, so those two rows show no power. update applies the same rule.
            if(i == 8 || i == 9)
                tempData[i].mPower = -10000.d;
        }

        for(int i=0; i<mSQSChannelValues.length; i++) {
            for(int j=0; j<mSQSChannelValues[i].length; j++) {
                // Text colours are set only here, so a later update() keeps the row colours that
                // this method applied.
                mSQSChannelValues[i][j].setTextColor(mSQSColors[i]);
            }
            setChannelDataValues(mSQSChannelValues[i], tempData[i]);
        }

        mTxAntennaTimeAlignment.setText("--.-- ns at subframe x");
    }

    /**
     * The double argument is compared with float literals; -10000 and -1000 are exact in float, so
     * the equality still matches those markers. Any other value is rounded to two places, for
     * example -35.126 gives "-35.13". String.format uses the default locale, so the decimal
     * separator follows the device settings.
     */
    public String getEVMString(double evm) {
        String evmStr;

        if(evm == -10000.f)
            evmStr = "";
        else if(evm == -1000.f)
            evmStr = "--.--";
        else
            evmStr = String.format("%.2f", evm);

        return evmStr;
    }

    /**
     * Same marker rules as getEVMString: -10000 gives empty text, -1000 gives "--.--", anything
     * else two decimals.
     */
    public String getPowerString(double power) {
        String powerStr;

        if(power == -10000.f)
            powerStr =  "";
        else if(power == -1000.f)
            powerStr = "--.--";
        else
            powerStr = String.format("%.2f", power);

        return powerStr;
    }

    /**
     * The marker test is done on the raw reading because adding cable loss would break it; a raw
     * -1000 with a 1.5 dB loss would become -998.5 and print as a number instead of "--.--".
     */
    private String getLossPowerString(double rawPower, double lossPower) {
        if(rawPower == -10000.f || rawPower == -1000.f)
            return getPowerString(rawPower);
        return getPowerString(lossPower);
    }

    /**
     * -1000 marks a missing count and shows "--"; any other value, including zero or negatives,
     * prints as a plain integer.
     */
    public String getNumRBString(int numRb) {
        String numRbStr;

        if(numRb == -1000)
            numRbStr = "--";
        else
            numRbStr = String.format("%d", numRb);

        return numRbStr;
    }

    /**
     * -100 marks a missing accuracy. Otherwise the value is shown with two decimals and a percent
     * sign, where %% in the pattern writes a literal percent; for example 98.456 gives "98.46%".
     */
    public static String getPercentString(float accuracy) {
        String accuracyStr;

        if(accuracy == -100.f)
            accuracyStr = "--.--%";
        else
            accuracyStr = String.format("%.2f%%", accuracy);

        return accuracyStr;
    }

    /**
     * Double overload with the same -100 marker, so callers holding either type get the same text.
     */
    public static String getPercentString(double accuracy) {
        String accuracyStr;

        if(accuracy == -100.0)
            accuracyStr = "--.--%";
        else
            accuracyStr = String.format("%.2f%%", accuracy);

        return accuracyStr;
    }

    /**
     * 1e9 marks a missing alignment value and shows "--.--"; any other value is printed with two
     * decimals and no unit.
     */
    public static String getTimeAlignString(float timeAlign) {
        String timeAlignStr;

        if(timeAlign == 1e9f)
            timeAlignStr = "--.--";
        else
            timeAlignStr = String.format("%.2f", timeAlign);

        return timeAlignStr;
    }

    /**
     * Only the value 1 maps to "Extended"; every other value, including unknown codes, shows
     * "Normal".
     */
    public static String getCpTypeString(int cpType) {
        String cpTypeStr;

        if(cpType == 1)
            cpTypeStr = "Extended";
        else
            cpTypeStr = "Normal";

        return cpTypeStr;
    }

    /**
     * The cast makes the marker -100.0, which is exact, so a reading of -100 Hz is shown as "--.--
     * Hz". Otherwise, for example, 12.345 gives "12.35 Hz".
     */
    public static String getFreqOffsetString(double freqOffset) {
        String freqOffsetStr;

        if(freqOffset == (double) -100f)
            freqOffsetStr = "--.-- Hz";
        else
            freqOffsetStr = String.format("%.2f Hz", freqOffset);

        return freqOffsetStr;
    }

    /**
     * No marker check, so every value is printed; for example 1842.5 gives "1842.50 MHz".
     */
    public static String getCarrierFreqString(float carrFreq) {
        String carrFreqStr;

        carrFreqStr = String.format("%.2f MHz", carrFreq);

        return carrFreqStr;
    }

    /**
     * modeSetupParam is dereferenced in both branches, so it must not be null. When subInfo is
     * null only the channel bandwidth is refreshed and every other view keeps its previous text.
     */
    public void update(LTEDLSubInformationFDD subInfo, LTEModeSetupParameter modeSetupParam) {
        if(subInfo != null) {
            // The bandwidth text comes from the setup parameters, not from the measured
            // sub-information.
            mChannelBW.setText(modeSetupParam.getChannelBW(modeSetupParam.mStandardProfile));
            mSyncCorAccuracy.setText(getPercentString(subInfo.mSyncCorrAcc));
            mPhysicCellID.setText(subInfo.mPhysicalCellID + "");
            mGroupID.setText(subInfo.mGroupID + "");
            mSectorID.setText(subInfo.mSectorID + "");
            mCPType.setText(getCpTypeString(subInfo.mCPType));

            // Cable loss is added to each measured power reading before it is formatted; the
            // -10000 and -1000 markers are kept as is. For example, -80.5 dBm with a 1.5 dB loss
            // shows "-79.00".
            mAvgREPower.setText(getLossPowerString(subInfo.mPowerInfoAvgREPower, subInfo.mPowerInfoAvgREPower + modeSetupParam.mCableLoss));
            mRSTP.setText(getLossPowerString(subInfo.mPowerInfoRSTP, subInfo.mPowerInfoRSTP + modeSetupParam.mCableLoss));
            mOFDMSymTxPwr.setText(getLossPowerString(subInfo.mPowerInofOFDMSymTxPwr, subInfo.mPowerInofOFDMSymTxPwr + modeSetupParam.mCableLoss));

            mFreqOffset.setText(getFreqOffsetString(subInfo.mSQSFreqOffset));
            mCarrierFreq.setText(getCarrierFreqString(modeSetupParam.mFrequency) + "");
            // The IQ offset always shows the placeholder; no measured value is written to it.
            mIQOffset.setText("--.--");

            // subInfo.mChannelDatas must hold at least ten entries, one for each view row, or the
            // loop throws.
            String[] channels = mContext.getResources().getStringArray(R.array.sqs_channel_name);
            for(int i=0; i<mSQSChannelValues.length; i++) {
                // This writes the channel name and mode index into the caller's subInfo objects
                // before they are shown, so those fields in subInfo are changed by this call.
                subInfo.mChannelDatas[i].mChannel = channels[i];
                subInfo.mChannelDatas[i].mModeType = convertModeType(i);

                // As in setDefaultValue, rows 8 and 9 get the -10000 marker, so their power cell
                // is always blank whatever was measured.
                if(i == 8 || i == 9)
                    subInfo.mChannelDatas[i].mPower = -10000.d;

                setChannelDataValues(mSQSChannelValues[i], subInfo.mChannelDatas[i]);
            }


            // The mMIMOTimeAlignment setting decides which text appears; when it is 0 the measured
            // alignment in subInfo is ignored and the placeholder is shown.
            if(modeSetupParam.mMIMOTimeAlignment == 0) {
                mTxAntennaTimeAlignment.setText("--.-- ns at subframe x");
            }
            else {
                // The alignment value is printed with two decimals and the antenna index as an
                // integer, for example 3.456 and 2 give "3.46 ns at subframe 2".
                mTxAntennaTimeAlignment.setText(String.format("%.2f ns at subframe %d", subInfo.mTxAntennaTimeAlignment, subInfo.mTxAntennaIdx));
            }

        }
        else {
            // With no sub-information, only the bandwidth, which depends solely on the setup
            // parameters, can still be shown.
            mChannelBW.setText(modeSetupParam.getChannelBW(modeSetupParam.mStandardProfile));
        }

    }
}
