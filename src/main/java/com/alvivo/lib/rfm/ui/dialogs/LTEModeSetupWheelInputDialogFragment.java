/*
 * Shows a bottom-anchored, undimmed picker in which a horizontal wheel sets an integer, shown in a
 * text field as hex or decimal. newInstance writes the source, title, current value, a range of 0
 * to 0xFFFF and hex display into the arguments. onCreateView reads them back into fields.
 * Scrolling maps the wheel position from -1 to 1 onto that range and rewrites the text field on
 * each step. OK and Cancel both only close the dialog, and onDestroyView removes the wheel's
 * listeners.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvivo.lib.wheel.horizontal.Wheel;

public class LTEModeSetupWheelInputDialogFragment extends DialogFragment implements View.OnClickListener, Wheel.OnScrollListener, Wheel.OnLayoutListener {

    public View mDialog;
    public Button mOk;
    public Button mCancel;
    public Wheel mWheel;
    public TextView mTvTitle;
    public EditText mEditValue;

    private String mTitle;
    private int mMaxValue;
    private int mMinValue;
    private int mCurValue;
    private boolean mIsHex;
    private int mSource;


    /**
     * The stored range is 0 to 0xFFFF with hex display, so the field shows values from "0x000" to
     * "0xffff".
     */
    public static LTEModeSetupWheelInputDialogFragment newInstance(int source, String title, int minValue, int maxValue, int curValue, boolean isHex) {
        LTEModeSetupWheelInputDialogFragment mFrag = new LTEModeSetupWheelInputDialogFragment();
        Bundle mArgs = new Bundle();
        mArgs.putInt("source", source);
        mArgs.putString("title", title);
        mArgs.putInt("minValue", 0);
        mArgs.putInt("maxValue", 0xFFFF);
        mArgs.putInt("curValue", curValue);
        mArgs.putBoolean("isHex", true);

        mFrag.setArguments(mArgs);

        return mFrag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Without dimming and with bottom gravity, the screen above the picker stays visible.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);

        mDialog = inflater.inflate(R.layout.dlg_lte_mode_setup_wheel_input, container);

        mSource = getArguments().getInt("source");
        mTitle = getArguments().getString("title");
        mMinValue = getArguments().getInt("minValue");
        mMaxValue = getArguments().getInt("maxValue");
        mCurValue = getArguments().getInt("curValue");
        mIsHex = getArguments().getBoolean("isHex");

        mTvTitle = (TextView) mDialog.findViewById(R.id.title);
        mTvTitle.setText(mTitle);
        mEditValue = (EditText) mDialog.findViewById(R.id.value);
        setEditViewValue(mIsHex);

        mWheel = (Wheel) mDialog.findViewById(R.id.wheel);
        mWheel.setOnScrollListener(this);
        mWheel.setOnLayoutListener(this);
        mWheel.setOnClickListener(this);
        mWheel.setWheelScaleFactor(200);

        // Positioning waits for the first layout pass, when the wheel has its size.
        final ViewTreeObserver vto = mWheel.getViewTreeObserver();
        // Waits for layout before positioning the wheel. The listener removes itself after the
        // first global layout pass, so the wheel is set to -1 only once.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mWheel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                //set initial value
                mWheel.setValue(-1,true);
            }
        });

        mOk = (Button) mDialog.findViewById(R.id.lte_mode_setup_ok);
        mOk.setOnClickListener(this);
        mCancel = (Button) mDialog.findViewById(R.id.lte_mode_setup_cancel);
        mCancel.setOnClickListener(this);

        // Restricts what can be typed into the value field; returning "" drops the inserted text
        // and returning null keeps it.
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                // Once the field holds six or more characters, further insertions are dropped;
                // deletions still apply, since only the inserted text is replaced.
                if(dest.length() > 5) return "";

                for(int i = start; i < end; ++i) {
                    // Rejects the whole inserted chunk if any character is a space character, e.g.
                    // pasting "0x 1F" inserts nothing.
                    if(!Character.isLetterOrDigit(source.charAt(i)) && Character.isSpaceChar(source.charAt(i))) {
                        return "";
                    }
                }

                return null;
            }
        };

        mEditValue.setFilters(new InputFilter[] { filter });
        return mDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Hex pads to at least three digits, e.g. 255 shows as "0x0ff" and 4096 as "0x1000"; decimal
     * shows 255 as "255".
     */
    private void setEditViewValue(boolean isHex) {
        if (isHex) mEditValue.setText(String.format("0x%03x", mCurValue));
        else       mEditValue.setText(String.format("%d", mCurValue));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if(viewId==R.id.lte_mode_setup_ok){
            getDialog().dismiss();

        } else if(viewId==R.id.lte_mode_setup_cancel){
            getDialog().dismiss();
        }
    }

    @Override
    public void onLayout(View view) { }

    @Override
    public void onScrollStarted(Wheel view, float value, int roundValue) {
    }

    @Override
    public void onScroll(Wheel view, float value, int roundValue) {
        // Positions outside -1 to 1 are ignored, so the value stays at its last mapped number.
        if(!(value >= -1 && value <= 1))
            return;

        // Maps -1 to 0 and 1 to the span mMaxValue - mMinValue; e.g. with 0 to 0xFFFF, value 0
        // gives 65535 * 100 / 2 / 100 = 32767.5, truncated to 32767.
        mCurValue = (int)((float)(mMaxValue - mMinValue) * (100*(1+value))/2 / 100);
        setEditViewValue(mIsHex);
    }

    @Override
    public void onScrollFinished(Wheel view, float value, int roundValue) {
    }

    @Override
    public void onScrollFinishedFloat(Wheel view, float value, double roundValue) {

    }

    @Override
    public void onDestroyView() {
        // The wheel's listeners are removed before the view is torn down, so it stops calling back
        // into this fragment.
        mWheel.removeOnScrollListener();
        mWheel.removeOnLayoutListener();
        super.onDestroyView();
    }
}
