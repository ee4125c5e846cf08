/*
 * Shows a wheel picker over a caller-supplied list of strings and reports both the chosen text and
 * its index to a WheelInputExActionListener. The WheelInputExParam travels in the arguments
 * Bundle, while the listener is held in a field set by newInstance. onCreateView installs mItems
 * as the wheel's adapter and starts at index mCurrent. onClick, reached only from the OK button,
 * reads the wheel position, passes it along with the matching item and closes the dialog.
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

import com.alvivo.lib.wheel.vertical.ArrayWheelAdapter;
import com.alvivo.lib.wheel.vertical.WheelView;

public class WheelInputDialogFragmentEx extends DialogFragment implements View.OnClickListener {
    private WheelInputExParam mParam;

    private WheelView mWheelView;
    public WheelInputExActionListener mActionListener;

    public static WheelInputDialogFragmentEx newInstance(WheelInputExParam param, WheelInputExActionListener listener) {
        WheelInputDialogFragmentEx mFrag = new WheelInputDialogFragmentEx();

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
        ArrayWheelAdapter<String> mAdapter = new ArrayWheelAdapter<String>(mParam.mItems);

        mWheelView.setAdapter(mAdapter);
        // mCurrent is a position in mItems, not a value, so callers pass the index of the entry to
        // preselect.
        mWheelView.setCurrentItem(mParam.mCurrent);


        mDialog.findViewById(R.id.wheel_input_ok).setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void onClick(View v) {
        // The same wheel position supplies both the text and the index given to select, so both
        // describe one item.
        String mTempText = mParam.mItems[mWheelView.getCurrentItem()];


        if (mActionListener != null) {
            mActionListener.select(mTempText, mWheelView.getCurrentItem());
        }
        getDialog().dismiss();
    }

    public interface WheelInputExActionListener extends IDialogActionListener {
        void select(String value, int index);
        void cancel();
        void closeDlg();
    }

    public static class WheelInputExParam extends DialogParameter implements Parcelable {
        public String mTitle;
        /**
         * Starting position in mItems, unlike the numeric current value that WheelInputParam
         * carries.
         */
        public int mCurrent;
        public String[] mItems;

        public static final Creator<WheelInputExParam> CREATOR = new Creator<WheelInputExParam>() {
            @Override
            public WheelInputExParam createFromParcel(Parcel source) {
                WheelInputExParam param = new WheelInputExParam();
                param.mTitle = source.readString();
                // Fields are read in the order writeToParcel writes them: title, index, then
                // items.
                param.mCurrent = source.readInt();
                param.mItems = source.createStringArray();

                return param;
            }

            @Override
            public WheelInputExParam[] newArray(int size) {
                return new WheelInputExParam[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mTitle);
            dest.writeInt(mCurrent);
            dest.writeStringArray(mItems);
        }
    }
}
