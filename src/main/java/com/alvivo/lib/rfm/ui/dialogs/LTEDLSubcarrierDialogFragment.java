/*
 * Shows a bottom-anchored dialog without a dimmed background, with a horizontal wheel for picking
 * an integer position between a minimum and a maximum, and reports each position to an
 * OnPositionListener. onCreateView shifts the range to start at zero and keeps the original
 * minimum. When the start position is not zero, it moves the wheel there after the first layout,
 * using getCurrentPos(double) to turn a shifted position into a wheel value in [-1, 1]. The scroll
 * callbacks run the reverse mapping, getCurrentPos(float), which clamps to the original bounds.
 * onDestroyView detaches the callbacks, hides the subcarrier on an optional graph view and calls
 * onExit.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.contents.OnPositionListener;
import com.alvivo.lib.wheel.horizontal.Wheel;
import com.alvivo.rfm.lib.graph.RFMasterLTEGraphView;

public class LTEDLSubcarrierDialogFragment extends DialogFragment implements View.OnClickListener, Wheel.OnScrollListener, Wheel.OnLayoutListener {
    public static final String TAG = "LTEDLSubcarrierDialogFragment";

    public interface LTEDLSubcarrierDialogActionListener extends IDialogActionListener {
        public void apply(int xIndex, int yIndex, int zIndex);
        public void cancel();
    }

    /**
     * Fields go into the parcel in the order menu id, min, max, current, show flag, and
     * createFromParcel must read them in that same order. The boolean is sent as a byte, 1 for
     * true.
     */
    public static class LTEDLSubcarrierDialogParam extends DialogParameter implements Parcelable {
        public int mMenuId;
        public double mMinValue;
        public double mMaxValue;
        public double mCurValue;
        public boolean mShowXYValue;
        public static final Creator<LTEDLSubcarrierDialogParam> CREATOR = new Creator<LTEDLSubcarrierDialogParam>() {
            @Override
            public LTEDLSubcarrierDialogParam createFromParcel(Parcel source) {
                LTEDLSubcarrierDialogParam param = new LTEDLSubcarrierDialogParam();
                param.mMenuId = source.readInt();
                param.mMinValue = source.readDouble();
                param.mMaxValue = source.readDouble();
                param.mCurValue = source.readDouble();
                param.mShowXYValue = source.readByte() == 1;
                return param;
            }

            @Override
            public LTEDLSubcarrierDialogParam[] newArray(int size) {
                return new LTEDLSubcarrierDialogParam[size];
            }
        };
        // Not parcelled; handed to the fragment directly in newInstance
        public OnPositionListener mListener;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mMenuId);
            dest.writeDouble(mMinValue);
            dest.writeDouble(mMaxValue);
            dest.writeDouble(mCurValue);
            dest.writeByte((byte) (mShowXYValue ? 1 : 0));
        }
    }

    /**
     * Receives the two text views and a position in the original range on every scroll event and
     * at creation, and receives onExit when the view is destroyed.
     */
    private OnPositionListener mOnPositionListener;
    private LTEDLSubcarrierDialogParam mParam;
    private LTEDLSubcarrierDialogActionListener mActionListener;

    public View mDialog;

    public int mUpdatedX;
    public double mXValue;
    public double mYValue;

    private TextView mXValueTv;
    private TextView mYValueTv;

    public Button mExit;
    public Wheel mWheel;
    private double mMinValue;
    private double mMaxValue;
    /**
     * The original minimum, kept after the shift so that wheel positions can be mapped back to the
     * caller's range.
     */
    private double mOrigianlMinValue;
    /**
     * Bounds in the original range used to clamp getCurrentPos(float); min -600 and max 600 give
     * -600 and 600.
     */
    private int mCalcMaxValue;
    private int mCalcMinValue;
    private int mMenu;
    public RFMasterLTEGraphView mGraphView;
    public RFMasterLTEGraphView mGraphViewSub;
    private double mCurValue;

    private ViewTreeObserver mVto;

    public static LTEDLSubcarrierDialogFragment newInstance(LTEDLSubcarrierDialogParam param, LTEDLSubcarrierDialogActionListener listener) {
        LTEDLSubcarrierDialogFragment mFrag = new LTEDLSubcarrierDialogFragment();
        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);
        mFrag.mActionListener = listener;
        mFrag.mOnPositionListener = param.mListener;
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
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        mParam = getArguments().getParcelable("Param");

        mDialog = inflater.inflate(R.layout.dlg_lte_dl_subcarrier, container);

        mMenu = mParam.mMenuId;
        // Min, max and current are cut to whole numbers, so 12.7 becomes 12.
        mUpdatedX = (int)(mParam.mCurValue);
        mOrigianlMinValue = mMinValue = (int)(mParam.mMinValue);
        mMaxValue = (int)(mParam.mMaxValue);

        if(!mParam.mShowXYValue) {
            mDialog.findViewById(R.id.lte_dl_subcarrier_value_layout).setVisibility(View.GONE);
        }

        mXValueTv = (TextView)mDialog.findViewById(R.id.lte_dl_subcarrier_x_value);
        mYValueTv = (TextView)mDialog.findViewById(R.id.lte_dl_subcarrier_y_value);

        // Shift the range so that it starts at zero
        mMaxValue -= mMinValue;
        // mMinValue must be zeroed last because the line above and this one subtract its original
        // value. With min -600, max 600 and current 100, the results are 0, 1200 and 700.
        mUpdatedX -= mMinValue;
        mMinValue -= mMinValue;

        mWheel = (Wheel)mDialog.findViewById(R.id.wheel);
        mWheel.setOnScrollListener(this);
        mWheel.setOnLayoutListener(this);
        mWheel.setOnClickListener(this);

        mExit = (Button)mDialog.findViewById(R.id.lte_dl_subcarrier_exit);
        mExit.setOnClickListener(this);

        mVto = null;
        // The wheel is moved only after layout has run. With a shifted position of 0 no listener
        // is added, and the wheel keeps its own starting value.
        if(mUpdatedX != 0) {
            mVto = mWheel.getViewTreeObserver();
            mVto.addOnGlobalLayoutListener(mGlobalLayoutListener);
        }

        if(mOnPositionListener != null) {
            // Adds the minimum back so the original position is reported: 700 + (-600) = 100.
            mOnPositionListener.updatePosition(mXValueTv, mYValueTv, (int) (mUpdatedX + mOrigianlMinValue));
        }
        // These are set after the call above; only getCurrentPos(float) uses them, and only from
        // later scroll events.
        mCalcMaxValue = (int)(mMaxValue + mOrigianlMinValue);
        mCalcMinValue = (int)(mMinValue + mOrigianlMinValue);

        return mDialog;
    }

    public void setOnPositionListener(OnPositionListener listener) {
        mOnPositionListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the exit button closes the dialog; a click on the wheel matches no id and does
        // nothing.
        if(id == R.id.lte_dl_subcarrier_exit) {
            getDialog().dismiss();
        }
    }

    @Override
    public void onScrollStarted(Wheel view, float value, int roundValue) {
        // All three scroll callbacks report the same mapped position, and the float overload also
        // records it in mXValue.
        if(mOnPositionListener != null) mOnPositionListener.updatePosition(mXValueTv, mYValueTv, getCurrentPos(value));
    }

    @Override
    public void onScroll(Wheel view, float value, int roundValue) {
        if(mOnPositionListener != null) mOnPositionListener.updatePosition(mXValueTv, mYValueTv, getCurrentPos(value));
    }

    @Override
    public void onScrollFinished(Wheel view, float value, int roundValue) {
        if(mOnPositionListener != null) mOnPositionListener.updatePosition(mXValueTv, mYValueTv, getCurrentPos(value));
    }

    @Override
    public void onScrollFinishedFloat(Wheel wheel, float value, double roundValue) {

    }


    /**
     * Shows x cut to an int and y with two decimals, formatted in the default locale.
     */
    public void updateValues(double x, double y) {
        mXValueTv.setText("" + (int)x);
        mYValueTv.setText(String.format("%.2f", (float)y));
    }

    // Maps a position in the shifted range to a wheel value in [-1, 1]
    private double getCurrentPos(double p) {
        // When the original current value is zero or more, p is raised by one and capped at
        // mMaxValue before scaling. With max 1200 and p 700 this gives 701, then 2*701/1200 - 1 ≈
        // 0.168. With a negative current value, p 500 gives -0.167. If mMaxValue is 0, the double
        // division gives an infinite or NaN result.
        mParam = getArguments().getParcelable("Param");
        if((int)(mParam.mCurValue) >= 0) {
            p += 1.0;
            p = mMaxValue < p ? mMaxValue : p;
        }
        p = 2.0 * p / mMaxValue;
        p -= 1;

        return p;
    }

    // Maps a wheel value in [-1, 1] to a position in the original range
    private int getCurrentPos(float p) {
        // Reverses the scaling, truncates toward zero, then shifts and clamps. With max 1200 and
        // min -600, p 0 gives 600 - 600 = 0, and p 1.2 gives 1320 - 600 = 720, which is clamped to
        // 600.
        int mCurrentValue = (int) (mMaxValue * (p + 1.0f) / 2.0) ;

        int mA = mCalcMaxValue;
        int mB = mCalcMinValue;

        mCurrentValue += (int) mOrigianlMinValue;
        if(mCurrentValue > mA) mCurrentValue = mA;
        if(mCurrentValue < mB) mCurrentValue = mB;

        mXValue = mCurrentValue;

        return mCurrentValue;
    }

    private final ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first so it runs only once, on the first layout pass after onCreateView.
            mWheel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            mWheel.setValue((float) getCurrentPos((double) mUpdatedX), true);
        }
    };

    @Override
    public void onLayout(View wheel) {
    }

    @Override
    public void onDestroyView() {
        // Detaches the wheel callbacks and the layout listener, which may still be registered if
        // no layout ran. It then hides the subcarrier on mGraphView when a caller has set it and
        // tells the position listener that the dialog has gone.
        mWheel.removeOnScrollListener();
        mWheel.removeOnLayoutListener();
        mWheel.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);

        if(mGraphView != null) {
            mGraphView.setSubcarrierShow(false);
            mGraphView.repaint();
        }
        if(mOnPositionListener != null) mOnPositionListener.onExit();
        super.onDestroyView();
    }
}
