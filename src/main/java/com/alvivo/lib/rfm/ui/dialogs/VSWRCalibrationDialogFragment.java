/*
 * Shows a calibration dialog whose buttons each pass one user action to a
 * VSWRCalibrationActionListener: reading calibration data, applying the checked calibration choice
 * by index, starting an OSL calibration, or saving its result. newInstance puts the parameter in
 * the arguments Bundle but keeps the listener only in a field. onCreateView binds the buttons to
 * onClick, which dispatches on view id. It also turns off the OSL apply button when the user
 * calibration file is missing from its fixed storage path.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.File;

public class VSWRCalibrationDialogFragment extends DialogFragment implements View.OnClickListener{

    public VSWRCalibrationParam mParam;

    public VSWRCalibrationActionListener mActListener;
    private Button mCalDataRead;
    private Button mCalDataApply;
    public Button mOSLApply;
    private Button mOSLExcute;

    public RadioGroup mSelCalDataRadioGroup;
    /**
     * Array order fixes the index passed to applyCalData: 0 for the default button, 1 for the user
     * button.
     */
    public RadioButton[] mSelCalDataBtns;
    private Button mSelCalDataApplyBtn;

    public RadioButton mSelCalDataDefaultBtn;
    public RadioButton mSelCalDataUserBtn;

    public interface VSWRCalibrationActionListener extends IDialogActionListener {
        void startOSLCal();
        void saveOSLCal();
        void readCalData();
        void apply(VSWRCalibrationParam p);
        void applyCalData(int idx);
        void closeDlg();
    }

    /**
     * The listener is set directly on the new instance rather than placed in the arguments. It
     * exists only in this object and is gone after the system recreates the fragment.
     */
    public static VSWRCalibrationDialogFragment newInstance(VSWRCalibrationParam param, VSWRCalibrationActionListener listener) {
        VSWRCalibrationDialogFragment mFrag = new VSWRCalibrationDialogFragment();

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
        // The title feature has to be requested before the dialog's content is set, which is why
        // this comes before inflating the layout.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mParam = getArguments().getParcelable("Param");

        View mDialog = inflater.inflate(R.layout.dlg_vswr_calibration, container);


        mCalDataRead = (Button) mDialog.findViewById(R.id.vswr_calibration_select_cal_data_read);
        mCalDataApply = (Button) mDialog.findViewById(R.id.vswr_calibration_select_cal_data_user);
        mOSLExcute = (Button) mDialog.findViewById(R.id.vswr_calibration_osl_cal_start);
        mOSLApply = (Button) mDialog.findViewById(R.id.vswr_calibration_osl_cal_apply);
        mSelCalDataApplyBtn = (Button) mDialog.findViewById(R.id.vswr_calibration_select_cal_data_apply);
        mSelCalDataApplyBtn.setOnClickListener(this);

        mSelCalDataRadioGroup = (RadioGroup)mDialog.findViewById(R.id.vswr_calibration_select_cal_data_radio_group);
        mSelCalDataBtns = new RadioButton[]{
                mSelCalDataDefaultBtn = (RadioButton) mDialog.findViewById(R.id.vswr_calibration_select_cal_data_default),
                mSelCalDataUserBtn = (RadioButton) mDialog.findViewById(R.id.vswr_calibration_select_cal_data_user)
        };

        // Both calibration choices start unchecked and disabled, so pressing the apply button
        // right away sends nothing to the listener.
        mSelCalDataDefaultBtn.setChecked(false);
        mSelCalDataDefaultBtn.setEnabled(false);
        mSelCalDataUserBtn.setChecked(false);
        mSelCalDataUserBtn.setEnabled(false);
        mOSLApply.setEnabled(true);

        mCalDataRead.setOnClickListener(this);
        mCalDataApply.setOnClickListener(this);
        mOSLExcute.setOnClickListener(this);
        mOSLApply.setOnClickListener(this);

        mDialog.findViewById(R.id.custom_cable_type_cancel).setOnClickListener(this);

        // Saving OSL results is only offered while the user calibration file exists at this path.
        // Otherwise the apply button, enabled just above, is turned off again.
        File calFile= new File("/sdcard/XCAN_DATA/CAL_DATA/vm_user_cal.dat");
        if( !calFile.exists() ){
            mOSLApply.setEnabled(false);
        }

        return mDialog;
    }



    @Override
    public void onClick(View v) {
        int mID = v.getId();

        if (mID == R.id.vswr_calibration_select_cal_data_read){
            mActListener.readCalData();
        }
        else if (mID == R.id.vswr_calibration_select_cal_data_apply){
            // index follows the position in mSelCalDataBtns, so a checked default button gives
            // applyCalData(0) and a checked user button gives applyCalData(1). Each checked button
            // makes its own call, and none checked makes none.
            int index=0;
            for ( RadioButton mButton : mSelCalDataBtns ){
                if (mButton.isChecked()){
                    mActListener.applyCalData(index);
                }
                index++;
            }
        }
        else if (mID == R.id.vswr_calibration_osl_cal_start) {
            mActListener.startOSLCal();
        }
        else if (mID == R.id.vswr_calibration_osl_cal_apply){
            mActListener.saveOSLCal();
        }
        else if (mID == R.id.custom_cable_type_cancel) {
            getDialog().dismiss();
        }
    }

    /**
     * Parcelable parameter that newInstance places in the arguments Bundle and onCreateView reads
     * back.
     */
    public static class VSWRCalibrationParam extends DialogParameter implements Parcelable {
        public double mUserDeltaDistance;
        public short mPoint;

        public static final Creator<VSWRCalibrationParam> CREATOR = new Creator<VSWRCalibrationParam>() {
            @Override
            public VSWRCalibrationParam createFromParcel(Parcel source) {
                VSWRCalibrationParam param = new VSWRCalibrationParam();
                param.mUserDeltaDistance = source.readDouble();
                // mPoint is written as an int and narrowed back to short here. Reads must follow
                // writeToParcel's order field by field: the double first, then the int.
                param.mPoint = (short)source.readInt();

                return param;
            }

            @Override
            public VSWRCalibrationParam[] newArray(int size) {
                return new VSWRCalibrationParam[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(mUserDeltaDistance);
            dest.writeInt(mPoint);
        }
    }
}
