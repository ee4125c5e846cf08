/*
 * Shows a dialog anchored to the bottom of the screen for placing, moving and toggling a marker on
 * an RFMasterGraphView. It holds a list of marker rows, a scroll wheel, and Add/Delete, Cancel and
 * Input buttons. newInstance packs a MarkerDialogParam into the arguments and keeps the listener
 * and mask on fields. onCreateView reads these back, picks a start index mX, fills the rows and
 * places a temporary marker there. The three integer scroll callbacks turn a wheel offset into a
 * clamped index, rewrite row 2, move the temporary marker and store the index in mUpdatedX, which
 * the buttons act on. onDestroyView takes the temporary marker off the graph again.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.alvivo.lib.rfm.ui.contents.LTESpectrumEmissionMask;
import com.alvivo.lib.rfm.ui.menu.RFMMenuManager;
import com.alvivo.lib.wheel.horizontal.Wheel;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;

import java.util.ArrayList;

public class MarkerDialogFragment extends DialogFragment implements Wheel.OnLayoutListener,Wheel.OnScrollListener  ,View.OnClickListener{

    public View mDialog;
    public RFMasterGraphView mGraphView;

    /**
     * The param read from the arguments. onClick later writes mCurrentFreq into it and hands it to
     * the marker input dialog.
     */
    public MarkerDialogParam mParam;

    public ArrayList<MarkerData> mMarkerList;

    public Wheel mWheel;
    public Button mOperation;
    public Button mCancel;
    public Button mInput;

//    markerDialogParam
    public int mX;
    /**
     * The index the wheel last moved to, which Add, Delete and Input act on. It starts equal to
     * mX, and mX stays fixed as the origin that wheel offsets are added to.
     */
    public int mUpdatedX;

    private int mTab;
    /**
     * In normal mode this holds the start x already in display units. In delta mode it holds the
     * reference x at the graph's own scale (mask result / 1000), so the scroll handlers subtract
     * before dividing by 1000 for display.
     */
    public double mRealX = 0;
    /**
     * The Y at the reference index. Only delta mode sets and uses it, as the value subtracted in
     * the scroll handlers.
     */
    public  double mRealY = 0;
    /**
     * Passed to getRealXValue to turn an index into an x value. On tab 2, onCreateView replaces it
     * with a value derived from mX.
     */
    public int mCenterFreq;
    public double mUnit;
    public String mUnitText;
    /**
     * True when the "index" argument is non-zero. It picks both the row layout and the formulas
     * used for row 2.
     */
    public boolean mIsDelta;
    /**
     * The item count of series 0. Every index is clamped to mDataCount - 1 at the top.
     */
    private int mDataCount;
    /**
     * When this is 9, Y values use four decimals instead of two.
     */
    private int mVersion;

    public MarkerAdapter mMarkerAdapter;
    private ListView mMarkerListView;

    /**
     * Set only by newInstance and never put into the arguments, so onClick checks it for null.
     */
    public MarkerDialogActionListener mActListener;
    /**
     * When tab is 4 and the current menu id is 89, x values come from this mask instead of from
     * the graph view.
     */
    LTESpectrumEmissionMask mSpectrumEmissionMask;
    /**
     * Only the param goes into the arguments, under the key "Param" that onCreateView reads. The
     * listener and the mask are assigned to fields directly, because writeToParcel writes neither
     * of them.
     */
    public static MarkerDialogFragment newInstance(MarkerDialogParam param , MarkerDialogActionListener listener ) {
        MarkerDialogFragment mFrag		= new MarkerDialogFragment();
        Bundle bundle					= new Bundle();
        bundle.putParcelable("Param", param);
        mFrag.setArguments( bundle );
        mFrag.mActListener = listener;
        mFrag.mSpectrumEmissionMask = param.mSpectrumEmissionMask;
        return mFrag;
    }

    /**
     * Settings handed to this dialog and passed on to the marker input dialog. mGraphView and
     * mSpectrumEmissionMask are not parcelled, so a param rebuilt by CREATOR has both set to null.
     */
    public static class MarkerDialogParam extends DialogParameter implements Parcelable {

        public int mFunction;
        public byte mIsFuncLabelStart;
        public int mCenterFreq;
        public double mUnit;
        public String mUnitText;
        public double mX;
        public double mCurrentFreq;
        public float mSpan = 0f;
        public double mDelta = 0;
        public RFMasterGraphView mGraphView;
        public LTESpectrumEmissionMask mSpectrumEmissionMask;
        public int mVersion;
        @Override
        public int describeContents() { return 0; }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match createFromParcel field for field: int, byte, int, double,
            // String, double, double, float, double, int. A new field has to go at the same
            // position in both methods, or every later read takes bytes of the wrong type.
            dest.writeInt(mFunction);
            dest.writeByte(mIsFuncLabelStart);
            dest.writeInt(mCenterFreq);

            dest.writeDouble(mUnit);
            dest.writeString(mUnitText);

            dest.writeDouble(mX);
            dest.writeDouble(mCurrentFreq);
            dest.writeFloat(mSpan);
            dest.writeDouble(mDelta);
            dest.writeInt(mVersion);
        }

        public static final Parcelable.Creator<MarkerDialogParam> CREATOR
                = new Parcelable.Creator<MarkerDialogParam>() {
            public MarkerDialogParam createFromParcel(Parcel source) {
                // Reads the values back in the same order as writeToParcel. The graph view and the
                // mask keep their null defaults.
                MarkerDialogParam param			= new MarkerDialogParam();
                param.mFunction					= source.readInt();
                param.mIsFuncLabelStart         = source.readByte();
                param.mCenterFreq               = source.readInt();

                param.mUnit                     = source.readDouble();
                param.mUnitText                 = source.readString();

                param.mX                        = source.readDouble();
                param.mCurrentFreq              = source.readDouble();
                param.mSpan                     = source.readFloat();
                param.mDelta                     = source.readDouble();
                param.mVersion                     = source.readInt();
                return param;
            }
            public MarkerDialogParam[] newArray(int size) {
                return new MarkerDialogParam[size];
            }
        };
    }

    /**
     * onClick calls updateMarkerList after it adds or removes a marker and dismisses the dialog.
     * It passes the graph and this dialog's tab.
     */
    public interface MarkerDialogActionListener extends IDialogActionListener {
        public void updateMarkerList(RFMasterGraphView graphView , int tab );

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


        // From here on, mGraphView must be non-null. It comes only from the param field set by the
        // caller, because the parcel does not carry it.
        mDialog = inflater.inflate(R.layout.dlg_marker,container);

        mParam = getArguments().getParcelable("Param");
        // The cast truncates the double. A value of -1 means no start position was given.
        mX = (int)mParam.mX;
        mUpdatedX = mX;
        mTab = mParam.mFunction;;
        mGraphView = mParam.mGraphView;
        mCenterFreq = mParam.mCenterFreq;
        mUnit = mParam.mUnit;
        mUnitText =mParam.mUnitText;
        // The fragment field is empty when no mask was handed in, and then takes the mask from the
        // param. Otherwise this puts the mask back onto the param from the fragment field, because
        // the Parcel form of the param does not carry it. The input dialog opened from onClick then
        // gets the same mask.
        if (mSpectrumEmissionMask == null) {
            mSpectrumEmissionMask = mParam.mSpectrumEmissionMask;
        }
        mParam.mSpectrumEmissionMask = mSpectrumEmissionMask;
        mVersion = mParam.mVersion;
        mDataCount = mGraphView.mDataset.getSeriesAt(0).getItemCount();
        // With no start given, the mask branch maps the center frequency to an index. The other
        // branch picks the middle index.
        if( mX == -1 )
        {
            if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {
                mX = mSpectrumEmissionMask.getXValue(mCenterFreq);
                mUpdatedX = mX;
            }else {
                // With 101 items this gives 50 + 1 = 51, and with 100 items it gives 50. With 1
                // item it gives 1, which is clamped to 0. With 0 items the outer min with -1 comes
                // last, so the result is -1.
                mX = Math.min(Math.max((mDataCount / 2 + mDataCount % 2) + 0, 0), mDataCount - 1);
                mUpdatedX = mX;
            }
        }
        if(mTab == 2) {
            // Tab 2 derives the center frequency from the index. For example, mUnit 2.5 and mX 40
            // give 100. The int cast drops fractions, so 2.5 * 41 = 102.5 becomes 102.
            mCenterFreq = (int) (mUnit * mX);
        }

        ///////////////////////////////List 초기화///////////////////////////////
        mMarkerList = new ArrayList<>();
        // Row 0 is the header, and both branches below add two more rows. The scroll handlers
        // always rewrite row 2, so the list must hold at least three entries.
        mMarkerList.add(new MarkerData("Mark", "Mode", "X", "Y"));
        // A missing "index" key reads as 0 with Bundle.getInt, which selects normal mode.
        int index = getArguments().getInt("index");
        if(index == 0) {
            mIsDelta = false;
            // In normal mode row 1 is a placeholder of dashes, and row 2 is the live "New" row.
            mMarkerList.add(new MarkerData("-", "-", "-", "-"));
            if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {
                // The mask value is divided by 1e6 and the graph value by 1000. This brings both
                // to the scale that mUnitText labels.
                mRealX = mSpectrumEmissionMask.getRealXValue(mX)/1000000;
            }else {
                mRealX = mGraphView.getRealXValue(mX, mCenterFreq, mUnit) / 1000.0;
            }
            // Tab 1 shows Y without a unit, and the other tabs append " dBm". Version 9 uses four
            // decimals and the others use two.
            if(mTab == 1) {
                if(mVersion == 9) {
                    mMarkerList.add(new MarkerData("New", "Add", String.format("%.3f", mRealX) + mUnitText, String.format("%.4f", mGraphView.getRealYValue(mX))));
                }else {
                    mMarkerList.add(new MarkerData("New", "Add", String.format("%.3f", mRealX) + mUnitText, String.format("%.2f", mGraphView.getRealYValue(mX))));
                }
            }else{
                if(mVersion == 9) {
                    mMarkerList.add(new MarkerData("New", "Add", String.format("%.3f", mRealX) + mUnitText, String.format("%.4f", mGraphView.getRealYValue(mX)) + " dBm"));
                }else{
                    mMarkerList.add(new MarkerData("New", "Add", String.format("%.3f", mRealX) + mUnitText, String.format("%.2f", mGraphView.getRealYValue(mX)) + " dBm"));

                }
            }
        }
        else {
            mIsDelta = true;
            if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {
                // mRealX starts at 0, so the subtraction leaves the plain reference x at graph
                // scale. The rows then divide by 1000, so a graph value of 1,500,000 shows as
                // 1500.000, the same as normal mode would show.
                mRealX = mSpectrumEmissionMask.getRealXValue(mX)/1000-mRealX;
            }else{
                mRealX = mGraphView.getRealXValue(mX, mCenterFreq, mUnit) - mRealX;
            }
            // This reference Y is what the scroll handlers subtract from each new position's Y.
            mRealY = mGraphView.getRealYValue(mX);

            if(mTab == 1) {
                if (mVersion == 9) {
                    // Rows 1 and 2 both begin with the reference values. Row 1 stays as the fixed
                    // point, and the scroll handlers turn row 2 into the moving difference.
                    mMarkerList.add(new MarkerData("" + index, "Normal", String.format("%.3f", mRealX / 1000) + mUnitText, String.format("%.4f", mRealY)));
                    mMarkerList.add(new MarkerData((index) + " & D", "Delta", String.format("%.3f", mRealX / 1000) + mUnitText, String.format("%.4f", mRealY)));
                } else {
                    mMarkerList.add(new MarkerData("" + index, "Normal", String.format("%.3f", mRealX / 1000) + mUnitText, String.format("%.2f", mRealY)));
                    mMarkerList.add(new MarkerData((index ) + " & D", "Delta", String.format("%.3f", mRealX / 1000) + mUnitText, String.format("%.2f", mRealY)));
                }
            }
            else {
                if (mVersion == 9) {
                    mMarkerList.add(new MarkerData("" + index, "Normal", String.format("%.3f", mRealX / 1000) + mUnitText, String.format("%.4f", mRealY) + " dBm"));
                    mMarkerList.add(new MarkerData((index) + " & D", "Delta", String.format("%.3f", mRealX / 1000) + mUnitText, String.format("%.4f", mRealY) + " dBm"));
                } else {
                    mMarkerList.add(new MarkerData("" + index, "Normal", String.format("%.3f", mRealX / 1000) + mUnitText, String.format("%.2f", mRealY) + " dBm"));
                    mMarkerList.add(new MarkerData((index ) + " & D", "Delta", String.format("%.3f", mRealX / 1000) + mUnitText, String.format("%.2f", mRealY) + " dBm"));
                }
            }
        }
        // The adapter is built over mMarkerList itself. Calling setX/setY on its entries and then
        // notifyDataSetChanged is how every handler refreshes the list.
        mMarkerAdapter = new MarkerAdapter(getDialog().getContext(), R.layout.marker_list_item, mMarkerList);

        mMarkerListView = (ListView) mDialog.findViewById(R.id.marker_list);
        mMarkerListView.setAdapter(mMarkerAdapter);


        ///////////////////////////////Wheel 초기화///////////////////////////////
        mWheel = (Wheel) mDialog.findViewById(R.id.wheel);
        // The wheel feeds offsets to the scroll callbacks below. A click on the wheel also reaches
        // onClick, which has no branch for R.id.wheel.
        mWheel.setOnScrollListener(this);
        mWheel.setOnLayoutListener(this);
        mWheel.setOnClickListener(this);


        ///////////////////////////////Button 초기화///////////////////////////////
        mOperation = (Button) mDialog.findViewById(R.id.wheel_operation);
        mOperation.setOnClickListener(this);
        mCancel = (Button) mDialog.findViewById(R.id.wheel_cancel);
        mCancel.setOnClickListener(this);
        mInput = (Button) mDialog.findViewById(R.id.wheel_input);
        mInput.setOnClickListener(this);

        // The temporary marker shows the candidate position. The button reads "Delete" when a real
        // marker already sits there, and onClick chooses between adding and removing from this
        // text.
        mGraphView.addMarkerAsTemporary(mX);
        if(mGraphView.isMarker(mX))
            mOperation.setText("Delete");
        else
            mOperation.setText("Add");
        mGraphView.repaint();
        return mDialog;
    }

    @Override
    public void onLayout(View v) {
    }

    @Override
    public void onScrollStarted(Wheel wheel, float value,int round_value) {
        // The scroll offset is added to the start index, and the result is clamped to [0,
        // mDataCount - 1]. For example, with mX 51, a round_value of -60 gives 0 and +80 gives
        // mDataCount - 1. This range matches the [0, count-1] used for the start index.
        int pos = Math.min(Math.max(round_value+mX, 0), mDataCount - 1);
        // In delta mode, row 2 shows the difference from the reference. For example, a reference x
        // of 1,000,000 and a position x of 1,250,000 give 250,000, which displays as 250.000. A Y
        // of -40.5 against a reference of -42.25 shows as 1.75.
        if(mIsDelta) {
            double realX;
            if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {
                realX  = mSpectrumEmissionMask.getRealXValue(pos)/1000-mRealX;
            }else{
                realX  = mGraphView.getRealXValue(pos, mCenterFreq, mUnit)-mRealX;
            }

            double realY  = mGraphView.getRealYValue(pos)-mRealY;
            // Only row 2 changes. The header and row 1 keep the values set in onCreateView.
            mMarkerList.get(2).setX(String.format("%.3f",realX / 1000) + mUnitText);
            if(mTab == 1){
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", realY));
                }else{
                    mMarkerList.get(2).setY(String.format("%.2f", realY));
                }

            }else {
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", realY )+ " dBm");
                }else
                {
                    mMarkerList.get(2).setY(String.format("%.2f", realY )+ " dBm");
                }
            }
        }
        else {
            if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {
                mMarkerList.get(2).setX(String.format("%.3f",mSpectrumEmissionMask.getRealXValue(pos)/1000000) + mUnitText);
            }else{
                mMarkerList.get(2).setX(String.format("%.3f", mGraphView.getRealXValue(pos, mCenterFreq, mUnit) / 1000.0) + mUnitText);
            }
            if(mTab == 1){
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", mGraphView.getRealYValue(pos)));
                }else{
                    mMarkerList.get(2).setY(String.format("%.2f", mGraphView.getRealYValue(pos)));
                }
            }else {
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", mGraphView.getRealYValue(pos) )+ " dBm");
                }else
                {
                    mMarkerList.get(2).setY(String.format("%.2f", mGraphView.getRealYValue(pos) )+ " dBm");
                }
            }
        }
        mMarkerAdapter.notifyDataSetChanged();

        mGraphView.addMarkerAsTemporary(pos);
        // The button label is refreshed at each position, so it always matches the marker under
        // the current index.
        if(mGraphView.isMarker(pos))
            mOperation.setText("Delete");
        else
            mOperation.setText("Add");

        mGraphView.repaint();
        // Set last, so Add, Delete and Input use the position now shown in the list.
        mUpdatedX = pos;
    }

    @Override
    public void onScroll(Wheel wheel, float value,int round_value) {
        // Same computation as onScrollStarted. round_value is added to the fixed mX, not to
        // mUpdatedX, so it has to be the offset from the start position.
        int pos = Math.min(Math.max(round_value+mX, 0), mDataCount - 1);

        if(mIsDelta) {
            double realX ;
            if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {

                realX  = mSpectrumEmissionMask.getRealXValue(pos)/1000-mRealX;
            }else{
                realX  = mGraphView.getRealXValue(pos, mCenterFreq, mUnit)-mRealX;
            }

            double realY  = mGraphView.getRealYValue(pos)-mRealY;
            mMarkerList.get(2).setX(String.format("%.3f",realX / 1000) + mUnitText);
            if(mTab == 1){

                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", realY));
                }else{
                    mMarkerList.get(2).setY(String.format("%.2f", realY));
                }
            }
            else {
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f",realY )+ " dBm");
                }else
                {
                    mMarkerList.get(2).setY(String.format("%.2f", realY )+ " dBm");
                }
            }
        }
        else {
            if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {
                mMarkerList.get(2).setX(String.format("%.3f",mSpectrumEmissionMask.getRealXValue(pos)/1000000) + mUnitText);

            }else{
                mMarkerList.get(2).setX(String.format("%.3f", mGraphView.getRealXValue(pos, mCenterFreq, mUnit) / 1000.0) + mUnitText);
            }
            if(mTab == 1){
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", mGraphView.getRealYValue(pos)));
                }else{
                    mMarkerList.get(2).setY(String.format("%.2f", mGraphView.getRealYValue(pos)));
                }
            }
            else {
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", mGraphView.getRealYValue(pos) )+ " dBm");
                }else
                {
                    mMarkerList.get(2).setY(String.format("%.2f", mGraphView.getRealYValue(pos) )+ " dBm");
                }
            }
        }
        mMarkerAdapter.notifyDataSetChanged();

        mGraphView.addMarkerAsTemporary(pos);
        if(mGraphView.isMarker(pos))
            mOperation.setText("Delete");
        else
            mOperation.setText("Add");

        mGraphView.repaint();
        mUpdatedX = pos;
    }

    @Override
    public void onScrollFinished(Wheel wheel, float value,int round_value) {

        // Same computation once more for the position where the wheel comes to rest. This leaves
        // mUpdatedX at the final index.
        int pos = Math.min(Math.max(round_value+mX, 0), mDataCount - 1);
        if(mIsDelta) {
            double realX;
            if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {
                realX  = mSpectrumEmissionMask.getRealXValue(pos)/1000-mRealX;
            }else{
                realX  = mGraphView.getRealXValue(pos, mCenterFreq, mUnit)-mRealX;
            }

            double realY  = mGraphView.getRealYValue(pos)-mRealY;
            mMarkerList.get(2).setX(String.format("%.3f",realX / 1000) + mUnitText);
            if(mTab == 1){
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", realY));
                }else{
                    mMarkerList.get(2).setY(String.format("%.2f", realY));
                }
            }
            else {
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", realY )+ " dBm");
                }else
                {
                    mMarkerList.get(2).setY(String.format("%.2f", realY )+ " dBm");
                }
            }
        }
        else {
            if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {
                mMarkerList.get(2).setX(String.format("%.3f",mSpectrumEmissionMask.getRealXValue(pos)/1000000) + mUnitText);
            }else{
                mMarkerList.get(2).setX(String.format("%.3f", mGraphView.getRealXValue(pos, mCenterFreq, mUnit) / 1000.0) + mUnitText);
            }

            if(mTab == 1){
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", mGraphView.getRealYValue(pos)));
                }else{
                    mMarkerList.get(2).setY(String.format("%.2f", mGraphView.getRealYValue(pos)));
                }
            }
            else {
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", mGraphView.getRealYValue(pos) )+ " dBm");
                }else
                {
                    mMarkerList.get(2).setY(String.format("%.2f", mGraphView.getRealYValue(pos) )+ " dBm");
                }
            }
        }
        mMarkerAdapter.notifyDataSetChanged();

        mGraphView.addMarkerAsTemporary(pos);
        if(mGraphView.isMarker(pos))
            mOperation.setText("Delete");
        else
            mOperation.setText("Add");

        mGraphView.repaint();
        mUpdatedX = pos;
    }

    @Override
    public void onScrollFinishedFloat(Wheel wheel, float value, double round_value_double){}

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wheel_operation) {

            // The choice rests on the label set by onCreateView and the scroll handlers, so these
            // strings must match those used there exactly.
            if (mOperation.getText().equals("Add")) {
                mGraphView.addMarker(mUpdatedX);
            } else if (mOperation.getText().equals("Delete")) {
                mGraphView.removeMarker(mUpdatedX);
            }
            // The listener is told only after the marker list of the graph has changed.
            // onDestroyView removes the temporary marker when the dialog closes.
            getDialog().dismiss();
            mGraphView.repaint();
            // The listener can be null, when none was handed in, and then the list refresh is
            // skipped.
            if(mActListener != null)
                mActListener.updateMarkerList(mGraphView, mTab);

        } else if (id == R.id.wheel_cancel) {
            // Cancel leaves all real markers as they were. Only the temporary marker goes, in
            // onDestroyView.
            getDialog().dismiss();
            mGraphView.repaint();
        } else if (id == R.id.wheel_input) {
            if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {
                // mCurrentFreq is stored at graph scale: the mask result divided by 1000, or the
                // raw graph value.
                mParam.mCurrentFreq = mSpectrumEmissionMask.getRealXValue(mUpdatedX)/1000;
            }else{
                mParam.mCurrentFreq = mGraphView.getRealXValue(mUpdatedX, mCenterFreq, mUnit);
            }


            // The input dialog gets the same param, including the mask that onCreateView put back
            // on it. This dialog stays open.
            DialogFactory.createDialog(getActivity(), DialogFactory.DialogType.DIALOG_MARKER_INPUT, mParam, null);
        }
    }

    @Override
    public void onDestroyView() {
        // With the listeners removed, no further scroll callback rewrites the list or moves the
        // marker after the view is gone.
        mWheel.removeOnScrollListener();
        mWheel.removeOnLayoutListener();
        // This runs on every way the dialog closes, so the temporary marker never outlives it.
        mGraphView.removeTemporaryMarker();
        mGraphView.repaint();

        super.onDestroyView();
    }

    /**
     * Refreshes the fragment registered under "MarkerDialog" from the current graph data without
     * moving its position, and does nothing if no such fragment is found. The tab, version and
     * mask are read from this instance, while positions, unit and data come from dlg.
     */
    public void updateMarkerDialogFragment() {

        MarkerDialogFragment dlg = (MarkerDialogFragment)getFragmentManager().findFragmentByTag("MarkerDialog");

        if(dlg != null) {
            // The reference Y is read again at the fixed start index so that delta values follow
            // new data. In normal mode it is set but not shown.
            dlg.mRealY = dlg.mGraphView.getRealYValue(dlg.mX);
            if(dlg.mIsDelta) {
                double realX;
                if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {
                    realX  = mSpectrumEmissionMask.getRealXValue(dlg.mUpdatedX)/1000-dlg.mRealX;
                }else{
                    realX  = dlg.mGraphView.getRealXValue(dlg.mUpdatedX, dlg.mCenterFreq, dlg.mUnit)-dlg.mRealX;
                }
                double realY  = dlg.mGraphView.getRealYValue(dlg.mUpdatedX)-dlg.mRealY;
                // Like the scroll handlers, tab 1 does not append " dBm".
                if(mVersion == 9) {
                    // In delta mode, row 1 gets the new reference Y, while its X stays the same
                    // because the reference index does not move.
                    dlg.mMarkerList.get(1).setY(String.format("%.4f", dlg.mRealY) + (mTab == 1 ? "" : " dBm"));
                    dlg.mMarkerList.get(2).setX(String.format("%.3f", (realX / 1000)) + dlg.mUnitText);
                    dlg.mMarkerList.get(2).setY(String.format("%.4f", (realY)) + (mTab == 1 ? "" : " dBm"));
                }else{
                    dlg.mMarkerList.get(1).setY(String.format("%.2f", dlg.mRealY) + (mTab == 1 ? "" : " dBm"));
                    dlg.mMarkerList.get(2).setX(String.format("%.3f", (realX / 1000)) + dlg.mUnitText);
                    dlg.mMarkerList.get(2).setY(String.format("%.2f", (realY)) + (mTab == 1 ? "" : " dBm"));
                }

            }else {
                if(mTab == 4&&RFMMenuManager.getInstace().getCurMenuId() == 89) {
                    dlg.mMarkerList.get(2).setX(String.format("%.3f", mSpectrumEmissionMask.getRealXValue(dlg.mUpdatedX)/1000000) + dlg.mUnitText);
                }else{
                    dlg.mMarkerList.get(2).setX(String.format("%.3f", dlg.mGraphView.getRealXValue(dlg.mUpdatedX, dlg.mCenterFreq, dlg.mUnit) / 1000.0) + dlg.mUnitText);
                }

                if(mVersion == 9) {
                    dlg.mMarkerList.get(2).setY(String.format("%.4f", dlg.mGraphView.getRealYValue(dlg.mUpdatedX)) + (mTab == 1 ? "" : " dBm"));
                }else{
                    dlg.mMarkerList.get(2).setY(String.format("%.2f", dlg.mGraphView.getRealYValue(dlg.mUpdatedX)) + (mTab == 1 ? "" : " dBm"));
                }
            }

            dlg.mMarkerAdapter.notifyDataSetChanged();
            // This puts the temporary marker back at the current index and refreshes the button
            // label. No repaint happens here, unlike in the scroll handlers.
            dlg.mGraphView.addMarkerAsTemporary(dlg.mUpdatedX);
            if(dlg.mGraphView.isMarker(dlg.mUpdatedX))
                dlg.mOperation.setText("Delete");
            else
                dlg.mOperation.setText("Add");
        }
    }
}
