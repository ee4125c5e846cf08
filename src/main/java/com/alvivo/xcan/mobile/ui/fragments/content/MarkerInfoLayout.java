/*
 * Drives a marker panel beside a trace graph. One list row shows the label, position and level of
 * a movable cursor, and the Add/Delete, step, peak and wheel controls move that cursor or turn it
 * into fixed markers. Every move path takes a point index, writes row 0 through setMarkerValues or
 * setMarkerValuesVSWR depending on XcanMainActivity.mCurrentTech (1 for frequency, 2 for
 * distance), draws a temporary marker, sets the Add/Delete label and repaints. Fixed markers are
 * kept on the graph view and, when auto delta is enabled, in the activity's marker lists, with a
 * spinner of R references in distance mode. updateMarker must run before any move, since it sets
 * the point count and the GraphFragment that the value methods read.
 */
package com.alvivo.xcan.mobile.ui.fragments.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.lib.wheel.horizontal.Wheel;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.util.IndexPeakMap;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.parameter.MarkerItemDTF;
import com.alvivo.xcan.mobile.parameter.MarkerItemVSWR;
import com.alvivo.xcan.mobile.ui.dialog.MarkerAdapter;
import com.alvivo.xcan.mobile.ui.dialog.MarkerData;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements the click and wheel callbacks itself; the wheel's onLayout and onScrollFinishedFloat
 * are left empty.
 */
public class MarkerInfoLayout implements View.OnClickListener, Wheel.OnScrollListener, Wheel.OnLayoutListener {

    /**
     * Add is refused once the activity's frequency-mode list holds this many markers (6), or the
     * distance-mode list holds the next constant (15); the check is an equality test against the
     * list size.
     */
    private static final int XCAN_VSWR_MARKER_MAX_COUNT = 6;
    private static final int XCAN_DTF_MARKER_MAX_COUNT = 15;

    /**
     * Length cap for the note field, shared by the counter text and the TextWatcher that rolls
     * back longer input.
     */
    private static final int MAX_INPUT_SIZE = 25;

    private final ViewGroup mParentViewGroup;
    private final XcanMainActivity mActivity;
    /**
     * Holds a single row, built in loadView, that shows the moving cursor; every update writes to
     * element 0.
     */
    public ArrayList<MarkerData> mMarkerList;
    public MarkerAdapter mMarkerAdapter;
    private ListView mMarkerListView;                   // 마커 정보 리스트뷰
    private LinearLayout mDeltaRefLayout;               // 선택된 Delta 기준 정보 레이아웃
    private Spinner mDeltaRef;                          // 선택된 Delta 기준 정보 (m)

    public Button mIncre;                               // 휠 Increase 버튼
    public Button mDecre;                               // 휠 Decrease 버튼
    public Button mOperation;                           // 휠 Operation 버튼 (Add, Delete)

    public Button mNextPeak;                            // Peak 휠 >
    public Button mPrevPeak;                            // Peak 휠 <
    public LinearLayout mPeakLayout;                    // Peak 휠 버튼 레이아웃

    /**
     * Index 0 holds the Add label and index 1 the Delete label; onClick tells the two actions
     * apart by comparing the button text with these.
     */
    private String[] mOperationStrs;

    /**
     * Point count of series 0, refreshed by updateMarker; every cursor clamp uses mDataCount - 1
     * as its upper bound.
     */
    private int mDataCount;

    public MarkerActionListener mActListener;

    public RFMasterGraphView mGraphView;

    /**
     * Position within mPeakMap, stepped by the peak buttons between 0 and the last peak;
     * initializePeak resets it.
     */
    public int mPeakIndex;
    public double mPeak;

    public IndexPeakMap<Double, Double> mPeakMap;

    private GraphFragment mContentFragment;

    public boolean mIsDelta;
    /**
     * mUnit is resolutionDistance / 10, the per-point step that getMarkerXValue scales;
     * mCableloss_Meter is subtracted from each distance.
     */
    public double mUnit, mCableloss_Meter;
    public String mUnitText;
    /**
     * mX is the base that wheel offsets are added to, and it changes only in updateMarker or when
     * touch select zeros it; mUpdatedX is the current cursor point that stepping and Add/Delete
     * act on.
     */
    public int mX, mUpdatedX;
    public double mRealX = 0, mRealY = 0;

    public EditText mAdditionalInfo;
    public TextView mAdditionalInfoInputSize;

    /**
     * When false, the note input layout is hidden in loadView; it also decides whether the move
     * handlers set the Add/Delete label before setOperationBtnState does.
     */
    private final boolean mIsAuto;

    /**
     * Builds and wires the whole panel at once through loadView, so the given view group must
     * already contain every view id that loadView looks up.
     */
    public MarkerInfoLayout(XcanMainActivity activity, RFMasterGraphView dtfGraphView, ViewGroup parentViewGroup, MarkerActionListener listener, boolean isAuto) {

        mActivity = activity;
        mParentViewGroup = parentViewGroup;
        mActListener = listener;
        mIsAuto = isAuto;

        loadView(dtfGraphView, parentViewGroup);
    }

    public void setActionListener(MarkerActionListener listener) {
        mActListener = listener;
    }

    /**
     * Order matters here: mUnitText is set before the placeholder row is formatted with it, and
     * the adapter exists before updateMarkerType writes row 0's label and notifies it.
     */
    private void loadView(RFMasterGraphView dtfGraphView, ViewGroup viewGroup) {

        mAdditionalInfo = (EditText)viewGroup.findViewById(R.id.additional_info);
        setInfoLimitChar();
        mAdditionalInfoInputSize = (TextView)viewGroup.findViewById(R.id.additional_info_size);
        mAdditionalInfoInputSize.setText("0/25");

        mGraphView = dtfGraphView;

        // Divided by 10.0, so a resolution distance of 25 gives a unit of 2.5; updateMarker
        // recomputes it the same way.
        mUnit = (double)mActivity.mDTFParameter.mResolutionDistance / 10.0;

        // Tech 1 is frequency (VSWR) mode and tech 2 is distance (DTF) mode; the suffix is
        // appended to the placeholder X text below.
        if(XcanMainActivity.mCurrentTech == 1) mUnitText = " MHz";
        else if(XcanMainActivity.mCurrentTech == 2) mUnitText = " m";

        mMarkerList = new ArrayList<MarkerData>();

        mX = 0;
        mUpdatedX = 0;

        mIsDelta = false;

        // Placeholder row showing zero position and level until the first updateMarker call.
        mMarkerList.add(new MarkerData("New", mActivity.getResources().getString(R.string.dlg_marker_add), String.format("%.3f", 0.0d) + mUnitText, String.format("%.2f", 0.0d)));

        mMarkerAdapter = new MarkerAdapter(mActivity, R.layout.xcan_marker_list_item, mMarkerList);

        mMarkerListView = (ListView) viewGroup.findViewById(R.id.marker_list);
        mMarkerListView.setAdapter(mMarkerAdapter);

        LinearLayout wheel_btn_manual_layout = (LinearLayout) viewGroup.findViewById(R.id.wheel_manual_layout);
        wheel_btn_manual_layout.setVisibility(View.VISIBLE);

        mPeakLayout = (LinearLayout)viewGroup.findViewById(R.id.peak_layout);
        mNextPeak = (Button)viewGroup.findViewById(R.id.nextPeak);
        mNextPeak.setOnClickListener(this);
        mPrevPeak = (Button)viewGroup.findViewById(R.id.prevPeak);
        mPrevPeak.setOnClickListener(this);

        mOperation = (Button) viewGroup.findViewById(R.id.wheel_operation);
        mOperation.setOnClickListener(this);

        mIncre = (Button) viewGroup.findViewById(R.id.wheel_incre);
        mIncre.setOnClickListener(this);
        mDecre = (Button) viewGroup.findViewById(R.id.wheel_decr);
        mDecre.setOnClickListener(this);

        mDeltaRefLayout = (LinearLayout) viewGroup.findViewById(R.id.delta_ref_layout);
        mDeltaRef = (Spinner) viewGroup.findViewById(R.id.delta_ref);
        // Size 0 hides the delta-reference layout at start.
        initDeltaAdapter(0);

        // Draws the cursor at point 0 when the temporary-marker flag is on; any later move clears
        // that flag.
        if(XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG) {
            mGraphView.addMarkerAsTemporary(mX);
            mGraphView.repaint();
        }

        if(!mIsAuto) {
            viewGroup.findViewById(R.id.info_input_layout).setVisibility(View.GONE);
        }

        mOperationStrs = new String[] { mActivity.getResources().getString(R.string.dlg_marker_add),
                mActivity.getResources().getString(R.string.dlg_marker_delete) };

        updateMarkerType();

    }

    /**
     * Takes the peak map from series 0 and parks the index on its first entry; it must be called
     * before the peak buttons are used, since they read mPeakMap.indexList.
     */
    public void initializePeak()
    {
        mPeakMap = mGraphView.mDataset.getSeriesAt(0).getPeak();
        mPeakIndex = 0;
        mPeak = mPeakMap.getXValueByIndex(0);

    }

    /**
     * beforeTextChanged stores the text before each edit so that onTextChanged can roll back to
     * it. An edit that pushes the length past 25 shows a toast, pins the counter at 25/25 and
     * restores the stored text with the cursor at its end; that setText fires the watcher again,
     * which recounts the restored text.
     */
    private void setInfoLimitChar() {
        mAdditionalInfo.addTextChangedListener(new TextWatcher() {
            String strCur;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    mAdditionalInfoInputSize.setText("0/" + MAX_INPUT_SIZE);
                    return;
                }

                if (s.length() > MAX_INPUT_SIZE) {
                    Toast.makeText(mActivity, MAX_INPUT_SIZE + "자리까지 입력가능합니다", Toast.LENGTH_SHORT).show();
                    mAdditionalInfoInputSize.setText(MAX_INPUT_SIZE + "/" + MAX_INPUT_SIZE);
                    String restored = strCur;
                    mAdditionalInfo.setText(restored);
                    mAdditionalInfo.setSelection(restored.length());
                } else {
                    mAdditionalInfoInputSize.setText(s.length() + "/" + MAX_INPUT_SIZE);
                    return;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                strCur = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Converts a point index to a distance: (xPos - 1) * mUnit / 1000, minus the cable-loss
     * offset, floored at 0. With mUnit 2.5 and no offset, point 401 gives 400 * 2.5 / 1000 = 1.0,
     * while point 0 would go negative and returns 0.
     */
    public double getMarkerXValue(int xPos) {
        double cableloss = (xPos - 1) * mUnit / 1000;
        cableloss -= mCableloss_Meter;

        if(cableloss < 0) cableloss = 0;

        return cableloss;
    }
    /**
     * Maps a point index linearly across the span around the center frequency: start = center -
     * span / 2, and each point adds span / mDataCount. With center 1000, span 20.5 and 500 points,
     * start is 989.75, the step is 0.041, and point 250 gives 1000.0.
     */
    public double getMarkerXValueVSWR(int xPos) {

        long tempSpan;
        double centerFreq = mActivity.mVSWRParameter.mChannelData.getCenterFreq() / 1000;
        tempSpan = mActivity.mVSWRParameter.mChannelData.getSpan();
        // A negative span is flipped positive and scaled by 1,000,000, so -20 becomes 20,000,000
        // and then 20 after the division below.
        if(tempSpan < 0) {
            tempSpan = tempSpan * (-1) * 1000 * 1000;
        }
        // Floating-point division, so span keeps its fraction: 20,500,000 gives 20.5.
        double span = tempSpan / (1000.0 * 1000);

        double startFreq = centerFreq - (span / 2);
        double offset = span / mDataCount;

        double offsetValue = xPos * offset + startFreq;


        return offsetValue;
    }

    /**
     * After the activity drops its entry, the spinner is rebuilt from the graph's marker count,
     * which resets its selection to R1.
     */
    public void removeDTFMarker(int idx) {
        mActivity.removeDTFMarker(idx);

        initDeltaAdapter(mGraphView.getMarkerSize());
    }

    /**
     * Also relabels row 0, since its M/D number is derived from the DTF list size.
     */
    public void clearDTFMarker() {
        mActivity.clearDTFMarker();

        updateMarkerType();
    }

    public ArrayList<MarkerItemDTF> getDTFMarker() {
        return mActivity.getDTFMarker();
    }

    /**
     * onClick calls this with getMarkerSize() read right after addMarker, so refIdx counts the new
     * marker, and a value above 1 means an earlier marker exists to measure a delta from.
     */
    public void addMarkerDTF(int xPoint, int refIdx) {

        double xValue = getMarkerXValue(xPoint);

        if(xValue < 0) xValue = 0;

        int curRefIdx = 0;

        // The spinner choice is read before initDeltaAdapter rebuilds the list and resets it to 0,
        // and it is restored at the end.
        curRefIdx = mDeltaRef.getSelectedItemPosition();

        initDeltaAdapter(refIdx);

        if(refIdx > 1) { // Reference Marker is exist

            // Get marker offset value of selected index
            double beforeOffset = getMarkerXValue((int)mGraphView.getMarkerX(curRefIdx));

            // Signed distance from the chosen reference: a new marker at 2.5 against a reference
            // at 1.0 gives 1.5.
            double delta = xValue - beforeOffset;

            mActivity.addDTFMarker(mUpdatedX, true, curRefIdx, xValue, delta, mGraphView.getRealYValue(xPoint));
        }
        else {
            // With no earlier marker, -1 marks both the reference index and the delta as absent.
            mActivity.addDTFMarker(mUpdatedX, false, -1, xValue, -1.0, mGraphView.getRealYValue(xPoint));
            curRefIdx = 0;
        }

        mDeltaRef.setSelection(curRefIdx);
    }


    public void removeVSWRMarker(int idx) {
        mActivity.removeVSWRMarker(idx);

        initDeltaAdapter(mGraphView.getMarkerSize());
    }

    public void clearVSWRMarker() {
        mActivity.clearVSWRMarker();

        updateMarkerType();
    }

    public ArrayList<MarkerItemVSWR> getVSWRMarker() {
        return mActivity.getVSWRMarker();
    }

    /**
     * Works like addMarkerDTF, but in frequency. The stored level is the graph reading adjusted by
     * the script cable loss: added as read for graph type 0, negated first for type 1, and left at
     * 0 for any other type.
     */
    public void addMarkerVSWR(int xPoint, int refIdx) {

        double xValue = getMarkerXValueVSWR(xPoint);

        if(xValue < 0) xValue = 0;

        double yValue = 0;

        if(mContentFragment.mSiteMasterVSWR.mCtrlGraphType == 0) {
            yValue += mGraphView.getRealYValue(xPoint) + (double) mActivity.mAutoScriptParameter.mCableloss;
        }
        else if(mContentFragment.mSiteMasterVSWR.mCtrlGraphType == 1) {
            yValue += mGraphView.getRealYValue(xPoint) * -1 + (double) mActivity.mAutoScriptParameter.mCableloss;
        }

        int curRefIdx = 0;

        // Read before initDeltaAdapter resets the spinner to 0, then restored at the end.
        curRefIdx = mDeltaRef.getSelectedItemPosition();

        initDeltaAdapter(refIdx);

        if(refIdx > 1) { // Reference Marker is exist
            // Spinner at 0 means the delta is measured against the marker just before the new one:
            // with refIdx 3 it uses marker 1 and stores reference 2. Any other choice k uses
            // marker k - 1 and stores k.
            if(curRefIdx == 0) {
                // Get marker offset value of the previous marker
                double beforeOffset = getMarkerXValueVSWR((int)mGraphView.getMarkerX(refIdx - 2));

                double delta = xValue - beforeOffset;

                mActivity.addVSWRMarker(mUpdatedX, false, refIdx - 1, xValue, yValue, delta);
            }
            else {
                // Get marker offset value of selected index
                double beforeOffset = getMarkerXValueVSWR((int)mGraphView.getMarkerX(curRefIdx - 1));

                double delta = xValue - beforeOffset;

                mActivity.addVSWRMarker(mUpdatedX, false, curRefIdx, xValue, yValue, delta);
            }
        }
        else {
            mActivity.addVSWRMarker(mUpdatedX, false, -1, xValue, yValue, -1.0);
            curRefIdx = 0;
        }

        mDeltaRef.setSelection(curRefIdx);
    }

    /**
     * Both helpers go through the activity's GraphFragment and pass false to updateMarkerPoints.
     */
    private void updateMarkerPointsDTF(){
        mActivity.mGraphFragment.mSiteMasterDTF.updateMarkerPoints(false);
    }

    private void updateMarkerPointsVSWR(){
        mActivity.mGraphFragment.mSiteMasterVSWR.updateMarkerPoints(false);
    }

    /**
     * Sets row 0's label to the number the next marker would get. Frequency mode gives M(n+1);
     * distance mode gives M1 for an empty list and D(n+1) otherwise, so two DTF markers yield D3.
     */
    private void updateMarkerType() {
        if(XcanMainActivity.mCurrentTech == 1) {
            ArrayList<MarkerItemVSWR> list = getVSWRMarker();

            mMarkerList.get(0).setType(String.format("M%d", list.size() + 1));
        }
        else {
            ArrayList<MarkerItemDTF> list = getDTFMarker();

            if(list.size() == 0) mMarkerList.get(0).setType(String.format("M%d", list.size() + 1));
            else mMarkerList.get(0).setType(String.format("D%d", list.size() + 1));
        }

        mMarkerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextPeak:

                // Steps only while another peak remains; the map is fetched again from series 0,
                // and the peak's X value is truncated to an int point index.
                if(mPeakIndex < mPeakMap.indexList.size()-1)
                {
                    mPeakIndex += 1;
                    IndexPeakMap<Double, Double> peakMap = mGraphView.mDataset.getSeriesAt(0).getPeak();
                    onNextPeak(peakMap.getXValueByIndex(mPeakIndex).intValue());
                }
                break;

            case R.id.prevPeak:
                // Stops once index 0 has been reached.
                if(mPeakIndex > 0)
                {
                    mPeakIndex -= 1;
                    IndexPeakMap<Double, Double> peakMap = mGraphView.mDataset.getSeriesAt(0).getPeak();
                    onPrevPeak(peakMap.getXValueByIndex(mPeakIndex).intValue());
                }
                break;

            case R.id.wheel_decr:
            case R.id.wheel_incre:
                // Any manual step clears the flag that loadView used to draw the start cursor.
                XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
                if(v.getId() == R.id.wheel_incre) {

                    // Keeps the position within 1..mDataCount-1, so the Y read at it stays on the
                    // trace. mDataCount is set only by updateMarker; until then it is 0 and the
                    // clamp yields -1.
                    mUpdatedX = Math.min(Math.max(mUpdatedX + 1, 1), mDataCount - 1);
                }
                else if(v.getId() == R.id.wheel_decr) {

                    mUpdatedX = Math.min(Math.max(mUpdatedX - 1, 1), mDataCount - 1);
                }
                // Only techs 1 and 2 update the row; any other value leaves it as it was.
                if(XcanMainActivity.mCurrentTech == 1) {
                    setMarkerValuesVSWR(mUpdatedX);
                }
                else if(XcanMainActivity.mCurrentTech == 2) {
                    setMarkerValues(mUpdatedX);
                }

                mMarkerAdapter.notifyDataSetChanged();

                // The temporary marker follows the cursor. setOperationBtnState then labels the
                // button Delete if a fixed marker sits at that point, and Add otherwise.
                mGraphView.addMarkerAsTemporary(mUpdatedX);

                if(!mIsAuto || !XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA)
                {
                    if(mGraphView.isMarker(mUpdatedX)) {
                        mOperation.setText(mOperationStrs[1]);
                    }
                    else {
                        mOperation.setText(mOperationStrs[0]);
                    }
                }

                setOperationBtnState(mUpdatedX);

                mGraphView.repaint();
                break;
            case R.id.wheel_operation:
                // The action is chosen by the button label, so the label must match mOperationStrs
                // exactly; setOperationBtnState uses the same resource strings.
                if(mOperation.getText().equals(mOperationStrs[0])) {

                    if(XcanMainActivity.mCurrentTech == 1) {

                        // At the cap the click returns at once, skipping the relabel and repaint
                        // below.
                        if(getVSWRMarker().size() == XCAN_VSWR_MARKER_MAX_COUNT) {
                            return;
                        }
                        // The graph gets the marker first, so the getMarkerSize() call below
                        // already includes it.
                        mGraphView.addMarker(mUpdatedX);

                        if(XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
                            addMarkerVSWR(mUpdatedX, mGraphView.getMarkerSize());
                        }
                        updateMarkerPointsVSWR();
                    }
                    else if(XcanMainActivity.mCurrentTech == 2) {
                        if(getDTFMarker().size() == XCAN_DTF_MARKER_MAX_COUNT) {
                            return;
                        }

                        mGraphView.addMarker(mUpdatedX);

                        if(XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
                            addMarkerDTF(mUpdatedX, mGraphView.getMarkerSize());
                        }
                        updateMarkerPointsDTF();
                    }

                }
                else if(mOperation.getText().equals(mOperationStrs[1])) {

                    // removeMarker returns the index of the removed graph marker, and that index
                    // is used to remove the matching entry from the activity list.
                    int idx = mGraphView.removeMarker(mUpdatedX);

                    if(XcanMainActivity.mCurrentTech == 1) {

                        if(XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
                            removeVSWRMarker(idx);
                        }
                        updateMarkerPointsVSWR();
                    }

                    else if(XcanMainActivity.mCurrentTech == 2) {

                        if(XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
                            removeDTFMarker(idx);
                        }
                        updateMarkerPointsDTF();
                    }
                }
                // Shared tail for both actions: relabel row 0 with the next marker number,
                // re-evaluate Add/Delete at the cursor, and repaint.
                updateMarkerType();
                setOperationBtnState(mUpdatedX);

                mGraphView.repaint();
                break;
            default :
                break;
        }
    }

    /**
     * When a PDF report exists but both measure counts are still 0, the report is ended, and the
     * file at its stored name is deleted if it is a file. The name is read before endResult is
     * called. The listener is then told to clear its save flag and reset the measurement UI.
     */
    public void onExitAction() {

        if(mActivity.mPDFController != null && mActivity.mPDFController.mVSWRMeasureCount == 0 && mActivity.mPDFController.mDTFMeasureCount == 0){
            if(mActivity.mPDFController != null){
                String fileName =mActivity.mPDFController.getFileName();
                mActivity.mPDFController.endResult();

                if(fileName != null){
                    if(fileName != null){
                        File PDFPath = new File(fileName);
                        if(PDFPath.isFile() && PDFPath.exists()){
                            PDFPath.delete();
                        }
                    }
                }
            }
        }

        if (mActListener != null) {
            mActListener.setSaveFlag(false);
            mActListener.resetMeasureUI();
        }

        mGraphView.repaint();
    }

    @Override
    public void onLayout(View wheel) {
    }

    @Override
    public void onScrollFinishedFloat(Wheel wheel, float value, double doubleValue) {
    }

    /**
     * Rebuilds the reference spinner with getMinMarkerIndex(mUpdatedX) + 1 entries. It keeps the
     * old selection when that still fits and otherwise picks the last entry: an old selection of 4
     * with min index 2 gives R1..R3 with R3 chosen. A result of -1 gives 0 entries, which hides
     * the layout in distance mode.
     */
    public void setMarkerRefIndex() {

        int minRefIdx = mGraphView.getMinMarkerIndex(mUpdatedX);
        if(minRefIdx > -1) {
            int selectedPos = mDeltaRef.getSelectedItemPosition();

            initDeltaAdapter(minRefIdx + 1);

            if(selectedPos >= (minRefIdx + 1)) {
                // Set default to previous
                mDeltaRef.setSelection(minRefIdx, true);
            }
            else {
                mDeltaRef.setSelection(selectedPos, true);
            }
        }
        else {
            // Set default to main
            initDeltaAdapter(minRefIdx + 1);
            mDeltaRef.setSelection(0, true);
        }
    }

    private void setOperationBtnState(int xvalue) {
        if (mGraphView.isMarker(xvalue)) {
            mOperation.setText(mActivity.getResources().getString(R.string.dlg_marker_delete));
        } else {
            mOperation.setText(mActivity.getResources().getString(R.string.dlg_marker_add));
        }
    }

    /**
     * Writes the cursor's distance (three decimals plus m) and its level into row 0. In conversion
     * mode 1 the level is negated and suffixed with dB, so -12.3 shows as 12.30 dB. NaN or
     * infinite levels show as a dash plus the unit, and the caller must notify the adapter
     * afterwards.
     */
    public void setMarkerValues(int xValue) {

        double cableloss = getMarkerXValue(xValue);
        double yValue = mGraphView.getRealYValue(xValue);
        String resultYValue = "";
        String unit = "";

        XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;

        mMarkerList.get(0).setX(String.format("%.3f", cableloss) + "m");

        // mContentFragment is assigned only in updateMarker, which must have run before this.
        if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 1) {
            yValue *= -1;
            unit = " dB";
        }

        // String.format uses the default locale, so the decimal separator follows the device
        // setting.
        if(!Double.isNaN(yValue) && !Double.isInfinite(yValue)) {

            String fmt = "%.2f";
            resultYValue = String.format(fmt, yValue) + unit;
            mMarkerList.get(0).setY(resultYValue);

        } else {
            resultYValue = "-" + unit;
            mMarkerList.get(0).setY(resultYValue);
        }



    }

    /**
     * Same as setMarkerValues, but shows the frequency with an MHz suffix and reads the conversion
     * mode from the VSWR view.
     */
    public void setMarkerValuesVSWR(int xValue) {
        double freq = getMarkerXValueVSWR(xValue);

        double yValue = mGraphView.getRealYValue(xValue);
        String resultYValue = "";
        String unit = "";

        XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;

        mMarkerList.get(0).setX(String.format("%.3f", freq) + "MHz");

        if(mContentFragment.mSiteMasterVSWR.mDTFConvMode == 1) {
            yValue *= -1;
            unit = " dB";
        }

        if(!Double.isNaN(yValue) && !Double.isInfinite(yValue)) {

            String fmt = "%.2f";
            resultYValue = String.format(fmt, yValue) + unit;
            mMarkerList.get(0).setY(resultYValue);

        } else {
            resultYValue = "-" + unit;
            mMarkerList.get(0).setY(resultYValue);
        }
    }

    /**
     * The wheel value is an offset from mX, not an absolute point: mX 100 with intValue -30 gives
     * 70, and with 501 points any result above 500 is clamped to 500. mUpdatedX is set last, so
     * stepping and Add/Delete continue from here.
     */
    @Override
    public void onScrollStarted(Wheel wheel, float value, int intValue) {
        final int newX = Math.min(Math.max(mX + intValue, 1), mDataCount - 1);
        XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
        if(XcanMainActivity.mCurrentTech == 1) {
            setMarkerValuesVSWR(newX);
        }
        else if(XcanMainActivity.mCurrentTech == 2) {
            setMarkerValues(newX);
        }

        mMarkerAdapter.notifyDataSetChanged();

        mGraphView.addMarkerAsTemporary(newX);

        if(!mIsAuto || !XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA)
        {
            if(mGraphView.isMarker(newX)) {
                mOperation.setText(mOperationStrs[1]);
            }
            else {
                mOperation.setText(mOperationStrs[0]);
            }
        }

        setOperationBtnState(newX);

        mGraphView.repaint();

        mUpdatedX = newX;
    }

    /**
     * Same as onScrollStarted, for each scroll step. mX stays fixed, so every step is offset from
     * the same base instead of accumulating.
     */
    @Override
    public void onScroll(Wheel wheel, float value, int intValue) {
        final int newX = Math.min(Math.max(mX + intValue, 1), mDataCount - 1);
        XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;

        if(XcanMainActivity.mCurrentTech == 1) {
            setMarkerValuesVSWR(newX);
        }
        else if(XcanMainActivity.mCurrentTech == 2) {
            setMarkerValues(newX);
        }

        mMarkerAdapter.notifyDataSetChanged();

        mGraphView.addMarkerAsTemporary(newX);

        if(!mIsAuto || !XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA)
        {
            if(mGraphView.isMarker(newX)) {
                mOperation.setText(mOperationStrs[1]);
            }
            else {
                mOperation.setText(mOperationStrs[0]);
            }
        }

        setOperationBtnState(newX);

        mGraphView.repaint();

        mUpdatedX = newX;
    }

    /**
     * With touch select enabled, mX is zeroed first, so the wheel value becomes an absolute point
     * index and later scrolls also start from 0.
     */
    @Override
    public void onScrollFinished(Wheel wheel, float value, int intValue) {

        if(XCANFeature.XCAN_FEATURE_SUPPORT_MARKER_TOUCH_SELECT) {
            mX = 0;
        }

        final int newX = Math.min(Math.max(mX + intValue, 1), mDataCount - 1);
        XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
        if(XcanMainActivity.mCurrentTech == 1) {
            setMarkerValuesVSWR(newX);
        }
        else if(XcanMainActivity.mCurrentTech == 2) {
            setMarkerValues(newX);
        }

        mMarkerAdapter.notifyDataSetChanged();

        mGraphView.addMarkerAsTemporary(newX);

        if(!mIsAuto || !XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA)
        {
            if(mGraphView.isMarker(newX)) {
                mOperation.setText(mOperationStrs[1]);
            }
            else {
                mOperation.setText(mOperationStrs[0]);
            }
        }

        setOperationBtnState(newX);

        mGraphView.repaint();

        mUpdatedX = newX;
    }

    /**
     * Moves the cursor straight to the given point without clamping, and refreshes the row,
     * temporary marker, label and graph the same way the wheel does.
     */
    public void onNextPeak(int value) {
        if(XcanMainActivity.mCurrentTech == 1) {
            setMarkerValuesVSWR(value);
        }
        else if(XcanMainActivity.mCurrentTech == 2) {
            setMarkerValues(value);
        }

        mMarkerAdapter.notifyDataSetChanged();

        mGraphView.addMarkerAsTemporary(value);

        if(!mIsAuto || !XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA)
        {
            if(mGraphView.isMarker(value)) {
                mOperation.setText(mOperationStrs[1]);
            }
            else {
                mOperation.setText(mOperationStrs[0]);
            }
        }

        setOperationBtnState(value);
        mGraphView.repaint();
        mUpdatedX = value;
    }

    /**
     * Mirror of onNextPeak, for the previous peak.
     */
    public void onPrevPeak(int value) {
        if(XcanMainActivity.mCurrentTech == 1) {
            setMarkerValuesVSWR(value);
        }
        else if(XcanMainActivity.mCurrentTech == 2) {
            setMarkerValues(value);
        }

        mMarkerAdapter.notifyDataSetChanged();

        mGraphView.addMarkerAsTemporary(value);

        if(!mIsAuto || !XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA)
        {
            if(mGraphView.isMarker(value)) {
                mOperation.setText(mOperationStrs[1]);
            }
            else {
                mOperation.setText(mOperationStrs[0]);
            }
        }

        setOperationBtnState(value);
        mGraphView.repaint();
        mUpdatedX = value;
    }

    /**
     * Must run before the cursor is moved: it caches the point count, recomputes mUnit and looks
     * up the GraphFragment once. Passing -1 keeps the current cursor and only refreshes row 0; any
     * other x becomes both the wheel base and the cursor.
     */
    public void updateMarker(int x) {

        if(mMarkerAdapter == null) return;

        mDataCount = mGraphView.mDataset.getSeriesAt(0).getItemCount();
        mUnit = (double) mActivity.mDTFParameter.mResolutionDistance / 10.0;

        if (mContentFragment == null) {

            mContentFragment = (GraphFragment) mActivity.getFragmentManager().findFragmentById(R.id.xcan_graph_fragment);
        }

        if(x != -1) {
            mX = x;
            mUpdatedX = x;
            setOperationBtnState(x);
            mGraphView.addMarkerAsTemporary(mUpdatedX);
        }

        if(XcanMainActivity.mCurrentTech == 1) {
            setMarkerValuesVSWR(mUpdatedX);
        }
        else if(XcanMainActivity.mCurrentTech == 2) {
            setMarkerValues(mUpdatedX);
        }

        mMarkerAdapter.notifyDataSetChanged();
    }



    /**
     * Only distance mode shows the reference spinner. Size 3 fills it with R1, R2 and R3 and
     * selects R1, while size 0 or any other tech hides the layout and leaves the previous adapter
     * in place.
     */
    public void initDeltaAdapter(int size) {

        if(XcanMainActivity.mCurrentTech == 2) {
            if(size == 0) {
                mDeltaRefLayout.setVisibility(View.GONE);
            }
            else {
                mDeltaRefLayout.setVisibility(View.VISIBLE);

                ArrayAdapter<String> roomAdapter = new ArrayAdapter<String>(mActivity, R.layout.delta_ref_spinner_item);

                roomAdapter.setDropDownViewResource(R.layout.delta_ref_spinner_dropdown_item);

                for (int i = 0; i < size; i++) {
                    roomAdapter.add(String.format("R%d", i + 1));
                }

                mDeltaRef.setAdapter(roomAdapter);
                mDeltaRef.setSelection(0);
            }
        }
        else {
            mDeltaRefLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the fixed and temporary markers on the graph view only, then hides the panel.
     */
    public void resetValues() {
        mGraphView.resetMarker();
        mGraphView.removeTemporaryMarker();

        setVisibility(false);
    }

    /**
     * The peak buttons are shown only in distance mode and hidden in frequency mode, whatever
     * isVisibility is.
     */
    public void setVisibility(boolean isVisibility) {
        if(XcanMainActivity.mCurrentTech == 1) {
            mPeakLayout.setVisibility(View.GONE);
        }
        else if(XcanMainActivity.mCurrentTech == 2) {
            mPeakLayout.setVisibility(View.VISIBLE);
        }
        if(isVisibility) {
            mParentViewGroup.setVisibility(View.VISIBLE);
        }
        else {
            mParentViewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE counts as not visible; only VISIBLE returns true.
     */
    public boolean getVisibility() {
        return (mParentViewGroup.getVisibility() == View.VISIBLE) ? true : false;
    }

    /**
     * Only mIndex and mXvalue travel through the parcel, written as an int and then a double;
     * createFromParcel must read them in that same order.
     */
    public static class MarkerParam extends DialogParameter implements Parcelable {
        public int mIndex;
        public double mXvalue;

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mIndex);
            dest.writeDouble(mXvalue);
        }

        public static final Creator<MarkerParam> CREATOR = new Creator<MarkerParam>() {
            @Override
            public MarkerParam createFromParcel(Parcel source) {
                MarkerParam param = new MarkerParam();
                param.mIndex = source.readInt();
                param.mXvalue = source.readDouble();
                return param;
            }

            @Override
            public MarkerParam[] newArray(int size) {
                return new MarkerParam[size];
            }
        };
    }

    /**
     * onExitAction calls setSaveFlag(false) and then resetMeasureUI on this listener.
     */
    public interface MarkerActionListener extends IDialogActionListener {
        public void apply(MarkerParam param);
        public void resetMeasureUI();
        public void setSaveFlag(boolean saveFlag);
        public void closeDlg();
    }
}
