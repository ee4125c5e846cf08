/*
 * Shows a measure-time dialog that switches between a continue mode, with the hour, minute and
 * second fields disabled, and a manual mode, with them enabled. mMeasureTimeMode, set by the
 * caller before the view is built, picks the starting state in onCreateView, and onClick changes
 * it as the two mode buttons are tapped, marking the active one in yellow. getTime folds the three
 * fields into one count of seconds, and apply and cancel both close the dialog.
 */
package com.alvivo.lib.rfm.ui.dialogs.emf;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.dialogs.R;

public class EMFMeasureTimeDialogFragment extends DialogFragment implements View.OnClickListener {
    public View mDialog;
    public Button mTimeContinueButton;
    public Button mTimeManualButton;
    public EditText mTimeH;
    public EditText mTimeM;
    public EditText mTimeS;
    /**
     * When the view is built, 0 selects continue mode and any other value selects manual mode;
     * onClick only ever writes 0 or 1.
     */
    public byte mMeasureTimeMode;

    public static EMFMeasureTimeDialogFragment newInstance() {
        EMFMeasureTimeDialogFragment mFrag = new EMFMeasureTimeDialogFragment();
        return mFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        // Keeps the keyboard hidden when the dialog opens, even though the dialog holds edit
        // fields.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mDialog = view = inflater.inflate(R.layout.dlg_emf_measure_time, container);
        ((TextView) view.findViewById(R.id.title)).setText("Measure Time");

        mTimeContinueButton = (Button) view.findViewById(R.id.continue_);
        mTimeManualButton = (Button) view.findViewById(R.id.manual);
        mTimeH = (EditText) view.findViewById(R.id.hour_time);
        mTimeM = (EditText) view.findViewById(R.id.min_time);
        mTimeS = (EditText) view.findViewById(R.id.sec_time);

        // mode 0: continue, mode 1: manual
        if (mMeasureTimeMode == 0) {
            setTimeFieldsEnabled(false);
            mTimeContinueButton.setTextColor(Color.YELLOW);
            mTimeContinueButton.setOnClickListener(this);
            mTimeManualButton.setTextColor(Color.WHITE);
            mTimeManualButton.setOnClickListener(this);
        } else {
            setTimeFieldsEnabled(true);
            mTimeContinueButton.setTextColor(Color.WHITE);
            mTimeContinueButton.setOnClickListener(this);
            mTimeManualButton.setTextColor(Color.YELLOW);
            mTimeManualButton.setOnClickListener(this);
        }
    
        // Runs after the mode has been applied, so an override sees the fields already enabled or
        // disabled.
        setTime();

        view.findViewById(R.id.apply).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        return view;
    }


    protected void setTime() {

    }

    /**
     * Works only once onCreateView has set mDialog and the three fields.
     */
    private void setTimeFieldsEnabled(boolean enabled) {
        mDialog.findViewById(R.id.time_layout).setEnabled(enabled);
        mTimeH.setEnabled(enabled);
        mTimeM.setEnabled(enabled);
        mTimeS.setEnabled(enabled);
    }

    /**
     * Converts the fields to seconds and treats an empty field as 0, so 1 h, 2 min and 3 s give
     * 3600 + 120 + 3 = 3723. A non-empty field must hold an integer, because parseInt throws
     * otherwise. No range is enforced, so 90 minutes count as 5400 s.
     */
    protected int getTime() {
        int timeH = 0;
        int timeM = 0;
        int timeS = 0;
        if(mTimeH.getText().length() > 0) {
            timeH = Integer.parseInt(mTimeH.getText().toString()) * 3600;
        }

        if(mTimeM.getText().length() > 0) {
            timeM = Integer.parseInt(mTimeM.getText().toString()) * 60;
        }

        if(mTimeS.getText().length() > 0) {
            timeS = Integer.parseInt(mTimeS.getText().toString());
        }

        return timeH + timeM + timeS;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continue_) {
            // Switching mode only changes the enabled state and the colours, so any digits already
            // typed stay in the fields.
            setTimeFieldsEnabled(false);
            mMeasureTimeMode = 0;
            mTimeContinueButton.setTextColor(Color.YELLOW);
            mTimeManualButton.setTextColor(Color.WHITE);
        } else if (id == R.id.manual) {
            setTimeFieldsEnabled(true);
            mMeasureTimeMode = 1;
            mTimeManualButton.setTextColor(Color.YELLOW);
            mTimeContinueButton.setTextColor(Color.WHITE);
        } else if (id == R.id.apply) {
            dismiss();
        } else if (id == R.id.cancel) {
            getDialog().dismiss();
        }

    }
}
