/*
 * Shows a dialog where the user picks a measurement preset, a link direction and a frequency
 * range, and on the DTF tab also a cable type, a cable-loss switch and a distance. The chosen
 * values are written into an XcanTechSettingParam and handed to a listener. newInstance puts the
 * param in the fragment arguments and keeps the listener in a field; onCreateView reads the param
 * back, inflates one of two layouts and wires the controls. Picking a preset or a link direction
 * fills four MHz text fields through setFreqEditTextValue, and text watchers bound to focus keep
 * center/span and start/stop in step while the user types. Apply validates those fields, copies
 * every selection into the param, calls the listener and dismisses; cancel only dismisses.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.rfm.lib.parameter.TechSettingChannelData;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.parameter.Preset;
import com.alvivo.xcan.mobile.controller.parameter.PresetManager;
import com.alvivo.xcan.mobile.ui.view.ExpandableHeightGridView;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for apply, cancel and the two custom buttons. It is also the grid
 * adapter's checked-item callback, so picking a preset refreshes the frequency fields.
 */
public class TechSettingDialogFragment extends DialogFragment implements View.OnClickListener, TechGridAdapter.IItemCheckedListener {

    /**
     * Copy of mParam.mFunction, set in onCreateView before inflation. Value 1 selects the VSWR
     * layout and apply path, 2 the DTF ones.
     */
    public int							mTab;
    public View							mDialog;
    public TextView						mTextSweepTime;
    public RadioButton					mCableTypeRadioBtn;

    public RadioButton					mRangeRadioBtn;
    public XcanTechSettingActionListener mActListener;

    /**
     * Local copy filled by getChannelData. doUpdateDTFText reads its center frequency, while apply
     * writes to mParam.mChannelData instead.
     */
    public TechSettingChannelData		mChannelData;
    public XcanTechSettingParam			mParam;


    public float						mUserDistance = 0.0f;
    public short						mPoint = 0;
    public short						mPropVelocity = 0;
    public short						mCableLoss = 0;
    /**
     * Set to true once the custom cable dialog applies values; nothing in this class sets it back
     * to false.
     */
    public boolean                      mCustomCableType = false;

    private final int					mBottom = 0;
    private RadioButton[]				mRangeBtns;
    private RadioButton[]				mLinkTypeBtns;
    /**
     * Ten buttons in the order setCheckTheCableType indexes. Position i holds cable code i+1 for
     * codes 1 to 9, and the last button is custom, whose code is 0.
     */
    private RadioButton[]				mCableTypeBtns;
    private RadioButton[]				mCableLossOnOffBtns;

    private RadioButton[]				mPointBtns;
    private TechGridAdapter 			mTechGridAdapter;
    private ExpandableHeightGridView 	mTechGridView;

    /**
     * These four fields are looked up in setFreqEditTextValue, so they stay null until that method
     * first runs with a non-null preset. The range-listener setup and the custom range dialog read
     * them after that.
     */
    private EditText 					mCenterFreqText;
    private EditText                    mStartFreqText;
    private EditText                    mStopFreqText;
    private EditText                    mSpanText;

    /**
     * Counts apply presses whose center text is exactly "0000000000"; debug mode is requested when
     * the count reaches 10.
     */
    private int							mDebugOnCount;
    private Typeface 					mTypeface;

    /**
     * Only the param goes into the arguments Bundle; the listener is kept in a plain field, so a
     * fragment rebuilt by the system has no listener and onCreate closes it.
     */
    public static TechSettingDialogFragment newInstance(XcanTechSettingParam param, XcanTechSettingActionListener actListener) {
        TechSettingDialogFragment mFrag = new TechSettingDialogFragment();
        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);
        mFrag.mActListener = actListener;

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
        getDialog().getWindow().setSoftInputMode(3);
        getDialog().getWindow().setSoftInputMode(16);
        getDialog().getWindow().setSoftInputMode(32);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        // The param must be stored under "Param". mTab and the channel copy are taken from it
        // before inflation because the layout choice depends on mTab.
        mParam = (XcanTechSettingParam)getArguments().getParcelable("Param");
        mTab = mParam.mFunction;
        mChannelData = new TechSettingChannelData();
        getChannelData();

        if(mTab == 1) {
            mDialog = inflater.inflate(R.layout.dlg_xcan_vswr_tech_setting, container);
        }
        else {
            mDialog =  inflater.inflate(R.layout.dlg_xcan_dtf_tech_setting, container);
        }

        getDialog().setCanceledOnTouchOutside(false);
        TextView mTextTitle = (TextView)mDialog.findViewById(R.id.tech_setting_title);
        mTextTitle.setText(getResources().getString(R.string.dlg_tech_setting_title));

        // Only mTab values 1 and 2 wire the controls. With any other value the DTF layout is
        // inflated, but only the title, the link-type visibility and the two buttons get set up.
        switch(mTab) {
            case 1:
                doUpdateVSWRTechSettingDialog();
                break;
            case 2:
                doUpdateDTFTechSettingDialog();
                break;
        }

        // The link-type row is shown only when the feature flag allows a manual link type; the
        // link radio buttons are still read on apply either way.
        if(RFMasterConstant.FEATURE_SUPPORT_XCAN_MANUAL_LINK_TYPE) {
            mDialog.findViewById(R.id.link_type_layout).setVisibility(View.VISIBLE);
        } else {
            mDialog.findViewById(R.id.link_type_layout).setVisibility(View.GONE);
        }

        // Apply and cancel reach onTechSettingClickHandler through onClick.
        mDialog.findViewById(R.id.tech_setting_button_applay).setOnClickListener(this);
        mDialog.findViewById(R.id.tech_setting_button_cancel).setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // The two custom buttons open sub-dialogs. Every other view with this listener, including
        // the VSWR span select button, goes to onTechSettingClickHandler, which acts only on apply
        // and cancel.
        if(v.getId() == R.id.tech_setting_cable_type_custom ) {
            showCustomCableTypeDialog();

        } else if(v.getId() == R.id.tech_setting_distance_custom ) {
            showCustomRangeDialog();

        }else {
            onTechSettingClickHandler(1, v.getId());
        }
    }

    /**
     * Opens the custom range dialog seeded from mParam. Its apply callback writes the user
     * distance and point count back into mParam, where they wait for this dialog's apply.
     */
    private void showCustomRangeDialog() {
        CustomRangeDialogFragment.XcanCustomRangeParam param = new CustomRangeDialogFragment.XcanCustomRangeParam();
        CustomRangeDialogFragment.XcanCustomRangeActionListener listener = new CustomRangeDialogFragment.XcanCustomRangeActionListener() {
            @Override
            public void apply(CustomRangeDialogFragment.XcanCustomRangeParam customparam) {
                mParam.mUserDistance = customparam.mUserDistance;
                mParam.mPoint = customparam.mPoint;
            }
            @Override
            public void closeDlg() {}
        };

        // A velocity of 0 is passed on as 1000 so the sub-dialog gets a non-zero value; mParam
        // itself is left unchanged here.
        if (mParam.mVelocity == 0) {
            param.mVelocity = 1000f;
        } else {
            param.mVelocity = mParam.mVelocity;
        }
        param.mUserDistance = mParam.mUserDistance;
        param.mPoint = mParam.mPoint;

        // The span text is in MHz and is passed on in Hz, for example "20.00" becomes 20,000,000.
        // Text that fails isValidValue leaves param.mSpan at its default.
        String freqtext = mSpanText.getText().toString();
        long mSpan;
        if(isValidValue(freqtext)) {
            mSpan = (long) (Float.parseFloat(freqtext) * 1000000L);
            param.mSpan = mSpan;
        }

        XcanDialogFactory.createDialog(getActivity(), XcanDialogFactory.XcanDialogType.DIALOG_XCAN_CUSTOM_RANGE, param, listener);
    }
    /**
     * Opens the custom cable dialog seeded from mParam. Its apply callback stores velocity and
     * loss scaled by 1000 as shorts and marks the cable type as custom.
     */
    private void showCustomCableTypeDialog() {
        CustomCableTypeDialogFragment.XcanCustomCableTypeParam param = new CustomCableTypeDialogFragment.XcanCustomCableTypeParam();
        CustomCableTypeDialogFragment.XcanCustomCableTypeActionListener listener = new CustomCableTypeDialogFragment.XcanCustomCableTypeActionListener() {

            @Override
            public void apply(CustomCableTypeDialogFragment.XcanCustomCableTypeParam customparam) {
                // Example: a propagation velocity of 0.85 is stored as 850 in both mVelocity and
                // mPropVelocity, and a loss of 0.12 becomes 120 in both loss fields.
                mParam.mVelocity = (short)(customparam.mPropVelocity*1000);
                mParam.mCableLoss = (short)(customparam.mCableLoss*1000.0);

                mParam.mPropVelocity = (short)(customparam.mPropVelocity*1000);
                mParam.mCustomCableLoss = (short)(customparam.mCableLoss*1000.0);
                mCustomCableType = true;
            }

            @Override
            public void closeDlg() {}
        };

        // A velocity of 0 is replaced by 1000 in mParam itself before the sub-dialog sees it.
        if(mParam.mPropVelocity == 0)
            mParam.mPropVelocity = 1000;

        param.mPropVelocity = mParam.mPropVelocity;
        param.mCableLoss = mParam.mCustomCableLoss;

        XcanDialogFactory.createDialog(getActivity(), XcanDialogFactory.XcanDialogType.DIALOG_XCAN_CUSTOM_CABLE_TYPE, param, listener);
    }

    /**
     * Tabs 0, 1 and 2 all copy mParam.mChannelData into the local copy; any other tab leaves the
     * freshly built object untouched.
     */
    public void getChannelData() {
        switch(mTab)
        {
            case 0:
            {
                mChannelData.updateChannelData(mParam.mChannelData);
                break;
            }
            case 1:
            {
                mChannelData.updateChannelData(mParam.mChannelData);
                break;
            }
            case 2:
            {
                mChannelData.updateChannelData(mParam.mChannelData);
                break;
            }
        }
    }

    /**
     * tabType 0 loads the VSWR preset list and 1 the DTF list. The adapter marks the active
     * preset's id as checked and reports later picks to itemChecked.
     */
    private void setTechGridView(int tabType) {
        mTechGridView = mDialog.findViewById(R.id.tech_grid_view);

        // The presets and the active id come from the listener's preset manager, so mActListener
        // must already be set when this runs.
        mTechGridAdapter = new TechGridAdapter(getActivity(), mActListener.getPresetMgr().getPresets(tabType), mActListener.getPresetMgr().getActivePreset(tabType).mId);
        mTechGridView.setAdapter(mTechGridAdapter);
        mTechGridView.setExpanded(true);
        mTechGridAdapter.setItemCheckedListener(this);
    }

    /**
     * Sets up the VSWR tab. The order matters: the grid adapter must exist before the link-type
     * listener can fire, and that listener fills the frequency fields that the watcher setup at
     * the end uses.
     */
    public void doUpdateVSWRTechSettingDialog() {
        mDialog.findViewById(R.id.tech_setting_button_vswr_span_select).setOnClickListener(this);
        setTechGridView(0);

        mLinkTypeBtns = new RadioButton[3];
        mLinkTypeBtns[0] = (RadioButton)mDialog.findViewById(R.id.tech_setting_downlink);
        mLinkTypeBtns[1] = (RadioButton)mDialog.findViewById(R.id.tech_setting_uplink);
        mLinkTypeBtns[2] = (RadioButton)mDialog.findViewById(R.id.tech_setting_updownlink_all);

        RadioGroup linkTypeGroup = mDialog.findViewById(R.id.tech_setting_link_type_group);
        // The listener is attached before the stored link type is checked below, so that checking
        // it runs setFreqEditTextValue with the adapter's checked preset.
        linkTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setFreqEditTextValue(mTechGridAdapter.getCheckedItem());
            }
        });
        // mParam.mLinkType indexes the three link buttons, so it must be 0, 1 or 2.
        mLinkTypeBtns[mParam.mLinkType].setChecked(true);

        // Center and span watchers are attached only when manual center/span is enabled by the
        // feature flag; start and stop watchers are attached in every case.
        if(RFMasterConstant.FEATURE_SUPPORT_MANUAL_CF_SPAN) {
            setCenterFreqRangeListener(mCenterFreqText);
            setSpanRangeListener(mSpanText);
        }
        setStartFreqRangeListener(mStartFreqText);
        setStopFreqRangeListener(mStopFreqText);
    }
    /**
     * Sets up the DTF tab with the same link-type and watcher wiring as the VSWR tab. It then adds
     * the center frequency text, cable type, cable-loss switch and distance selection.
     */
    public void doUpdateDTFTechSettingDialog() {
        setTechGridView(1);

        mLinkTypeBtns = new RadioButton[3];
        mLinkTypeBtns[0] = mDialog.findViewById(R.id.tech_setting_downlink);
        mLinkTypeBtns[1] = mDialog.findViewById(R.id.tech_setting_uplink);
        mLinkTypeBtns[2] = mDialog.findViewById(R.id.tech_setting_updownlink_all);

        RadioGroup linkTypeGroup = mDialog.findViewById(R.id.tech_setting_link_type_group);
        linkTypeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            setFreqEditTextValue(mTechGridAdapter.getCheckedItem());
        });
        mLinkTypeBtns[mParam.mLinkType].setChecked(true);

        if(RFMasterConstant.FEATURE_SUPPORT_MANUAL_CF_SPAN) {
            setCenterFreqRangeListener(mCenterFreqText);
            setSpanRangeListener(mSpanText);
        }
        setStartFreqRangeListener(mStartFreqText);
        setStopFreqRangeListener(mStopFreqText);

        // Fills the separate DTF center-frequency field; the DTF apply path reads its center value
        // from that field.
        doUpdateDTFText();

        mCableTypeBtns = new RadioButton[10];
        mCableTypeBtns[0] = mDialog.findViewById(R.id.tech_setting_cable_type_hfc_12d);
        mCableTypeBtns[1] = mDialog.findViewById(R.id.tech_setting_cable_type_hfc_22d);
        mCableTypeBtns[2] = mDialog.findViewById(R.id.tech_setting_cable_type_hfc_33d);
        mCableTypeBtns[3] = mDialog.findViewById(R.id.tech_setting_cable_type_hfc_42d);
        mCableTypeBtns[4] = mDialog.findViewById(R.id.tech_setting_cable_type_hfsc_12d);
        mCableTypeBtns[5] = mDialog.findViewById(R.id.setting_cable_type_hfasc_10d);
        mCableTypeBtns[6] = mDialog.findViewById(R.id.setting_cable_type_hfasc_12d);
        mCableTypeBtns[7] = mDialog.findViewById(R.id.setting_cabel_type_hfb_8d);
        mCableTypeBtns[8] = mDialog.findViewById(R.id.tech_setting_cable_type_none);
        mCableTypeBtns[9] = mDialog.findViewById(R.id.tech_setting_cable_type_custom);
        mCableTypeRadioBtn = (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_type_custom);
        mCableTypeRadioBtn.setOnClickListener(this);

        // Each cable button gets mCableCheckedListener, which keeps at most one of the ten checked
        // even if they do not share one RadioGroup.
        for(RadioButton btn : mCableTypeBtns) {
            btn.setOnCheckedChangeListener(mCableCheckedListener);
        }
        // Cable code to button index. Code 3 gives index 2 (hfc_33d), code 9 gives index 8 (none),
        // and code 0 (custom) gives -1, which is out of range, so setCheckTheCableType checks the
        // last button, custom. This matches the codes getCheckTheCableType returns.
        setCheckTheCableType(mParam.mCable - 1);

        mCableLossOnOffBtns = new RadioButton[2];
        mCableLossOnOffBtns[0] = (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_loss_on);
        mCableLossOnOffBtns[1] = (RadioButton)mDialog.findViewById(R.id.tech_setting_cable_loss_off);

        for(RadioButton btn : mCableLossOnOffBtns) {
            btn.setOnCheckedChangeListener(mCableLossCheckedListener);
        }
        // Value 1 checks the "on" button and 0 the "off" button; any other value leaves both
        // unchecked.
        setCheckCableLossOnOff(mParam.mCableLossOnOff);

        // mRangeBtns is filled here, but the stored distance is checked below through the distance
        // group's child positions, not through this array.
        mRangeBtns = new RadioButton[7];
        mRangeBtns[0] = (RadioButton)mDialog.findViewById(R.id.tech_setting_distance_15);
        mRangeBtns[1] = (RadioButton)mDialog.findViewById(R.id.tech_setting_distance_30);
        mRangeBtns[2] = (RadioButton)mDialog.findViewById(R.id.tech_setting_distance_60);
        mRangeBtns[3] = (RadioButton)mDialog.findViewById(R.id.tech_setting_distance_100);
        mRangeBtns[4] = (RadioButton)mDialog.findViewById(R.id.tech_setting_distance_150);

        mRangeBtns[5] = (RadioButton)mDialog.findViewById(R.id.tech_setting_distance_500);
        mRangeBtns[6] = (RadioButton)mDialog.findViewById(R.id.tech_setting_distance_custom);
        mRangeRadioBtn = (RadioButton)mDialog.findViewById(R.id.tech_setting_distance_custom);
        mRangeRadioBtn.setOnClickListener(this);

        RadioGroup mDistanceRadioGroup = (RadioGroup)mDialog.findViewById(R.id.tech_setting_distance_group);
        // The stored distance is turned into a child position of the distance group through
        // TechSettingParameter.mDistanceToIndex; that child must be a RadioButton.
        RadioButton mTempDistance = (RadioButton)mDistanceRadioGroup.getChildAt((int)TechSettingParameter.mDistanceToIndex.get(mParam.mDistance));
        mTempDistance.setChecked(true);
    }
    /**
     * Fills the start, stop, center and span fields in MHz from the preset values for the checked
     * link direction. It also enables the fields for user presets only, and locks the link buttons
     * when the preset disallows choosing a direction. It returns early on a null preset or when no
     * link button is checked.
     */
    private void setFreqEditTextValue(Preset selectItem) {
        if(selectItem == null) {
            return;
        }
        mStartFreqText = mDialog.findViewById(R.id.tech_setting_start_frequency_edittext);
        mStopFreqText = mDialog.findViewById(R.id.tech_setting_stop_frequency_edittext);

        mCenterFreqText = mDialog.findViewById(R.id.tech_setting_center_frequency_edittext);
        mSpanText = mDialog.findViewById(R.id.tech_setting_span_edittext);

        int startFreq;
        int stopFreq;
        int centerFreq;
        int span;
        String startFreqString;
        String stopFreqString;
        String	centerFreqString;
        String	spanString;

        RadioGroup techGroup = (RadioGroup)mDialog.findViewById(R.id.tech_setting_link_type_group);
        int linkCheckedPoint = techGroup.getCheckedRadioButtonId();

        // For corporation types 1 and 2, the preset whose name equals the literal below gets fixed
        // center and span values written into it, unless the firmware check sets the flag.
        if(AppController.Instance.mCorporationType == 2 ||
                AppController.Instance.mCorporationType == 1) {
            boolean isMEmverion = false;

            // The flag is set when the firmware string has at least three dot-separated parts and
            // the second-to-last parses to 1703 or more. A non-numeric part throws, is caught, and
            // leaves the flag false.
            if(SystemMenuParameter.mFWVersionInfo.length() > 2) {
                try {
                    String fwStr = SystemMenuParameter.mFWVersionInfo;
                    String[] fwStrSplit = fwStr.split("\\.");

                    if(fwStrSplit.length > 2) {
                        String mTail = fwStrSplit[fwStrSplit.length - 1];
                        String mVerDate = fwStrSplit[fwStrSplit.length - 2];

                        if(Integer.parseInt(mVerDate) >= 1703) {
                            isMEmverion = true;
                        }
                    }

                }catch(Exception e) {
                    e.printStackTrace();
                }
            }

            if(!isMEmverion && selectItem.mName.equals(" 전 대역")) {
                selectItem.mDLCF_kHz = 1900f * 1000;
                selectItem.mDLSpan_kHz = 2200f * 1000;

                selectItem.mULCF_kHz = 1900f * 1000;
                selectItem.mULSpan_kHz = 2200f * 1000;

                selectItem.mFullCF_kHz = 1900f * 1000;
                selectItem.mFullSpan_kHz = 2200f * 1000;
            }
        }

        // Start and stop are center minus and plus half the span, all in kHz and truncated to int.
        // Example: center 1850000 and span 20000 give start 1840000 and stop 1860000.
        if(linkCheckedPoint == R.id.tech_setting_downlink) {
            startFreq = (int)(selectItem.mDLCF_kHz - selectItem.mDLSpan_kHz / 2.0f);
            stopFreq = (int)(selectItem.mDLCF_kHz + selectItem.mDLSpan_kHz / 2.0f);
            centerFreq = (int)selectItem.mDLCF_kHz;
            span = (int)selectItem.mDLSpan_kHz;
        }else if(linkCheckedPoint == R.id.tech_setting_uplink) {
            startFreq = (int)(selectItem.mULCF_kHz - selectItem.mULSpan_kHz / 2.0f);
            stopFreq = (int)(selectItem.mULCF_kHz + selectItem.mULSpan_kHz / 2.0f);
            centerFreq = (int)selectItem.mULCF_kHz;
            span = (int)selectItem.mULSpan_kHz;
        } else if(linkCheckedPoint == R.id.tech_setting_updownlink_all) {
            startFreq = (int)(selectItem.mFullCF_kHz - selectItem.mFullSpan_kHz / 2.0f);
            stopFreq = (int)(selectItem.mFullCF_kHz + selectItem.mFullSpan_kHz / 2.0f);
            centerFreq = (int)selectItem.mFullCF_kHz;
            span = (int)selectItem.mFullSpan_kHz;
        }else {
            return;
        }

        mDialog.setFocusableInTouchMode(false);

        // Dividing by 1000 turns kHz into MHz text, for example 1840000 becomes "1840.00".
        // String.format uses the default locale, so a decimal comma is swapped for a dot, which
        // Float.parseFloat can read back later.
        startFreqString = String.format("%.2f", startFreq/1000.0);
        stopFreqString = String.format("%.2f", stopFreq/1000.0);
        centerFreqString = String.format("%.2f", centerFreq/1000.0);
        spanString = String.format("%.2f", span/1000.0);

        if (startFreqString.contains(",")) {
            startFreqString = startFreqString.replace(",", ".");
        }
        if (stopFreqString.contains(",")) {
            stopFreqString = stopFreqString.replace(",", ".");
        }
        if (centerFreqString.contains(",")) {
            centerFreqString = centerFreqString.replace(",", ".");
        }
        if (spanString.contains(",")) {
            spanString = spanString.replace(",", ".");
        }
        mStartFreqText.setText(startFreqString);
        mStopFreqText.setText(stopFreqString);

        mCenterFreqText.setText(centerFreqString);
        mSpanText.setText(spanString);

        // Preset frequencies are read-only; only a user preset lets the four fields be edited.
        if(selectItem.mIsUser) {
            mStartFreqText.setEnabled(true);
            mStopFreqText.setEnabled(true);

            mCenterFreqText.setEnabled(true);
            mSpanText.setEnabled(true);
        }else {
            mStartFreqText.setEnabled(false);
            mStopFreqText.setEnabled(false);

            mCenterFreqText.setEnabled(false);
            mSpanText.setEnabled(false);
        }

        // When the preset disallows a link choice, child 0 of the group is checked and every child
        // is disabled. Child 0 must be a RadioButton. Checking it can fire the link-type listener,
        // which re-enters this method with the same checked preset.
        if(selectItem.mEnableTxRxOption == 0) {
            for(int i = 0; i < techGroup.getChildCount(); i++) {
                if(i==0){
                    RadioButton firstRb = (RadioButton)techGroup.getChildAt(0);
                    firstRb.setChecked(true);
                }
                techGroup.getChildAt(i).setEnabled(false);
            }
        }else {
            for(int i = 0; i < techGroup.getChildCount(); i++) {
                techGroup.getChildAt(i).setEnabled(true);
            }
        }

        mDialog.setFocusableInTouchMode(true);
    }
    /**
     * The whole string must match: an optional sign or dot, then digits, an optional dot and more
     * digits. "12.5", "-3", ".5" and "12." pass; "", "1.2.3" and "abc" fail.
     */
    private boolean isValidValue(String value) {
        Pattern p = Pattern.compile("^[-+.]?[0-9]+[.]?[0-9]*");
        Matcher m = p.matcher(value);
        return m.matches();
    }
    /**
     * Keeps start and stop in step with the typed center frequency. The watcher is attached only
     * while this field has focus, so start/stop text set by other code does not feed back into
     * this field.
     */
    private void setCenterFreqRangeListener(final EditText centerFreq)
    {
        centerFreq.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // One watcher instance per field, so the same object that focus adds is the one that
            // losing focus removes.
            final TextWatcher watcher = new TextWatcher()
            {
                String strCur;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // An empty field leaves start and stop as they are.
                    if (s.length() == 0)
                        return;

                    // At most two decimals are accepted. "12.345" splits into "12" and "345" and
                    // is reverted to the text saved in beforeTextChanged, which re-enters this
                    // watcher with that text. "12." passes, because split drops the empty trailing
                    // part.
                    String[] splits = s.toString().split("\\.");
                    if( splits.length == 2 && (splits[1] != null && splits[1].length() > 2) ) {
                        centerFreq.setText(strCur);
                        centerFreq.setSelection(centerFreq.length());
                        return;
                    }

                    // Center text that fails isValidValue counts as 0.
                    int freq = 0;
                    long mSpan = 0;

                    String freqtext = centerFreq.getText().toString();
                    if(isValidValue(freqtext)) {
                        freq = (int) (Float.parseFloat(freqtext) * 1000f);
                    }

                    TextView mStartFreqText = (TextView)mDialog.findViewById(R.id.tech_setting_start_frequency_edittext);
                    TextView mStopFreqText = (TextView)mDialog.findViewById(R.id.tech_setting_stop_frequency_edittext);
                    TextView spanText = (TextView)mDialog.findViewById(R.id.tech_setting_span_edittext);

                    // Span text that fails isValidValue counts as 0 too.
                    if(isValidValue(spanText.getText().toString()))
                        mSpan = (int) (Float.parseFloat(spanText.getText().toString()) * 1000f);

                    // Values are in kHz with integer halving of the span. Center "900.5" and span
                    // "5.00" give 900500 and 5000, so start is "898.00" and stop "903.00".
                    double mStart = (freq - (mSpan/2))/1000d;
                    double mStop = (freq + (mSpan/2))/1000d;

                    String StartFreqStr = String.format("%.2f", mStart);
                    String StopFreqStr = String.format("%.2f", mStop);

                    if (StartFreqStr.contains(",")) {
                        StartFreqStr = StartFreqStr.replace(",", ".");
                    }
                    if (StopFreqStr.contains(",")) {
                        StopFreqStr = StopFreqStr.replace(",", ".");
                    }

                    mStartFreqText.setText(StartFreqStr);
                    mStopFreqText.setText(StopFreqStr);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            // Adding on focus gain and removing on focus loss means only the field being typed in
            // drives the others.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    centerFreq.addTextChangedListener(watcher);
                }
                else {
                    centerFreq.removeTextChangedListener(watcher);
                }
            }
        });
    }

    /**
     * Keeps start and stop in step with the typed span, around the current center text. It uses
     * the same focus-bound attach and two-decimal limit as the center listener.
     */
    private void setSpanRangeListener(final EditText spanEditText)
    {
        spanEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            final TextWatcher watcher = new TextWatcher()
            {
                String strCur;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if (s.length() == 0)
                        return;

                    String[] splits = s.toString().split("\\.");
                    if( splits.length == 2 && (splits[1] != null && splits[1].length() > 2) ) {
                        spanEditText.setText(strCur);
                        spanEditText.setSelection(spanEditText.length());
                        return;
                    }

                    // Span text in MHz becomes kHz truncated to int, for example "10.5" gives
                    // 10500; text that fails isValidValue counts as 0.
                    int span = 0;

                    String freqtext = spanEditText.getText().toString();
                    if(isValidValue(freqtext)) {
                        span = (int) (Float.parseFloat(freqtext) * 1000f);
                    }

                    TextView centerFreqText = (TextView)mDialog.findViewById(R.id.tech_setting_center_frequency_edittext);
                    TextView mStartFreqText = (TextView)mDialog.findViewById(R.id.tech_setting_start_frequency_edittext);
                    TextView mStopFreqText = (TextView)mDialog.findViewById(R.id.tech_setting_stop_frequency_edittext);

                    // The center MHz text becomes kHz; text that fails isValidValue counts as 0.
                    // Example: center "1850.00" and span "10.00" give start "1845.00" and stop "1855.00".
                    double cf = 0;
                    if(isValidValue(centerFreqText.getText().toString()))
                        cf = Double.parseDouble(centerFreqText.getText().toString()) * 1000;

                    double mStart = (cf - (span/2))/1000d;
                    double mStop = (cf + (span/2))/1000d;

                    String StartFreqStr = String.format("%.2f", mStart);
                    String StopFreqStr = String.format("%.2f", mStop);

                    if (StartFreqStr.contains(",")) {
                        StartFreqStr = StartFreqStr.replace(",", ".");
                    }
                    if (StopFreqStr.contains(",")) {
                        StopFreqStr = StopFreqStr.replace(",", ".");
                    }

                    mStartFreqText.setText(StartFreqStr);
                    mStopFreqText.setText(StopFreqStr);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    spanEditText.addTextChangedListener(watcher);
                }
                else {
                    spanEditText.removeTextChangedListener(watcher);
                }
            }
        });
    }
    /**
     * Keeps center and span in step with the typed start frequency and the current stop text, all
     * in MHz. It uses the same focus-bound watcher and two-decimal limit as the other three
     * fields.
     */
    private void setStartFreqRangeListener(final EditText startFreq)
    {
        startFreq.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            final TextWatcher watcher = new TextWatcher()
            {
                String strCur;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if (s.length() == 0)
                        return;

                    String[] splits = s.toString().split("\\.");
                    if( splits.length == 2 && (splits[1] != null && splits[1].length() > 2) ) {
                        startFreq.setText(strCur);
                        startFreq.setSelection(startFreq.length());
                        return;
                    }

                    double fStartValue = 0;
                    double fStopValue = 0;

                    // Start text that fails isValidValue is taken as 0; the stop text is parsed as
                    // it stands.
                    String startFreqText = startFreq.getText().toString();
                    if(!isValidValue(startFreqText)) {
                        startFreqText = "0";
                    }
                    String stopFreqText = ((EditText)mDialog.findViewById(R.id.tech_setting_stop_frequency_edittext)).getText().toString();

                    // With an empty stop field both values stay 0, so center and span become
                    // "0.00".
                    if(stopFreqText.length() == 0) {}
                    else {
                        fStartValue = Float.parseFloat(startFreqText);
                        fStopValue = Float.parseFloat(stopFreqText);
                    }

                    EditText centerFreqText = (EditText)mDialog.findViewById(R.id.tech_setting_center_frequency_edittext);
                    EditText spanText = (EditText)mDialog.findViewById(R.id.tech_setting_span_edittext);

                    // Example: start "1840" and stop "1860.00" give center "1850.00" and span
                    // "20.00".
                    String CenterFreqStr = String.format("%.2f", ((fStartValue + fStopValue)/2.0d));
                    String SpanStr = String.format("%.2f", (fStopValue - fStartValue));

                    if (CenterFreqStr.contains(",")) {
                        CenterFreqStr = CenterFreqStr.replace(",", ".");
                    }
                    if (SpanStr.contains(",")) {
                        SpanStr = SpanStr.replace(",", ".");
                    }

                    centerFreqText.setText(CenterFreqStr);
                    spanText.setText(SpanStr);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    startFreq.addTextChangedListener(watcher);
                }
                else {
                    startFreq.removeTextChangedListener(watcher);
                }
            }
        });
    }
    /**
     * Mirror of the start listener: the typed stop frequency and the current start text give
     * center and span.
     */
    private void setStopFreqRangeListener(final EditText stopFreq)
    {
        stopFreq.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            final TextWatcher watcher = new TextWatcher()
            {
                String strCur;

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    if (s.length() == 0)
                        return;

                    String[] splits = s.toString().split("\\.");
                    if( splits.length == 2 && (splits[1] != null && splits[1].length() > 2) ) {
                        stopFreq.setText(strCur);
                        stopFreq.setSelection(stopFreq.length());
                        return;
                    }

                    double fStartValue = 0;
                    double fStopValue = 0;

                    // Stop text that fails isValidValue is taken as 0; the start text is parsed as
                    // it stands.
                    String stopFreqText = stopFreq.getText().toString();
                    if(!isValidValue(stopFreqText)) {
                        stopFreqText = "0";
                    }
                    String startFreqText = ((EditText)mDialog.findViewById(R.id.tech_setting_start_frequency_edittext)).getText().toString();

                    // With an empty start field both values stay 0, so center and span become
                    // "0.00".
                    if(startFreqText.length() == 0) {}
                    else {
                        fStartValue = Float.parseFloat(startFreqText);
                        fStopValue = Float.parseFloat(stopFreqText);
                    }

                    EditText centerFreqText = (EditText)mDialog.findViewById(R.id.tech_setting_center_frequency_edittext);
                    EditText spanText = (EditText)mDialog.findViewById(R.id.tech_setting_span_edittext);

                    String CenterFreqStr = String.format("%.2f", ((fStartValue + fStopValue)/2.0d));
                    String SpanStr = String.format("%.2f", (fStopValue - fStartValue));

                    if (CenterFreqStr.contains(",")) {
                        CenterFreqStr = CenterFreqStr.replace(",", ".");
                    }
                    if (SpanStr.contains(",")) {
                        SpanStr = SpanStr.replace(",", ".");
                    }

                    centerFreqText.setText(CenterFreqStr);
                    spanText.setText(SpanStr);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    stopFreq.addTextChangedListener(watcher);
                }
                else {
                    stopFreq.removeTextChangedListener(watcher);
                }
            }
        });
    }
    /**
     * Despite the parameter name, this takes the on/off value: 0 checks the "off" button at index
     * 1 and 1 checks the "on" button at index 0. The array is ordered on, then off.
     */
    private void setCheckCableLossOnOff(int cableTypeIdx) {

        RadioButton mTempCableType;
        if(mCableLossOnOffBtns != null) {
            for(RadioButton btn : mCableLossOnOffBtns) {
                btn.setChecked(false);
            }

            if(cableTypeIdx == 0) {
                mTempCableType = mCableLossOnOffBtns[1];
                mTempCableType.setChecked(true);

            } else if(cableTypeIdx == 1) {
                mTempCableType = mCableLossOnOffBtns[0];
                mTempCableType.setChecked(true);
            }
        }

    }

    /**
     * Clears every cable button and checks the one at the index. Any out-of-range index, including
     * -1 from the custom code 0, checks the last button, which is custom. It does nothing before
     * the DTF setup creates the array.
     */
    private void setCheckTheCableType(int cableTypeIdx) {

        RadioButton mTempCableType;
        if(mCableTypeBtns != null) {
            for(RadioButton btn : mCableTypeBtns) {
                btn.setChecked(false);
            }

            if(cableTypeIdx >= 0 && cableTypeIdx < mCableTypeBtns.length) {
                mTempCableType = mCableTypeBtns[cableTypeIdx];
                mTempCableType.setChecked(true);

            } else {
                mTempCableType = mCableTypeBtns[mCableTypeBtns.length - 1];
                mTempCableType.setChecked(true);
            }
        }

    }

    /**
     * Turns the checked cable button back into its code: 1 to 8 for the named cables, 9 for none
     * and 0 for custom. With no array, or no button checked, the result is 9. If several were
     * checked, the last one in the array wins.
     */
    private short getCheckTheCableType() {
        short cableType = 9;
        if(mCableTypeBtns != null) {

            int checkedId = R.id.tech_setting_cable_type_none;
            for(RadioButton btn : mCableTypeBtns ) {
                if(btn.isChecked()) {
                    checkedId = btn.getId();
                }
            }

            if(checkedId == R.id.tech_setting_cable_type_hfc_12d)		cableType = 1;
            else if(checkedId == R.id.tech_setting_cable_type_hfc_22d)	cableType = 2;
            else if(checkedId == R.id.tech_setting_cable_type_hfc_33d)	cableType = 3;
            else if(checkedId == R.id.tech_setting_cable_type_hfc_42d)	cableType = 4;
            else if(checkedId == R.id.tech_setting_cable_type_hfsc_12d)	cableType = 5;
            else if(checkedId == R.id.setting_cable_type_hfasc_10d)	cableType = 6;
            else if(checkedId == R.id.setting_cable_type_hfasc_12d)	cableType = 7;
            else if(checkedId == R.id.setting_cabel_type_hfb_8d)	cableType = 8;
            else if(checkedId == R.id.tech_setting_cable_type_none)		cableType = 9;
            else if(checkedId == R.id.tech_setting_cable_type_custom)	cableType = 0; // CUSTOM
        }

        return cableType;
    }
    /**
     * Shows the channel copy's center frequency divided by 1000 with two decimals in the DTF
     * center field, with a decimal comma turned into a dot.
     */
    public void doUpdateDTFText() {
        EditText mCenterFreqText = (EditText)mDialog.findViewById(R.id.tech_setting_dtf_center_frequency_text);
        String centerFreqStr = String.format("%.2f", (mChannelData.getCenterFreq()/1000.0d));

        if (centerFreqStr.contains(",")) {
            centerFreqStr = centerFreqStr.replace(",", ".");
        }
        mCenterFreqText.setText(centerFreqStr);
    }

    /**
     * Acts only for dialogType 1. Cancel just dismisses. Apply validates the four frequency
     * fields, returning early with a toast on the first failure, then fills mParam for the current
     * tab, calls the listener and dismisses.
     */
    public void onTechSettingClickHandler(int dialogType, int resourceId) {

        if(dialogType == 1) {
            if(resourceId == R.id.tech_setting_button_applay || resourceId == R.id.tech_setting_button_cancel) {

                if(resourceId == R.id.tech_setting_button_applay) {

                    String freqString = ((EditText)mDialog.findViewById(R.id.tech_setting_center_frequency_edittext)).getText().toString();
                    String spanString = ((EditText)mDialog.findViewById(R.id.tech_setting_span_edittext)).getText().toString();
                    String startFreqString = ((EditText)mDialog.findViewById(R.id.tech_setting_start_frequency_edittext)).getText().toString();
                    String stopFreqString = ((EditText)mDialog.findViewById(R.id.tech_setting_stop_frequency_edittext)).getText().toString();

                    // Every corporation-type branch uses the same bounds: center 650 to 3800 MHz,
                    // then span 1 to 1000 MHz, then start and stop within 650 to 3800 MHz.
                    if(AppController.Instance.mCorporationType == 4) {
                        if(!isCenterFreqValid(freqString, 650, 3800)) return;
                    } else if(AppController.Instance.mCorporationType == 2
                            || AppController.Instance.mCorporationType == 1) {
                       if (!isCenterFreqValid(freqString, 650, 3800)) return;
                    } else {
                        if(!isCenterFreqValid(freqString, 650, 3800)) return;
                    }
                    if(!isSpanValid(spanString, 1, 1000))return;
                    if(AppController.Instance.mCorporationType == 4) {
                        if(!isStartStopFreqValid(650, 3800))return;
                    } else if(AppController.Instance.mCorporationType == 2
                            || AppController.Instance.mCorporationType == 1) {
                        if(!isStartStopFreqValid(650, 3800))return;
                    } else {
                        if(!isStartStopFreqValid(650, 3800))return;
                    }

                    switch(mTab) {
                        case 1: {
                            String centerFreq;
                            centerFreq = ((EditText) mDialog.findViewById(R.id.tech_setting_center_frequency_edittext)).getText().toString();

                            // Center text "0000000000" parses to 0, which isCenterFreqValid
                            // rejects unless the full-span preset is checked, so only such applies
                            // reach this count.
                            if (centerFreq.equals("0000000000")) mDebugOnCount++;

                            if (mDebugOnCount == 10) {
                                mActListener.setDebugMode(true);
                            }

                            // MHz text becomes kHz, rounded: "1850.25" gives 1850250.
                            mParam.mChannelData.setCenterFreq(Math.round(Float.parseFloat(centerFreq) * 1000f));

                            getCheckTheCableType();
                            RadioGroup mPointRadioGroup = (RadioGroup) mDialog.findViewById(R.id.tech_setting_fft_point_group);

                            // The checked FFT point button maps to 128, 256, 512, 1024 or 2048; no
                            // match or no selection gives 128.
                            int mCheckedPoint = mPointRadioGroup.getCheckedRadioButtonId();
                            if (mCheckedPoint == R.id.tech_setting_fft_point_128)
                                mParam.mPoint = 128;
                            else if (mCheckedPoint == R.id.tech_setting_fft_point_256)
                                mParam.mPoint = 256;
                            else if (mCheckedPoint == R.id.tech_setting_fft_point_512)
                                mParam.mPoint = 512;
                            else if (mCheckedPoint == R.id.tech_setting_fft_point_1024)
                                mParam.mPoint = 1024;
                            else if (mCheckedPoint == R.id.tech_setting_fft_point_2048)
                                mParam.mPoint = 2048;
                            else
                                mParam.mPoint = 128;

                            // Span in Hz from MHz text. Up to 1,000,000,000 Hz it is kept as Hz,
                            // so "20.00" gives 20,000,000. Above that it becomes negative MHz, so
                            // "2200" gives -2200. The value passed to setSpanRange is the one set
                            // on the line after the check.
                            long setSpan = (long) (Float.parseFloat(spanString) * 1000 * 1000);
                            mParam.mChannelData.setSpan((int) (Float.parseFloat(spanString) * 1000 * 1000));
                            if (setSpan > 1000000000)
                                setSpan = (long) (Float.parseFloat(spanString) * -1);
                            mParam.mChannelData.setSpan((int) setSpan);
                            if (mActListener != null) {
                                mActListener.setSpanRange(mParam.mChannelData);
                            }

                            // setVSWRParam then sets the center, span and link type again from the
                            // checked preset, or from the fields for a user preset. The checked
                            // preset must not be null here.
                            setVSWRParam(mTechGridAdapter.getCheckedItem());
                            mParam.mActiveTechID = mTechGridAdapter.getCheckedItem().mId;
                            // mTech is decided after setVSWRParam, so 5 for the full-span preset
                            // or -1 otherwise is the value the listener receives.
                            if (isFullSpan()) {
                                mParam.mTech = 5;
                            } else {
                                mParam.mTech = -1;
                            }

                            if (mActListener != null) {
                                mActListener.updateSettingByTechSetting(mParam);
                            }
                            break;
                        }
                        case 2:
                        {
                            String centerFreq;
                            centerFreq = ((EditText)mDialog.findViewById(R.id.tech_setting_dtf_center_frequency_text)).getText().toString();

                            if (centerFreq.equals("0000000000")) mDebugOnCount++;

                            if (mDebugOnCount == 10) {
                                mActListener.setDebugMode(true);
                            }
                            mParam.mChannelData.setCenterFreq(Math.round(Float.parseFloat(centerFreq) * 1000f));

                            // The DTF layout must contain the cable-loss, cable-type and distance
                            // groups looked up here.
                            RadioGroup mCableLossRadioGroup = (RadioGroup)mDialog.findViewById(R.id.tech_setting_cable_loss_radio_group);
                            RadioGroup mCableTypeRadioGroup = (RadioGroup)mDialog.findViewById(R.id.tech_setting_cable_type_group);
                            RadioGroup mDistanceRadioGroup = (RadioGroup)mDialog.findViewById(R.id.tech_setting_distance_group);

                            int mCheckedCableLoss = mCableLossRadioGroup.getCheckedRadioButtonId();
                            // With neither cable-loss button checked, mCableLossOnOff keeps its
                            // incoming value.
                            if(mCheckedCableLoss == R.id.tech_setting_cable_loss_on) mParam.mCableLossOnOff = 1;
                            else if(mCheckedCableLoss == R.id.tech_setting_cable_loss_off) mParam.mCableLossOnOff = 0;

                            short mCableType = getCheckTheCableType();
                            mParam.mCable = mCableType;

                            // The checked distance button maps to its distance, and custom maps to
                            // 0, leaving the user distance from the custom range dialog in
                            // mUserDistance. With no match the incoming mDistance is kept.
                            int mCheckedDistance = mDistanceRadioGroup.getCheckedRadioButtonId();
                            if(mCheckedDistance == R.id.tech_setting_distance_5) mParam.mDistance = 5;
                            else if(mCheckedDistance == R.id.tech_setting_distance_15) mParam.mDistance = 15;
                            else if(mCheckedDistance == R.id.tech_setting_distance_30) mParam.mDistance = 30;
                            else if(mCheckedDistance == R.id.tech_setting_distance_60) mParam.mDistance = 60;
                            else if(mCheckedDistance == R.id.tech_setting_distance_100) mParam.mDistance = 100;
                            else if(mCheckedDistance == R.id.tech_setting_distance_150) mParam.mDistance = 150;
                            else if(mCheckedDistance == R.id.tech_setting_distance_200) mParam.mDistance = 200;
                            else if(mCheckedDistance == R.id.tech_setting_distance_500) mParam.mDistance = 500;
                            else if(mCheckedDistance == R.id.tech_setting_distance_custom) mParam.mDistance = 0;

                            setVSWRParam(mTechGridAdapter.getCheckedItem());
                            mParam.mActiveTechID = mTechGridAdapter.getCheckedItem().mId;
                            if (isFullSpan()) {
                                mParam.mTech = 5;
                            } else {
                                mParam.mTech = -1;
                            }
                            if(mActListener != null) mActListener.updateSettingByTechSetting(mParam);
                            break;
                        }
                    }
                    // Dismissed only after validation passed and the listener was called; an early
                    // return on a failed check leaves the dialog open.
                    getDialog().dismiss();
                }

                else {
                    getDialog().dismiss();
                }
            }
        }
    }

    /**
     * Hz values above 1,000,000,000 become negative MHz, the same encoding as the apply path.
     * 2,200,000,000 gives -2200, while 20,000,000 is returned unchanged.
     */
    public int setMinus(long val) {
        if(val > 1000000000) {
            return (int) (val * -1 / 1000000);
        }

        return (int) val;
    }

    /**
     * Writes the center in kHz, the span in Hz (negative MHz when large) and the link type into
     * mParam from the preset values of the checked link direction. For a user preset, the typed
     * center and span replace the preset values.
     */
    private void setVSWRParam(Preset item) {

        RadioGroup techGroup = (RadioGroup)mDialog.findViewById(R.id.tech_setting_link_type_group);
        int mLinkCheckedPoint = techGroup.getCheckedRadioButtonId();

        // These starting values are kept only when no link button is checked; mLinkType then also
        // keeps its incoming value.
        int freq = 871485;
        int span = 4920000;

        if(mLinkCheckedPoint == R.id.tech_setting_downlink) {
            freq = (int)item.mDLCF_kHz;
            // Preset span in kHz times 1000 gives Hz, for example 20000 kHz becomes 20,000,000.
            span = setMinus((long)(item.mDLSpan_kHz * 1000f));

            mParam.mLinkType = 0;
        }else if(mLinkCheckedPoint == R.id.tech_setting_uplink) {
            freq = (int)item.mULCF_kHz;
            span = setMinus((long)(item.mULSpan_kHz * 1000f));

            mParam.mLinkType = 1;
        } else if(mLinkCheckedPoint == R.id.tech_setting_updownlink_all) {
            freq = (int)item.mFullCF_kHz;
            span = setMinus((long)(item.mFullSpan_kHz * 1000f));

            mParam.mLinkType = 2;
        }

        String freqString = ((EditText)mDialog.findViewById(R.id.tech_setting_center_frequency_edittext)).getText().toString();
        String spanString = ((EditText)mDialog.findViewById(R.id.tech_setting_span_edittext)).getText().toString();

        // User presets take the typed MHz values: center "1850.25" gives 1850250 kHz, and span
        // "2200" gives 2,200,000,000 Hz, which setMinus turns into -2200.
        if(item.mIsUser) {
            mParam.mTech = 6;	// USER

            if(freqString != null && freqString.length() > 0) {
                freq = Math.round(Float.parseFloat(freqString) * 1000f);
            }
            if(spanString != null && spanString.length() > 0) {
                span = setMinus((long)(Float.parseFloat(spanString) * 1000f * 1000f));
            }
        }

        mParam.mChannelData.setCenterFreq(freq);
        mParam.mChannelData.setSpan(span);
    }
    /**
     * Uses the adapter's checked preset rather than the argument, so the fields follow whatever
     * the adapter reports as checked.
     */
    @Override
    public void itemChecked(Preset item) {
        setFreqEditTextValue(mTechGridAdapter.getCheckedItem());
    }
    /**
     * Formats a MHz value for warnings: 1000 or more becomes GHz with one decimal, so 3800 gives
     * "3.8 GHz", and 650 gives "650MHz".
     */
    private String getFrequencyUnit(int value) {
        String valueUnit;

        if (value/1000 > 0) {
            valueUnit = String.format("%.1f GHz", (value/1000.f));
        } else {
            valueUnit = value + "MHz";
        }

        return valueUnit;
    }

    /**
     * Checks the center text against low and high in MHz, both inclusive. It shows the range
     * warning and returns false for empty, non-numeric or out-of-range text.
     */
    private boolean isCenterFreqValid(String centerFreq, int low, int high) {
        String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_center_freq_range_warning), getFrequencyUnit(low), getFrequencyUnit(high));

        if(centerFreq != null && centerFreq.length() > 0 ) {
            // The full-span check comes before parsing, so with that preset any non-empty text
            // passes.
            if(isFullSpan()) return true;

            float fValue;
            try {
                fValue = Float.parseFloat(centerFreq);
            } catch (NumberFormatException e) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }

            // Both ends are allowed: 3800 passes and 3800.01 fails.
            if((fValue > high) || (fValue < low)) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }
            return true;

        }else {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Reads the start and stop fields itself and requires stop greater than start and, unless the
     * full-span preset is checked, start at least low and stop at most high, in MHz.
     */
    private boolean isStartStopFreqValid(int low, int high) {
        String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_start_stop_freq_range_warning), getFrequencyUnit(low), getFrequencyUnit(high));
        String startFreqString = ((EditText)mDialog.findViewById(R.id.tech_setting_start_frequency_edittext)).getText().toString();
        String stopFreqString = ((EditText)mDialog.findViewById(R.id.tech_setting_stop_frequency_edittext)).getText().toString();

        float startValue, stopValue;
        try {
            startValue = Float.parseFloat(startFreqString);
            stopValue = Float.parseFloat(stopFreqString);
        } catch (NumberFormatException e) {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }

        // Stop must exceed start even for full span; only the range check that follows is skipped.
        // Text that is not a number fails above with the same toast.
        if(((stopValue-startValue) > 0) && (startFreqString != null && stopFreqString != null)) {

            if(isFullSpan()) return true;

            if((startValue >= low) && stopValue <= high) {
                return true;
            }else {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }

        }else {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * A preset counts as full span when its name equals the full-span string resource; the adapter
     * must have a checked preset.
     */
    private boolean isFullSpan(){
        if(mTechGridAdapter.getCheckedItem().mName.equals(getActivity().getResources().getString(R.string.dlg_tech_setting_full_span))){
            return true;
        }
        return false;
    }

    /**
     * Same flow as isCenterFreqValid, applied to the span text with its own bounds, and using the
     * center-frequency warning string for its toast.
     */
    private boolean isSpanValid(String span, int low, int high) {
        String validCheck = String.format(getResources().getString(R.string.msg_mode_setup_center_freq_range_warning), getFrequencyUnit(low), getFrequencyUnit(high));

        if(span != null && span.length() > 0 ) {
            if(isFullSpan()) return true;

            float fValue;
            try {
                fValue = Float.parseFloat(span);
            } catch (NumberFormatException e) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }

            if((fValue > high) || (fValue < low)) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }
            return true;

        }else {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Shows the message on the hosting activity, so the fragment must be attached.
     */
    private void showToast(String msg, int duration) {
        Toast mToast = Toast.makeText(getActivity(), msg, duration);
        mToast.show();
    }
    /**
     * Walks the view tree depth first and gives every TextView, including subclasses such as
     * buttons and edit fields, the mTypeface face in bold.
     */
    private void setGlobalFont(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView)
                ((TextView)child).setTypeface(mTypeface, Typeface.BOLD);
            else if (child instanceof ViewGroup)
                setGlobalFont((ViewGroup)child);
        }
    }

    /**
     * Makes the cable buttons behave as one group: when one becomes checked, every other is
     * unchecked. Those uncheck events arrive with isChecked false and are ignored, so the loop
     * does not recurse.
     */
    CompoundButton.OnCheckedChangeListener mCableCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                for(RadioButton btn : mCableTypeBtns) {
                    btn.setChecked(btn.getId() == buttonView.getId());
                }
            }
        }
    };
    /**
     * The same single-choice rule for the two cable-loss buttons.
     */
    CompoundButton.OnCheckedChangeListener mCableLossCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                for(RadioButton btn : mCableLossOnOffBtns) {
                    btn.setChecked(btn.getId() == buttonView.getId());
                }
            }
        }
    };
    CompoundButton.OnCheckedChangeListener mCableTypeCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                for(RadioButton btn : mCableTypeBtns) {
                    btn.setChecked(btn.getId() == buttonView.getId());
                }
            }
        }
    };
    CompoundButton.OnCheckedChangeListener mPointCheckedListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                for(RadioButton btn : mPointBtns) {
                    btn.setChecked(btn.getId() == buttonView.getId());
                }
            }
        }
    };

    /**
     * Values passed into and out of the dialog. They are parcelled so they can travel in the
     * fragment arguments, and the same instance is filled on apply and handed to the listener.
     */
    public static class XcanTechSettingParam extends DialogParameter implements Parcelable {
        /**
         * Tab selector copied into mTab: 1 for VSWR, 2 for DTF.
         */
        public int mFunction;
        public TechSettingChannelData mChannelData;

        /**
         * Cable code: 1 to 8 for the named cables, 9 for none and 0 for custom.
         */
        public short mCable;
        /**
         * Selected preset distance, or 0 when the custom distance is chosen.
         */
        public short mDistance;
        public float mUserDistance;
        public short mPoint;
        public short mFilterType;
        /**
         * 1 when the "on" button is checked, 0 when "off" is checked.
         */
        public short mCableLossOnOff;
        /**
         * Custom cable values are stored times 1000 as shorts, for example 0.85 becomes 850.
         */
        public short mVelocity;
        public short mCableLoss;
        public short mPropVelocity;
        public short mCustomCableLoss;
        /**
         * Set to 5 for the full-span preset and -1 otherwise by apply; setVSWRParam sets 6 for a
         * user preset before that.
         */
        public int mTech;
        /**
         * 0 downlink, 1 uplink, 2 both; used as an index into the three link buttons.
         */
        public int mLinkType;
        public int mActiveTechID;


        /**
         * The write order must match createFromParcel field by field. Short fields are written as
         * ints and narrowed back when read.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mFunction);
            dest.writeParcelable(mChannelData, 0);

            dest.writeInt(mCable);
            dest.writeInt(mDistance);
            dest.writeFloat(mUserDistance);
            dest.writeInt(mPoint);
            dest.writeInt(mFilterType);
            dest.writeInt(mCableLossOnOff);
            dest.writeInt(mVelocity);
            dest.writeInt(mCableLoss);
            dest.writeInt(mPropVelocity);

            dest.writeInt(mCustomCableLoss);
            dest.writeInt(mTech);
            dest.writeInt(mLinkType);
            dest.writeInt(mActiveTechID);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Rebuilds the param in the same order it was written. The int fields are also read
         * through a short cast, so only values within the short range come back unchanged.
         */
        public static final Creator<XcanTechSettingParam> CREATOR = new Creator<XcanTechSettingParam>() {
            @Override
            public XcanTechSettingParam createFromParcel(Parcel source) {
                XcanTechSettingParam param = new XcanTechSettingParam();
                param.mFunction = source.readInt();
                param.mChannelData = source.readParcelable(TechSettingChannelData.class.getClassLoader());

                param.mCable = (short)source.readInt();
                param.mDistance = (short)source.readInt();
                param.mUserDistance = source.readFloat();
                param.mPoint = (short)source.readInt();
                param.mFilterType = (short)source.readInt();
                param.mCableLossOnOff = (short)source.readInt();
                param.mVelocity = (short)source.readInt();
                param.mCableLoss = (short)source.readInt();
                param.mPropVelocity = (short)source.readInt();

                param.mCustomCableLoss = (short)source.readInt();
                param.mTech = (short)source.readInt();
                param.mLinkType = (short)source.readInt();
                param.mActiveTechID = (short)source.readInt();
                return param;
            }

            @Override
            public XcanTechSettingParam[] newArray(int size) {
                return new XcanTechSettingParam[size];
            }
        };
    }

    /**
     * Callbacks the host supplies to newInstance.
     */
    public interface XcanTechSettingActionListener extends IDialogActionListener {
        /**
         * Must give presets and an active preset for tab type 0 (VSWR) and 1 (DTF);
         * setTechGridView reads both when the dialog is built.
         */
        PresetManager getPresetMgr();
        /**
         * Called with true when the debug count reaches 10.
         */
        void setDebugMode(boolean turn);
        /**
         * Called on VSWR apply with the channel data holding the parsed center and the encoded
         * span, before setVSWRParam sets both again.
         */
        void setSpanRange(TechSettingChannelData mRangeChannel);
        /**
         * Receives the filled param on apply, just before the dialog is dismissed.
         */
        void updateSettingByTechSetting(XcanTechSettingParam param);
    }
}
