/*
 * Shows the X and Y difference between the first two markers on the graph as a list with a header
 * row and one "Delta" row, in a dialog at the bottom of the screen that does not dim what is
 * behind it. newInstance parcels the param and keeps the listener and the spectrum emission mask
 * in fields. onCreateView restores the param, takes the graph, center frequency and unit from it,
 * works out the deltas and hands the rows to MarkerAdapter. The exit button only closes.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.alvivo.lib.rfm.ui.contents.LTESpectrumEmissionMask;
import com.alvivo.lib.rfm.ui.menu.RFMMenuManager;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;

import java.util.ArrayList;

public class MarkerDifferenceDialogFragment extends DialogFragment implements View.OnClickListener {
    public MarkerDialogFragment.MarkerDialogParam mParam;
    public MarkerDialogFragment.MarkerDialogActionListener mActListener;
    private LTESpectrumEmissionMask mSpectrumEmissionMask;
    public RFMasterGraphView mGraphView;
    private int mTab;
    private int mCenterFreq;
    private double mUnit;
    private String mUnitText;
    private int mFirstMarkerIndex;
    private int mSecondMarkerIndex;
    public double mXDelta;
    public double mYDelta;
    public double mFirstMarkerValue;
    public double mSecondMarkerValue;

    public ArrayList<MarkerData> mMarkerDiffList;
    public MarkerAdapter mMarkerDiffAdapter;

    private ListView mMarkerDiffListView;

    public static MarkerDifferenceDialogFragment newInstance(MarkerDialogFragment.MarkerDialogParam param, MarkerDialogFragment.MarkerDialogActionListener l) {
        MarkerDifferenceDialogFragment mFrag = new MarkerDifferenceDialogFragment();

        Bundle mArgs = new Bundle();
        mArgs.putParcelable("Param", param);
        mFrag.setArguments(mArgs);
        mFrag.mActListener = l;

        // Copied from the caller's param before parceling; onCreateView writes it back onto the
        // unparceled param.
        mFrag.mSpectrumEmissionMask = param.mSpectrumEmissionMask;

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

        mParam = (MarkerDialogFragment.MarkerDialogParam) getArguments().getParcelable("Param");

        mTab = mParam.mFunction; // Main Menu Tab
        mGraphView = mParam.mGraphView;
        mCenterFreq = mParam.mCenterFreq;
        mUnit = mParam.mUnit;
        mUnitText = mParam.mUnitText;
        if (mSpectrumEmissionMask == null) {
            mSpectrumEmissionMask = mParam.mSpectrumEmissionMask;
        }
        mParam.mSpectrumEmissionMask = mSpectrumEmissionMask;

        View mDialog = inflater.inflate(R.layout.dlg_marker_diff, container);

        mMarkerDiffList = new ArrayList<>();
        mMarkerDiffList.add(new MarkerData("Indexes", "Mode", "X", "Y"));

        // Marker positions 0 and 1 give the marker indexes, and getMarker() at each index gives
        // the marker's x position, cast to int below.
        mFirstMarkerIndex = mGraphView.getMarkerIndexByPosition(0);
        mFirstMarkerValue = mGraphView.getMarker()[mFirstMarkerIndex];
        mSecondMarkerIndex = mGraphView.getMarkerIndexByPosition(1);
        mSecondMarkerValue = mGraphView.getMarker()[mSecondMarkerIndex];


        // Tab 4 with menu 89 converts through the mask and divides by 1000 once here, and the row
        // text divides again. For example, a mask difference of 5,000,000 gives mXDelta 5000 and
        // shows "5.000" plus the unit. Other tabs convert through the graph with the center
        // frequency and unit, and are divided only in the row text, so 2500 shows "2.500".
        if ((mTab == 4) && (RFMMenuManager.getInstace().getCurMenuId() == 89)) { // SEM
            mXDelta = mSpectrumEmissionMask.getRealXValue((int) mSecondMarkerValue) - mSpectrumEmissionMask.getRealXValue((int) mFirstMarkerValue);
            mXDelta = mXDelta / 1000;
        } else {
            mXDelta = mGraphView.getRealXValue((int) mSecondMarkerValue, mCenterFreq, mUnit)
                    - mGraphView.getRealXValue((int) mFirstMarkerValue, mCenterFreq, mUnit);
        }

        // Always second minus first, so the deltas are negative when the second marker lies to the
        // left or below.
        mYDelta = mGraphView.getRealYValue((int) mSecondMarkerValue) - mGraphView.getRealYValue((int) mFirstMarkerValue);

        // Tab 1 shows Y without a unit; every other tab appends " dBm".
        if (mTab == 1) {
            mMarkerDiffList.add(new MarkerData(
                    (mFirstMarkerIndex + 1) + " & " + (mSecondMarkerIndex + 1),
                    "Delta", String.format("%.3f", mXDelta / 1000) + mUnitText,
                    String.format("%.2f", mYDelta)));
        } else {
            mMarkerDiffList.add(new MarkerData(
                    (mFirstMarkerIndex + 1) + " & " + (mSecondMarkerIndex + 1),
                    "Delta", String.format("%.3f", mXDelta / 1000) + mUnitText,
                    String.format("%.2f", mYDelta) + " dBm"));
        }

        mMarkerDiffAdapter = new MarkerAdapter(getDialog().getContext(), R.layout.marker_list_item, mMarkerDiffList);

        mMarkerDiffListView = (ListView) mDialog.findViewById(R.id.marker_diff_list);
        mMarkerDiffListView.setAdapter(mMarkerDiffAdapter);

        mDialog.findViewById(R.id.marker_diff_list_exit).setOnClickListener(this);

        return mDialog;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.marker_diff_list_exit) {
            getDialog().dismiss();
        }
    }
}
