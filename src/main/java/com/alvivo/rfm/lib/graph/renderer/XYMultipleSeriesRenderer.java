/*
 * Holds every setting an XY chart reads, with defaults and plain getters and setters that store
 * each value as given and check nothing, so ranges, division counts and line positions are only as
 * consistent as the caller makes them. The threshold, IBW and OBW values sit beside the axis
 * settings, so one object carries both the chart frame and the marker lines drawn over the trace.
 */
package com.alvivo.rfm.lib.graph.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

/**
 * The settings of an XY chart: axis ranges and divisions, label alignment and units, colours,
 * and the values of the threshold, IBW and OBW lines.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	/**
	 * Both axes start as the range 0 to 1; no setter compares min with max, so a range is only
	 * valid once both ends are set consistently.
	 */
	private double mXAxisMin = 0;
	private double mXAxisMax = 1;
	private double mYAxisMin = 0;
	private double mYAxisMax = 1;
	/** Number of divisions of each axis; 0 draws no grid lines or labels on it. */
	private int mXLabels = 5;
	private int mYLabels = 5;
	private Align mXLabelsAlign = Align.CENTER;
	private Align mYLabelsAlign = Align.RIGHT;
	private int mMarginsColor = NO_COLOR;
	/**
	 * Grid lines default to a light grey at alpha 75 of 255, so they show faintly over the trace.
	 */
	private int mGridColor = Color.argb(75, 200, 200, 200);
	/**
	 * Units start empty rather than null.
	 */
	private String mXUnit = "";
	private String mYUnit = "";
	private float mAxisTitleTextSize = 12;
	private float mPointSize = 3;
	private float mThreshold;
	/** Points trimmed from each side of the trace to its in-band part. */
	private int mIBW;
	/**
	 * The OBW bounds are written only through setOBW, so start and end always come from the same
	 * call.
	 */
	private int mOBWStart;
	private int mOBWEnd;

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public int getXLabels() {
		return mXLabels;
	}

	public void setXLabels(int xLabels) {
		mXLabels = xLabels;
	}

	public int getYLabels() {
		return mYLabels;
	}

	public void setYLabels(int yLabels) {
		mYLabels = yLabels;
	}

	public Align getXLabelsAlign() {
		return mXLabelsAlign;
	}

	public void setXLabelsAlign(Align align) {
		mXLabelsAlign = align;
	}

	public Align getYLabelsAlign() {
		return mYLabelsAlign;
	}

	public void setYLabelsAlign(Align align) {
		mYLabelsAlign = align;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public int getGridColor() {
		return mGridColor;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public String getXUnit() {
		return mXUnit;
	}

	public void setXUnit(String unit) {
		mXUnit = unit;
	}

	public String getYUnit() {
		return mYUnit;
	}

	public void setYUnit(String unit) {
		mYUnit = unit;
	}

	public void setAxisTitleTextSize(float textSize) {
		mAxisTitleTextSize = textSize;
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public float getThreshold() {
		return mThreshold;
	}

	public void setThreshold(float threshold) {
		mThreshold = threshold;
	}

	public int getIBW() {
		return mIBW;
	}

	public void setIBW(int ibw) {
		mIBW = ibw;
	}

	public int getOBWStart() {
		return mOBWStart;
	}

	public int getOBWEnd() {
		return mOBWEnd;
	}

	/**
	 * Stores start and end as given, without ordering them.
	 */
	public void setOBW(int start, int end) {
		mOBWStart = start;
		mOBWEnd = end;
	}
}
