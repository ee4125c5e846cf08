package com.alvivo.rfm.lib.graph.renderer;

import android.graphics.Color;

import java.io.Serializable;

/**
 * How one series is drawn: its colour, and the LTE subcarrier point that is highlighted.
 */
public class SimpleSeriesRenderer implements Serializable {
	private int mColor = Color.YELLOW;
	private boolean mShowLTESubcarrier = false;
	private int mSubcarrier;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public boolean isShowLTESubcarrier() {
		return mShowLTESubcarrier;
	}

	public void setShowLTESubcarrier(boolean show) {
		mShowLTESubcarrier = show;
	}

	/** The x value of the highlighted subcarrier. */
	public int getSubcarrier() {
		return mSubcarrier;
	}

	public void setSubcarrier(int subcarrier) {
		mSubcarrier = subcarrier;
	}
}
