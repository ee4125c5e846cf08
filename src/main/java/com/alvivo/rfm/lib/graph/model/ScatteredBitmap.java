/*
 * Allocates a grid of doubles indexed as [x][y] and fills every cell with Double.MIN_VALUE.
 */
package com.alvivo.rfm.lib.graph.model;

public class ScatteredBitmap {
	int mWidth, mHeight;
	double[][] mBitmap;
	
	/**
	 * A negative width or height makes the array allocation throw NegativeArraySizeException.
	 */
	public ScatteredBitmap(int viewWidth, int viewHeight) {
		mWidth = viewWidth;
		mHeight = viewHeight;
		mBitmap = new double[viewWidth][viewHeight];
		init();
	}
	
	private void init() {
		// Double.MIN_VALUE is the smallest positive double, not the most negative value.
		for (int x=0;x<mWidth;x++)
			for (int y=0;y<mHeight;y++) mBitmap[x][y] = Double.MIN_VALUE;
	}
}
