/*
 * Lets the user move a marker along the distance-to-fault trace with a horizontal wheel, drop
 * numbered markers on it, and then finish or abandon the measurement. newInstance puts the
 * starting index into the arguments and keeps the listener. onCreateView then reads both, attaches
 * to the graph view of the graph fragment, and builds the one-row marker list, the delta reference
 * spinner and the button handlers. Wheel scrolls move mUpdatedX within the trace and enable or
 * disable the add button. Adding a marker places it on the graph, appends a peak line and reports
 * its distance and delta to the activity, while Cancel and OK notify the listener and dismiss.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.lib.wheel.horizontal.Wheel;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.io.File;
import java.util.ArrayList;

public class XcanAutoMarkerDialogFragment extends DialogFragment implements View.OnClickListener, Wheel.OnScrollListener, Wheel.OnLayoutListener {

	/**
	 * Callbacks from the host. Cancel calls setSaveFlag(false) and then resetMeasureUI, while OK
	 * calls resetMeasureUI and then setSaveFlag(true).
	 */
	public interface XcanAutoMarkerActionListener extends IDialogActionListener {


		void resetMeasureUI();
		void setSaveFlag(boolean mIsSave);
		void closeDlg();

		void apply(XcanAutoMarkerParam parameter);
	}

	public View mDialog;
	public XcanAutoMarkerActionListener mActListener;
	public XcanAutoMarkerParam mParam;

	public EditText mAdditionalInfo;
	public TextView mAdditionalInfoInputSize;

	/**
	 * The listener goes into a field, not into the arguments bundle, so only the parameter is kept
	 * across recreation. Build the dialog through this method so that onCreateView finds "Param".
	 */
	public static XcanAutoMarkerDialogFragment newInstance(XcanAutoMarkerParam paramiter, XcanAutoMarkerActionListener listener) {
		XcanAutoMarkerDialogFragment mFrag = new XcanAutoMarkerDialogFragment();

		Bundle mArgs = new Bundle();


		mArgs.putParcelable("Param", paramiter);
		mFrag.setArguments(mArgs);

		mFrag.mActListener = listener;

		return mFrag;
	}

	private Spinner mDeltaRef;
	private ListView mMarkerListView;

	public ArrayList<MarkerData> mMarkerList;
	public MarkerAdapter mMarkerAdapter;

	public RFMasterGraphView mGraphView;
	private GraphFragment mContentFragment;

	private XcanMainActivity mActivity;

	/**
	 * mX is the starting index from the parameter. mUpdatedX is that index shifted by the wheel,
	 * and it is the index that markers are added at.
	 */
	public int mX;
	private int mDataCount;
	public int mCenterFreq;
	public int mUpdatedX;

	/**
	 * Resolution distance divided by 10; getMarkerXValue divides it by a further 1000 to get
	 * metres.
	 */
	public double mUnit;
	public String mUnitText;
	public double mRealX = 0.f;
	public double mRealY = 0.f;

	public Wheel mWheel;
	public Button mOperation;
	public Button mCancel;
	public Button mSave;

	public double mCableloss_Meter;
	public boolean mIsDelta;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system recreates has lost what newInstance handed it, so it closes.
		if (savedInstanceState != null)
			dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		AndroidUtil.hideNavigationBar_Auto(getDialog().getWindow());
		mActivity = (XcanMainActivity) getActivity();
		// The graph fragment must already be in the activity's layout, because its DTF view
		// supplies the graph and data that every handler here reads.
		mContentFragment = (GraphFragment) getFragmentManager().findFragmentById(R.id.xcan_graph_fragment);
		mParam = getArguments().getParcelable("Param");

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not-touch-modal lets touches outside the dialog reach the graph beneath it, and clearing
		// the dim keeps the trace visible behind the bottom-left dialog.
		getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);

		mDialog = inflater.inflate(R.layout.dlg_marker_auto, container);

		// Back and outside taps cannot close the dialog; only Cancel and OK dismiss it, so the
		// listener is always notified.
		setCancelable(false);

		mAdditionalInfo = (EditText) mDialog.findViewById(R.id.additional_info);
		setInfoLimitChar();
		mAdditionalInfoInputSize = (TextView) mDialog.findViewById(R.id.additional_info_size);

		mGraphView = mContentFragment.mSiteMasterDTF.mGraphView;

		// Example: a resolution distance of 50 gives mUnit 5.0, so index 201 maps to (200 * 5) /
		// 1000 = 1.0 m.
		mUnit = (((double) mActivity.mDTFParameter.mResolutionDistance) / 10.f);
		mUnitText = " m";
		// The index range comes from the first series of the dataset, and onScroll clamps against
		// it.
		mDataCount = mGraphView.mDataset.getSeriesAt(0).getItemCount();
		int centerFreq = mDataCount / 2;
		mCenterFreq = (int)(centerFreq * mUnit);

		mMarkerList = new ArrayList<MarkerData>();

		mX = mParam.mIndex;
		mUpdatedX = mX;
		mIsDelta = false;

		{
			mRealX = getMarkerXValue(mX);

			// The single list row shows the start position. Mode 0 prints the raw Y value, mode 1
			// prints it negated with " dB", and any other mode leaves the list with no row.
			if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 0)
			{
				mMarkerList.add(new MarkerData("New", getActivity().getResources().getString(R.string.dlg_marker_add), String.format("%.3f", mRealX - mCableloss_Meter) + mUnitText, String.format("%.2f", mGraphView.getRealYValue(mX)) ));
			}
			else if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 1)
			{				
				mMarkerList.add(new MarkerData("New", getActivity().getResources().getString(R.string.dlg_marker_add), String.format("%.3f", mRealX - mCableloss_Meter) + mUnitText, String.format("%.2f", (-1.f) * mGraphView.getRealYValue(mX)) + " dB" ));
			}
		}

		mMarkerAdapter = new MarkerAdapter(getDialog().getContext(), R.layout.xcan_marker_list_item, mMarkerList);
		mMarkerListView = (ListView) mDialog.findViewById(R.id.marker_list);
		mMarkerListView.setAdapter(mMarkerAdapter);

		mWheel = (Wheel) mDialog.findViewById(R.id.wheel);
		mWheel.setOnScrollListener(this);
		mWheel.setOnLayoutListener(this);
		mWheel.setOnClickListener(this);

		mOperation = (Button) mDialog.findViewById(R.id.wheel_operation);
		mOperation.setOnClickListener(this);

		mCancel = (Button) mDialog.findViewById(R.id.wheel_cancel);
		mCancel.setOnClickListener(this);

		mSave = (Button) mDialog.findViewById(R.id.wheel_ok);
		mSave.setOnClickListener(this);

		// Delta Value
		mDeltaRef = (Spinner) mDialog.findViewById(R.id.delta_ref);
		// Zero markers so far, so the spinner offers only "Auto".
		initDeltaAdapter(0);

		// Temporary Marker (Wheel Marker)
		if(XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG)
		{
			// The temporary marker stays drawn until onDestroyView removes it. The scroll
			// callbacks set the global flag to false once the wheel is touched.
			mGraphView.addMarkerAsTemporary(mX);
			mGraphView.repaint();
		}

		return mDialog;
	}

	// Limits the additional info text to 15 characters
	private void setInfoLimitChar() {

		// beforeTextChanged saves the text as it was before each edit. If an edit pushes the text
		// past 15 characters, the saved text is put back with the cursor at its end. Setting the
		// text fires the watcher again with at most 15 characters, which refreshes the counter.
		// Example: with 15 characters, typing one more gives 16, so the toast shows and the
		// 15-character text returns.
		mAdditionalInfo.addTextChangedListener(new TextWatcher(){String strCur;

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {

			if(s.length() == 0 ){
				mAdditionalInfoInputSize.setText("0/15");
			}else if(s.length() > 15){
				mAdditionalInfoInputSize.setText("15/15");
				Toast.makeText(mActivity, 15 + " "+mActivity.getResources().getString(R.string.input_limit), Toast.LENGTH_SHORT).show();
				String restored = strCur;
				mAdditionalInfo.setText(restored);
				mAdditionalInfo.setSelection(restored.length());
			}else{
				mAdditionalInfoInputSize.setText(s.length()+"/15");
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

			strCur = s.toString();

		}

		@Override
		public void afterTextChanged(Editable s) {
		}});
	}

	/**
	 * x is treated as 1-based, so index 1 is distance zero. Results below zero, after subtracting
	 * the cable loss, are clamped to 0.
	 */
	private double getMarkerXValue(int x) {
		double dXValue = (x-1) * mUnit / 1000.f - mCableloss_Meter;




		if( dXValue <  0)
		{
			dXValue = 0;
		}

		return dXValue;
	}

	/**
	 * Called right after the graph gains a marker, with markerIndex as the new 1-based marker
	 * count. The Y value adds the script cable loss. In mode 0 it has no unit, in mode 1 it is
	 * negated and given "dB", and in other modes it keeps the first format.
	 */
	private void addMarker(int x, int markerIndex)
	{
		double temp = getMarkerXValue(x);

		if( temp <  0)
		{
			temp = 0;
		}

		String xValue = String.format("%.2f", temp) + "m";
		String yValue = String.format("%.2f", mGraphView.getRealYValue(x) + mActivity.mAutoScriptParameter.mCableloss) + "dB";

		String test = "[" + markerIndex + "] : "+ xValue + ", " + yValue;

		if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 0)
		{
			yValue = String.format("%.2f", mGraphView.getRealYValue(x) + mActivity.mAutoScriptParameter.mCableloss);
		}
		else if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 1)
		{
			yValue = String.format("%.2f", ((-1.f) * mGraphView.getRealYValue(x) + mActivity.mAutoScriptParameter.mCableloss)) + "dB";
		}

		String item = "[" + markerIndex + "] : "+ xValue + ", " + yValue;

		mActivity.mGraphFragment.mSiteMasterDTF.addPeakInfo(item, false);

		// Read the choice before rebuilding, because initDeltaAdapter resets the selection to
		// "Auto".
		int refindex = mDeltaRef.getSelectedItemPosition();

		initDeltaAdapter(markerIndex);

		// The first marker has no reference, so it is reported with reference -1 and delta -1. For
		// later markers, "Auto" compares with the previous marker: graph position markerIndex-2,
		// reported as reference markerIndex-1. A chosen entry k compares with graph position k-1.
		// Example: for the third marker with "Auto", the delta is its distance minus the distance
		// of marker 2.
		if(markerIndex > 1) {

			if(refindex == 0)
			{
				double dRefVal = getMarkerXValue((int) mGraphView.getMarkerX(markerIndex-2));

				refindex = 0;
				mActivity.addDTFMarker(mUpdatedX, true, markerIndex-1, temp, temp-dRefVal, mGraphView.getRealYValue(x));
			}
			else
			{
				double dRefVal = getMarkerXValue((int) mGraphView.getMarkerX(refindex-1));
				mActivity.addDTFMarker(mUpdatedX, true, refindex, temp, temp-dRefVal, mGraphView.getRealYValue(x));
			}

		} else {

			mActivity.addDTFMarker(mUpdatedX, false, -1, temp, -1, mGraphView.getRealYValue(x));
			refindex = 0;
		}

		// Restores the chosen reference, or "Auto" for the first marker, on the rebuilt spinner.
		mDeltaRef.setSelection(refindex);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.wheel_operation:

			// The graph marker is added first, so getMarkerSize already counts it when it numbers
			// the peak line.
			mGraphView.addMarker(mUpdatedX);

			addMarker(mUpdatedX, mGraphView.getMarkerSize());

			// The new marker is now the last one at mUpdatedX, so the strict comparison disables
			// the button until the wheel moves further right.
			setOperationBtnState(mUpdatedX);

			mGraphView.repaint();

			break;
		case R.id.wheel_cancel:

			// With a report controller open and no DTF or VSWR measurement counted, the report is
			// ended and the file it names is deleted.
			if(this.mActivity.mPDFController != null && this.mActivity.mPDFController.mDTFMeasureCount == 0 && this.mActivity.mPDFController.mVSWRMeasureCount == 0) {
				if(this.mActivity.mPDFController != null) {

					String fullPath = this.mActivity.mPDFController.getFileName();

					this.mActivity.mPDFController.endResult();

					if(fullPath != null) {
						if(fullPath != null) {
							File file = new File(fullPath);

							if(file.isFile()) {
								if(file.exists() == true) {
									file.delete();
								}
							}
						}
					}
				}
			}

			if(mActListener != null) {
				mActListener.setSaveFlag(false);

				mActListener.resetMeasureUI();
			}

			getDialog().dismiss();

			mGraphView.repaint();

			break;
		case R.id.wheel_ok:
			 // An empty comment shows a warning, and the break leaves the dialog open.
			 if(mAdditionalInfo.getText().length() == 0){
				 Toast.makeText(mActivity, mActivity.getResources().getString(R.string.pdf_dtf_addition_info_empty_warning), Toast.LENGTH_SHORT).show();
				 break;
			 }

			// Hands the comment to the activity before the listener resets the UI and sets the
			// save flag.
			mActivity.setDTFMeasureComment(mAdditionalInfo.getText().toString(), true);

			if(mActListener != null) {
				mActListener.resetMeasureUI();

				mActListener.setSaveFlag(true);
			}
			getDialog().dismiss();

			mGraphView.repaint();

			break;

		}
	}

	@Override
	public void onLayout(View arg0) {
	}

	public void setMarkerRefIndex() {
		// Finds the marker index for the current wheel position on the graph. The spinner then
		// lists markerIndex+1 numbered entries, and the earlier choice is capped at that count.
		// Example: index 2 gives Auto, 1, 2, 3, and a previous choice of 5 becomes 3. A negative
		// index leaves only "Auto".
		int markerIndex = mGraphView.getMinMarkerIndex(mUpdatedX);

		if(markerIndex > -1) {
			int refindex = mDeltaRef.getSelectedItemPosition();
			initDeltaAdapter(markerIndex+1);

			refindex = Math.min(refindex, markerIndex+1);

			mDeltaRef.setSelection(refindex, true);
		} else {
			initDeltaAdapter(markerIndex+1);

			markerIndex = 0;

			mDeltaRef.setSelection(markerIndex, true);
		}
	}

	private void setOperationBtnState(int wheelValue) {
		int lastMarkerValue = mGraphView.getLastMarkerValue();

		// Enabled only past the last marker and while the graph has room, so markers are added in
		// order of increasing position.
		mOperation.setEnabled(wheelValue > lastMarkerValue && mGraphView.isMarkerFull() == false);
	}

	public void updateMarker() {

	}

	/**
	 * Refreshes the list row from index x. The distance has three decimals, and mode 1 negates Y
	 * and adds " dB". NaN or infinite Y shows as "-" so the row never prints those values.
	 */
	public void setMarkerValues(int x) {

		double dXValue = getMarkerXValue(x);
		double dYValue = mGraphView.getRealYValue(x);
		String yUnit = "";

		XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;

		mMarkerList.get(0).setX(String.format("%.3f", dXValue) + mUnitText);

		if(mContentFragment.mSiteMasterDTF.mDTFConvMode == 1)
		{
			dYValue *= (-1.f);
			yUnit = " dB";
		}

		String yValue;
		if(Double.isNaN(dYValue) || Double.isInfinite(dYValue))
		{
			yValue = "-" + yUnit;
		} else {

			yValue = String.format("%.2f", dYValue) + yUnit;
		}

		mMarkerList.get(0).setY(yValue);

	}

	@Override
	public void onScroll(Wheel view, float tickMarkValue, int currentTickValue) {
		// currentTickValue is an offset from the starting index mX. Example: mX 100 and a tick of
		// -150 clamp to 1.
		int value = mX;
		value += currentTickValue;
		// The wheel position is clamped to the 1..mDataCount-1 index range, so the Y read at it
		// stays on the trace.
		value = Math.max(value, 1);
		value = Math.min(value, mDataCount - 1);
		mUpdatedX = value;
		setOperationBtnState(mUpdatedX);

		XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
	}

	@Override
	public void onScrollFinished(Wheel view, float tickMarkValue,
			int currentTickValue) {
		int temp = mX;
		temp += currentTickValue;
		temp = Math.max(temp, 1);
		temp = Math.min(temp, mDataCount);

		XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
	}

	@Override
	public void onScrollFinishedFloat(Wheel view, float tickMarkValue,
			double currentTickValue) {

	}

	@Override
	public void onScrollStarted(Wheel view, float tickMarkValue,
			int currentTickValue) {

		int temp = mX;
		temp += currentTickValue;
		temp = Math.max(temp, 1);
		temp = Math.min(temp, mDataCount);

		XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
	}



	/**
	 * Detaches the wheel listeners and removes the temporary marker, so the graph redraws without
	 * it after the dialog closes.
	 */
	@Override
	public void onDestroyView() {
		mWheel.removeOnScrollListener();
		mWheel.removeOnLayoutListener();

		mGraphView.removeTemporaryMarker();
		mGraphView.repaint();


		super.onDestroyView();
	}

	/**
	 * Entry 0 is always "Auto", followed by 1 to point, and the selection resets to "Auto".
	 * Callers that keep a choice must read it before calling. Example: point 2 gives Auto, 1, 2.
	 */
	public void initDeltaAdapter(int point) {
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mActivity, R.layout.delta_ref_spinner_item);
		spinnerAdapter.setDropDownViewResource(R.layout.delta_ref_spinner_dropdown_item);

		spinnerAdapter.add("Auto");

		for( int i = 0; i < point; i++ )
		{
			spinnerAdapter.add("" + (i+1));
		}

		mDeltaRef.setAdapter(spinnerAdapter);
		mDeltaRef.setSelection(0);
	}


	/**
	 * Carries the starting index, and an X value, into the dialog through its arguments bundle.
	 */
	public static class XcanAutoMarkerParam extends DialogParameter implements Parcelable {

		public XcanAutoMarkerParam() {}

		public double mXvalue;
		public int mIndex;


		public static final Parcelable.Creator<XcanAutoMarkerParam> CREATOR = new Parcelable.Creator<XcanAutoMarkerParam>() {
			@Override
			public XcanAutoMarkerParam createFromParcel(Parcel in) {
				XcanAutoMarkerParam param = new XcanAutoMarkerParam();
				param.mIndex = in.readInt();
				param.mXvalue = in.readDouble();
				return param;
			}

			@Override
			public XcanAutoMarkerParam[] newArray(int size) {
				return new XcanAutoMarkerParam[size];
			}
		};


		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Only mIndex and mXvalue are written, and in this order. createFromParcel reads them
			// back in the same order, so both methods must change together.
			dest.writeInt(mIndex);
			dest.writeDouble(mXvalue);
		}

	}

}
