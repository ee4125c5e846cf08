/*
 * Shows a modal, untitled settings dialog for a CW measurement. The dialog is filled from a
 * parameter object passed through the fragment arguments and hands the edited object back through
 * a listener given to newInstance. onCreateView builds a preset grid, two link-type buttons, a
 * center-frequency field and a power field from that object. Picking a grid preset runs
 * itemChecked, which rewrites the field and the object's center frequency. Apply checks the
 * entered values, writes them into the same object and passes it to the listener's apply before
 * closing; Cancel closes without calling the listener.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.parameter.XcanCWParameter;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.parameter.Preset;
import com.alvivo.xcan.mobile.controller.parameter.PresetManager;
import com.alvivo.xcan.mobile.ui.view.ExpandableHeightGridView;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

public class CWSettingDialogFragment extends DialogFragment implements View.OnClickListener, TechGridAdapter.IItemCheckedListener {

    private EditText mCenterFreqEdit;
    private LinearLayout mManualInputLayout, mPowerSelectLayout;
    /**
     * Working copy unpacked from the arguments in onCreateView; every edit and the final apply act
     * on this one object.
     */
    public CWGSettingParam mParam;
    private RadioButton[] mLinkTypeBtns;
    private EditText mPowerInput_dB;
    /**
     * Set only by newInstance, outside the arguments bundle; onCreateView dereferences it, so it
     * must be non-null before the view is built.
     */
    public CWGSettingActionListener mActListener;
    private TechGridAdapter mGridAdapter;
    private ExpandableHeightGridView mTechGridView;
    RadioGroup mLinkTypeGroup;
    private int mLinkCheckedPoint;

    /**
     * Packs the parameter under the "Param" key, which onCreateView reads back, and attaches the
     * listener straight to the new fragment.
     */
    public static CWSettingDialogFragment newInstance(CWGSettingParam param, CWGSettingActionListener listener ) {
        CWSettingDialogFragment mFrag = new CWSettingDialogFragment();
        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());
        mParam = getArguments().getParcelable("Param");
        View mDialog = inflater.inflate(R.layout.dlg_xcan_cw_tech_setting,
                container);
        getDialog().setCanceledOnTouchOutside(false);
        // The measurement cycle is forced to 500 whatever value was passed in.
        mParam.mMeasurementCycle = 500;

        // Index 0 is downlink and 1 is uplink; mParam.mLinkType later indexes this array, so it
        // must be 0 or 1 when the view is built.
        mLinkTypeBtns = new RadioButton[]{
                (RadioButton) mDialog.findViewById(R.id.tech_setting_downlink),
                (RadioButton) mDialog.findViewById(R.id.tech_setting_uplink),
        };

        mTechGridView = (com.alvivo.xcan.mobile.ui.view.ExpandableHeightGridView) mDialog.findViewById(R.id.tech_grid_view);
        // The grid lists preset group 2 and starts with the group's active preset checked.
        mGridAdapter = new TechGridAdapter(getActivity(), mActListener.getPresetMgr().getPresets(2),
                mActListener.getPresetMgr().getActivePreset(2).mId);
        mTechGridView.setAdapter(mGridAdapter);
        // If no grid item matched the active preset's id, the first preset of the group is checked
        // instead, which needs the group to be non-empty.
        if(mGridAdapter.getCheckedItem() == null){
            Preset defualtPreset = mActListener.getPresetMgr().getPresets(2).get(0);
            mGridAdapter.setCheckItem(defualtPreset.mId);
        }
        mGridAdapter.setItemCheckedListener(this);

        // The listener is attached before the buttons are cleared, so the one-checked rule already
        // applies when the stored link type is checked further down.
        for(RadioButton radioButton : mLinkTypeBtns){
            radioButton.setOnCheckedChangeListener(mLinkTypeCheckedListener);
        }

        // Both link buttons are disabled, so the user cannot change the link type here; only the
        // stored value decides which one shows as checked.
        for( RadioButton mLinkTypeBtn : mLinkTypeBtns){
            mLinkTypeBtn.setChecked(false);
            mLinkTypeBtn.setEnabled(false);
        }
        // layout center frequency
        mManualInputLayout = (LinearLayout) mDialog.findViewById(R.id.center_frequency_layout);
        mCenterFreqEdit = (EditText) mDialog.findViewById(R.id.center_frequency_edittext);
        // layout power
        mPowerSelectLayout = (LinearLayout) mDialog.findViewById(R.id.power_select_layout);

        if(RFMasterConstant.FEATURE_SUPPORT_CW_MANUAL_CF){
            mManualInputLayout.setVisibility(View.VISIBLE);
            // Manual entry is allowed only while the active preset is a user preset; itemChecked
            // updates this when the grid selection changes.
            mCenterFreqEdit.setEnabled(mActListener.getPresetMgr().getActivePreset(2).mIsUser);
        }else{
            mManualInputLayout.setVisibility(View.GONE);
        }

        if(RFMasterConstant.FEATURE_SUPPORT_XCAN_CW_POWER){
            mPowerSelectLayout.setVisibility(View.VISIBLE);
        } else {
            mPowerSelectLayout.setVisibility(View.GONE);
        }
        // The field shows mCenterFreq divided by 1000 with two decimals, e.g. 1842500 becomes
        // 1842.50; a locale with a comma separator would give 1842,50, so the comma is turned back
        // into a point that Float.parseFloat accepts later.
        String centerFreqStr = String.format("%.2f",(double)mParam.mCenterFreq/1000);
        if(centerFreqStr.contains(","))
            centerFreqStr = centerFreqStr.replace(",",".");
        mCenterFreqEdit.setText(centerFreqStr);

        mLinkTypeBtns[mParam.mLinkType].setChecked(true);
        mLinkTypeGroup = (RadioGroup) mDialog.findViewById(R.id.tech_setting_link_type_group);
        mLinkCheckedPoint =mLinkTypeGroup.getCheckedRadioButtonId();
        // The power field gets the range watcher first and is then filled with the stored power
        // cut to a whole number, e.g. -12.7 shows as -12.
        setCWPwerRangeListener(mPowerInput_dB=(EditText)mDialog.findViewById(R.id.power_edittext));
        mPowerInput_dB.setText(String.format("%d",(int)mParam.mPower_dBm));

        mDialog.findViewById(R.id.tech_setting_button_apply).setOnClickListener(this);
        mDialog.findViewById(R.id.tech_setting_button_cancel).setOnClickListener(this);
        return mDialog;
    }

    /**
     * Builds a watcher that puts the center-frequency field back to its pre-edit text when more
     * than two digits follow the decimal point, e.g. typing a third decimal into 1842.50 restores
     * 1842.50.
     */
    private void setCenterFreqRangeListener(final EditText centerFreq){
        TextWatcher mTextWatcher = new TextWatcher() {
            String strCur;
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() != 0){
                    String[] splits = s.toString().split("\\.");
                    if ( splits.length == 2 )
                    {
                        if( splits[1] == null || splits[1].length() <= 2 ) {

                        } else {
                            centerFreq.setText(strCur);
                            centerFreq.setSelection(centerFreq.length());
                            return;
                        }
                    }

                    String freqtext = centerFreq.getText().toString();
                    if (!freqtext.equals("."))	// check out of 'Only point(.)'
                    {
                        int freq =  (int)(Float.parseFloat(freqtext) * 1000);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Attaches a watcher that holds the power field within XcanCWParameter.MIN_POWER to MAX_POWER
     * inclusive; a change that leaves the range is undone by restoring the text captured in
     * beforeTextChanged, with the cursor moved to its end.
     */
    private void setCWPwerRangeListener(final EditText cwPowerInput){
        TextWatcher mTextWatcher = new TextWatcher() {
            String strCur;
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() != 0){
                    // A lone minus sign is let through so a negative value can be typed one
                    // character at a time.
                    if(s.length() == 1 && s.charAt(0) == '-'){
                        return;
                    }else{
                        int freq =  Integer.parseInt(s.toString());
                        if (( XcanCWParameter.MIN_POWER <= freq && freq <= XcanCWParameter.MAX_POWER)) {
                        } else {
                            String prev = strCur;
                            // Setting the text runs this watcher again, now with the restored
                            // string.
                            cwPowerInput.setText(prev);
                            cwPowerInput.setSelection(prev.length());
                        }
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        cwPowerInput.addTextChangedListener(mTextWatcher);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tech_setting_button_apply) {

            // Apply sets the link type to 1 regardless of which link button is shown checked.
            mParam.mLinkType = (short)1;
            String value =  mPowerInput_dB.getText().toString();
            // An empty field or a lone minus keeps the previous power value instead of being
            // parsed.
            if( value.length() > 0 && !value.equals("-") )
                mParam.mPower_dBm =  Integer.parseInt(value);

            Preset preset = mGridAdapter.getCheckedItem();
            // The typed center frequency is used only for user presets; for built-in presets
            // itemChecked has already set mParam.mCenterFreq from the preset's own value.
            if(preset.mIsUser){
                String freqString = mCenterFreqEdit.getText().toString();
                // Every corporation type is checked against the same 650 to 3800 range. A failed
                // check shows a toast and returns, so the dialog stays open and apply is not
                // called.
                if ( AppController.Instance.mCorporationType == 4 ) {
                    if( !isCenterFreqValid(freqString, 650, 3800) ) {
                        return;
                    }
                } else if(AppController.Instance.mCorporationType == 2 || AppController.Instance.mCorporationType == 1 ) {
                    if( !isCenterFreqValid(freqString, 650, 3800) ) {
                        return;
                    }
                }else{
                    if( !isCenterFreqValid(freqString, 650, 3800) ) {
                        return;
                    }
                }

                // Parsing runs only after validation has confirmed the text is a number; 1842.5
                // becomes 1842500, the reverse of the display step.
                mParam.mCenterFreq = (int) (Float.parseFloat(mCenterFreqEdit.getText().toString()) * 1000);
            }

            // The listener receives the same mParam object this dialog edited.
            mActListener.apply(mParam);
            getDialog().dismiss();
        } else if (id == R.id.tech_setting_button_cancel) {
            getDialog().dismiss();
        }
    }

    /**
     * Accepts the text only when it parses as a float within low to high inclusive; empty, null,
     * unparseable and out-of-range input all show the same range warning and return false.
     */
    private boolean isCenterFreqValid(String centerFreq, int low, int high){
        // The warning is formatted with both bounds, e.g. 650 and 3800 become 650MHz and 3.8 GHz.
        String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_center_freq_range_warning), getFrequencyUnit(low), getFrequencyUnit(high));
        if( centerFreq == null || centerFreq.length() <= 0 ) {
            // display message
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        float fValue;
        try {
            fValue = Float.parseFloat(centerFreq);
        } catch (NumberFormatException e) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
        if(fValue > (float)high || fValue < (float)low){
            // display message
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    private void showToast(String msg, int duration) {
        Toast.makeText(getActivity(), msg, duration).show();
    }

    private String getFrequencyUnit(int value)
    {
        String valueUnit;

        // Integer division sends any value of 1000 or more to the GHz branch: 3800 gives 3.8 GHz,
        // while 999 gives 999MHz.
        if( value/1000 > 0 )	valueUnit = String.format("%.1f GHz", (float) value / 1000.0f);
        else					valueUnit = value + "MHz";

        return valueUnit;
    }

    @Override
    public void itemChecked(Preset preset) {
        // A built-in preset overwrites the field with its downlink, uplink or full-band center,
        // picked by link type 0, 1 or 2, e.g. 2140000 shows as 2140.00; a user preset keeps
        // whatever text the field already holds.
        if(!preset.mIsUser){
            String DLStr = String.format("%.2f", ((double) preset.mDLCF_kHz/1000));
            String ULStr = String.format("%.2f", ((double) preset.mULCF_kHz/1000));
            String FULLStr = String.format("%.2f", ((double) preset.mFullCF_kHz/1000));
            if(DLStr.contains(","))						DLStr = DLStr.replace(",", ".");
            if(ULStr.contains(","))						ULStr = ULStr.replace(",", ".");
            if(FULLStr.contains(","))					FULLStr = FULLStr.replace(",", ".");
            switch (mParam.mLinkType){
                case 0:
                    mCenterFreqEdit.setText(DLStr);
                    break;
                case 1:
                    mCenterFreqEdit.setText(ULStr);
                    break;
                case 2:
                    mCenterFreqEdit.setText(FULLStr);
                    break;
            }
        }
        mParam.mActiveTechID = preset.mId;
        mCenterFreqEdit.setEnabled(preset.mIsUser);
        try {
            // The field text is converted back by multiplying by 1000, so the stored center
            // frequency follows the checked preset.
            mParam.mCenterFreq = (int) (Float.parseFloat(mCenterFreqEdit.getText().toString()) * 1000);
        } catch (NumberFormatException e) {
            // Unparseable text keeps the previous mCenterFreq; Apply checks the field again.
        }
    }

    /**
     * Carries the dialog settings through the fragment arguments; writeToParcel and CREATOR must
     * handle the six fields in the same order.
     */
    public static class CWGSettingParam extends DialogParameter implements Parcelable {
        public int mTech;
        public int mLinkType;
        public short mMeasurementCycle;
        public int mCenterFreq;
        public float mPower_dBm;
        public int mActiveTechID;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mTech);
            dest.writeInt(mLinkType);
            // The short is widened to an int for the parcel and cast back to short on read.
            dest.writeInt(mMeasurementCycle);
            dest.writeInt(mCenterFreq);
            dest.writeFloat(mPower_dBm);
            dest.writeInt(mActiveTechID);
        }

        public static final Creator<CWGSettingParam> CREATOR = new Creator<CWGSettingParam>() {
            @Override
            public CWGSettingParam createFromParcel(Parcel source) {
                CWGSettingParam param = new CWGSettingParam();
                // mTech and mLinkType are int fields but go through a short cast on read, so only
                // values within the short range come back unchanged.
                param.mTech = (short) source.readInt();
                param.mLinkType = (short) source.readInt();
                param.mMeasurementCycle = (short) source.readInt();
                param.mCenterFreq = source.readInt();
                param.mPower_dBm = source.readFloat();
                param.mActiveTechID = source.readInt();
                return param;
            }

            @Override
            public CWGSettingParam[] newArray(int size) {
                return new CWGSettingParam[size];
            }
        };
    }

    /**
     * getPresetMgr supplies preset group 2 and its active preset while the view is built; apply
     * receives the edited parameter when Apply passes its checks.
     */
    public interface CWGSettingActionListener extends IDialogActionListener {
        public PresetManager getPresetMgr();
        public void apply(CWGSettingParam param);
        public void closeDlg();
    }

    /**
     * When a link button becomes checked, every other button in mLinkTypeBtns is unchecked by
     * comparing view ids; the resulting unchecked callbacks do nothing, so the loop does not
     * recurse.
     */
    CompoundButton.OnCheckedChangeListener mLinkTypeCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                for(RadioButton radioButton : mLinkTypeBtns){
                    radioButton.setChecked(radioButton.getId() == buttonView.getId());
                }
            }
        }
    };
}
