/*
 * Shows a peak-search panel at the bottom of a graph view without dimming it, so the graph stays
 * visible. The panel steps through the peaks of the graph's first series. newInstance receives the
 * graph view and keeps it in a field, since the parcelable parameter does not carry it.
 * onCreateView turns on peak display, selects peak 0, and fills a list holding a header row and
 * one row for the current peak. Prev and next move along the peak map, rewrite that row and
 * repaint the graph. Add marker places a marker at the current peak. onDestroyView hides and
 * resets the peak before the view goes away.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.DialogFragment;
import android.graphics.Color;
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

import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.util.IndexPeakMap;

import java.util.ArrayList;

public class PeakSearchDialogFragment extends DialogFragment implements View.OnClickListener {
	public interface PeakSearchActionListener extends IDialogActionListener {
	}
	
	public static PeakSearchDialogFragment newInstance(PeakSearchParam param, PeakSearchActionListener actionListener) {
		PeakSearchDialogFragment mFrag = new PeakSearchDialogFragment();
		Bundle args = new Bundle();
		args.putParcelable("Param", param);
		mFrag.setArguments(args);

		mFrag.mActListener = actionListener;
		
		// This field is the only route by which the graph view reaches the fragment, because
		// writeToParcel leaves mGraphView out.
		mFrag.mGraphView = param.mGraphView;
		
		return mFrag;
	}
	
	public static class PeakSearchParam extends DialogParameter implements Parcelable {

		public int mFunction;
		/**
		 * Zero enables prev, next and add marker. Any other value shows them gray and not
		 * clickable.
		 */
		public byte mIsFuncLabelStart;

		public int mCenterFreq;
		public double mUnit;
		public String mUnitText;
		
		/**
		 * This field is not parceled, so a parameter rebuilt by createFromParcel has it null.
		 */
		public RFMasterGraphView mGraphView;

		public static final Creator<PeakSearchParam> CREATOR = new Creator<PeakSearchParam>() {

			@Override
			public PeakSearchParam[] newArray(int size) {
				return new PeakSearchParam[size];
			}

			@Override
			public PeakSearchParam createFromParcel(Parcel source) {
				PeakSearchParam param = new PeakSearchParam();

				param.mFunction = source.readInt();
				param.mIsFuncLabelStart = source.readByte();
				param.mCenterFreq = source.readInt();
				param.mUnit = source.readDouble();
				param.mUnitText = source.readString();

				return param;
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The read order in createFromParcel must match this write order field for field, or
			// values land in the wrong fields.
			dest.writeInt(mFunction);
			dest.writeByte(mIsFuncLabelStart);
			dest.writeInt(mCenterFreq);
			dest.writeDouble(mUnit);
			dest.writeString(mUnitText);
		}
	}

	public PeakSearchParam mParam;
	
	public PeakSearchActionListener mActListener;
	
	/**
	 * These are the peaks of series 0, reached by position. mPeakIndex is the current position,
	 * and mPeak is the x value at that position.
	 */
	public IndexPeakMap<Double, Double> mPeakMap;
	public int mPeakIndex;
	public double mPeak;
	
	public int mCurrentTab;
	public int mCenterFreq;
	public double mUnit;
	public String mUnitText;
	
	/**
	 * Row 0 is a fixed header. Row 1 is the one row for the current peak, which prev and next
	 * rewrite in place.
	 */
	public ArrayList<MarkerData> mPeakList;
	public MarkerAdapter mPeakAdapter;
	private ListView mPeakListView;
	
	private Button mButtonPrevPeak;
	private Button mButtonNextPeak;
	private Button mButtonAddMark;
	
	public RFMasterGraphView mGraphView;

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
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // flag clear for overlay
		getDialog().getWindow().setGravity(Gravity.BOTTOM);
		
		mParam = getArguments().getParcelable("Param");
		// This puts back the graph view from newInstance, because a parameter taken from the
		// arguments does not carry it.
		mParam.mGraphView = mGraphView;
		
		View mDialog = inflater.inflate(R.layout.dlg_peak_search, container);
		
		mButtonNextPeak = (Button)mDialog.findViewById(R.id.peak_search_next);
		mButtonPrevPeak = (Button)mDialog.findViewById(R.id.peak_search_prev);
		mButtonAddMark = (Button)mDialog.findViewById(R.id.peak_add_marker);
		
		if(mParam.mIsFuncLabelStart == 0) {
			mButtonNextPeak.setTextColor(Color.WHITE);
			mButtonPrevPeak.setTextColor(Color.WHITE);
			mButtonAddMark.setTextColor(Color.WHITE);
			mButtonNextPeak.setOnClickListener(this);
			mButtonPrevPeak.setOnClickListener(this);
			mButtonAddMark.setOnClickListener(this);
		} else {
			mButtonNextPeak.setTextColor(Color.GRAY);
			mButtonPrevPeak.setTextColor(Color.GRAY);
			mButtonAddMark.setTextColor(Color.GRAY);
			mButtonNextPeak.setClickable(false);
			mButtonPrevPeak.setClickable(false);
			mButtonAddMark.setClickable(false);
		}
		mDialog.findViewById(R.id.peak_search_exit).setOnClickListener(this);
		
		// mCurrentTab picks how rows are formatted. Rows are built only for tabs 0, 1, 2 and 4.
		mCurrentTab = mParam.mFunction;
		mGraphView = mParam.mGraphView;
		mCenterFreq = mParam.mCenterFreq;
		mUnit = mParam.mUnit;
		mUnitText = mParam.mUnitText;
		
		// Add marker starts disabled when the first peak already carries a marker or the graph
		// already holds the maximum number of markers.
		if(mGraphView.isMarker(mGraphView.mDataset.getSeriesAt(0).getPeak().getXValueByIndex(0) + 1) || mGraphView.isMarkerFull()) {
			mButtonAddMark.setTextColor(Color.GRAY);
			mButtonAddMark.setClickable(false);
		}
		
		// PEAK
		mGraphView.mRenderer.setShowPeak(true);
		
		mPeakMap = mGraphView.mDataset.getSeriesAt(0).getPeak();
		mPeakIndex = 0;
		mPeak = mPeakMap.getXValueByIndex(mPeakIndex);
		mGraphView.setPeak(mPeak + 1);
		
		mPeakList = new ArrayList<MarkerData>();
		mPeakList.add(new MarkerData("Index", "Mode", "X", "Y"));
		
		if(mCurrentTab == 0) {
			// In tabs 0, 1 and 4, X is the graph's real x value divided by 1000 followed by
			// mUnitText, and Y is shown in dBm.
			mPeakList.add(new MarkerData("" + (mPeakIndex+1), "Peak", String.format("%.3f", mGraphView.getRealXValue((int)mPeak+1,mCenterFreq , mUnit)/1000)+mUnitText, String.format("%.3f", mGraphView.getRealYValue((int)mPeak+1))+" dBm"));
		}
		else if(mCurrentTab == 1) {
			mPeakList.add(new MarkerData("" + (mPeakIndex+1), "Peak", String.format("%.3f", mGraphView.getRealXValue((int)mPeak+1,mCenterFreq , mUnit)/1000)+mUnitText, String.format("%.3f", mGraphView.getRealYValue((int)mPeak+1))+" dBm"));
		}
		else if(mCurrentTab == 2) {
			// In tab 2, X is the raw peak x times mUnit. For example, mPeak 12 and mUnit 0.5 give
			// "6.000" followed by mUnitText. Y is shown in dB, and the add-marker button is
			// removed for this tab.
			mPeakList.add(new MarkerData("" + (mPeakIndex+1), "Peak", String.format("%.3f", mPeak*mUnit)+mUnitText, String.format("%.3f", mGraphView.getRealYValue((int)mPeak+1))+" dB"));
			mButtonAddMark.setVisibility(View.GONE);
		}
		else if(mCurrentTab == 4) {
			mPeakList.add(new MarkerData("" + (mPeakIndex+1), "Peak", String.format("%.3f", mGraphView.getRealXValue((int)mPeak+1,mCenterFreq , mUnit)/1000)+mUnitText, String.format("%.3f", mGraphView.getRealYValue((int)mPeak+1))+" dBm"));
		}
		
		// The adapter holds the same list object, so later edits to row 1 appear after
		// notifyDataSetChanged.
		mPeakAdapter = new MarkerAdapter(getDialog().getContext(), R.layout.marker_list_item, mPeakList);
		
		
		mPeakListView = (ListView)mDialog.findViewById(R.id.peak_search_list);
		mPeakListView.setAdapter(mPeakAdapter);
		
		mGraphView.repaint();
		
		return mDialog;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if(id == R.id.peak_search_prev) {
			// At index 0 the click does nothing, so the index never drops below zero.
			if(mPeakIndex > 0) {
				mPeak = mPeakMap.getXValueByIndex(--mPeakIndex);
				
				mGraphView.setPeak(mPeak+1);
				mPeakList.get(1).setIndex(mPeakIndex+1+"");
				if(mCurrentTab == 0) {
					mPeakList.get(1).setX(String.format("%.3f", mGraphView.getRealXValue((int)mPeak+1,mCenterFreq , mUnit)/1000)+mUnitText);
					mPeakList.get(1).setY(String.format("%.2f", mGraphView.getRealYValue((int)mPeak+1))+" dBm");
				}
				else if(mCurrentTab == 1) {
					mPeakList.get(1).setX(String.format("%.3f", mGraphView.getRealXValue((int)mPeak+1,mCenterFreq , mUnit)/1000)+mUnitText);
					mPeakList.get(1).setY(String.format("%.2f", mGraphView.getRealYValue((int)mPeak+1))+" dBm");
				}
				else if(mCurrentTab == 2) {
					mPeakList.get(1).setX(String.format("%.3f", mPeak*mUnit)+mUnitText);
					mPeakList.get(1).setY(String.format("%.2f", mGraphView.getRealYValue((int)mPeak+1))+" dB");
				}
				else if(mCurrentTab ==4) {
					mPeakList.get(1).setX(String.format("%.3f", mGraphView.getRealXValue((int)mPeak+1,mCenterFreq , mUnit)/1000)+mUnitText);
					mPeakList.get(1).setY(String.format("%.2f", mGraphView.getRealYValue((int)mPeak+1))+" dBm");
				}
				
				// The add-marker state is worked out again for each peak. It turns gray when that
				// peak already has a marker or no more markers fit, and white and clickable
				// otherwise.
				if(mGraphView.isMarker(mPeak+1) || mGraphView.isMarkerFull()) {
					mButtonAddMark.setTextColor(Color.GRAY);
					mButtonAddMark.setClickable(false);
				}
				else {
					mButtonAddMark.setTextColor(Color.WHITE);
					mButtonAddMark.setClickable(true);
				}
				mPeakAdapter.notifyDataSetChanged();
				
				mGraphView.repaint();
			}
		} // Prev
		else if(id == R.id.peak_search_next) {
			// The upper bound is the size of indexList, so the last valid position is size minus
			// one.
			if(mPeakIndex < mPeakMap.indexList.size() - 1) {
				try {
					mPeak = mPeakMap.getXValueByIndex(++mPeakIndex);
					
					mGraphView.setPeak(mPeak+1);
					mPeakList.get(1).setIndex(mPeakIndex+1+"");
					if(mCurrentTab == 0) {
						mPeakList.get(1).setX(String.format("%.3f", mGraphView.getRealXValue((int)mPeak+1,mCenterFreq , mUnit)/1000)+mUnitText);
						mPeakList.get(1).setY(String.format("%.2f", mGraphView.getRealYValue((int)mPeak+1))+" dBm");
					}
					else if(mCurrentTab == 1) {
						mPeakList.get(1).setX(String.format("%.3f", mGraphView.getRealXValue((int)mPeak+1,mCenterFreq , mUnit)/1000)+mUnitText);
						mPeakList.get(1).setY(String.format("%.2f", mGraphView.getRealYValue((int)mPeak+1))+" dBm");
					}
					else if(mCurrentTab == 2) {
						mPeakList.get(1).setX(String.format("%.3f", mPeak*mUnit)+mUnitText);
						mPeakList.get(1).setY(String.format("%.2f", mGraphView.getRealYValue((int)mPeak+1))+" dB");
					}
					else if(mCurrentTab == 4) {
						mPeakList.get(1).setX(String.format("%.3f", mGraphView.getRealXValue((int)mPeak+1,mCenterFreq , mUnit)/1000)+mUnitText);
						mPeakList.get(1).setY(String.format("%.2f", mGraphView.getRealYValue((int)mPeak+1))+" dBm");
					}
					
					if(mGraphView.isMarker(mPeak+1) || mGraphView.isMarkerFull()) {
						mButtonAddMark.setTextColor(Color.GRAY);
						mButtonAddMark.setClickable(false);
					}
					else {
						mButtonAddMark.setTextColor(Color.WHITE);
						mButtonAddMark.setClickable(true);
					}
					mPeakAdapter.notifyDataSetChanged();

					mGraphView.repaint();
				} catch (NullPointerException e) {
					// If reading the next peak throws a NullPointerException, the index is rolled
					// back. The panel then keeps its earlier peak state, although the row and
					// graph may be partly updated.
					--mPeakIndex;
				}
			}
		} // Next
		else if(id == R.id.peak_add_marker) {
			// Both branches leave the button disabled. After a successful add, the current peak
			// carries a marker, so it cannot be added twice.
			if(!mGraphView.isMarkerFull())
			{
				mGraphView.addMarker(mPeak+1);
				mButtonAddMark.setTextColor(Color.GRAY);
				mButtonAddMark.setClickable(false);
			}
			else {
				mButtonAddMark.setTextColor(Color.GRAY);
				mButtonAddMark.setClickable(false);
			}
		} // Add Marker
		else if(id == R.id.peak_search_exit) {
			getDialog().dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		
		// This runs before super.onDestroyView, so the graph stops drawing the peak whenever the
		// panel closes, whether by exit or by the system.
		mGraphView.mRenderer.setShowPeak(false);
		mGraphView.resetPeak();
		mGraphView.repaint();
		super.onDestroyView();
	}
	
}
