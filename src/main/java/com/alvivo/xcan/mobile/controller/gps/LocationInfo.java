/*
 * Serializable holder for a coordinate pair, an address, a device name and a location code, with
 * mSetValue marking whether the values are set. Its formatting methods render either coordinate as
 * degrees, minutes and seconds.
 */
package com.alvivo.xcan.mobile.controller.gps;

import java.io.Serializable;

public class LocationInfo implements Serializable {

    public boolean mSetValue; // 값이 설정되었는가
    public boolean mUseGPS; // GPS에서 측정된 값인가?
    public double mLongitude;
    public double mLatitude;
    public String mAddress; // 주소
    public String mDeviceName;
    public String mLocationCode;

    public LocationInfo() {
        init();
    }

    public void init() {
        // Only the flag is reset; coordinates and strings keep their earlier values.
        mSetValue = false;
    }

    public String getLongitudeDMSFormat() {
        return getDMSFormat(mLongitude);
    }

    public String getLatitudeDMSFormat() {
        return getDMSFormat(mLatitude);
    }

    /**
     * Each part is truncated toward zero. For example, 37.5665 gives 37 degrees, 0.5665×60=33.99
     * gives 33 minutes, and 0.99×60=59.4 gives 59 seconds. A negative input such as -37.5 gives
     * -37° -30' 0".
     */
    private String getDMSFormat(double value) {
        int degree = (int) value;
        int minute = (int) ((value - degree) * 60);
        int second = (int) ((((value - degree) * 60 - minute) * 60));

        return String.format("%d° %d' %d\"", degree, minute, second);
    }
}
