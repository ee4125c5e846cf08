/*
 * Shows a dialog for editing three LTE carrier-aggregation carriers and reports the edited values
 * to a listener when Apply succeeds. newInstance stores the parameter set in the fragment
 * arguments and keeps the listener in a field; onCreateView unparcels the set and builds one
 * CarrierView per carrier, each editing its own copy of one entry. On Apply, every carrier is
 * validated first; the edits are written back into the original entries and passed to the listener
 * only when no carrier reports an error. Gain and profile pickers open secondary wheel dialogs and
 * record which carrier opened them in selectedCarrierName, so that setGainValue and
 * setStandardProfile can route a value back to that carrier.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.alvivo.rfm.lib.parameter.LTECarrierAggregationParameter;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles the fragment's own Apply and Cancel buttons; the per-carrier gain and profile buttons
 * are handled by each CarrierView instead.
 */
public class LTECAModeSetupDialogFragment extends DialogFragment implements View.OnClickListener {
    //region [Class] LTECAModeSetupParam
    public static class LTECAModeSetupParam extends DialogParameter implements Parcelable {
        /**
         * Entries that Apply overwrites in place and then hands to the listener.
         */
        public LTECarrierAggregationParameter[] mCarrierAggregationParams;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the carrier array is written; the CREATOR below reads back exactly this one
            // array, so the two must change together.
            dest.writeParcelableArray(mCarrierAggregationParams, 0);
        }


        /**
         * Parcelable requires this static field named CREATOR to rebuild instances from a Parcel.
         */
        public static final Parcelable.Creator<LTECAModeSetupParam> CREATOR
                = new Parcelable.Creator<LTECAModeSetupParam>() {
            public LTECAModeSetupParam createFromParcel(Parcel in) {
                LTECAModeSetupParam param = new LTECAModeSetupParam();
                // The class loader of the element type is needed so the array elements can be
                // unparcelled as LTECarrierAggregationParameter.
                Parcelable[] items = in.readParcelableArray(LTECarrierAggregationParameter.class.getClassLoader());
                // readParcelableArray returns a plain Parcelable[], which cannot be cast to the
                // subtype array, so Arrays.copyOf builds a typed array with the same elements; a
                // null array stays null.
                param.mCarrierAggregationParams = items == null ? null : Arrays.copyOf(items, items.length, LTECarrierAggregationParameter[].class);
                return param;
            }

            public LTECAModeSetupParam[] newArray(int size) {
                return new LTECAModeSetupParam[size];
            }
        };
    }
    //endregion

    //region [Interface] ILTECAModeSetupDlgAction
    public interface ILTECAModeSetupDlgAction extends IDialogActionListener {
        /**
         * Receives the same array objects held in the fragment's parameter after every carrier's
         * edits have been copied into them.
         */
        void apply(LTECarrierAggregationParameter[] param);
        /**
         * The Cancel button dismisses the dialog without calling this.
         */
        void cancel();
    }
    //endregion

    public static LTECAModeSetupDialogFragment newInstance(LTECAModeSetupParam param, ILTECAModeSetupDlgAction actionListener) {
        // param and its carrier array must be non-null, since the array length is read below.
        final LTECAModeSetupDialogFragment mFrag = new LTECAModeSetupDialogFragment();
        final Bundle args = new Bundle();
        args.putParcelable("Param", param);
        mFrag.setArguments(args);

        LTECarrierAggregationParameter[] semMasks = new LTECarrierAggregationParameter[param.mCarrierAggregationParams.length];

        for (int i = 0; i < param.mCarrierAggregationParams.length; i++) {
            semMasks[i] = new LTECarrierAggregationParameter(param.mCarrierAggregationParams[i]);
        }

        // The listener is kept only in this field, not in the arguments bundle.
        mFrag.mActionListener = actionListener;

        return mFrag;
    }

    /**
     * Null is tolerated: Apply then still saves the edits and dismisses without notifying anyone.
     */
    private ILTECAModeSetupDlgAction mActionListener = null;

    /**
     * Set from the arguments in onCreateView; its carrier entries are the objects Apply writes
     * back into.
     */
    private LTECAModeSetupParam mParam = null;

    //=====================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates has lost what newInstance handed it, so it closes.
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog's content is added, which is why
        // this precedes inflation.
        super.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle bundle = getArguments();
        mParam = bundle.getParcelable("Param");

        final View mDialog = inflater.inflate(R.layout.dlg_lte_ca_mode_setup, container);

        // Exactly three carriers are shown, one per layout block, each paired with entry 0, 1 or 2
        // of the parameter array.
        mCarrierViews = new CarrierView[3];
        mCarrierViews[0] = new CarrierView(getActivity(), (ViewGroup)mDialog.findViewById(R.id.carrier_01), mParam.mCarrierAggregationParams[0], getActivity().getResources().getString(R.string.lte_ca_carrier01));
        mCarrierViews[1] = new CarrierView(getActivity(), (ViewGroup)mDialog.findViewById(R.id.carrier_02), mParam.mCarrierAggregationParams[1], getActivity().getResources().getString(R.string.lte_ca_carrier02));
        mCarrierViews[2] = new CarrierView(getActivity(), (ViewGroup)mDialog.findViewById(R.id.carrier_03), mParam.mCarrierAggregationParams[2], getActivity().getResources().getString(R.string.lte_ca_carrier03));

        mDialog.findViewById(R.id.apply).setOnClickListener(this);
        mDialog.findViewById(R.id.cancel).setOnClickListener(this);

        return mDialog;
    }


    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Apply is two-phase: validate all carriers, then commit all, so a failure in any carrier
        // leaves every original entry unchanged.
        if (id == R.id.apply) {
            StringBuilder errorString = new StringBuilder();
            // Every carrier is validated even after one fails, so the toast lists the first error
            // of each failing carrier, one per line.
            for (CarrierView carrierView : mCarrierViews) {
                if(carrierView.saveValue() != 0) {
                    if(carrierView.mError != null) {
                        if(errorString.length() > 0) {
                            errorString.append("\n");
                        }
                        errorString.append(carrierView.mError);
                    }
                }
            }

            // Any collected error aborts Apply and keeps the dialog open for correction.
            if(errorString.length() != 0) {
                RFMToast.showErrorToast(getActivity(), errorString.toString());
                return;
            }

            // Reached only when every carrier's saveValue returned 0, so each working copy is
            // complete before it overwrites its original.
            for (CarrierView carrierView : mCarrierViews) {
                carrierView.copyToModeParam();
            }

            // Apply
            if(mActionListener != null) {
                mActionListener.apply(mParam.mCarrierAggregationParams);
            }
            // The dialog closes only after the listener has been called.
            getDialog().dismiss();
        } else if (id == R.id.cancel) {
            getDialog().dismiss();
        }
    }

    /**
     * Enables or disables every descendant, recursing into nested groups, but leaves the passed
     * group's own enabled state untouched.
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
     * Converts a stored flag to a boolean: any nonzero value, such as 2, counts as true.
     */
    private boolean getSwitchValue(int switchView) {
        boolean ret;

        if(switchView != 0) ret = true;
        else ret = false;

        return ret;
    }

    /**
     * Maps a checked switch to 1 and an unchecked one to 0; used for the antenna port, which
     * loadValue shows without inversion.
     */
    private int getSwitchValue(Switch switchView) {
        int ret;
        boolean bChecked = switchView.isChecked();

        if(bChecked) ret = 1;
        else ret = 0;

        return ret;
    }

    /**
     * Inverse mapping, checked to 0: it undoes the negation loadValue applies to state, gain mode
     * and auto power boost, so a value survives load and save unchanged, e.g. stored 0 shows
     * checked and saves back as 0.
     */
    private int getSwitchValueReverse(Switch switchView) {
        int ret;
        boolean bChecked = switchView.isChecked();

        if(bChecked) ret = 0;
        else ret = 1;

        return ret;
    }

    /**
     * Accepts a decimal string whose value lies within low to high inclusive; null, empty or
     * unparsable text gives false.
     */
    private boolean isCenterFreqValid (String centerFreq, int low, int high) {
        boolean ret = false;
        Float fValue;

        if(centerFreq == null) return false;
        if(centerFreq.length() <= 0) return false;

        try {
            fValue = Float.parseFloat(centerFreq);
        } catch (NumberFormatException e) {
            return false;
        }

        // Both bounds are inclusive: with 70 and 6000, "70" and "6000" pass while "69.99" and
        // "6000.01" fail.
        if(fValue > high) ret = false;
        else if(fValue < low) ret = false;
        else ret = true;

        return ret;
    }

    /**
     * Formats a megahertz value: 1000 or more becomes gigahertz with one decimal, e.g. 2600 gives
     * "2.6 GHz", while 900 gives "900MHz". The gigahertz form uses the default locale's decimal
     * separator.
     */
    private String getFrequencyUnit(int value) {
        String valueUnit;
        if ((value / 1000) > 0)
            valueUnit = String.format("%.1f GHz", ((float) value / (float) 1000));
        else
            valueUnit = value + "MHz";
        return valueUnit;
    }

    private CarrierView[] mCarrierViews;
    /**
     * Name of the carrier whose gain or profile button was last clicked; set by
     * CarrierView.onClick and cleared after setGainValue or setStandardProfile uses it.
     */
    private String selectedCarrierName;

    /**
     * Maps a displayed carrier name back to its index by comparing with the three label resources,
     * returning -1 for any other name. equals is called on carrierName, so it must not be null.
     */
    private int getCarrierIndex (String carrierName) {
        int idx = -1;

        if(carrierName.equals(getActivity().getResources().getString(R.string.lte_ca_carrier01))) {
            idx = 0;
        } else if(carrierName.equals(getActivity().getResources().getString(R.string.lte_ca_carrier02))) {
            idx = 1;
        } else if(carrierName.equals(getActivity().getResources().getString(R.string.lte_ca_carrier03))) {
            idx = 2;
        }

        return idx;
    }

    /**
     * Delivers a gain to the carrier that last opened a picker, then clears the selection so the
     * value is not routed again.
     */
    public void setGainValue(short value) {
        int carrierIdx = getCarrierIndex(selectedCarrierName);

        if(carrierIdx == -1) {
            return;
        }

        mCarrierViews[carrierIdx].setGainValue(value);
        selectedCarrierName = null;
    }

    /**
     * Same routing as setGainValue, for the profile index.
     */
    public void setStandardProfile(int index) {
        int carrierIdx = getCarrierIndex(selectedCarrierName);

        if(carrierIdx == -1) {
            return;
        }

        mCarrierViews[carrierIdx].setProfile(index);
        selectedCarrierName = null;
    }

    /**
     * Binds one carrier's widgets inside its layout block to a working copy of one parameter
     * entry; edits touch only the copy until copyToModeParam.
     */
    class CarrierView implements View.OnClickListener{
        Context mContext;
        ViewGroup mParentView;
        public String mError;

        /**
         * loadView reads this during construction while it is still false, so the cable loss row
         * is hidden; saveValue still requires its text, which loadValue fills in.
         */
        public boolean mIsCableLossSupport = false;

        /**
         * Working copy that the widgets read from and saveValue writes into.
         */
        public LTECarrierAggregationParameter mParam;
        /**
         * Caller's entry; written only by copyToModeParam after successful validation.
         */
        public LTECarrierAggregationParameter mOrgParam;

        public TextView mCarrierName;
        public Switch mState;
        public EditText mCenterFreq;
        public LinearLayout mGainInputLayout;
        public Switch mGainMode;
        public Button mGainValue;
        public Button mStandardProfile;
        public EditText mCableLoss;
        private Switch mAutoPowerBoost;
        private ViewGroup mPowerBoostSubinfoLayout;
        private EditText mPowerBoostPSS;
        private EditText mPowerBoostSSS;
        private EditText mPowerBoostPBCH;
        private EditText mPowerBoostPCFICH;
        private Switch mAntennaPort;

        public CarrierView(Context context, ViewGroup parentView, LTECarrierAggregationParameter param, String carrierName) {
            mContext = context;
            mParentView = parentView;

            // The caller's object is kept so Apply can write into it; the copy below absorbs
            // edits, so a cancelled or failed dialog leaves it as it was.
            mOrgParam = param;
            mParam = new LTECarrierAggregationParameter(param);

            // Views and listeners must be bound before loadValue writes into them; loadValue's
            // setText calls pass through the watchers attached here.
            loadView();

            loadValue();

            mCarrierName.setText(carrierName);
        }

        /**
         * Finds each widget in this carrier's block and attaches listeners.
         * mOnFocusOnClickListener is a field initializer, so it is already set when the
         * constructor calls this.
         */
        public void loadView() {
            mCarrierName = (TextView)mParentView.findViewById(R.id.carrier_name);
            mState = (Switch)mParentView.findViewById(R.id.switch_state);
            mCenterFreq = (EditText)mParentView.findViewById(R.id.center_frequency);
            mGainInputLayout = (LinearLayout)mParentView.findViewById(R.id.gain_input_layout);
            mGainMode = (Switch)mParentView.findViewById(R.id.switch_gain_mode);
            // Turning gain mode on or off enables or disables the gain input controls.
            mGainMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    enableDisableViewGroup(mGainInputLayout, isChecked);
                }
            });

            mGainValue = (Button)mParentView.findViewById(R.id.gain_value);
            mGainValue.setOnClickListener(this);
            mGainValue.setOnFocusChangeListener(mOnFocusOnClickListener);

            mStandardProfile = (Button)mParentView.findViewById(R.id.standard_profile);
            mStandardProfile.setOnClickListener(this);
            mStandardProfile.setOnFocusChangeListener(mOnFocusOnClickListener);

            // The row is only hidden; the cable loss field below is still bound and validated.
            if(!mIsCableLossSupport) mParentView.findViewById(R.id.cable_loss_layout).setVisibility(View.GONE);
            mCableLoss = (EditText)mParentView.findViewById(R.id.edit_cable_loss);

            mAutoPowerBoost = (Switch)mParentView.findViewById(R.id.switch_auto_power_booster);
            mPowerBoostSubinfoLayout = (LinearLayout)mParentView.findViewById(R.id.power_booster_subinfo_layout);

            // The four power boost fields are editable only while this switch is checked.
            mAutoPowerBoost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    enableDisableViewGroup(mPowerBoostSubinfoLayout, isChecked);
                }
            });

            mPowerBoostPSS = (EditText)mParentView.findViewById(R.id.edit_power_boost_pss);
            mPowerBoostSSS = (EditText)mParentView.findViewById(R.id.edit_power_boost_sss);
            mPowerBoostPBCH = (EditText)mParentView.findViewById(R.id.edit_power_boost_pbch);
            mPowerBoostPCFICH = (EditText)mParentView.findViewById(R.id.edit_power_boost_pcfich);

            // Each channel gets its own watcher, which reverts edits outside -20 to 20 or with
            // more than two decimals.
            setThePowerBoostInputRangeListener(mPowerBoostPSS);
            setThePowerBoostInputRangeListener(mPowerBoostSSS);
            setThePowerBoostInputRangeListener(mPowerBoostPBCH);
            setThePowerBoostInputRangeListener(mPowerBoostPCFICH);

            mAntennaPort = (Switch)mParentView.findViewById(R.id.switch_trans_atn_port);

            setCenterFreqRangeListener(mCenterFreq);

            // Limits cable loss to 0 to 100 with at most two decimals by reverting any edit that
            // breaks the pattern.
            mCableLoss.addTextChangedListener(new TextWatcher() {
                String strCur;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // The text before each edit is remembered so a rejected edit can be undone.
                    strCur = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() == 0)
                        return;

                    String inputValue = s.toString();
                    Pattern dot;
                    Matcher dotPattern;
                    Pattern rangePattern;
                    Matcher rangeMatcher;

                    // The pattern chosen depends on whether the text already holds a decimal
                    // point.
                    dot = Pattern.compile("\\.");
                    dotPattern = dot.matcher(inputValue);
                    String patterString;
                    if(dotPattern.find()) {
                        // With a point: "100." or "100.0", one or two digits followed by up to two
                        // decimals, or a leading point with up to two decimals; e.g. "12.34"
                        // passes and "12.345" fails.
                        patterString = "(^[1]{1}[0]{2}[//.]{1}[0]?$)|(^[0-9]{1}[0-9]{1}[//.]{1}[0-9]{0,2}$)|(^[0-9]{1}[//.]{1}[0-9]{0,2}$)|(^[//.]{1}[0-9]{0,2}$)";
                    } else {
                        // Without a point: "100", two digits, one digit or nothing, so "101" and
                        // "250" fail.
                        patterString = "(^[1]{1}[0]{2}$)|(^[0-9]{1}[0-9]{1}$)|(^[0-9]?$)";
                    }

                    rangePattern = Pattern.compile(patterString);
                    rangeMatcher = rangePattern.matcher(inputValue);
                    // setText re-enters this watcher with the old text, which passes because it
                    // was accepted before; the cursor is then moved to the end.
                    if(!rangeMatcher.find()) {
                        if(strCur != null) {
                            mCableLoss.setText(strCur);
                            mCableLoss.setSelection(mCableLoss.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        private void setThePowerBoostInputRangeListener(final EditText physicalChannel) {
            physicalChannel.addTextChangedListener(new TextWatcher() {
                String strCur;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text is allowed while typing; saveValue rejects it on Apply.
                    if (s.length() == 0 || s.equals("."))
                        return;

                    String inputValue = s.toString();
                    // A lone ".", "-" or "-." is a partial number, so it is accepted without
                    // parsing.
                    if(!inputValue.equals(".") && !inputValue.equals("-") && !inputValue.equals("-.")) {
                        float parseValue = Float.parseFloat(inputValue);

                        // Out-of-range edits are undone: typing "5" after "20." gives 20.5, so the
                        // text returns to "20.".
                        if(parseValue < -20 || parseValue > 20) {
                            physicalChannel.setText(strCur);
                            physicalChannel.setSelection(physicalChannel.getText().length());
                            return;
                        }

                        // Only the fractional part is checked: "1.234" splits into "1" and "234",
                        // and three digits exceed two, so it reverts to "1.23".
                        String[] splits = inputValue.split("\\.");
                        if(splits.length == 2 && splits[1]!=null) {
                            if(splits[1].length() > 2) {
                                physicalChannel.setText(strCur);
                                physicalChannel.setSelection(physicalChannel.getText().length());
                                return;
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
         * Fills the widgets from the working copy; must run after loadView.
         */
        public void loadValue() {
            // The state switch shows checked when the carrier flag is false; saveValue applies the
            // same inversion.
            mState.setChecked(!mParam.mIsCarrierSet);
            // Gain mode 0 shows as checked and enables the gain inputs; getSwitchValueReverse maps
            // it back on save.
            mGainMode.setChecked(!getSwitchValue(mParam.mGainMode));
            // Called directly because setChecked fires the listener only when the checked state
            // actually changes.
            enableDisableViewGroup(mGainInputLayout, mGainMode.isChecked());

            mGainValue.setText(String.format("%d", mParam.mGain));
            mCenterFreq.setText(String.format(Locale.US, "%.2f", mParam.mFrequency));
            // mProfile is used as a direct index into the profile names, so it must lie within
            // that array.
            mStandardProfile.setText(mContext.getResources().getStringArray(R.array.downlink_conf_standard_profile)[mParam.mProfile]);
            mCableLoss.setText(String.format(Locale.US, "%.2f", mParam.mCableLoss));

            // Like gain mode, auto power boost 0 shows as checked and enables the four boost
            // fields.
            mAutoPowerBoost.setChecked(!getSwitchValue(mParam.mAutoPowerBoost));
            enableDisableViewGroup(mPowerBoostSubinfoLayout, !getSwitchValue(mParam.mAutoPowerBoost));

            mPowerBoostPSS.setText(String.format(Locale.US, "%.2f", mParam.mPowerBoostPSS));
            mPowerBoostSSS.setText(String.format(Locale.US, "%.2f", mParam.mPowerBoostSSS));
            mPowerBoostPBCH.setText(String.format(Locale.US, "%.2f", mParam.mPowerBoostPBCH));
            mPowerBoostPCFICH.setText(String.format(Locale.US, "%.2f", mParam.mPowerBoostPCFICH));

            // The antenna port is not inverted: nonzero shows as checked.
            mAntennaPort.setChecked(getSwitchValue(mParam.mAntennaPort));
        }

        /**
         * Returns 0 on success or a negative code naming the first failing field. Fields before
         * the failure have already been written to the copy in mParam, but never to mOrgParam.
         * Every failure code sets mError.
         */
        public int saveValue() {
            String text_sel;

            // Written before any check, so even a failing call leaves the new state in the copy.
            mParam.mIsCarrierSet = !mState.isChecked();

            text_sel = mCenterFreq.getText().toString();
            if(text_sel.length() == 0) {
                mError = mCarrierName.getText().toString() + "\nCenter frequeny is empty!";
                return -1;
            }
            // The empty case is reported separately above; this covers text outside 70 to 6000 or
            // text that does not parse.
            if(!isCenterFreqValid(text_sel, 70, 6000)) {
                mError = mCarrierName.getText().toString() + "\nCenter frequeny is Invalid. Range is 70~6000MHz";
                return -2;
            }

            mParam.mFrequency = Float.parseFloat(text_sel);
            // Inverted back to the stored form, so a checked switch stores 0.
            mParam.mGainMode = (byte)getSwitchValueReverse(mGainMode);

            // Cable loss has no separate invalid code; its text is kept to 0 to 100 by its
            // watcher.
            if(mCableLoss.getText().toString().length() == 0) {
                mError = mCarrierName.getText().toString() + "\nCableLoss is empty!";
                return -3;
            }
            mParam.mCableLoss = Float.parseFloat(mCableLoss.getText().toString());

            // Stored as int, unlike gain mode, which is cast to byte.
            mParam.mAutoPowerBoost = getSwitchValueReverse(mAutoPowerBoost);

            text_sel = mPowerBoostPSS.getText().toString();
            if(text_sel.length() == 0) {
                mError = mCarrierName.getText().toString() + "\nPowerBoost PSS is empty!";
                return -4;
            } else {
                try {
                    // Codes -4 to -7 mark an empty boost field, while -10 marks unparsable text in
                    // any of the four.
                    mParam.mPowerBoostPSS = Float.parseFloat(text_sel);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mError = mCarrierName.getText().toString() + "\nPowerBoost PSS is Invalid!";
                    return -10;
                }
            }

            text_sel = mPowerBoostSSS.getText().toString();
            if(text_sel.length() == 0) {
                mError = mCarrierName.getText().toString() + "\nPowerBoost SSS is empty!";
                return -5;
            } else {
                try {
                    mParam.mPowerBoostSSS = Float.parseFloat(text_sel);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mError = mCarrierName.getText().toString() + "\nPowerBoost SSS is Invalid!";
                    return -10;
                }
            }

            text_sel = mPowerBoostPBCH.getText().toString();
            if(text_sel.length() == 0) {
                mError = mCarrierName.getText().toString() + "\nPowerBoost PBCH is empty!";
                return -6;
            } else {
                try {
                    mParam.mPowerBoostPBCH = Float.parseFloat(text_sel);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mError = mCarrierName.getText().toString() + "\nPowerBoost PBCH is Invalid!";
                    return -10;
                }
            }

            text_sel = mPowerBoostPCFICH.getText().toString();
            if(text_sel.length() == 0) {
                mError = mCarrierName.getText().toString() + "\nPowerBoost PCFICH is empty!";
                return -7;
            } else {
                try {
                    mParam.mPowerBoostPCFICH = Float.parseFloat(text_sel);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mError = mCarrierName.getText().toString() + "\nPowerBoost PCFICH is Invalid!";
                    return -10;
                }
            }

            // Reached only after every field has passed, so success writes all fields.
            mParam.mAntennaPort = (byte)getSwitchValue(mAntennaPort);

            // Cleared on success so the fragment does not report a stale message from an earlier
            // Apply.
            mError = null;

            return 0;
        }

        /**
         * Commits the working copy into the caller's entry; the fragment calls this only after
         * every carrier has validated.
         */
        public void copyToModeParam() {
            mOrgParam.copyParam(mParam);
        }

        /**
         * Limits the center frequency to at most two decimals while typing; the 70 to 6000 range
         * is checked only in saveValue.
         */
        private void setCenterFreqRangeListener(final EditText centerFreq) {
            centerFreq.addTextChangedListener(new TextWatcher() {
                String strCur;
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    strCur = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s.length() == 0)
                        return;

                    // E.g. "1800.125" splits into "1800" and "125", so the edit is undone back to
                    // "1800.12".
                    String[] splits = s.toString().split("\\.");
                    if(splits.length == 2 && splits[1]!=null) {
                        if(splits[1].length() > 2) {
                            centerFreq.setText(strCur);
                            centerFreq.setSelection(centerFreq.getText().length());
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        @Override
        public void onClick(View v) {
            // Both buttons record this carrier's name first so that the fragment's setGainValue or
            // setStandardProfile can find it by index.
            if(v.getId() == R.id.gain_value) {
                selectedCarrierName = mCarrierName.getText().toString();

                final WheelInputDialogFragment.WheelInputActionListener listener = new WheelInputDialogFragment.WheelInputActionListener() {
                    @Override
                    public void closeDlg() {

                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void select(String value) {
                        // The picked text is parsed as a whole number and written straight into
                        // the working copy, bypassing the fragment's setGainValue.
                        int gain = Integer.parseInt(value);

                        mGainValue.setText("" + gain);
                        mParam.mGain = (short)gain;
                    }
                };

                // The picker starts at the current gain and spans -20 to 50 with no decimal
                // places.
                WheelInputDialogFragment.WheelInputParam param = new WheelInputDialogFragment.WheelInputParam();
                param.mTitle = "Gain";
                param.mCurrent = mParam.mGain;
                param.mMin = -20;
                param.mMax = 50;
                param.mUnderPointCount = 0;
                param.mUnit = 5;
                param.mItems = null;

                // The picker is created through the shared factory; its result arrives through the
                // listener above.
                DialogFactory.createDialog(getActivity(),DialogFactory.DialogType.DIALOG_WHEEL_INPUT, param, listener);
            } else if(v.getId() == R.id.standard_profile) {
                selectedCarrierName = mCarrierName.getText().toString();

                final WheelInputDialogFragmentEx.WheelInputExActionListener listener = new WheelInputDialogFragmentEx.WheelInputExActionListener() {
                    @Override
                    public void closeDlg() {

                    }

                    @Override
                    public void cancel() {
                    }

                    // The label is set to the picked text first; setProfile then stores the index
                    // and may replace the label with the text for that index.
                    @Override
                    public void select(String value, int index) {
                        mStandardProfile.setText(value);
                        setProfile(index);
                    }
                };

                WheelInputDialogFragmentEx.WheelInputExParam param = new WheelInputDialogFragmentEx.WheelInputExParam();

                param.mTitle = "Profile";
                // The wheel starts at the current profile and offers the same names loadValue
                // displays.
                param.mCurrent = mParam.mProfile;
                param.mItems = mContext.getResources().getStringArray(R.array.downlink_conf_standard_profile);

                DialogFactory.createDialog(getActivity(),DialogFactory.DialogType.DIALOG_WHEEL_INPUT_EX, param, listener);
            }
        }

        /**
         * Used when the fragment routes a gain to this carrier; updates both the label and the
         * copy.
         */
        public void setGainValue(short value) {
            mGainValue.setText(String.format("%d", value));

            mParam.mGain = value;
        }

        /**
         * Accepts the index only when the working copy returns a profile text for it; otherwise
         * mProfile and the label stay as they were.
         */
        public void setProfile(int index) {
            String profile;

            profile = mParam.getProfileText(index);
            if(profile != null) {
                mParam.mProfile = index;
                mStandardProfile.setText(profile);
            }
        }

        /**
         * Gaining focus triggers a click, so the gain and profile buttons open their pickers on
         * the first tap or focus move, not only after they already hold focus.
         */
        View.OnFocusChangeListener mOnFocusOnClickListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.performClick();
                }
            }
        };
    };
}
