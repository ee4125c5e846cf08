/*
 * Holds one marker's index, mode, type and X/Y values as strings for MarkerAdapter to show.
 */
package com.alvivo.xcan.mobile.ui.dialog;

public class MarkerData {
    private String mIndex;
    /**
     * Starts empty because the constructor takes no type, so getType returns "" until setType is
     * called.
     */
    private String mType = "";
    private String mMode;
    private String mXValue;
    private String mYValue;

    public MarkerData(String index, String mode, String x, String y) {
        mIndex = index;
        mMode = mode;
        mXValue = x;
        mYValue = y;
    }

    public String getIndex() {
        return mIndex;
    }

    public void setIndex(String index) {
        mIndex = index;
    }

    public void setType(String type){
        mType = type;
    }
    public String getType(){
        return mType;
    }
    public String getMode(){
        return mMode;
    }
    public String getX() {
        return mXValue;
    }

    public void setX(String x) {
        mXValue = x;
    }

    public String getY() {
        return mYValue;
    }

    public void setY(String y) {
        mYValue = y;
    }

}
