/*
 * Scans for Wi-Fi access points whose SSID carries RFMasterConstant.SSID_PREFIX, lets the user
 * pick one or reconnects to a remembered one, and then opens the socket through AppController.
 * doStartScanWifi schedules a scan and a timeout. The receiver built in setReceiver sends scan
 * results to onReceivedScanResult and turns a Wi-Fi CONNECTED change into a delayed socket
 * connect. onReceivedScanResult either shows the selection dialog or, while the retry timer is
 * active with a remembered SSID, tries that SSID and reschedules the retry. The volatile flags
 * mIsScanning, mRetryTimerFlag and mWiFiManualConnectFlag are shared between the UI, the receiver
 * and the Timer threads, and they decide which of these paths runs.
 */
package com.alvivo.xcan.mobile.net;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.manager.RFMasterWIFIManager;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.ui.dialog.WifiSelectDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WiFiScanner {

    /**
     * Static, so the timeOut runnable and the scan callbacks share it; it is set true when a
     * prefixed AP is found, which suppresses the timeout alert.
     */
    static volatile boolean isScanSuccess = false;
    /**
     * Created once when the class loads; this one handler queues the scan timeout for every
     * instance.
     */
    static Handler timeOutHandler = new Handler();

    private Activity mActivity;
    private WiFiScanResultListener mScanResultListener;

    /**
     * Set while a scan started by this class is pending; the receiver ignores scan results unless
     * it is true.
     */
    private volatile boolean mIsScanning;
    private volatile boolean mRetryTimerFlag;
    private volatile Timer mReTryConnectTimer;
    /**
     * Remembered SSID without quotes; the retry path reconnects only to this SSID.
     */
    private volatile String mPreConnectedSSID;
    /**
     * Lets the CONNECTED broadcast trigger a socket connect; it is set before each connect attempt
     * and cleared after the socket connect or a cancel.
     */
    public volatile boolean mWiFiManualConnectFlag;

    private BroadcastReceiver mReceiver;
    public RFMasterWIFIManager mWiFiManager;


    public WiFiScanner(Activity activity) {
        mActivity = activity;

        setReceiver();
        mWiFiManager = new RFMasterWIFIManager(activity, mReceiver, Build.VERSION.SDK_INT);
    }

    public void setScanResultListener(WiFiScanResultListener scanReusltListener) {
        mScanResultListener = scanReusltListener;
    }

    public RFMasterWIFIManager getWifiManager(){
        return mWiFiManager;
    }

    public void doStartScanWifi() {
        System.err.println("[WIFI] doStartScanWifi");
        // Starting a fresh scan drops any pending retry, the remembered SSID and the scanning
        // flag.
        cancelRetryConnectTimer();
        mWiFiManager.enableWifiManager(true);
        if (!mIsScanning)
            ((XcanMainActivity) mActivity).doTriggerProgressDialog(0, false, false);
        setIsScanning(true);
        // The scan starts 2.5 s later on a Timer thread, and isScanSuccess is reset just before
        // it. The 17.5 s timeout therefore shows its alert only if no prefixed AP is reported
        // within about 15 s of the scan.
        Timer ttt = new Timer();
        ttt.schedule(new TimerTask() {
            @Override
            public void run() {
                isScanSuccess = false;
                mWiFiManager.startScan();
            }
        }, 2500);
        // Removing the callback first keeps a single pending timeout when scans are started
        // repeatedly.
        timeOutHandler.removeCallbacks(timeOut);
        timeOutHandler.postDelayed(timeOut, 17500);
    }

    /**
     * Turns retry mode on and schedules one scan after the given delay, clamped to at least 3000
     * ms, so 1000 becomes 3000.
     */
    public synchronized void startRetryConnectTimer(long time) {
        mRetryTimerFlag = true;

        // A cancelled Timer cannot schedule again, which is why cancelRetryConnectTimer nulls it
        // and a new one is made here; purge only drops cancelled tasks from an existing one.
        if (mReTryConnectTimer == null)
            mReTryConnectTimer = new Timer();
        else
            mReTryConnectTimer.purge();

        if (time < 3000)
            time = 3000;

        mReTryConnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The retry scan sets the manual and scanning flags, so its results reach
                // onReceivedScanResult while mRetryTimerFlag is still true and take the reconnect
                // branch.
                mWiFiManager.enableWifiManager(true);
                mWiFiManualConnectFlag = true;
                setIsScanning(true);
                mWiFiManager.startScan();
            }
        }, time);
    }

    public boolean isReconnect() {
        return mRetryTimerFlag;
    }

    /**
     * Runs on timeOutHandler; if no prefixed AP was reported, it calls doTriggerProgressDialog
     * with 1 and shows the Wi-Fi guide alert.
     */
    Runnable timeOut = new Runnable() {
        public void run() {
            if (!isScanSuccess) {
                ((XcanMainActivity) mActivity).doTriggerProgressDialog(1, false, false);
                AppController.Instance.showWIFIGuideAlert();
            }
        }
    };

    /**
     * Strips every double quote because Android reports SSIDs wrapped in quotes, e.g. "AB_1"
     * becomes AB_1; null is stored as it is.
     */
    public void setPreConnectedSSID(String ssid) {
        if (ssid != null) {
            mPreConnectedSSID = ssid.replaceAll("\"", "");
        } else {
            mPreConnectedSSID = ssid;
        }
    }

    /**
     * Resets all retry state: clears both flags, cancels and drops the Timer, forgets the
     * remembered SSID and clears scanning. Callers that still need the SSID or the manual flag
     * must set them again afterwards.
     */
    public synchronized void cancelRetryConnectTimer() {
        mRetryTimerFlag = false;
        mWiFiManualConnectFlag = false;

        if (mReTryConnectTimer != null)
            mReTryConnectTimer.cancel();
        mReTryConnectTimer = null;
        setPreConnectedSSID(null);
        setIsScanning(false);
    }

    private void setIsScanning(boolean isScanning) {
        mIsScanning = isScanning;
    }

    private void setReceiver() {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String mAction = intent.getAction();

                // mIsScanning is cleared before handling, so a second results broadcast for the
                // same scan is ignored.
                if (mAction.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    if (mIsScanning) {
                        setIsScanning(false);
                        ((XcanMainActivity) mActivity).doTriggerProgressDialog(1, true, false);
                        onReceivedScanResult();
                    }
                } else if (mAction.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo mNetworkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    NetworkInfo.State netState = mNetworkInfo.getState();


                    // Acts only on a CONNECTED Wi-Fi state, and only while a connect started by
                    // this class is in progress.
                    if (netState.equals(NetworkInfo.State.CONNECTED)) {
                        if (mNetworkInfo.getTypeName().equals("WIFI")) {
                            if (mWiFiManualConnectFlag) {
                                // An accepted SSID is stored, and 2 s later the retry is cancelled
                                // and the SSID is stored again, because cancelRetryConnectTimer
                                // erases it. The socket is then opened and the listener is told
                                // the new SSID.
                                if (AppController.Instance.isXCANPrefixSSID(mWiFiManager.getConnectionInfo().getSSID())) {
                                    setPreConnectedSSID(mWiFiManager.getConnectionInfo().getSSID());
                                    Timer ttt = new Timer();
                                    ttt.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            cancelRetryConnectTimer();
                                            setPreConnectedSSID(mWiFiManager.getConnectionInfo().getSSID());
                                            doConnectSocket();
                                            mWiFiManualConnectFlag = false;
                                            if (mScanResultListener != null) {
                                                mScanResultListener.ssidUpdate(mWiFiManager.getConnectionInfo().getSSID());
                                            }
                                        }
                                    }, 2000);
                                } else {
                                    // Below Android R, joining some other network shows the guide
                                    // alert once, guarded by the AppController settings flag.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                                        if (!isSettings()) {
                                            setSettingsFlag(true);
                                            AppController.Instance.showWIFIGuideAlert();
                                        }
                                    }
                                }
                            }
                        }
                    }


                }

            }
        };

    }

    /**
     * Returns the short class name of the first of up to five running tasks whose top activity
     * name contains WIFI; otherwise returns the full class name of the first task's top activity.
     */
    public String GetClassname(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningtaskinfo = activityManager.getRunningTasks(5);
        for (int i = 0; i < runningtaskinfo.size(); i++) {
            String topActivity = runningtaskinfo.get(i).topActivity.getShortClassName();
            if (topActivity.contains("WIFI")) {
                return topActivity;
            }

        }
        return runningtaskinfo.get(0).topActivity.getClassName();
    }


    /**
     * Filters scan results to SSIDs with the RFMaster prefix. It then either reconnects to the
     * remembered SSID while the retry timer is active, or offers the list in the selection dialog.
     */
    public synchronized void onReceivedScanResult() {
        ArrayList<ScanResult> mAPList = mWiFiManager.getScanResultWithSearchWord(RFMasterConstant.SSID_PREFIX);
        System.err.println("[WIFI] mAPList size " + mAPList.size());

        if (mAPList == null || (mAPList != null && mAPList.size() <= 0)) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.msg_find_no_rfm_ap), Toast.LENGTH_LONG).show();
        } else {
            // Marks success so the pending timeout shows no alert.
            isScanSuccess = true;
            if (mRetryTimerFlag && mPreConnectedSSID != null) {
                if (!isSettings()) {
                    boolean checkFalg = false;
                    for (ScanResult result : mAPList) {
                        if (mPreConnectedSSID.replaceAll("\"", "").equals(result.SSID.replaceAll("\"", ""))) {
                            // cancelRetryConnectTimer clears the manual flag and the remembered
                            // SSID, so both are restored before connect.
                            cancelRetryConnectTimer();
                            mWiFiManualConnectFlag = true;
                            setPreConnectedSSID(result.SSID);
                            connect(result.SSID, result.capabilities);
                            checkFalg = true;
                            break;
                        }
                    }

                    ConnectivityManager connManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    // If an accepted network is already joined, the socket is opened and retrying
                    // stops; otherwise another retry is scheduled.
                    if (mWifi.isConnected()) {
                        String ssid = mWifi.getExtraInfo();
                        if (AppController.Instance.isXCANPrefixSSID(ssid)) {
                            setPreConnectedSSID(ssid);
                            doConnectSocket();
                            cancelRetryConnectTimer();
                            return;
                        }
                    }

                    // Retries after 10 s when the remembered SSID was not seen, or after 15 s when
                    // a connect was just started.
                    if (!checkFalg) {
                        startRetryConnectTimer(10 * 1000);
                    } else {
                        startRetryConnectTimer(15 * 1000);
                    }
                } else {
                    // While AppController reports settings, the remembered SSID is still matched,
                    // but no Wi-Fi connect is started here.
                    boolean checkFalg = false;
                    String SSID = "";
                    for (ScanResult result : mAPList) {
                        if (mPreConnectedSSID.replaceAll("\"", "").equals(result.SSID.replaceAll("\"", ""))) {
                            cancelRetryConnectTimer();
                            mWiFiManualConnectFlag = true;
                            setPreConnectedSSID(result.SSID);
                            checkFalg = true;
                            SSID = result.SSID;
                            break;
                        }
                    }

                    ConnectivityManager connManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                    if (mWifi.isConnected()) {
                        String connectedSSID = mWifi.getExtraInfo();
                        // Uses the matched scan SSID, which stays empty when nothing matched,
                        // and only when it is the network currently joined.
                        if (AppController.Instance.isXCANPrefixSSID(SSID) && connectedSSID != null
                                && connectedSSID.replaceAll("\"", "").equals(SSID.replaceAll("\"", ""))) {
                            setPreConnectedSSID(SSID);
                            doConnectSocket();
                        }
                    }

                    if (!checkFalg) {
                        startRetryConnectTimer(10 * 1000);
                    } else {
                        startRetryConnectTimer(15 * 1000);
                    }
                }

            } else {
                // Outside retry mode, each prefixed result is copied into an APConfig for the
                // selection dialog.
                ArrayList<WifiSelectDialogFragment.APConfig> apConfigs = new ArrayList<WifiSelectDialogFragment.APConfig>();
                for (ScanResult result : mAPList) {
                    WifiSelectDialogFragment.APConfig apConfig = new WifiSelectDialogFragment.APConfig();
                    apConfig.SSID = result.SSID;
                    apConfig.capabilities = result.capabilities;
                    apConfigs.add(apConfig);
                }
                showWifiSelectDialog(apConfigs);
            }
        }
    }

    public void showWifiSelectDialog(ArrayList<WifiSelectDialogFragment.APConfig> apList) {

        WifiSelectDialogFragment.XcanWiFiSelectParam param = new WifiSelectDialogFragment.XcanWiFiSelectParam();
        ArrayList<WifiSelectDialogFragment.APConfig> mAPList = null;
        mAPList = apList;
        param.mAPList = mAPList;

        WifiSelectDialogFragment.XcanWifiSelectActionListener listener = new WifiSelectDialogFragment.XcanWifiSelectActionListener() {

            // Below Android R, an unknown network or a saved but inactive one is joined with the
            // manual flag set, and an already active one gets the socket directly. From Android R
            // on, only the guide alert is shown and the socket SSID is left unchanged.
            @Override
            public void select(String ssid, String capabilities) {

                ConnectivityManager connManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                mWiFiManager.enableWifiManager(true);

                WifiConfiguration mTempWifiConfiguration;
                // Saved configurations are looked up by the quoted SSID.
                mTempWifiConfiguration = mWiFiManager.getWifiConfiguration("\"" + ssid + "\"");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    AppController.Instance.showWIFIGuideAlert();
                    return;
                }else{
                    if (mTempWifiConfiguration == null) {

                        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.Q){
                            WifiManager wManager=(WifiManager)mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            wManager.disconnect();
                        }

                        updateConnectingUI();
                        mTempWifiConfiguration = new WifiConfiguration();
                        setWiFiManualConnectFlag(true);
                        mWiFiManager.connect(ssid, capabilities, "0110110110", mTempWifiConfiguration, false, false);

                    } else {
                        if (!mWiFiManager.isActivated(mTempWifiConfiguration.networkId)) {

                            if(Build.VERSION.SDK_INT==Build.VERSION_CODES.Q){
                                WifiManager wManager=(WifiManager)mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                wManager.disconnect();
                            }

                            updateConnectingUI();
                            setWiFiManualConnectFlag(true);
                            mWiFiManager.connect(ssid, capabilities, "0110110110", mTempWifiConfiguration, true, true);

                        } else {
                            setPreConnectedSSID(ssid);
                            doConnectSocket();
                        }
                    }
                }
                // Reached only below Android R, whichever connect path ran.
                AppController.Instance.mSocketManager.setSSID(ssid);
            }

            // Cancelling calls doTriggerProgressDialog with 1, as a scan result or the timeout
            // does.
            @Override
            public void cancel() {
                ((XcanMainActivity) mActivity).doTriggerProgressDialog(1, false, false);
            }

            @Override
            public void closeDlg() {

            }

        };

        if (mActivity != null) {
            XcanDialogFactory.createDialog(mActivity, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_WIFI_SELECT, param, listener);
        }

    }

    /**
     * Failures to unregister, such as a receiver that was never registered, are printed and
     * swallowed.
     */
    public void unRegisterReceiver(){
        try {
            mActivity.unregisterReceiver(mReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setWiFiManualConnectFlag(boolean connectFlag){
        mWiFiManualConnectFlag = connectFlag;
    }

    /**
     * This and the methods below forward to AppController.Instance for the settings flag, the
     * connecting UI and the socket.
     */
    public boolean isSettings(){
        return AppController.Instance.isSettings();
    }

    public void setSettingsFlag(boolean settings){
        AppController.Instance.setSettingsFlag(settings);
    }

    public void doConnectSocket(){
        AppController.Instance.doConnectSocket();
    }

    public void updateConnectingUI(){
        AppController.Instance.updateConnectingUI();
    }

    public void doDisConnectSocket(){
        AppController.Instance.doDisConnectSocket();
    }

    /**
     * Always builds a new WifiConfiguration and sets the manual flag first, so the CONNECTED
     * broadcast that follows is acted on.
     */
    public void connect(String ssid, String capabilities){
        WifiConfiguration wifiConfiguration;
        wifiConfiguration = new WifiConfiguration();
        mWiFiManualConnectFlag = true;
        mWiFiManager.connect(ssid, capabilities, "0110110110", wifiConfiguration, false, true);
    }
}
