/*
 * Binds a GSM measurement setup form to a GSMModeSetupParameter. The constructor looks up the
 * views in the given root layout, attaches listeners and fills the fields from the parameter.
 * While the user edits, text watchers limit the cable loss input and recompute the center
 * frequency from the band and ARFCN, and the band spinner resets the ARFCN and its range hint.
 * Apply validates and parses the form, writes the values back into the same parameter object and
 * passes it to the action listener. Cancel only notifies the listener.
 */
package com.alvivo.lib.rfm.ui.contents.gsm;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.contents.R;
import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;
import com.alvivo.rfm.lib.parameter.GSMModeSetupParameter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GSMModeSetup implements View.OnClickListener {
    public ViewGroup mRootLayout;
    private Context mContext;
    /**
     * Shared with the caller. loadValues reads it, and setValue overwrites its fields in place, so
     * the caller sees applied values through the same object.
     */
    private GSMModeSetupParameter mParam;
    IGSMModeSetupActionListener mActionListener;

    private Spinner mBand;
    private EditText mArfcn;
    private TextView mArfcnRangeInfo;
    private EditText mCableloss;
    private EditText mBMTFreq;
    private EditText mCenterFreq;

    private RadioGroup mBurstType;

    private Switch mTSCMode;
    private LinearLayout mTSCValueLayout;
    private Spinner mTSCValue;

    private Spinner mGain;

    private Switch mGainMode;
    private LinearLayout mGainInputLayout;

    /**
     * Nothing in this class sets it to true. loadView therefore disables the BMT frequency
     * layout's children, and setValue stores 0 instead of reading mBMTFreq.
     */
    private boolean mSupportBMTFreq = false;

    public RFMasterLTEGraphView mIQPolarGraphView;


    /* Listener for the band spinner */
    AdapterView.OnItemSelectedListener mBandSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Switching band resets the ARFCN to that band's minimum; the stored band keeps the stored
        // ARFCN. It also refreshes the center frequency and the range hint, so the form never shows
        // an ARFCN from another band.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            mArfcn.setText("" + (position == mParam.mBand ? mParam.mARFCN : mParam.getARFCNMinValue(position)));
            if(mArfcn.getText().length() > 0) {
                int arfcn = Integer.parseInt(mArfcn.getText().toString());
                if(mParam.isValidArfcn(position, arfcn) == true) {
                    float centerFreq = mParam.getCenterFreq(position, arfcn);
                    mCenterFreq.setText(String.format("%.2f", centerFreq));
                } else {
                    mCenterFreq.setText("");
                }

                String rangeForamt = mContext.getResources().getString(R.string.gsm_func_mode_setup_arfcn_range);
                mArfcnRangeInfo.setText(String.format(rangeForamt, mParam.getARFCNRange(position)));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * loadView must find the views and attach the switch, spinner and button listeners before
     * loadValues writes to those views.
     */
    public GSMModeSetup(Context context, ViewGroup layout, GSMModeSetupParameter param, IGSMModeSetupActionListener listener) {
        mContext = context;
        mRootLayout = layout;
        mParam = param;
        mActionListener = listener;

        loadView();
        loadValues();
    }

    private void loadView(){
        mBand = (Spinner)mRootLayout.findViewById(R.id.spn_gsm_band);
        mArfcn = (EditText)mRootLayout.findViewById(R.id.arfcn);
        mArfcnRangeInfo = (TextView)mRootLayout.findViewById(R.id.arfcn_range);
        mCableloss = (EditText)mRootLayout.findViewById(R.id.cable_loss);
        mCenterFreq = (EditText)mRootLayout.findViewById(R.id.center_frequency);

        ViewGroup bmtFrequencyLayout = (ViewGroup)mRootLayout.findViewById(R.id.bmt_frequency_layout);
        // This only toggles the children of the layout, not the layout itself.
        enableDisableViewGroup(bmtFrequencyLayout, mSupportBMTFreq);

        mBMTFreq = (EditText)mRootLayout.findViewById(R.id.bmt_frequency);

        mBurstType = (RadioGroup)mRootLayout.findViewById(R.id.burst_type_radio_group);

        mTSCMode = (Switch)mRootLayout.findViewById(R.id.tsc_mode);
        mTSCValueLayout = (LinearLayout)mRootLayout.findViewById(R.id.tsc_layout);
        // Unchecking the switch disables the TSC value spinner and checking it enables the spinner
        // again; the gain switch below works the same way for its input layout.
        mTSCMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableDisableViewGroup(mTSCValueLayout, isChecked);
            }
        });
        mTSCValue = (Spinner)mRootLayout.findViewById(R.id.tsc_value);
        mRootLayout.findViewById(R.id.apply).setOnClickListener(this);
        mRootLayout.findViewById(R.id.cancel).setOnClickListener(this);
        mBand.setOnItemSelectedListener(mBandSelectedListener);

        mGainMode = (Switch)mRootLayout.findViewById(R.id.switch_gain_mode);
        mGainInputLayout = (LinearLayout)mRootLayout.findViewById(R.id.gain_input_layout);
        mGainMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableDisableViewGroup(mGainInputLayout, isChecked);
            }
        });

        mGain = (Spinner)mRootLayout.findViewById(R.id.spn_gain);
    }

    // If there is a same item, it returns true. else returns false
    private boolean setSpinnerValue(Spinner spinner, int value) {
        boolean isSelected = false;
        int count = spinner.getAdapter().getCount();
        for(int i = 0; i < count; i++) {
            int item = Integer.parseInt((String)spinner.getAdapter().getItem(i));
            if(item == value) {
                spinner.setSelection(i);
                isSelected = true;
                break;
            }
        }

        return isSelected;
    }


    /**
     * setTheInputRangeListener runs first, so the setText calls below already pass through the
     * watchers. The ARFCN watcher then sees the band spinner before mBand.setSelection. setARFCN
     * afterwards recomputes the center frequency and range hint for the stored band, replacing the
     * text written from mParam.mCenterFreq.
     */
    private void loadValues(){
        setTheInputRangeListener();

        mArfcn.setText("" + mParam.mARFCN);
        mCableloss.setText("" + mParam.mCableLoss);
        mCenterFreq.setText("" + mParam.mCenterFreq);
        mBMTFreq.setText("");

        setBurstType();

        // The mapping is inverted: a stored 0 checks the switch and any nonzero value unchecks it.
        // getSwitchValueReverse undoes this in setValue.
        mTSCMode.setChecked(!getSwitchValue(mParam.mTSCMode));
        enableDisableViewGroup(mTSCValueLayout, mTSCMode.isChecked());
        // The stored TSC value is used as a spinner position, while the gain below is matched by
        // item text.
        mTSCValue.setSelection(mParam.mTSCValue);
        mBand.setSelection(mParam.mBand);

        setARFCN(mParam.mBand);
        mGainMode.setChecked(!getSwitchValue(mParam.mGainMode));
        enableDisableViewGroup(mGainInputLayout, mGainMode.isChecked());
        // The return value is ignored, so a gain missing from the spinner leaves its current item
        // selected.
        setSpinnerValue(mGain, mParam.mGain);
    }


    /**
     * Shows the stored ARFCN when band is the stored band, otherwise the band's minimum. For
     * example, with stored band 1 and ARFCN 60, passing 2 shows getARFCNMinValue(2). The center
     * frequency is filled only for a valid ARFCN and cleared otherwise.
     */
    public void setARFCN(int band) {
        mArfcn.setText("" + (band == mParam.mBand ? mParam.mARFCN : mParam.getARFCNMinValue(band)));
        if(mArfcn.getText().length() > 0) {
            int arfcn = Integer.parseInt(mArfcn.getText().toString());
            if(mParam.isValidArfcn(band, arfcn) == true) {
                float centerFreq = mParam.getCenterFreq(band, arfcn);
                mCenterFreq.setText(String.format("%.2f", centerFreq));
            } else {
                mCenterFreq.setText("");
            }

            String rangeForamt = mContext.getResources().getString(R.string.gsm_func_mode_setup_arfcn_range);
            mArfcnRangeInfo.setText(String.format(rangeForamt, mParam.getARFCNRange(band)));
        }
    }

    private void setBurstType(){
        // Any stored value other than 0, 1 or 2 falls back to the normal burst button.
        int   burst_type_id = R.id.burst_type_normal;
        if(mParam.mBurstType == 0){
            burst_type_id =  R.id.burst_type_normal;
        } else if(mParam.mBurstType == 1){
            burst_type_id =  R.id.burst_type_sch;
        } else if(mParam.mBurstType ==2){
            burst_type_id =  R.id.burst_type_rach;
        }
        mBurstType.check(burst_type_id);
    }

    /**
     * Maps the checked button back to 0 for normal, 1 for SCH and 2 for RACH. When none of the
     * three is checked the result is 0.
     */
    private int getBurstType(){
        int   burst_type_id = R.id.burst_type_normal;
        int burst = 0;

        burst_type_id = mBurstType.getCheckedRadioButtonId();
        if(burst_type_id == R.id.burst_type_normal){
            burst = 0; burst_type_id=R.id.burst_type_normal;
        } else if(burst_type_id == R.id.burst_type_sch){
            burst = 1;  burst_type_id=R.id.burst_type_sch;
        } else if(burst_type_id == R.id.burst_type_rach){
            burst = 2;   burst_type_id=R.id.burst_type_rach;
        }

        mBurstType.check(burst_type_id);
        return burst;
    }


    /**
     * Returns false in two cases. If the ARFCN is invalid for the selected band, it shows a toast.
     * If the center frequency, or the BMT frequency when supported, is empty, it returns silently.
     * Values are parsed into locals and copied into mParam only at the end, so a rejected form or
     * a throwing parse leaves mParam unchanged.
     */
    private boolean setValue(){
        String text_sel =  "";
        int band,arfcn,burst_type,tsc_mode,gain_mode;
        int tsc_value;
        int gain;
        float center_freq,bmt_freq;
        double cable_loss;

        // An empty field becomes -1, so the band check below decides on it instead of parseInt
        // throwing.
        if(mArfcn.getText().toString().length()==0)
            arfcn=-1;
        else
            arfcn = Integer.parseInt(mArfcn.getText().toString());

        if(mParam.isValidArfcn(mBand.getSelectedItemPosition(), arfcn) == false) {
            showToast("Arfcn is invalid", Toast.LENGTH_SHORT);
            return false;
        }

        band = mBand.getSelectedItemPosition();

        text_sel = mCenterFreq.getText().toString();
        if(text_sel.length()==0) return false;
        // The field is written with String.format("%.2f"), which follows the default locale and
        // may use a comma, as in "935,20". Replacing the comma with a dot lets Float.parseFloat
        // read 935.20.
        center_freq = Float.parseFloat(text_sel.toString().replace(',', '.'));

        bmt_freq = 0;
        if(mSupportBMTFreq){
            text_sel = mBMTFreq.getText().toString();
            if(text_sel.length()==0) return false;
            bmt_freq = Float.parseFloat(text_sel.toString());
        }

        if(mArfcn.getText().toString().length()==0)
            arfcn=mParam.mARFCN;
        else
            arfcn = Integer.parseInt(mArfcn.getText().toString());

        // Writing the parsed number back normalizes the text, so "0060" becomes "60". This also
        // re-runs the ARFCN watcher.
        mArfcn.setText("" + arfcn);

        // Empty input keeps the stored cable loss. The value is then shown with one decimal, so 3
        // becomes "3.0".
        if(mCableloss.getText().toString().length()==0)
            cable_loss=mParam.mCableLoss;
        else
            cable_loss =Double.parseDouble(mCableloss.getText().toString());


        mCableloss.setText(String.format("%.1f", cable_loss));

        // burst type
        burst_type = getBurstType();

        // Get the TSC value
        text_sel = (String)mTSCValue.getSelectedItem();
        // Both mode switches store 0 when checked and 1 when unchecked. The selected spinner texts
        // are parsed as numbers for the TSC value and the gain.
        tsc_mode = (short)getSwitchValueReverse(mTSCMode);
        tsc_value = Short.parseShort(text_sel.toString());

        text_sel = (String)mGain.getSelectedItem();
        gain_mode = getSwitchValueReverse(mGainMode);
        gain = Integer.parseInt(text_sel.toString());

        mParam.mBand = band;
        mParam.mARFCN = arfcn;
        mParam.mCableLoss = cable_loss;
        mParam.mCenterFreq = center_freq;
        mParam.mBMTFrequency = bmt_freq;
        mParam.mBurstType = burst_type;
        mParam.mTSCMode = tsc_mode;
        mParam.mTSCValue = tsc_value;
        mParam.mGainMode = gain_mode;
        mParam.mGain = gain;
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id == R.id.apply) {
            if(mActionListener != null && setValue() == true)
                mActionListener.apply(mParam);
        } else if(id == R.id.cancel) {
            if(mActionListener != null)
                mActionListener.cancel();
        }
    }


    /**
     * Recurses through nested groups so every descendant gets the state. The group passed in is
     * not changed itself.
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


    /**
     * Callbacks for the form's two buttons. apply receives the updated shared parameter; cancel
     * carries nothing.
     */
    public interface IGSMModeSetupActionListener {
        void apply(GSMModeSetupParameter param);
        void cancel();
    }

    /**
     * Attaches two watchers. One limits cable loss input; the other keeps the center frequency in
     * step with the typed ARFCN.
     */
    private void setTheInputRangeListener(){

        mCableloss.addTextChangedListener(new TextWatcher() {
            // The text before each edit, kept so a rejected edit can be undone.
            String strCur = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
                strCur = s.toString();
            }
            @Override
            public void afterTextChanged(Editable s){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                // An emptied field is always allowed.
                if(s.length() == 0) return;

                String strTagetValue = s.toString();
                String pattern;
                Pattern pDot = Pattern.compile("\\.");
                Matcher mDot = pDot.matcher(strTagetValue);

                // The pattern set depends on whether a dot was typed. Without a dot, the text must
                // be 100 or at most two digits. With a dot, it must be "100." or "100.0", or up to
                // two digits, a dot and up to two decimals, including a leading dot. For example,
                // "101" and "12.345" fail and revert to "10" and "12.34".
                if ( mDot.find() ) {
                    // 100.0
                    pattern = "(^[1]{1}[0]{2}[//.]{1}[0]?$)"
                            // 00.00
                            +"|(^[0-9]{1}[0-9]{1}[//.]{1}[0-9]{0,2}$)"
                            // 0.00
                            +"|(^[0-9]{1}[//.]{1}[0-9]{0,2}$)"
                            // .00
                            +"|(^[//.]{1}[0-9]{0,2}$)"
                            ;

                }else{
                    // 100
                    pattern = "(^[1]{1}[0]{2}$)"
                            // 00
                            +"|(^[0-9]{1}[0-9]{1}$)"
                            // 0
                            +"|(^[0-9]?$)"
                    ;
                }

                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(strTagetValue);

                if ( !m.find() ) {
                    // Restoring the previous text re-enters this watcher. That text already
                    // matched, so the revert does not repeat, but strCur is overwritten, so a
                    // copy is restored and the cursor goes to its end.
                    String strPrev = strCur;
                    mCableloss.setText(strPrev);
                    mCableloss.setSelection(strPrev.length());
                }
            }
        });

        mArfcn.addTextChangedListener(new TextWatcher() {
            String strCur = "";
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
                strCur = s.toString();
            }
            @Override
            public void afterTextChanged(Editable s){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){

                // Clearing the ARFCN also clears the center frequency.
                if(s.length() == 0) {
                    mCenterFreq.setText("");
                    return;
                }

                // The field must hold only digits for parseInt. The band is the spinner's current
                // position, so the result follows whichever band is selected right now.
                int arfcn = Integer.parseInt(s.toString());

                if(mParam.isValidArfcn(mBand.getSelectedItemPosition(), arfcn) == true) {
                    float centerFreq = mParam.getCenterFreq(mBand.getSelectedItemPosition(), arfcn);
                    mCenterFreq.setText(String.format("%.2f", centerFreq));
                } else {
                    mCenterFreq.setText("");
                }

            }
        });
    }

    /**
     * Checked gives 0 and unchecked gives 1, the inverse of getSwitchValue used while loading.
     */
    private int getSwitchValueReverse(Switch value){
        boolean bChecked=value.isChecked();
        return ( bChecked ? 0 : 1 );
    }

    private void showToast(String srt, int duration) {
        Toast.makeText(mContext, srt, duration).show();
    }

    /**
     * Any nonzero value counts as on.
     */
    private boolean getSwitchValue(int value){
        return ( value == 0 ? false : true );
    }
}
