/*
 * Keeps app-wide state in one enum instance and ties together the Wi-Fi socket link to the device,
 * keep-alive traffic, location data and feature flags. init must run first: it reads the
 * corporation type from the activity's manifest meta-data, sets the static feature flags in
 * RFMasterConstant and XCANFeature from that type, then builds the managers the other methods use.
 * Socket events come back through mSocketHandler, which tells registered SocketStateListeners
 * about state changes and starts or stops the keep-alive timer. The GPS timer posts to
 * mInterConnectionHandler, which runs getLocationInformation; location results reach
 * mLocUiUpdateHandler, which updates open dialogs and mLocationInfo.
 */
package com.alvivo.xcan.mobile.controller.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.manager.RFMasterSocketManager;
import com.alvivo.rfm.lib.manager.SendMessageTask;
import com.alvivo.rfm.lib.message.body.CheckStatus;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.XcanMainActivity;
import com.alvivo.xcan.mobile.controller.calibration.SMCalManager;
import com.alvivo.xcan.mobile.controller.gps.LocationGpsManager;
import com.alvivo.xcan.mobile.controller.gps.LocationInfo;
import com.alvivo.xcan.mobile.controller.gps.LocationInfoCallback;
import com.alvivo.xcan.mobile.controller.parameter.PresetManager;
import com.alvivo.xcan.mobile.controller.preference.PreferenceManager;
import com.alvivo.xcan.mobile.net.WiFiScanner;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.dialog.LocationSettingDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.PdfSaveDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.NotifyRegisterUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;
import com.itextpdf.license.LicenseKey;
import com.itextpdf.license.LicenseKeyException;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton by enum: every caller reaches the shared state through AppController.Instance, so
 * fields set by init stay visible app-wide for the life of the process.
 */
public enum AppController {
    Instance;

    // 1: SKT ONS, 2: SKT AUTO, 3: KT, 4: Global, 5: LG U+, 65535: promotion
    public int                      mCorporationType                    = 1;
    /**
     * Most recent location and project code; replaced by mLocUiUpdateHandler when a fix arrives
     * and by the setLocationInfo overloads when the user sets it.
     */
    public LocationInfo             mLocationInfo;

    /**
     * Repeating timers; each start method cancels the old Timer and builds a new one, because a
     * cancelled java.util.Timer cannot take new tasks.
     */
    private Timer                   mGpsTimer;
    private Timer                   mKeepAliveTimer;
    public UiMain                   mUIMain;
    public LocationGpsManager       mGpsManager;
    public PreferenceManager        mPrefManager;
    public PresetManager            mPresetManager;
    public XcanMainActivity         mActivity;
    public RFMasterSocketManager mSocketManager;
    public WiFiScanner             mWiFiScanner;


    /**
     * One progress dialog made in init and shared through getProgDlg.
     */
    public ProgressDialog          mProgDlg;

    // last type chosen in the save result dialog (0: PDF, 1: data)
    public int                      saveType                            = 0;

    /**
     * Order matters: mActivity must be set before setAppMode and setFeature read its manifest and
     * resources, and setAppMode must run before setFeature so the flags follow the right
     * corporation type. mSocketHandler is passed to the socket manager so its events come back to
     * this class.
     */
    public void init(XcanMainActivity activity){
        mActivity = activity;
        setAppMode();
        setFeature();
        mUIMain         = mActivity.mUIController;
        mSocketManager  = new RFMasterSocketManager(mActivity, mSocketHandler);
        mProgDlg        = new ProgressDialog(activity);
        mWiFiScanner    = new WiFiScanner(mActivity);
        mPrefManager    = PreferenceManager.getInstance(mActivity);
        mLocationInfo   = new LocationInfo();
        mPresetManager  = new PresetManager(mActivity);
    }

    /**
     * Reads the integer meta-data "mode" from this activity's manifest entry and maps it to a
     * corporation type by comparing it with app_mode_* resource integers.
     */
    public void setAppMode(){
        try {
            ActivityInfo ai = mActivity.getPackageManager().getActivityInfo(mActivity.getComponentName(), PackageManager.GET_META_DATA);
            Bundle bundle;
            bundle = ai.metaData;
            if (bundle != null) {
                // Bundle.getInt gives 0 when the key is absent, so a missing "mode" only matches a
                // resource that equals 0 and otherwise falls through to type 1.
                int mode = bundle.getInt("mode");
                if (mode == mActivity.getResources().getInteger(R.integer.app_mode_promotion)) {
                    AppController.Instance.mCorporationType = 65535;
                } else if (mode == mActivity.getResources().getInteger(R.integer.app_mode_kr_skt)) {
                    AppController.Instance.mCorporationType = 2;
                } else if (mode == mActivity.getResources().getInteger(R.integer.app_mode_kr_kt)) {
                    AppController.Instance.mCorporationType = 3;
                } else if (mode == mActivity.getResources().getInteger(R.integer.app_mode_global)) {
                    AppController.Instance.mCorporationType = 4;
                } else if (mode == mActivity.getResources().getInteger(R.integer.app_mode_kr_lgu)) {
                    AppController.Instance.mCorporationType = 5;
                } else {
                    // Any unmatched mode becomes type 1; if there is no meta-data bundle at all,
                    // mCorporationType keeps its current value.
                    AppController.Instance.mCorporationType = 1;
                }
            }
        } catch (PackageManager.NameNotFoundException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Each of the six known types returns the same version string; any other type value returns
     * "".
     */
    public String getVersion(){
        String version = "";
        switch(mCorporationType){
            case 2:
            case 1:
            case 3:
            case 4:
            case 5:
            case 65535:{
                version = "0.1.1.40";
            }
        }
        return version;
    }

    /**
     * Gives the label for each known type; 65535 and unknown values give "".
     */
    public String getVersionName(){
        String versionName = "";
        switch(mCorporationType){
            case 2:{
                versionName = "SKT AUTO";
            }break;
            case 1:{
                versionName = "SKT ONS";
            }break;
            case 3:{
                versionName = "KT";
            }break;
            case 4:{
                versionName = "Global";
            }break;
            case 5:{
                versionName = "LG U+";
            }break;
            case 65535:{
                versionName = "";
            }break;
        }

        return versionName;
    }

    public String getCorpName() {
        return "App/Xcan";
    }

    public int getCorpType() {
        return mCorporationType;
    }

    /**
     * True only for types 1 and 2.
     */
    public boolean isSKTCorp(){
        return (mCorporationType == 1 || mCorporationType == 2);
    }

    /**
     * Separate switches each set one group of static flags, so a type picks up every group whose
     * case list contains it. A type outside the six known values changes nothing. Example, type 3:
     * SAVE_PDF false, PRESET_FREQ and MANUAL_LINK_TYPE true, CW false, CW_MANUAL_CF and
     * XCAN_CW_POWER left as they were, USER_CAL_LOW_GAIN and KEEP_ALIVE true, CAL_FREQ_STEP
     * 2000000.
     */
    private void setCorpFeature(int corporation) {
        switch (corporation) {
            case 3: {
                RFMasterConstant.FEATURE_SUPPORT_XCAN_SAVE_PDF = false;
                RFMasterConstant.FEATURE_SUPPORT_XCAN_PRESET_FREQ = true;
                RFMasterConstant.FEATURE_SUPPORT_XCAN_MANUAL_LINK_TYPE = true;
                RFMasterConstant.FEATURE_SUPPORT_XCAN_DTF_LIN_INTERP = false;
            } break;

            case 5: {
                RFMasterConstant.FEATURE_SUPPORT_XCAN_SAVE_PDF = true;
                RFMasterConstant.FEATURE_SUPPORT_XCAN_PRESET_FREQ = true;
                RFMasterConstant.FEATURE_SUPPORT_XCAN_MANUAL_LINK_TYPE = true;
                RFMasterConstant.FEATURE_SUPPORT_XCAN_DTF_LIN_INTERP = false;
            } break;

            case 4:
            case 1:
            case 2: {
                // Types 4, 1 and 2 share one case; only type 2 turns PDF saving on.
                if(corporation == 2) {
                    RFMasterConstant.FEATURE_SUPPORT_XCAN_SAVE_PDF = true;
                } else {
                    RFMasterConstant.FEATURE_SUPPORT_XCAN_SAVE_PDF = false;
                }
                RFMasterConstant.FEATURE_SUPPORT_XCAN_PRESET_FREQ = true;
                RFMasterConstant.FEATURE_SUPPORT_XCAN_MANUAL_LINK_TYPE = true;
                RFMasterConstant.FEATURE_SUPPORT_XCAN_DTF_LIN_INTERP = false;
            } break;

            case 65535: {
                RFMasterConstant.FEATURE_SUPPORT_XCAN_SAVE_PDF = true;
                RFMasterConstant.FEATURE_SUPPORT_XCAN_PRESET_FREQ = false;
                RFMasterConstant.FEATURE_SUPPORT_XCAN_MANUAL_LINK_TYPE = true;
                RFMasterConstant.FEATURE_SUPPORT_XCAN_DTF_LIN_INTERP = false;
            } break;
        }

        // Types 3 and 5 switch CW off but leave CW_MANUAL_CF unchanged; the other four turn both
        // on.
        switch (corporation) {
            case 3:
            case 5: {
                RFMasterConstant.FEATURE_SUPPORT_CW                     = false;
            } break;

            case 65535:
            case 4:
            case 1:
            case 2: {
                RFMasterConstant.FEATURE_SUPPORT_CW                     = true;
                RFMasterConstant.FEATURE_SUPPORT_CW_MANUAL_CF           = true;
            } break;
        }

        switch (corporation) {
            case 65535:
            case 4:
            case 1:
            case 2: {
                RFMasterConstant.FEATURE_SUPPORT_XCAN_CW_POWER          = true;
                XCANFeature.XCAN_FEATURE_SUPPORT_MARKER_TOUCH_SELECT    = true;
            } break;
        }

        switch (corporation) {
            case 65535:
            case 4:
            case 3:
            case 5:
            case 1:
            case 2: {
                RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN      = true;
            } break;
        }

        switch (corporation) {
            case 65535:
            case 4:
            case 3:
            case 5:
            case 1:
            case 2: {
                RFMasterConstant.SW_VERSION_POSTFIX = "";
            } break;
        }

        // All six known types enable keep-alive, which keepAliveStart checks before starting its
        // timer.
        switch (corporation) {
            case 65535:
            case 4:
            case 3:
            case 5:
            case 1:
            case 2: {
                XCANFeature.XCAN_FEATURE_SUPPORT_KEEP_ALIVE             = true;
                XCANFeature.XCAN_FEATURE_SUPPORT_MARKER_TOUCH_SELECT    = true;

                // Shared calibration frequency step: 2000000 Hz, which is 2 MHz if the unit is
                // hertz.
                SMCalManager.CAL_FREQ_STEP                              =  2000000L;
            } break;
        }
    }

    /**
     * Corporation flags come first because the PDF check at the end reads the SAVE_PDF value that
     * setCorpFeature just set; the lines in between are common to every type.
     */
    private void setFeature(){
        setCorpFeature(mCorporationType);
        RFMasterConstant.FW_UPDATE_FILE_PREFIX = "vswr_meter";
        RFMasterConstant.RFMASTER_VERSION = 9;
        RFMasterConstant.FEATURE_DYNAMIC_CENTER_FREQ = true;
        RFMasterConstant.FEATURE_SUPPORT_MANUAL_CF_SPAN = true;
        RFMasterConstant.FEATURE_SUPPORT_XCAN_MANUAL_MARKER = true;
        RFMasterConstant.FEATURE_SUPPORT_XCAN_SAME_FREQ = false;
        RFMasterConstant.FEATURE_SUPPORT_XCAN_STEP_SCALE = true;
        RFMasterConstant.FEATURE_SUPPORT_AUTO_UPDATE = true;

        XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA      = true;

        if (RFMasterConstant.FEATURE_SUPPORT_XCAN_SAVE_PDF){
            // Loads the iText license from a raw resource only when PDF saving is on; a
            // LicenseKeyException is printed and startup continues.
            InputStream is = mActivity.getResources().openRawResource(R.raw.itextkey);
            try {
                LicenseKey.loadLicenseFile(is);
            } catch (LicenseKeyException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs checkInternetAccessNGetLocationInfo 1 s after start and then every 5 s on the Timer's
     * own background thread.
     */
    public void gpsTimerStart() {
        if(mGpsTimer != null) {
            mGpsTimer.cancel();
        }

        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the timer thread; the called method only posts a message, so the
                // location work moves to the handler's thread.
                AppController.Instance.checkInternetAccessNGetLocationInfo();
            }
        };
        mGpsTimer = new Timer();
        mGpsTimer.schedule(mTimerTask, 1000, 5000L);
    }

    public void gpsTimerStop() {
        if(mGpsTimer != null) {
            mGpsTimer.cancel();
        }
    }

    /**
     * Does nothing unless the keep-alive feature flag is set; mSocketHandler calls it when the
     * socket reports state 2 and calls keepAliveStop for every other state.
     */
    public void keepAliveStart() {
        if (XCANFeature.XCAN_FEATURE_SUPPORT_KEEP_ALIVE) {
            if (mKeepAliveTimer != null) {
                mKeepAliveTimer.cancel();
            }

            TimerTask mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    sendKeepAliveMessage();
                }
            };
            mKeepAliveTimer = new Timer();
            // First keep-alive 1 s after start, then one every 5 s.
            mKeepAliveTimer.schedule(mTimerTask, 1000, 5000L);
        }
    }

    /**
     * Encodes a fresh KeepAliveToFW message on each tick and sends it through a new
     * SendMessageTask with the shared socket manager.
     */
    protected void sendKeepAliveMessage() {
        CheckStatus.KeepAliveToFW keepAlive = new CheckStatus.KeepAliveToFW();
        byte[] mWriteBuffer = keepAlive.encode();
        new SendMessageTask(AppController.Instance.mActivity, AppController.Instance.mSocketManager)
                .execute(mWriteBuffer);
    }

    public void keepAliveStop() {
        if(mKeepAliveTimer != null) {
            mKeepAliveTimer.cancel();
        }
    }

    /*************************
     * 외부 호출 함수
     *************************/
    private boolean mUserStop = false;
    /**
     * Flag that callers outside this class set and read; nothing in this class checks it.
     */
    public boolean IsUserStop() {
        return mUserStop;
    }

    public void setUserStop(boolean b) {
        mUserStop = b;
    }

    /**
     * Auto mode is the same switch as PDF saving, so types with SAVE_PDF true (2, 5, 65535, per
     * setCorpFeature) report auto mode.
     */
    public boolean isAutoMode(){
        return RFMasterConstant.FEATURE_SUPPORT_XCAN_SAVE_PDF;
    }

    public RFMasterSocketManager getSocketManager() {
        return mSocketManager;
    }

    public WiFiScanner getWiFiScanner() {
        return mWiFiScanner;
    }

    public ProgressDialog getProgDlg() {
        return mProgDlg;
    }

    ////////////////////////////////////////
    /* SocketStateListener */
    public NotifyRegisterUtil<SocketStateListener> mSocketStateListener = new NotifyRegisterUtil<>();

    /**
     * Listeners are kept in a NotifyRegisterUtil; the handler and the connect and disconnect
     * methods walk its mObserver and skip null entries.
     */
    public void registerSocketStateListener(SocketStateListener listener) {
        mSocketStateListener.registerListener(listener);
    }

    public void unregisterSocketListener(SocketStateListener listener) {
        mSocketStateListener.unregisterListener(listener);
    }

    // 1: socket state changed, 2: message received, 3: show Wi-Fi guide
    public final Handler mSocketHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // case 1 sends msg.arg1 (socket state) to each listener and then starts keep-alive
            // only for state 2 (connected). case 2 hands the received bytes in msg.obj to
            // ProcessReceivedMessageTask. case 3 shows the Wi-Fi guide dialog.
            switch (msg.what) {
                case 1: {
                    for (SocketStateListener socketListener : mSocketStateListener.mObserver) {
                        if (socketListener != null) {
                            socketListener.socketStateChanged(msg.arg1);
                        }
                    }

                    if(msg.arg1 == 2) {
                        keepAliveStart();
                    } else {
                        keepAliveStop();
                    }
                } break;

                case 2: {
                    // THREAD_POOL_EXECUTOR lets received-message tasks run in parallel rather than
                    // waiting in AsyncTask's default serial queue.
                    new ProcessReceivedMessageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (byte[])msg.obj);
                } break;

                case 3: {
                    showWIFIGuideAlert();
                } break;
            }
        }
    };

    // Socket states: 0 disconnected, 1 connecting, 2 connected
    public void doConnectSocket() {
        System.err.println("[WIFI] doConnectSocket : " + mSocketManager.getState());
        // State 0 opens a new connection to the fixed IP_ADDRESS and PORT_NUM; state 1 leaves the
        // attempt in progress alone.
        if (mSocketManager.getState() == 0) {
            mSocketManager.connect(RFMasterConstant.IP_ADDRESS, RFMasterConstant.PORT_NUM);
        } else if (mSocketManager.getState() == 1){
            // Already connecting
        } else if (mSocketManager.getState() == 2) {
            // Already connected: instead of reconnecting, listeners are told state 2 again so a
            // newly shown screen can catch up.
            for (SocketStateListener socketListener : mSocketStateListener.mObserver) {
                if (socketListener != null) {
                    socketListener.socketStateChanged(2);
                }
            }
        }
    }

    public void setSettingsFlag(boolean flag){
        mSocketManager.setSettingsFlag(flag);
    }

    public boolean isSettings(){
        return mSocketManager.isSettings();
    }

    /**
     * Tells listeners state 1 (connecting) without touching the socket, so the UI can show
     * progress before the connect starts.
     */
    public void updateConnectingUI() {
        for (SocketStateListener socketListener : mSocketStateListener.mObserver) {
            if (socketListener != null) {
                socketListener.socketStateChanged(1);
            }
        }
    }

    /**
     * Connects only when the phone is already on a network whose SSID has the device prefix;
     * otherwise it sends the user to choose one.
     */
    public void doWifiConnect(){
        WifiManager wManager     = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo           = wManager.getConnectionInfo();
        mSocketManager.setSettingsFlag(false);
        if (wManager.isWifiEnabled() == false || wInfo.getSSID() == null){
            // From Android 10 (Q) on, the app opens the system Wi-Fi panel; on older versions
            // WiFiScanner starts its own scan.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                final Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                mActivity.startActivity(panelIntent);
            } else {
                mWiFiScanner.doStartScanWifi();
            }
        } else {
            if (isXCANPrefixSSID(wInfo.getSSID())){
                // Sets the socket state to 3 and records the current SSID before doConnectSocket
                // reads the state.
                mSocketManager.mSocketState = 3;
                mWiFiScanner.setPreConnectedSSID(wInfo.getSSID());
                doConnectSocket();
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    final Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                    mActivity.startActivity(panelIntent);
                } else {
                    mWiFiScanner.doStartScanWifi();
                }
            }
        }
    }
    /**
     * Like doWifiConnect, but with no fallback: if Wi-Fi is off, the SSID is null or the prefix
     * does not match, it does nothing.
     */
    public void doWifiConnectDirect() throws Exception {
        WifiManager wManager     = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wInfo           = wManager.getConnectionInfo();
        mSocketManager.setSettingsFlag(false);
        if (wManager.isWifiEnabled() == false || wInfo.getSSID() == null){
        } else {
            System.err.println("[WIFI] doWifiConnectDirect " + wInfo.getSSID());
            if (isXCANPrefixSSID(wInfo.getSSID())){
                mSocketManager.mSocketState = 3;
                mWiFiScanner.setPreConnectedSSID(wInfo.getSSID());
                doConnectSocket();
            }
        }
    }

    /**
     * State 2: the scanner's retry timer is cancelled first so it does not reconnect after stop.
     * State 0: listeners are told 0 again. State 1: a connect is under way, so the request is
     * refused with a toast.
     */
    public void doDisConnectSocket() {
        if (mSocketManager.getState() == 2) {
            mWiFiScanner.cancelRetryConnectTimer(); // Cancel retry connect
            mSocketManager.stop();
        } else if (mSocketManager.getState() == 0) {
            for (SocketStateListener socketListener : mSocketStateListener.mObserver) {
                if (socketListener != null) {
                    socketListener.socketStateChanged(0);
                }
            }
        } else if (mSocketManager.getState() == 1) {
            Toast.makeText(
                    mActivity,
                    "Operation refused.. Please wait a few seconds and try again..",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * WifiInfo.getSSID returns UTF-8 names wrapped in double quotes, so all quote characters are
     * removed before the prefix test; a null SSID returns false.
     */
    public boolean isXCANPrefixSSID(String ssid){
        if(ssid == null){
            return false;
        }

        String SSID = ssid.replaceAll("\"", "");
        if(SSID.startsWith(RFMasterConstant.SSID_PREFIX)){
            return true;
        }

        return false;
    }

    /**
     * Looks up setDataEnabled(boolean) among TelephonyManager's declared methods by reflection and
     * calls it; any exception, including a missing method, is caught and ignored.
     */
    public void setMobileDataState(boolean mobileDataEnabled) {
        try {
            TelephonyManager telephonyService = (TelephonyManager) mActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            Method setMobileDataEnabledMethod  = telephonyService.getClass().getDeclaredMethod("setDataEnabled", boolean.class);
            if (null != setMobileDataEnabledMethod) {
                setMobileDataEnabledMethod.invoke(telephonyService, mobileDataEnabled);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the mobile-data state through the getDataEnabled method found by reflection; any
     * exception leads to the false at the end.
     */
    public boolean getMobileDataState() {
        try {
            TelephonyManager telephonyService = (TelephonyManager) mActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            Method getMobileDataEnabledMethod = telephonyService.getClass().getDeclaredMethod("getDataEnabled");
            if (null != getMobileDataEnabledMethod) {
                boolean mobileDataEnabled = (Boolean) getMobileDataEnabledMethod.invoke(telephonyService);
                return mobileDataEnabled;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /////////////////////////
    // LOCATION INFORMATION
    public boolean  isShowGpsPopup = false;
    /**
     * The callback builds a new LocationInfo marked as set and posts it as message 0, so dialogs
     * and mLocationInfo are changed only on mLocUiUpdateHandler's thread.
     */
    LocationInfoCallback mLocationInfoCallback = new LocationInfoCallback() {
        @Override
        public void setLocationInfoData(double longitude, double latitude, String address) {
            LocationInfo locationInfo = new LocationInfo();
            locationInfo.mSetValue  = true;
            locationInfo.mLatitude  = latitude;
            locationInfo.mLongitude = longitude;
            locationInfo.mAddress   = address;

            Message msg = mLocUiUpdateHandler.obtainMessage();
            msg.what = 0;
            msg.obj = locationInfo;
            mLocUiUpdateHandler.sendMessage(msg);
        }
    };

    public Handler mLocUiUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    // Each dialog is looked up by its fragment tag and updated only if it is
                    // currently added.
                    LocationSettingDialogFragment locationSettingDialog = (LocationSettingDialogFragment) mActivity.getFragmentManager().findFragmentByTag("LocationSettingDialog");
                    if (locationSettingDialog != null) {
                        locationSettingDialog.updateLocationInfo((LocationInfo) msg.obj);
                    }

                    PdfSaveDialogFragment pdfSaveDialogFragment = (PdfSaveDialogFragment) mActivity.getFragmentManager().findFragmentByTag(XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PDF_SAVE.toString());
                    if (pdfSaveDialogFragment != null) {
                        pdfSaveDialogFragment.updateLocationInfo((LocationInfo) msg.obj);
                    }

                    // The new object replaces mLocationInfo, so a project code set earlier on the
                    // old object is not carried over.
                    mLocationInfo = (LocationInfo) msg.obj;
                } break;
            }
        }
    };

    /**
     * Both values lead to the same handling in mInterConnectionHandler.
     */
    public final int INET_ACCESS_IMPOSSIBLE   = 0x00;
    public final int INET_ACCESS_POSSIBLE      = 0x01;

    /**
     * Both message values call getLocationInformation, so the value that
     * checkInternetAccessNGetLocationInfo posts does not change what happens.
     */
    public Handler mInterConnectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INET_ACCESS_IMPOSSIBLE:
                case INET_ACCESS_POSSIBLE: {
                    getLocationInformation();
                } break;
            }
        }
    };

    /**
     * On a connectivity broadcast, asks for location only when the mobile network (TYPE_MOBILE) is
     * connected or connecting; other changes are ignored.
     */
    private BroadcastReceiver mMobileNetConditionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean isConnected;
                NetworkInfo networkInfo;
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    isConnected = true;
                } else {
                    isConnected = false;
                }

                if (isConnected) {
                    getLocationInformation();
                }
            }
        }
    };

    /**
     * The first call creates the LocationGpsManager with mLocationInfoCallback; later calls reuse
     * it and call getLocation.
     */
    private void getLocationInformation() {
        // get location information
        if(mGpsManager == null) {
            mGpsManager = new LocationGpsManager(mActivity, mLocationInfoCallback);
        } else {
            mGpsManager.getLocation();
        }

        if (!mGpsManager.canGetLocation()) {
            // isShowGpsPopup limits the settings alert to one showing; this class never sets the
            // flag back to false.
            if(AppController.Instance.isShowGpsPopup == false) {
                AppController.Instance.isShowGpsPopup = true;
                mGpsManager.showSettingsAlert();
            }
        }
    }

    /**
     * Keeps the caller's object itself as mLocationInfo and sets its fields, so the caller's
     * object changes too.
     */
    public void setLocationInfo(LocationInfo locationInfo, String locationCode) {
        mLocationInfo               = locationInfo;
        mLocationInfo.mSetValue     = true;
        mLocationInfo.mUseGPS       = true;
        mLocationInfo.mLocationCode = locationCode;

        // gps 좌표와 project code를 같이 설정한 후 gui에서 save를 누를경우 좌표는 gps, project code는 유저가 수정한 값이 들어 갈수 있지 않은가?!
        // 결국 같이 사용하지 않아야 하지 않을까?! 프로젝트 코드가 지정되거나 gps 사용여부를 구분해 주어야 하지 않나?!
        if(mLocationInfo.mLocationCode != null && mLocationInfo.mLocationCode.length() > 0) {
            // Only a non-empty code is saved to preferences; null or "" leaves the stored project
            // code as it was.
            mPrefManager.setProjectCodeFlag(mLocationInfo.mLocationCode);
        }
    }

    /**
     * Reuses the existing LocationInfo, or makes one if none exists, and writes the coordinates
     * and code into it.
     */
    public void setLocationInfo(double latitude, double longitude, String locationCode) {
        if(mLocationInfo == null) {
            mLocationInfo = new LocationInfo();
        }
        mLocationInfo.mSetValue     = true;
        mLocationInfo.mUseGPS       = true;
        mLocationInfo.mLatitude     = latitude;
        mLocationInfo.mLongitude    = longitude;
        mLocationInfo.mLocationCode = locationCode;

        // gps 좌표와 project code를 같이 설정한 후 gui에서 save를 누를경우 좌표는 gps, project code는 유저가 수정한 값이 들어 갈수 있지 않은가?!
        // 결국 같이 사용하지 않아야 하지 않을까?! 프로젝트 코드가 지정되거나 gps 사용여부를 구분해 주어야 하지 않나?!
        if(mLocationInfo.mLocationCode != null && mLocationInfo.mLocationCode.length() > 0) {
            mPrefManager.setProjectCodeFlag(mLocationInfo.mLocationCode);
        }

        // mUseGPS set to true above is replaced here by the stored GPS preference, so the
        // preference decides the final value.
        mLocationInfo.mUseGPS       = mPrefManager.getGPSUseFlag();
    }

    /**
     * Code-only form: mUseGPS is set to false, and any coordinates already in mLocationInfo are
     * kept.
     */
    public void setLocationInfo(String locationCode) {
        if(mLocationInfo == null) {
            mLocationInfo = new LocationInfo();
        }
        mLocationInfo.mSetValue     = true;
        mLocationInfo.mUseGPS       = false;
        mLocationInfo.mLocationCode = locationCode;

        // gps 좌표와 project code를 같이 설정한 후 gui에서 save를 누를경우 좌표는 gps, project code는 유저가 수정한 값이 들어 갈수 있지 않은가?!
        // 결국 같이 사용하지 않아야 하지 않을까?! 프로젝트 코드가 지정되거나 gps 사용여부를 구분해 주어야 하지 않나?!
        if(mLocationInfo.mLocationCode != null && mLocationInfo.mLocationCode.length() > 0) {
            mPrefManager.setProjectCodeFlag(mLocationInfo.mLocationCode);
        }
    }

    public void checkInternetAccessNGetLocationInfo(){
        // Only posts to mInterConnectionHandler, so it is cheap to call from the GPS timer thread.
        mInterConnectionHandler.sendEmptyMessage(INET_ACCESS_IMPOSSIBLE);

    }

    public boolean isHostAvailable(Context context, String urlString ) throws UnknownHostException, MalformedURLException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null){
            NetworkInfo nf = cm.getActiveNetworkInfo();
            if (nf != null){
                nf.getType();
            }

            URL url = new URL(urlString);
            InetAddress[] iAddresses = InetAddress.getAllByName(url.getHost());
            for (InetAddress iAddress : iAddresses) {
                if (iAddress instanceof Inet4Address) {
                    return false;
                } else if (iAddress instanceof Inet6Address) {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Packs a dotted IPv4 string into an int, first octet in the high byte. Each octet is taken
     * mod 256 and multiplied by 256^(3-i).
     */
    public int ipToInt(String addr) {
        String [] addrArray = addr.split("\\.");

        int num = 0;
        for (int i=0;i<addrArray.length;i++) {
            int power = 3-i;
            num += (long)((Integer.parseInt(addrArray[i])%256 * Math.pow(256,power)));
        }
        return num;
    }

    /**
     * Dialog with a custom centered title that includes the Android release and a guide image,
     * with buttons to close or to open Wi-Fi settings.
     */
    public void showWIFIGuideAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);
        TextView tvTitle = new TextView(mActivity);
        tvTitle.setText(mActivity.getResources().getString(R.string.menu_wifi_guide) + " - Android " + Build.VERSION.RELEASE);
        tvTitle.setTextSize(17);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(10, 10, 10, 10);
        alertDialog.setCustomTitle(tvTitle);
        View view = null;
        view = LayoutInflater.from(mActivity).inflate(R.layout.dlg_wifi_guide_view,null);
        ImageView ivWifiGuide = (ImageView)view.findViewById(R.id.ivWifiGuide);
        // Android 11 (R) and later get wifi_guide2; older versions get wifi_guide1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ivWifiGuide.setImageResource(R.drawable.wifi_guide2);
        } else{
            ivWifiGuide.setImageResource(R.drawable.wifi_guide1);
        }
        alertDialog.setView(view);
        alertDialog.setPositiveButton(mActivity.getResources().getString(R.string.action_close), (dialog, which) -> {
            dialog.cancel();
        });

        alertDialog.setNegativeButton(mActivity.getResources().getString(R.string.action_wifi_settings), (dialog, which) -> {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_WIFI_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(intent);
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Hides the navigation bar on the dialog's window after show.
        AndroidUtil.hideNavigationBar_Auto(dialog.getWindow());
    }

    /**
     * General version: the Settings button opens the main system settings screen, not the Wi-Fi
     * page.
     */
    public void showWIFISettingsAlert(){
        AlertDialog.Builder alertDialog  = new AlertDialog.Builder(mActivity);
        alertDialog.setTitle("Wifi Setting");
        alertDialog.setMessage(
                mActivity.getResources().getString(R.string.wifi_setting_comment1) + "\n\n" +
                mActivity.getResources().getString(R.string.wifi_setting_comment2) + "\n" +
                mActivity.getResources().getString(R.string.wifi_setting_comment3) + "\n\n" +
                mActivity.getResources().getString(R.string.wifi_setting_comment4) + "\n" +
                mActivity.getResources().getString(R.string.wifi_setting_comment5));
        alertDialog.setPositiveButton("Settings", (dialog, which) -> {
            Intent wifiIntent = new Intent(Settings.ACTION_SETTINGS);
            mActivity.startActivity(wifiIntent);
        });
        alertDialog.setNegativeButton("Cancel", (dialog, which) -> {
            dialog.cancel();
        });
        alertDialog.show();
    }

    /**
     * Shows a fixed Korean message that names the given SSID, and one button that opens the Wi-Fi
     * settings page in a new task.
     */
    public void showWIFISettingsAlert(String ssid){
        AlertDialog.Builder alertDialog  = new AlertDialog.Builder(mActivity);
        alertDialog.setTitle("Wifi Setting");
        alertDialog.setMessage("안드로이드 보안정책으로 인해 해당 네트워크 연결이 제한됩니다.\n아래와 같이 예외네트워크 등록이 필요합니다.\n[설정] 이동 > \""+ ssid + "\" 연결 > 연결 완료 후 [인터넷 연결 확실치 않음] 팝업창 출력 > [연결 유지] 클릭");
        alertDialog.setPositiveButton("설정", (dialog, which) -> {
            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            wifiIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mActivity.startActivity(wifiIntent);
        });
        alertDialog.show();
    }

    /**
     * Returns the DHCP gateway address of the current Wi-Fi network as dotted text, or "" if
     * InetAddress rejects the bytes.
     */
    public String getWifiAddress() {
        WifiManager manager = (WifiManager) mActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = manager.getDhcpInfo();
        int gateway_ip = dhcp.gateway;
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            gateway_ip = Integer.reverseBytes(gateway_ip);
        }
        // BigInteger.toByteArray gives the big-endian two's-complement bytes that
        // InetAddress.getByAddress takes as the address.
        byte[] ipAddressByte = BigInteger.valueOf(gateway_ip).toByteArray();
        try {
            InetAddress myAddr = InetAddress.getByAddress(ipAddressByte);

            return myAddr.getHostAddress();
        } catch (UnknownHostException e) {
            return "";
        }
    }
}
