/*
 * Callback receiving scanned access point lists and connected SSID updates.
 */
package com.alvivo.xcan.mobile.net;

import java.util.ArrayList;

public interface WiFiScanResultListener {
    public void receivedScanResult(ArrayList<WiFiApConfig> data);
    public void ssidUpdate(String newSSID);
}
