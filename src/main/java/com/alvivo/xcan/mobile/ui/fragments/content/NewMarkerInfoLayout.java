/*
 * Drives a marker panel over a graph of one measured series: buttons, a wheel and peak search move
 * a temporary marker by data index, and the add button commits it to the graph and, when the auto
 * marker delta feature is on, to the activity's VSWR list (tech 1, x in MHz) or DTF list (tech 2,
 * x in metres). Each move turns the index into an x value, reads the graph's y value and writes
 * both as text into the single MarkerData row. mUpdatedX is the current index that every path
 * reads or writes, and mX is the base that wheel offsets are added to. updateMarker should run
 * before any scroll or move, because it sets the data count used for clamping and for VSWR
 * spacing, and it looks up the graph fragment.
 */
package com.alvivo.xcan.mobile.ui.fragments.content;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;
import com.alvivo.lib.wheel.horizontal.Wheel;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.util.IndexPeakMap;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.parameter.MarkerItemDTF;
import com.alvivo.xcan.mobile.parameter.MarkerItemVSWR;
import com.alvivo.xcan.mobile.ui.dialog.MarkerData;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import java.io.File;
import java.util.ArrayList;

/**
 * Holds the buttons and spinner found in the parent view group and handles their clicks and the
 * wheel's scroll events.
 */
public class NewMarkerInfoLayout implements View.OnClickListener, Wheel.OnScrollListener, Wheel.OnLayoutListener {
	private final XcanMainActivity mActivity;
	public Button mOperation;
	public Button mDecre, mIncre;
	public Button mMarkerDelete, mMarkerPeak,
			mNextPeak, mPrevPeak;
	private GraphFragment mContentFragment;
	/**
	 * Metres per data index for DTF. It stays 0 until setResolution is called, so every DTF x
	 * value is 0 until then.
	 */
	private double resolution = 0.0;
	public RFMasterGraphView mGraphView;
	/**
	 * mX is the base index that wheel offsets are added to. mUpdatedX is the temporary marker's
	 * current index, and the add and delete paths commit or read that index.
	 */
	public int mX, mUpdatedX;
	public String mUnitText;
	public double mUnit, mPeak;
	public boolean mIsDelta;
	/**
	 * Only entry 0 is ever used; it is the live row that every move rewrites in place.
	 */
	public ArrayList<MarkerData> mMarkerList;
	public IndexPeakMap<Double, Double> mPeakMap;
	public LinearLayout mSpace;
	private final ViewGroup mParentViewGroup;
	private Spinner mDeltaRef;
	private LinearLayout mDeltaRefLayout;
	private static final int MAX_INPUT_SIZE = 25;
	private static final int XCAN_DTF_MARKER_MAX_COUNT = 15;
	private static final int XCAN_VSWR_MARKER_MAX_COUNT = 6;

	public MarkerInfoLayout.MarkerActionListener mActListener;
	/**
	 * Point count of series 0, set only in updateMarker. It is the upper clamp bound (count - 1)
	 * and the VSWR interval divisor, so it must be at least 2 before VSWR values are computed.
	 */
	private int mDataCount;
	private final boolean mIsAuto;

	public interface MarkerActionListener extends IDialogActionListener {
		void closeDlg();

		void apply(MarkerInfoLayout.MarkerParam param);

		void resetMeasureUI();

		void setSaveFlag(boolean mSaveFlag);
	}

	public void setActionListener(MarkerInfoLayout.MarkerActionListener mListener) {
		mActListener = mListener;
	}

	/**
	 * Carries a marker index and x value through a Parcel.
	 */
	public static class MarkerParam extends DialogParameter implements Parcelable {
		public int mIndex;
		public double mXvalue;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order, int then double, must match the read order in createFromParcel, or
			// the fields come back swapped and corrupt.
			dest.writeInt(mIndex);
			dest.writeDouble(mXvalue);
		}

		public static final Parcelable.Creator<MarkerInfoLayout.MarkerParam>
				CREATOR = new Parcelable.Creator<MarkerInfoLayout.MarkerParam>() {
			@Override
			public MarkerInfoLayout.MarkerParam createFromParcel(Parcel source) {
				MarkerInfoLayout.MarkerParam param = new MarkerInfoLayout.MarkerParam();
				param.mIndex = source.readInt();
				param.mXvalue = source.readDouble();
				return param;
			}

			@Override
			public MarkerInfoLayout.MarkerParam[] newArray(int size) {
				return new MarkerInfoLayout.MarkerParam[size];
			}
		};
	}

	/**
	 * Wires the views at once through loadView, so the graph view, the activity's marker lists and
	 * the parent layout must already exist.
	 */
	public NewMarkerInfoLayout(XcanMainActivity act, RFMasterGraphView view, ViewGroup viewGroup,
			MarkerInfoLayout.MarkerActionListener listener, boolean isAuto) {
		mActivity = act;
		mParentViewGroup = viewGroup;
		mActListener = listener;
		mIsAuto = isAuto;
		loadView(view, viewGroup);
	}

	private void loadView(RFMasterGraphView view, ViewGroup viewGroup) {
		mGraphView = view;
		mUnit = getResolution();
		// Tech 1 selects MHz and tech 2 selects metres; the same tech codes pick the VSWR or DTF
		// branch throughout the class.
		if (XcanMainActivity.mCurrentTech == 1)
			mUnitText = " MHz";
		else if (XcanMainActivity.mCurrentTech == 2)
			mUnitText = " m";
		mMarkerList = new ArrayList<MarkerData>();
		mX = 0;
		mUpdatedX = 0;
		mIsDelta = false;
		// The row starts as an add placeholder with x 0.000 and y 0.00 until the first move
		// overwrites it.
		mMarkerList.add(new MarkerData("New", mActivity.getResources().getString(R.string.dlg_marker_add),
				String.format("%.3f", 0.000) + mUnitText, String.format("%.2f", 0.00)));
		mSpace = viewGroup.findViewById(R.id.space);
		mMarkerDelete = viewGroup.findViewById(R.id.btnMarkerDelete);
		mMarkerDelete.setOnClickListener(this);
		mMarkerPeak = viewGroup.findViewById(R.id.btnPeak);
		mMarkerPeak.setOnClickListener(this);
		mNextPeak = viewGroup.findViewById(R.id.btnPeakRight);
		mNextPeak.setOnClickListener(this);
		mPrevPeak = viewGroup.findViewById(R.id.btnPeakLeft);
		mPrevPeak.setOnClickListener(this);
		mOperation = viewGroup.findViewById(R.id.btnMarkerAdd);
		mOperation.setOnClickListener(this);
		mIncre = viewGroup.findViewById(R.id.btnMarkerMoveRight);
		mIncre.setOnClickListener(this);
		mDecre = viewGroup.findViewById(R.id.btnMarkerMoveLeft);
		mDecre.setOnClickListener(this);
		mDeltaRefLayout = viewGroup.findViewById(R.id.lyDelta);
		mDeltaRef = viewGroup.findViewById(R.id.spDelta);
		// With index 0 the spinner shows a single "-" in DTF mode; in other modes its layout is
		// hidden.
		initDeltaAdapter(0);
		mDeltaRef.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Any change of reference redraws the DTF marker points with the true flag.
				mActivity.mGraphFragment.mSiteMasterDTF.updateMarkerPoints(true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		AndroidUtil.avoidSpinnerDropdownFocus(mDeltaRef);
		// When the temporary marker flag is set, the panel opens with a temporary marker at index
		// 0.
		if (XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG) {
			mGraphView.addMarkerAsTemporary(mX);
			mGraphView.repaint();
		}
		updateMarkerType();
	}

	/**
	 * Caches the peak map of series 0 and the x value of its entry 0.
	 */
	public void initializePeak() {
		mPeakMap = mGraphView.mDataset.getSeriesAt(0).getPeak();
		mPeak = mPeakMap.getXValueByIndex(0);
	}

	/**
	 * Scales the index linearly: index 40 with resolution 0.25 gives 10.0 m.
	 */
	public double getMarkerXValue(int xValue) {
		return ((xValue) * getResolution());
	}

	/**
	 * Example: a center of 1,850,000 gives 1850.0, a span of 20,000,000 gives 20.0, so the start
	 * is 1840.0. With 201 points the interval is 0.1, so index 50 gives 1845.0 MHz.
	 */
	public double getMarkerXValueVSWR(int xValue) {
		// Data points are spread evenly over the span around the center frequency
		double center = mActivity.mVSWRParameter.mChannelData.getCenterFreq() / 1000.0;
		long span = (long)mActivity.mVSWRParameter.mChannelData.getSpan();
		// A negative span is multiplied by -1,000,000, so -20 becomes 20,000,000 and is then
		// treated like any other span.
		if(span < 0) span *= (long)-1000*1000;
		long temp = span/(long)1000;
		// The second division is done in double, so the fraction is kept: a span of 20,500,000
		// gives 20.5.
		double freq  = temp/(double)1000;

		double start = center - (freq/(double)2.0f);
		double interval = freq/(double)(mDataCount-1);
		double startFreq  = xValue * interval;

		return (startFreq + start);
	}

	/**
	 * Removes the activity's entry, then rebuilds the spinner with one R entry per marker still on
	 * the graph. This resets the selection to the first entry, which the caller may then override.
	 */
	public void removeDTFMarker(int index) {
		mActivity.removeDTFMarker(index);
		initDeltaAdapter(mGraphView.getMarkerSize());
	}

	public void clearDTFMarker() {
		mActivity.clearDTFMarker();
		updateMarkerType();
	}

	public ArrayList<MarkerItemDTF> getDTFMarker() {
		return mActivity.getDTFMarker();
	}

	/**
	 * The caller passes index as the graph's marker count after the new marker was added. The
	 * selected reference is read first because initDeltaAdapter resets the selection to 0.
	 */
	public void addMarkerDTF(int xValue, int index) {
		double freq = getMarkerXValue(xValue);
		if (freq < 0) {
			freq = 0;
		}
		int refIdx = mDeltaRef.getSelectedItemPosition();
		// Update Adapter
		initDeltaAdapter(index);
		// From the second marker on, the new marker stores its distance from the selected
		// reference. With resolution 0.5, a new x of 100 (50 m) and a reference at x 60 (30 m),
		// the increment is 20 m.
		if (index > 1) {
			int anchorIdx = refIdx;
			double prevFreq = getMarkerXValue((int) mGraphView.getMarkerX(anchorIdx));
			double incrementFreq = freq - prevFreq;
			mActivity.addDTFMarker(mUpdatedX, true, anchorIdx, freq, incrementFreq,
					mGraphView.getRealYValue(xValue));
		} else {
			// The first marker has no reference, so -1 fills the anchor and increment, and the
			// spinner goes back to its first entry.
			mActivity.addDTFMarker(mUpdatedX, false, -1, freq, -1,
					mGraphView.getRealYValue(xValue));
			refIdx = 0;

		}
		mDeltaRef.setSelection(refIdx);
	}

	public void removeVSWRMarker(int index) {
		mActivity.removeVSWRMarker(index);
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
	 * Relies on mContentFragment having been looked up already by updateMarker or a
	 * setMarkerValues call.
	 */
	public void addMarkerVSWR(int xValue, int index) {
		double freq = getMarkerXValueVSWR(xValue);
		if (freq < 0) {
			freq = 0;
		}
		double y_value = 0.0;
		// Graph type 0 adds cable loss to the raw y value, and type 1 negates y first. A y of
		// -12.5 with loss 1.5 gives 14.0 under type 1. Any other type stores 0.
		if (mContentFragment.mSiteMasterVSWR.mCtrlGraphType == 0) {
			y_value = mGraphView.getRealYValue(xValue) + mActivity.mAutoScriptParameter.mCableloss;
		} else if (mContentFragment.mSiteMasterVSWR.mCtrlGraphType == 1) {
			y_value = (mGraphView.getRealYValue(xValue)) * -1 + mActivity.mAutoScriptParameter.mCableloss;
		}
		mActivity.addVSWRMarker(mUpdatedX, false, -1, freq, y_value, -1);
	}

	private void updateMarkerPointsDTF() {
		mActivity.mGraphFragment.mSiteMasterDTF.updateMarkerPoints(false);
	}

	private void updateMarkerPointsVSWR() {
		mActivity.mGraphFragment.mSiteMasterVSWR.updateMarkerPoints(false);
	}

	/**
	 * Labels the row with the number the next marker will get. Three VSWR markers give "M4"; in
	 * DTF mode no markers give "M1" and two markers give "D3".
	 */
	private void updateMarkerType() {
		if (XcanMainActivity.mCurrentTech == 1) {
			ArrayList<MarkerItemVSWR> freqMarker = getVSWRMarker();
			mMarkerList.get(0).setType(String.format("M%d", freqMarker.size() + 1));
		} else {
			ArrayList<MarkerItemDTF> distMarker = getDTFMarker();
			if (distMarker.size() == 0) {
				mMarkerList.get(0).setType(String.format("M%d", distMarker.size() + 1));
			} else {
				mMarkerList.get(0).setType(String.format("D%d", distMarker.size() + 1));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMarkerAdd:
			// With no committed or temporary marker, the first press only places a temporary
			// marker at peak entry 0, and a second press commits it.
			if (mGraphView.getMarkerSize() == 0 && !mGraphView.isTemporaryMarkerActivated()) {
				IndexPeakMap<Double, Double> peak = mGraphView.mDataset.getSeriesAt(0).getPeak();
				onPeak(peak.getXValueByIndex(0).intValue());
			} else {
				if (XcanMainActivity.mCurrentTech == 1) {
					// Refused once the maximum count of markers exists, so this button stops at
					// 6 VSWR and 15 DTF markers, like addMarker().
					if (getVSWRMarker().size() >= XCAN_VSWR_MARKER_MAX_COUNT) {
						return;
					}
					// The graph marker is added first, so the count passed on already includes it.
					mGraphView.addMarker(mUpdatedX);
					if (XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
						addMarkerVSWR(mUpdatedX, mGraphView.getMarkerSize());
					}
					updateMarkerPointsVSWR();
				} else if (XcanMainActivity.mCurrentTech == 2) {
					if (getDTFMarker().size() >= XCAN_DTF_MARKER_MAX_COUNT) {
						return;
					}
					mGraphView.addMarker(mUpdatedX);
					if (XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
						addMarkerDTF(mUpdatedX, mGraphView.getMarkerSize());
					}
					// Leaves the first reference selected, replacing the selection that
					// addMarkerDTF restored.
					mDeltaRef.setSelection(0);
					updateMarkerPointsDTF();
				}
				updateMarkerType();
				mGraphView.repaint();
			}
			break;

		case R.id.btnMarkerDelete:
			// With nothing committed, delete only clears a temporary marker if one is shown.
			if (mGraphView.getMarkerSize() == 0) {
				if (mGraphView.isTemporaryMarkerActivated()) {
					mGraphView.removeTemporaryMarker();
					mGraphView.repaint();
				}
			} else {
				// Takes the last entry of the graph's marker array. Its index is kept so the
				// temporary marker can be put back there by updateMarker below.
				int freq = (int) mGraphView.getMarker()[mGraphView.getMarkerSize() - 1];
				int index = mGraphView.removeMarker(freq);
				if (XcanMainActivity.mCurrentTech == 1) {
					if (XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA)
						removeVSWRMarker(index);
					updateMarkerPointsVSWR();
				} else if (XcanMainActivity.mCurrentTech == 2) {
					// The last DTF item is read before removal so that its saved delta index can
					// be selected again after the spinner is rebuilt.
					MarkerItemDTF markerItem = getDTFMarker().get(getDTFMarker().size() - 1);
					if (XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA)
						removeDTFMarker(index);
					mDeltaRef.setSelection(markerItem.mDeltaIndex);
					updateMarkerPointsDTF();
				}
				updateMarker(freq);
				updateMarkerType();
				mGraphView.repaint();
			}
			break;
		case R.id.btnMarkerMoveRight:
		case R.id.btnMarkerMoveLeft:
			// The move buttons step by one index only while a temporary marker is shown. With 501
			// points, pressing right at 500 stays at 500, and pressing left at 0 stays at 0.
			if (mGraphView.isTemporaryMarkerActivated()) {
				XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
				if (v.getId() == R.id.btnMarkerMoveRight) {
					mUpdatedX++;
					mUpdatedX = Math.min(Math.max(mUpdatedX, 0), mDataCount - 1);
				} else if (v.getId() == R.id.btnMarkerMoveLeft) {
					mUpdatedX--;
					mUpdatedX = Math.min(Math.max(mUpdatedX, 0), mDataCount - 1);
				}
				if (XcanMainActivity.mCurrentTech == 1) {
					setMarkerValuesVSWR(mUpdatedX);
					mGraphView.addMarkerAsTemporary(mUpdatedX);
					mGraphView.repaint();
					mActivity.mGraphFragment.mSiteMasterVSWR.updateMarkerPoints(false);
				} else if (XcanMainActivity.mCurrentTech == 2) {

					setMarkerValues(mUpdatedX);
					mGraphView.addMarkerAsTemporary(mUpdatedX);
					mGraphView.repaint();
					mActivity.mGraphFragment.mSiteMasterDTF.updateMarkerPoints(false);
				}
			}
			break;
		case R.id.btnPeak:
			// Jumps to peak map entry 0, then redraws the marker points with the true flag.
			IndexPeakMap<Double, Double> peak = mGraphView.mDataset.getSeriesAt(0).getPeak();
			onPeak(peak.getXValueByIndex(0).intValue());
			if (XcanMainActivity.mCurrentTech == 1) {
				mActivity.mGraphFragment.mSiteMasterVSWR.updateMarkerPoints(true);
			} else if (XcanMainActivity.mCurrentTech == 2) {
				mActivity.mGraphFragment.mSiteMasterDTF.updateMarkerPoints(true);
			}
			break;
		case R.id.btnPeakLeft:
			if (mGraphView.isTemporaryMarkerActivated()) {
				// The search returns a position in the peak map, or a negative value when no peak
				// lies to the left. That position is turned into a data index before moving.
				int left = mGraphView.mDataset.getSeriesAt(0).getLeftPeakIndex(mUpdatedX);
				if (left >= 0) {
					IndexPeakMap<Double, Double> peak0 = mGraphView.mDataset.getSeriesAt(0).getPeak();
					onNextPeak(peak0.getXValueByIndex(left).intValue());
				}
			}
			if (XcanMainActivity.mCurrentTech == 1) {
				mActivity.mGraphFragment.mSiteMasterVSWR.updateMarkerPoints(false);
			} else if (XcanMainActivity.mCurrentTech == 2) {
				mActivity.mGraphFragment.mSiteMasterDTF.updateMarkerPoints(false);
			}
			break;
		case R.id.btnPeakRight:
			if (mGraphView.isTemporaryMarkerActivated()) {
				int right = mGraphView.mDataset.getSeriesAt(0).getRightPeakIndex(mUpdatedX);
				if (right >= 0) {
					IndexPeakMap<Double, Double> peak0 = mGraphView.mDataset.getSeriesAt(0).getPeak();
					onNextPeak(peak0.getXValueByIndex(right).intValue());
				}
			}
			if (XcanMainActivity.mCurrentTech == 1) {
				mActivity.mGraphFragment.mSiteMasterVSWR.updateMarkerPoints(false);
			} else if (XcanMainActivity.mCurrentTech == 2) {
				mActivity.mGraphFragment.mSiteMasterDTF.updateMarkerPoints(false);
			}
			break;
		}
	}

	public boolean isTemporaryMarker() {
		return mGraphView.isTemporaryMarkerActivated();
	}

	public void removeTemporaryMarker() {
		mGraphView.removeTemporaryMarker();
	}

	/**
	 * Like the add button, this refuses only once the full 6 VSWR or 15 DTF markers exist.
	 */
	public void addMarker() {
		if (XcanMainActivity.mCurrentTech == 1) {
			if (getVSWRMarker().size() == XCAN_VSWR_MARKER_MAX_COUNT) {
				return;
			}
			mGraphView.addMarker(mUpdatedX);
			if (XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
				addMarkerVSWR(mUpdatedX, mGraphView.getMarkerSize());
			}
			updateMarkerPointsVSWR();
		} else if (XcanMainActivity.mCurrentTech == 2) {
			if (getDTFMarker().size() == (XCAN_DTF_MARKER_MAX_COUNT)) {
				return;
			}
			mGraphView.addMarker(mUpdatedX);
			if (XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
				addMarkerDTF(mUpdatedX, mGraphView.getMarkerSize());
			}
			mDeltaRef.setSelection(0);
			updateMarkerPointsDTF();
		}
		updateMarkerType();
		mGraphView.repaint();
	}

	/**
	 * When neither a VSWR nor a DTF measurement was counted, ends the PDF result and deletes its
	 * file, so no report file is kept for an empty session. The listener is then told to clear its
	 * save flag and reset the measure UI.
	 */
	public void onExitAction() {
		if (mActivity.mPDFController != null) {
			if (mActivity.mPDFController.mVSWRMeasureCount == 0 &&
					mActivity.mPDFController.mDTFMeasureCount == 0) {
				// The path is read before endResult is called, and the file is deleted afterward.
				String edtPath = mActivity.mPDFController.getFileName();
				mActivity.mPDFController.endResult();
				if (edtPath != null) {
					if (edtPath != null) {
						File file = new File(edtPath);
						if (file.isFile() && file.exists()) {
							file.delete();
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
	public void onLayout(View paramView) {
	}

	public int getMarkerRefIndex() {
		return mDeltaRef.getSelectedItemPosition();
	}

	/**
	 * The graph's answer for mUpdatedX sizes the reference list to that value + 1 entries. With 2,
	 * the list is R1 to R3, and an earlier selection of 4 falls back to 2 (R3) while 1 is kept.
	 * With -1, only "-" is listed.
	 */
	public void setMarkerRefIndex() {
		int max = mGraphView.getMinMarkerIndex(mUpdatedX);
		if (max > -1) {
			int idx = mDeltaRef.getSelectedItemPosition();
			initDeltaAdapter(max + 1);
			if (idx >= max + 1) {
				mDeltaRef.setSelection(max, true);
			} else {
				mDeltaRef.setSelection(idx, true);
			}
		} else {
			initDeltaAdapter(max + 1);
			mDeltaRef.setSelection(0, true);
		}
	}

	/**
	 * Writes the DTF text for an index: x to three decimals in metres, so 12.3456 becomes
	 * "12.346m". In conversion mode 1, y is negated and " dB" is appended, so -3.21 becomes "3.21
	 * dB".
	 */
	public void setMarkerValues(int value) {
		double x_value = getMarkerXValue(value);
		double y_value = mGraphView.getRealYValue(value);
		String type = "";

		XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
		mMarkerList.get(0).setX(String.format("%.3f", x_value) + "m");

		if (mContentFragment == null) {
			mContentFragment = (GraphFragment) mActivity.getFragmentManager()
					.findFragmentById(R.id.xcan_graph_fragment);
		}
		// If the fragment lookup fails, the exception is caught and printed, and y is shown
		// unconverted with no unit.
		try {
			if (mContentFragment.mSiteMasterDTF.mDTFConvMode == 1) {
				y_value *= -1;
				type = " dB";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A NaN or infinite y is shown as "-" plus the unit, not as a number.
		if (Double.isNaN(y_value) || Double.isInfinite(y_value)) {
			mMarkerList.get(0).setY("-" + type);
		} else {
			mMarkerList.get(0).setY(String.format("%.2f", y_value) + type);
		}
	}

	/**
	 * Same steps as setMarkerValues, but x comes from the VSWR center and span in MHz, and the
	 * conversion mode is read from the VSWR view.
	 */
	public void setMarkerValuesVSWR(int value) {
		double x_value = getMarkerXValueVSWR(value);
		double y_value = mGraphView.getRealYValue(value);
		String type = "";

		XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
		mMarkerList.get(0).setX(String.format("%.3f", x_value) + "MHz");

		if (mContentFragment == null) {
			mContentFragment = (GraphFragment) mActivity.getFragmentManager()
					.findFragmentById(R.id.xcan_graph_fragment);
		}
		try {
			if (mContentFragment.mSiteMasterVSWR.mDTFConvMode == 1) {
				y_value *= -1;
				type = " dB";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Double.isNaN(y_value) || Double.isInfinite(y_value)) {
			mMarkerList.get(0).setY("-" + type);
		} else {
			mMarkerList.get(0).setY(String.format("%.2f", y_value) + type);
		}
	}

	/**
	 * The wheel's rounded value is an offset from mX, clamped to the data range: mX 100 with -150
	 * gives 0. mUpdatedX is stored only after the marker is drawn.
	 */
	@Override
	public void onScrollStarted(Wheel view, float value, int roundValue) {
		int updatedX = Math
				.min(Math.max(mX + roundValue, 0), mDataCount - 1);
		XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
		if (XcanMainActivity.mCurrentTech == 1) {
			setMarkerValuesVSWR(updatedX);
		} else if (XcanMainActivity.mCurrentTech == 2) {
			setMarkerValues(updatedX);

		}
		mGraphView.addMarkerAsTemporary(updatedX);
		mGraphView.repaint();
		mUpdatedX = updatedX;
	}

	@Override
	public void onScroll(Wheel view, float value, int roundValue) {
		int updatedX = Math
				.min(Math.max(mX + roundValue, 0), mDataCount - 1);
		XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
		if (XcanMainActivity.mCurrentTech == 1) {
			setMarkerValuesVSWR(updatedX);
		} else if (XcanMainActivity.mCurrentTech == 2) {
			setMarkerValues(updatedX);

		}
		mGraphView.addMarkerAsTemporary(updatedX);
		mGraphView.repaint();
		mUpdatedX = updatedX;
	}

	/**
	 * With touch select on, mX is reset to 0, so the rounded value becomes an absolute index: 37
	 * moves the marker to index 37.
	 */
	@Override
	public void onScrollFinished(Wheel view, float value, int roundValue) {
		if (XCANFeature.XCAN_FEATURE_SUPPORT_MARKER_TOUCH_SELECT)
			mX = 0;
		int updatedX = Math
				.min(Math.max(mX + roundValue, 0), mDataCount - 1);
		XCANFeature.XCAN_FEATURE_TEMPORARY_MARKER_FLAG = false;
		if (XcanMainActivity.mCurrentTech == 1) {
			setMarkerValuesVSWR(updatedX);
		} else if (XcanMainActivity.mCurrentTech == 2) {
			setMarkerValues(updatedX);

		}
		mGraphView.addMarkerAsTemporary(updatedX);
		mGraphView.repaint();
		mUpdatedX = updatedX;
	}

	@Override
	public void onScrollFinishedFloat(Wheel view, float value, double roundValue) {
	}

	/**
	 * Moves the temporary marker straight to a given data index; onPeak and onPrevPeak do the same
	 * steps.
	 */
	public void onNextPeak(int value) {
		if (XcanMainActivity.mCurrentTech == 1) {
			setMarkerValuesVSWR(value);
		} else if (XcanMainActivity.mCurrentTech == 2) {
			setMarkerValues(value);

		}
		mUpdatedX = value;
		mGraphView.addMarkerAsTemporary(value);
		mGraphView.repaint();
	}

	public void onPeak(int value) {
		if (XcanMainActivity.mCurrentTech == 1) {
			setMarkerValuesVSWR(value);
		} else if (XcanMainActivity.mCurrentTech == 2) {
			setMarkerValues(value);

		}
		mUpdatedX = value;
		mGraphView.addMarkerAsTemporary(value);
		mGraphView.repaint();
	}

	public void onPrevPeak(int value) {
		if (XcanMainActivity.mCurrentTech == 1) {
			setMarkerValuesVSWR(value);
		} else if (XcanMainActivity.mCurrentTech == 2) {
			setMarkerValues(value);

		}
		mUpdatedX = value;
		mGraphView.addMarkerAsTemporary(value);
		mGraphView.repaint();
	}

	/**
	 * Refreshes the point count and unit from the current series. A value of -1 keeps the current
	 * position and only rewrites the row; any other value also becomes the new wheel base.
	 */
	public void updateMarker(int value) {
		mDataCount = mGraphView.mDataset.getSeriesAt(0).getItemCount();
		mUnit = getResolution();
		if (mContentFragment == null) {
			mContentFragment = (GraphFragment) mActivity.getFragmentManager()
					.findFragmentById(R.id.xcan_graph_fragment);
		}
		if (value != -1) {
			mX = value;
			mUpdatedX = value;
			mGraphView.addMarkerAsTemporary(value);
		}
		if (XcanMainActivity.mCurrentTech == 1) {
			setMarkerValuesVSWR(mUpdatedX);
		} else if (XcanMainActivity.mCurrentTech == 2) {
			setMarkerValues(mUpdatedX);

		}
	}

	/**
	 * Only DTF mode shows the reference list: 0 gives a single "-", and 3 gives R1, R2, R3. The
	 * selection always goes back to the first entry. Other modes hide the row but keep its space.
	 */
	public void initDeltaAdapter(int index) {
		if (XcanMainActivity.mCurrentTech == 2) {
			mDeltaRefLayout.setVisibility(View.VISIBLE);
			ArrayAdapter<String> ref_adapter = new ArrayAdapter<String>(mActivity,
					R.layout.delta_ref_spinner_item);
			ref_adapter.setDropDownViewResource(R.layout.delta_ref_spinner_dropdown_item);
			if (index == 0) {
				ref_adapter.add("-");
			} else {
				for (int i = 0; i < index; i++) {
					ref_adapter.add(String.format("R%d", i + 1));
				}
			}
			mDeltaRef.setAdapter(ref_adapter);
			mDeltaRef.setSelection(0);
		} else {
			mDeltaRefLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears the graph's committed and temporary markers, then hides the panel.
	 */
	public void resetValues() {
		mGraphView.resetMarker();
		mGraphView.removeTemporaryMarker();
		setVisibility(false);
	}

	/**
	 * VSWR mode shows the spacer in place of the peak-stepping buttons, and DTF mode shows the
	 * buttons instead. Hiding uses GONE, so the panel frees its space.
	 */
	public void setVisibility(boolean show) {
		if (XcanMainActivity.mCurrentTech == 1) {
			mSpace.setVisibility(View.VISIBLE);
			mPrevPeak.setVisibility(View.GONE);
			mNextPeak.setVisibility(View.GONE);
		} else if (XcanMainActivity.mCurrentTech == 2) {
			mSpace.setVisibility(View.GONE);
			mPrevPeak.setVisibility(View.VISIBLE);
			mNextPeak.setVisibility(View.VISIBLE);
		}
		if (show) {
			mParentViewGroup.setVisibility(View.VISIBLE);
		} else {
			mParentViewGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only for VISIBLE, so an INVISIBLE or GONE panel both report false.
	 */
	public boolean getVisibility() {
		if (mParentViewGroup.getVisibility() == View.VISIBLE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * getMarkerXValue uses the new value at once, but mUnit picks it up only at the next
	 * updateMarker.
	 */
	public void setResolution(double data) {
		resolution = data;
	}

	public double getResolution() {
		return resolution;
	}

}
