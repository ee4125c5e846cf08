/*
 * Shows a bottom dialog for placing, adding or removing a marker on an RFMasterGraphView. A
 * horizontal Wheel moves a preview marker across the graph's data points, and a list shows the X
 * and Y readings at that point. newInstance packs a MarkerDialogParam into the arguments and keeps
 * the listener and emission mask on the fragment; onCreateView reads them back, picks the start
 * index, builds the list rows and puts a temporary marker on the graph. The scroll callbacks turn
 * each wheel offset into a clamped index, rewrite list row 2, move the preview marker and switch
 * the action button between its add and delete labels. The action button commits the change at the
 * last index, closes the dialog and reports to MarkerDialogActionListener, and onDestroyView takes
 * the preview marker off.
 */
package com.alvivo.xcan.mobile.ui.dialog;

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
import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.lib.rfm.ui.menu.RFMMenuManager;
import com.alvivo.lib.wheel.horizontal.Wheel;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.utils.AndroidUtil;

import java.util.ArrayList;

/**
 * Implements the click and wheel listener interfaces itself, so one instance receives its buttons'
 * clicks and every wheel callback. Most state lives in public fields, which
 * updateMarkerDialogFragment also reads on another instance.
 */
public class MarkerDialogFragment extends DialogFragment implements View.OnClickListener, Wheel.OnScrollListener, Wheel.OnLayoutListener {

    /**
     * Callback the action button uses after adding or removing a marker. It receives the graph and
     * the dialog's function value (mTab).
     */
    public interface MarkerDialogActionListener extends IDialogActionListener {
        void updateMarkerList(RFMasterGraphView view, int currGraph);
    }

    /**
     * Input for the dialog, passed in the fragment arguments. writeToParcel does not write
     * mGraphView or mSpectrumEmissionMask, so a copy rebuilt by CREATOR has them null. An mX of -1
     * asks onCreateView to choose the start index.
     */
    public static class MarkerDialogParam extends DialogParameter implements Parcelable {
        public int mCenterFreq;
        public int mFunction;
        public RFMasterGraphView mGraphView;
        public byte mIsFuncLabelStart;
        public double mUnit;
        public String mUnitText;
        public double mX = 0.0;
        public double mCurrentFreq = 0.0;
        public float mSpan = 0.f;
        public double mDelta = 0.0;
        public int mVersion = 0;
        public LTESpectrumEmissionMask mSpectrumEmissionMask;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match createFromParcel exactly, since a Parcel is read
            // back in the order it was written. A new field has to go at the same place in both.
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

        public static final Creator<MarkerDialogParam> CREATOR = new Creator<MarkerDialogParam>() {
            @Override
            public MarkerDialogParam createFromParcel(Parcel in) {
                // Starts from the field defaults, so the graph view and emission mask stay null in
                // a rebuilt copy.
                MarkerDialogParam item = new MarkerDialogParam();
                item.mFunction = in.readInt();
                item.mIsFuncLabelStart = in.readByte();
                item.mCenterFreq = in.readInt();
                item.mUnit = in.readDouble();
                item.mUnitText = in.readString();
                item.mX = in.readDouble();
                item.mCurrentFreq = in.readDouble();
                item.mSpan = in.readFloat();
                item.mDelta = in.readDouble();
                item.mVersion = in.readInt();

                return item;
            }

            @Override
            public MarkerDialogParam[] newArray(int size) {
                return new MarkerDialogParam[size];
            }
        };
    }

    public RFMasterGraphView mGraphView;
    public int              mCenterFreq;
    public double           mUnit;
    public String           mUnitText;
    /**
     * Wheel origin index: every scroll offset is added to this value, not to mUpdatedX.
     */
    public int              mX;
    public Wheel            mWheel;
    public View             mDialog;
    public Button           mInput, mOperation, mCancel;
    public MarkerDialogParam    mParam;
    public MarkerAdapter        mMarkerAdapter;
    public ArrayList<MarkerData> mMarkerList;
    public MarkerDialogActionListener mActListener;
    /**
     * Reference point for delta mode; each delta reading subtracts these values.
     */
    public double mRealX = 0.0, mRealY = 0.0;
    /**
     * Index the preview marker last moved to; the action button adds or removes the marker here.
     */
    public int mUpdatedX;
    /**
     * True when the arguments carry a nonzero "index". Row 2 then shows differences from mRealX
     * and mRealY.
     */
    public boolean mIsDelta;

    private String[] mOperationStrs;
    private ListView mMarkerListView;
    private int mTab;
    /**
     * Point count of the graph's first series, read once in onCreateView. Marker indexes are
     * clamped to 0..mDataCount-1.
     */
    private int mDataCount;

    private int mVersion = 0;

    LTESpectrumEmissionMask mSpectrumEmissionMask;

    /**
     * The listener and emission mask are set on the fragment object directly, not through the
     * Bundle. They therefore exist only on this instance, and onCreate dismisses a recreated
     * dialog.
     */
    public static MarkerDialogFragment newInstance(MarkerDialogParam param, MarkerDialogActionListener actListener) {
        MarkerDialogFragment frag = new MarkerDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("Param", param);
        frag.setArguments(args);
        frag.mActListener = actListener;

        frag.mSpectrumEmissionMask = param.mSpectrumEmissionMask;

        return frag;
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
        // Window setup comes before inflating, since requestWindowFeature has to be called before
        // content is added.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());
        
        mDialog = inflater.inflate(R.layout.dlg_marker, container);
        mParam = (MarkerDialogParam) this.getArguments().getParcelable("Param");
        // mParam.mX is a double cast to int, so a fractional position is truncated toward zero.
        mUpdatedX = mX = (int) mParam.mX;
        mTab = mParam.mFunction;
        mGraphView = mParam.mGraphView;
        mCenterFreq = mParam.mCenterFreq;
        mUnit = mParam.mUnit;
        mUnitText = mParam.mUnitText;
        // Whichever copy of the emission mask is set wins. The one from newInstance is written
        // back into mParam; otherwise mParam's own one is taken.
        if(mSpectrumEmissionMask == null)
            mSpectrumEmissionMask = mParam.mSpectrumEmissionMask;
        else
            mParam.mSpectrumEmissionMask = mSpectrumEmissionMask;
        
        mVersion = mParam.mVersion;
        mDataCount = mGraphView.mDataset.getSeriesAt(0).getItemCount();
        // No position given: start at the mask's center frequency or the middle of the data
        if(mX == -1.0) {
            // When the function is 4 and the current menu id is 89, X positions come from the
            // emission mask rather than the graph. The same test selects the mask in every handler
            // below.
            if(mTab == 4 && RFMMenuManager.getInstace().getCurMenuId() == 89) {
                mUpdatedX = mX = mSpectrumEmissionMask.getXValue(mCenterFreq);
            }
            else {
                // Middle index rounded up, then clamped. For example, 101 points give 50 + 1 = 51,
                // 100 points give 50, and 1 point gives 1, which is clamped to 0.
                mUpdatedX = mX = Math.min(Math.max((mDataCount/2) + (mDataCount%2) + 0, 0),mDataCount-1);
            }
        }
        if( mTab == 2 ){
            // For function 2, the center frequency becomes mUnit times the start index, truncated
            // to int. For example, mUnit 0.5 and mX 51 give 25.
            mCenterFreq = (int)( mUnit * mX);
        }
        
        mMarkerList = new ArrayList<MarkerData>();
        // Row 0 is the header, row 1 a reference row and row 2 the live row. The scroll handlers
        // and updateMarkerDialogFragment address rows by these fixed indexes.
        mMarkerList.add(new MarkerData("Mark", "Mode", "X", "Y"));
        // newInstance puts no "index" key, and Bundle.getInt returns 0 for a missing key, so this
        // stays 0 unless the arguments get one elsewhere. Zero selects the plain add mode.
        int id = this.getArguments().getInt("index");
        if(id == 0){
            mIsDelta = false;
            mMarkerList.add(new MarkerData("-", "-", "-", "-"));

            if(mTab == 4 && RFMMenuManager.getInstace().getCurMenuId() == 89) {
                // Mask X values are divided by 1E06 and graph X values by 1000 for display. For
                // example, a graph value of 2,400,000 shows as "2400.000" followed by mUnitText.
                mRealX = mSpectrumEmissionMask.getRealXValue(mX) / 1E06;
            }
            else {
                mRealX = mGraphView.getRealXValue(mX, mCenterFreq, mUnit) / 1000.0;
            }
            
            // Function 1 shows Y without a unit; every other function appends " dBm". Version 9
            // prints four decimals and any other version prints two.
            if(mTab == 1) {
                if(mVersion == 9)
                    mMarkerList.add(new MarkerData("New", "Add", String.format("%.3f", mRealX) + mUnitText, String.format("%.4f",mGraphView.getRealYValue(mX))));
                else
                    mMarkerList.add(new MarkerData("New", "Add", String.format("%.3f", mRealX) + mUnitText, String.format("%.2f",mGraphView.getRealYValue(mX))));
            }
            else {
                if(mVersion == 9)
                    mMarkerList.add(new MarkerData("New", "Add", String.format("%.3f", mRealX) + mUnitText, String.format("%.4f",mGraphView.getRealYValue(mX))+" dBm"));
                else
                    mMarkerList.add(new MarkerData("New", "Add", String.format("%.3f", mRealX) + mUnitText, String.format("%.2f",mGraphView.getRealYValue(mX))+" dBm"));

            }
        }
        else {
            mIsDelta = true;
            if(mTab == 4 && RFMMenuManager.getInstace().getCurMenuId() == 89) {
                // The reference X is stored 1000 times larger than its displayed text (mask value
                // over 1000, graph value raw), and every display divides by 1000 again. This
                // matches the absolute scaling in the plain branch. mRealX on the right is the
                // field's value before this line.
                mRealX = mSpectrumEmissionMask.getRealXValue(mX) / 1000.0 - mRealX;
            }
            else {
                mRealX = mGraphView.getRealXValue(mX, mCenterFreq, mUnit) - mRealX;
            }
            // Both rows start with the same X and Y, so the delta row begins equal to the
            // reference reading. The scroll handlers then rewrite only row 2.
            mRealY = mGraphView.getRealYValue(mX);
            if(mTab == 1) {
                if(mVersion == 9) {
                    mMarkerList.add(new MarkerData(id+"","Normal", String.format("%.3f", mRealX/1000) + mUnitText, String.format("%.4f",mRealY)));
                    mMarkerList.add(new MarkerData(id+" & D","Delta", String.format("%.3f", mRealX/1000) + mUnitText, String.format("%.4f",mRealY)));
                }
                else {
                    mMarkerList.add(new MarkerData(id+"","Normal", String.format("%.3f", mRealX/1000) + mUnitText, String.format("%.2f",mRealY)));
                    mMarkerList.add(new MarkerData(id+" & D","Delta", String.format("%.3f", mRealX/1000) + mUnitText, String.format("%.2f",mRealY)));
                }
            }
            else {
                if(mVersion == 9) {
                    mMarkerList.add(new MarkerData(id+"","Normal", String.format("%.3f", mRealX/1000) + mUnitText, String.format("%.4f",mRealY) + " dBm"));
                    mMarkerList.add(new MarkerData(id+" & D","Delta", String.format("%.3f", mRealX/1000) + mUnitText, String.format("%.4f",mRealY) + " dBm"));
                }
                else {
                    mMarkerList.add(new MarkerData(id+"","Normal", String.format("%.3f", mRealX/1000) + mUnitText, String.format("%.2f",mRealY) + " dBm"));
                    mMarkerList.add(new MarkerData(id+" & D","Delta", String.format("%.3f", mRealX/1000) + mUnitText, String.format("%.2f",mRealY) + " dBm"));
                }
            }
        }

        // The adapter holds mMarkerList itself, so the handlers edit rows in place and then call
        // notifyDataSetChanged.
        mMarkerAdapter = new MarkerAdapter(getDialog().getContext(), R.layout.marker_list_item, mMarkerList);
        mMarkerListView = (ListView)mDialog.findViewById(R.id.marker_list);
        mMarkerListView.setAdapter(mMarkerAdapter);
        mWheel = (Wheel)mDialog.findViewById(R.id.wheel);
        mWheel.setOnScrollListener(this);
        mWheel.setOnLayoutListener(this);
        mWheel.setOnClickListener(this);

        mOperation = (Button)mDialog.findViewById(R.id.wheel_operation);
        mOperation.setOnClickListener(this);
        mCancel = (Button)mDialog.findViewById(R.id.wheel_cancel);
        mCancel.setOnClickListener(this);
        mInput = (Button)mDialog.findViewById(R.id.wheel_input);
        mInput.setOnClickListener(this);
        // Labels the action button toggles between. onClick compares the button text with these
        // strings to decide whether to add or remove.
        mOperationStrs = new String[]{this.getActivity().getResources().getString(R.string.dlg_marker_add), this.getActivity().getResources().getString(R.string.dlg_marker_delete)};

        // Shows a preview marker at the start index. The button reads Delete if a real marker
        // already sits there, and Add otherwise.
        mGraphView.addMarkerAsTemporary(mX);
        if(mGraphView.isMarker(mX)) {
            mOperation.setText(mOperationStrs[1]);
        }
        else {
            mOperation.setText(mOperationStrs[0]);
        }
        mGraphView.repaint();

        return mDialog;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.wheel_operation :
                // The button text decides the action, so it must match the index in mUpdatedX;
                // every scroll handler keeps both in step.
                if(mOperation.getText().equals(mOperationStrs[0])) {
                    mGraphView.addMarker(mUpdatedX);
                }
                else if(mOperation.getText().equals(mOperationStrs[1])) {
                    mGraphView.removeMarker(mUpdatedX);
                }
                // The dialog closes before the listener is told, so the listener sees the graph
                // with the marker change already applied.
                getDialog().dismiss();
                mGraphView.repaint();
                if(mActListener != null) {
                    mActListener.updateMarkerList(mGraphView, mTab);
                }
                break;

            case R.id.wheel_input :
                break;

            case R.id.wheel_cancel :
                // Cancel changes no markers; the preview marker is removed in onDestroyView.
                getDialog().dismiss();
                mGraphView.repaint();
                break;
        }
    }

    @Override
    public void onLayout(View view) {
        return;
    }

    @Override
    public void onScrollFinished(Wheel view, float diff, int offset) {
        // The offset is measured from the opening position mX, not from mUpdatedX, and the result
        // is held to 0..mDataCount-1. Example: with mX 51 and mDataCount 101, offset -60 gives 0 and
        // offset 70 gives 100.
        int x = Math.min(Math.max(offset + mX, 0), mDataCount - 1);
        // Delta mode shows row 2 as X and Y differences from mRealX and mRealY. Plain mode shows
        // absolute values, scaled as in onCreateView.
        if(mIsDelta) {
            double delta_x;

            if(mTab == 4 && RFMMenuManager.getInstace().getCurMenuId() == 89) {
                delta_x = mSpectrumEmissionMask.getRealXValue(x) / 1000.0 - mRealX;
            }
            else {
                delta_x = mGraphView.getRealXValue(x, mCenterFreq, mUnit) - mRealX;
            }

            double delta_y = mGraphView.getRealYValue(x) - mRealY;
            // For example, a delta_x of 500,000 prints as "500.000" followed by mUnitText.
            mMarkerList.get(2).setX(String.format("%.3f", delta_x/1000) + mUnitText);

            if(mTab == 1) {
                if(mVersion == 9)
                    mMarkerList.get(2).setY(String.format("%.4f", delta_y));
                else
                    mMarkerList.get(2).setY(String.format("%.2f", delta_y));
            }
            else {
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", delta_y) + " dBm");
                }
                else {
                    mMarkerList.get(2).setY(String.format("%.2f", delta_y) + " dBm");
                }
            }
        }
        else {
            if(mTab == 4 && RFMMenuManager.getInstace().getCurMenuId() == 89) {
                mMarkerList.get(2).setX(String.format("%.3f", mSpectrumEmissionMask.getRealXValue(x) / 1E06) + mUnitText);
            }
            else {
                mMarkerList.get(2).setX(String.format("%.3f", mGraphView.getRealXValue(x, mCenterFreq, mUnit) / 1000.0) + mUnitText);
            }
            if(mTab == 1) {
                if(mVersion == 9)
                    mMarkerList.get(2).setY(String.format("%.4f",mGraphView.getRealYValue(x)));
                else
                    mMarkerList.get(2).setY(String.format("%.2f",mGraphView.getRealYValue(x)));
            }
            else {
                if(mVersion == 9)
                    mMarkerList.get(2).setY(String.format("%.4f", mGraphView.getRealYValue(x)) + " dBm");
                else
                    mMarkerList.get(2).setY(String.format("%.2f", mGraphView.getRealYValue(x)) + " dBm");
            }
        }
        // The adapter must be notified after row 2 changes, or the list keeps showing the old
        // text.
        mMarkerAdapter.notifyDataSetChanged();
        mGraphView.addMarkerAsTemporary(x);
        if(mGraphView.isMarker(x)) {
            // These are the same labels as mOperationStrs, fetched again from the resources.
            mOperation.setText(getActivity().getResources().getString(R.string.dlg_marker_delete));
        }
        else {
            mOperation.setText(getActivity().getResources().getString(R.string.dlg_marker_add));
        }
        mGraphView.repaint();
        // Recorded last, after the graph has been updated; onClick acts on this index.
        mUpdatedX = x;
    }

    @Override
    public void onScrollStarted(Wheel view, float diff, int offset) {
        // Same update as onScrollFinished, so the list and preview marker already follow the wheel
        // when a scroll begins.
        int x = Math.min(Math.max(offset + mX, 0), mDataCount - 1);
        if(mIsDelta) {
            double delta_x; 
            
            if(mTab == 4 && RFMMenuManager.getInstace().getCurMenuId() == 89) {
                delta_x = mSpectrumEmissionMask.getRealXValue(x) / 1000.0 - mRealX;
            }
            else { 
                delta_x = mGraphView.getRealXValue(x, mCenterFreq, mUnit) - mRealX;
            }
            
            double delta_y = mGraphView.getRealYValue(x) - mRealY;
            mMarkerList.get(2).setX(String.format("%.3f", delta_x/1000) + mUnitText);

            if(mTab == 1) {
                if(mVersion == 9)
                    mMarkerList.get(2).setY(String.format("%.4f", delta_y));
                else 
                    mMarkerList.get(2).setY(String.format("%.2f", delta_y));
            }
            else {
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", delta_y) + " dBm");
                }
                else {
                    mMarkerList.get(2).setY(String.format("%.2f", delta_y) + " dBm");
                }
            }
        }
        else {
            if(mTab == 4 && RFMMenuManager.getInstace().getCurMenuId() == 89) {
                mMarkerList.get(2).setX(String.format("%.3f", mSpectrumEmissionMask.getRealXValue(x) / 1E06) + mUnitText);
            }
            else {
                mMarkerList.get(2).setX(String.format("%.3f", mGraphView.getRealXValue(x, mCenterFreq, mUnit) / 1000.0) + mUnitText);
            }
            
            if(mTab == 1) { 
                if(mVersion == 9)
                    mMarkerList.get(2).setY(String.format("%.4f",mGraphView.getRealYValue(x)));
                else
                    mMarkerList.get(2).setY(String.format("%.2f",mGraphView.getRealYValue(x)));
            }
            else {
                if(mVersion == 9)
                    mMarkerList.get(2).setY(String.format("%.4f", mGraphView.getRealYValue(x)) + " dBm");
                else
                    mMarkerList.get(2).setY(String.format("%.2f", mGraphView.getRealYValue(x)) + " dBm");
            }
        }
        mMarkerAdapter.notifyDataSetChanged();
        mGraphView.addMarkerAsTemporary(x);
        if(mGraphView.isMarker(x)) {
            mOperation.setText(mOperationStrs[1]);
        }
        else {
            mOperation.setText(mOperationStrs[0]);
        }
        mGraphView.repaint();
        mUpdatedX = x;
    }

    @Override
    public void onScroll(Wheel view, float diff, int offset) {
        // Repeats the onScrollFinished update on each scroll step, so the readings track the wheel
        // continuously. A change to the display format has to be made in all three handlers.
        int x = Math.min(Math.max(offset + mX, 0), mDataCount - 1);
        if(mIsDelta) {
            double delta_x; 
            
            if(mTab == 4 && RFMMenuManager.getInstace().getCurMenuId() == 89) {
                delta_x = mSpectrumEmissionMask.getRealXValue(x) / 1000.0 - mRealX;
            }
            else { 
                delta_x = mGraphView.getRealXValue(x, mCenterFreq, mUnit) - mRealX;
            }
            
            double delta_y = mGraphView.getRealYValue(x) - mRealY;
            mMarkerList.get(2).setX(String.format("%.3f", delta_x/1000) + mUnitText);

            if(mTab == 1) {
                if(mVersion == 9)
                    mMarkerList.get(2).setY(String.format("%.4f", delta_y));
                else 
                    mMarkerList.get(2).setY(String.format("%.2f", delta_y));
            }
            else {
                if(mVersion == 9) {
                    mMarkerList.get(2).setY(String.format("%.4f", delta_y) + " dBm");
                }
                else {
                    mMarkerList.get(2).setY(String.format("%.2f", delta_y) + " dBm");
                }
            }
        }
        else {
            if(mTab == 4 && RFMMenuManager.getInstace().getCurMenuId() == 89) {
                mMarkerList.get(2).setX(String.format("%.3f", mSpectrumEmissionMask.getRealXValue(x) / 1E06) + mUnitText);
            }
            else {
                mMarkerList.get(2).setX(String.format("%.3f", mGraphView.getRealXValue(x, mCenterFreq, mUnit) / 1000.0) + mUnitText);
            }
            if(mTab == 1) { 
                if(mVersion == 9)
                    mMarkerList.get(2).setY(String.format("%.4f",mGraphView.getRealYValue(x)));
                else
                    mMarkerList.get(2).setY(String.format("%.2f",mGraphView.getRealYValue(x)));
            }
            else {
                if(mVersion == 9)
                    mMarkerList.get(2).setY(String.format("%.4f", mGraphView.getRealYValue(x)) + " dBm");
                else
                    mMarkerList.get(2).setY(String.format("%.2f", mGraphView.getRealYValue(x)) + " dBm");
            }
        }
        mMarkerAdapter.notifyDataSetChanged();
        mGraphView.addMarkerAsTemporary(x);
        if(mGraphView.isMarker(x)) {
            mOperation.setText(mOperationStrs[1]);
        }
        else {
            mOperation.setText(mOperationStrs[0]);
        }
        mGraphView.repaint();
        mUpdatedX = x;
    }

    public void updateMarkerDialogFragment() {
        // Looks up the dialog shown under the tag "MarkerDialog" and refreshes its readings in
        // place. It does nothing when no fragment has that tag.
        MarkerDialogFragment frag = (MarkerDialogFragment) this.getFragmentManager().findFragmentByTag("MarkerDialog");
        if(frag != null){
            // The reference Y is re-read at the opening index frag.mX. The delta Y is then
            // measured against the current value there, not the one from when the dialog opened.
            frag.mRealY = frag.mGraphView.getRealYValue(frag.mX);
            // Function, version, mask and button labels are taken from this instance; positions,
            // rows and units are taken from frag.
            String unitY = (mTab == 1) ? "" : " dBm";
            if(frag.mIsDelta) {
                double delta_x, delta_y;
                
                if(mTab == 4 && RFMMenuManager.getInstace().getCurMenuId() == 89) {
                    delta_x = mSpectrumEmissionMask.getRealXValue(frag.mUpdatedX) / 1000.0 - frag.mRealX;
                }
                else { 
                    delta_x = frag.mGraphView.getRealXValue(frag.mUpdatedX, frag.mCenterFreq, frag.mUnit) - frag.mRealX;
                }
                
                delta_y = frag.mGraphView.getRealYValue(frag.mUpdatedX) - frag.mRealY;

                // In delta mode, row 1 also gets the new reference Y, since that reading has just
                // changed.
                if(mVersion == 9) {
                    frag.mMarkerList.get(1).setY(String.format("%.4f",frag.mRealY) + unitY);
                    frag.mMarkerList.get(2).setX(String.format("%.3f", delta_x/1000) + frag.mUnitText);
                    frag.mMarkerList.get(2).setY(String.format("%.4f",delta_y) + unitY);
                }
                else {
                    frag.mMarkerList.get(1).setY(String.format("%.2f",frag.mRealY) + unitY);
                    frag.mMarkerList.get(2).setX(String.format("%.3f", delta_x/1000) + frag.mUnitText);
                    frag.mMarkerList.get(2).setY(String.format("%.2f",delta_y) + unitY);
                }
            }
            else {
                if(mTab == 4 && RFMMenuManager.getInstace().getCurMenuId() == 89) {
                    frag.mMarkerList.get(2).setX(String.format("%.3f", mSpectrumEmissionMask.getRealXValue(frag.mUpdatedX) / 1E06) + frag.mUnitText);
                }
                else {
                    frag.mMarkerList.get(2).setX(String.format("%.3f", frag.mGraphView.getRealXValue(frag.mUpdatedX, frag.mCenterFreq, frag.mUnit) / 1000.0) + frag.mUnitText);
                }

                if(mVersion == 9)
                    frag.mMarkerList.get(2).setY(String.format("%.4f",frag.mGraphView.getRealYValue(frag.mUpdatedX)) + unitY);
                else
                    frag.mMarkerList.get(2).setY(String.format("%.2f",frag.mGraphView.getRealYValue(frag.mUpdatedX)) + unitY);
            }
            frag.mMarkerAdapter.notifyDataSetChanged();
            // Moves the preview marker and button label to match frag.mUpdatedX; no repaint is
            // made here.
            frag.mGraphView.addMarkerAsTemporary(frag.mUpdatedX);
            if(frag.mGraphView.isMarker(frag.mUpdatedX)) {
                frag.mOperation.setText(mOperationStrs[1]);
            }
            else {
                frag.mOperation.setText(mOperationStrs[0]);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed so no wheel callback reaches this fragment after its views are
        // gone. The preview marker is then taken off and the graph repainted, leaving only
        // committed markers.
        mWheel.removeOnScrollListener();
        mWheel.removeOnLayoutListener();
        this.mGraphView.removeTemporaryMarker();
        mGraphView.repaint();
        super.onDestroyView();
    }

    @Override
    public void onScrollFinishedFloat(Wheel wheel, float value, double index) {
    }
}
