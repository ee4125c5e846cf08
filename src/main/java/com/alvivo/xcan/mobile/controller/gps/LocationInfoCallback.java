/*
 * Receives longitude, latitude and a coordinates string, in that argument order.
 */
package com.alvivo.xcan.mobile.controller.gps;

public interface LocationInfoCallback {
    void setLocationInfoData(double longitude, double latitude, String coordinates);
}
