/*
 * Binds a layout of downlink configuration controls to an LTEModeSetupParameter and keeps the two
 * in step. The constructor looks up every view, wires switch, spinner, click and text listeners,
 * and copies the parameter's fields into the widgets through loadData. Apply reads the widgets
 * back, checks the center frequency when it is typed in, writes everything into the same parameter
 * object with setValues and then hands that object to the listener. Cancel reloads the widgets
 * from the parameter. The gain-mode and auto-power-boost switches are shown inverted relative to
 * their stored values, and text watchers limit what may be typed into the power boost and cable
 * loss fields.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LTEModeSetupDownlinkConfFDD implements View.OnClickListener{
    public static final String TAG = "DownlinkConf";
    private Activity mActivity;
    private LinearLayout mLayout;
    private EditText mFrequency;
    private Spinner mSpnFrequency;
    private Switch mGainMode;
    private LinearLayout mGainInputLayout;
    private Spinner mGain;
    private LinearLayout mAttenInputLayout;
    private Spinner mAtten;
    private Spinner mStandardProfile;
    private EditText mCableLoss;
    private Switch mIQInverse;
    private LinearLayout mFrameStructureLayout;
    private Spinner mFrameStructureUlDlIdx;
    private Spinner mFrameStructureSpecialSubframeIdx;
    private Spinner mVersion;
    private Spinner mDetectMethod;
    private Spinner mMIMOTransmissionMode;
    private Switch mMIMOTimeAlignment;
    private Spinner mMIMOMeasurePath;
    private Switch mAutoPowerBoost;
    private EditText mPowerBoostPSS;
    private EditText mPowerBoostSSS;
    private EditText mPowerBoostPBCH;
    private EditText mPowerBoostPCFICH;
    private EditText mPowerBoostPHICH;
    private EditText mPowerBoostPDCCH;

    private ViewGroup mPowerBoostSubinfoLayout;

    private Button mApply;
    private Button mCancel;
    /**
     * Shared model: loadData reads it into the widgets and applyDownlinkConf overwrites it in
     * place. It must be non-null before the constructor runs, because findViewByLayout already
     * reads it.
     */
    LTEModeSetupParameter mParam;
    /**
     * May be null; onClick checks it before calling apply.
     */
    IModeSetupActionListener mModeSetupActionListener;


    /**
     * Swaps in a new model and refreshes the widgets from it. The views must already have been
     * found, which the constructor does.
     */
    public void setParam(LTEModeSetupParameter param) {
        mParam = param;
        setFrameStructLayoutVisibility();
        loadData();
    }

    public interface IModeSetupActionListener {
        void apply(LTEModeSetupParameter param);
        void cancel();
    }

    /**
     * findViewByLayout both looks up the views and loads the data, so mParam and mLayout are
     * assigned before it is called. setupUI then makes taps anywhere in the layout hide the
     * keyboard.
     */
    public LTEModeSetupDownlinkConfFDD(Activity activity, LTEModeSetupParameter param, LinearLayout layout, IModeSetupActionListener listener) {
        mParam = param;
        mLayout = layout;
        mActivity = activity;
        mModeSetupActionListener = listener;
        findViewByLayout();
        setupUI(mLayout);
    }

    /**
     * Returns false so the touch is not consumed and the touched view still gets its normal click
     * and touch handling.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideSoftKeyboard(mActivity);
            return false;
        }
    };

    /**
     * Walks the whole view tree recursively and attaches the keyboard-hiding listener to every
     * view, containers included, except text fields. Leaving text fields out keeps a tap into a
     * field from closing the keyboard it needs.
     */
    public void setupUI(View view) {
        if(!(view instanceof EditText)) {//EditText는 제외
            view.setOnTouchListener(mOnTouchListener);
        }
        //If a layout container, iterate over children and seed recursion.
        if(view instanceof ViewGroup) {
            for (int i=0; i<((ViewGroup)view).getChildCount();i++) {
                View innerView = ((ViewGroup)view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Does nothing when no view in the activity has focus, since the window token comes from the
     * focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusView = activity.getCurrentFocus();
        if(focusView == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(),0);
    }

    /**
     * Only version 4 shows the frame structure section. Unlike the check in findViewByLayout,
     * which can only make it visible, this also hides it for other versions.
     */
    public void setFrameStructLayoutVisibility(){
        if(RFMasterConstant.RFMASTER_VERSION == 4) {
            mFrameStructureLayout.setVisibility(View.VISIBLE);
        } else {
            mFrameStructureLayout.setVisibility(View.GONE);
        }
    }

    private void findViewByLayout() {
        mFrequency = (EditText)mLayout.findViewById(R.id.center_frequency);
        mSpnFrequency = (Spinner)mLayout.findViewById(R.id.spn_frequency);

        // With a dynamic center frequency the value is typed into a text field pre-filled with two
        // decimals. Otherwise it is picked from the spinner, which setFrequencyAdapter fills.
        if(RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ) {
            mFrequency.setVisibility(View.VISIBLE);
            mSpnFrequency.setVisibility(View.GONE);
            // String.format without a locale uses the default one and may write a decimal comma,
            // which is why the frequency parsers replace ',' with '.'.
            mFrequency.setText(String.format("%.2f",mParam.mFrequency));
        } else {
            mFrequency.setVisibility(View.GONE);
            mSpnFrequency.setVisibility(View.VISIBLE);
        }

        mGainMode = (Switch)mLayout.findViewById(R.id.switch_gain_mode);
        mGainInputLayout = (LinearLayout)mLayout.findViewById(R.id.gain_input_layout);
        mAttenInputLayout = (LinearLayout)mLayout.findViewById(R.id.atten_input_layout);

        if(!RFMasterConstant.FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN){
            mAttenInputLayout.setVisibility(View.GONE);
        }

        // Checking the gain-mode switch enables every control inside both the gain and the
        // attenuation sections, and unchecking it disables them.
        mGainMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableDisableViewGroup(mGainInputLayout, isChecked);
                enableDisableViewGroup(mAttenInputLayout, isChecked);
            }
        });
        mGain = (Spinner)mLayout.findViewById(R.id.spn_gain);
        mAtten = (Spinner)mLayout.findViewById(R.id.spn_atten);
        ArrayAdapter<CharSequence> adapter;
        // The gain list comes from a different array resource depending on whether gain and
        // attenuation are handled separately.
        if(RFMasterConstant.FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN){
            adapter = ArrayAdapter.createFromResource(mActivity, R.array.downlink_conf_gain_new,
                android.R.layout.simple_spinner_item);
        } else {
            adapter = ArrayAdapter.createFromResource(mActivity, R.array.downlink_conf_gain,
                android.R.layout.simple_spinner_item);
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mGain.setAdapter(adapter);

        mStandardProfile = (Spinner)mLayout.findViewById(R.id.spn_standard_profile);
        mCableLoss = (EditText)mLayout.findViewById(R.id.edit_cable_loss);
        mIQInverse = (Switch)mLayout.findViewById(R.id.switch_iq_inverse_value);
        mFrameStructureLayout = (LinearLayout)mLayout.findViewById(R.id.frame_structure_linear_layout);
        mFrameStructureUlDlIdx = (Spinner)mLayout.findViewById(R.id.spn_frame_ul_dl_index);
        mFrameStructureSpecialSubframeIdx = (Spinner)mLayout.findViewById(R.id.spn_frame_special_subframe_index);
        if(RFMasterConstant.RFMASTER_VERSION == 4) {
            mFrameStructureLayout.setVisibility(View.VISIBLE);
        }
        mVersion = (Spinner)mLayout.findViewById(R.id.spn_version);
        // Shown for display only; its position is still read and stored on apply.
        mVersion.setEnabled(false);

        mDetectMethod = (Spinner)mLayout.findViewById(R.id.spn_detect_method);
        mDetectMethod.setEnabled(false);

        mMIMOTransmissionMode = (Spinner)mLayout.findViewById(R.id.spn_transmission_mode);
        // Position 0 turns the time-alignment switch off, and any other position turns it on. The
        // measurement path spinner stays disabled either way.
        mMIMOTransmissionMode.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0){
                    mMIMOTimeAlignment.setEnabled(true);
                    mMIMOMeasurePath.setEnabled(false);
                }else{
                    mMIMOTimeAlignment.setEnabled(false);
                    mMIMOMeasurePath.setEnabled(false);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mMIMOTimeAlignment = (Switch)mLayout.findViewById(R.id.switch_time_alignment);
        mMIMOMeasurePath = (Spinner)mLayout.findViewById(R.id.spn_measurement_path);
        mMIMOMeasurePath.setEnabled(false);
        mAutoPowerBoost = (Switch)mLayout.findViewById(R.id.switch_auto_power_booster);
        mPowerBoostSubinfoLayout = (LinearLayout)mLayout.findViewById(R.id.power_booster_subinfo_layout);
        mAutoPowerBoost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableDisableViewGroup(mPowerBoostSubinfoLayout, isChecked);
            }
        });
        mPowerBoostPSS = (EditText)mLayout.findViewById(R.id.edit_power_boost_pss);
        mPowerBoostSSS = (EditText)mLayout.findViewById(R.id.edit_power_boost_sss);
        mPowerBoostPBCH = (EditText)mLayout.findViewById(R.id.edit_power_boost_pbch);
        mPowerBoostPCFICH = (EditText)mLayout.findViewById(R.id.edit_power_boost_pcfich);
        mPowerBoostPHICH = (EditText)mLayout.findViewById(R.id.edit_power_boost_phich);
        mPowerBoostPDCCH = (EditText)mLayout.findViewById(R.id.edit_power_boost_pdcch);

        // Each field gets its own watcher instance, so each keeps its own copy of the previous
        // text.
        setThePowerBoostInputRangeListener(mPowerBoostPSS);
        setThePowerBoostInputRangeListener(mPowerBoostSSS);
        setThePowerBoostInputRangeListener(mPowerBoostPBCH);
        setThePowerBoostInputRangeListener(mPowerBoostPCFICH);
        setThePowerBoostInputRangeListener(mPowerBoostPHICH);
        setThePowerBoostInputRangeListener(mPowerBoostPDCCH);

        mApply = (Button)mLayout.findViewById(R.id.downlink_conf_applay);
        mCancel = (Button)mLayout.findViewById(R.id.downlink_conf_cancel);
        mApply.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        // The data is loaded before the cable loss watcher is attached, so the initial cable loss
        // text is not checked against its patterns. The power boost watchers are already attached
        // here, so the initial power boost values do pass through them.
        loadData();

        setTheInputRangeListener();
    }

    /**
     * Copies every parameter field into its widget. It runs at construction, from setParam and on
     * Cancel. Any typed but unapplied edits are lost.
     */
    private void loadData(){

        if(RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ) {
            mFrequency.setVisibility(View.VISIBLE);
            mSpnFrequency.setVisibility(View.GONE);
            mFrequency.setText(String.format("%.2f", mParam.mFrequency));
        } else {
            mFrequency.setVisibility(View.GONE);
            mSpnFrequency.setVisibility(View.VISIBLE);
        }

        // 스위치는 원본값의 반대로 표시한다.
        mGainMode.setChecked(!(getSwitchValue(mParam.mGainMode)));
        // The enabled state follows the switch after the inversion. For example, a stored gain
        // mode of 0 checks the switch and enables the gain and attenuation controls.
        enableDisableViewGroup(mGainInputLayout, mGainMode.isChecked());
        enableDisableViewGroup(mAttenInputLayout, mGainMode.isChecked());

        mStandardProfile.setSelection(mParam.mStandardProfile);
        // On Cancel this text goes through the cable loss watcher, which puts back the previous
        // text if the value fails its patterns.
        mCableLoss.setText(Double.toString(mParam.mCableLoss));
        mIQInverse.setChecked(getSwitchValue(mParam.mIQInverse));
        mFrameStructureUlDlIdx.setSelection(mParam.mFrameStructureULDLConfigIdx);
        mFrameStructureSpecialSubframeIdx.setSelection(mParam.mFrameStructureSpecialSubframeIdx);

        mVersion.setSelection(mParam.mVersion);
        mDetectMethod.setSelection(mParam.mDetecteMethod);
        mMIMOTransmissionMode.setSelection(mParam.mMIMOTransmissionMode);
        mMIMOTimeAlignment.setChecked(getSwitchValue(mParam.mMIMOTimeAlignment));
        mMIMOMeasurePath.setSelection(mParam.mMIMOMeausurePath);
        // Forced off again because setting the transmission mode above may change enabled states.
        mMIMOMeasurePath.setEnabled(false);
        // 스위치는 원본값의 반대로 표시한다.
        mAutoPowerBoost.setChecked(!(getSwitchValue(mParam.mAutoPowerBoost)));
        // Stored value 1 leaves the switch unchecked and disables the per-channel power boost
        // fields. Stored value 0 checks it and enables them.
        enableDisableViewGroup(mPowerBoostSubinfoLayout, !(getSwitchValue(mParam.mAutoPowerBoost)));

        // Locale.US keeps a dot as the decimal separator, which the power boost watcher's
        // Float.parseFloat needs.
        mPowerBoostPSS.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostPSS));
        mPowerBoostSSS.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostSSS));
        mPowerBoostPBCH.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostPBCH));
        mPowerBoostPCFICH.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostPCFICH));
        mPowerBoostPHICH.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostPHICH));
        mPowerBoostPDCCH.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostPDCCH));

        mFrameStructureUlDlIdx.setSelection(mParam.mFrameStructureULDLConfigIdx);
        mFrameStructureSpecialSubframeIdx.setSelection(mParam.mFrameStructureSpecialSubframeIdx);
    }

    /**
     * Limits one power boost field to values from -20 to 20 with at most two decimals. Any
     * rejected edit is undone by writing back the text captured before the change.
     */
    private void setThePowerBoostInputRangeListener(final EditText physicalChannel){
        physicalChannel.addTextChangedListener(new TextWatcher() {
            String strCur;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field and the partial entries ".", "-" and "-." are let through so that
                // negative and fractional numbers can be typed one character at a time.
                if(s.length() == 0){
                    return;
                }
                String inputValue = s.toString();
                if(inputValue.equals(".") || inputValue.equals("-") || inputValue.equals("-.")) return;
                float parseValue = Float.parseFloat(inputValue);
                // Out-of-range input (outside -20 to 20) restores the text captured in
                // beforeTextChanged, with the cursor at its end. That setText re-enters this
                // watcher with the earlier, accepted text and overwrites strCur, so a copy is
                // kept. For example, typing "25" after "2" puts "2" back.
                String strPrev = strCur;
                if(parseValue < -20 || parseValue > 20) {
                    physicalChannel.setText(strPrev);
                    physicalChannel.setSelection(strPrev.length());
                    return;
                }
                //점(.) 뒤의 자리수가 두 개를 넘는 경우를 필터링한다.
                String[] splits = inputValue.split("\\.");
                if(splits.length == 2){
                    if(splits[1] != null){
                        if(splits[1].length() > 2) {
                            physicalChannel.setText(strPrev);
                            physicalChannel.setSelection(strPrev.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Limits the cable loss field to 0 through 100, with at most two decimals, restoring the prior
     * text whenever an edit breaks the rule.
     */
    private void setTheInputRangeListener() {
        mCableLoss.addTextChangedListener(new TextWatcher() {
            String strCur;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) return;
                String inputValue = s.toString();

                //100.0 까지 입력가능하도록 하는 정규표현식.
                String patternStr = "(^[1]{1}[0]{2}[//.]{1}[0]?$)|(^[0-9]{1}[0-9]{1}[//.]{1}[0-9]{0,2}$)|(^[0-9]{1}[//.]{1}[0-9]{0,2}$)|(^[//.]{1}[0-9]{0,2}$)";
                //100까지 입력가능하도록 하는 정규표현식
                String patternNormal = "(^[1]{1}[0]{2}$)|(^[0-9]{1}[0-9]{1}$)|(^[0-9]?$)";
                Pattern dot = Pattern.compile("\\.");
                Matcher dotPattern = dot.matcher(inputValue);

                //점이 들어가 있으면 소수점 패턴을, 그렇지 않으면 정수 패턴을 적용한다.
                String correctPattern = dotPattern.find() ? patternStr : patternNormal;

                Pattern patternCmp = Pattern.compile(correctPattern);
                Matcher patternMatcher = patternCmp.matcher(inputValue);
                // Every alternative is anchored with ^ and $, so find() here acts as a
                // whole-string match. A rejected edit restores the previous text, with the cursor
                // at its end. setText re-enters this watcher and overwrites strCur, so a copy is
                // kept.
                if (!patternMatcher.find()) {
                    String strPrev = strCur;
                    mCableLoss.setText(strPrev);
                    mCableLoss.setSelection(strPrev.length());
                    return;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Apply only changes the model after validation passes. An out-of-range typed frequency shows
     * a toast and returns before mParam is touched or the listener is told. Cancel reloads the
     * widgets from mParam and does not call the listener's cancel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.downlink_conf_applay) {
            if(RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ) {
                // The 70 to 6000 bounds are inclusive and use the same units as the typed value.
                if (isCenterFreqValid(mFrequency.getText().toString(), 70, 6000)) {
                    applyDownlinkConf();
                } else {
                    return;
                }
            } else {
                applyDownlinkConf();
            }
            // The listener gets the same object that was just updated, not a copy.
            if(mModeSetupActionListener != null) mModeSetupActionListener.apply(mParam);
        } else if (id == R.id.downlink_conf_cancel) {
            loadData();
        }
    }

    /**
     * Reads every widget back into local values and stores them all with a single setValues call.
     * Empty or unparsable text fields fall back to the value already stored in mParam.
     */
    private void applyDownlinkConf(){
        String text_sel = null;
        if(RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ) {
            text_sel = mFrequency.getText().toString();
        } else {
            text_sel = (String) mSpnFrequency.getSelectedItem();
        }
        // The comma replacement accepts text formatted with a decimal comma, as String.format may
        // produce under the default locale.
        float frequency = Float.parseFloat(text_sel.toString().replace(',', '.'));
        text_sel = (String)mGain.getSelectedItem();

        // The switch is inverted back, matching loadData: a checked switch stores 0 and an
        // unchecked one stores 1.
        short gainMode = (short)getSwitchValueReverse(mGainMode);
        short gain = Short.parseShort(text_sel.toString());
        short atten = Short.parseShort(((String)mAtten.getSelectedItem()).toString());
        int standardProfile = mStandardProfile.getSelectedItemPosition();
        double cableloss = 0d;
        // An empty or unparsable field keeps the previously stored cable loss.
        if(mCableLoss.getText().toString().length() == 0){
            cableloss = mParam.mCableLoss;
        }else{
            try {
                cableloss = Double.parseDouble(mCableLoss.getText().toString());
            } catch (NumberFormatException e){
                e.printStackTrace();
                cableloss = mParam.mCableLoss;
            }
        }
        // Writes the accepted value back with one decimal, for example "12" becomes "12.0". This
        // text passes through the cable loss watcher, and "12.0" matches its pattern.
        mCableLoss.setText(String.format("%.1f", cableloss));

        int frameDlUlIdx = mFrameStructureUlDlIdx.getSelectedItemPosition();
        int frameSubframeIdx = mFrameStructureSpecialSubframeIdx.getSelectedItemPosition();
        int version = mVersion.getSelectedItemPosition();
        int detectMethod = mDetectMethod.getSelectedItemPosition();
        int mimoTransMode = mMIMOTransmissionMode.getSelectedItemPosition();
        int mimoTimeAlign = getSwitchValue(mMIMOTimeAlignment);
        int mimoMeasurePath = mMIMOMeasurePath.getSelectedItemPosition();
        // Uses the same inversion as gain mode, so the stored value round-trips through loadData.
        int autoPowerBoost = getSwitchValueReverse(mAutoPowerBoost);
        // Each of the six power boost fields uses the same rule: empty or unparsable text keeps
        // the stored value, and otherwise the parsed number is used. Range and decimal limits were
        // enforced while typing.
        float powerBoostPSS;
        String text_sel1 = mPowerBoostPSS.getText().toString();
        if(text_sel1.length() == 0) {
            powerBoostPSS = mParam.mPowerBoostPSS;
        }else{
            try {
                powerBoostPSS = Float.parseFloat(text_sel1);
            } catch (NumberFormatException e){
                e.printStackTrace();
                powerBoostPSS = mParam.mPowerBoostPSS;
            }
        }
        float powerBoostSSS;
        text_sel1 = mPowerBoostSSS.getText().toString();
        if(text_sel1.length() == 0) {
            powerBoostSSS = mParam.mPowerBoostSSS;
        }else{
            try{
                powerBoostSSS = Float.parseFloat(text_sel1);
            }catch(NumberFormatException e){
                e.printStackTrace();
                powerBoostSSS = mParam.mPowerBoostSSS;
            }
        }

        float powerBoostPBCH;
        text_sel1 = mPowerBoostPBCH.getText().toString();
        if(text_sel1.length() == 0) {
            powerBoostPBCH = mParam.mPowerBoostPBCH;
        }else{
            try{
                powerBoostPBCH = Float.parseFloat(text_sel1);
            }catch(NumberFormatException e){
                e.printStackTrace();
                powerBoostPBCH = mParam.mPowerBoostPBCH;
            }
        }

        float powerBoostPCFICH;
        text_sel1 = mPowerBoostPCFICH.getText().toString();
        if(text_sel1.length() == 0) {
            powerBoostPCFICH = mParam.mPowerBoostPCFICH;
        }else{
            try{
                powerBoostPCFICH = Float.parseFloat(text_sel1);
            }catch(NumberFormatException e){
                e.printStackTrace();
                powerBoostPCFICH = mParam.mPowerBoostPCFICH;
            }
        }

        float powerBoostPHICH;
        text_sel1 = mPowerBoostPHICH.getText().toString();
        if(text_sel1.length() == 0) {
            powerBoostPHICH = mParam.mPowerBoostPHICH;
        }else{
            try{
                powerBoostPHICH = Float.parseFloat(text_sel1);
            }catch(NumberFormatException e){
                e.printStackTrace();
                powerBoostPHICH = mParam.mPowerBoostPHICH;
            }
        }

        float powerBoostPDCCH;
        text_sel1 = mPowerBoostPDCCH.getText().toString();
        if(text_sel1.length() == 0) {
            powerBoostPDCCH = mParam.mPowerBoostPDCCH;
        }else{
            try{
                powerBoostPDCCH = Float.parseFloat(text_sel1);
            }catch(NumberFormatException e){
                e.printStackTrace();
                powerBoostPDCCH = mParam.mPowerBoostPDCCH;
            }
        }

        // These three are always passed to setValues as 0.
        int powerAlloc = 0;
        int pa = 0;
        int pb = 0;

        mParam.setValues(frequency,gainMode, gain, standardProfile, cableloss, frameDlUlIdx, frameSubframeIdx, version,
                detectMethod, mimoTransMode, mimoTimeAlign, mimoMeasurePath, autoPowerBoost, powerBoostPSS, powerBoostSSS,
                powerBoostPBCH, powerBoostPCFICH, powerBoostPHICH, powerBoostPDCCH, powerAlloc, pa, pb, atten);

        // The fields are rewritten from mParam after setValues, so they show the stored values
        // with two decimals, for example "3.5" is shown as "3.50".
        mPowerBoostPSS.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostPSS));
        mPowerBoostSSS.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostSSS));
        mPowerBoostPBCH.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostPBCH));
        mPowerBoostPCFICH.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostPCFICH));
        mPowerBoostPHICH.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostPHICH));
        mPowerBoostPDCCH.setText(String.format(Locale.US, "%.2f",mParam.mPowerBoostPDCCH));

    }

    /**
     * Maps checked to 1 and unchecked to 0.
     */
    private int getSwitchValue(Switch switchView){
        return switchView.isChecked()?1:0;
    }

    /**
     * Inverted mapping used for the switches that are displayed inverted: checked gives 0.
     */
    private int getSwitchValueReverse(Switch switchView){
        return switchView.isChecked()?0:1;
    }

    /**
     * Any nonzero stored value counts as on, for example 2 gives true.
     */
    private boolean getSwitchValue(int switchView){
        return switchView==0?false:true;
    }

    /**
     * Integer division picks the unit. For example, 6000/1000 = 6 gives "6.0 GHz", 70/1000 = 0
     * gives "70MHz", and 1000 already gives "1.0 GHz".
     */
    private String getFrequencyUnit(int value){
        String valueUnit = null;
        if((value/1000) > 0){
            valueUnit = String.format("%.1f GHz",value/1000f);
        }else{
            valueUnit = value + "MHz";
        }
        return valueUnit;
    }

    /**
     * Rejects empty or null text, and values below low or above high, showing a toast that names
     * the allowed range. With 70 and 6000 the toast reads "70MHz ~ 6.0 GHz", "70" passes and
     * "6000.5" fails.
     */
    private boolean isCenterFreqValid(String centerFreq, int low, int high){
        String validCheck = String.format("Center Frequency is Invalid.\nInput value range is %s ~ %s",getFrequencyUnit(low),getFrequencyUnit(high));
        if(centerFreq != null && centerFreq.length() > 0){
            Float fValue = Float.parseFloat(centerFreq.replace(',', '.'));
            if(fValue > high || fValue < low){
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }

        }else {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Fills the frequency spinner that is used when the center frequency is not typed. With the
     * TDD feature the list holds only 2010.00 and the argument is ignored. Otherwise each value is
     * divided by 1000 and shown with two decimals, for example 1842500 becomes "1842.50".
     */
    public void setFrequencyAdapter(ArrayList<Integer> frequencys){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item);
        if(RFMasterConstant.FEATURE_SUPPORT_TDD) {
            adapter.add(String.format("%.2f",2010.0));
        } else {
            for (int frequency : frequencys) {
                adapter.add(String.format("%.2f", (frequency / 1000f)));
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpnFrequency.setAdapter(adapter);
    }

    private void showToast(String msg, int duration) {
        Toast.makeText(mActivity,msg,duration).show();
    }

    /**
     * Recursively enables or disables every descendant of the group but leaves the group itself
     * unchanged.
     */
    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }
}
