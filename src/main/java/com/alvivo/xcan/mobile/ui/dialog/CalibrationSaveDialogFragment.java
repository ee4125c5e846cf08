/*
 * Asks for a name under which to save the current calibration, prefilled with "user_cal_data_"
 * plus the current date and time. The name, with ".dat" appended, goes to the listener through
 * save or saveAndApply, depending on the button. Both buttons run the same checks. An empty name
 * shows a toast and keeps the dialog open. A name already present in the calibration folder opens
 * an overwrite confirm on the host XcanMainActivity before the listener is called. The listener is
 * kept in a field set by newInstance, and the parcelable parameter carries no data.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CalibrationSaveDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set only in newInstance; both button paths call it without a null check.
     */
    private XcanCalibrationSaveActionListener mActionListener;

    public static CalibrationSaveDialogFragment newInstance(CalibrationSaveDialogParam param, XcanCalibrationSaveActionListener listener) {
        CalibrationSaveDialogFragment mFrag = new CalibrationSaveDialogFragment();

        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);

        mFrag.mActionListener = listener;

        return mFrag;
    }

    EditText mEditText;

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
        getDialog().setCanceledOnTouchOutside(false);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());
        View mDialog = inflater.inflate(R.layout.dlg_xcan_calibration_save, container);

        CalibrationSaveDialogParam parcelable = getArguments().getParcelable("Param");

        mEditText = mDialog.findViewById(R.id.file_name_text);
        mEditText.setOnClickListener(this);

        Date currentTime = new Date(System.currentTimeMillis() );
        // The pattern gives year, month and day, then hour, minute and second, all zero padded: 8
        // digits, an underscore, then 6 digits. HH is the 24-hour clock, and the default time zone
        // of the device applies.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(currentTime);

        String msg = "user_cal_data_" + timestamp;

        mEditText.setText(msg);

        Button mButtonOK = (Button) mDialog.findViewById(R.id.button_ok);
        mButtonOK.setOnClickListener(this);

        Button mButtonApply = (Button) mDialog.findViewById(R.id.button_apply);
        mButtonApply.setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok: {
                // The text is used as typed and is not trimmed, so a name made only of spaces
                // passes the empty check.
                String fileName = mEditText.getText().toString();

                if (fileName.equals("")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_screen_capture_filename_empty), Toast.LENGTH_LONG).show();
                    return;
                }

                String ext = ".dat";

                // The existence check uses this fixed folder, while the listener receives only the
                // bare name with its extension, e.g. "run1" becomes "run1.dat".
                File file = new File("/sdcard/XCAN_DATA/CAL_DATA/" + fileName + ext);

                // When the file exists, OK calls the listener; cancel passes null, so nothing
                // happens and this dialog stays open for another name.
                if (file.exists()) {
                    //아래는 중복된 파일이 있다는 msg 정의

                    ((XcanMainActivity) getActivity()).showUserConfirmPopup(0,
                            getActivity().getResources().getString(R.string.dlg_calibration_over_write_msg),
                            getActivity().getResources().getString(R.string.save),
                            getActivity().getResources().getString(R.string.cancel),
                            () -> {
                                // On confirm, the listener is called and this dialog is
                                // dismissed here.
                                mActionListener.save(fileName + ext);
                                getDialog().dismiss();
                            }, null);
                } else {
                    // With no clash, the listener is called at once and the dialog closes whatever
                    // boolean it returns.
                    mActionListener.save(fileName + ext);
                    getDialog().dismiss();
                }
                break;
            }
            // Same empty check and overwrite prompt as button_ok; only the listener method
            // differs.
            case R.id.button_apply: {
                String fileName = mEditText.getText().toString();

                if (fileName.equals("")) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_screen_capture_filename_empty), Toast.LENGTH_LONG).show();
                    return;
                }

                String ext = ".dat";

                File file = new File("/sdcard/XCAN_DATA/CAL_DATA/" + fileName + ext);

                if (file.exists()) {
                    //아래는 중복된 파일이 있다는 msg 정의

                    ((XcanMainActivity) getActivity()).showUserConfirmPopup(0,
                            getActivity().getResources().getString(R.string.dlg_calibration_over_write_msg),
                            getActivity().getResources().getString(R.string.save),
                            getActivity().getResources().getString(R.string.cancel),
                            () -> {
                                mActionListener.saveAndApply(fileName + ext);
                                getDialog().dismiss();
                            }, null);
                } else {
                    mActionListener.saveAndApply(fileName + ext);
                    getDialog().dismiss();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Holds no fields, so writeToParcel writes nothing and createFromParcel returns a fresh
     * instance.
     */
    public static class CalibrationSaveDialogParam extends DialogParameter implements Parcelable {
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Parcelable.Creator<CalibrationSaveDialogParam> CREATOR
                = new Parcelable.Creator<CalibrationSaveDialogParam>() {
            public CalibrationSaveDialogParam createFromParcel(Parcel in) {
                CalibrationSaveDialogParam param = new CalibrationSaveDialogParam();
                return param;
            }

            public CalibrationSaveDialogParam[] newArray(int size) {
                return new CalibrationSaveDialogParam[size];
            }
        };
    }

    /**
     * Both methods receive the file name with ".dat" already appended, not a full path.
     */
    public interface XcanCalibrationSaveActionListener extends IDialogActionListener {
        boolean save(String file_name);
        boolean saveAndApply(String file_name);
    }
}
