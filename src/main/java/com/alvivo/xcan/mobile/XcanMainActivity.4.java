package com.alvivo.xcan.mobile;

import android.Manifest;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.manager.RFMasterBluetoothManager;
import com.alvivo.rfm.lib.manager.RFMasterSocketManager;
import com.alvivo.rfm.lib.manager.SendMessageTask;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.rfm.lib.parameter.TechSettingChannelData;
import com.alvivo.rfm.lib.parameter.VSWRParameter;
import com.alvivo.rfm.lib.parameter.XcanCWParameter;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.calibration.SMCalManager;
import com.alvivo.xcan.mobile.controller.pdf.PdfManager;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.dialog.CWSettingDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.NewTechSettingDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.ProgressDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.ProgressWheelDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;
import java.util.Timer;
import java.util.TimerTask;

public class XcanMainActivity extends AppCompatActivity implements View.OnClickListener {

    private String Tag = "XcanMainActivity";

    protected static double[] data;

    public DTFParameter mDTFParameter;
    public VSWRParameter mVSWRParameter;
    public XcanCWParameter mCWParameter;

    public SystemMenuParameter mSystemMenuParameter;

    public UiMain mUIController = null;

    public GraphFragment mGraphFragment;

    public PdfManager mPDFController = null;

    public short mMeasureCycle;

    public CountDownTimer      mProgressBarTimeOutTimer = null;

    private int mStartLabelIndex;

    private BluetoothAdapter mBluetoothAdapter;
    private RFMasterBluetoothManager mBtManager;

    private SMCalManager mSMCalManager;

    /**
     * Static holders for the last setup sent per function and the last measurement message. They
     * are shared process-wide, not per activity.
     */
    public static class CurrentSetupMeasData {
        static VSWRParameter VSWRSetup = null;
        static DTFParameter DTFSetup = null;
        static RFMasterMessage MeasDataMessage = null;

        public static void updateVSWRSetup(VSWRParameter pSetup) { VSWRSetup = pSetup; }
        public static VSWRParameter getVSWRSetup() { return VSWRSetup; }

        public static void updateDTFSetup(DTFParameter pSetup) { DTFSetup = pSetup; }
        public static DTFParameter getDTFSetup() { return DTFSetup; }

        public static void updateMeasDataMessage(RFMasterMessage pMessage) { MeasDataMessage = pMessage; }
        public static RFMasterMessage getMeasDataMessage() { return MeasDataMessage; }

    }

    private void setTechSettingParam(int pFunction, NewTechSettingDialogFragment.XcanNewTechSettingParam pParam) {
        switch(pFunction) {
            case 1: // VSWR
                pParam.mFunction = pFunction;
                // A new TechSettingChannelData is built from the getters, so the dialog gets its
                // own channel object rather than the parameter's.
                pParam.mChannelData = new TechSettingChannelData(mVSWRParameter.mChannelData.getButtonIndex(), mVSWRParameter.mChannelData.getTech(), mVSWRParameter.mChannelData.getFANumber(),
                        mVSWRParameter.mChannelData.getCenterFreq(), mVSWRParameter.mChannelData.getIntegrationBandwidth(), mVSWRParameter.mChannelData.getSpan());
                pParam.mDistance = mVSWRParameter.mDistance;
                pParam.mCableLoss = mVSWRParameter.mCableLoss;
                pParam.mVelocity = mVSWRParameter.mRelativeVelocity;
                pParam.mUserDistance = mVSWRParameter.mUserDistance;
                pParam.mCable = mVSWRParameter.mCable;
                pParam.mPoint = mVSWRParameter.mPoint;
                pParam.mTech = mVSWRParameter.mTech;
                pParam.mLinkType = mVSWRParameter.mLinkType;

                // The VSWR dialog takes cable loss on/off, propagation velocity and custom cable
                // loss from the DTF parameter, not the VSWR one.
                pParam.mCableLossOnOff = mDTFParameter.mCableLossOnOff;
                pParam.mPropVelocity = mDTFParameter.mPropVelocity;
                pParam.mCustomCableLoss = mDTFParameter.mCustomCableLoss;
                break;

            case 2: // DTF
                pParam.mFunction = pFunction;
                pParam.mChannelData = new TechSettingChannelData(mDTFParameter.mChannelData.getButtonIndex(), mDTFParameter.mChannelData.getTech(), mDTFParameter.mChannelData.getFANumber(),
                        mDTFParameter.mChannelData.getCenterFreq(), mDTFParameter.mChannelData.getIntegrationBandwidth(), mDTFParameter.mChannelData.getSpan());
                pParam.mDistance = mDTFParameter.mDistance;
                pParam.mCableLossOnOff = mDTFParameter.mCableLossOnOff;
                pParam.mCableLoss = mDTFParameter.mCableLoss;
                pParam.mVelocity = mDTFParameter.mRelativeVelocity;
                pParam.mUserDistance = mDTFParameter.mUserDistance;
                pParam.mPropVelocity = mDTFParameter.mPropVelocity;
                pParam.mCustomCableLoss = mDTFParameter.mCustomCableLoss;
                pParam.mCable = mDTFParameter.mCable;
                pParam.mPoint = mDTFParameter.mPoint;
                pParam.mTech = mDTFParameter.mTech;
                pParam.mLinkType = mDTFParameter.mLinkType;

                break;

            case 3: // CW
                CWSettingDialogFragment.CWGSettingParam cwParam = new CWSettingDialogFragment.CWGSettingParam();

                cwParam.mCenterFreq = mCWParameter.mCenterFreq;
                cwParam.mTech = mCWParameter.mTech;
                cwParam.mLinkType = 1;
                cwParam.mPower_dBm = mCWParameter.mPower_dBm;
                cwParam.mActiveTechID = AppController.Instance.mPresetManager.getActivePreset(2).mId;
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        Log.d(Tag, "onResume");
        super.onResume();

        // The GPS timer starts only if the permission check passes. Otherwise permission is
        // requested and no timer is started on this call.
        if (AndroidUtil.CheckPermission(this)) {
            AppController.Instance.gpsTimerStart();

        } else {
            AndroidUtil.RequestPermission(this);
        }

        // state 2: connected
        if (AppController.Instance.mSocketManager.getState() == 2)
            AppController.Instance.keepAliveStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Keep-alive and GPS are stopped only when background measure mode is off. If
        // mSystemMenuParameter is null, nothing is stopped here.
        if (mSystemMenuParameter != null && mSystemMenuParameter.mIsBgMeasureMode == false) {
            mUIController.resetMeasureUI();
            mUIController.checkCWState();
            AppController.Instance.keepAliveStop();
            AppController.Instance.gpsTimerStop();
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(Tag, "onDestroy");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only registered receivers from Android Q on need unregistering here.
            unregisterWifiStateChanged();
        }

        // Stop the socket and kill the process shortly after exit
        TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                if (AppController.Instance != null) {
                    RFMasterSocketManager sockManager = AppController.Instance.getSocketManager();
                    if (sockManager != null) {
                        sockManager.stop();
                    }

                    killApplicationProcess();
                }
            }
        };
        AppController.Instance.mPrefManager.setProjectCodeFlag("");
        mPDFController.deleteReportFile();
        // 200 ms delay before the socket is stopped and the process is killed.
        new Timer().schedule(mTask, 200);
        super.onDestroy();


        if(AppController.Instance.getWiFiScanner() != null) {
            AppController.Instance.getWiFiScanner().unRegisterReceiver();
        }
        // The service has to be stopped explicitly
        stopService(new Intent(getApplicationContext(), XcanMainService.class));
    }

    /**
     * Ends this app's own process immediately; no further lifecycle callbacks follow.
     */
    private void killApplicationProcess() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    public void doSiteMasterParameterSettingRequest(int pMeasType) {
        // State 2 means connected; without it the user gets a toast and nothing is sent.
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        // STEP 1 Make Message Header
        mMessage.makeMessageHeader((byte) 17, (byte) 1, (byte) 0);

        // STEP 2 Make Message Body
        if (pMeasType == 0) {
            short cableloss = mDTFParameter.mCableLoss;
            short distance = mDTFParameter.mDistance;
            int span = mDTFParameter.mChannelData.getSpan();
            // For tech 5 the channel span is replaced by the preset full span for the current
            // corporation type. The same rule is applied for VSWR below.
            if(mDTFParameter.mTech == 5) {
                span = AppController.Instance.mPresetManager.getFullSpanValue(AppController.Instance.mCorporationType);
            }

            // Distance setting 8 is sent to the device as 0. Only the local copy changes;
            // mDTFParameter keeps 8.
            if (mDTFParameter.mDistance == 8) {
                distance = 0;
            }

            // With cable loss off, 0 dB is sent but the stored cable loss is kept. The VSWR branch
            // sends its cable loss and distance unchanged, without either rule.
            if (mDTFParameter.mCableLossOnOff == 0)
                cableloss = 0;

            mMessage.makeSiteMasterParameterMessageBody((short)pMeasType, mDTFParameter.mChannelData.getCenterFreq(), span, mDTFParameter.mCable,
                    mDTFParameter.mRelativeVelocity, cableloss, mDTFParameter.mTxPower, distance, mDTFParameter.mUserDistance, mDTFParameter.mPoint, mDTFParameter.mFilterType);
            // This stores a reference to the live parameter object, so later edits to
            // mDTFParameter also show through getDTFSetup().
            CurrentSetupMeasData.updateDTFSetup(mDTFParameter);

            if(mGraphFragment.mSiteMasterDTF.getShowMarkerState() == true)
                mGraphFragment.mSiteMasterDTF.resetMarkerValues();

            System.err.println("" + mDTFParameter);
        }
        else {
            int span = mVSWRParameter.mChannelData.getSpan();
            if(mVSWRParameter.mTech == 5) {
                span = AppController.Instance.mPresetManager.getFullSpanValue(AppController.Instance.mCorporationType);
            }

            mMessage.makeSiteMasterParameterMessageBody((short)pMeasType, mVSWRParameter.mChannelData.getCenterFreq(), span, mVSWRParameter.mCable,
                    mVSWRParameter.mRelativeVelocity, mVSWRParameter.mCableLoss, mVSWRParameter.mTxPower, mVSWRParameter.mDistance, mVSWRParameter.mPoint);
            CurrentSetupMeasData.updateVSWRSetup(mVSWRParameter);
            System.err.println("" + mVSWRParameter);
        }


        // STEP 3. Send Message to Server
        byte[] mWriteBuffer = mMessage.getBuffer();
        new SendMessageTask((XcanMainActivity) this, AppController.Instance.mSocketManager).execute(mWriteBuffer);
    }

    private void showConnectFirstToast() {
        String msg = getResources().getString(R.string.msg_connect_first_warning);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void setCWPowerOffset(float changedOffset) {
        mCWParameter.setPowerOffset(changedOffset);
        doCWParameterRequest(mCWParameter);
    }

    public synchronized void doTriggerProgressWheelDialog(int triggerType) {
        // Any open progress or progress wheel dialog is dismissed before anything else, so trigger
        // type 1 works as "hide" even though its case does nothing.
        dismissProgressDialog();
        // One timeout timer is created lazily and shared by both dialog kinds. Showing either
        // dialog starts it, and when it finishes it dismisses both.
        if (mProgressBarTimeOutTimer == null) {
            // 70 sec timeout, interval: 1 sec
            mProgressBarTimeOutTimer = new CountDownTimer(70000, 1000) {
                public void onTick(long millisUntilFinished) { }
                public void onFinish() {
                    dismissProgressDialog();
                }
            };
        }

        // 0: show, 1: hide
        switch( triggerType ) {
            case 0:
                showProgressWheelDialog();
                mProgressBarTimeOutTimer.start();
                break;
            case 1:

                break;
        }
    }

    public synchronized void doTriggerProgressDialog(int triggerType, boolean pIsStoppable, boolean pShowAdditionalInfo) {
        // Any open progress or progress wheel dialog is dismissed before anything else, so trigger
        // type 1 works as "hide" even though its case does nothing.
        dismissProgressDialog();
        if (mProgressBarTimeOutTimer == null) {
            // 70 sec timeout, interval: 1 sec
            mProgressBarTimeOutTimer = new CountDownTimer(70000, 1000) {
                public void onTick(long millisUntilFinished) { }
                public void onFinish() {
                    dismissProgressDialog();
                }
            };
        }

        // 0: show, 1: hide
        switch( triggerType ) {
            case 0:
                showProgressDialog(pIsStoppable, pShowAdditionalInfo);
                mProgressBarTimeOutTimer.start();
                break;
            case 1:

                break;
        }
    }

    public void dismissProgressDialog() {
        DialogFragment progressFragment = (DialogFragment) getFragmentManager().findFragmentByTag(XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS.toString());
        if (progressFragment != null)
            progressFragment.dismiss();

        progressFragment = (DialogFragment) getFragmentManager().findFragmentByTag(XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS_WHEEL.toString());
        if (progressFragment != null)
            progressFragment.dismiss();
    }

    public void showProgressDialog(boolean pIsStoppable, boolean pShowAdditionalInfo) {
        ProgressDialogFragment.ProgressDialogParam param = new ProgressDialogFragment.ProgressDialogParam();
        param.mIsStoppable = pIsStoppable;
        param.mShowAdditionalInfo = pShowAdditionalInfo;
        ProgressDialogFragment.ProgressDialogActionListener listener = new ProgressDialogFragment.ProgressDialogActionListener() {
            @Override
            public void stopOp() {
                // 104: stop measurement
                doOperation(104);
                mSMCalManager.userCancel();
            }
            @Override
            public void closeDlg() {
                // Closing the dialog cancels the shared timeout so it cannot dismiss a dialog
                // opened later.
                if (mProgressBarTimeOutTimer != null)
                    mProgressBarTimeOutTimer.cancel();
            }
        };
        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS, param, listener);
    }

    public void showProgressWheelDialog() {
        ProgressWheelDialogFragment.ProgressWheelDialogParam param = new ProgressWheelDialogFragment.ProgressWheelDialogParam();
        // The wheel exits with a delay of 500.
        param.mIsDelayExit = true;
        param.mDelayTime = 500;
        param.title = mSMCalManager.getCurrentProcessingMode();
        param.curIndex = 0;
        // The wheel starts at index 0 out of the number of calibration data entries, titled with
        // the current processing mode.
        param.totalCount = mSMCalManager.mCalDatas.size();
        ProgressWheelDialogFragment.ProgWheelActionListener listener = new ProgressWheelDialogFragment.ProgWheelActionListener() {
            @Override
            public void progWheelTimeOut() {
            }
        };
        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS_WHEEL, param, listener);
    }

    // 101: connect, 102: disconnect, 103: start, 104: stop, 105: apply parameter
    public void doOperation(int alarmType) {
        if (alarmType == 101) {
            if (RFMasterConstant.FEATURE_SUPPORT_PC_EMULATOR) {
                AppController.Instance.doConnectSocket();

            } else if(XCANFeature.XCAN_FEATURE_BLUETOOTH_USE){
                // If Bluetooth is off, this only asks to enable it. Discovery is not started until
                // a later connect with the adapter on.
                if (!mBluetoothAdapter.isEnabled()) {
                    // Bluetooth is not enable :)
                    enableBluetooth();
                } else {
                    doTriggerProgressDialog(0, false, false);
                    mBtManager.startBTDiscovery();
                }
            } else {
                WifiManager wManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = wManager.getConnectionInfo();
                // With WiFi off, or no SSID, a scan is started only below Android Q. From Q on
                // this branch does nothing.
                if (wManager.isWifiEnabled() == false || wInfo.getSSID() == null) {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        AppController.Instance.mWiFiScanner.doStartScanWifi();
                    }
                } else if (AppController.Instance.isXCANPrefixSSID(wInfo.getSSID())) {
                    AppController.Instance.doConnectSocket();
                } else {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        AppController.Instance.mWiFiScanner.doStartScanWifi();
                    }
                }
            }
        } else if (alarmType == 102) {
            AppController.Instance.doDisConnectSocket();
        } else if (alarmType == 103) {
            // Graph mode 2 maps to DTF (0) and mode 1 to VSWR (1). Any other mode sends nothing.
            switch (mUIController.mCtrlGraphMode) {
                case 2:
                    doSiteMasterMeasurementRequest(0);  // DTF
                    break;

                case 1:
                    doSiteMasterMeasurementRequest(1);  // VSWR
                    break;

            }
        } else if (alarmType == 104) {
            // A stop is sent only while the start button label index is 1. The follow-up trigger
            // type 1 just dismisses any progress dialog.
            if (getStartButtonLabel() == 1) {
                switch (mUIController.mCtrlGraphMode) {
                    case 2:
                        doSiteMasterMeasurementStopRequest(0);
                        doTriggerProgressDialog(1, false, false);
                        break;

                    case 1:
                        doSiteMasterMeasurementStopRequest(1);
                        doTriggerProgressDialog(1, false, false);
                        break;

                }
            }
        } else if (alarmType == 105) {
            switch (mUIController.mCtrlGraphMode) {
                case 2:
                    doSiteMasterParameterSettingRequest(0);  // DTF
                    break;

                case 1:
                    doSiteMasterParameterSettingRequest(1);  // VSWR
                    break;

            }

        }
    }

    private void enableBluetooth() {
        if (!mBluetoothAdapter.isEnabled()) {
            // Without BLUETOOTH permission this returns silently and no enable request is shown.
            // Request code 1 identifies the result.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityIfNeeded(enableBtIntent, 1);
        }
    }

    public void doSiteMasterMeasurementRequest(int pMeasType) {
        // State 2 means connected; without it the user gets a toast and nothing is sent.
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast();
            return;
        }
        if(pMeasType == 0) {
            if(mGraphFragment.mSiteMasterDTF.getShowMarkerState() == true) {
                mGraphFragment.mSiteMasterDTF.resetMarkerValues();
            }
        } else if (pMeasType == 1) {
            if(mGraphFragment.mSiteMasterVSWR.getShowMarkerState() == true) {
                mGraphFragment.mSiteMasterVSWR.resetMarkerValues();
            }
        }

        // In auto mode only the markers are reset and the drawn content is kept. In manual mode
        // the content is also reset with the current parameters.
        if(AppController.Instance.isAutoMode() == true) {
            mUIController.enableSaveButton(false, mPDFController.isMeasured());
            if(pMeasType == 0) {
                mGraphFragment.mSiteMasterDTF.resetMarkerValues();
            } else {
                mGraphFragment.mSiteMasterVSWR.resetMarkerValues();
            }
        } else {
            if (pMeasType == 1) {
                mGraphFragment.mSiteMasterVSWR.resetMarkerValues();
                mGraphFragment.mSiteMasterVSWR.resetContent(mVSWRParameter);
            } else {
                mGraphFragment.mSiteMasterDTF.resetMarkerValues();
                mGraphFragment.mSiteMasterDTF.resetContent(mDTFParameter);
            }
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 19, (byte) 1, (byte) 0);

        // The measure cycle is sent only when the auto sweep feature is on. Otherwise 0 is sent.
        if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP)
            mMessage.makeSiteMasterMeasurementRequestMessageBody((short) pMeasType, mMeasureCycle);
        else
            mMessage.makeSiteMasterMeasurementRequestMessageBody((short) pMeasType, (short)0);

        byte[] mWriteBuffer = mMessage.getBuffer();
        new SendMessageTask((XcanMainActivity) this, AppController.Instance.mSocketManager).execute(mWriteBuffer);
    }

    public void doSiteMasterMeasurementStopRequest(int pMeasType) {
        // State 2 means connected; without it the user gets a toast and nothing is sent.
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 20, (byte) 1, (byte) 0);

        byte[] mWriteBuffer = mMessage.getBuffer();
        new SendMessageTask((XcanMainActivity) this, AppController.Instance.mSocketManager).execute(mWriteBuffer);
    }

    /**
     * Reads the label index under the activity lock, the same lock the dialog trigger methods use.
     */
    public synchronized int getStartButtonLabel() {
        return mStartLabelIndex;
    }

    public void doUpdateSiteMasterVSWRView(RFMasterMessage pIndicatorMessage) {
        // A null message skips the parameter update but is still passed to the graph.
        if (pIndicatorMessage != null) {
            mVSWRParameter.updateSettingByMessage(pIndicatorMessage.mSiteMasterMeasurementIndicatorMessageBody.mResolutionFrequency);
        }
        mUIController.mGraphFragment.updateVSWRContentView(pIndicatorMessage, mVSWRParameter);
    }

    public void doUpdateSiteMasterVSWRView(double[] data) {
        // This re-applies the stored resolution frequency because there is no message to take a
        // new one from.
        mVSWRParameter.updateSettingByMessage(mVSWRParameter.mResolutionFrequency);

        mUIController.mGraphFragment.updateVSWRContentView(mVSWRParameter, data);
    }

    public void doUpdateSiteMasterDTFView(RFMasterMessage pIndicatorMessage) {
        if (pIndicatorMessage != null) {
            mDTFParameter.updateSettingByMessage(pIndicatorMessage.mSiteMasterMeasurementIndicatorMessageBody.mResolutionDistance);
        }
        mUIController.mGraphFragment.updateDTFContentView(pIndicatorMessage, mDTFParameter);
    }

    public void doUpdateSiteMasterDTFView(double[] data) {
        // This re-applies the stored resolution distance because there is no message to take a new
        // one from.
        mDTFParameter.updateSettingByMessage(mDTFParameter.mResolutionDistance);

        mUIController.mGraphFragment.updateDTFContentView(mDTFParameter, data);
    }
}
