/*
 * Shows a wheel picker of evenly spaced numbers and reports the chosen text to a
 * WheelInputActionListener. newInstance puts the WheelInputParam in the arguments Bundle and the
 * listener in a field. onCreateView reads the parameter, sets the title and calls
 * doMakeWheelInputDialog, which rebuilds mItems from mMax downward in steps of mUnit and
 * preselects the entry matching mCurrent. onClick, reached only from the OK button, looks up the
 * wheel's current index in those same items, so it relies on onCreateView having built them.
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
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.Locale;

import com.alvivo.lib.wheel.vertical.ArrayWheelAdapter;
import com.alvivo.lib.wheel.vertical.WheelView;

public class WheelInputDialogFragment extends DialogFragment implements View.OnClickListener {
    private WheelInputParam mParam;

    private WheelView mWheelView;
    public WheelInputActionListener mActionListener;

    public static WheelInputDialogFragment newInstance(WheelInputParam param,
                                                       WheelInputActionListener listener) {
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

        mParam = getArguments().getParcelable("Param");

        View mDialog = inflater.inflate(R.layout.dlg_wheel, container);

        TextView mTitle = (TextView) mDialog.findViewById(R.id.wheel_input_title);
        mTitle.setText(mParam.mTitle);

        mWheelView = (WheelView) mDialog.findViewById(R.id.wheel_input_wheel);
        doMakeWheelInputDialog();

        mDialog.findViewById(R.id.wheel_input_ok).setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // mItems here is the array built by doMakeWheelInputDialog, so the wheel index maps
        // straight to the displayed text.
        String mTempText = mParam.mItems[mWheelView.getCurrentItem()];


        // The listener may be null, for example after recreation; then the dialog only closes.
        if (mActionListener != null) {
            mActionListener.select(mTempText);
        }
        getDialog().dismiss();
    }

    public interface WheelInputActionListener extends IDialogActionListener{
        void select(String result);

        void cancel();

        void closeDlg();
    }

    public static class WheelInputParam extends DialogParameter implements Parcelable {
        public String mTitle;
        public double mCurrent;

        public double mMin;
        public double mMax;
        public double mUnit;
        public int mUnderPointCount;

        /**
         * Items passed in are replaced when the dialog builds its wheel, so callers only need to
         * fill the range fields.
         */
        public String[] mItems;

        public static final Creator<WheelInputParam> CREATOR = new Creator<WheelInputParam>() {
            @Override
            public WheelInputParam createFromParcel(Parcel source) {
                WheelInputParam param = new WheelInputParam();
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
            public WheelInputParam[] newArray(int size) {
                return new WheelInputParam[size];
            }
        };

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

    /**
     * The count is floor((mMax - mMin) / mUnit) + 1, done in BigDecimal so decimal steps divide
     * exactly: mMin 0, mMax 10, mUnit 0.5 gives 20 + 1 = 21 items. When the range is not a whole
     * number of steps, the lowest item stays above mMin: mMax 1, mMin 0, mUnit 0.3 gives 4 items
     * ending at 0.1. A zero mUnit makes divideToIntegralValue throw ArithmeticException.
     */
    private void doMakeWheelInputDialog() {
        mParam.mItems = new String[BigDecimal.valueOf(mParam.mMax).subtract(BigDecimal.valueOf(mParam.mMin))
                .divideToIntegralValue(BigDecimal.valueOf(mParam.mUnit)).intValue() + 1];

        int mSelect = 0;
        for (int i = 0; i < mParam.mItems.length; i++) {
            // Items run downward from mMax, so index 0 holds the largest value. The double product
            // here is rounded by the format that follows.
            double mTempValue = mParam.mMax - (mParam.mUnit * i);
            // The precision comes from mUnderPointCount, so 1 gives "9.5". Locale.US keeps the
            // dot that the callers parse the selected text with.
            mParam.mItems[i] = String.format(Locale.US, "%." + mParam.mUnderPointCount + "f", mTempValue);
            // The item text is compared with mCurrent formatted the same way. If no item matches,
            // the wheel starts at index 0, which is mMax.
            if (mParam.mItems[i].equals(String.format(Locale.US, "%." + mParam.mUnderPointCount + "f", mParam.mCurrent)))
                mSelect = i;
        }

        ArrayWheelAdapter<String> mAdapter = new ArrayWheelAdapter<String>(mParam.mItems);
        mWheelView.setAdapter(mAdapter);
        mWheelView.setCurrentItem(mSelect);
    }
}
