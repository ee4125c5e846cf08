package com.alvivo.xcan.mobile;

import android.app.Application;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.xcan.mobile.utils.UpdateCheckUtil;

/**
 * The tests' application: the analyzer's address and the update server point at this machine
 * (a port with no server, unless a test starts one), so no test dials the addresses the code names.
 */
public class LoopbackApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        RFMasterConstant.IP_ADDRESS = "127.0.0.1";
        UpdateCheckUtil.mServerURL = "http://127.0.0.1:1/";
    }
}
