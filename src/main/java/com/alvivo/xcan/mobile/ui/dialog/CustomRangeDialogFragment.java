/*
 * Shows a dialog for picking an FFT point count from a spinner and typing a user distance, which
 * is checked against a range that depends on the chosen point count. The parameter travels in the
 * arguments bundle while the listener is kept in a field, so onCreate dismisses an instance
 * rebuilt from saved state. onCreateView fills the fields, selects the spinner entry that matches
 * the parameter and computes mMinDistance and mMaxDistance. The spinner listener recomputes both
 * on each selection, and isDistanceValid reads them when apply is pressed. On valid input the
 * distance and point count go into the parameter, which is passed to the listener.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

import java.util.Arrays;

public class CustomRangeDialogFragment extends DialogFragment
        implements
        View.OnClickListener
{
    /**
     * The parameter goes into the arguments under "Param" for onCreateView to read back; the
     * listener is only held in a field.
     */
    public static CustomRangeDialogFragment newInstance(
            XcanCustomRangeParam param, XcanCustomRangeActionListener actionListener)
    {
        CustomRangeDialogFragment mFrag = new CustomRangeDialogFragment();

        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);

        mFrag.setArguments(mArgs);
        mFrag.mActListener = actionListener;

        return mFrag;
    }

    public XcanCustomRangeParam    mParam;
    public XcanCustomRangeActionListener mActListener;

    EditText mUserDistanceText;
    private Spinner          mPointSpinner;
    EditText mPointText;

    /**
     * Accepted distance bounds, shown to the user in metres. They are refreshed in onCreateView
     * and on each spinner selection; until then the minimum stays 0 and the maximum 500, the same
     * cap later applied to the computed maximum.
     */
    private float            mMinDistance;
    private float            mMaxDistance = 500;

    private TextView mDistanceRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog the system recreates has lost what newInstance handed it, so it closes.
        if (savedInstanceState != null)
            dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        mParam = getArguments().getParcelable("Param");

        View mDialog = inflater.inflate(R.layout.dlg_xcan_custom_range, container);
        getDialog().setCanceledOnTouchOutside(false);

        mUserDistanceText = (EditText)mDialog.findViewById(R.id.tech_setting_custom_user_distance_text);
        // The distance is shown cut to a whole number, e.g. 123.7 shows as "123".
        mUserDistanceText.setText( "" + (int)mParam.mUserDistance );
        mUserDistanceText.setSelection( mUserDistanceText.length() );

        mPointSpinner = (Spinner)mDialog.findViewById(R.id.custom_range_point_spinner);

        mDistanceRange = (TextView)mDialog.findViewById(R.id.custom_range_distance_range);

        /**
         * Set adapter for fft point
         */
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.fft_point_type, R.layout.spinner_textview);
        adapter.setDropDownViewResource(R.layout.spinner_textview);
        mPointSpinner.setAdapter(adapter);

        // Apply parameter to gui
        mPointArray = getResources().getStringArray(R.array.fft_point_type);

        // Selects the entry whose numeric value equals mParam.mPoint; with no match the spinner
        // keeps its default position. Each entry must parse as a short, or Short.parseShort
        // throws.
        for(int i = 0; i < mPointArray.length; i++) {
            if(mParam.mPoint == Short.parseShort(mPointArray[i]) ) {
                mPointSpinner.setSelection(i);
            }
        }


        // Calculate the allowed distance range from the resolution and the point count
        if (mParam.mPoint != 0) {
            // Only reached for a non-zero point count; with 0 the bounds keep their defaults until
            // the spinner reports a selection.
            mMinDistance = calcMinDistance("" + (int)mParam.mPoint);

            // The maximum is the resolution times (points − 1), capped at 500; e.g. a resolution
            // of 0.3 with 1024 points gives 0.3 × 1023 = 306.9, below the cap.
            mMaxDistance = (float)Math.min( DTFParameter.getResloution(mParam.mVelocity, mParam.mSpan, mParam.mPoint, true, 500) * (mParam.mPoint-1), 500);

            // The minimum is rounded up and the maximum printed with no decimals, e.g. 0.3 and
            // 306.9 give " ( 1 ~ 307m )".
            mDistanceRange.setText(" ( " + String.format("%d",(int) Math.ceil(mMinDistance)) + " ~ " + String.format("%.0f", mMaxDistance) + "m )");
        }


        // onClick switches on these same two ids.
        mDialog.findViewById(R.id.custom_cable_type_apply).setOnClickListener(this);
        mDialog.findViewById(R.id.custom_cable_type_cancel).setOnClickListener(this);

        /**
         * Set item selected event for fft point
         */
        mPointSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {

                    // Runs whenever the spinner reports a selection and rebuilds the bounds and
                    // the label from the chosen entry.
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                            int position, long id) {
                        String point = (String)mPointSpinner.getSelectedItem();

                        // Stored into mParam at once so the resolution call below uses the new
                        // count.
                        mParam.mPoint = (short)Integer.parseInt(point);

                        mMinDistance = calcMinDistance(point);

                        mMaxDistance = (float)Math.min( DTFParameter.getResloution(mParam.mVelocity, mParam.mSpan, mParam.mPoint, true, 500) * (mParam.mPoint-1), 500);

                        // Here the maximum is floored before printing, so 306.9 shows as 306, the
                        // same upper figure isDistanceValid puts in its message.
                        mDistanceRange.setText(" ( " + String.format("%d",(int) Math.ceil(mMinDistance)) + " ~ " + String.format("%.0f", Math.floor(mMaxDistance)) + "m )");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        return mDialog;
    }

    /**
     * Spinner entries as strings, filled in onCreateView.
     */
    private String [] mPointArray;

    /**
     * Returns, as a float, DTFParameter.getResloution for the given point count with the
     * parameter's velocity and span. This is the same call the maximum is built from, so the
     * minimum is one resolution step. point must parse as an int.
     */
    private float calcMinDistance(String point)
    {
        int pointValue = Integer.parseInt(point);
        float minDistance = (((mParam.mVelocity/1000) * 150 * pointValue)/1650);
        double resolution = DTFParameter.getResloution(mParam.mVelocity, mParam.mSpan, pointValue, true, 500);


        return (float)resolution;
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.custom_cable_type_apply:
                String userDistanceText = mUserDistanceText.getText().toString();
                String point  = mPointSpinner.getSelectedItem().toString();

                // Only the distance is validated; the point count always comes from the spinner's
                // own entries.
                if (!isDistanceValid(userDistanceText)) {
                    return;
                }

                // Cannot throw because isDistanceValid already parsed the same text.
                mParam.mUserDistance = Float.parseFloat(userDistanceText);
                // The spinner entry is parsed again as a short, so every entry must fit in a
                // short.
                mParam.mPoint = Short.parseShort(point);

                mActListener.apply(mParam);
                getDialog().dismiss();
                break;

            case R.id.custom_cable_type_cancel:

                getDialog().dismiss();
                break;
        }
    }

    private boolean isPointValid(String point)
    {
        String []pointArray = TechSettingParameter.TECH_SETTING_VSWR_POINT;
        String validCheck = String.format("Point is Invalid.\n" + "It Should be one of [128, 256, 512, 1024, 2048]");

        if(point != null && point.length() > 0) {
            if(!Arrays.asList(pointArray).contains(point)) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }else {
                return true;
            }
        }else {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * Accepts a non-empty float from mMinDistance to mMaxDistance inclusive, using whatever bounds
     * the last point selection left. The message rounds the minimum up and the maximum down, e.g.
     * bounds 0.3 and 306.9 are reported as "1 ~ 306".
     */
    private boolean isDistanceValid(String distance)
    {
        String validCheck = String.format("Distance is Invalid.\n" + "Input value range is %d ~ %d", (int) Math.ceil(mMinDistance), (int) Math.floor(mMaxDistance));

        if(distance != null && distance.length() > 0) {

            float dValue;
            try {
                dValue = Float.parseFloat(distance);
            } catch (NumberFormatException e) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }

            // The bounds are compared unrounded, so both ends are inclusive.
            if(dValue > mMaxDistance || dValue < mMinDistance) {
                showToast(validCheck, Toast.LENGTH_SHORT);
                return false;
            }else {
                return true;
            }
        }else {
            showToast(validCheck, Toast.LENGTH_SHORT);
            return false;
        }
    }

    private void showToast(String msg, int duration)
    {
        Toast.makeText(getActivity(), msg,duration).show();
    }

    /**
     * mPoint is written as an int and cast back to short when read. Write and read order
     * (distance, point, velocity, span) must stay the same.
     */
    public static class XcanCustomRangeParam extends DialogParameter implements Parcelable
    {
        public float    mUserDistance;   //  User distance
        public short    mPoint;      //  FFT point

        /**
         * Inputs to the resolution calculation; the dialog reads them but never changes them.
         */
        public float    mVelocity;  // Velocity
        public long     mSpan;      // Span

        public XcanCustomRangeParam() {}

        @Override
        public int describeContents() {return 0;}

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeFloat (mUserDistance);
            dest.writeInt   (mPoint);
            dest.writeFloat (mVelocity);
            dest.writeLong  (mSpan);
        }

        public static final Parcelable.Creator<XcanCustomRangeParam> CREATOR = new Parcelable.Creator<XcanCustomRangeParam>()
        {
            @Override
            public XcanCustomRangeParam createFromParcel(Parcel source) {
                XcanCustomRangeParam param = new XcanCustomRangeParam();

                param.mUserDistance = source.readFloat();
                param.mPoint        = (short) source.readInt();
                param.mVelocity     = source.readFloat();
                param.mSpan         = source.readLong();

                return param;
            }

            @Override
            public XcanCustomRangeParam[] newArray(int size) {
                return new XcanCustomRangeParam[size];
            }
        };
    }

    /**
     * apply receives the parameter after a valid distance is entered.
     */
    public interface XcanCustomRangeActionListener extends IDialogActionListener {
        void apply(XcanCustomRangeParam param);
        public void closeDlg();
    }
}
