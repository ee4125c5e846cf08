/*
 * Edits one integer measurement cycle in a dialog titled "Sweep Time", showing it divided by 1000
 * with two decimals. Tapping the value opens a second, wheel-style dialog through DialogFactory.
 * That dialog's select callback writes the chosen value back into both mParam and the text view.
 * The OK button then hands mParam.mMeasurementCycle to the listener. mParam is state shared
 * between the wheel callback and the OK handler, so the wheel must report before OK is pressed for
 * a new value to be applied.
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
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

public class IntervalInputDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Read from the arguments in onCreateView, then changed in place by the wheel dialog's select
     * callback; OK sends its cycle to the listener.
     */
    public IntervalInputParam mParam;
    public IntervalInputActionListener mActListener;
    public TextView mTextView;

    public static IntervalInputDialogFragment newInstance(
            IntervalInputParam param,
            IntervalInputActionListener actionListener) {
        IntervalInputDialogFragment mFrag = new IntervalInputDialogFragment();

        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);

        // The listener is kept outside the arguments Bundle, so it is lost when the system
        // recreates the fragment, which is why onCreate closes a restored dialog.
        mFrag.mActListener = actionListener;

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
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mParam = getArguments().getParcelable("Param");

        View mDialog = inflater.inflate(R.layout.dlg_wheel_input, container);

        TextView tv = (TextView) mDialog.findViewById(R.id.dlg_wheel_input_title);
        tv.setText("Sweep Time");

        mTextView = (TextView) mDialog.findViewById(R.id.dlg_wheel_input_text);
        mTextView.setOnClickListener(this);
        // Locale.US gives a '.' separator that Double.parseDouble accepts when the text is tapped;
        // a stored 1500 shows as "1.50".
        mTextView.setText(String.format(Locale.US, "%.2f", mParam.mMeasurementCycle / 1000.0));

        Button mButton = (Button) mDialog.findViewById(R.id.dlg_wheel_input_button_ok);
        mButton.setOnClickListener(this);

        mButton = (Button) mDialog.findViewById(R.id.dlg_wheel_input_button_cancel);
        mButton.setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // The text shown, either the first formatted value or the text last chosen on the wheel,
        // becomes the wheel's starting value.
        String mText = mTextView.getText().toString();
        int id = v.getId();
        if (id == R.id.dlg_wheel_input_text) {

            WheelInputDialogFragment.WheelInputActionListener listener =
                    new WheelInputDialogFragment.WheelInputActionListener() {
                        @Override
                        public void cancel() {
                        }

                        @Override
                        public void closeDlg() {
                        }

                        @Override
                        public void select(String text) {
                            double data = Double.parseDouble(text);
                            // Scales the chosen text back to the stored unit and truncates toward
                            // zero, so "1.25" becomes 1250. The text view then shows the wheel's
                            // own text unchanged.
                            mParam.mMeasurementCycle = (int) (data * 1000);
                            mTextView.setText(text);
                        }
                    };

            WheelInputDialogFragment.WheelInputParam wheelInputParam =
                    new WheelInputDialogFragment.WheelInputParam();
            wheelInputParam.mTitle = "Sweep Time";
            wheelInputParam.mCurrent = Double.parseDouble(mText);
            // The wheel offers 0.2 to 2.0 in steps of 0.05, with two digits after the point.
            // Through the ×1000 in select, that gives stored cycles from 200 to 2000.
            wheelInputParam.mMin = 0.2;
            wheelInputParam.mMax = 2.0;
            wheelInputParam.mUnderPointCount = 2;
            wheelInputParam.mUnit = 0.05;
            wheelInputParam.mItems = null;

            DialogFactory.createDialog(
                    getActivity(),
                    DialogFactory.DialogType.DIALOG_WHEEL_INPUT,
                    wheelInputParam,
                    listener);
        } else if (id == R.id.dlg_wheel_input_button_ok) {
            // A null listener still lets OK close the dialog; the chosen cycle is then simply not
            // reported.
            if (mActListener != null) {
                mActListener.apply(mParam.mMeasurementCycle);
            }
            getDialog().dismiss();
        } else if (id == R.id.dlg_wheel_input_button_cancel) {
            // Cancel does not call the listener, and any value already picked on the wheel stays
            // only in mParam.
            getDialog().dismiss();
        }
    }

    public interface IntervalInputActionListener extends IDialogActionListener {
        void apply(int cycle);

        void closeDlg();
    }

    public static class IntervalInputParam extends DialogParameter implements Parcelable {
        public int mMeasurementCycle;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the cycle is parceled, and the read in CREATOR must stay in step with this
            // single int.
            dest.writeInt(mMeasurementCycle);
        }

        public static final Creator<IntervalInputParam> CREATOR =
                new Creator<IntervalInputParam>() {
                    @Override
                    public IntervalInputParam createFromParcel(Parcel source) {
                        IntervalInputParam param = new IntervalInputParam();
                        param.mMeasurementCycle = source.readInt();
                        return param;
                    }

                    @Override
                    public IntervalInputParam[] newArray(int size) {
                        return new IntervalInputParam[size];
                    }
                };
    }
}
