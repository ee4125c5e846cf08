/*
 * Holds the four display strings of one marker row, index, mode, X and Y, that MarkerAdapter
 * writes into a list row; mode has no setter, so it keeps its constructor value.
 */
package com.alvivo.lib.rfm.ui.dialogs;

public class MarkerData {
    private String mIndex;
    private String mMode;
    private String mXValue;
    private String mYValue;

    public MarkerData(String index, String mode, String xValue, String yValue) {
        mIndex = index;
        mMode = mode;
        mXValue = xValue;
        mYValue = yValue;
    }

    public String getIndex() {
        return mIndex;
    }

    public void setIndex(String index) {
        mIndex = index;
    }

    public String getMode() {
        return mMode;
    }

    public String getX() {
        return mXValue;
    }

    public void setX(String xValue) {
        mXValue = xValue;
    }

    public String getY() {
        return mYValue;
    }

    public void setY(String yValue) {
        mYValue = yValue;
    }
}
