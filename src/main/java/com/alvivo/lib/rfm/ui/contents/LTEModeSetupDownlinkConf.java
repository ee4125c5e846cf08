/*
 * Binds a downlink configuration form, held in a given LinearLayout, to an LTEModeSetupParameter.
 * The constructor looks up each widget, wires the switch and spinner listeners, and copies the
 * parameter's values into the widgets through loadData. Only then does it attach text watchers
 * that hold the RNTI, cell search and cable loss fields to their ranges. Apply reads each widget
 * back in applyDownlinkConf, writes the result into the same parameter object and hands it to the
 * action listener. Cancel reruns loadData, so unapplied edits give way to the stored values;
 * setFrequencyAdapter has to fill the frequency spinner before Apply is used.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the Apply and Cancel clicks itself, so onClick tells the two buttons apart by view id.
 */
public class LTEModeSetupDownlinkConf implements View.OnClickListener, View.OnTouchListener
{
    public static final String TAG = "DownlinkConf";
    Activity mActivity;

    /**
     * Shared with the listener: loadData reads it, applyDownlinkConf writes into it and apply
     * passes this same object on.
     */
    LTEModeSetupParameter mParam;

    private LinearLayout mFrameStructureLayout;
    private Spinner mFrameStructureUlDlIdx;
    private Spinner mFrameStructureSpecialSubframeIdx;


    /**
     * Callback for the owner of the form; apply receives mParam after applyDownlinkConf has filled
     * it.
     */
    public interface IModeSetupActionListener
    {
        public void apply(LTEModeSetupParameter param);
        public void cancel();
    }

    /**
     * May be null; onClick then updates mParam without notifying anyone.
     */
    IModeSetupActionListener mModeSetupActionListener;

    public LTEModeSetupDownlinkConf(Activity p_activity, LTEModeSetupParameter param, LinearLayout layout, IModeSetupActionListener listener)
    {
        // mLayout has to be set before findViewByLayout and setupUI, which both search or walk it.
        mLayout = layout;
        mActivity = p_activity;
        mParam = param;
        mModeSetupActionListener = listener;
        findViewByLayout();
        setupUI(mLayout);
    }

    /**
     * Walks the view tree depth first and gives every view except EditText fields the touch
     * listener, groups included. That listener returns false, so touches still reach each view's
     * normal handling.
     */
    public void setupUI(View view) {

        if( !(view instanceof EditText))
        {
            view.setOnTouchListener(mOnTouchListener);
        }

        if (view instanceof ViewGroup) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                View innerView = ((ViewGroup) view).getChildAt(i);

                setupUI(innerView);
            }
        }
    }

    /**
     * Uses the window token of the focused view, so some view in the activity must hold focus or
     * getCurrentFocus returns null.
     */
    public static void hideSoftKeyboard(Activity activity)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Returning false leaves every touch unconsumed.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            return false;
        }
    };



    /**
     * Finds each widget under mLayout and registers the switch and spinner listeners before
     * loadData runs, so the values it loads already drive the dependent groups and lists.
     */
    private void findViewByLayout()
    {
        mFrequency = (Spinner)mLayout.findViewById(R.id.spn_frequency);
        mGainMode = (Switch)mLayout.findViewById(R.id.switch_gain_mode);
        mGainInputLayout = (LinearLayout)mLayout.findViewById(R.id.gain_input_layout);
        // While the switch is on, the gain inputs are enabled; see loadData for how on maps to the
        // stored gain mode.
        mGainMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                enableDisableViewGroup(mGainInputLayout, isChecked);
            }
        });

        mGain = (Spinner)mLayout.findViewById(R.id.spn_gain);
        mStandardProfile = (Spinner)mLayout.findViewById(R.id.spn_standard_profile);
        // A profile change alters the RB count and an Ng change alters the group factor, so either
        // one rebuilds the group index list; its selection survives only if it is still in range.
        mStandardProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int position, long id)
            {
                setPHICHGroupIndexAdapter();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mCableLoss = (EditText)mLayout.findViewById(R.id.edit_cable_loss);
        mIQInverse = (Switch )mLayout.findViewById(R.id.switch_iq_inverse_value);


        mFrameStructureLayout = (LinearLayout) mLayout.findViewById(R.id.frame_structure_linear_layout);

        // The frame structure group is only shown with TDD support, but its two spinners are still
        // loaded and read back on Apply either way.
        if(RFMasterConstant.FEATURE_SUPPORT_TDD)
        {
            mFrameStructureLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mFrameStructureLayout.setVisibility(View.GONE);
        }
        mFrameStructureUlDlIdx = (Spinner)mLayout.findViewById(R.id.spn_frame_ul_dl_index);
        mFrameStructureSpecialSubframeIdx = (Spinner)mLayout.findViewById(R.id.spn_frame_special_subframe_index);

        mSpecVersion = (Spinner)mLayout.findViewById(R.id.spn_spec_version);
        mNg = (Spinner)mLayout.findViewById(R.id.spn_n_g);
        // Same rebuild as for the standard profile.
        mNg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> av, View v, int position, long id)
            {
                setPHICHGroupIndexAdapter();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        mRARnti = (Spinner)mLayout.findViewById(R.id.spn_ra_rnti);
        mCRnti = (EditText)mLayout.findViewById(R.id.edit_c_rnti);
        mCRnti.setPrivateImeOptions("defaultInputmode=english;symbol=false");
        mTPCRnti = (EditText)mLayout.findViewById(R.id.edit_tpc_rnti);
        mTPCRnti.setPrivateImeOptions("defaultInputmode=english;symbol=false");

        mPHICHGroupIndex = (Spinner)mLayout.findViewById(R.id.spn_phich_group_index);
        mPHICHOthoSeqIdx = (Spinner)mLayout.findViewById(R.id.spn_phich_orthogonal_seq_index);
        mTransMode = (Spinner)mLayout.findViewById(R.id.spn_trans_mode);

        mCellSearchValueLayout = (LinearLayout)mLayout.findViewById(R.id.layout_cell_search_value);
        mCellSearchValue = (EditText)mLayout.findViewById(R.id.edit_cell_search_value);
        // The filter drops insertions once the field already holds more than three characters; the
        // watcher added later does the digit and range checks.
        mCellSearchValue.setFilters(new InputFilter[]{mCellSearchValueFilter });
        mCellSearchMode = (Switch)mLayout.findViewById(R.id.switch_cell_search);
        mCellSearchMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                enableDisableViewGroup(mCellSearchValueLayout, isChecked);
            }
        });

        mPdschPowerAlloc = (Switch)mLayout.findViewById(R.id.switch_power_allocation);
        mPdschPA = (Spinner)mLayout.findViewById(R.id.spn_pdsch_pa);
        mPdschPB = (Spinner)mLayout.findViewById(R.id.spn_pdsch_pb);

        mApply = (Button)mLayout.findViewById(R.id.downlink_conf_applay);
        mCancel = (Button)mLayout.findViewById(R.id.downlink_conf_cancel);
        mApply.setOnClickListener(this);
        mCancel.setOnClickListener(this);
		
        // The text watchers are attached after the values are loaded, so these first setText calls
        // are not checked by them.
        loadData();
        setTheInputRangeListener();
		
    }

    /**
     * Copies mParam into the widgets. Cancel calls it again after the watchers are attached, and
     * then each setText goes through their checks.
     */
    private void loadData()
    {
        // The switch is on when the stored gain mode is 0 and off for any other value;
        // applyDownlinkConf reverses this, writing 0 for on and 1 for off.
        mGainMode.setChecked(!getSwitchValue(mParam.mGainMode));
        // Called directly because setChecked only notifies the listener when the checked state
        // changes, so an unchanged state would leave the group as it was.
        enableDisableViewGroup(mGainInputLayout, mGainMode.isChecked());
        // Spinner positions are one less than the stored mRARnti and mTransMode; e.g. a stored 1
        // selects position 0, and applyDownlinkConf adds 1 back.
        mRARnti.setSelection(mParam.mRARnti -1);

        // RNTIs are shown as upper-case hex, e.g. 61 becomes 3D, which matches the base-16 parse
        // on Apply.
        mCRnti.setText(Integer.toHexString(mParam.mCRnti).toUpperCase());
        mTPCRnti.setText(Integer.toHexString(mParam.mTPCRnti).toUpperCase());

        mPHICHOthoSeqIdx.setSelection(mParam.mPHICHOthoSeqIdx);
        mTransMode.setSelection(mParam.mTransMode-1);

        mStandardProfile.setSelection(mParam.mStandardProfile);
        mCableLoss.setText(Double.toString(mParam.mCableLoss));
        mIQInverse.setChecked(getSwitchValue(mParam.mIQInverse));
        mSpecVersion.setSelection(mParam.mSpecVersion);
        mNg.setSelection(mParam.mNg);
        // The group index list is built for the profile and Ng just selected before its stored
        // index is chosen, so that index exists in the list when it is within the computed range.
        setPHICHGroupIndexAdapter();
        mPHICHGroupIndex.setSelection(mParam.mPHICHGroupIdx);

        // Same inverted mapping as gain mode: on means a stored 0, and Apply writes abs(1 - 1) = 0
        // for on.
        mCellSearchMode.setChecked(!getSwitchValue(mParam.mCellSearchMode));
        enableDisableViewGroup(mCellSearchValueLayout, mCellSearchMode.isChecked());
        mCellSearchValue.setText(Short.toString(mParam.mCellSearchValue));
        mPdschPowerAlloc.setChecked(getSwitchValue(mParam.mPowerAllocation));
        mPdschPA.setSelection(mParam.mPA);
        mPdschPB.setSelection(mParam.mPB);

        mFrameStructureUlDlIdx.setSelection(mParam.mFrameStructureULDLConfigIdx);
        mFrameStructureSpecialSubframeIdx.setSelection(mParam.mFrameStructureSpecialSubframeIdx);
    }

    /**
     * Attaches one watcher per text field. Each records the text in beforeTextChanged and, when
     * the new text breaks its rule, puts the recorded text back in onTextChanged. Empty text is
     * always let through, so a field can be cleared.
     */
    private void setTheInputRangeListener()
    {
        mCableLoss.addTextChangedListener(new TextWatcher() {
            String strCur;

            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (s.length() == 0)
                    return;
                String inputValue = s.toString();
                Pattern p = Pattern.compile("\\.");
                Matcher m = p.matcher(inputValue);
                String pattern = "";
                // Limits the cable loss to 0 ~ 100, with decimals when a dot is present
                if(m.find())
                {
                    // With a dot, accepted forms are 100. or 100.0, one or two integer digits with
                    // at most two decimals, or a leading dot with at most two decimals; e.g. 99.99
                    // and .5 pass, while 100.5 and 12.345 fail.
                    pattern = "(^[1]{1}[0]{2}[//.]{1}[0]?$)|(^[0-9]{1}[0-9]{1}[//.]{1}[0-9]{0,2}$)|(^[0-9]{1}[//.]{1}[0-9]{0,2}$)|(^[//.]{1}[0-9]{0,2}$)";
                }else
                {
                    // Without a dot, accepted values are 100 or at most two digits, so 0 to 99;
                    // 101 or 150 fail.
                    pattern = "(^[1]{1}[0]{2}$)|(^[0-9]{1}[0-9]{1}$)|(^[0-9]?$)";
                }
                p = Pattern.compile(pattern);
                m = p.matcher(inputValue);
                if(!m.find())
                {
                    // A rejected edit restores the text captured in beforeTextChanged and puts
                    // the cursor at its end. setText runs this watcher again, which overwrites
                    // strCur, so a copy is kept.
                    String strPrev = strCur;
                    mCableLoss.setText(strPrev);
                    mCableLoss.setSelection(strPrev.length());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Runs before every change, including a restoring setText, so strCur holds the
                // text as it was just before the latest edit.
                strCur = s.toString();
            }

            public void afterTextChanged(Editable s) {

            }
        });
        // Keeps mCRnti to at most four hex digits of either case, with no lone 0 and no four-digit
        // value above FFF3.
        mCRnti.addTextChangedListener(new TextWatcher() {
            String strCur;
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length() == 0)
                    return;

                // A fifth character is undone by restoring the previous text.
                if(s.length() > 4) {
                    mCRnti.setText(strCur);
                }
                else
                {
                    if(!s.toString().matches("[0-9A-Fa-f]+"))
                    {
                        mCRnti.setText(strCur);
                        return;
                    }
                    Integer.parseInt(s.toString(), 16);
                    // A lone 0 is cleared; e.g. typing 0 into an empty field leaves it empty.
                    if(s.length()==1 && s.charAt(0) == '0')
                    {
                        mCRnti.setText("");
                    }
                    else
                    {
                        // Only four-digit entries are range checked, because three digits reach at
                        // most FFF = 4095. E.g. FFFF (65535) is above FFF3 (65523) and is replaced
                        // by fff3, which passes the watcher's own rerun.
                        if(s.length()==4 && Integer.parseInt(s.toString(), 16) > 0xFFF3) {
                            Toast.makeText(mActivity, "Input value range is 0x0001 ~ 0xFFF3", Toast.LENGTH_SHORT).show();
                            mCRnti.setText("fff3");
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                strCur = s.toString();
            }

            public void afterTextChanged(Editable s) {

            }
        });
        // Same rules as the mCRnti watcher above, applied to mTPCRnti.
        mTPCRnti.addTextChangedListener(new TextWatcher() {
            String strCur;

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length() == 0)
                    return;

                if(s.length() > 4) {
                    mTPCRnti.setText(strCur);
                }
                else
                {
                    if(!s.toString().matches("[0-9A-Fa-f]+"))
                    {
                        mTPCRnti.setText(strCur);
                        return;
                    }
                    Integer.parseInt(s.toString(), 16);
                    if(s.length()==1 && s.charAt(0) == '0')
                    {
                        mTPCRnti.setText("");
                    }
                    else
                    {
                        if(s.length()==4 && Integer.parseInt(s.toString(), 16) > 0xFFF3) {
                            Toast.makeText(mActivity, "Input value range is 0x0001 ~ 0xFFF3", Toast.LENGTH_SHORT).show();
                            mTPCRnti.setText("fff3");
                        }
                    }
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                strCur = s.toString();
            }

            public void afterTextChanged(Editable s) {

            }
        });
        // Keeps mCellSearchValue to a decimal number from 0 to 503 with at most three digits.
        mCellSearchValue.addTextChangedListener(new TextWatcher() {
            String strCur;

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if(s.length() == 0)
                    return;

                if(s.length() > 3) {
                    mCellSearchValue.setText(strCur);
                }
                else
                {
                    if(!s.toString().matches("[0-9]+"))
                    {
                        mCellSearchValue.setText(strCur);
                        return;
                    }
                    Integer.parseInt(s.toString());
                    // Unlike the RNTI fields, a lone 0 is kept because 0 is in range, but a
                    // leading zero before more digits is undone, e.g. 05 goes back to 0.
                    if(s.length()>1 && s.charAt(0) == '0')
                    {
                        mCellSearchValue.setText(strCur);
                    }
                    else
                    {
                        // As with the RNTIs, only full-length input can pass the limit; 504 to 999
                        // are replaced by 503.
                        if(s.length()==3 && Integer.parseInt(s.toString()) > 503) {
                            Toast.makeText(mActivity, "Input value range is 0 ~ 503", Toast.LENGTH_SHORT).show();
                            mCellSearchValue.setText("503");
                        }
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                strCur = s.toString();
            }

            public void afterTextChanged(Editable s) {

            }
        });

    }

    InputFilter mRARntiFilter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if(dest.length() > 1) {

                return "";
            }
            for (int i = start; i < end; i++) {
                if ( ! Character.isLetterOrDigit(source.charAt(i)) && Character.isSpaceChar(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };
    InputFilter mCRntiFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if(dest.length() > 3) {

                return "";
            }
            for (int i = start; i < end; i++) {
                if ( ! Character.isLetterOrDigit(source.charAt(i)) && Character.isSpaceChar(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };
    InputFilter mTPCRntiFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if(dest.length() > 3) {

                return "";
            }
            for (int i = start; i < end; i++) {
                if ( ! Character.isLetterOrDigit(source.charAt(i)) && Character.isSpaceChar(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };
    /**
     * Returning an empty string drops the inserted text and null accepts it unchanged. Any
     * insertion is dropped once the field already holds more than three characters, and a chunk
     * containing a space character is dropped whole; letters pass here and are left to the
     * watcher.
     */
    InputFilter mCellSearchValueFilter = new InputFilter() {
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if(dest.length() > 3) {


                return "";
            }
            for (int i = start; i < end; i++) {
                if ( ! Character.isLetterOrDigit(source.charAt(i)) && Character.isSpaceChar(source.charAt(i))) {
                    return "";
                }
            }
            return null;
        }
    };


    /**
     * Apply writes the widgets into mParam, then passes that same object to the listener; Cancel
     * reloads the widgets from mParam, so edits not yet applied are lost.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();

        if(id == R.id.downlink_conf_applay)
        {
            applyDownlinkConf();
            if(mModeSetupActionListener != null)
                mModeSetupActionListener.apply(mParam);

        }
        else if(id == R.id.downlink_conf_cancel)
        {
            loadData();
        }
    }


    /**
     * Reads every widget and converts positions and switch states back to the stored encoding. It
     * writes the frame structure indices straight into mParam and the rest through setValues.
     */
    private void applyDownlinkConf()
    {
        String text_sel = (String) mFrequency.getSelectedItem();
        // The frequency spinner must have an item (see setFrequencyAdapter), or the selected item
        // is null. A comma decimal separator from the locale is read as a point.
        float frequency = Float.parseFloat(text_sel.toString().replace(',', '.'));
        text_sel = (String) mGain.getSelectedItem();
        short gainMode = (short) getSwitchValueReverse(mGainMode);
        // The gain spinner's selected item must be whole-number text that fits a short.
        short gain = Short.parseShort(text_sel.toString());

        int standardProfile = mStandardProfile.getSelectedItemPosition();
        int IQInverse = getSwitchValue(mIQInverse);
        // Empty cable loss text keeps the stored value.
        double cableloss = 0;
        if(mCableLoss.getText().toString().length() == 0)
        {
            cableloss = mParam.mCableLoss;
        }
        else
        {
            cableloss = Double.parseDouble(mCableLoss.getText().toString());
        }
        // The field is rewritten with one decimal and passes through the cable loss watcher again,
        // e.g. 7 becomes 7.0.
        mCableLoss.setText(String.format("%.1f", cableloss));

        int specVersion = mSpecVersion.getSelectedItemPosition();
        int ng = mNg.getSelectedItemPosition();
        // Positions are turned back into 1-based values, matching the minus one in loadData.
        int raRnti = mRARnti.getSelectedItemPosition()+1;
        // Empty text keeps the stored value, as for cable loss.
        int cRnti = mCRnti.getText().length() == 0 ? mParam.mCRnti : Integer.parseInt(mCRnti.getText().toString(), 16);
        int tpcRnti = mTPCRnti.getText().length() == 0 ? mParam.mTPCRnti : Integer.parseInt(mTPCRnti.getText().toString(), 16);
        int groupIndex = mPHICHGroupIndex.getSelectedItemPosition();
        int phichOthoSeqIndex = mPHICHOthoSeqIdx.getSelectedItemPosition();
        int transMode = mTransMode.getSelectedItemPosition()+1;
        // Empty text also keeps the stored value.
        short cellSearchValue = mCellSearchValue.getText().length() == 0 ? mParam.mCellSearchValue : Short.parseShort(mCellSearchValue.getText().toString());
        // abs(1 - 1) = 0 for an on switch and abs(0 - 1) = 1 for off, the inverse of the mapping
        // loadData uses.
        short cellSearchMode = (short) Math.abs(getSwitchValue(mCellSearchMode)-1);
        int powerAlloc = getSwitchValue(mPdschPowerAlloc);
        int pa = mPdschPA.getSelectedItemPosition();
        int pb = mPdschPB.getSelectedItemPosition();

        // These two indices are stored directly on mParam; the setValues call below takes no frame
        // structure arguments.
        mParam.mFrameStructureULDLConfigIdx = mFrameStructureUlDlIdx.getSelectedItemPosition();
        mParam.mFrameStructureSpecialSubframeIdx = mFrameStructureSpecialSubframeIdx.getSelectedItemPosition();

        mParam.setValues(frequency, gainMode, gain,
                standardProfile, IQInverse, specVersion,
                ng, raRnti, cRnti, tpcRnti,
                groupIndex, phichOthoSeqIndex, transMode,
                cellSearchMode, cellSearchValue,
                powerAlloc, pa, pb,
                cableloss);

    }

    /**
     * 1 when the switch is checked, else 0.
     */
    private int getSwitchValue(Switch s)
    {
        int ret = 0;
        boolean bChecked = s.isChecked();
        if(bChecked)
        {
            ret = 1;
        }
        return ret;
    }

    /**
     * The inverse of getSwitchValue(Switch): 0 when checked, else 1.
     */
    private int getSwitchValueReverse(Switch s)
    {
        int ret = 1;
        boolean bChecked = s.isChecked();
        if(bChecked)
        {
            ret = 0;
        }
        return ret;
    }

    /**
     * Any nonzero value maps to true, e.g. 2 turns a switch on just as 1 does.
     */
    private boolean getSwitchValue(int data)
    {
        boolean ret = true;
        if(data == 0)
            ret = false;
        return ret;

    }

    /**
     * Returns false for every view id, so a touch passed here is not consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (v.getId())
        {
            default:
                break;
        }
        return false;
    }

    /**
     * Fills the PHICH group index spinner with entries 0 to getMaxPHICHGroupIndex(); when that
     * maximum is -1, the list is empty. Before any adapter is set the remembered position is
     * negative, and the guard below skips it.
     */
    private void setPHICHGroupIndexAdapter()
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item);
        int selected = mPHICHGroupIndex.getSelectedItemPosition();
        int maxGroupIndex = getMaxPHICHGroupIndex();
        for(int i=0; i<=maxGroupIndex; i++)
        {
            adapter.add(String.format("%d", i));
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mPHICHGroupIndex.setAdapter(adapter);
        // The new list keeps the selected index while it is still offered, else it starts at 0.
        if(selected > 0 && selected <= maxGroupIndex)
            mPHICHGroupIndex.setSelection(selected);
    }

    public int getMaxPHICHGroupIndex()
    {
        // There are ceil(Ng * RBs / 8) groups, so the last index is one less. With 15 RBs and
        // Ng 2.0: ceil(3.75) = 4 groups, 0..3. With 6 RBs and Ng 1/6 only index 0 is offered.
        return (int)Math.ceil(getNgValue()*(getSystemBW()/8f)) - 1;
    }

    /**
     * Maps standard profile positions 0 to 5 to 6, 15, 25, 50, 75 and 100, the RB counts used by
     * getMaxPHICHGroupIndex. Any other position gives 0, and so an empty group index list.
     */
    private int getSystemBW()
    {
        int ret = 0;
        switch (mStandardProfile.getSelectedItemPosition())
        {
            case 0:
                ret = 6;
                break;
            case 1:
                ret = 15;
                break;
            case 2:
                ret = 25;
                break;
            case 3:
                ret = 50;
                break;
            case 4:
                ret = 75;
                break;
            case 5:
                ret = 100;
                break;

        }
        return ret;
    }

    /**
     * Positions 2 and 3 give 1 and 2. Any other position, including none selected, gives 0, which
     * like an unknown profile leaves the group index list empty.
     */
    private float getNgValue()
    {
        float ret = 0.0f;
        // Positions 0 and 1 give one sixth and one half.
        switch (mNg.getSelectedItemPosition())
        {
            case 0:
                ret = 1.0f / 6;
                break;
            case 1:
                ret = 0.5f;
                break;
            case 2:
                ret = 1.0f;
                break;
            case 3:
                ret = 2.0f;
                break;
        }
        return ret;
    }

    /**
     * With TDD support the list holds the single entry 2010.00 and the argument is ignored.
     * Otherwise each value is divided by 1000 and shown with two decimals, e.g. 1842500 becomes
     * 1842.50; a locale comma there is read back as a point on Apply.
     */
    public void setFrequencyAdapter(ArrayList<Integer> frequencys)
    {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item);

        if(RFMasterConstant.FEATURE_SUPPORT_TDD) {
            adapter.add(String.format("%.2f", 2010.00 ));
        }
        else
        {
            for(int frequency : frequencys)
            {
                adapter.add(String.format("%.2f", frequency / 1000.0f));
            }
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mFrequency.setAdapter(adapter);
    }

    /**
     * Sets the enabled state of every descendant of the group, recursing into nested groups; the
     * group itself is left as it is.
     */
    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled)
    {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup)
            {
                enableDisableViewGroup((ViewGroup) view, enabled);
            }
        }
    }

    /**
     * Filled only by setFrequencyAdapter; Apply needs a selected entry.
     */
    Spinner mFrequency;
    Switch mGainMode;
    Spinner mGain;
    Spinner mPdschPA;
    Spinner mPdschPB;
    Spinner mStandardProfile;
    EditText mCableLoss;
    Spinner mNg;
    Spinner mRARnti;
    Spinner mSpecVersion;
    /**
     * Its entries are replaced by setPHICHGroupIndexAdapter whenever the profile or Ng changes.
     */
    Spinner mPHICHGroupIndex;
    Spinner mPHICHOthoSeqIdx;
    Spinner mTransMode;
    Switch mIQInverse;
    EditText mCRnti;
    EditText mTPCRnti;
    Switch mCellSearchMode;
    EditText mCellSearchValue;
    Switch mPdschPowerAlloc;

    Button mApply;
    Button mCancel;

    /**
     * Root of the form; every widget is looked up under it.
     */
    LinearLayout mLayout;

    /**
     * Its children are enabled while mGainMode is on.
     */
    LinearLayout mGainInputLayout;
    /**
     * Its children are enabled while mCellSearchMode is on.
     */
    LinearLayout mCellSearchValueLayout;
}
