package com.alvivo.rfm.lib.graph.renderer;

import com.alvivo.rfm.lib.graph.chart.PointStyle;

/**
 * How the points of one series of an XY chart are drawn.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
	private PointStyle mPointStyle = PointStyle.POINT;
	private float mPointSize = 3;
	private boolean mFillPoints = false;
	private boolean mDrawPoints = true;
	/** Points lying on the zero line are drawn only when this is set. */
	private boolean mShowZeroValue = true;

	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStyle(PointStyle style) {
		mPointStyle = style;
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public boolean isDrawPoints() {
		return mDrawPoints;
	}

	public void setDrawPoints(boolean draw) {
		mDrawPoints = draw;
	}

	public boolean isShowZeroValue() {
		return mShowZeroValue;
	}

	public void setShowZeroValue(boolean show) {
		mShowZeroValue = show;
	}
}
