package com.alvivo.rfm.lib.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Android's WifiManager for the analyzer's access point: scan, find the APs by SSID prefix, join
 * one with the given key. The receiver passed in gets the scan-result and network-state
 * broadcasts; its owner unregisters it.
 */
public class RFMasterWIFIManager {
    private final WifiManager mWifiManager;
    private final int mSdkInt;

    public RFMasterWIFIManager(Activity activity, BroadcastReceiver receiver, int sdkInt) {
        mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mSdkInt = sdkInt;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        activity.registerReceiver(receiver, filter);
    }

    /** Turns Wi-Fi on or off where the platform still lets an app do it (below Android Q). */
    public void enableWifiManager(boolean enable) {
        if (mSdkInt < Build.VERSION_CODES.Q && mWifiManager.isWifiEnabled() != enable) {
            mWifiManager.setWifiEnabled(enable);
        }
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public WifiInfo getConnectionInfo() {
        return mWifiManager.getConnectionInfo();
    }

    /** The scan results whose SSID starts with the word; never null. */
    public ArrayList<ScanResult> getScanResultWithSearchWord(String word) {
        ArrayList<ScanResult> list = new ArrayList<>();
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (result.SSID != null && result.SSID.startsWith(word)) {
                    list.add(result);
                }
            }
        }
        return list;
    }

    /** The saved configuration whose SSID (quoted) matches, or null. */
    public WifiConfiguration getWifiConfiguration(String quotedSsid) {
        try {
            List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
            if (configs != null) {
                for (WifiConfiguration config : configs) {
                    if (quotedSsid.equals(config.SSID)) {
                        return config;
                    }
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins the AP. With isSaved the configuration is already known to the platform and is enabled
     * by its id; otherwise it is filled from ssid, capabilities (WPA, WEP or open) and key, and
     * added. disableOthers leaves only this network enabled.
     */
    public void connect(String ssid, String capabilities, String key, WifiConfiguration config,
                        boolean isSaved, boolean disableOthers) {
        int networkId = config.networkId;
        if (!isSaved) {
            config.SSID = "\"" + ssid + "\"";
            config.allowedKeyManagement.clear();
            if (capabilities != null && capabilities.contains("WPA")) {
                config.preSharedKey = "\"" + key + "\"";
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            } else if (capabilities != null && capabilities.contains("WEP")) {
                config.wepKeys[0] = "\"" + key + "\"";
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            networkId = mWifiManager.addNetwork(config);
        }
        if (networkId != -1) {
            mWifiManager.enableNetwork(networkId, disableOthers);
            mWifiManager.reconnect();
        }
    }

    /** True when the network of this id is the current connection. */
    public boolean isActivated(int networkId) {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info != null && info.getNetworkId() == networkId;
    }
}
