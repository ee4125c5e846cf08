/*
 * Lets the user choose between FDD and TDD LTE mode with two radio buttons and reports the choice
 * through a listener. The parcelled parameter's mFunction sets the starting button: 0 checks FDD
 * and any other value checks TDD. On OK, getSelectLTEMode maps the checked button back to 0 or 1
 * and passes it to updateLTEMode before the dialog closes; Cancel closes without reporting.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class LTEModeSettingDialogFragment extends DialogFragment implements View.OnClickListener {

    private RadioGroup mModeRadioGroup;

    private LTEModeSettingParam mParam;
    private LTEModeSettingActionListener mActListener;

    /**
     * The parameter goes into the arguments under "Param"; the listener is only kept as a field,
     * so OK reports nothing if it is null.
     */
    public static LTEModeSettingDialogFragment newInstance(LTEModeSettingParam param, LTEModeSettingActionListener listener) {
        LTEModeSettingDialogFragment mFrag = new LTEModeSettingDialogFragment();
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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mParam = getArguments().getParcelable("Param");
        View mDialog = inflater.inflate(R.layout.dlg_lte_mode_setting, container);

        mModeRadioGroup = (RadioGroup) mDialog.findViewById(R.id.lte_mode_group);
        // Any nonzero mFunction, e.g. 2, checks the TDD button and comes back as 1 if the user
        // keeps it.
        if (mParam.mFunction == 0) {
            RadioButton rb = (RadioButton) mDialog.findViewById(R.id.lte_fdd_mode);
            rb.setChecked(true);
        } else {
            RadioButton rb = (RadioButton) mDialog.findViewById(R.id.lte_tdd_mode);
            rb.setChecked(true);
        }

        mDialog.findViewById(R.id.ok).setOnClickListener(this);
        mDialog.findViewById(R.id.cancel).setOnClickListener(this);

        return mDialog;
    }

    /**
     * Returns 0 only for the FDD button; any other checked id gives 1, including -1, which
     * RadioGroup returns when nothing is checked.
     */
    private int getSelectLTEMode() {
        int checkedId = mModeRadioGroup.getCheckedRadioButtonId();
        int mode;
        if (checkedId == R.id.lte_fdd_mode) mode = 0;
        else mode = 1;
        return mode;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ok) {
            // With no listener, OK just closes like Cancel.
            if (mActListener != null) {
                mActListener.updateLTEMode(getSelectLTEMode());
            }
            getDialog().dismiss();
        } else if (viewId == R.id.cancel) {
            getDialog().dismiss();
        }
    }

    public interface LTEModeSettingActionListener extends IDialogActionListener {
        void updateLTEMode(int mode);
    }

    public static class LTEModeSettingParam extends DialogParameter implements Parcelable {
        public int mFunction;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The only field, read back in the same position by createFromParcel.
            dest.writeInt(mFunction);
        }

        public static final Parcelable.Creator<LTEModeSettingParam> CREATOR = new Parcelable.Creator<LTEModeSettingParam>() {
            @Override
            public LTEModeSettingParam createFromParcel(Parcel source) {
                LTEModeSettingParam param = new LTEModeSettingParam();
                param.mFunction = source.readInt();

                return param;
            }

            @Override
            public LTEModeSettingParam[] newArray(int size) {
                return new LTEModeSettingParam[size];
            }
        };
    }
}
