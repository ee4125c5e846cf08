/*
 * Lets the user switch eight downlink channel flags on or off and hands the edited ChannelViewDL
 * back to a host listener. newInstance puts the parameter object in the arguments Bundle and the
 * listener in a field. onCreateView reads the parameter back, builds mInitialView from its flags,
 * wires sixteen channel buttons plus Apply and Cancel to onClick, and paints them with
 * updateButtons. Each channel click edits mParam.mChannelView and then repaints, which keeps the
 * flags and button colours in step. mParam and the two colour fields are shared state that
 * onCreateView must fill before any click arrives.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.alvivo.lib.rfm.ui.contents.ChannelViewDL;

/**
 * Dialog with an on/off button pair for each downlink channel. Clicks edit mParam.mChannelView in
 * place and repaint that pair. Only Apply passes the result to the listener; Cancel restores the
 * flags held when the view was created and dismisses.
 */
public class LTEConstellationChannelViewDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Both colours are filled in onCreateView and stay 0 until then, so updateButtons must not run
     * earlier. The unselected colour is the PSCH On button's default text colour from the layout,
     * so a button that loses selection goes back to its normal look.
     */
    private int UNSELCTED_COLOR;
    private int SELCTED_COLOR;

    /**
     * Host callback; within this class only update is called, from Apply, and it receives the same
     * ChannelViewDL object the clicks edited.
     */
    public interface LTEConstellationChannelViewDialogActionListener extends IDialogActionListener {
        public void cancel();
        public void update(ChannelViewDL param);
    }

    /**
     * Bundle carrier whose parcel holds only mChannelView, so no other field of this object
     * survives parcelling.
     */
    public static class LTEConstellationChannelViewDialogParam extends DialogParameter implements Parcelable {
        public ChannelViewDL mChannelView;
        public static final Creator<LTEConstellationChannelViewDialogParam> CREATOR = new Creator<LTEConstellationChannelViewDialogParam>() {
            @Override
            public LTEConstellationChannelViewDialogParam createFromParcel(Parcel source) {
                LTEConstellationChannelViewDialogParam param = new LTEConstellationChannelViewDialogParam();
                // Reading with ChannelViewDL's class loader lets the nested Parcelable type be
                // resolved; the read must match the single writeParcelable in writeToParcel.
                param.mChannelView = source.readParcelable(ChannelViewDL.class.getClassLoader());
                return param;
            }

            @Override
            public LTEConstellationChannelViewDialogParam[] newArray(int size) {
                return new LTEConstellationChannelViewDialogParam[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mChannelView, 0);
        }
    }

    /**
     * The parameter goes in the arguments under the key "Param", which onCreateView reads back.
     * The listener is not Parcelable, so it is set on the field and lives only on this instance.
     */
    public static LTEConstellationChannelViewDialogFragment newInstance(LTEConstellationChannelViewDialogParam param, LTEConstellationChannelViewDialogActionListener listener) {
        LTEConstellationChannelViewDialogFragment mFrag = new LTEConstellationChannelViewDialogFragment();
        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);
        mFrag.mActionListener = listener;
        return mFrag;
    }

    private LTEConstellationChannelViewDialogParam mParam;

    private Button mPSCHOn;
    private Button mPSCHOff;
    private Button mSSCHOn;
    private Button mSSCHOff;
    private Button mPBCHOn;
    private Button mPBCHOff;
    private Button mPCFICHOn;
    private Button mPCFICHOff;
    private Button mPDCCHOn;
    private Button mPDCCHOff;
    private Button mPDSCHOn;
    private Button mPDSCHOff;
    private Button mPHICHOn;
    private Button mPHICHOff;
    private Button mRSOn;
    private Button mRSOff;
    //확인
    private Button mApply;
    //취소
    private Button mCancel;

    private LTEConstellationChannelViewDialogActionListener mActionListener;
    /**
     * Restore source for Cancel, built in onCreateView before any click can change the flags.
     */
    private ChannelViewDL mInitialView;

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

        // Every click branch and updateButtons read or write mParam.mChannelView, so it must be
        // set before the buttons get their listeners.
        mParam = getArguments().getParcelable("Param");
        // Built before the first click so that Cancel has the starting values to copy back.
        mInitialView = new ChannelViewDL(mParam.mChannelView);

        View mDialog = inflater.inflate(R.layout.dlg_lte_constellation_channel_view, container);
        mPSCHOn = (Button)mDialog.findViewById(R.id.psch_on);
        mPSCHOn.setOnClickListener(this);
        mPSCHOff = (Button)mDialog.findViewById(R.id.psch_off);
        mPSCHOff.setOnClickListener(this);

        // Read after the first button exists and before updateButtons runs at the end of this
        // method; reading it later would leave the first paint using colour 0.
        UNSELCTED_COLOR = mPSCHOn.getTextColors().getDefaultColor();
        SELCTED_COLOR = Color.parseColor("#6699FF");

        mSSCHOn = (Button)mDialog.findViewById(R.id.ssch_on);
        mSSCHOn.setOnClickListener(this);
        mSSCHOff = (Button)mDialog.findViewById(R.id.ssch_off);
        mSSCHOff.setOnClickListener(this);

        mPBCHOn = (Button)mDialog.findViewById(R.id.pbch_on);
        mPBCHOn.setOnClickListener(this);
        mPBCHOff = (Button)mDialog.findViewById(R.id.pbch_off);
        mPBCHOff.setOnClickListener(this);

        mPCFICHOn = (Button)mDialog.findViewById(R.id.pcfich_on);
        mPCFICHOn.setOnClickListener(this);
        mPCFICHOff = (Button)mDialog.findViewById(R.id.pcfich_off);
        mPCFICHOff.setOnClickListener(this);

        mPDCCHOn = (Button)mDialog.findViewById(R.id.pdcch_on);
        mPDCCHOn.setOnClickListener(this);
        mPDCCHOff = (Button)mDialog.findViewById(R.id.pdcch_off);
        mPDCCHOff.setOnClickListener(this);

        mPDSCHOn = (Button)mDialog.findViewById(R.id.pdsch_on);
        mPDSCHOn.setOnClickListener(this);
        mPDSCHOff = (Button)mDialog.findViewById(R.id.pdsch_off);
        mPDSCHOff.setOnClickListener(this);

        mPHICHOn = (Button)mDialog.findViewById(R.id.phich_on);
        mPHICHOn.setOnClickListener(this);
        mPHICHOff = (Button)mDialog.findViewById(R.id.phich_off);
        mPHICHOff.setOnClickListener(this);

        mRSOn = (Button)mDialog.findViewById(R.id.rs_on);
        mRSOn.setOnClickListener(this);
        mRSOff = (Button)mDialog.findViewById(R.id.rs_off);
        mRSOff.setOnClickListener(this);


        mApply = (Button)mDialog.findViewById(R.id.channel_view_apply);
        mApply.setOnClickListener(this);
        mCancel = (Button)mDialog.findViewById(R.id.channel_view_cancel);
        mCancel.setOnClickListener(this);

        loadData();
        // First paint from the current flags: with mIsRSOn true, RS On gets the selected colour
        // and RS Off the default one.
        updateButtons(mParam.mChannelView);

        return mDialog;
    }

    private void loadData() {
    }

    @Override
    public void onClick(View v) {
        // Each channel id sets one flag and falls through to the repaint at the end. Apply and
        // Cancel return early because the dialog is closing, and an unknown id only repaints.
        int id = v.getId();
        if(id == R.id.psch_on) {
            mParam.mChannelView.mIsPSCHOn = true;
        }
        else if(id == R.id.psch_off) {
            mParam.mChannelView.mIsPSCHOn = false;
        }
        else if(id == R.id.ssch_on) {
            mParam.mChannelView.mIsSSCHOn = true;
        }
        else if(id == R.id.ssch_off) {
            mParam.mChannelView.mIsSSCHOn = false;
        }
        else if(id == R.id.pbch_on) {
            mParam.mChannelView.mIsPBCHOn = true;
        }
        else if(id == R.id.pbch_off) {
            mParam.mChannelView.mIsPBCHOn = false;
        }
        else if(id == R.id.pcfich_on) {
            mParam.mChannelView.mIsPCFICHOn = true;
        }
        else if(id == R.id.pcfich_off) {
            mParam.mChannelView.mIsPCFICHOn = false;
        }
        else if(id == R.id.pdcch_on) {
            mParam.mChannelView.mIsPDCCHOn = true;
        }
        else if(id == R.id.pdcch_off) {
            mParam.mChannelView.mIsPDCCHOn = false;
        }
        else if(id == R.id.pdsch_on) {
            mParam.mChannelView.mIsPDSCHOn = true;
        }
        else if(id == R.id.pdsch_off) {
            mParam.mChannelView.mIsPDSCHOn = false;
        }
        else if(id == R.id.phich_on) {
            mParam.mChannelView.mIsPHICHOn = true;
        }
        else if(id == R.id.phich_off) {
            mParam.mChannelView.mIsPHICHOn = false;
        }
        else if(id == R.id.rs_on) {
            mParam.mChannelView.mIsRSOn = true;
        }
        else if(id == R.id.rs_off) {
            mParam.mChannelView.mIsRSOn = false;
        }
        else if(id == R.id.channel_view_apply) {
            // The listener gets the edited object itself. If the listener is null, for instance
            // after recreation, the result is dropped but the dialog still closes.
            update(mParam.mChannelView);
            dismiss();
            return;
        }
        else if(id == R.id.channel_view_cancel) {
            // Copies the eight flags back one by one instead of replacing the object, so any
            // holder of mParam.mChannelView sees the restored values. No listener method is
            // called.
            ChannelViewDL cv = mParam.mChannelView;
            cv.mIsPSCHOn = mInitialView.mIsPSCHOn;
            cv.mIsSSCHOn = mInitialView.mIsSSCHOn;
            cv.mIsPBCHOn = mInitialView.mIsPBCHOn;
            cv.mIsPCFICHOn = mInitialView.mIsPCFICHOn;
            cv.mIsPDCCHOn = mInitialView.mIsPDCCHOn;
            cv.mIsPDSCHOn = mInitialView.mIsPDSCHOn;
            cv.mIsPHICHOn = mInitialView.mIsPHICHOn;
            cv.mIsRSOn = mInitialView.mIsRSOn;
            dismiss();
            return;
        }

        updateButtons(mParam.mChannelView);
    }

    /**
     * For each of the eight channels exactly one button of the pair gets the selected colour: On
     * when the flag is true, Off when it is false. For example, mIsPSCHOn false gives PSCH Off the
     * selected colour and PSCH On the default one. It only reads flags, so it can run any number
     * of times.
     */
    private void updateButtons(ChannelViewDL param) {
        if(param.mIsPSCHOn) {
            mPSCHOn.setTextColor(SELCTED_COLOR);
            mPSCHOff.setTextColor(UNSELCTED_COLOR);
        }
        else {
            mPSCHOn.setTextColor(UNSELCTED_COLOR);
            mPSCHOff.setTextColor(SELCTED_COLOR);
        }

        if(param.mIsSSCHOn) {
            mSSCHOn.setTextColor(SELCTED_COLOR);
            mSSCHOff.setTextColor(UNSELCTED_COLOR);
        }
        else {
            mSSCHOn.setTextColor(UNSELCTED_COLOR);
            mSSCHOff.setTextColor(SELCTED_COLOR);
        }

        if(param.mIsPBCHOn) {
            mPBCHOn.setTextColor(SELCTED_COLOR);
            mPBCHOff.setTextColor(UNSELCTED_COLOR);
        }
        else {
            mPBCHOn.setTextColor(UNSELCTED_COLOR);
            mPBCHOff.setTextColor(SELCTED_COLOR);
        }

        if(param.mIsPCFICHOn) {
            mPCFICHOn.setTextColor(SELCTED_COLOR);
            mPCFICHOff.setTextColor(UNSELCTED_COLOR);
        }
        else {
            mPCFICHOn.setTextColor(UNSELCTED_COLOR);
            mPCFICHOff.setTextColor(SELCTED_COLOR);
        }

        if(param.mIsPDCCHOn) {
            mPDCCHOn.setTextColor(SELCTED_COLOR);
            mPDCCHOff.setTextColor(UNSELCTED_COLOR);
        }
        else {
            mPDCCHOn.setTextColor(UNSELCTED_COLOR);
            mPDCCHOff.setTextColor(SELCTED_COLOR);
        }

        if(param.mIsPDSCHOn) {
            mPDSCHOn.setTextColor(SELCTED_COLOR);
            mPDSCHOff.setTextColor(UNSELCTED_COLOR);
        }
        else {
            mPDSCHOn.setTextColor(UNSELCTED_COLOR);
            mPDSCHOff.setTextColor(SELCTED_COLOR);
        }

        if(param.mIsPHICHOn) {
            mPHICHOn.setTextColor(SELCTED_COLOR);
            mPHICHOff.setTextColor(UNSELCTED_COLOR);
        }
        else {
            mPHICHOn.setTextColor(UNSELCTED_COLOR);
            mPHICHOff.setTextColor(SELCTED_COLOR);
        }

        if(param.mIsRSOn) {
            mRSOn.setTextColor(SELCTED_COLOR);
            mRSOff.setTextColor(UNSELCTED_COLOR);
        }
        else {
            mRSOn.setTextColor(UNSELCTED_COLOR);
            mRSOff.setTextColor(SELCTED_COLOR);
        }
    }

    /**
     * Null-checked because the listener comes only from newInstance.
     */
    private void update(ChannelViewDL mChannelView) {
        if(mActionListener != null) mActionListener.update(mChannelView);
    }
}
