package com.alvivo.xcan.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.rfm.lib.parameter.TechSettingChannelData;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;
import com.alvivo.rfm.lib.parameter.VSWRParameter;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.calibration.SMCalManager;
import com.alvivo.xcan.mobile.controller.parameter.PresetManager;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.dialog.NewTechSettingDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.PdfSaveDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.RecallMeasDataDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.RecallSetupDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.SaveResultDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.SaveSetupDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.XCANFeature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class XcanMainActivity extends AppCompatActivity implements View.OnClickListener {
    // Controller
    public UiMain mUIController = null;
    /**
     * Static, so every instance of this activity shares one value. The tech setting dialog
     * overwrites it with param.mFunction for any mode, including modes the switch ignores.
     */
    public static int mCurrentTech = 1;

    //Calibration Control
    private SMCalManager mSMCalManager = null;

    private ArrayList<HashMap<String, String>> mMeasureVSWRList = null;
    private ArrayList<HashMap<String, String>> mMeasureDTFList = null;

    /**
     * Static trace buffer shared across instances. The recall path passes it unchanged to the VSWR
     * or DTF view update.
     */
    protected static double[] data = null;

    // Display
    public GraphFragment mGraphFragment;

    // Parameter
    public SystemMenuParameter mSystemMenuParameter;
    public VSWRParameter mVSWRParameter;
    public DTFParameter mDTFParameter;

    public String mVSWRPrevMeasComment;
    public String mDTFPrevMeasComment;


    // Save Setup
    public static class CurrentSetupMeasData {
        static VSWRParameter VSWRSetup = null;
        static DTFParameter DTFSetup = null;
        static RFMasterMessage MeasDataMessage = null;

        public static void updateVSWRSetup(VSWRParameter setup) {
            VSWRSetup = setup;
        }

        public static VSWRParameter getVSWRSetup() { return  VSWRSetup; }

        public static void updateDTFSetup(DTFParameter setup) {
            DTFSetup = setup;
        }

        public static DTFParameter getDTFSetup() { return  DTFSetup; }

        public static void updateMeasDataMessage(RFMasterMessage mMessage) {
            MeasDataMessage = mMessage;
        }

        public static RFMasterMessage getMeasDataMessage() { return  MeasDataMessage; }
    }
    public void showSaveSetupDialog(String fName) {
        // Only socket state 2 continues. Any other state shows the connect-first toast and opens
        // no dialog.
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast();
            return;
        }

        SaveSetupDialogFragment.XcanSaveSetupDialogParam xcanParam = new SaveSetupDialogFragment.XcanSaveSetupDialogParam();
        SaveSetupDialogFragment.XcanSaveSetupActionListener li = new SaveSetupDialogFragment.XcanSaveSetupActionListener() {
            @Override
            public boolean save(String fName) {

                // Stores the current SSID into the system menu parameter first, so the serialized
                // system menu below includes it.
                WifiManager wManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = wManager.getConnectionInfo();
                mSystemMenuParameter.updateWifiSSID(wInfo.getSSID());


                Date date = new Date();
                // SimpleDateFormat uses the device's default locale and time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // The file text is a newline, "Date=" plus a yyyy-MM-dd HH:mm:ss stamp, a blank
                // line, then the system menu, VSWR setup and DTF setup, separated by single
                // newlines.
                String totalSaveData = "\nDate=" + dateFormat.format(date) + "\n\n";
                totalSaveData = totalSaveData + mSystemMenuParameter.toString();
                totalSaveData = totalSaveData + "\n";
                // Precondition: both setups were stored through CurrentSetupMeasData. This text is
                // built before the try block, so an exception here does not reach the failure
                // toast.
                totalSaveData = totalSaveData + XcanMainActivity.CurrentSetupMeasData.getVSWRSetup().toString();
                totalSaveData = totalSaveData + "\n";
                totalSaveData = totalSaveData + XcanMainActivity.CurrentSetupMeasData.getDTFSetup().toString();

                try {
                    String folderName = "/sdcard/" + XCANFeature.SAVE_SETUP_PATH;
                    String Filename = fName + XCANFeature.SAVE_SETUP_FILE_EXT;

                    // A false result from WriteTextFile shows no toast at all. Only an exception
                    // shows the failure message.
                    if (WriteTextFile(folderName, Filename, totalSaveData)) {
                        Toast.makeText(XcanMainActivity.this, getResources().getString(R.string.msg_dlg_screen_capture_save_ok), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(XcanMainActivity.this, getResources().getString(R.string.msg_dlg_screen_capture_save_fail), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }



                // Returns true whether the write succeeded, returned false or threw.
                return true;
            }

            @Override
            public void cancel() {

            }
        };
        xcanParam.mFilename = fName;
        xcanParam.mtitle = "Save Setup";
        xcanParam.mfileExt = XCANFeature.SAVE_SETUP_FILE_EXT;
        XcanDialogFactory.createDialog(XcanMainActivity.this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_SAVE_SETUP, xcanParam, li);
    }

    public void showRecallMeasDataDialog(ArrayList<RecallMeasDataDialogFragment.FileConfig> flist) {
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast();
            return;
        }

        RecallMeasDataDialogFragment.XcanRecallMeasDataDialogParam xcanParam = new RecallMeasDataDialogFragment.XcanRecallMeasDataDialogParam();
        xcanParam.mFileList = flist;
        RecallMeasDataDialogFragment.XcanRecallMeasDataActionListener li = new RecallMeasDataDialogFragment.XcanRecallMeasDataActionListener() {
            @Override
            public void select(String fName) {
                try {
                    String folderName = "/sdcard/" + XCANFeature.SAVE_MEAS_DATA_PATH;

                    if (readFile(folderName, fName)) { // Success recall Measured data

                        //원격으로 Measurement 중단
                        XcanMainActivity.this.doSiteMasterMeasurementStopRequest(0);
                        XcanMainActivity.this.doSiteMasterMeasurementStopRequest(1);

                        //버튼 핸들링
                        XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP = false;
                        UiMain.mStartButton.setVisibility(View.VISIBLE);
                        UiMain.mStopButton.setVisibility(View.GONE);

                        // Graph mode 1 shows the recalled trace as VSWR. Every other mode shows it
                        // as DTF.
                        if (mGraphFragment.getGraphMode() == 1) {
                            XcanMainActivity.this.doUpdateSiteMasterVSWRView(data);
                        } else {
                            XcanMainActivity.this.doUpdateSiteMasterDTFView(data);
                        }
                    } else { // Fail recall Measured data
                        // On a failed read both parameter sets are reset, whichever kind of file
                        // was chosen.
                        mVSWRParameter.resetSettingValues();
                        mDTFParameter.resetSettingValues();

                        Toast.makeText(XcanMainActivity.this, getResources().getString(R.string.msg_dlg_screen_capture_save_fail), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(XcanMainActivity.this, getResources().getString(R.string.msg_dlg_screen_capture_save_fail), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void closeDlg() {

            }

            @Override
            public void cancel() {

            }
        };
        XcanDialogFactory.createDialog(XcanMainActivity.this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_RECALL_MEAS_DATA, xcanParam, li);

    }

    public void showRecallSetupDialog(ArrayList<RecallSetupDialogFragment.FileConfig> flist) {
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast();
            return;
        }

        RecallSetupDialogFragment.XcanRecallSetupDialogParam xcanParam = new RecallSetupDialogFragment.XcanRecallSetupDialogParam();
        xcanParam.mFileList = flist;
        RecallSetupDialogFragment.XcanRecallSetupActionListener recallListener = new RecallSetupDialogFragment.XcanRecallSetupActionListener() {
            @Override
            public void select(String fName) {
                try {
                    String folderName = "/sdcard/" + XCANFeature.SAVE_SETUP_PATH;

                    // After a successful read, the settings are pushed for both 0 and 1, so the
                    // VSWR and DTF setups are sent together.
                    if (readFile(folderName, fName)) { // Success recall setup
                        XcanMainActivity.this.doSiteMasterParameterSettingRequest(0);
                        XcanMainActivity.this.doSiteMasterParameterSettingRequest(1);
                    } else { // Fail recall setup
                        mVSWRParameter.resetSettingValues();
                        mDTFParameter.resetSettingValues();
                        Toast.makeText(XcanMainActivity.this, getResources().getString(R.string.msg_dlg_screen_capture_save_fail), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(XcanMainActivity.this, getResources().getString(R.string.msg_dlg_screen_capture_save_fail), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void closeDlg() {

            }

            @Override
            public void cancel() {

            }
        };
        XcanDialogFactory.createDialog(XcanMainActivity.this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_RECALL_SETUP, xcanParam, recallListener);

    }

    public void showSaveResultDialog(String fName, Bitmap bm) {
        // The message is captured when the dialog opens. The type 1 save uses this snapshot even
        // if a newer measurement arrives while the dialog is open.
        final RFMasterMessage msg = CurrentSetupMeasData.getMeasDataMessage();

        SaveResultDialogFragment.XcanSaveResultDialogParam xcanParam = new SaveResultDialogFragment.XcanSaveResultDialogParam();
        SaveResultDialogFragment.XcanSaveResultActionListener li = new SaveResultDialogFragment.XcanSaveResultActionListener() {
            @Override
            public boolean save(String name, int type) {

                // Before anything is saved, any temporary marker is turned into a permanent one
                // and the current marker is hidden. The graph is then redrawn from its last
                // message so the saved output matches the screen.
                setShowMarkerInfoLayout(false);
                // Mode 1 handles the VSWR graph. Every other mode handles the DTF graph.
                if (mUIController.mCtrlGraphMode == 1) {

                    if (mGraphFragment.mSiteMasterVSWR.mMarkerInfo.isTemporaryMarker()) {
                        //Add new Marker
                        mGraphFragment.mSiteMasterVSWR.mMarkerInfo.addMarker();
                        //Remove Temporary Marker
                        mGraphFragment.mSiteMasterVSWR.mMarkerInfo.removeTemporaryMarker();
                    }
                    mUIController.mGraphFragment.mSiteMasterVSWR.mGraphView.mRenderer.setShowCurrentMarker(false);

                    mUIController.mGraphFragment.mSiteMasterVSWR.refresh(mUIController.mGraphFragment.mSiteMasterVSWR.mLastMessage, mUIController.mGraphFragment.mSiteMasterVSWR.mParam);

                } else {

                    if (mGraphFragment.mSiteMasterDTF.mMarkerInfo.isTemporaryMarker()) {
                        //Add new Marker
                        mGraphFragment.mSiteMasterDTF.mMarkerInfo.addMarker();
                        //Remove Temporary Marker
                        mGraphFragment.mSiteMasterDTF.mMarkerInfo.removeTemporaryMarker();
                    }
                    mUIController.mGraphFragment.mSiteMasterDTF.mGraphView.mRenderer.setShowCurrentMarker(false);
                    mUIController.mGraphFragment.mSiteMasterDTF.refresh(mUIController.mGraphFragment.mSiteMasterDTF.mLastMessage, mUIController.mGraphFragment.mSiteMasterDTF.mParam) ;
                }

                // Type 0 saves the measured results. Only graph modes 1 and 2 record a comment
                // first. Type 1 saves the snapshot message under the given name. Any other type
                // does only the marker handling above.
                switch (type) {
                    case 0:
                        if (mUIController.mCtrlGraphMode == 1) {
                            mVSWRPrevMeasComment = name;
                            XcanMainActivity.this.setVSWRMeasureComment(name, true);
                        }
                        else if (mUIController.mCtrlGraphMode == 2) {
                            mDTFPrevMeasComment = name;
                            XcanMainActivity.this.setDTFMeasureComment(name, true);
                        }
                        saveMeasuredResults(false);
                        break;
                    case 1:
                        saveResult2(msg,name);
                        break;

                }
                return true;
            }

            @Override
            public void cancel() {

            }


        };
        xcanParam.mFilename = fName;
        xcanParam.mTitle = "Save Result";
        xcanParam.mFileExt = ".png";
        xcanParam.mBitmap = bm;

        XcanDialogFactory.createDialog(XcanMainActivity.this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_SAVE_RESULT, xcanParam, li);
    }

    public void showPdfSaveDialog() {

        ArrayList<PdfSaveDialogFragment.MeasResults> tempMeasResults = new ArrayList<PdfSaveDialogFragment.MeasResults>();
        // VSWR entries come first and DTF entries follow, in list order. Both lists must be
        // non-null here, because the fields start as null.
        for (int i=0; i < mMeasureVSWRList.size(); i++) {

            PdfSaveDialogFragment.MeasResults tempResult = new PdfSaveDialogFragment.MeasResults();

            String mode;
            String name;
            String type;

            // A missing key leaves the matching field null.
            mode = mMeasureVSWRList.get(i).get("MODE");
            name = mMeasureVSWRList.get(i).get("NAME");
            type = mMeasureVSWRList.get(i).get("TYPE");

            tempResult.mode = mode;
            tempResult.name = name;
            tempResult.type = type;

            tempMeasResults.add(tempResult);
        }
        for (int i=0; i < mMeasureDTFList.size(); i++) {

            PdfSaveDialogFragment.MeasResults tempResult = new PdfSaveDialogFragment.MeasResults();

            String mode;
            String name;
            String type;

            mode = mMeasureDTFList.get(i).get("MODE");
            name = mMeasureDTFList.get(i).get("NAME");
            type = mMeasureDTFList.get(i).get("TYPE");

            tempResult.mode = mode;
            tempResult.name = name;
            tempResult.type = type;

            tempMeasResults.add(tempResult);
        }


        PdfSaveDialogFragment.XcanPdfSaveDialogParam xcanParam = new PdfSaveDialogFragment.XcanPdfSaveDialogParam();
        xcanParam.mMeasList = tempMeasResults;
        PdfSaveDialogFragment.XcanPdfSaveActionListener pdfSaveListener = new PdfSaveDialogFragment.XcanPdfSaveActionListener() {
            @Override
            public void select(String s) {

            }



            @Override
            public void closeDlg() {

            }

            @Override
            public void cancel() {

            }
        };
        XcanDialogFactory.createDialog(XcanMainActivity.this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PDF_SAVE, xcanParam, pdfSaveListener);

    }

    public void showNewTechSettingDialog(int mCurrentTab) {
        NewTechSettingDialogFragment.XcanNewTechSettingParam xcanParam = new NewTechSettingDialogFragment.XcanNewTechSettingParam();


        // The dialog parameter is filled for the current tab before the dialog is created.
        setTechSettingParam(mCurrentTab, xcanParam);
        NewTechSettingDialogFragment.XcanNewTechSettingActionListener settingListener = new NewTechSettingDialogFragment.XcanNewTechSettingActionListener() {
            @Override
            public void setSpanRange(TechSettingChannelData param) {

                mVSWRParameter.setSpanRange(param);
            }

            @Override
            public void updateSettingByTechSetting(NewTechSettingDialogFragment.XcanNewTechSettingParam param, int mode) {
                RFMasterGraphView mGraphView = null;
                mCurrentTech = param.mFunction;
                switch (mode) {
                    case 1:
                        // This must run before the cable loss lookup below, because that lookup
                        // reads the center frequency it sets.
                        mVSWRParameter.updateSettingByTechSetting(param.mChannelData, param.mCable, param.mPoint);
                        mVSWRParameter.mDistance = param.mDistance;
                        mVSWRParameter.mUserDistance = param.mUserDistance;
                        mVSWRParameter.mPoint = param.mPoint;
                        mVSWRParameter.mFilterType = param.mFilterType;
                        mVSWRParameter.mTech = param.mTech;
                        mVSWRParameter.mLinkType = param.mLinkType;

                        // Cable 0 means custom values. Velocity and loss are then taken directly
                        // from the dialog. Any other cable gets its velocity from the table and
                        // its loss from the table at the new center frequency.
                        if(param.mCable != 0) {
                            mVSWRParameter.mRelativeVelocity = TechSettingParameter.getRelativeVelocity(param.mCable);
                            mVSWRParameter.mCableLoss = TechSettingParameter.getCableLoss(mVSWRParameter.mChannelData.getCenterFreq(), param.mCable);
                        } else {
                            mVSWRParameter.mRelativeVelocity = param.mPropVelocity;
                            mVSWRParameter.mCableLoss = param.mCustomCableLoss;
                        }
                        // Preset slot 0 holds VSWR and slot 1 holds DTF.
                        AppController.Instance.mPresetManager.setActivePreset(0, param.mActiveTechID);

                        // A user preset also stores the link type, the center frequency and the
                        // span divided by 1000, for example a span of 20000 becomes 20.0.
                        if (AppController.Instance.mPresetManager.getActivePreset(0).mIsUser) {
                            AppController.Instance.mPresetManager.setUserSetting(mVSWRParameter.mLinkType
                                    , mVSWRParameter.mChannelData.getCenterFreq()
                                    , mVSWRParameter.mChannelData.getSpan() / 1000.0F);
                        }

                        mGraphView = mUIController.mGraphFragment.mSiteMasterVSWR.mGraphView;
                        XcanMainActivity.this.doSiteMasterParameterSettingRequest(1);
                        break;
                    case 2:
                        // This must run before the lookups below, which read its center frequency.
                        // Unlike VSWR, DTF also keeps the propagation velocity, and in custom mode
                        // it keeps the custom loss as well.
                        mDTFParameter.updateSettingByTechSetting(param.mChannelData, param.mCable, param.mDistance, param.mCableLossOnOff, param.mVelocity, param.mCableLoss);
                        mDTFParameter.mDistance = param.mDistance;
                        mDTFParameter.mUserDistance = param.mUserDistance;
                        mDTFParameter.mPoint = param.mPoint;
                        mDTFParameter.mFilterType = param.mFilterType;
                        mDTFParameter.mCableLossOnOff = param.mCableLossOnOff;
                        mDTFParameter.mTech = param.mTech;
                        mDTFParameter.mLinkType = param.mLinkType;
                        if(param.mCable != 0) {
                            mDTFParameter.mRelativeVelocity = TechSettingParameter.getRelativeVelocity(param.mCable);
                            mDTFParameter.mCableLoss = TechSettingParameter.getCableLoss(mDTFParameter.mChannelData.getCenterFreq(), param.mCable);
                            mDTFParameter.mPropVelocity = param.mPropVelocity;
                        } else {
                            mDTFParameter.mRelativeVelocity = param.mPropVelocity;
                            mDTFParameter.mCableLoss = param.mCustomCableLoss;
                            mDTFParameter.mPropVelocity = param.mPropVelocity;
                            mDTFParameter.mCustomCableLoss = param.mCustomCableLoss;
                        }

                        AppController.Instance.mPresetManager.setActivePreset(1, param.mActiveTechID);

                        if (AppController.Instance.mPresetManager.getActivePreset(1).mIsUser ) {
                            AppController.Instance.mPresetManager.setUserSetting(mDTFParameter.mLinkType
                                    , mDTFParameter.mChannelData.getCenterFreq()
                                    , mDTFParameter.mChannelData.getSpan() / 1000.0F
                            );
                        }

                        mGraphView = mUIController.mGraphFragment.mSiteMasterDTF.mGraphView;
                        XcanMainActivity.this.doSiteMasterParameterSettingRequest(0);
                        break;
                    // An unknown mode changes only mCurrentTech. The graph view stays null, so no
                    // markers are reset.
                    default:
                        break;
                }

                // Markers are cleared only when the graph already has some, so they are not left
                // on a trace with the new settings.
                if (mGraphView != null && mGraphView.getMarkerSize() > 0) {
                    mGraphView.resetMarker();
                    mGraphView.repaint();
                }
            }

            @Override
            public void setDebugMode(boolean isDebug) {
                XCANFeature.XCAN_FEATURE_CAL_DEBUG_MODE = isDebug;
                mSMCalManager.setDebugMode(true);
            }

            @Override
            public PresetManager getPresetMgr() {
                return AppController.Instance.mPresetManager;
            }
        };
        XcanDialogFactory.createDialog(XcanMainActivity.this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_NEW_FREQ_SETTING, xcanParam, settingListener);
    }


}
