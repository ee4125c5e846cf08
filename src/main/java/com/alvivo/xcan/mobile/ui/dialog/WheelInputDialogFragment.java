/*
 * Lets the user pick one numeric value from a vertical wheel and hands the chosen text to a
 * listener. newInstance stores a parcelable XcanWheelInputParam in the arguments and keeps the
 * listener in a field. onCreateView reads the parameter, and doMakeWheelInputDialog rebuilds its
 * mItems from mMin, mMax, mUnit and mUnderPointCount and turns the wheel to mCurrent. onClick then
 * takes the item at the wheel's current position from that same mItems array, so the items must be
 * built before any click.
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

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.lib.wheel.vertical.ArrayWheelAdapter;
import com.alvivo.lib.wheel.vertical.WheelView;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

import java.util.Locale;

public class WheelInputDialogFragment extends DialogFragment implements View.OnClickListener {
    public XcanWheelInputParam mParam;
    private WheelView mWheelView;
    public Button mOK;
    public XcanWheelInputActionListener mActionListener;

    public static WheelInputDialogFragment newInstance(XcanWheelInputParam param, XcanWheelInputActionListener listener){
        WheelInputDialogFragment mFrag = new WheelInputDialogFragment();
        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);

        mFrag.setArguments(mArgs);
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
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());

        // Any mItems the parameter arrives with are replaced when the wheel is built below.
        mParam = getArguments().getParcelable("Param");

        View mDialog = inflater.inflate(R.layout.dlg_xcan_wheel, container);
        getDialog().setCanceledOnTouchOutside(false);

        mWheelView = mDialog.findViewById(R.id.wheel_input_wheel);
        // Needs both mParam and mWheelView, so it runs only after both are set.
        doMakeWheelInputDialog();
        mOK = mDialog.findViewById(R.id.wheel_input_ok);
        mOK.setOnClickListener(this);

        return mDialog;
    }


    public interface XcanWheelInputActionListener extends IDialogActionListener {
        public void select(String value);
        public void closeDlg();
        public void cancel();
    }


    @Override
    public void onClick(View v) {
        // Only the OK button is registered, so any click selects. The wheel position indexes
        // mItems directly, so the listener receives the formatted text, such as "4.5", rather than
        // a double.
        String mTempText = mParam.mItems[mWheelView.getCurrentItem()];

        if(mActionListener != null)
            mActionListener.select(mTempText);

        getDialog().dismiss();
    }


    private void doMakeWheelInputDialog(){
        // Stays 0, the top item holding mMax, unless a formatted item equals the formatted
        // mCurrent.
        int mSelect = 0;
        // Items run from mMax down to mMin in steps of mUnit
        mParam.mItems = new String[(int)((mParam.mMax - mParam.mMin)/mParam.mUnit + 1)];

        for (int i = 0; i < mParam.mItems.length; i++) {
            // Each value is computed from mMax and i, not by repeated subtraction, so rounding
            // error does not build up across items; in the example above, i = 3 gives 5 - 1.5 =
            // 3.5.
            double mTempValue = mParam.mMax - mParam.mUnit*i;

            // Locale.US keeps the dot that the callers parse the selected text with.
            mParam.mItems[i] = String.format(Locale.US, "%." + mParam.mUnderPointCount +"f", mTempValue);

            // The item text is compared with mCurrent formatted the same way, so rounding in 0.1
            // steps does not matter. If no item matches, the wheel starts at position 0, which is
            // mMax.
            if(mParam.mItems[i].equals(String.format(Locale.US, "%." + mParam.mUnderPointCount +"f", mParam.mCurrent))){
                mSelect = i;
            }
        }

        // The adapter and starting position are set only after the array is complete.
        mWheelView.setAdapter(new ArrayWheelAdapter<String>(mParam.mItems));
        mWheelView.setCurrentItem(mSelect);
    }


    /**
     * Parcelable description of the wheel: the value range, the step, how many decimal places to
     * show, the start value and the generated item texts.
     */
    public static class XcanWheelInputParam extends DialogParameter implements Parcelable {
        public String mTitle;
        public double mCurrent;
        public double mMin;
        public double mMax;
        public double mUnit;
        public String[] mItems;
        public int mUnderPointCount;

        public static final Parcelable.Creator<XcanWheelInputParam> CREATOR = new Parcelable.Creator<XcanWheelInputParam>() {
            @Override
            public XcanWheelInputParam createFromParcel(Parcel source) {
                XcanWheelInputParam param = new XcanWheelInputParam();
                // Fields are read in the order writeToParcel writes them; mItems comes last in
                // both and is null until the items have been built.
                param.mTitle = source.readString();
                param.mCurrent = source.readDouble();
                param.mMin = source.readDouble();
                param.mMax = source.readDouble();
                param.mUnit = source.readDouble();
                param.mUnderPointCount = source.readInt();
                param.mItems = source.createStringArray();

                return param;
            }

            @Override
            public XcanWheelInputParam[] newArray(int size) {
                return new XcanWheelInputParam[size];
            }
        };

        public XcanWheelInputParam(){
        }


        @Override
        public int describeContents() {
            return 0;
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mTitle);
            dest.writeDouble(mCurrent);
            dest.writeDouble(mMin);
            dest.writeDouble(mMax);
            dest.writeDouble(mUnit);
            dest.writeInt(mUnderPointCount);
            dest.writeStringArray(mItems);
        }
    }
}
