package com.alvivo.xcan.mobile;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.alvivo.lib.wheel.vertical.WheelView;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.manager.RFMasterFWUpdateFileManager;
import com.alvivo.rfm.lib.manager.SendMessageTask;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.cal.LoadCalFileReqMessage;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.rfm.lib.parameter.XcanCWParameter;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.calibration.SMCalManager;
import com.alvivo.xcan.mobile.controller.parameter.PresetManager;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.dialog.CWSettingDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.CalibrationDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.ExitDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.NewCWSettingDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.SystemMenuDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.ThresholdInputDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.XCANFeature;
import java.util.ArrayList;

public class XcanMainActivity extends AppCompatActivity implements View.OnClickListener
{
    public RFMasterFWUpdateFileManager mFWUpdateFileManager;

    public SystemMenuParameter mSystemMenuParameter;
    public short mMeasureCycle;

    public XcanCWParameter mCWParameter;

    public boolean mIsXcanCWOn;

    public UiMain mUIController;

    public GraphFragment mGraphFragment;

    /**
     * Being static, this array is shared by every instance of the activity and outlives any single
     * one.
     */
    protected  static double[] data;

    private SMCalManager mSMCalManager;
    /**
     * Updates only a system menu dialog that is currently showing; if none is found by its tag,
     * the response is dropped. Command codes other than 1, 3, 5 and 6 are ignored.
     */
    public void updateSystemMenuDialogFragment(int command)
    {
        SystemMenuDialogFragment mSystemMenuDialogFragment = (SystemMenuDialogFragment) getFragmentManager().findFragmentByTag(XcanDialogFactory.XcanDialogType.DIALOG_XCAN_SYSTEM_MENU.toString());

        if (mSystemMenuDialogFragment != null)
        {
            switch (command)
            {
                case 1: // FW version response
                    // The firmware version is read from a static field, unlike the other values,
                    // which come from this activity's mSystemMenuParameter.
                    mSystemMenuDialogFragment.mFWVersionText.setText(SystemMenuParameter.mFWVersionInfo);
                    break;

                case 3: // WiFi MAC address response
                    mSystemMenuDialogFragment.mWifiMacAddressText.setText(mSystemMenuParameter.mWifiMacAddressInfo);
                    break;

                case 5: // reference clock status response
                    // Only status 1 is shown as external lock; every other value, including
                    // unexpected ones, is shown as internal lock.
                    if(mSystemMenuParameter.mReferenceClockStatus == 1)
                        mSystemMenuDialogFragment.mReferenceClockText.setText("EXT  LOCK");
                    else
                        mSystemMenuDialogFragment.mReferenceClockText.setText("INT  LOCK");
                    break;

                case 6: // SSID response
                    mSystemMenuDialogFragment.mWifiSSID.setText(mSystemMenuParameter.mSSID);
                    break;
            }
        }
    }

    /**
     * When the socket is not connected, this shows a toast and returns, and the packet is not
     * queued, so a caller sending a file packet by packet must stop on its own. Each call builds a
     * new message and a new SendMessageTask carrying that one buffer.
     */
    public void doDeviceControlFileSend(short packetCount, short packetOrder, short packetLength, byte[] packetData)
    {
        // socket state 2 means connected
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 67, (byte) 1, (byte) 0);
        mMessage.makeDeviceControlFileSendMessageBody(packetCount, packetOrder, packetLength, packetData);
        byte[] mBuffer = mMessage.getBuffer();
        SendMessageTask mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});
    }

    public void doDeviceControlDeviceReset()
    {
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 65, (byte) 1, (byte) 0);
        mMessage.makeDeviceControlDeviceResetMessageBody((short) 1);
        byte[] mBuffer = mMessage.getBuffer();
        SendMessageTask mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});
    }

    /**
     * State 1 selects calibration mode with the fixed calibration file name. Any other value, not
     * just 0, falls back to firmware update mode.
     */
    private void setFileManageMode(int state)
    {
        if (state == 1)
        {
            mFWUpdateFileManager.setMode(1);
            mFWUpdateFileManager.setDirPath(XCANFeature.CAL_DATA_FILES_PATH);
            mFWUpdateFileManager.setFileInfo(SMCalManager.CAL_FILE_NAME);
        }
        else
        {
            mFWUpdateFileManager.setMode(0);
            mFWUpdateFileManager.setDirPath(XCANFeature.FW_UPDATE_FILES_PATH);
            mFWUpdateFileManager.setPrefix(RFMasterConstant.FW_UPDATE_FILE_PREFIX);
        }
    }

    /**
     * Same as the one-argument form, except that in calibration mode the given name is used
     * instead of SMCalManager.CAL_FILE_NAME.
     */
    private void setFileManageMode(int state, String prefix)
    {
        if (state == 1)
        {
            mFWUpdateFileManager.setMode(1);
            mFWUpdateFileManager.setDirPath(XCANFeature.CAL_DATA_FILES_PATH);
            mFWUpdateFileManager.setFileInfo(prefix);
        }
        else
        {
            mFWUpdateFileManager.setMode(0);
            mFWUpdateFileManager.setDirPath(XCANFeature.FW_UPDATE_FILES_PATH);
            mFWUpdateFileManager.setPrefix(RFMasterConstant.FW_UPDATE_FILE_PREFIX);
        }
    }

    public void showExitDialog()
    {
        // mGraphFragment must be non-null when the user confirms. The marker state is cleared
        // before finish() closes the activity.
        ExitDialogFragment.XcanExitActionListener cb = () ->
        {
            mGraphFragment.setShowMarkerState(false);
            finish();
        };
        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_EXIT, null, cb);
    }

    public void showThresholdInputDialog(float currentThreshold, ThresholdInputDialogFragment.XcanThresholdInputActionListener cb)
    {
        ThresholdInputDialogFragment.XcanThresholdInputParam param = new ThresholdInputDialogFragment.XcanThresholdInputParam();
        param.mThreadHold = currentThreshold;

        // This is a static setter, so it is called before the dialog is created. The size applies
        // to WheelView as a whole, not only to this dialog.
        WheelView.setTextSize(50);

        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_THRESHOLD, param, cb);
    }

    /**
     * Returns true only while connected. Graph modes 1 and 2 count only when the auto sweep
     * feature flag is set, and mode 3 counts only while CW output is on. Any other mode returns
     * false.
     */
    private boolean isMeasurementProcessing()
    {
        boolean ret = false;

        if (AppController.Instance.mSocketManager.getState() == 2)
        {
            if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP && mUIController.mCtrlGraphMode == 1)
            {
                ret = true;
            }
            else if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP && mUIController.mCtrlGraphMode == 2)
            {
                ret = true;
            }
            else if (mIsXcanCWOn && mUIController.mCtrlGraphMode == 3)
            {
                ret = true;
            }
        }

        return ret;
    }
    /**
     * Holds the most recently created calibration dialog and is replaced on each call.
     */
    CalibrationDialogFragment calibrationDialogFragment;
    /**
     * Calibration may not start while a measurement is running. Each callback below checks the
     * connection again because the link can drop while the dialog is open.
     */
    public void showVSWRCalibrationDialog()
    {
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }

        if (isMeasurementProcessing())
        {
            Toast.makeText(this, getResources().getString(R.string.stop_measure_before_calibration), Toast.LENGTH_SHORT).show();
            return;
        }

        CalibrationDialogFragment.XcanCalibrationParam param = new CalibrationDialogFragment.XcanCalibrationParam();
        CalibrationDialogFragment.XcanCalibrationActionListener cb = new CalibrationDialogFragment.XcanCalibrationActionListener()
        {
            public void apply(CalibrationDialogFragment.XcanCalibrationParam p)
            {
            }

            public void closeDlg()
            {
            }

            public void startOSLCal()
            {
                if (AppController.Instance.mSocketManager.getState() != 2)
                {
                    showConnectFirstToast();
                    return;
                }
                doTriggerProgressDialog(0, false, false);
                mSMCalManager.start();
            }

            public void saveOSLCal()
            {
                if (AppController.Instance.mSocketManager.getState() != 2)
                {
                    showConnectFirstToast();
                    return;
                }
                // The file manager must point at the calibration directory and file before the
                // send starts.
                setFileManageMode(1);
                doDeviceControlFileSendStart(SMCalManager.CAL_FILE_NAME);
            }

            public void readCalData()
            {
                if (AppController.Instance.mSocketManager.getState() != 2)
                {
                    showConnectFirstToast();
                    return;
                }
                doTriggerProgressDialog(0, false, false);
                doVSWRGetCalFileListRequest();
            }

            public void applyCalData(String selectedFileName)
            {
                if (AppController.Instance.mSocketManager.getState() != 2)
                {
                    showConnectFirstToast();
                    return;
                }
                // selectedFileName must be non-null. The factory entry loads the first entry of
                // CAL_FILE_LIST on the device and then refreshes the list. Any other name is
                // uploaded from the calibration directory, and it is sent under CAL_FILE_NAME.
                if (selectedFileName.equals(CalibrationDialogFragment.FACTORY_CAL_DATA))
                {
                    doTriggerProgressDialog(0, false, false);
                    doVSWRSendSelectedCalData(SMCalManager.CAL_FILE_LIST[0]);
                    doVSWRGetCalFileListRequest();
                }
                else
                {
                    setFileManageMode(1, selectedFileName);
                    doDeviceControlFileSendStart(SMCalManager.CAL_FILE_NAME);

                }
            }

            public boolean isCalFileExist()
            {
                // A calibration file counts as present when the low-band calibration list is
                // non-empty. mCalDatas_Low must be non-null.
                return mSMCalManager.mCalDatas_Low.size()!=0;
            }
        };
        calibrationDialogFragment = (CalibrationDialogFragment) XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_CALIBRATION, param, cb);


    }

    public void showSystemMenuDialog()
    {
        // The dialog gets a snapshot of the current values. Later changes reach it only through
        // updateSystemMenuDialogFragment.
        SystemMenuDialogFragment.SystemMenuParam param = new SystemMenuDialogFragment.SystemMenuParam();
        param.mSSID = mSystemMenuParameter.mSSID;
        param.mFWVer = SystemMenuParameter.mFWVersionInfo;
        param.mSWVer = SystemMenuParameter.mSWVersionInfo;
        param.mReferenceClockStatus = mSystemMenuParameter.mReferenceClockStatus;
        param.mIsContinusMeas = mSystemMenuParameter.mIsBgMeasureMode;
        param.mWifiApMode = mSystemMenuParameter.mDeviceAPMode;
        SystemMenuDialogFragment.SystemMenuActionListener cb = new SystemMenuDialogFragment.SystemMenuActionListener()
        {
            public void closeDlg()
            {
            }

            public void WiFiSearch()
            {
                AppController.Instance.doWifiConnect();
            }

            public void WiFiMacAddressRead()
            {
                doDeviceInformationWifiMacAddress();
            }

            public void SystemReferenceCheck() {
            }

            public void FWVersionUpdate()
            {
                ArrayList<String> mTempList = mFWUpdateFileManager.getFWUpdateFileList();

                // An empty list shows a toast instead of opening the selection dialog.
                if (mTempList.size() > 0)
                    showFWUpdateSelectDialog(mTempList);
                else
                    Toast.makeText(XcanMainActivity.this, "No files found !", Toast.LENGTH_SHORT).show();
            }

            public void FWVersionRead() {
                doDeviceInformationFWVersion();
            }

            // This setting is stored in the activity and in preferences only. No message is sent
            // to the device.
            public void SetBackgroundMeasure(boolean isSet)
            {
                mSystemMenuParameter.mIsBgMeasureMode = isSet;
                AppController.Instance.mPrefManager.setBackContinueMeasMode(isSet);
                Toast.makeText(XcanMainActivity.this, getResources().getString(R.string.msg_param_set_res_ok), Toast.LENGTH_SHORT).show();
            }

            public void Set5GApMode(boolean isSet)
            {
                // The device takes the AP mode as 1 or 0.
                if(isSet)
                    mSystemMenuParameter.mDeviceAPMode = 1;
                else
                    mSystemMenuParameter.mDeviceAPMode = 0;

                // The field and the preference are updated before the request. If the socket is
                // down, doAPModeRequest only shows a toast, and the stored mode no longer matches
                // the device.
                AppController.Instance.mPrefManager.setFWApMode(mSystemMenuParameter.mDeviceAPMode);

                doAPModeRequest(mSystemMenuParameter.mDeviceAPMode);
            }
        };
        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_SYSTEM_MENU, param, cb);
    }

    public void doAPModeRequest(int APMode)
    {
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 70, (byte) 1, (byte) 0);
        mMessage.makeDeviceControlWiFiModeSetMessageBody(APMode);
        byte[] mBuffer = mMessage.getBuffer();
        SendMessageTask mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});
    }

    public void showNewCWGSettingDialog()
    {
        NewCWSettingDialogFragment.NewCWGSettingParam param = new NewCWSettingDialogFragment.NewCWGSettingParam();
        param.mCenterFreq = mCWParameter.mCenterFreq;
        param.mTech = mCWParameter.mTech;
        // Link type is always 1 here, and the active preset is read from preset group 2.
        param.mLinkType = 1;
        param.mPower_dBm = mCWParameter.mPower_dBm;
        param.mActiveTechID = AppController.Instance.mPresetManager.getActivePreset(2).mId;

        NewCWSettingDialogFragment.NewCWGSettingActionListener cb = new NewCWSettingDialogFragment.NewCWGSettingActionListener()
        {
            public PresetManager getPresetMgr()
            {
                return AppController.Instance.mPresetManager;
            }

            public void apply(NewCWSettingDialogFragment.NewCWGSettingParam p)
            {
                if (AppController.Instance.mSocketManager.getState() != 2)
                {
                    showConnectFirstToast();
                    return;
                }
                // The progress dialog is started before the parameters are copied and the request
                // is sent.
                doTriggerProgressDialog(0, false, false);
                mCWParameter.mCenterFreq = p.mCenterFreq;
                mCWParameter.mTech = p.mTech;
                // The measurement cycle is stored but not sent by doCWParameterRequest. It takes
                // effect when doCWGMeasureStart builds its message.
                mCWParameter.mMeasureCycle = p.mMeasurementCycle;
                mCWParameter.mPower_dBm = p.mPower_dBm;

                mUIController.setCWFrequency(mCWParameter.mCenterFreq);
                mUIController.setCWPower(mCWParameter.mPower_dBm);

                AppController.Instance.mPresetManager.setActivePreset(2, p.mActiveTechID);
                doCWParameterRequest(mCWParameter);
            }

            public void closeDlg()
            {
            }
        };
        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_NEW_CWG, param, cb);
    }

    public void showCWGSettingDialog()
    {
        CWSettingDialogFragment.CWGSettingParam param = new CWSettingDialogFragment.CWGSettingParam();
        param.mCenterFreq = mCWParameter.mCenterFreq;
        param.mTech = mCWParameter.mTech;
        // Same fixed link type and preset group 2 as the new CW setting dialog.
        param.mLinkType = 1;
        param.mPower_dBm = mCWParameter.mPower_dBm;
        param.mActiveTechID = AppController.Instance.mPresetManager.getActivePreset(2).mId;

        CWSettingDialogFragment.CWGSettingActionListener cb = new CWSettingDialogFragment.CWGSettingActionListener()
        {
            public PresetManager getPresetMgr()
            {
                return AppController.Instance.mPresetManager;
            }

            public void apply(CWSettingDialogFragment.CWGSettingParam p)
            {
                if (AppController.Instance.mSocketManager.getState() != 2)
                {
                    showConnectFirstToast();
                    return;
                }
                doTriggerProgressDialog(0, false, false);
                mCWParameter.mCenterFreq = p.mCenterFreq;
                mCWParameter.mTech = p.mTech;
                // As in the new CW dialog, the cycle is kept for the next measurement start; only
                // frequency and power go out now.
                mCWParameter.mMeasureCycle = p.mMeasurementCycle;
                mCWParameter.mPower_dBm = p.mPower_dBm;

                mUIController.setCWFrequency(mCWParameter.mCenterFreq);
                mUIController.setCWPower(mCWParameter.mPower_dBm);

                AppController.Instance.mPresetManager.setActivePreset(2, p.mActiveTechID);
                doCWParameterRequest(mCWParameter);
            }

            public void closeDlg()
            {
            }
        };
        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_CWG, param, cb);
    }

    public void doCWParameterRequest(XcanCWParameter param)
    {
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 81, (byte) 1, (byte) 0);
        // Only center frequency and power are carried in this message.
        mMessage.makeXcanCWGParameterMessageBody(param.mCenterFreq, param.mPower_dBm);
        byte[] mBuffer = mMessage.getBuffer();
        SendMessageTask mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});
    }

    public void doCWGMeasureStart()
    {
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }
        // A second start is ignored while CW output is on. This method does not set mIsXcanCWOn
        // itself.
        if(mIsXcanCWOn)
            return;

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 83, (byte) 1, (byte) 0);
        // Uses the cycle stored in mCWParameter, not the activity's mMeasureCycle field.
        mMessage.makeXcanCWGMeasurementMessageBody(mCWParameter.mMeasureCycle);

        byte[] mBuffer = mMessage.getBuffer();
        SendMessageTask mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});
    }

    public void doCWGMeasureStop()
    {
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 84, (byte) 1, (byte) 0);
        byte[] mBuffer = mMessage.getBuffer();
        SendMessageTask mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});
    }

    public void doVSWRSendSelectedCalData(String selectedFileName)
    {
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        // The header byte and the body code passed on the next line share the same value (-57) and
        // must be changed together.
        mMessage.makeMessageHeader((byte) -57, (byte) 1, (byte) 0);
        mMessage.makeCalRequestMessageBody((short) -57, new LoadCalFileReqMessage.LoadCalFile(selectedFileName));

        byte[] mBuffer = mMessage.getBuffer();
        SendMessageTask mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});
    }

    // Requests the calibration file list, then the currently applied file
    public void doVSWRGetCalFileListRequest()
    {
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        // Each request gets its own message and its own SendMessageTask, with the list request
        // issued first.
        mMessage.makeMessageHeader((byte) -59, (byte) 1, (byte) 0);
        byte[] mBuffer = mMessage.getBuffer();
        SendMessageTask mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});

        mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) -58, (byte) 1, (byte) 0);
        mBuffer = mMessage.getBuffer();
        mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});
    }

    public void doDeviceInformationWifiMacAddress()
    {
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 53, (byte) 1, (byte) 0);
        byte[] mBuffer = mMessage.getBuffer();
        SendMessageTask mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});
    }
}
