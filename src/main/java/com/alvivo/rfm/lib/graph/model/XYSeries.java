package com.alvivo.rfm.lib.graph.model;

import com.alvivo.rfm.lib.graph.util.IndexPeakMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One trace: x and y values in the order they were added (x may repeat), the NaN-free range of
 * each axis, and, for points added with calcPeak, the local maxima in mPeak.
 */
public class XYSeries implements Serializable {
	private String mTitle;
	private int mScaleNumber;
	private List<Double> mX = new ArrayList<Double>();
	private List<Double> mY = new ArrayList<Double>();
	private double mMinX = Double.MAX_VALUE;
	private double mMaxX = -Double.MAX_VALUE;
	private double mMinY = Double.MAX_VALUE;
	private double mMaxY = -Double.MAX_VALUE;

	/** Peaks keyed by x. indexList holds their keys, in x order as they are found. */
	public IndexPeakMap<Double, Double> mPeak = new IndexPeakMap<Double, Double>();
	/** True while the last peak is the last point added, so a higher next point replaces it. */
	private boolean mPeakOpen;

	public XYSeries(String title) {
		this(title, 0);
	}

	public XYSeries(String title, int scaleNumber) {
		mTitle = title;
		mScaleNumber = scaleNumber;
	}

	public synchronized void add(double x, double y, boolean calcPeak) {
		if (calcPeak) {
			// The first point, and each point that rises above the one before it, is a peak until
			// a higher point follows it, so a series with points always has at least one peak.
			if (mY.isEmpty() || y > mY.get(mY.size() - 1)) {
				if (mPeakOpen) {
					mPeak.removeByIndex(mPeak.indexList.size() - 1);
				}
				mPeak.put(x, y);
				mPeakOpen = true;
			} else {
				mPeakOpen = false;
			}
		}
		mX.add(x);
		mY.add(y);
		if (!Double.isNaN(x)) {
			mMinX = Math.min(mMinX, x);
			mMaxX = Math.max(mMaxX, x);
		}
		if (!Double.isNaN(y)) {
			mMinY = Math.min(mMinY, y);
			mMaxY = Math.max(mMaxY, y);
		}
	}

	public synchronized int getItemCount() {
		return mX.size();
	}

	public synchronized double getX(int index) {
		return mX.get(index);
	}

	public synchronized double getY(int index) {
		return mY.get(index);
	}

	public synchronized double getMinX() {
		return mMinX;
	}

	public synchronized double getMaxX() {
		return mMaxX;
	}

	public synchronized double getMinY() {
		return mMinY;
	}

	public synchronized double getMaxY() {
		return mMaxY;
	}

	/** Index of the first point whose x equals the given x, or -1 when there is none. */
	public synchronized int getIndexForKey(double x) {
		return mX.indexOf(x);
	}

	public IndexPeakMap<Double, Double> getPeak() {
		return mPeak;
	}

	/** Index in mPeak.indexList of the nearest peak left of x, or -1 when there is none. */
	public synchronized int getLeftPeakIndex(int x) {
		int found = -1;
		for (int i = 0; i < mPeak.indexList.size(); i++) {
			double key = mPeak.indexList.get(i);
			if (key < x && (found < 0 || key > mPeak.indexList.get(found))) found = i;
		}
		return found;
	}

	/** Index in mPeak.indexList of the nearest peak right of x, or -1 when there is none. */
	public synchronized int getRightPeakIndex(int x) {
		int found = -1;
		for (int i = 0; i < mPeak.indexList.size(); i++) {
			double key = mPeak.indexList.get(i);
			if (key > x && (found < 0 || key < mPeak.indexList.get(found))) found = i;
		}
		return found;
	}
}
