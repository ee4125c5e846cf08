/*
 * Lets the user edit a set of spectrum emission masks one domain at a time and return the whole
 * set. newInstance copies each mask into the argument parameter. onCreateView reads that parameter
 * back, binds the widgets and fills them from the selected mask. A domain click first validates
 * the open mask and writes it through saveDatas, and switches only if that succeeds; Apply does
 * the same before calling saveMask with the open index and the array. The chosen domain, side and
 * fail buttons are held in fields between clicks, and saveDatas writes the side and fail choices
 * into the mask.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import com.alvivo.rfm.lib.parameter.LTESEMMask;

import java.util.Arrays;
import java.util.Locale;

public class LTESEMEditMaskDialogFragment extends DialogFragment implements View.OnClickListener{
    /**
     * Interfaces
     */
    public interface SEMEditMaskActionListener extends IDialogActionListener {
        /**
         * Receives the index of the domain open at Apply time together with the full edited array,
         * not just that one mask.
         */
        void saveMask(int domain, LTESEMMask[] sem);
    }

    /**
     * DialogFragment Parameter Class
     */
    public static class SEMEditMaskParam extends DialogParameter implements Parcelable {
        public int                  mSelectedDomain;
        public int                  mRefCHSpan;
        public LTESEMMask[]         mSemMasks;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the reads in createFromParcel: domain, span, then
            // the mask array.
            dest.writeInt(mSelectedDomain);
            dest.writeInt(mRefCHSpan);
            dest.writeParcelableArray(mSemMasks, 0);
        }

        public static final Parcelable.Creator<SEMEditMaskParam> CREATOR
                = new Parcelable.Creator<SEMEditMaskParam>() {
            public SEMEditMaskParam createFromParcel(Parcel in) {
                SEMEditMaskParam output = new SEMEditMaskParam();
                output.mSelectedDomain = in.readInt();
                output.mRefCHSpan = in.readInt();
                Parcelable[] masks = in.readParcelableArray(LTESEMMask.class.getClassLoader());
                // readParcelableArray returns a Parcelable[], and a direct cast of that array to
                // LTESEMMask[] would throw. copyOf rebuilds it with the right element type, and a
                // null array stays null.
                output.mSemMasks = masks == null ? null : Arrays.copyOf(masks, masks.length, LTESEMMask[].class);

                return output;
            }

            public SEMEditMaskParam[] newArray(int size) {
                return new SEMEditMaskParam[size];
            }
        };
    }

    private SEMEditMaskParam mParam;
    public SEMEditMaskActionListener mActionListener;
    /**
     * The working masks that the dialog edits in place. They are taken from the argument
     * parameter, so they start from the copies built in newInstance rather than from the caller's
     * mask objects.
     */
    private LTESEMMask[] mSemMasks;

    /**
     * Filled in onCreateView. DEFAULT_COLOR is read from the first domain button's text colour, so
     * it can only be set after loadViews.
     */
    private int                 DEFAULT_COLOR;
    private int                 SELECTED_COLOR;
    private int                 DISABLED_COLOR;

    public static LTESEMEditMaskDialogFragment newInstance(SEMEditMaskParam param
            , SEMEditMaskActionListener actionListener) {
        LTESEMEditMaskDialogFragment frag = new LTESEMEditMaskDialogFragment();

        // Each mask is rebuilt with the LTESEMMask copy constructor, and the new array replaces
        // the one in the caller's param object. param.mSemMasks must not be null, because its
        // length sizes the copy.
        LTESEMMask[] tmps = new LTESEMMask[param.mSemMasks.length];
        for(int idx = 0 ; idx < param.mSemMasks.length ; idx++) {
            tmps[idx] = new LTESEMMask(param.mSemMasks[idx]);
        }
        param.mSemMasks = tmps;

        Bundle args = new Bundle();
        args.putParcelable("Param", param);
        frag.setArguments(args);
        // The listener lives only in this field, not in the arguments. A fragment recreated by the
        // framework comes back with it null, and onCreate closes it.
        frag.mActionListener = actionListener;

        return frag;
    }

    /**
     * DialogFragment
     */
	public LTESEMEditMaskDialogFragment() {
        // Empty
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system recreates has lost what newInstance handed it, so it closes.
		if (savedInstanceState != null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSte) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        mParam = getArguments().getParcelable("Param");

        View mDialog = inflater.inflate(R.layout.dlg_lte_sem_edit_mask, container);

        // Load
        mSemMasks = mParam.mSemMasks;
        // loadViews must run first, because the colour read below and loadValues both use the
        // widgets it binds.
        loadViews(mDialog);
        DEFAULT_COLOR = mDomains[0].getTextColors().getDefaultColor();
        SELECTED_COLOR = Color.parseColor("#6699FF");
        DISABLED_COLOR = Color.GRAY;

        mDialog.findViewById(R.id.lte_spectrum_sem_edit_mask_applay).setOnClickListener(this);
        mDialog.findViewById(R.id.lte_spectrum_sem_edit_mask_cancel).setOnClickListener(this);

        // The parameter's domain is the one opened first. loadValues needs the colours set above
        // because it colours the side and fail buttons.
        mSelectedDomain = mParam.mSelectedDomain;
        loadValues(mSelectedDomain);

        // Passing true greys out each other domain button whose mask is switched off.
        setSelectButton(mDomains, mSelectedDomain, true);

		return mDialog;
	}

    /**
     * Private methods
     */
    private LinearLayout        mValuesLayout;

    private EditText            mStartFreq;
    private EditText            mStopFreq;
    private EditText            mMeasureBW;
    private Button[]            mDomains;
    private Button[]            mSelectSide;
    private EditText            mStartLimit;
    private EditText            mStopLimit;
    private Button[]            mFails;
    private Switch              mState;
    /**
     * Binds the widgets into fields. Within each button group, the array position is the index the
     * listeners use and store; for example, the third domain button opens mSemMasks[2].
     */
    private void loadViews(View content) {
        mValuesLayout = (LinearLayout) content.findViewById(R.id.dlg_lte_sem_mask_values_layout);

        mState = (Switch) content.findViewById(R.id.dlg_lte_sem_edit_mask_state_on_off_value);
        // Toggling the switch enables or disables every widget nested under the values layout.
        mState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                enableDisableViewGroup(mValuesLayout,isChecked);
            }
        });

        mStartFreq = (EditText)content.findViewById(R.id.dlg_lte_sem_edit_mask_start_freq_value);
        mStopFreq = (EditText)content.findViewById(R.id.dlg_lte_sem_edit_mask_stop_freq_value);
        mMeasureBW = (EditText) content.findViewById(R.id.dlg_lte_sem_edit_mask_measuer_bw_value);

        mDomains = new Button[6];
        mDomains[0] = (Button) content.findViewById(R.id.edit_mask_domain_a);
        mDomains[1] = (Button) content.findViewById(R.id.edit_mask_domain_b);
        mDomains[2] = (Button) content.findViewById(R.id.edit_mask_domain_c);
        mDomains[3] = (Button) content.findViewById(R.id.edit_mask_domain_d);
        mDomains[4] = (Button) content.findViewById(R.id.edit_mask_domain_e);
        mDomains[5] = (Button) content.findViewById(R.id.edit_mask_domain_f);
        for (Button domain : mDomains)
            domain.setOnClickListener(mDomainButtonListener);

        mSelectSide = new Button[3];
        mSelectSide[0] = (Button) content.findViewById(R.id.edit_mask_select_side_neg);
        mSelectSide[1] = (Button) content.findViewById(R.id.edit_mask_select_side_both);
        mSelectSide[2] = (Button) content.findViewById(R.id.edit_mask_select_side_pos);
        for (Button side : mSelectSide)
            side.setOnClickListener(mSelectSideListener);

        mStartLimit = (EditText) content.findViewById(R.id.dlg_lte_sem_edit_limit_start_limit_value);
        mStopLimit = (EditText) content.findViewById(R.id.dlg_lte_sem_edit_limit_stop_limit_value);

        mFails = new Button[3];
        mFails[0] = (Button) content.findViewById(R.id.edit_limit_fail_absolute);
        mFails[1] = (Button) content.findViewById(R.id.edit_limit_fail_button2);
        mFails[2] = (Button) content.findViewById(R.id.edit_limit_fail_button3);
        for (Button fail : mFails)
            fail.setOnClickListener(mFailListener);
    }

    /**
     * Side and fail choices for the open mask. They are set by their button listeners and copied
     * into the mask by saveDatas.
     */
    private int                 mSelectedSide;
    private int                 mSelectedFail;

    /**
     * Fills the widgets from mSemMasks[idx], and an index outside the array leaves them untouched.
     * Frequencies are shown divided by 1000 with two decimals, so a stored 1500000 reads as
     * 1500.00; limits are shown as stored.
     */
    private void loadValues(int idx) {
        if(idx < 0 || mSemMasks.length <= idx) {
            return;
        }

        LTESEMMask edit = mSemMasks[idx];

        // The layout is enabled explicitly to match the mask, because setChecked only fires the
        // change listener when the checked value actually changes.
        mState.setChecked(edit.mState);
        enableDisableViewGroup(mValuesLayout,edit.mState);

        Float tmp = edit.mStartFreq/1000f;
        mStartFreq.setText(String.format(Locale.US, "%.2f",(edit.mStartFreq/1000f)));
        mStopFreq.setText(String.format(Locale.US, "%.2f",(edit.mStopFreq/1000f)));
        mMeasureBW.setText(String.format(Locale.US, "%.2f",(edit.mMeasureBW/1000f)));

        mSelectedSide = edit.mSelectSide;
        // Passing false keeps the other side and fail buttons in the default colour whatever the
        // mask states are.
        setSelectButton(mSelectSide, edit.mSelectSide, Boolean.FALSE);

        mStartLimit.setText(String.format(Locale.US, "%.2f",(edit.mStartLimit)));
        mStopLimit.setText(String.format(Locale.US, "%.2f",(edit.mStopLimit)));

        mSelectedFail = edit.mFail;
        setSelectButton(mFails, edit.mFail, Boolean.FALSE);
    }

    /**
     * Shows group[idx] in bold SELECTED_COLOR and resets the rest. When isSelectChange is true, a
     * non-selected button i is greyed if mSemMasks[i] is switched off. An idx outside the group
     * leaves no button highlighted.
     */
    private void setSelectButton(Button[] group, int idx, boolean isSelectChange) {
        for (int i = 0; i < group.length; i++) {
            if(idx == i) {
                group[i].setTextColor(SELECTED_COLOR);
                group[i].setTypeface(null, Typeface.BOLD);
            } else {
                if(mSemMasks[i].mState || !isSelectChange) {
                    group[i].setTextColor(DEFAULT_COLOR);
                    group[i].setTypeface(null, Typeface.NORMAL);
                } else {
                    group[i].setTextColor(DISABLED_COLOR);
                    group[i].setTypeface(null, Typeface.NORMAL);
                }
            }
        }
    }

    /**
     * Utility
     */
    private int                 mSelectedDomain = 0;

    /**
     * Validates the fields and writes them into mSemMasks[mSelectedDomain], returning false after
     * a toast at the first failure. Values are stored one at a time as they pass, so a later
     * failure leaves the switch state and any earlier fields already written into the mask.
     */
    private boolean saveDatas() {
        LTESEMMask edit = mSemMasks[mSelectedDomain];

        // Upper frequency bound, half of what remains of 60000000 after the reference span. With a
        // span of 20000000 it is 20000000, shown in the message as 20.0 MHz.
        int maxFreq = (60000000 - mParam.mRefCHSpan) / 2;

        String freqStr = String.format("%d kHz ~ %.1f MHz",50, maxFreq/1000000f);

        edit.mState = mState.isChecked();

        // This first pass only rejects text that does not parse. Empty fields pass here and are
        // rejected further down with an Empty message.
        if (!isEmptyOrNumber(mStartFreq)) {
            showToast("Start Frequency value is Invalid.\nInput value range is " + freqStr, Toast.LENGTH_SHORT);
            return false;
        }
        if (!isEmptyOrNumber(mStopFreq)) {
            showToast("Stop Frequency value is Invalid.\nInput value range is " + freqStr, Toast.LENGTH_SHORT);
            return false;
        }
        if (!isEmptyOrNumber(mMeasureBW)) {
            showToast("Meas. BW value is Invalid.\nInput value range is " + "30kHz ~ 1MHz", Toast.LENGTH_SHORT);
            return false;
        }
        if (!isEmptyOrNumber(mStartLimit)) {
            showToast("Start Limit value is Invalid.\nInput value range is +50 ~ -120 dBm.", Toast.LENGTH_SHORT);
            return false;
        }
        if (!isEmptyOrNumber(mStopLimit)) {
            showToast("Stop Limit value is Invalid.\nInput value range is +50 ~ -120 dBm.", Toast.LENGTH_SHORT);
            return false;
        }

        // When the mask is on, stop must be strictly above start; when it is off, the two may be
        // equal.
        if (mStartFreq.getText().toString().length() > 0 && mStopFreq.getText().toString().length() > 0) {
            int startFreq = (int)(Float.parseFloat(mStartFreq.getText().toString()) * 1000);
            int stopFreq = (int)(Float.parseFloat(mStopFreq.getText().toString()) * 1000);
            if(edit.mState) {
                if (startFreq >= stopFreq) {
                    showToast("Start Frequency have to be less than Stop Frequency", Toast.LENGTH_SHORT);
                    return false;
                }
            } else {
                if (startFreq > stopFreq) {
                    showToast("Start Frequency have to be less than Stop Frequency", Toast.LENGTH_SHORT);
                    return false;
                }
            }
        }

        if (mStartFreq.getText().toString().length() > 0) {
            // Input is scaled by 1000 and truncated by the int cast, so typing 1500 gives 1500000.
            // The lower bound 50000 is the 50 kHz named in the message.
            int start = (int)(Float.parseFloat(mStartFreq.getText().toString()) * 1000);
            if (start < 50000 || start > maxFreq) {
                showToast("Start Frequency value is Invalid.\nInput value range is " + freqStr, Toast.LENGTH_SHORT);
                return false;
            } else {
                edit.mStartFreq = start;
            }
        } else {
            showToast("Start Frequency value is Empty.\nInput value range is " + freqStr, Toast.LENGTH_SHORT);
            return false;
        }

        if (mStopFreq.getText().toString().length() > 0) {
            int stop = (int)(Float.parseFloat(mStopFreq.getText().toString()) * 1000);
            if (stop < 50000 || stop > maxFreq) {
                showToast("Stop Frequency value is Invalid.\nInput value range is " + freqStr, Toast.LENGTH_SHORT);
                return false;
            } else if(edit.mStartFreq > stop){
                showToast("Start Frequency have to be less than Stop Frequency", Toast.LENGTH_SHORT);
                return false;
            }else {
                edit.mStopFreq = (int)(Float.parseFloat(mStopFreq.getText().toString()) * 1000);
            }
        } else {
            showToast("Stop Frequency value is Empty.\nInput value range is " + freqStr, Toast.LENGTH_SHORT);
            return false;
        }

        if (mMeasureBW.getText().toString().length() > 0) {
            int mBW = (int)(Float.parseFloat(mMeasureBW.getText().toString()) * 1000);
            // Typed as 30 to 1000, which is 30000 to 1000000 after scaling. The side choice is
            // stored only once this check passes.
            if (mBW < 30000 || mBW > 1000000) {
                showToast("Meas. BW value is Invalid.\nInput value range is " + "30kHz ~ 1MHz", Toast.LENGTH_SHORT);
                return false;
            } else {
                edit.mMeasureBW = (int)(Float.parseFloat(mMeasureBW.getText().toString()) * 1000);
                edit.mSelectSide = mSelectedSide;
            }
        } else {
            showToast("Meas. BW value is Empty.\nInput value range is " + "30kHz ~ 1MHz", Toast.LENGTH_SHORT);
            return false;
        }

        if (mStartLimit.getText().toString().length() > 0) {
            Float startLimit = Float.parseFloat(mStartLimit.getText().toString());
            // Limits are stored unscaled and must lie between -120 and 50 inclusive.
            if (startLimit > 50 || startLimit < -120) {
                showToast("Start Limit value is Invalid.\nInput value range is +50 ~ -120 dBm.", Toast.LENGTH_SHORT);
                return false;
            } else {
                edit.mStartLimit = Float.parseFloat(mStartLimit.getText().toString());
            }
        } else {
            showToast("Start Limit value is Empty.\nInput value range is +50 ~ -120 dBm.", Toast.LENGTH_SHORT);
            return false;
        }

        if (mStopLimit.getText().toString().length() > 0) {
            Float stopLimit = Float.parseFloat(mStopLimit.getText().toString());
            if (stopLimit > 50 || stopLimit < -120) {
                showToast("Stop Limit value is Invalid.\nInput value range is +50 ~ -120 dBm."
                        , Toast.LENGTH_SHORT);
                return false;
            } else {
                edit.mStopLimit = Float.parseFloat(mStopLimit.getText().toString());
            }
        } else {
            showToast("Stop Limit value is Empty.\nInput value range is +50 ~ -120 dBm."
                    , Toast.LENGTH_SHORT);
            return false;
        }

        // Reached only when every field has passed, so the fail choice is stored last.
        edit.mFail = mSelectedFail;
        return true;

    }

    private void showToast(String message, int duration) {
        Toast.makeText(getActivity(), message, duration).show();
    }

    /**
     * Returns true for empty text or anything Float.parseFloat accepts, including forms such as
     * 1e3.
     */
    private boolean isEmptyOrNumber(EditText field) {
        String text = field.getText().toString();
        if (text.length() == 0) {
            return true;
        }
        try {
            Float.parseFloat(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Click Listener
     */
    @Override
    public void onClick(View view) {
        // Apply closes the dialog only after saveDatas succeeds, and calls the listener if one is
        // set. Cancel closes it without calling the listener, even if earlier domain switches
        // already wrote into mSemMasks.
        int id = view.getId();
        if (id == R.id.lte_spectrum_sem_edit_mask_applay) {
            if (saveDatas()) {
                if(mActionListener != null)
                    mActionListener.saveMask(mSelectedDomain, mSemMasks);

                getDialog().dismiss();
            }
        } else if (id == R.id.lte_spectrum_sem_edit_mask_cancel) {
            getDialog().dismiss();
        }
    }

    /**
     * Maps the pressed button to fail index 0 to 2 in mFails order and highlights it. The mask
     * itself is updated later by saveDatas.
     */
    private View.OnClickListener mFailListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int idx = 0;
            int id = view.getId();
            if (id == R.id.edit_limit_fail_absolute) {
                idx = 0;
            } else if (id == R.id.edit_limit_fail_button2) {
                idx = 1;
            } else if (id == R.id.edit_limit_fail_button3) {
                idx = 2;
            }

            mSelectedFail = idx;
            setSelectButton(mFails, idx, Boolean.FALSE);
        }
    };

    /**
     * Validates and saves the open domain first. On failure the toast shows and the selection
     * stays put; otherwise the pressed domain is highlighted and loaded. Clicking the open domain
     * again just re-saves and reloads it.
     */
    private View.OnClickListener mDomainButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int idx = 4;
            int id = view.getId();
            if (id == R.id.edit_mask_domain_a) {
                idx = 0;
            } else if (id == R.id.edit_mask_domain_b) {
                idx = 1;
            } else if (id == R.id.edit_mask_domain_c) {
                idx = 2;
            } else if (id == R.id.edit_mask_domain_d) {
                idx = 3;
            } else if (id == R.id.edit_mask_domain_e) {
                idx = 4;
            } else if (id == R.id.edit_mask_domain_f) {
                idx = 5;
            }
            if(saveDatas()) {
                mSelectedDomain = idx;
                setSelectButton(mDomains, idx, Boolean.TRUE);
                loadValues(idx);
            }
        }
    };

    /**
     * Side index 0, 1 or 2 for the negative, both and positive buttons, matching mSelectSide
     * order.
     */
    private View.OnClickListener mSelectSideListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int idx = 0;
            int id = view.getId();
            if (id == R.id.edit_mask_select_side_neg) {
                idx = 0;
            } else if (id == R.id.edit_mask_select_side_both) {
                idx = 1;
            } else if (id == R.id.edit_mask_select_side_pos) {
                idx = 2;
            }
            mSelectedSide = idx;
            setSelectButton(mSelectSide, idx, Boolean.FALSE);
        }
    };

    /**
     * Sets enabled on every descendant, but not on the group itself, by recursing into nested
     * groups.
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
