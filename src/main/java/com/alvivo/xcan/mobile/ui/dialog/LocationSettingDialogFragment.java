/*
 * Shows a dialog where the user turns GPS use on or off, fills in or fetches latitude and
 * longitude, and enters a location code, then hands them to AppController. newInstance puts an
 * optional LocationInfo into the arguments. onCreateView binds the views, seeds them from that
 * info and from the stored GPS flag, and sends every button to onClick. The GPS check box writes
 * the flag to preferences as soon as it changes, and saveTheLocationInfo later reads that stored
 * flag to choose which setLocationInfo overload to call. Each coordinate is kept twice: a
 * Locale.US string in the view tag for parsing and a default-locale string as the shown text.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.gps.LocationInfo;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

import java.util.Locale;

public class LocationSettingDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String LOCATION_INFO_KEY = "LocationInfo";

    private CheckBox mUseGPSFlag;
    private LinearLayout mGPSSettingLayout;
    private TextView mLatitude;
    private TextView mLongitude;
    private EditText mLocationCodeEdit;
    private TextView mLocationCodeText;

    /**
     * The info is stored only when non-null, so getSerializable in onCreateView returns null for a
     * null argument and the seeding step is skipped.
     */
    public static LocationSettingDialogFragment newInstance(LocationInfo locInfo) {
        LocationSettingDialogFragment mFrag = new LocationSettingDialogFragment();
        Bundle mArgs = new Bundle();
        if(locInfo != null) mArgs.putSerializable(LOCATION_INFO_KEY, locInfo);

        mFrag.setArguments(mArgs);
        return mFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        View mDialog = inflater.inflate(R.layout.dlg_location_setting, container);

        mGPSSettingLayout = (LinearLayout)mDialog.findViewById(R.id.location_setting_gps_layout);
        // The GPS layout's enabled state follows the stored flag from the start, before the check
        // box is bound.
        boolean gpsCheckState = AppController.Instance.mPrefManager.getGPSUseFlag();
        enableDisableViewGroup(mGPSSettingLayout, gpsCheckState);

        mUseGPSFlag = (CheckBox)mDialog.findViewById(R.id.cb_use_gps);
        // setChecked runs before the listener is attached, so putting in the initial state does
        // not write the flag back to preferences.
        mUseGPSFlag.setChecked(gpsCheckState);
        mUseGPSFlag.setOnCheckedChangeListener(mOnGPSUseCheckListener);

        mLatitude = (TextView)mDialog.findViewById(R.id.location_setting_latitude);
        mLongitude = (TextView)mDialog.findViewById(R.id.location_setting_longitude);
        mLocationCodeEdit = (EditText)mDialog.findViewById(R.id.location_setting_location_code_edit);

        // Defaults to a 14-character code enforced only by the watcher below; when the corporation
        // type is 5 the limit becomes 12, input is restricted to digits, and a LengthFilter also
        // caps the length.
        int maxLength = 14;
        String msg = "Project Code Char Count has to be 14";

        if (AppController.Instance.mCorporationType == 5) {
            maxLength = 12;
            msg = "공사요청번호 Length has to be 12";

            mLocationCodeText = (TextView) mDialog.findViewById(R.id.location_setting_location_code_text);
            mLocationCodeText.setText("공사요청번호");

            //Input Type을 숫자로
            mLocationCodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            //Input길이를 12로
            mLocationCodeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        // Final copies let the anonymous TextWatcher capture the limit and message chosen above.
        final int finalMaxLength = maxLength;
        final String finalMsg = msg;
        mLocationCodeEdit.addTextChangedListener(new TextWatcher() {
            // Text as it was before the current edit, kept so that an edit that goes over the
            // limit can be undone.
            String strCur;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text never exceeds the limit, so clearing the field needs no check.
                if (s.length() == 0) {
                    return;
                }
                // Restoring strCur fires onTextChanged again, but that text is within the limit,
                // so it does not loop. For example, a 14-character code plus one typed character
                // becomes 15, is reverted to 14, and the cursor moves to its end.
                if (s.length() > finalMaxLength) {
                    showToast(finalMsg, Toast.LENGTH_SHORT);

                    String prev = strCur;
                    mLocationCodeEdit.setText(prev);
                    mLocationCodeEdit.setSelection(prev.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Check if there is a last location info
        LocationInfo locInfo = (LocationInfo)this.getArguments().getSerializable(LOCATION_INFO_KEY);
        // With no saved fix, the coordinate fields keep their layout contents; with GPS off they
        // are blanked so that no stale fix is shown.
        if(locInfo != null && locInfo.mSetValue) {
            if(gpsCheckState) {
                // The tag keeps a Locale.US string so that Double.parseDouble in
                // saveTheLocationInfo succeeds even where the device locale uses a comma as the
                // decimal separator.
                mLatitude.setTag(String.format(Locale.US, "%f", locInfo.mLatitude));
                mLongitude.setTag(String.format(Locale.US, "%f", locInfo.mLongitude));
                mLatitude.setText(String.format("%f", locInfo.mLatitude));
                mLongitude.setText(String.format("%f", locInfo.mLongitude));
            }
            else {
                mLatitude.setText("");
                mLongitude.setText("");
            }
        }

        Button mGetLocation = (Button)mDialog.findViewById(R.id.location_setting_get_location);
        mGetLocation.setOnClickListener(this);

        Button mButtonOK = (Button)mDialog.findViewById(R.id.button_ok);
        mButtonOK.setOnClickListener(this);

        Button mButtonCancel = (Button)mDialog.findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(this);

        return mDialog;
    }

    /**
     * The flag is saved at once, so it stays changed even if the dialog is later cancelled.
     */
    private CompoundButton.OnCheckedChangeListener mOnGPSUseCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            XcanMainActivity activity = (XcanMainActivity)getActivity();
            AppController.Instance.mPrefManager.setGPSUseFlag(isChecked);
            enableDisableViewGroup(mGPSSettingLayout, isChecked);
        }
    };

    @Override
    public void onClick(View v) {
        XcanMainActivity mActivity = (XcanMainActivity)getActivity();

        switch(v.getId()) {
            case R.id.location_setting_get_location:
                // The progress dialog is raised before the location request starts;
                // updateLocationInfo is the public entry that fills the fields with a new fix.
                mActivity.doTriggerProgressDialog(0, false, false);

                AppController.Instance.checkInternetAccessNGetLocationInfo();
                break;

            case R.id.button_cancel:
                getDialog().dismiss();
                break;

            case  R.id.button_ok:
                // On failure, saveTheLocationInfo has already shown a toast and the dialog stays
                // open for correction.
                if(saveTheLocationInfo())
                    getDialog().dismiss();
                break;
        }
    }

    /**
     * Returns true only after the location has been handed to AppController; a failed check shows
     * a toast and returns false without saving.
     */
    private boolean saveTheLocationInfo() {

        XcanMainActivity activity = (XcanMainActivity)getActivity();

        // With GPS on, both coordinate fields must be non-empty.
        if(AppController.Instance.mPrefManager.getGPSUseFlag()) {
            if (mLatitude.getText().toString().length() == 0
                    || mLongitude.getText().toString().length() == 0) {
                showToast(activity.getResources().getString(R.string.pdf_location_information_set_warning), Toast.LENGTH_SHORT);
                return false;
            }
        }

        int maxLength = 14;
        String msg = activity.getResources().getString(R.string.pdf_location_info_project_code_valid_check);

        if(AppController.Instance.mCorporationType == 5) {
            maxLength = 12;
            msg = activity.getResources().getString(R.string.pdf_location_info_construction_request_number_valid_check);
        }

        // Rejects only when the code has the wrong length and no latitude is shown: with a limit
        // of 14, code "1234" and an empty latitude field, the toast is shown and false is
        // returned, while the same code with a latitude present is accepted.
        if(mLocationCodeEdit.getText().toString().length() != maxLength
                && mLatitude.getText().toString().length() <= 0) {
            showToast(msg, Toast.LENGTH_SHORT);
            return false;
        }

        // The GPS branch parses the Locale.US tag strings, not the shown text.
        if(AppController.Instance.mPrefManager.getGPSUseFlag()) {
            AppController.Instance.setLocationInfo(
                    Double.parseDouble(mLatitude.getTag().toString()),
                    Double.parseDouble(mLongitude.getTag().toString()),
                    mLocationCodeEdit.getText().toString());
        }
        else {
            AppController.Instance.setLocationInfo(mLocationCodeEdit.getText().toString());
        }

        Toast.makeText(getActivity(), getResources().getString(R.string.pdf_location_information_set_ok), Toast.LENGTH_SHORT).show();

        return true;
    }

    private void showToast(String msg, int duration) {
        Toast.makeText(getActivity(), msg, duration).show();
    }

    /**
     * Must be called only after onCreateView has bound the coordinate views; it sets the tag and
     * the text together, as onCreateView does.
     */
    public void updateLocationInfo(LocationInfo locationInfo) {
        mLatitude.setTag(String.format(Locale.US, "%f", locationInfo.mLatitude));
        mLongitude.setTag(String.format(Locale.US, "%f", locationInfo.mLongitude));
        mLatitude.setText(String.format("%f", locationInfo.mLatitude));
        mLongitude.setText(String.format("%f", locationInfo.mLongitude));
    }

    /**
     * Sets the enabled state of every descendant, recursing into nested groups, but leaves the
     * passed group itself unchanged.
     */
    private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                enableDisableViewGroup((ViewGroup)view, enabled);
            }
        }
    }
}
