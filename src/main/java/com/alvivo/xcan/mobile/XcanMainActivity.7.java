package com.alvivo.xcan.mobile;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.manager.RFMasterFWUpdateFileManager;
import com.alvivo.rfm.lib.manager.SendMessageTask;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.rfm.lib.parameter.VSWRParameter;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.pdf.PdfManager;
import com.alvivo.xcan.mobile.scripts.ScriptCommandSet;
import com.alvivo.xcan.mobile.scripts.ScriptParameter;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.dialog.FWUpdateSelectDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.UserConfirmDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanAutoMarkerDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory;
import com.alvivo.xcan.mobile.ui.fragments.content.MarkerInfoLayout;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import io.reactivex.functions.Action;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Main screen activity. It drives VSWR and DTF script measurements, the PDF result file, marker
 * dialogs and firmware update start. In mScriptExecuted, index 0 tracks measure mode 1 (VSWR) and
 * index 1 tracks mode 2 (DTF).
 */
public class XcanMainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static, so it is shared by every instance; it is passed to getGraphType to choose between
     * the VSWR and RL labels.
     */
    public static int mCurrentTech = 1;
    public DTFParameter mDTFParameter;
    public RFMasterFWUpdateFileManager mFWUpdateFileManager;
    public GraphFragment mGraphFragment;
    public PdfManager mPDFController;
    public ScriptCommandSet mScriptCommandSet;
    public SystemMenuParameter mSystemMenuParameter;
    public UiMain mUIController;
    public VSWRParameter mVSWRParameter;
    public Handler mToastHandler;

    /**
     * Sends nothing unless the socket manager reports state 2; otherwise only a toast is shown.
     * The total size is read from mFWUpdateFileManager.mFileInfo, so setFileInfo must run before
     * this call.
     */
    public void doDeviceControlFileSendStart(String fileName) {
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast(); return;
        }

        Log.d("Calfiles", fileName);
        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 66, (byte) 1, (byte) 0);
        mMessage.makeDeviceControlFileSendStartMessageBody(mFWUpdateFileManager.mFileInfo.mTotalSize,
                (short)fileName.length(), fileName);
        byte[] mWriteBuffer = mMessage.getBuffer();

        // Send command
        SendMessageTask mTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mTask.execute(mWriteBuffer);
    }

    // Request the device firmware version; the message has no body.
    public void doDeviceInformationFWVersion() {
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast(); return;
        }
        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 49, (byte) 1, (byte) 0);
        byte[] mWriteBuffer = mMessage.getBuffer();

        // Send command
        SendMessageTask mTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mTask.execute(mWriteBuffer);
    }

    public void showFWUpdateSelectDialog(ArrayList<String> mStringList) {
        FWUpdateSelectDialogFragment.FWUpdateSelectDialogParam mFWUpdateSelectDialogParam = new FWUpdateSelectDialogFragment.FWUpdateSelectDialogParam();
        mFWUpdateSelectDialogParam.mArrayList = mStringList;

        FWUpdateSelectDialogFragment.FWUpdateSelectActionListener mFWUpdateSelectActionListener =
                new FWUpdateSelectDialogFragment.FWUpdateSelectActionListener() {
                    @Override
                    public void update(ListView mListView, ArrayList<String> mArrayList) {
                        // With nothing checked this returns ListView.INVALID_POSITION, which leads
                        // to the "select a file" toast instead of an update.
                        int mPosition = mListView.getCheckedItemPosition();
                        String mTempFileName;
                        if (mPosition != ListView.INVALID_POSITION) {
                            // At least one positions is checked.
                            mTempFileName = mArrayList.get(mPosition);
                            // Must come before doDeviceControlFileSendStart, because the start
                            // message takes its total size from the file info set here.
                            mFWUpdateFileManager.setFileInfo(mTempFileName);
                            // For example, picking "a.bin" sends "/XCAN_DATA/UPDATE_FILE/a.bin".
                            doDeviceControlFileSendStart("/XCAN_DATA/UPDATE_FILE/" + mTempFileName);
                        } else {
                            Toast.makeText(XcanMainActivity.this, "Please select a file", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                };

        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_FW_UPDATE, mFWUpdateSelectDialogParam, mFWUpdateSelectActionListener);
    }

    public void doUpdateSWVersion() {
        String mVersion = AppController.Instance.getVersion();
        String mVersionName = AppController.Instance.getVersionName();
        // Built as the version label, a space, the version name, " v", the version and then the
        // constant postfix.
        mSystemMenuParameter.updateSWVersion(getString(R.string.action_version_name)
                                                + " "
                                                + mVersionName
                                                + " v"
                                                + mVersion
                                                + RFMasterConstant.SW_VERSION_POSTFIX);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the back key never finishes the activity directly. It closes
        // an open menu or else asks about exiting.
        removeMenuFragment();
    }

    public void removeMenuFragment() {
        FragmentTransaction mFragmentTransaction = mUIController.mFragmentController.mFragmentManager.beginTransaction();
        Fragment mCurrentFragment = mUIController.mFragmentController.mFragmentManager.findFragmentById(R.id.fragment_menu_layout);
        if(mCurrentFragment != null) {
            // The overlay is hidden together with the menu so that it does not stay over the
            // graph.
            mUIController.mOverlayLayout.setVisibility(View.GONE);
            mFragmentTransaction.remove(mCurrentFragment);
            mFragmentTransaction.commit();
            mUIController.mFragmentController.mFragmentManager.popBackStack();
        } else {
            showExitDialog();
        }
    }

    /**
     * Marker Info
     */
    public void showAutoMarker(int visibility, double xposition) {
        // When markers are already shown, the marker is only updated and the current listener is
        // kept.
        if(mGraphFragment.mSiteMasterDTF.getShowMarkerState()) {
            mGraphFragment.mSiteMasterDTF.updateMarker(-1);
            return;
        }

        MarkerInfoLayout.MarkerParam mMarkerParam = new MarkerInfoLayout.MarkerParam();
        mMarkerParam.mIndex = visibility;
        mMarkerParam.mXvalue = xposition;

        MarkerInfoLayout.MarkerActionListener mMarkerActionListener = new MarkerInfoLayout.MarkerActionListener() {
            @Override
            public void apply(MarkerInfoLayout.MarkerParam mFwUpdateSelectDialogParam) {

            }

            @Override
            public void setSaveFlag(boolean isComplete) {
                // true marks the DTF script as done and enables item saving. false clears that
                // state, the marker points and the DTF comment.
                if (isComplete) {
                    mScriptExecuted[1] = true;
                    mUIController.enableSaveButton(true, mPDFController.isMeasured());
                } else {
                    mScriptExecuted[1] = false;
                    mGraphFragment.mSiteMasterDTF.resetMarkerPoints();
                    setDTFMeasureComment(null, false);
                    // The result PDF is dropped only when neither a VSWR nor a DTF measurement has
                    // been saved into it.
                    if ((mPDFController.mVSWRMeasureCount == 0) && (mPDFController.mDTFMeasureCount == 0)) {
                        // remove file
                        String fileName = mPDFController.getFileName();
                        mPDFController.endResult();

                        if (fileName != null) {
                            File file = new File(fileName);
                            // Only a regular file is deleted; a directory path is left alone.
                            if (file.isFile() == true) {
                                if (file.exists() == true) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
                // The marker state is cleared on both the complete and the incomplete path.
                mGraphFragment.mSiteMasterDTF.setShowMarkerState(false);
            }

            @Override
            public void closeDlg() {
                mGraphFragment.mSiteMasterDTF.setShowMarkerState(false);
            }

            @Override
            public void resetMeasureUI() {
                mUIController.resetMeasureUI();
                mGraphFragment.mSiteMasterDTF.setShowMarkerState(false);
            }
        };

        mGraphFragment.mSiteMasterDTF.setActionListener(mMarkerActionListener);
        mGraphFragment.mSiteMasterDTF.setShowMarkerState(true);
    }

    /**
     * Marker Info
     */
    public void showAutoMarkerForVSWR(int visibility, double xposition) {
        if(mGraphFragment.mSiteMasterVSWR.getShowMarkerState()) {
            mGraphFragment.mSiteMasterVSWR.updateMarker(-1);
            return;
        }

        MarkerInfoLayout.MarkerParam mMarkerParam = new MarkerInfoLayout.MarkerParam();
        mMarkerParam.mIndex = visibility;
        mMarkerParam.mXvalue = xposition;

        MarkerInfoLayout.MarkerActionListener mMarkerActionListener = new MarkerInfoLayout.MarkerActionListener() {
            @Override
            public void apply(MarkerInfoLayout.MarkerParam mFwUpdateSelectDialogParam) {

            }

            @Override
            public void setSaveFlag(boolean isComplete) {
                if (isComplete) {
                    // Index 0 is the VSWR script flag, matching measure mode 1.
                    mScriptExecuted[0] = true;
                    mUIController.enableSaveButton(true, mPDFController.isMeasured());
                } else {
                    mScriptExecuted[0] = false;
                    mGraphFragment.mSiteMasterDTF.resetMarkerPoints();
                    setDTFMeasureComment(null, false);
                    if ((mPDFController.mVSWRMeasureCount == 0) && (mPDFController.mDTFMeasureCount == 0)) {
                        // remove file
                        String fileName = mPDFController.getFileName();
                        mPDFController.endResult();

                        if (fileName != null) {
                            File file = new File(fileName);
                            if (file.isFile() == true) {
                                if (file.exists() == true) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
                mGraphFragment.mSiteMasterVSWR.setShowMarkerState(false);
            }

            @Override
            public void closeDlg() {
                mGraphFragment.mSiteMasterVSWR.setShowMarkerState(false);
            }

            @Override
            public void resetMeasureUI() {
                mUIController.resetMeasureUI();
                mGraphFragment.mSiteMasterVSWR.setShowMarkerState(false);
            }
        };

        mGraphFragment.mSiteMasterVSWR.setActionListener(mMarkerActionListener);
        mGraphFragment.mSiteMasterVSWR.setShowMarkerState(true);
    }

    public void showCableConnectionInfoDialog(int cmdType, int measureType) {
    }


    /**
     * Auto marker list dialog
     */
    public void showEditDTFMarkerListExDialog(int visibility, double xposition) {
        XcanAutoMarkerDialogFragment.XcanAutoMarkerParam mAutoMarkerParam = new XcanAutoMarkerDialogFragment.XcanAutoMarkerParam();
        mAutoMarkerParam.mIndex = visibility;
        mAutoMarkerParam.mXvalue = xposition;

        XcanAutoMarkerDialogFragment.XcanAutoMarkerActionListener mXcanAutoMarkerActionListener =
                new XcanAutoMarkerDialogFragment.XcanAutoMarkerActionListener() {
                    @Override
                    public void apply(XcanAutoMarkerDialogFragment.XcanAutoMarkerParam mAutoMarkerParam) {

                    }

                    @Override
                    public void closeDlg() {

                    }

                    @Override
                    public void resetMeasureUI() {
                        // The global auto-sweep flag is cleared before the UI is reset.
                        XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP = false;
                        mUIController.resetMeasureUI();
                    }

                    @Override
                    public void setSaveFlag(boolean isComplete) {

                    }
                };

        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_AUTO_MARKER_DIALOG, mAutoMarkerParam, mXcanAutoMarkerActionListener);
    }

    /**
     * Set VSWR Comment on the PDF
     */
    private ArrayList<HashMap<String, String>> mMeasureVSWRList;
    private String mVSWRMeasureComment;
    /**
     * A null or empty comment is stored and shown but never added to the PDF list. A non-empty one
     * is numbered from the list size: with two entries already present, MODE becomes "VSWR#3".
     */
    public void setVSWRMeasureComment(String comment, boolean isStart) {
        if (comment != null && comment.length() > 0) {
            HashMap<String, String> imap = new HashMap<>();
            imap.put("MODE", String.format("VSWR#%d", mMeasureVSWRList.size() + 1));
            imap.put("NAME", comment);

            // Graph type 0 is labelled VSWR; any other value is labelled RL.
            if (mGraphFragment.getGraphType(mCurrentTech) == 0) {
                imap.put("TYPE", "VSWR");
            } else {
                imap.put("TYPE", "RL");
            }
            mMeasureVSWRList.add(imap);
        }
        mVSWRMeasureComment = comment;
        showMeasureComment(1, isStart);
    }

    /**
     * Set DTF Comment on the PDF
     */
    private ArrayList<HashMap<String, String>> mMeasureDTFList;
    private String mDTFMeasureComment;
    /**
     * Same rules as the VSWR version, with entries numbered "DTF#n" and display mode 2.
     */
    public void setDTFMeasureComment(String comment, boolean isStart) {
        if (comment != null && comment.length() > 0) {
            HashMap<String, String> imap = new HashMap<>();
            imap.put("MODE", String.format("DTF#%d", mMeasureDTFList.size() + 1));
            imap.put("NAME", comment);
            if (mGraphFragment.getGraphType(mCurrentTech) == 0) {
                imap.put("TYPE", "VSWR");
            } else {
                imap.put("TYPE", "RL");
            }
            mMeasureDTFList.add(imap);
        }
        mDTFMeasureComment = comment;
        showMeasureComment(2, isStart);
    }

    /**
     * Reset Comment
     */
    public void resetMeasureComment() {
        mVSWRMeasureComment = null;
        mDTFMeasureComment = null;
    }

    /**
     * Mode 1 shows the VSWR comment and mode 2 the DTF comment. Any other mode, or a null comment,
     * hides the display, while an empty string still shows. The count shown is the saved count
     * plus one while a measurement is starting, or while nothing is saved yet but the script has
     * run. For example, 2 saved and isStart gives 3.
     */
    public void showMeasureComment(int measureMode, boolean isStart) {
        if (measureMode == 1 && mVSWRMeasureComment != null) {
            int measureCount = mPDFController.mVSWRMeasureCount;
            if (isStart || ((mPDFController.mVSWRMeasureCount == 0) && mScriptExecuted[0])) {
                measureCount++;
            }
            // The same graph call serves both modes.
            mGraphFragment.setDTFMeasureComment(true, measureCount, mVSWRMeasureComment);
        } else if (measureMode == 2 && mDTFMeasureComment != null) {
            int measureCount = mPDFController.mDTFMeasureCount;
            if (isStart || ((mPDFController.mDTFMeasureCount == 0) && mScriptExecuted[1])) {
                measureCount++;
            }
            mGraphFragment.setDTFMeasureComment(true, measureCount, mDTFMeasureComment);
        } else {
            mGraphFragment.setDTFMeasureComment(false, -1, null);
        }
    }

    /**
     * Item saving follows the current mode's script flag. File saving depends only on whether the
     * PDF holds a measurement.
     */
    public void setEnableSaveBtnState(int measureMode) {
        boolean isSaveItemEnable = false;
        boolean isSaveFileEnable = false;

        if (measureMode == 1) {
            if (mScriptExecuted[0] == true) {
                isSaveItemEnable = true;
            } else {
                isSaveItemEnable = false;
            }
        } else if (measureMode == 2) {
            if (mScriptExecuted[1] == true) {
                isSaveItemEnable = true;
            } else {
                isSaveItemEnable = false;
            }
        } else {
            isSaveItemEnable = false;
        }

        if (mPDFController.isMeasured()) {
            isSaveFileEnable = true;
        } else {
            isSaveFileEnable = false;
        }

        mUIController.enableSaveButton(isSaveItemEnable, isSaveFileEnable);
    }

    public void showUserConfirmPopup(int messageType, String message, String positive, String negative, Action actionOK, Action actionNO) {
        UserConfirmDialogFragment.XcanUserConfirmParam mParma = new UserConfirmDialogFragment.XcanUserConfirmParam();

        UserConfirmDialogFragment.XcanUserConfirmActionListener mActionListener = new UserConfirmDialogFragment.XcanUserConfirmActionListener() {
            @Override
            public void okAction(int messageType) {
                // A null action is skipped. An exception from an action is printed and not
                // rethrown into the dialog.
                try {
                    if (actionOK != null)
                        actionOK.run();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }

            @Override
            public void noAction(int messageType) {
                try {
                    if (actionNO != null)
                        actionNO.run();
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
        };

        mParma.mMessageType = messageType;
        mParma.mConfirmString = message;
        mParma.mPositiveString = positive;
        mParma.mNegativeString = negative;
        mParma.mActionType = 3;

        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_USER_CONFIRM, mParma, mActionListener);
    }

    /**
     * Refuses with a toast, sent through a handler message, when there is no PDF document or the
     * current mode's script has not run. Otherwise the save runs 10 ms later on the script
     * handler.
     */
    public synchronized void saveMeasuredResults(boolean isShare) {
        if (mPDFController.mDocument == null || (mUIController.mCtrlGraphMode == 1 && mScriptExecuted[0] == false) || (mUIController.mCtrlGraphMode == 2 && mScriptExecuted[1] == false)) {
            mToastHandler.sendEmptyMessage(0);
            return;
        }

        mScriptUIHandler.postDelayed(() -> {
            mExeScript.saveMeasuredResults(isShare);
        }, 10);
    }


    public void endTheScript(){
        mExeScript.completeEndTheScript(false);
    }

    public ScriptExecute mExeScript;

    private final boolean[] mScriptExecuted;
    private Handler mScriptUIHandler;


    public void doExecuteNextScript() {
        if(mScriptCommandSet != null)
            mScriptCommandSet.executeNext();
    }

    /**
     * Clears the command set, ends the PDF result, deletes its file and resets both script flags.
     * Afterwards executeScript must build a new command set.
     */
    public void resetTheScript() {
        if(mScriptCommandSet != null) {
            mScriptCommandSet.clear();
        }
        mScriptCommandSet = null;

        String fileName = "";
        if(mPDFController != null) {
            fileName = mPDFController.getFileName();
            mPDFController.endResult();
            // getFileName may return null, in which case there is nothing to delete.
            if (fileName != null) {
                File file = new File(fileName);
                if (file.isFile() == true) {
                    if (file.exists() == true) {
                        file.delete();
                    }
                }
            }
        }

        Arrays.fill(mScriptExecuted, false);
    }

    /**
     * Does nothing if the file does not exist. The authority must match the FileProvider declared
     * for this package. Failures such as a path outside the provider's roots are caught and
     * printed.
     */
    public void viewResult(String mPath) {
        File mFile = new File(mPath);
        if(mFile.exists()) {
            try{
                Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".file_provider", mFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(contentUri, "application/pdf");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Needed when the viewer activity is started into its own task.
                intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                startActivity(intent);
            } catch(Exception ee ) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * script 실행시 파일만들때 시간 세팅 해주는 함수
     * @return 현재 시간
     */
    private String getCurrentCalendar() {
        long mTimeNow = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mTimeNow);

        long localYear      = mCalendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get months 1 to 12.
        long localMonth     = (mCalendar.get(Calendar.MONTH) + 1);
        long localDay    	= mCalendar.get(Calendar.DAY_OF_MONTH);
        long localHour      = mCalendar.get(Calendar.HOUR_OF_DAY);
        long localMinute	= mCalendar.get(Calendar.MINUTE);
        long localSecond	= mCalendar.get(Calendar.SECOND);

        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%04d", localYear));
        sb.append(String.format("%02d", localMonth));
        sb.append(String.format("%02d", localDay));
        sb.append(String.format("%02d", localHour));
        sb.append(String.format("%02d", localMinute));
        sb.append(String.format("%02d", localSecond));
        return sb.toString();
    }

    /**
     * Script를 실행시키는 함수
     */
    public void executeScript() {
        ScriptParameter scripts = ScriptParameter.getInstance();
        mScriptCommandSet = new ScriptCommandSet(mScriptUIHandler);
        mScriptCommandSet.clear();

        if(mUIController.mCtrlGraphMode == 1) {
            mScriptCommandSet.add(1, 3, scripts.mVSWRScriptItem);
            mVSWRMeasureComment = null;
        } else if(mUIController.mCtrlGraphMode == 2) {
            mScriptCommandSet.add(2, 3, scripts.mDTFScriptItem);
            mDTFMeasureComment = null;
        }

        if(mScriptCommandSet.getCommandCount() > 0 ) {

            if(mUIController.mCtrlGraphMode == 1) {
                mGraphFragment.mSiteMasterVSWR.resetContent(mVSWRParameter);
            } else if(mUIController.mCtrlGraphMode == 2) {
                mGraphFragment.mSiteMasterDTF.resetContent(mDTFParameter);
            }

            if(mPDFController != null) {
                // The counts and comments are reset only when a new PDF is about to be started, so
                // repeated runs add to the same file.
                if(mPDFController.isEmpty()) {
                    doTriggerProgressDialog(0, false, false);
                    mPDFController.resetCount();
                    resetMeasureComment();
                }

                // An empty comment with isStart true shows the display for the measurement about
                // to run without adding a PDF list entry.
                if(mUIController.mCtrlGraphMode == 1)
                    setVSWRMeasureComment("", true);
                else if(mUIController.mCtrlGraphMode == 2)
                    setDTFMeasureComment("", true);

                // File creation and the start of the script run on a worker thread. The script is
                // started through the handler, so the first command is dispatched where the
                // handler runs.
                new Thread(() -> {
                    // Checked again on the worker thread; a file is created only while the PDF is
                    // still empty.
                    if(mPDFController.isEmpty()) {
                        StringBuilder fileName = new StringBuilder();
                        String mSDCardPath = "/sdcard/";
                        String mAppPath = mSDCardPath + XCANFeature.SCRIPT_RESULT_FILES_PATH;
                        File file1 = new File(mAppPath);
                        if (!file1.exists())
                            file1.mkdirs();
                        fileName.append(mAppPath);
                        // A null location code is formatted by String.format as the text "null".
                        fileName.append(String.format("%s", AppController.Instance.mLocationInfo.mLocationCode));
                        fileName.append("_M_");
                        fileName.append(getCurrentCalendar());
                        fileName.append(".pdf");
                        mPDFController.startResultPDF(getApplicationContext(), mScriptUIHandler, fileName.toString(), AppController.Instance.mLocationInfo);
                    }

                    mScriptCommandSet.setCallback(mExeScript);
                    Message msg = mScriptUIHandler.obtainMessage();
                    msg.what = 1;
                    // The script starts 500 ms later through handler message 1, after the callback
                    // above has been set.
                    mScriptUIHandler.sendMessageDelayed(msg, 500);

                }).start();
            }
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.pdf_no_script_is_checked),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
