/*
 * Edits a reference level, a gain mode, a gain and an attenuation, and returns them through a
 * listener. newInstance stores a Parcelable parameter holding the current values and their min/max
 * limits. onCreateView shows these values, highlights the active mode button in yellow and prints
 * each range. Tapping a number opens a wheel input dialog, and wheelListener writes its result
 * into the tapped text view, which is tracked in mWheelInputText. Apply parses the three text
 * views and sends the values to the listener; in auto mode, gain and attenuation are forced to 0.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.rfm.lib.feature.RFMasterConstant;

public class GainDialogFragment extends DialogFragment implements View.OnClickListener {
    public View mDialog;

    /**
     * The text views double as storage: apply reads the values back from their text, not from
     * fields.
     */
    public TextView mRefereenceLevelText;
    public Button mGainTypeAutoButton;
    public Button mGainTypeManualButton;
    public TextView mGainText;
    public TextView mAttenText;
    /**
     * The text view that the open wheel dialog will write into; it is null when no wheel selection
     * is pending.
     */
    public TextView mWheelInputText;

    public short mRefLevel;
    public short mGain;

    /**
     * 1 means auto and 0 means manual. It starts from the parameter, changes with the mode
     * buttons, and decides at apply time whether gain and attenuation are sent as 0.
     */
    public byte mGainMode;

    private GainDialogParam mParam;

    private GainActionListener mActionListener;

    public static GainDialogFragment newInstance(GainDialogParam param, GainActionListener listener) {
        GainDialogFragment mFrag = new GainDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("Param", param);

        mFrag.setArguments(args);
        mFrag.mActionListener = listener;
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
        // Keeps the soft keyboard hidden, since values are picked with the wheel dialog rather
        // than typed.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        ///////////////////////////////////////////////////////
        // Get Parameter
        mParam = getArguments().getParcelable("Param");

        ///////////////////////////////////////////////////////
        // Make Dialog
        mDialog = inflater.inflate(R.layout.dlg_attenuation, container);

        ///////////////////////////////////////////////////////
        // Setup Title
        TextView mTitle = (TextView) mDialog.findViewById(R.id.amplitude_title);
        mTitle.setText(getResources().getString(R.string.lte_content_mode_setup_gain));

        ///////////////////////////////////////////////////////
        // Setup Value
        mRefereenceLevelText = (TextView) mDialog.findViewById(R.id.amplitude_ref_level);
        mRefereenceLevelText.setText("" + mParam.mReferenceLevel);
        mRefereenceLevelText.setOnClickListener(this);

        mGainTypeAutoButton = (Button) mDialog.findViewById(R.id.amplitude_attenuation_auto);
        mGainTypeManualButton = (Button) mDialog.findViewById(R.id.amplitude_attenuation_manual);
        mGainText = (TextView) mDialog.findViewById(R.id.amplitude_gain);
        mAttenText = (TextView) mDialog.findViewById(R.id.amplitude_attenuation);

        // Any mode value other than 1 is treated as manual: a 2 would highlight the manual button
        // and set mGainMode to 0.
        if (mParam.mGainMode == 1) {
            mGainTypeAutoButton.setTextColor(Color.YELLOW);
            mGainTypeAutoButton.setOnClickListener(this);

            mGainTypeManualButton.setTextColor(Color.WHITE);
            mGainTypeManualButton.setOnClickListener(this);

            mGainMode = 1;
        } else {
            mGainTypeAutoButton.setTextColor(Color.WHITE);
            mGainTypeAutoButton.setOnClickListener(this);

            mGainTypeManualButton.setTextColor(Color.YELLOW);
            mGainTypeManualButton.setOnClickListener(this);

            mGainMode = 0;
        }

        // The attenuation row is shown only when the feature flag is set; otherwise it keeps the
        // visibility given in the layout.
        if (RFMasterConstant.FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN) {
            mDialog.findViewById(R.id.atten_layout).setVisibility(View.VISIBLE);
        }

        mGainText.setText("" + mParam.mGain);
        mGainText.setOnClickListener(this);

        mAttenText.setText("" + mParam.mAtten);
        mAttenText.setOnClickListener(this);

        // Without the separate attenuation/gain feature, both values are shown but tapping them
        // does nothing.
        if(!RFMasterConstant.FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN) {
            mGainText.setFocusable(false);
            mGainText.setClickable(false);

            mAttenText.setFocusable(false);
            mAttenText.setClickable(false);
        }

        ///////////////////////////////////////////////////////
        // Setup Button
        mDialog.findViewById(R.id.amplitude_apply).setOnClickListener(this);
        mDialog.findViewById(R.id.amplitude_cancel).setOnClickListener(this);

        ///////////////////////////////////////////////////////
        // Set dialog parameter
        setRange((TextView) mDialog.findViewById(R.id.reference_level_range), getActivity().getResources().getString(R.string.content_dbm), mParam.mRefLvMin, mParam.mRefLvMax);
        setRange((TextView) mDialog.findViewById(R.id.gain_level_range), getActivity().getResources().getString(R.string.content_db), mParam.mGainMin, mParam.mGainMax);
        setRange((TextView) mDialog.findViewById(R.id.atten_level_range), getActivity().getResources().getString(R.string.content_db), mParam.mAttenMin, mParam.mAttenMax);

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        short mTempGain;
        short mTempAtten;
        short mTempReferenceLevel;

        WheelInputDialogFragment.WheelInputParam mParam;

        if (v.getId() == R.id.amplitude_ref_level) {
            mWheelInputText = mRefereenceLevelText;

            // The reference level wheel uses fixed limits of -120 to 40 in steps of 5 with no
            // decimals, not the mRefLvMin/mRefLvMax carried by the parameter. Its starting value
            // is parsed from the text view, so that text must hold a number.
            mParam = setWheelInputParam("Select Reference Level", Double.parseDouble(mWheelInputText.getText().toString()), -120d, 40d, 5d, 0);
            DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_WHEEL_INPUT, mParam, wheelListener);

        } else if (v.getId() == R.id.amplitude_gain) {
            mWheelInputText = mGainText;
            mParam = setWheelInputParam("Select Gain", Double.parseDouble(mWheelInputText.getText().toString()), this.mParam.mGainMin, this.mParam.mGainMax, 5d, 0);
            DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_WHEEL_INPUT, mParam, wheelListener);
        } else if (v.getId() == R.id.amplitude_attenuation) {
            mWheelInputText = mAttenText;
            // The attenuation wheel opens only when the feature flag is set.
            if(RFMasterConstant.FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN) {
                mParam = setWheelInputParam("Select Attenuation", Double.parseDouble(mWheelInputText.getText().toString()), this.mParam.mAttenMin, this.mParam.mAttenMax, 5d, 0);
                DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_WHEEL_INPUT, mParam, wheelListener);
            }
        }


        else if (v.getId() == R.id.amplitude_attenuation_auto) {
            mGainMode = 1;

            mGainTypeAutoButton.setTextColor(Color.YELLOW);
            mGainTypeManualButton.setTextColor(Color.WHITE);

            // Auto mode greys out gain and attenuation and stops them taking clicks, since apply
            // sends 0 for both in this mode.
            mGainText.setClickable(false);
            mGainText.setTextColor(Color.GRAY);

            mAttenText.setClickable(false);
            mAttenText.setTextColor(Color.GRAY);

        } else if (v.getId() == R.id.amplitude_attenuation_manual) {
            mGainMode = 0;

            mGainTypeManualButton.setTextColor(Color.YELLOW);
            mGainTypeAutoButton.setTextColor(Color.WHITE);

            // Manual mode restores white text and clickability so the two values can be edited
            // again.
            mGainText.setClickable(true);
            mGainText.setTextColor(Color.WHITE);

            mAttenText.setClickable(true);
            mAttenText.setTextColor(Color.WHITE);

        }

        else if (v.getId() == R.id.amplitude_apply) {
            if (mGainMode == 1) {
                mTempGain = 0;
            } else {
                // Casting the parsed double to short drops the fraction toward zero, so "12.7"
                // gives 12 and "-3.5" gives -3.
                mTempGain = (short) Double.parseDouble(mGainText.getText().toString());
            }

            if (mGainMode == 1) {
                mTempAtten = 0;
            } else {
                mTempAtten = (short) Double.parseDouble(mAttenText.getText().toString());
            }

            mTempReferenceLevel = (short) Double.parseDouble(mRefereenceLevelText.getText().toString());

            // The arguments go in the order reference level, mode, gain, attenuation. For example,
            // auto mode with a reference level of -20 sends (-20, 1, 0, 0).
            mActionListener.apply(mTempReferenceLevel, mGainMode, mTempGain, mTempAtten);

            getDialog().dismiss();

        } else if (v.getId() == R.id.amplitude_cancel) {
            getDialog().dismiss();
        }
    }

    /**
     * All three wheel dialogs share this listener; the field that receives the value depends on
     * mWheelInputText at the moment of selection.
     */
    WheelInputDialogFragment.WheelInputActionListener wheelListener = new WheelInputDialogFragment.WheelInputActionListener() {
        @Override
        public void select(String sValue) {
            if (mWheelInputText != null) {
                mWheelInputText.setText(sValue);
            }

            // Clearing the target after one selection keeps a later result from landing in a field
            // that was not tapped.
            mWheelInputText = null;
        }

        @Override
        public void cancel() {
        }

        @Override
        public void closeDlg() {
            mWheelInputText = null;
        }
    };

    /**
     * Fills a new wheel parameter with the title, start value, limits, step unit and number of
     * decimals, leaving mItems null.
     */
    private WheelInputDialogFragment.WheelInputParam setWheelInputParam(String title, double current, double min, double max, double unit, int underPointCount) {
        WheelInputDialogFragment.WheelInputParam mParam = new WheelInputDialogFragment.WheelInputParam();

        mParam.mTitle = title;
        mParam.mCurrent = current;
        mParam.mMin = min;
        mParam.mMax = max;
        mParam.mUnderPointCount = underPointCount;
        mParam.mUnit = unit;
        mParam.mItems = null;

        return mParam;
    }

    /**
     * The format string comes from resources, so its wording and placeholders decide how the unit,
     * min and max appear.
     */
    private void setRange(TextView textView, String unit, short min, short max) {
        String mFormat = getActivity().getResources().getString(R.string.gain_range_format);
        textView.setText(String.format(mFormat, unit, min, max));
    }

    public interface GainActionListener extends IDialogActionListener {
        public void apply(short mRefLevel, byte mAttenMode, short mAtten, short mAttenOffset);

        public void cancel();
    }

    public static class GainDialogParam extends DialogParameter implements Parcelable {
        public short mReferenceLevel;

        public short mRefLvMin;
        public short mRefLvMax;

        public byte mGainMode;

        public short mGain;

        public short mGainMin;
        public short mGainMax;

        public short mAtten;

        public short mAttenMin;
        public short mAttenMax;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Shorts are widened to int and the mode is written as a byte. createFromParcel must
            // read the fields in exactly this order: reference level, max before min, mode, then
            // gain and attenuation, each also max before min. Each int is narrowed back to short.
            out.writeInt(mReferenceLevel);

            out.writeInt(mRefLvMax);
            out.writeInt(mRefLvMin);

            out.writeByte(mGainMode);

            out.writeInt(mGain);
            out.writeInt(mGainMax);
            out.writeInt(mGainMin);

            out.writeInt(mAtten);
            out.writeInt(mAttenMax);
            out.writeInt(mAttenMin);
        }

        public static final Parcelable.Creator<GainDialogParam> CREATOR = new Parcelable.Creator<GainDialogParam>() {
            public GainDialogParam createFromParcel(Parcel in) {
                GainDialogParam mParam = new GainDialogParam();

                mParam.mReferenceLevel = (short) in.readInt();

                // Max is read before min to match writeToParcel; swapping the two reads would swap
                // the limits.
                mParam.mRefLvMax = (short) in.readInt();
                mParam.mRefLvMin = (short) in.readInt();

                mParam.mGainMode = in.readByte();

                mParam.mGain = (short) in.readInt();

                mParam.mGainMax = (short) in.readInt();
                mParam.mGainMin = (short) in.readInt();

                mParam.mAtten = (short) in.readInt();

                mParam.mAttenMax = (short) in.readInt();
                mParam.mAttenMin = (short) in.readInt();

                return mParam;
            }

            public GainDialogParam[] newArray(int size) {
                return new GainDialogParam[size];
            }
        };
    }
}
