/*
 * Runs a bottom-left, non-cancelable dialog for placing markers on a distance trace drawn by the
 * graph fragment's graph view. The starting index comes from the parcelled argument. A horizontal
 * wheel then moves a temporary marker relative to that index: each scroll callback clamps the new
 * index, rewrites the single list row showing distance and level, and relabels the operation
 * button. That button adds or removes a permanent marker at the last wheel index and then has the
 * DTF object refresh its marker points. Teardown removes the temporary marker and the wheel
 * listeners.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.lib.wheel.horizontal.Wheel;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

import java.util.ArrayList;

/**
 * Only the parameter goes into the arguments bundle; newInstance sets the action listener straight
 * on the field, so an instance built by the default constructor has no listener.
 */
@SuppressLint("ValidFragment")
public class XcanMarkerDialogFragment extends DialogFragment implements View.OnClickListener, Wheel.OnScrollListener, Wheel.OnLayoutListener {

    private XcanMainActivity mActivity;
    private GraphFragment mContentFragment;
    public View mDialog;
    public XcanMarkerParam mParam;
    public XcanMarkerActionListener mActListener;
    public Wheel mWheel;
    public Button mExit;
    public Button mOperation;
    private ListView mMarkerListView;
    public MarkerAdapter mMarkerAdapter;
    public ArrayList<MarkerData> mMarkerList;
    public double mRealX = 0;
    public double mRealY = 0;

    /**
     * Index the dialog opened on; every wheel offset is added to this, not to the current
     * position.
     */
    public int mX;
    /**
     * Last clamped index the wheel reached; the operation button and updateMarkerDialogFragment
     * act on it.
     */
    public int mUpdatedX;
    private int mDataCount;
    /**
     * Distance per data point, a tenth of the activity's resolution distance.
     */
    public double mUnit;
    /**
     * Half the point count times the unit, truncated to int, and passed as the centre to
     * getRealXValue; e.g. 501 points at unit 0.5 give 501/2 = 250 in integer math, then 125.
     */
    public int mCenterFreq;
    public boolean mIsDelta;
    public double mCableloss_Meter;
    public RFMasterGraphView mGraphView;
    public String mUnitText;
    /**
     * Stores the parameter under the key "Param" so that onCreateView can rebuild it through
     * XcanMarkerParam.CREATOR.
     */
    public static XcanMarkerDialogFragment newInstance(XcanMarkerParam param, XcanMarkerActionListener actListener) {
        XcanMarkerDialogFragment mFrag = new XcanMarkerDialogFragment();
        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);
        mFrag.mActListener = actListener;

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
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());
        mActivity = (XcanMainActivity) getActivity();
        // The graph fragment must already be attached under this id, since its DTF graph view is
        // read below without a null check.
        mContentFragment =(GraphFragment) getFragmentManager().findFragmentById(R.id.xcan_graph_fragment);

        mParam = (XcanMarkerParam) getArguments().getParcelable("Param");
        // Window features must be requested before the dialog's content is set, so these settings
        // come ahead of the inflate.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);

        mDialog = inflater.inflate(R.layout.dlg_marker_manual, container);
        // With touch-outside cancel also off, the back key cannot close the dialog either, so only
        // the Exit button ends it.
        setCancelable(false);

        mGraphView = mContentFragment.mSiteMasterDTF.mGraphView;

        mUnit = mActivity.mDTFParameter.mResolutionDistance / 10.0;
        mUnitText = " m";

        // Point count of the first series; it sets the upper clamp for wheel indices.
        mDataCount = mGraphView.mDataset.getSeriesAt(0).getItemCount();
        mCenterFreq = (int)(mUnit *(mDataCount/2));

        mMarkerList = new ArrayList<MarkerData>();

        mX = mParam.mIndex;
        mUpdatedX = mX;
        mIsDelta = false;

        mRealX = getMarkerXValue(mX);
        // Conversion mode picks the Y text: 0 shows the raw value, 1 negates it and appends dB,
        // and any other mode leaves Y blank.
        if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 0) {
            mMarkerList.add(new MarkerData("New", getActivity().getResources().getString(R.string.dlg_marker_add), String.format("%.3f", mRealX-mCableloss_Meter) + mUnitText, String.format("%.2f", mGraphView.getRealYValue(mX))));
        } else if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 1) {
            mMarkerList.add(new MarkerData("New", getActivity().getResources().getString(R.string.dlg_marker_add), String.format("%.3f", mRealX-mCableloss_Meter) + mUnitText, String.format("%.2f", mGraphView.getRealYValue(mX)*-1.0) + " dB"));
        } else {
            mMarkerList.add(new MarkerData("New", getActivity().getResources().getString(R.string.dlg_marker_add), String.format("%.3f", mRealX-mCableloss_Meter) + mUnitText, ""));
        }

        // The list always holds exactly one row, index 0, which every scroll callback rewrites in
        // place.
        mMarkerAdapter = new MarkerAdapter(getDialog().getContext(), R.layout.xcan_marker_list_item, mMarkerList);

        mMarkerListView = (ListView) mDialog.findViewById(R.id.marker_list);
        mMarkerListView.setAdapter(mMarkerAdapter);

        mWheel = (Wheel) mDialog.findViewById(R.id.wheel);
        mWheel.setOnScrollListener(this);
        mWheel.setOnLayoutListener(this);
        mWheel.setOnClickListener(this);

        mOperation = (Button) mDialog.findViewById(R.id.wheel_operation);
        mOperation.setOnClickListener(this);
        mExit = (Button) mDialog.findViewById(R.id.wheel_exit);
        mExit.setOnClickListener(this);
        
        // Shows the starting index as a temporary marker before any scroll happens.
        mGraphView.addMarkerAsTemporary(mX);
        mGraphView.repaint();
        
        return mDialog;
    }

    // Converts a 1-based data index into a distance in km, less the cable loss, never below zero
    private double getMarkerXValue(int xPos) {
        // E.g. index 11 with unit 0.5 and no cable loss gives 10 * 0.5 / 1000 = 0.005.
        double x = ((double)(xPos-1)*mUnit/1000.0)-mCableloss_Meter;
        if(x < 0) { x = 0; }
        return x;
    }
    private void updateMarkerPoints()
    {
        // Asks the DTF object held by the activity's graph fragment to recompute its marker
        // points, passing false.
        mActivity.mGraphFragment.mSiteMasterDTF.updateMarkerPoints(false);
    }

    
    
    @Override
    public void onClick(View v) {
        
        switch(v.getId())
        {
            // Exit tells the listener, if one is set, to reset its measurement UI, then dismisses;
            // onDestroyView then clears the temporary marker.
            case R.id.wheel_exit:
                if (mActListener != null) {
                    mActListener.resetMeasureUI();
                }
                getDialog().dismiss();
                mGraphView.repaint();
                break;

            case R.id.wheel_operation:
                // The button's label is its state: if it reads the add string, a marker is added
                // at mUpdatedX, otherwise the one there is removed. The label is refreshed right
                // after, so it stays in step with the graph.
                if(mOperation.getText().equals(getActivity().getResources().getString(R.string.dlg_marker_add)))
                {
                    mGraphView.addMarker(mUpdatedX);
                }
                else
                {
                    mGraphView.removeMarker(mUpdatedX);
                }
                updateMarkerPoints();
                setOperationBtnState(mUpdatedX);
                mGraphView.repaint();
                break;
            }
    }
    
    @Override
    public void onLayout(View v) {
    }

    /**
     * Labels the button delete when a permanent marker already sits at the index, otherwise add.
     */
    private void setOperationBtnState(int curWheelX)
    {
        if (mGraphView.isMarker(curWheelX))
            mOperation.setText(getActivity().getResources().getString(R.string.dlg_marker_delete));
        else
            mOperation.setText(getActivity().getResources().getString(R.string.dlg_marker_add));
    }
    
    /**
     * onScrollStarted, onScroll and onScrollFinished run the same update, so the row, the
     * temporary marker and the button follow the wheel at every stage of a drag.
     */
    @Override
    public void onScrollStarted(Wheel wheel, float screenOffset, int offset) {
        int mValue = mX+offset;
        // The wheel offset is relative to the starting index mX, not to the last position, and can
        // run past the data. Clamping keeps the 1-based index in [1, mDataCount - 1], so the Y read
        // at it stays on the trace; e.g. mX 10 with offset -20 gives 1.
        mValue = Math.min(Math.max(mValue, 1), mDataCount - 1);
        double x = getMarkerXValue(mValue);
        // Only row 0 is rewritten; notifyDataSetChanged then redraws it.
        mMarkerList.get(0).setX(String.format("%.3f", x) + mUnitText);
        // In modes other than 0 and 1, the Y text keeps whatever it last held.
        if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 0) {
            mMarkerList.get(0).setY(String.format("%.2f", mGraphView.getRealYValue(mValue)));
        } else if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 1) {
            mMarkerList.get(0).setY(String.format("%.2f", mGraphView.getRealYValue(mValue) * -1.0) + " dB");
        }


        mMarkerAdapter.notifyDataSetChanged();
        mGraphView.addMarkerAsTemporary(mValue);
        setOperationBtnState(mValue);
        mGraphView.repaint();
        // Stored last, so a later Add or Delete click acts on this index.
        mUpdatedX = mValue;
    }

    @Override
    public void onScroll(Wheel wheel, float screenOffset, int offset) {
        // Same update as onScrollStarted; keep the three handlers in step when changing one of
        // them.
        int mValue = mX+offset;
        mValue = Math.min(Math.max(mValue, 1), mDataCount - 1);
        double x = getMarkerXValue(mValue);
        mMarkerList.get(0).setX(String.format("%.3f", x) + mUnitText);
        if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 0) {
            mMarkerList.get(0).setY(String.format("%.2f", mGraphView.getRealYValue(mValue)));
        } else if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 1) {
            mMarkerList.get(0).setY(String.format("%.2f", mGraphView.getRealYValue(mValue)*-1.0) + " dB");
        }
        mMarkerAdapter.notifyDataSetChanged();
        mGraphView.addMarkerAsTemporary(mValue);
        setOperationBtnState(mValue);
        mGraphView.repaint();
        mUpdatedX = mValue;
    }

    @Override
    public void onScrollFinished(Wheel wheel, float screenOffset, int offset) {
        // Final position of a drag; mUpdatedX keeps it after the wheel stops.
        int mValue = mX+offset;
        mValue = Math.min(Math.max(mValue, 1), mDataCount - 1);
        double realValue = getMarkerXValue(mValue);
        mMarkerList.get(0).setX(String.format("%.3f", realValue) + mUnitText);
        if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 0) {
            mMarkerList.get(0).setY(String.format("%.2f", mGraphView.getRealYValue(mValue)));
        } else if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 1) {
            mMarkerList.get(0).setY(String.format("%.2f", mGraphView.getRealYValue(mValue)*-1.0) + " dB");
        }
        mMarkerAdapter.notifyDataSetChanged();
        mGraphView.addMarkerAsTemporary(mValue);
        setOperationBtnState(mValue);
        mGraphView.repaint();
        mUpdatedX = mValue;
    }

    @Override
    public void onScrollFinishedFloat(Wheel wheel, float screenOffset, double offset) {
    }

    /**
     * Refreshes the row and the button for mUpdatedX from outside the wheel. X comes from the
     * graph's getRealXValue with mCenterFreq and mUnit, divided by 1000 and clamped at 0.
     */
    public void updateMarkerDialogFragment()
    {
        double x = mGraphView.getRealXValue(mUpdatedX,mCenterFreq,mUnit)/1000.0;
        if(x<0) { x = 0; }
        mMarkerList.get(0).setX(String.format("%.3f", x) + mUnitText);
        double y = mGraphView.getRealYValue(mUpdatedX);
        // Negation keeps NaN and infinity as they are, so the check below still catches them in
        // mode 1.
        if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 1)
        {
            y = y*-1.0;
        }

        // A NaN or infinite Y shows as a dash instead of a formatted number.
        String yStr = "-";
        if(Double.isNaN(y)==false && Double.isInfinite(y)==false)
        {
            yStr = String.format("%.2f", y);
        }

        // As in the scroll handlers, other modes leave the Y text unchanged.
        if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 0) {
            mMarkerList.get(0).setY(yStr);
        } else if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 1) {
            mMarkerList.get(0).setY(yStr + " dB");
        }
        mMarkerAdapter.notifyDataSetChanged();
        mGraphView.addMarkerAsTemporary(mUpdatedX);

        if (mGraphView.isMarker(mUpdatedX))
            mOperation.setText(getActivity().getResources().getString(R.string.dlg_marker_delete));
        else
            mOperation.setText(getActivity().getResources().getString(R.string.dlg_marker_add));

        // Runs after the button label is set, so the DTF marker points are recomputed against the
        // current markers.
        updateMarkerPoints();
    }

    @Override
    public void onDestroyView() {
        // The listeners are dropped before super, so the wheel cannot call back into views that
        // are going away. The temporary marker is cleared so it does not stay on the graph after
        // the dialog closes.
        mWheel.removeOnScrollListener();
        mWheel.removeOnLayoutListener();
        mGraphView.removeTemporaryMarker();
        mGraphView.repaint();
        super.onDestroyView();
    }

    /**
     * Callbacks for the dialog's owner; of these, the dialog itself calls only resetMeasureUI, on
     * Exit.
     */
    public interface XcanMarkerActionListener extends IDialogActionListener
    {
        public void apply(XcanMarkerParam param);
        public void resetMeasureUI();
        public void closeDlg();
    }

    /**
     * Carries the starting index into the dialog through the arguments bundle.
     */
    public static class XcanMarkerParam  extends DialogParameter implements Parcelable {
        public int mIndex;
        public double mXvalue;

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the same order that createFromParcel reads them; changing one
            // side means changing the other.
            dest.writeInt(mIndex);
            dest.writeDouble(mXvalue);
        }

        /**
         * Bundle.getParcelable uses this creator to rebuild the parameter when the arguments are
         * read back.
         */
        public static final Parcelable.Creator<XcanMarkerParam> CREATOR = new Creator<XcanMarkerParam>() {
            @Override
            public XcanMarkerParam createFromParcel(Parcel source) {
                XcanMarkerParam p = new XcanMarkerParam();
                p.mIndex = source.readInt();
                p.mXvalue = source.readDouble();
                return p;
            }
            @Override
            public XcanMarkerParam[] newArray(int size) {
                return new XcanMarkerParam[size];
            }
        };
        
    }

}
