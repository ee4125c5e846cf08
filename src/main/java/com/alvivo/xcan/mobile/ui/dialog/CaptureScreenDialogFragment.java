/*
 * Asks for a file name and a type for a screen capture whose bitmap arrives in the parcelable
 * parameter. The type is image (fileType 0, the default) or data (1). For an image, this dialog
 * checks the name, writes the bitmap as PNG into the capture folder and then notifies the
 * listener. For data, it only passes the name and type to the listener. An input filter blocks
 * path and wildcard characters in the name field. The bitmap is recycled after a successful write
 * or when the fragment is destroyed, and the dialog dismisses itself in onStop.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.io.File;
import java.io.FileOutputStream;

public class CaptureScreenDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set only in newInstance and used in onClick without a null check.
     */
    private XcanCaptureScreenActionListener mActionListener;

    public static CaptureScreenDialogFragment newInstance(XcanCaptureScreenDialogParam param, XcanCaptureScreenActionListener listener) {
        CaptureScreenDialogFragment mFrag = new CaptureScreenDialogFragment();

        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);

        mFrag.mActionListener = listener;

        return mFrag;
    }

    EditText mEditText;

    /**
     * Taken from the parameter in onCreateView. It is recycled and set to null by saveScreen on
     * success or by onDestroy, so it is non-null only until one of those runs.
     */
    Bitmap mBmScreen;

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
        View mDialog = inflater.inflate(R.layout.dlg_xcan_capture_screen_file_name_input, container);

        XcanCaptureScreenDialogParam mParam = getArguments().getParcelable("Param");

        mEditText = mDialog.findViewById(R.id.file_name_text);
        mEditText.setText(mParam.mFilename);
        // Puts the cursor at the end of the prefilled name.
        mEditText.setSelection(mEditText.getText().toString().length());
        mEditText.setOnClickListener(this);

        // Rejects input when the inserted text contains any of these characters. Returning ""
        // drops the input; null accepts it.
        mEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The filter runs on each insertion and source holds only the inserted text.
                // Pasting "a/b" drops the whole paste, while typing one bad character drops just
                // that character.
                String msg = source.toString();

                String[] list = {"\\", "/", ":", "*", "?", "\"", "<", ">", "|"};
                for (String data : list) {
                    if (msg.contains(data))
                        return "";
                }
                return null;
            }
        }});

        mBmScreen = mParam.mBitmap;

        rgFileType = mDialog.findViewById(R.id.rgFileType);
        // Maps the checked radio button to fileType; any other id leaves fileType unchanged.
        rgFileType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbData:
                    fileType = 1;
                    break;
                case R.id.rbImage:
                    fileType = 0;
                    break;
                default:
                    break;
            }
        });

        rbData = mDialog.findViewById(R.id.rbData);

        tvImageFilePath = (TextView) mDialog.findViewById(R.id.tvImageFilePath);
        tvImageFilePath.setText(XCANFeature.CAPTURE_SCREEN_FILES_PATH);

        tvDataFilePath = (TextView) mDialog.findViewById(R.id.tvDataFilePath);
        tvDataFilePath.setText(XCANFeature.SAVE_MEAS_DATA_PATH);

        // Data saving is offered only while UiMain.mStartButton is not visible, and the data path
        // label is dimmed along with it.
        if (UiMain.mStartButton.getVisibility() == View.VISIBLE) {
            rbData.setEnabled(false);
            tvDataFilePath.setEnabled(false);
        } else {
            rbData.setEnabled(true);
            tvDataFilePath.setEnabled(true);
        }

        Button mButtonOK = (Button) mDialog.findViewById(R.id.button_ok);
        mButtonOK.setOnClickListener(this);

        Button mButtonCancel = (Button) mDialog.findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(this);

        return mDialog;
    }

    RadioGroup rgFileType;
    RadioButton rbImage, rbData;
    TextView tvImageFilePath, tvDataFilePath;
    /**
     * 0 means image and 1 means data; the value starts at 0 and changes only when the radio group
     * reports a change.
     */
    int fileType = 0;

    @Override
    public void onStop() {
        // Leaving the foreground closes the dialog, so it does not outlive the app being
        // backgrounded.
        dismiss();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // After a successful save the field is already null, so the bitmap is not recycled twice.
        if (mBmScreen != null) mBmScreen.recycle();
        mBmScreen = null;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Read before the switch, so Cancel reads it too but ignores it.
        String fileName = mEditText.getText().toString();
        switch (v.getId()) {
            case R.id.button_ok:
                // Data saves skip isFileNameValid, so neither the empty check nor the duplicate
                // check runs for them.
                if (fileType == 1) {//Data Save
                    mActionListener.save(fileName, fileType);
                    getDialog().dismiss();
                } else {
                    if (isFileNameValid(fileName)) {
                        // saveScreen reports failure only by toast, so the listener is still
                        // called and the dialog still closes after a failed write.
                        saveScreen(fileName);
                        mActionListener.save(fileName, fileType);
                        getDialog().dismiss();
                    }
                }
                break;
            case R.id.button_cancel:
                getDialog().dismiss();
                break;
            default:
                break;
        }
    }

    private void saveScreen(String fileName) {

        // For example, the name "shot" gives "/sdcard/", then the capture folder, then "shot" and
        // the capture extension. If the folder does not exist, createNewFile throws and the
        // failure toast shows.
        File mFile = new File("/sdcard/" + XCANFeature.CAPTURE_SCREEN_FILES_PATH + fileName + XCANFeature.CAPTURE_SCREEN_FILE_EXT);

        try {
            mFile.createNewFile();
            FileOutputStream mFileOutputStream = new FileOutputStream(mFile);
            try {
                // PNG is lossless, so the encoder ignores the quality value 100; the stream is
                // still closed in finally if compress throws.
                mBmScreen.compress(Bitmap.CompressFormat.PNG, 100, mFileOutputStream);
            } finally {
                mFileOutputStream.close();
            }
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_screen_capture_save_ok), Toast.LENGTH_LONG).show();

            // Recycled only on success; after a failure the bitmap is kept until onDestroy.
            mBmScreen.recycle();
            mBmScreen = null;

        } catch (Exception e) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_screen_capture_save_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Returns false with a toast for an empty name or when the PNG target already exists; this
     * dialog offers no overwrite.
     */
    private boolean isFileNameValid(String fileName) {
        boolean isValid = true;

        if (fileName.equals("")) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_screen_capture_filename_empty), Toast.LENGTH_LONG).show();
            isValid = false;
        } else {
            File file = new File("/sdcard/" + XCANFeature.CAPTURE_SCREEN_FILES_PATH + fileName + XCANFeature.CAPTURE_SCREEN_FILE_EXT);

            if (file.exists()) {
                isValid = false;
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.msg_dlg_screen_capture_same_file), Toast.LENGTH_LONG).show();
            }
        }

        return isValid;
    }

    public interface XcanCaptureScreenActionListener extends IDialogActionListener {
        boolean save(String file_name, int fileType);

        void cancel();
    }

    public static class XcanCaptureScreenDialogParam extends DialogParameter implements Parcelable {

        public String mFilename;
        public String mFileExt;
        public Bitmap mBitmap;
        public String mTitle;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mTitle);
            dest.writeString(mFilename);
            dest.writeString(mFileExt);
            // The bitmap is written last and is read last by the creator, matching the order of
            // the other three strings.
            dest.writeParcelable(mBitmap, flags);
        }

        public static final Parcelable.Creator<XcanCaptureScreenDialogParam> CREATOR
                = new Parcelable.Creator<XcanCaptureScreenDialogParam>() {
            public XcanCaptureScreenDialogParam createFromParcel(Parcel in) {
                XcanCaptureScreenDialogParam param = new XcanCaptureScreenDialogParam();

                // Read in the same order as writeToParcel
                param.mTitle = in.readString();
                param.mFilename = in.readString();
                param.mFileExt = in.readString();
                // Uses the class loader of the creator's own anonymous class to resolve the
                // parcelable; Bitmap itself is a framework class.
                param.mBitmap = in.readParcelable(getClass().getClassLoader());

                return param;
            }

            public XcanCaptureScreenDialogParam[] newArray(int size) {
                return new XcanCaptureScreenDialogParam[size];
            }
        };
    }
}
