/*
 * A settings dialog for one of three measurement modes: spectrum analyzer (mode 0), VSWR (mode 1)
 * and DTF (mode 2), picked by the function value in its TechSettingParam argument. onCreateView
 * copies the argument's channel data into a local TechSettingChannelData, shows only the sections
 * for the active mode, and fills the fields from that data. Channel buttons, the span and
 * sweep-time selectors, and Apply/Cancel all send their clicks through onTechSettingClickHandler.
 * That handler either edits the local channel data and redraws the fields, opens a child dialog
 * whose callback does the same, or on Apply checks the entered values and hands them to the
 * TechSettingActionListener. Nothing reaches the listener until Apply passes its checks, except
 * the span range, which VSWR mode in preset mode sends on each channel change.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.parameter.SpectrumAnalyzerParameter;
import com.alvivo.rfm.lib.parameter.TechSettingChannelData;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;

import java.util.HashMap;
import java.util.Locale;

/**
 * Gets its inputs only through newInstance: the parameter object travels in the argument bundle,
 * but the listener is kept in a field and is not parceled.
 */
public class TechSettingDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Parcelable argument read back in onCreateView; its measurement cycle is also changed in
     * place by the sweep-time dialog.
     */
    private TechSettingParam mParam;
    /**
     * May be null; every call made on it is guarded by a null check.
     */
    private TechSettingActionListener mActListener;
    /**
     * The nine cable-type buttons in cable-code order, built only for modes 1 and 2, so it stays
     * null in mode 0.
     */
    private RadioButton[] mCableTypeBtns;
    /**
     * Root of the inflated layout; every view lookup goes through it, so it must be set before any
     * of the update methods run.
     */
    public View mDialog;
    /**
     * Working channel data edited by the dialog and passed to the listener on Apply.
     */
    public TechSettingChannelData mChannelData;
    /**
     * Active mode: 0 spectrum analyzer, 1 VSWR, 2 DTF, taken from the parameter's function value.
     */
    public int mTab;
    /**
     * Set in doUpdateSpectrumAnalyzerText, so it is only non-null in mode 0, where the sweep-time
     * dialog writes into it.
     */
    public TextView mTextSweepTime;
    /**
     * Kept so the next refresh can remove the previous watcher before adding a new one.
     */
    private TextWatcher mCenterFreqWatcher;
    private TextWatcher mIBWWatcher;

    /**
     * Callbacks the dialog uses to report results to its host.
     */
    public interface TechSettingActionListener extends IDialogActionListener {
        /**
         * The last two arguments depend on the mode: RBW and VBW in Hz for mode 0, cable code and
         * distance for modes 1 and 2, with distance 0 in mode 1.
         */
        public void updateSettingByTechSetting(TechSettingChannelData param, int tab, int RBW_VSWR_Cable, int VBW_Distance_DTF);
        /**
         * Called for mode 1 in preset mode with a saved config, both when a channel is picked and
         * on Apply.
         */
        public void setSpanRange(TechSettingChannelData param);
        /**
         * Receives the measurement cycle, in the unit the sweep-time dialog returns, after a mode
         * 0 Apply.
         */
        public void updateSweepTime(short param);
    }

    /**
     * Builds the fragment with the parameter in its arguments under the key "Param" and the
     * listener set directly on the instance.
     */
    public static TechSettingDialogFragment newInstance(TechSettingParam param, TechSettingActionListener listener) {
        TechSettingDialogFragment mFrag = new TechSettingDialogFragment();
        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);
        // The listener is kept only in this field, which is why a system-recreated instance closes
        // itself in onCreate.
        mFrag.mActListener = listener;
        return mFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates has lost what newInstance handed it, so it closes.
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the dialog opens and drops the title bar, so only
        // the inflated layout shows.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);


        // The parameter must be read before getChannelData and enableButton, both of which rely on
        // mParam.
        mParam = getArguments().getParcelable("Param");

        mTab = mParam.mFunction;

        // A fresh channel object is filled from the argument, so edits made before Apply go to
        // this object.
        mChannelData = new TechSettingChannelData();
        getChannelData();

        // Inflating with the container and no third argument attaches the view to it when the
        // container is not null.
        mDialog = inflater.inflate(R.layout.dlg_tech_setting, container);

        // The row under this id is shown in preset mode when a config exists, hidden when the
        // dynamic center frequency feature is on, and otherwise left as the layout defines it.
        if(RFMasterConstant.FEATURE_PRESET_MODE_SUPPORT && mParam.mIsConfigExist) {
            mDialog.findViewById(R.id.tech_setting_buttons_layout).setVisibility(View.VISIBLE);
        } else if(RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ) {
            mDialog.findViewById(R.id.tech_setting_buttons_layout).setVisibility(View.GONE);
        }

        // Without the dynamic center frequency feature, the spectrum and VSWR center frequency
        // fields and the IBW field are made non-focusable and non-clickable, so they only show
        // values set by code.
        if(!RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ) {
            EditText mCenterFreqText = (EditText)mDialog.findViewById(R.id.tech_setting_spectrum_analyzer_center_frequency_text);
            EditText mIntegrationBWText = (EditText)mDialog.findViewById(R.id.tech_setting_integration_spectrum_analyzer_bandwidth_text);
            EditText mCenterFreqVSWRText = (EditText)mDialog.findViewById(R.id.tech_setting_vswr_center_frequency_text);

            mCenterFreqText.setFocusable(false);
            mCenterFreqText.setClickable(false);
            mIntegrationBWText.setFocusable(false);
            mIntegrationBWText.setClickable(false);

            mCenterFreqVSWRText.setFocusable(false);
            mCenterFreqVSWRText.setClickable(false);
        }

        TextView mTitle = (TextView)mDialog.findViewById(R.id.tech_setting_title);
        mTitle.setText(getResources().getString(R.string.dlg_tech_setting_title));

        // Highlights the button of the channel currently in mChannelData; it needs mDialog and
        // mChannelData to be set already.
        enableButton();

        // 0: spectrum analyzer, 1: VSWR, 2: DTF
        switch(mTab) {
            case 0:
                doUpdateSpectrumAnalyzerTechSettingDialog();
                break;
            case 1:
                doUpdateVSWRTechSettingDialog();
                break;
            case 2:
                doUpdateDTFTechSettingDialog();
                break;

            default:
                break;
        }

        // Each channel button id in the parameter is styled and wired by doMakeButton; ids with no
        // entry in the parameter map keep their layout state.
        for(int i = 0; i < mParam.mTechResourceID.length; i++){
            doMakeButton(mParam.mTechResourceID[i]);
        }

        // Apply and Cancel are routed to onClick like the channel buttons, and
        // onTechSettingClickHandler tells them apart by id.
        mDialog.findViewById(R.id.tech_setting_button_applay).setOnClickListener(this);
        mDialog.findViewById(R.id.tech_setting_button_cancel).setOnClickListener(this);


        return mDialog;
    }
    /**
     * Each view that has this fragment as its listener is handled as click type 1.
     */
    @Override
    public void onClick(View v){
        onTechSettingClickHandler(1, v.getId());
    }

    /**
     * Fills mChannelData from the argument's channel data for modes 0, 1 and 2; any other mode
     * leaves it unchanged.
     */
    public void getChannelData() {
        switch(mTab) {
            case 0:
                mChannelData.updateChannelData(mParam.mChannelData);
                break;
            case 1:
                mChannelData.updateChannelData(mParam.mChannelData);
                break;
            case 2:
                mChannelData.updateChannelData(mParam.mChannelData);
                break;

            default:
                break;
        }
    }


    /**
     * Updates the working channel from a channel button's parameter; the flag is true for a DL
     * pick or a button without link types, and false for a UL pick.
     */
    public void doUpdateChannelData(TechSettingParameter param, boolean isEnable) {
        mChannelData.updateChannelData(param, isEnable);
        // In VSWR mode with preset support and a saved config, the host gets the new span range
        // right away instead of waiting for Apply.
        if(mTab==1 && RFMasterConstant.FEATURE_PRESET_MODE_SUPPORT && mParam.mIsConfigExist) {
            if(mActListener != null) {
                mActListener.setSpanRange(mChannelData);
            }
        }
    }

    /**
     * Stores the span and redraws the span text, which is in MHz with one decimal: for example
     * 5000000 shows "5.0 MHz"; mode 2 only stores the value.
     */
    public void doUpdateSpan(int span) {
        mChannelData.setSpan(span);
        TextView mSpanText;
        if(mTab == 0) {
            mSpanText= (TextView) mDialog.findViewById(R.id.tech_setting_span_text);
            mSpanText.setText(String.format("%.1f", ((double) mChannelData.getSpan()) /1000000) + " MHz");

        } else if(mTab == 1) {
            mSpanText = (TextView) mDialog.findViewById(R.id.tech_setting_vswr_span_text);
            TextView mStartFreqText = (TextView) mDialog.findViewById(R.id.tech_setting_vswr_start_frequency_text);
            TextView mStopFreqText = (TextView) mDialog.findViewById(R.id.tech_setting_vswr_stop_frequency_text);

            // Start and stop are the center frequency minus or plus half the span, both in MHz;
            // with center 1842550 and span 5000000, half the span is 2500000 / 1000.0 = 2500, so
            // start is 1840050 / 1000 = 1840.05 MHz and stop is 1845.05 MHz.
            double mStart = (mChannelData.getCenterFreq() - mChannelData.getSpan()/2/1000.0)/1000.0;
            double mStop = (mChannelData.getCenterFreq() + mChannelData.getSpan()/2/1000.0)/1000.0;
            mStartFreqText.setText(String.format("%.2f", mStart) + " MHz");
            mStopFreqText.setText(String.format("%.2f", mStop) + " MHz");
            mSpanText.setText(String.format("%.1f", ((double) mChannelData.getSpan()) /1000000) + " MHz");
        }

    }

    /**
     * Marks the selected channel's button in blue and shows its FA number above the center
     * frequency in MHz with two decimals.
     */
    public void enableButton() {
        // The button id comes from the channel's button index in the resource id array, so that
        // index must lie within the array.
        Button mButton = (Button)mDialog.findViewById(mParam.mTechResourceID[mChannelData.getButtonIndex()]);
        mButton.setTextColor(Color.BLUE);
        String faNumber = mChannelData.getFANumber();
        // An FA number over 12 characters is cut to its first 10 plus "..", so a 15-character
        // number shows as 12 characters.
        if(faNumber.length() > 12)
            faNumber = faNumber.substring(0, 10) + "..";
        // The center frequency is stored in thousandths of the displayed value, so 1842550 shows
        // as "1842.55".
        mButton.setText(faNumber + "\n" + String.format("%.2f", (double) mChannelData.getCenterFreq() / 1000));
    }

    /**
     * Puts the currently selected button back to its normal look, using the same color and
     * truncation rules as doMakeButton. Callers run it before doUpdateChannelData so that it works
     * on the button index held before the update.
     */
    public void disableButton() {

        int mButtonId = mParam.mTechResourceID[mChannelData.getButtonIndex()];
        Button mButton = (Button)mDialog.findViewById(mButtonId);

        // When the button has no parameter entry, its blue highlight and text stay unchanged.
        TechSettingParameter mTempParameter = mParam.mParameterTechHashMap.get(mParam.mTechResourceID[mChannelData.getButtonIndex()]);
        if(mTempParameter != null) {
            if (mTempParameter.mIsTech) {
                mButton.setTextColor(Color.YELLOW);
            } else {
                mButton.setTextColor(Color.WHITE);
            }

            // Each line of the label is cut on its own: "ABCDEFGHIJKLMN" (14 characters) becomes
            // "ABCDEFGHIJ.." while shorter lines stay whole.
            String[] strs = mTempParameter.mText.split("\\n");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < strs.length; i++) {
                if (strs[i].length() > 12)
                    strs[i] = strs[i].substring(0, 10) + "..";
                sb.append(strs[i]);
                if (i < strs.length - 1)
                    sb.append("\n");
            }
            mButton.setText(sb.toString());
        }
    }

    /**
     * Styles one channel button from its parameter: hidden ones become invisible but keep their
     * space, and shown ones get a text size and color by the tech flag plus a label with each line
     * cut to 12 characters.
     */
    public void doMakeButton(int id) {
        // An id with no parameter entry is left as the layout defines it.
        TechSettingParameter mTempParameter = mParam.mParameterTechHashMap.get(id);
        if(mTempParameter != null) {
            Button mTempButton = (Button)mDialog.findViewById(id);

            // INVISIBLE rather than GONE keeps the button's space, so the other buttons in the
            // grid do not move.
            if (!mTempParameter.mIsShow) {
                mTempButton.setVisibility(View.INVISIBLE);
                mTempButton.setClickable(false);
            } else {
                mTempButton.setVisibility(View.VISIBLE);
                // Tech buttons use their own text size resource and yellow text, and the others
                // use the normal size and white text.
                if (mTempParameter.mIsTech) {
                    mTempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.techSettingTechTextSize));
                } else {
                    mTempButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.techSettingNormalTextSize));
                }
                if (mTempParameter.mIsTech) {
                    mTempButton.setTextColor(Color.YELLOW);
                } else {
                    mTempButton.setTextColor(Color.WHITE);
                }

                String[] strs = mTempParameter.mText.split("\\n");
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < strs.length; i++) {
                    if (strs[i].length() > 12)
                        strs[i] = strs[i].substring(0, 10) + "..";
                    sb.append(strs[i]);
                    if (i < strs.length - 1)
                        sb.append("\n");
                }

                mTempButton.setText(sb.toString());
                // Only clickable buttons get this fragment as their listener, which sends their
                // clicks to onTechSettingClickHandler with type 1.
                if (mTempParameter.mIsClickable) {
                    mTempButton.setOnClickListener(this);
                } else {
                    mTempButton.setClickable(false);
                }
            }
        }
    }

    /**
     * Shows the spectrum analyzer sections, hides the VSWR, DTF, cable and distance sections, and
     * checks the RBW and VBW radios for the values in the parameter.
     */
    public void doUpdateSpectrumAnalyzerTechSettingDialog() {
        RadioGroup mRBWRadioGroup = (RadioGroup)mDialog.findViewById(R.id.tech_setting_rbw_group);
        RadioGroup mVBWRadioGroup = (RadioGroup)mDialog.findViewById(R.id.tech_setting_vbw_group);

        mDialog.findViewById(R.id.tech_setting_spectrum_analyzer_freq_layout).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.tech_setting_vswr_freq_layout).setVisibility(View.GONE);
        mDialog.findViewById(R.id.tech_setting_dtf_freq_layout).setVisibility(View.GONE);

        mDialog.findViewById(R.id.tech_setting_span).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.tech_setting_rbw).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.tech_setting_vbw).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.tech_setting_cable_type).setVisibility(View.GONE);
        mDialog.findViewById(R.id.tech_setting_distance).setVisibility(View.GONE);

        mDialog.findViewById(R.id.tech_setting_button_span_select).setOnClickListener(this);

        // The index map gives a 1-based position, so 1 is subtracted to get the radio group's
        // child index; the RBW value must be a key in that map.
        RadioButton mTempRBWType = (RadioButton)mRBWRadioGroup.getChildAt(SpectrumAnalyzerParameter.mRBWToIndexHash.get(mParam.mRBW)-1);
        mTempRBWType.setChecked(true);

        // The VBW value follows the same 1-based mapping as RBW.
        RadioButton mTempVBWType = (RadioButton)mVBWRadioGroup.getChildAt(SpectrumAnalyzerParameter.mVBWToIndexHash.get(mParam.mVBW)-1);
        mTempVBWType.setChecked(true);

        // Called last so that the sweep-time view and the text watchers are set up after the
        // sections are shown.
        doUpdateSpectrumAnalyzerText();
    }

    /**
     * Writes the center frequency, IBW, span and sweep time from mChannelData into the mode 0
     * fields; it runs again after each channel change and reinstalls the two text watchers.
     */
    public void doUpdateSpectrumAnalyzerText() {
        EditText mCenterFreqText = (EditText)mDialog.findViewById(R.id.tech_setting_spectrum_analyzer_center_frequency_text);
        EditText mIntegrationBWText = (EditText)mDialog.findViewById(R.id.tech_setting_integration_spectrum_analyzer_bandwidth_text);
        TextView mSpanText = (TextView)mDialog.findViewById(R.id.tech_setting_span_text);
        // Caching the sweep-time view here lets the sweep-time dialog callback update it later.
        mTextSweepTime = (TextView)mDialog.findViewById(R.id.tech_setting_sweep_time);

        // Locale.US keeps the decimal point a dot, which both the two-decimal watcher and
        // Float.parseFloat on Apply depend on.
        mCenterFreqText.setText(String.format(Locale.US, "%.2f",(double) mChannelData.getCenterFreq()/1000));
        setCenterFreqRangeListener(mCenterFreqText);

        // IBW is stored in units one million times smaller than the MHz shown, so 5000000 displays
        // as "5.00".
        mIntegrationBWText.setText(String.format(Locale.US, "%.2f", (double) mChannelData.getIntegrationBandwidth() / 1000000));
        setIBWRangeListener(mIntegrationBWText);

        mSpanText.setText(String.format("%.1f", ((double) mChannelData.getSpan()) / 1000000) + " MHz");

        // The measurement cycle is shown divided by 1000 with two decimals, for example 1500 shows
        // "1.50".
        mTextSweepTime.setText(String.format("%.2f", ((double) mParam.mMeasurementCycle) / 1000));
        mTextSweepTime.setOnClickListener(this);
    }

    /**
     * Shows the VSWR frequency and cable-type sections, hides the others, fills the text fields,
     * and builds the cable-type button array.
     */
    public void doUpdateVSWRTechSettingDialog() {
        RadioGroup group = (RadioGroup)mDialog.findViewById(R.id.tech_setting_cable_type_group);

        mDialog.findViewById(R.id.tech_setting_vswr_freq_layout).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.tech_setting_spectrum_analyzer_freq_layout).setVisibility(View.GONE);
        mDialog.findViewById(R.id.tech_setting_dtf_freq_layout).setVisibility(View.GONE);

        mDialog.findViewById(R.id.tech_setting_span).setVisibility(View.GONE);
        mDialog.findViewById(R.id.tech_setting_rbw).setVisibility(View.GONE);
        mDialog.findViewById(R.id.tech_setting_vbw).setVisibility(View.GONE);
        mDialog.findViewById(R.id.tech_setting_cable_type).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.tech_setting_distance).setVisibility(View.GONE);

        mDialog.findViewById(R.id.tech_setting_button_vswr_span_select).setOnClickListener(this);

        doUpdateVSWRText();

        // The order of this array matches the cable codes 1 to 9 from getCheckTheCableType, so
        // position i holds code i + 1 and the last one is "none".
        RadioButton[] tmp = { (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_hfc_12d)
                , (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_hfc_22d)
                , (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_hfc_33d)
                , (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_hfc_42d)
                , (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_hfsc_12d)
                , (RadioButton)mDialog.findViewById(R.id.setting_cable_type_hfasc_10d)
                , (RadioButton)mDialog.findViewById(R.id.setting_cable_type_hfasc_12d)
                , (RadioButton)mDialog.findViewById(R.id.setting_cabel_type_hfb_8d)
                , (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_none) };
        // Stored in the field so the checked-change listener and the cable getter and setter all
        // use the same buttons.
        mCableTypeBtns = tmp;

        for(RadioButton radioButton:mCableTypeBtns)
            radioButton.setOnCheckedChangeListener(mCableCheckedListener);

        // The parameter's cable code is 1-based, so code 3 selects array position 2; a code
        // outside 1 to 9 selects the last "none" button.
        setCheckTheCableType(mParam.mCable-1);
    }

    /**
     * Refreshes the VSWR center frequency, span, start and stop fields from mChannelData and
     * reinstalls the center frequency watcher; it runs after channel and span changes.
     */
    public void doUpdateVSWRText() {
        EditText mCenterFreqText = (EditText)mDialog.findViewById(R.id.tech_setting_vswr_center_frequency_text);
        TextView mSpanText = (TextView)mDialog.findViewById(R.id.tech_setting_vswr_span_text);
        TextView mStartFreqText = (TextView)mDialog.findViewById(R.id.tech_setting_vswr_start_frequency_text);
        TextView mStopFreqText = (TextView)mDialog.findViewById(R.id.tech_setting_vswr_stop_frequency_text);

        mSpanText.setText(String.format("%.1f", ((double)mChannelData.getSpan())/1000000) + " MHz");

        // Same start and stop arithmetic as doUpdateSpan, done here so that a channel change also
        // moves the start and stop values.
        double mStart = (mChannelData.getCenterFreq() - mChannelData.getSpan()/2/1000.0)/1000.0;
        double mStop = (mChannelData.getCenterFreq() + mChannelData.getSpan()/2/1000.0)/1000.0;

        mCenterFreqText.setText(String.format(Locale.US, "%.2f", ((double)mChannelData.getCenterFreq())/1000));
        setCenterFreqRangeListener(mCenterFreqText);

        mStartFreqText.setText(String.format("%.2f", mStart) + " MHz");
        mStopFreqText.setText(String.format("%.2f", mStop) + " MHz");
    }

    /**
     * Shows the DTF frequency, cable-type and distance sections, fills the center frequency field,
     * builds the same nine cable buttons as VSWR mode, and checks the radio for the parameter's
     * distance.
     */
    public void doUpdateDTFTechSettingDialog() {
        RadioGroup mDistanceRadioGroup = (RadioGroup)mDialog.findViewById(R.id.tech_setting_distance_group);

        mDialog.findViewById(R.id.tech_setting_dtf_freq_layout).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.tech_setting_spectrum_analyzer_freq_layout).setVisibility(View.GONE);
        mDialog.findViewById(R.id.tech_setting_vswr_freq_layout).setVisibility(View.GONE);

        mDialog.findViewById(R.id.tech_setting_span).setVisibility(View.GONE);
        mDialog.findViewById(R.id.tech_setting_rbw).setVisibility(View.GONE);
        mDialog.findViewById(R.id.tech_setting_vbw).setVisibility(View.GONE);
        mDialog.findViewById(R.id.tech_setting_cable_type).setVisibility(View.VISIBLE);
        mDialog.findViewById(R.id.tech_setting_distance).setVisibility(View.VISIBLE);

        doUpdateDTFText();

        RadioButton[] tmp = { (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_hfc_12d)
                , (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_hfc_22d)
                , (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_hfc_33d)
                , (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_hfc_42d)
                , (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_hfsc_12d)
                , (RadioButton)mDialog.findViewById(R.id.setting_cable_type_hfasc_10d)
                , (RadioButton)mDialog.findViewById(R.id.setting_cable_type_hfasc_12d)
                , (RadioButton)mDialog.findViewById(R.id.setting_cabel_type_hfb_8d)
                , (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_none) };
        mCableTypeBtns = tmp;

        for(RadioButton radioButton:mCableTypeBtns)
            radioButton.setOnCheckedChangeListener(mCableCheckedListener);

        setCheckTheCableType(mParam.mCable-1);

        // Unlike the RBW and VBW maps, the distance index map is used as the child index directly,
        // with no subtraction; the distance must be a key in the map.
        RadioButton mTempDistance = (RadioButton)mDistanceRadioGroup.getChildAt(TechSettingParameter.mDistanceToIndex.get(mParam.mDistance));
        mTempDistance.setChecked(true);
    }

    private void setCenterFreqRangeListener(EditText centerFreq) {
        final EditText mCenterFreq = centerFreq;
        // This watcher lets the center frequency have at most two decimal places.
        // beforeTextChanged saves the previous text, and onTextChanged puts it back when the
        // fraction grows past two digits. For example, typing "5" after "1842.55" gives
        // "1842.555", which reverts to "1842.55". The setText call fires the watcher again, but
        // the restored text passes the check, so it does not recurse. The watcher added last time
        // is removed first, so each refresh leaves one watcher on the field.
        if (mCenterFreqWatcher != null) {
            mCenterFreq.removeTextChangedListener(mCenterFreqWatcher);
        }
        // strCur belongs to each watcher instance, so the center frequency and IBW fields keep
        // separate previous texts.
        mCenterFreq.addTextChangedListener(mCenterFreqWatcher = new TextWatcher() {
            String strCur;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() ==0)
                    return;

                // Only text with exactly one dot is checked: "1842" splits into one part and is
                // always accepted.
                String[] splits = s.toString().split("\\.");

                if (splits.length == 2 && splits[1] != null &&  splits[1].length() > 2) {
                    mCenterFreq.setText(strCur);
                    mCenterFreq.setSelection(mCenterFreq.length());
                    return;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Applies the same two-decimal limit as the center frequency watcher to the IBW field, for
     * example "5.123" reverts to "5.12", and keeps its own field so the two watchers are removed
     * separately.
     */
    private void setIBWRangeListener(EditText centerFreq) {
        final EditText mCenterFreq = centerFreq;
        // Removing the old watcher first leaves one IBW watcher on the field no matter how many
        // times the text is refreshed.
        if (mIBWWatcher != null) {
            mCenterFreq.removeTextChangedListener(mIBWWatcher);
        }
        mCenterFreq.addTextChangedListener(mIBWWatcher = new TextWatcher() {
            String strCur;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() ==0)
                    return;

                String[] splits = s.toString().split("\\.");

                if (splits.length == 2 && splits[1] != null &&  splits[1].length() > 2) {
                    mCenterFreq.setText(strCur);
                    mCenterFreq.setSelection(mCenterFreq.length());
                    return;
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Keeps at most one of the nine cable buttons checked by hand, since they are found by id one
     * at a time rather than through their radio group.
     */
    CompoundButton.OnCheckedChangeListener mCableCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking the other buttons calls this listener again with isChecked false, which
            // does nothing, so it does not loop.
            if(isChecked) {
                for(RadioButton radioButton:mCableTypeBtns)
                    radioButton.setChecked(radioButton.getId() == buttonView.getId());
            }
        }
    };

    /**
     * Clears all cable buttons and then checks the one at the given 0-based index, falling back to
     * the last "none" button for an index below 0 or past the end; it does nothing in mode 0,
     * where there is no array.
     */
    private void setCheckTheCableType(int cableTypeIdx) {
        if(mCableTypeBtns == null)
            return;
        for(RadioButton radioButton:mCableTypeBtns)
            radioButton.setChecked(false);

        RadioButton mTempCableType;
        // For example, a parameter cable code of 0 gives index -1, which selects "none".
        if(cableTypeIdx < 0 || cableTypeIdx >= mCableTypeBtns.length)
            mTempCableType = mCableTypeBtns[mCableTypeBtns.length-1];
        else
            mTempCableType = mCableTypeBtns[cableTypeIdx];
        mTempCableType.setChecked(true);
    }

    /**
     * Turns the checked cable button back into its 1-based code; the result is 9 ("none") when the
     * array is missing or no button is checked.
     */
    private short getCheckTheCableType() {
        short cableType = 9;
        if(mCableTypeBtns == null)
            return cableType;
        int checkedId = R.id.tech_setting_cable_type_none;
        // If more than one button were checked, the last one in array order would win.
        for(RadioButton radioButton:mCableTypeBtns)
            if(radioButton.isChecked()) {
                checkedId = radioButton.getId();
            }

        // Codes 1 to 8 follow the array order, so this mapping has to stay in step with the order
        // in which the array is built.
        if(checkedId == R.id.tech_setting_cable_type_hfc_12d) {
            cableType = 1;
        } else if(checkedId == R.id.tech_setting_cable_type_hfc_22d) {
            cableType = 2;
        } else if(checkedId == R.id.tech_setting_cable_type_hfc_33d) {
            cableType = 3;
        } else if(checkedId == R.id.tech_setting_cable_type_hfc_42d) {
            cableType = 4;
        } else if(checkedId == R.id.tech_setting_cable_type_hfsc_12d) {
            cableType = 5;
        } else if(checkedId == R.id.setting_cable_type_hfasc_10d) {
            cableType = 6;
        } else if(checkedId == R.id.setting_cable_type_hfasc_12d) {
            cableType = 7;
        } else if(checkedId == R.id.setting_cabel_type_hfb_8d) {
            cableType = 8;
        } else if(checkedId == R.id.tech_setting_cable_type_none) {
            cableType = 9;
        }

        return cableType;
    }

    /**
     * DTF mode has only the center frequency field to refresh; the watcher is reinstalled each
     * time, as it is in the other modes.
     */
    public void doUpdateDTFText() {
        EditText mCenterFreqText = (EditText)mDialog.findViewById(R.id.tech_setting_dtf_center_frequency_text);
        mCenterFreqText.setText(String.format(Locale.US, "%.2f",(double)mChannelData.getCenterFreq()/1000));
        setCenterFreqRangeListener(mCenterFreqText);
    }

    // type 1: tech setting dialog, type 3: span selector
    public void onTechSettingClickHandler(int type, int itemId) {

        // Type 1 covers every click on this dialog's own views, and type 3 applies a span chosen
        // by id from the span map.
        if(type == 1) {

            // Apply checks and sends the values and then closes, while Cancel closes without
            // sending anything; a failed check returns early, so the dialog stays open with a
            // toast.
            if(itemId == R.id.tech_setting_button_applay || itemId == R.id.tech_setting_button_cancel) {

                if(itemId == R.id.tech_setting_button_applay) {
                    // Values not set in a branch are sent as 0: for example, the distance in VSWR
                    // mode, or RBW when no RBW radio is checked.
                    int mRBW = 0, mVBW = 0;
                    short mCable, mDistance = 0;
                    String centerFreq;
                    String ibw;

                    // Each mode reads its own center frequency field, since the three modes use
                    // separate layouts.
                    switch (mTab) {
                        case 0:
                            centerFreq = ((EditText) mDialog.findViewById(R.id.tech_setting_spectrum_analyzer_center_frequency_text)).getText().toString();
                            // Mode 0 accepts 70 to 6000 MHz with both ends included; IBW is
                            // checked next, and neither value is stored unless both pass.
                            if (!isCenterFreqValid(centerFreq, 70, 6000))
                                return;
                            ibw = ((EditText) mDialog.findViewById(R.id.tech_setting_integration_spectrum_analyzer_bandwidth_text)).getText().toString();
                            if (!isIBWValid(ibw))
                                return;

                            // Typed MHz is scaled by 1000 and rounded, so "1842.55" becomes
                            // 1842550, the unit the display code divides by 1000.
                            mChannelData.setCenterFreq(Math.round(Float.parseFloat(centerFreq) * 1000));
                            // IBW in MHz is scaled by one million, so "5.00" becomes 5000000.
                            mChannelData.setIntegrationBandwidth(Math.round(Float.parseFloat(ibw) * 1000 * 1000));

                            RadioGroup mRBWRadioGroup = (RadioGroup) mDialog.findViewById(R.id.tech_setting_rbw_group);
                            RadioGroup mVBWRadioGroup = (RadioGroup) mDialog.findViewById(R.id.tech_setting_vbw_group);

                            // Maps the checked RBW radio to Hz: the radio ids for 30, 50, 100 and
                            // 300 give 30000 to 300000.
                            int mCheckedRBW = mRBWRadioGroup.getCheckedRadioButtonId();
                            if (mCheckedRBW == R.id.tech_setting_rbw_type_30)
                                mRBW = 30000;
                            else if (mCheckedRBW == R.id.tech_setting_rbw_type_50)
                                mRBW = 50000;
                            else if (mCheckedRBW == R.id.tech_setting_rbw_type_100)
                                mRBW = 100000;
                            else if (mCheckedRBW == R.id.tech_setting_rbw_type_300)
                                mRBW = 300000;

                            // The VBW radios map the same way, with an extra 3 option giving 3000.
                            int mCheckedVBW = mVBWRadioGroup.getCheckedRadioButtonId();
                            if (mCheckedVBW == R.id.tech_setting_vbw_type_3)
                                mVBW = 3000;
                            else if (mCheckedVBW == R.id.tech_setting_vbw_type_30)
                                mVBW = 30000;
                            else if (mCheckedVBW == R.id.tech_setting_vbw_type_50)
                                mVBW = 50000;
                            else if (mCheckedVBW == R.id.tech_setting_vbw_type_100)
                                mVBW = 100000;
                            else if (mCheckedVBW == R.id.tech_setting_vbw_type_300)
                                mVBW = 300000;

                            // The host gets the channel, the mode and RBW/VBW, then the
                            // measurement cycle, which the sweep-time dialog may have changed.
                            if (mActListener != null) {
                                mActListener.updateSettingByTechSetting(mChannelData, mParam.mFunction, mRBW, mVBW);
                                mActListener.updateSweepTime(mParam.mMeasurementCycle);
                            }
                            break;

                        case 1:
                            // The VSWR range comes from the TechSettingParameter limits divided by
                            // 1000, so those limits are in the same unit as the stored center
                            // frequency.
                            centerFreq = ((EditText) mDialog.findViewById(R.id.tech_setting_vswr_center_frequency_text)).getText().toString();
                            if (!isCenterFreqValid(centerFreq, TechSettingParameter.TECH_SETTING_VSWR_MIN_FREQ/1000, TechSettingParameter.TECH_SETTING_VSWR_MAX_FREQ/1000))
                                return;
                            mChannelData.setCenterFreq(Math.round(Float.parseFloat(centerFreq) * 1000));

                            // The cable code is read before the host is told, and it reaches the
                            // host in the RBW slot of the callback.
                            mCable = getCheckTheCableType();
                            // In preset mode with a saved config, the span range is sent again
                            // after the center frequency edit, before the main update.
                            if (RFMasterConstant.FEATURE_PRESET_MODE_SUPPORT && mParam.mIsConfigExist) {
                                if (mActListener != null) {
                                    mActListener.setSpanRange(mChannelData);
                                }
                            }

                            if (mActListener != null) {
                                mActListener.updateSettingByTechSetting(mChannelData, mParam.mFunction, mCable, mDistance);
                            }
                            break;

                        case 2:
                            centerFreq = ((EditText) mDialog.findViewById(R.id.tech_setting_dtf_center_frequency_text)).getText().toString();
                            // DTF uses the same center frequency limits as VSWR.
                            if (!isCenterFreqValid(centerFreq, TechSettingParameter.TECH_SETTING_VSWR_MIN_FREQ/1000, TechSettingParameter.TECH_SETTING_VSWR_MAX_FREQ/1000))
                                return;

                            mChannelData.setCenterFreq(Math.round(Float.parseFloat(centerFreq)*1000));

                            RadioGroup group = (RadioGroup) mDialog.findViewById(R.id.tech_setting_cable_type_group);
                            RadioGroup mDistanceRadioGroup = (RadioGroup) mDialog.findViewById(R.id.tech_setting_distance_group);

                            //Cable Type
                            mCable = getCheckTheCableType();

                            //Distance
                            int mCheckedDistance = mDistanceRadioGroup.getCheckedRadioButtonId();
                            // Maps the checked distance radio to its number, from 5 to 500; with
                            // none checked the distance stays 0.
                            if (mCheckedDistance == R.id.tech_setting_distance_5)
                                mDistance = 5;
                            else if (mCheckedDistance == R.id.tech_setting_distance_15)
                                mDistance = 15;
                            else if (mCheckedDistance == R.id.tech_setting_distance_30)
                                mDistance = 30;
                            else if (mCheckedDistance == R.id.tech_setting_distance_60)
                                mDistance = 60;
                            else if (mCheckedDistance == R.id.tech_setting_distance_100)
                                mDistance = 100;
                            else if (mCheckedDistance == R.id.tech_setting_distance_150)
                                mDistance = 150;
                            else if (mCheckedDistance == R.id.tech_setting_distance_200)
                                mDistance = 200;
                            else if (mCheckedDistance == R.id.tech_setting_distance_500)
                                mDistance = 500;

                            // DTF always sends a span of 5000000, which the display code shows as
                            // 5.0 MHz, and ignores any span chosen earlier.
                            mChannelData.setSpan(5000000);

                            if (mActListener != null) {
                                mActListener.updateSettingByTechSetting(mChannelData, mParam.mFunction, mCable, mDistance);
                            }
                            break;

                        default:
                            break;
                    }
                }

                // Reached after Cancel or after a successful Apply.
                getDialog().dismiss();

            } else {
                // Null for the span and sweep-time views, which have no parameter entry; it is
                // only used in the last branch, for channel buttons.
                TechSettingParameter mTempParameter = mParam.mParameterTechHashMap.get(itemId);

                // Opens the span selector for the active mode, and the chosen id is turned into a
                // span through the span map.
                if(itemId == R.id.tech_setting_button_span_select || itemId == R.id.tech_setting_button_vswr_span_select) {
                    SpanSelectDialogFragment.SpanSelectActionListener spanListener = new SpanSelectDialogFragment.SpanSelectActionListener() {
                        @Override public void closeDlg() {}
                        @Override
                        public void select(int id) {
                            // The selected id must be a key in the span map.
                            int mTempSpan =  mParam.mParameterSpanSelectHashMap.get(id);
                            doUpdateSpan(mTempSpan);

                            // VSWR mode also redraws its center, start and stop fields from the
                            // new span.
                            if(mTab == 1) {
                                doUpdateVSWRText();
                            }
                        }
                    };
                    // The span selector is told the active mode so it can show that mode's spans.
                    DialogParameter spanParam =  new SpanSelectDialogFragment.SpanSelectParam();
                    ((SpanSelectDialogFragment.SpanSelectParam) spanParam).mFunction = mParam.mFunction;
                    DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_SPAN_SELECTOR, spanParam, spanListener);
                } else if(itemId == R.id.tech_setting_sweep_time) {
                    // The interval dialog's result updates both the shown sweep time and the
                    // parameter, and it reaches the host only on a mode 0 Apply.
                    IntervalInputDialogFragment.IntervalInputActionListener actListener = new IntervalInputDialogFragment.IntervalInputActionListener() {
                        @Override
                        public void closeDlg() {
                        }

                        @Override
                        public void apply(int param) {
                            // The result is divided by 1000 and shown with one decimal, for
                            // example 1500 becomes "1.5".
                            mTextSweepTime.setText(String.format("%.1f", ((double) param/1000)));
                            // Stored as a short, so the result has to fit in 16 bits to keep its
                            // value.
                            mParam.mMeasurementCycle = (short)param;
                        }
                    };

                    IntervalInputDialogFragment.IntervalInputParam param = new IntervalInputDialogFragment.IntervalInputParam();
                    param.mMeasurementCycle = mParam.mMeasurementCycle;
                    DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_INTERVAL_INPUT, param, actListener);
                } else {
                    // A button with link types asks for DL or UL first and only changes the
                    // channel once the child dialog reports a choice.
                    if(mTempParameter.mHasLinkType) {
                        LinkTypeDialogFragment.LinkTypeActionListener listener = new LinkTypeDialogFragment.LinkTypeActionListener() {
                            @Override
                            public void closeDlg() {
                            }

                            @Override
                            public void select(int parentID, LinkTypeDialogFragment.LinkType linkType) {

                                // The old button is put back to its normal look first, because
                                // doUpdateChannelData replaces the channel that holds the selected
                                // button index.
                                disableButton();

                                TechSettingParameter mTempParameter = mParam.mParameterTechHashMap.get(parentID);

                                // DL uses the button's parameter with flag true and UL with flag
                                // false; any other link type changes nothing before the fields are
                                // refreshed.
                                if (linkType == LinkTypeDialogFragment.LinkType.LINK_TYPE_DL) {
                                    doUpdateChannelData(mTempParameter, true);
                                    enableButton();
                                } else if (linkType == LinkTypeDialogFragment.LinkType.LINK_TYPE_UL) {
                                    doUpdateChannelData(mTempParameter, false);
                                    enableButton();
                                }

                                // Redraws the fields of the active mode from the new channel data.
                                switch (mTab) {
                                    case 0:
                                        doUpdateSpectrumAnalyzerText();
                                        break;
                                    case 1:
                                        doUpdateVSWRText();
                                        break;
                                    case 2:
                                        doUpdateDTFText();
                                        break;

                                    default:
                                        break;
                                }
                            }
                        };

                        DialogParameter param = new LinkTypeDialogFragment.LinkTypeParam();
                        ((LinkTypeDialogFragment.LinkTypeParam) param).mParentID = itemId;
                        DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_LINK_TYPE, param, listener);
                    } else {
                        // Puts back the previous button before the channel changes, as the
                        // link-type branch does.
                        if(itemId != R.id.tech_setting_button_span_select) {
                            disableButton();
                        }

                        // A button without link types always uses the flag value true, the same as
                        // a DL pick.
                        doUpdateChannelData(mTempParameter, true);
                        enableButton();

                        switch (mTab) {
                            case 0:
                                doUpdateSpectrumAnalyzerText();
                                break;
                            case 1:
                                doUpdateVSWRText();
                                break;
                            case 2:
                                doUpdateDTFText();
                                break;

                            default:
                                break;
                        }
                    }
                }
            }
        } else if(type == 3) {
            // The item id must be a key in the span map; the span text is redrawn through
            // doUpdateSpan.
            int mTempSpan =  mParam.mParameterSpanSelectHashMap.get(itemId);
            doUpdateSpan(mTempSpan);
        }
    }

    /**
     * Formats a bound in MHz for the range message: values of 1000 or more are shown in GHz with
     * one decimal, so 6000 gives "6.0 GHz" and 70 gives "70MHz".
     */
    private String getFrequencyUnit(int value) {
        String valueUnit;
        if(value/1000>0)
            valueUnit = String.format("%.1f GHz", (float)value/1000);
        else
            valueUnit = value+"MHz";
        return valueUnit;
    }

    /**
     * Returns true only for text that parses as a float within low to high, both ends included;
     * for an empty, unparsable or out-of-range value it shows the range toast and returns false.
     */
    private boolean isCenterFreqValid(String centerFreq, int low, int high) {
        String validCheck = String.format("Center Frequency is Invalid.\nInput value range is %s ~ %s", getFrequencyUnit(low), getFrequencyUnit(high));
        // A null or empty text fails without parsing, with the same message as an unparsable one.
        if(centerFreq != null && centerFreq.length() >0) {
            Float fValue;
            try {
                fValue = Float.parseFloat(centerFreq);
            } catch (NumberFormatException e) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }
            // The comparison uses the typed MHz value, before it is scaled by 1000.
            if(fValue > high || fValue < low) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Accepts an IBW from 0.01 to 30 MHz, or up to 100 MHz in preset mode with a saved config; it
     * shows a toast and returns false otherwise.
     */
    private boolean isIBWValid(String ibw) {
        float minValue = 0.01F;
        float maxValue = 30.0F;

        // The raised limit depends on the same preset condition that shows the preset buttons row.
        if(RFMasterConstant.FEATURE_PRESET_MODE_SUPPORT && mParam.mIsConfigExist)
            maxValue = 100.0F;

        if(ibw != null && ibw.length() >0) {
            Float fValue;
            try {
                fValue = Float.parseFloat(ibw);
            } catch (NumberFormatException e) {
                showToast("IBW is Invalid.\nInput value range is " + minValue + " ~ " + maxValue + " MHz.", Toast.LENGTH_SHORT);
                return false;
            }
            if(fValue > maxValue || fValue < minValue) {
                showToast("IBW is Invalid.\nInput value range is " + minValue + " ~ " + maxValue + " MHz.", Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            showToast("IBW is Empty.\nInput value range is " + minValue + " ~ " + maxValue + " MHz.", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Toasts go to the host activity, so this needs the fragment to be attached.
     */
    private void showToast(String msg, int duration) {
        Toast.makeText(getActivity(), msg, duration).show();
    }

    /**
     * Carries everything the dialog needs across the argument bundle: mode, preset flag, channel
     * data, RBW/VBW, channel button ids and their parameters, the span map, measurement cycle,
     * cable code and distance.
     */
    public static class TechSettingParam extends DialogParameter implements Parcelable {

        public int mFunction;
        public boolean mIsConfigExist;
        public TechSettingChannelData mChannelData;
        public int mRBW, mVBW;
        public int[] mTechResourceID;
        public HashMap<Integer, TechSettingParameter> mParameterTechHashMap;
        public HashMap<Integer, Integer> mParameterSpanSelectHashMap;
        /**
         * The three shorts are written as ints and cast back when read.
         */
        public short mMeasurementCycle, mCable, mDistance;

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order here must match the read order in CREATOR field by field, or every later
         * value would be read into the wrong field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The boolean is written as one byte, 1 or 0, and read back as true only for 1.
            dest.writeByte((byte) (mIsConfigExist ? 0x01 : 0x00 ));
            dest.writeInt(mFunction);
            dest.writeIntArray(mTechResourceID);
            dest.writeParcelable(mChannelData, 0);
            dest.writeInt(mRBW);
            dest.writeInt(mVBW);
            dest.writeMap(mParameterTechHashMap);
            dest.writeMap(mParameterSpanSelectHashMap);
            // Widening to int and casting back to short keeps each value as it was.
            dest.writeInt(mMeasurementCycle);
            dest.writeInt(mCable);
            dest.writeInt(mDistance);
        }

        /**
         * Rebuilds the parameter in the same order that writeToParcel wrote it.
         */
        public static final Parcelable.Creator<TechSettingParam> CREATOR = new Parcelable.Creator<TechSettingParam>() {
            @Override
            public TechSettingDialogFragment.TechSettingParam createFromParcel(Parcel source) {
                TechSettingDialogFragment.TechSettingParam param = new TechSettingDialogFragment.TechSettingParam();
                // Reads the preset flag first because writeToParcel writes it first.
                param.mIsConfigExist = source.readByte() == 0x01;
                param.mFunction = source.readInt();
                param.mTechResourceID = source.createIntArray();
                param.mChannelData = source.readParcelable(TechSettingChannelData.class.getClassLoader());
                param.mRBW = source.readInt();
                param.mVBW = source.readInt();
                // readMap fills an existing map, so each map is created before it is read, using
                // the class loader of its value type.
                param.mParameterTechHashMap = new HashMap<Integer, TechSettingParameter>();
                source.readMap(param.mParameterTechHashMap, TechSettingParameter.class.getClassLoader());
                param.mParameterSpanSelectHashMap = new HashMap<Integer, Integer>();
                source.readMap(param.mParameterSpanSelectHashMap, Integer.class.getClassLoader());
                // Casting the read int back to short reverses the widening done in writeToParcel.
                param.mMeasurementCycle = (short)source.readInt();
                param.mCable = (short)source.readInt();
                param.mDistance = (short)source.readInt();
                return param;
            }

            @Override
            public TechSettingDialogFragment.TechSettingParam[] newArray(int size) {
                return new TechSettingDialogFragment.TechSettingParam[size];
            }
        };

    }
}
