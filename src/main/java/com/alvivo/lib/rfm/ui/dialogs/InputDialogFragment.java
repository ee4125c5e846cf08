/*
 * Shows a one-number input dialog built from a parcelable parameter object. newInstance stores the
 * parameters in the fragment arguments and keeps the listener in a plain field. onCreateView reads
 * the parameters back to fill the title, the unit and a one-decimal value. onClick checks the
 * typed text against a two-element range before closing. The listener hears about a valid OK only
 * when the parameter's source id is the occupied-bandwidth power id; any other source, and Cancel,
 * just close the dialog.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

public class InputDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Its fields are copied out in onCreateView. mRange must hold at least two values, low bound
     * first, since the validation and the error toast read index 0 and index 1.
     */
    private InputDialogParam mParam;
    private float[] mRange;
    private int mSource;
    EditText mEditText;
    private InputDialogActionListener mActionListener;

    public static InputDialogFragment newInstance(InputDialogParam param, InputDialogActionListener actionListener) {
        InputDialogFragment mFrag = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("Param", param);
        mFrag.setArguments(args);
        // The listener does not go through the Bundle, so it exists only on this instance and is
        // gone after the system recreates the fragment.
        mFrag.mActionListener = actionListener;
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
        getDialog().requestWindowFeature(1);
        mParam = getArguments().getParcelable("Param");
        View mDialog = inflater.inflate(R.layout.dlg_input, container);

        TextView tv = (TextView) mDialog.findViewById(R.id.input_title);
        tv.setText(mParam.mTitle);

        tv = (TextView) mDialog.findViewById(R.id.input_unit);
        tv.setText(mParam.mUnit);

        mSource = mParam.mSource;
        mRange = mParam.mRange;

        mEditText = (EditText) mDialog.findViewById(R.id.input_text);
        // Locale.US keeps a '.' decimal separator, which Float.parseFloat needs when OK is
        // pressed; a value of 12.34 shows as "12.3".
        mEditText.setText(String.format(Locale.US, "%.1f", mParam.mValue));
        // Puts the cursor after the last character so that typing appends to the shown value.
        mEditText.setSelection(mEditText.getText().toString().length());
        mEditText.setOnClickListener(this);

        Button mButton = (Button) mDialog.findViewById(R.id.button_ok);
        mButton.setOnClickListener(this);

        mButton = (Button) mDialog.findViewById(R.id.button_cancel);
        mButton.setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        String mText = mEditText.getText().toString();
        int id = v.getId();
        if (id == R.id.button_ok) {
            // Invalid input keeps the dialog open, and the toast reports the range at one decimal;
            // a range of {0, 40} reads "0.0 ~ 40.0.".
            if (!isInputValueValid(mText)) {
                showToast("Out of range!!\nRange is " + String.format("%.1f ~ %.1f.", mRange[0], mRange[1]), 0);
                return;
            }
            // Only this source forwards the text; for every other source OK closes with nothing
            // delivered. The raw text goes out, not the parsed float.
            if (mSource == R.id.lte_spectrum_occupied_bandwidth_power) {
                mActionListener.ok(mText);
            }
            getDialog().dismiss();
        } else if (id == R.id.button_cancel) {
            getDialog().dismiss();
        }
    }

    /**
     * Both bounds are inclusive. With a range of {0, 40}, "40" passes, while "40.1" and "-0.5"
     * fail. Text that Float.parseFloat rejects, such as "" or "abc", fails at once.
     */
    private boolean isInputValueValid(String text) {
        boolean valid = true;

        float value;
        try {
            value = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return false;
        }
        if (value < mRange[0])
            valid = false;
        else if (value > mRange[1])
            valid = false;

        return valid;
    }

    private void showToast(String text, int duration) {
        Toast.makeText(getActivity(), text, duration).show();
    }

    public interface InputDialogActionListener extends IDialogActionListener {
        void ok(String text);

        void cancel();
    }

    public static class InputDialogParam extends DialogParameter implements Parcelable {
        public int mSource;
        public float mValue;
        public String mTitle;
        public String mUnit;
        public float[] mRange;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must match the read order in CREATOR exactly, since a Parcel
            // carries no field names.
            dest.writeInt(mSource);
            dest.writeFloat(mValue);
            dest.writeString(mTitle);
            dest.writeString(mUnit);
            dest.writeFloatArray(mRange);
        }

        public static final Creator<InputDialogParam> CREATOR = new Creator<InputDialogParam>() {
            @Override
            public InputDialogParam createFromParcel(Parcel source) {
                InputDialogParam param = new InputDialogParam();
                param.mSource = source.readInt();
                param.mValue = source.readFloat();
                param.mTitle = source.readString();
                param.mUnit = source.readString();
                param.mRange = source.createFloatArray();
                return param;
            }

            @Override
            public InputDialogParam[] newArray(int size) {
                return new InputDialogParam[size];
            }
        };
    }
}
