package com.alvivo.rfm.lib.graph.chart;

import android.graphics.RectF;

/**
 * The screen area around one drawn point, with the point's values.
 */
public class ClickableArea {
	private RectF mRect;
	private double mX;
	private double mY;

	public ClickableArea(RectF rect, double x, double y) {
		mRect = rect;
		mX = x;
		mY = y;
	}
}
