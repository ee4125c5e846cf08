package com.alvivo.xcan.mobile;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.graph.util.IndexPeakMap;
import com.alvivo.rfm.lib.manager.RFMasterFWUpdateFileManager;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.CheckStatus;
import com.alvivo.rfm.lib.message.body.cal.CalKeepAliveResMessage;
import com.alvivo.rfm.lib.message.body.cal.CalStartResMessage;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.rfm.lib.parameter.VSWRParameter;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.calibration.SMCalManager;
import com.alvivo.xcan.mobile.controller.pdf.PdfManager;
import com.alvivo.xcan.mobile.scripts.ScriptCommandSet;
import com.alvivo.xcan.mobile.scripts.ScriptItem;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.dialog.ProgressDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.ProgressWheelDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.XCANFeature;

/**
 * Main activity. It turns parsed device messages into calibration steps, progress dialogs, graph
 * updates, script advances and firmware-transfer steps.
 */
public class XcanMainActivity extends AppCompatActivity implements View.OnClickListener {
    private String Tag = XcanMainActivity.class.getSimpleName();

    public GraphFragment mGraphFragment;

    public PdfManager mPDFController;
    public SystemMenuParameter mSystemMenuParameter;
    public DTFParameter mDTFParameter;
    public UiMain mUIController;

    private SMCalManager mSMCalManager;

    public RFMasterFWUpdateFileManager mFWUpdateFileManager;


    /**
     * The timer is restarted on each calibration keep-alive, so it measures the time since the
     * last one.
     */
    public CountDownTimer mProgressBarTimeOutTimer;

    public ScriptCommandSet mScriptCommandSet;
    /**
     * Flags set by the indicator handler: index 0 marks a VSWR result and index 1 a DTF result,
     * each taken in auto mode.
     */
    private final boolean[] mScriptExecuted;


    /**
     * True from an accepted CW start to a successful CW stop; it gates CW indicators.
     */
    public boolean mIsXcanCWOn;


    /**
     * Static holder of the latest setups and measurement message, shared across the process and
     * outliving any activity instance. Each getter returns null until its update has run once. It
     * stores the passed reference itself, and the last write wins.
     */
    public static class CurrentSetupMeasData {
        static VSWRParameter VSWRSetup = null;
        static DTFParameter DTFSetup = null;
        static RFMasterMessage MeasDataMessage = null;

        public static void updateVSWRSetup(VSWRParameter setup) {
            VSWRSetup = setup;
        }

        public static VSWRParameter getVSWRSetup() {
            return VSWRSetup;
        }

        public static void updateDTFSetup(DTFParameter setup) {
            DTFSetup = setup;
        }

        public static DTFParameter getDTFSetup() {
            return DTFSetup;
        }

        public static void updateMeasDataMessage(RFMasterMessage mMessage) {
            MeasDataMessage = mMessage;
        }

        public static RFMasterMessage getMeasDataMessage() {
            return MeasDataMessage;
        }
    }

    /**
     * @param mMessage: RFMasterMessage 정보를 받는다.
     * @return void
     * @brief Socket 동작에서 파싱된 결과에 따라 동작한다.
     */
    private void doProcessParsedMessage(RFMasterMessage mMessage) {
        // All three strings are looked up for every message, even when the branch taken uses none
        // of them.
        String recvInvalidMsg = getResources().getString(R.string.msg_recv_invalid_msg);
        String paramOkMsg = getResources().getString(R.string.msg_param_set_res_ok);
        String fileSendErr = getResources().getString(R.string.msg_file_send_err);

        try {
            // Dispatch is by header type, then by header command; in every branch a code of 0
            // counts as success. Any exception, such as a failed cast of the message body or a
            // null field, is caught below and only printed. That ends handling of this one message
            // and notifies nothing else.
            switch (mMessage.mMessageHeader.mType) {
                case -111:
                {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            CalStartResMessage message = (CalStartResMessage) mMessage.mCalResMsgAbstract;
                            if (message != null) {
                                //Update Progress view
                                if (XCANFeature.XCAN_FEATURE_SUPPORT_PROGRESS_WHEEL) {
                                    ProgressWheelDialogFragment dialog =
                                            (ProgressWheelDialogFragment) getFragmentManager().findFragmentByTag(
                                                    XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS_WHEEL.toString());
                                    if (dialog != null) {
                                        dialog.setProgress(mSMCalManager.getCurrentProcessingMode(),
                                                message.mCalDataCount, message.mCalDataCount);
                                    }
                                } else {
                                    ProgressDialogFragment dialog =
                                            (ProgressDialogFragment) getFragmentManager().findFragmentByTag(
                                                    XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS.toString());
                                    if (dialog != null) {
                                        dialog.updateAdditionalInfo(String.format(
                                                "Current %d/ Total %d)", message.mCalDataCount, message.mCalDataCount));
                                    }
                                }
                                // The next calibration step runs 500 ms later on the socket
                                // handler, not inline. So updateCalDataNNext always sees this same
                                // start response, after the progress view has been updated.
                                AppController.Instance.mSocketHandler.postDelayed(()-> {
                                    mSMCalManager.updateCalDataNNext(message);
                                }, 500);
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.dlg_cal_apply_cal_setting_res_fail), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.dlg_cal_apply_cal_setting_res_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case -110:
                {
                    if (mMessage.mMessageHeader.mCommand == 3) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            if (XCANFeature.XCAN_FEATURE_SUPPORT_PROGRESS_WHEEL) {
                                ProgressWheelDialogFragment dialog =
                                        (ProgressWheelDialogFragment) getFragmentManager().findFragmentByTag(
                                                XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS_WHEEL.toString());
                                if (dialog != null) {
                                    CalKeepAliveResMessage message =
                                            (CalKeepAliveResMessage) mMessage.mCalResMsgAbstract;
                                    dialog.setProgress(mSMCalManager.getCurrentProcessingMode(),
                                            message.mCurrentIndex, message.mTotalCount);
                                }
                            } else {
                                ProgressDialogFragment dialog =
                                        (ProgressDialogFragment) getFragmentManager().findFragmentByTag(
                                                XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS.toString());
                                if (dialog != null) {
                                    CalKeepAliveResMessage message =
                                            (CalKeepAliveResMessage) mMessage.mCalResMsgAbstract;
                                    dialog.updateAdditionalInfo(String.format(
                                            "Current %d/ Total %d)", message.mCurrentIndex, message.mTotalCount));
                                }
                            }
                            // Cancelling and then starting restarts the full countdown on each
                            // successful keep-alive. The timeout can fire only after keep-alives
                            // stop for the whole timer period. The timer must already exist, or
                            // this throws and the catch below swallows it.
                            mProgressBarTimeOutTimer.cancel();
                            mProgressBarTimeOutTimer.start();
                        } else {
                            Toast.makeText(this,
                                    getResources().getString(R.string.dlg_cal_apply_cal_setting_res_fail),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }

                // All these types share one rule. On success the calibration sequence advances,
                // and the progress dialog closes only when nextProcedure returns false. Any
                // nonzero code closes the dialog.
                case -94:
                case -92:
                case -90:
                case -86:
                case -84:
                case -83:
                case -63:
                case -62: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            if (!mSMCalManager.nextProcedure()) {
                                dismissProgressDialog();
                            }
                        } else {
                            dismissProgressDialog();
                        }
                    }
                    break;
                }
                // This type stores the returned values before advancing, so the next step can use
                // them. The return of nextProcedure is not checked here, and a nonzero code does
                // nothing.
                case -81: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            mSMCalManager.setCalValues(mMessage.mCalResMsgAbstract);
                            mSMCalManager.nextProcedure();
                        }
                    }
                    break;
                }
                // These types store the values and close the dialog without advancing the
                // sequence.
                case -59:
                case -58: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            mSMCalManager.setCalValues(mMessage.mCalResMsgAbstract);
                            dismissProgressDialog();
                        }
                    }
                    break;
                }
                case -57:
                {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            Toast.makeText(this, getResources().getString(R.string.dlg_cal_apply_cal_setting_res_ok), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.dlg_cal_apply_cal_setting_res_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 18: {
                    if (mMessage.mMessageHeader.mCommand == 2) {

                    }
                    break;
                }

                case 19: {
                    if (mMessage.mMessageHeader.mCommand == 2) {

                        // Codes 0 and 2 are both accepted as a started measurement.
                        if (mMessage.mMessageHeader.mCode == 0 ||
                                mMessage.mMessageHeader.mCode == 2) {
                            updateStartButtonLabel(1);
                            doTriggerProgressDialog(0,
                                    true, false);
                        } else {
                            Toast.makeText(this, recvInvalidMsg + " TYPE_SITE_MASTER_MEASUREMENT" , Toast.LENGTH_SHORT).show();
                            doTriggerProgressDialog(1,
                                    false, false);
                        }
                        // In auto mode the script advances whether or not the start succeeded.
                        if (AppController.Instance.isAutoMode())
                            doExecuteNextScript();
                    } else if (mMessage.mMessageHeader.mCommand == 3) {

                        // The current script item is fetched before anything can advance the
                        // script. The results below are then written to the item that started this
                        // measurement, even though doExecuteNextScript moves on before this
                        // handler returns.
                        ScriptItem curScriptItem = null;
                        if (AppController.Instance.isAutoMode())
                            curScriptItem = mScriptCommandSet.getCurrentScriptItem();

                        // An indicator with no body, or with code 1, is treated as invalid: the
                        // toast names COMMAND_INDICATOR and the start button and progress dialog
                        // are reset.
                        if (mMessage.mIsBody && mMessage.mMessageHeader.mCode != 1) {
                            // The message is stored process-wide before any view is drawn,
                            // replacing the previous one. It is stored even when neither view is
                            // updated below.
                            CurrentSetupMeasData.updateMeasDataMessage(mMessage);

                            updateStartButtonLabel(0);
                            doTriggerProgressDialog(1,
                                    false, false);

                            // An mDTFtype of 0 draws the DTF view and 1 draws the VSWR view; any
                            // other value only closes the dialog. Both views are drawn only when
                            // XCAN_FEATURE_SKT_AUTO_SWEEP is on.
                            if (mMessage.mSiteMasterMeasurementIndicatorMessageBody.mDTFtype == 0) {
                                if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP) {
                                    doUpdateSiteMasterDTFView(mMessage);
                                    if(AppController.Instance.isAutoMode() && curScriptItem != null) {

                                        // The peak is read only after doUpdateSiteMasterDTFView
                                        // has run, so it comes from the trace just drawn.
                                        curScriptItem.mMaxResultValue =  mGraphFragment.mSiteMasterDTF.getPeak();

                                        RFMasterGraphView graph = mUIController.mGraphFragment.mSiteMasterDTF.mGraphView;
                                        IndexPeakMap<Double, Double> peakMap = graph.mDataset.getSeriesAt(0).getPeak();
                                        // The marker gets the x value of the first peak plus one,
                                        // truncated and exact. For example, x = 12.7 gives 13 and
                                        // 13.7.
                                        showAutoMarker(peakMap.getXValueByIndex(0).intValue() + 1, peakMap.getXValueByIndex(0) + 1);

                                        doExecuteNextScript();
                                        // Index 1 records that a DTF result was taken in auto
                                        // mode; index 0 does the same for VSWR.
                                        mScriptExecuted[1] = true;

                                        mUIController.enableSaveButton(true, mPDFController.isMeasured());
                                    } else {
                                        if(RFMasterConstant.FEATURE_SUPPORT_XCAN_MANUAL_MARKER){
                                            RFMasterGraphView graph = mUIController.mGraphFragment.mSiteMasterDTF.mGraphView;
                                            IndexPeakMap<Double, Double> peakMap = graph.mDataset.getSeriesAt(0).getPeak();
                                            showAutoMarker(peakMap.getXValueByIndex(0).intValue() + 1, peakMap.getXValueByIndex(0) + 1);
                                        }
                                    }
                                }
                            } else if (mMessage.mSiteMasterMeasurementIndicatorMessageBody.mDTFtype == 1) {
                                if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP) {
                                    doUpdateSiteMasterVSWRView(mMessage);
                                    if(AppController.Instance.isAutoMode() && curScriptItem != null) {
                                        curScriptItem.mMaxResultValue = mGraphFragment.mSiteMasterVSWR.getPeak();
                                        // The VSWR threshold is saved next to the peak, so the
                                        // script item holds both values for this result.
                                        curScriptItem.mVSWRThreshold = mGraphFragment.mSiteMasterVSWR.getThreshold();

                                        doExecuteNextScript();
                                        mScriptExecuted[0] = true;

                                        // Here the marker is placed after the script has advanced;
                                        // in the DTF branch it is placed before.
                                        if(RFMasterConstant.FEATURE_SUPPORT_XCAN_MANUAL_MARKER){
                                            RFMasterGraphView graph = mUIController.mGraphFragment.mSiteMasterVSWR.mGraphView;
                                            IndexPeakMap<Double, Double> peakMap = graph.mDataset.getSeriesAt(0).getPeak();
                                            showAutoMarkerForVSWR(peakMap.getXValueByIndex(0).intValue() + 1, peakMap.getXValueByIndex(0) + 1);
                                        }

                                        mUIController.enableSaveButton(true, mPDFController.isMeasured());
                                    } else {
                                        if(RFMasterConstant.FEATURE_SUPPORT_XCAN_MANUAL_MARKER){
                                            RFMasterGraphView graph = mUIController.mGraphFragment.mSiteMasterVSWR.mGraphView;
                                            IndexPeakMap<Double, Double> peakMap = graph.mDataset.getSeriesAt(0).getPeak();
                                            showAutoMarkerForVSWR(peakMap.getXValueByIndex(0).intValue() + 1, peakMap.getXValueByIndex(0) + 1);
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(this, recvInvalidMsg + " COMMAND_INDICATOR", Toast.LENGTH_SHORT).show();
                            updateStartButtonLabel(0);
                            doTriggerProgressDialog(1, false, false);
                        }
                    }
                    break;

                }

                // A successful answer opens the progress dialog and sends by index. Each later
                // successful answer of type 67 sends again, so the transfer moves one response at
                // a time. A failed answer of type 66 does nothing.
                case 66: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            doTriggerProgressDialog(0, false, false);
                            mFWUpdateFileManager.sendFileByIndex();
                        }
                    }
                    break;
                }
                case 67: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            mFWUpdateFileManager.sendFileByIndex();
                        } else {
                            // A failed send closes the dialog and stops the chain, because nothing
                            // calls sendFileByIndex again.
                            doTriggerProgressDialog(1, false, false);
                            Toast.makeText(this, fileSendErr, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 68:
                    if (mMessage.mMessageHeader.mCommand == 2) {

                    }
                    break;
                case 69:
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        // Only a successful response with a body is accepted here; other responses
                        // fall through with no effect.
                        if (mMessage.mMessageHeader.mCode == 0 && mMessage.mIsBody) {

                        }
                    }
                    break;
                case 49:
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0 && mMessage.mIsBody) {
                            doUpdateDeviceInformationFWVersion(mMessage);
                        }
                    }
                    break;
                case 53:
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0 && mMessage.mIsBody) {
                            doUpdateDeviceInformationWifiMacAddress(mMessage);
                        }
                    }
                    break;
                case 52:
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0 && mMessage.mIsBody) {
                            doUpdateDeviceInformation10MReferenceClock(mMessage);
                        }
                    }
                    break;
                case 17:
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            Toast.makeText(this, paramOkMsg, Toast.LENGTH_SHORT).show();
                        }
                        // In auto mode the script advances even when setting the parameters
                        // failed.
                        if (AppController.Instance.isAutoMode())
                            doExecuteNextScript();
                    }
                    break;
                case 81:
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            Toast.makeText(this, paramOkMsg, Toast.LENGTH_SHORT).show();
                            doTriggerProgressDialog(1,
                                    false, false);
                        }
                    }
                    break;
                case 82:
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            Toast.makeText(this, paramOkMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 20: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            doTriggerProgressDialog(1,
                                    false, false);

                            updateStartButtonLabel(0);
                        } else {
                            Toast.makeText(this, recvInvalidMsg + " TYPE_SITE_MASTER_MEASUREMENT_STOP" , Toast.LENGTH_SHORT).show();
                        }
                        // In auto mode the script advances whether or not the stop succeeded.
                        if (AppController.Instance.isAutoMode())
                            doExecuteNextScript();
                    }
                    break;
                }

                case 83: {
                    if (mMessage.mMessageHeader.mCommand == 2) {

                        if (mMessage.mMessageHeader.mCode == 0 ||
                                mMessage.mMessageHeader.mCode == 2) {
                            doTriggerProgressDialog(0,
                                    true, false);
                            // The flag is set only after the start is accepted. Indicators
                            // arriving before that are dropped below.
                            mIsXcanCWOn = true;

                        } else {
                            Toast.makeText(this, recvInvalidMsg + " TYPE_XCAN_CWG_MEASUREMENT" , Toast.LENGTH_SHORT).show();
                            doTriggerProgressDialog(1,
                                    false, false);
                        }

                    } else if (mMessage.mMessageHeader.mCommand == 3) {

                        // Indicators are ignored until a start of this type succeeds, and again
                        // after a successful stop clears the flag.
                        if(!mIsXcanCWOn) return;

                        if (mMessage.mIsBody && mMessage.mMessageHeader.mCode != 1) {
                            doTriggerProgressDialog(1,
                                    false, false);

                            // The animation is started only when it is not running, so repeated
                            // indicators do not restart it.
                            if (!mUIController.mLoadingViewAnim.isRunning()) {
                                mUIController.mLoadingViewAnim.start();
                            }

                        } else {
                            Toast.makeText(this, recvInvalidMsg + " COMMAND_INDICATOR", Toast.LENGTH_SHORT).show();
                            doTriggerProgressDialog(1, false, false);
                        }
                    }
                    break;
                }

                case 84: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {

                            doTriggerProgressDialog(1,
                                    false, false);

                            if (mUIController.mLoadingViewAnim.isRunning()) {
                                mUIController.mLoadingViewAnim.stop();
                            }
                            // The flag is cleared only on a successful stop; a failed stop leaves
                            // indicators flowing.
                            mIsXcanCWOn = false;
                        } else {
                            Toast.makeText(this, recvInvalidMsg + " TYPE_XCAN_CWG_MEASUREMENT_STOP" , Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

                case 97:
                    if (mMessage.mMessageHeader.mCommand == 4) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            // The status subtype in mType decides which CheckStatus subclass the
                            // body is cast to. A cast that does not match throws into the catch
                            // below.
                            if (mMessage.mCheckStatus.mType == 2) {
                                Log.d(Tag, "mStatus " + ((CheckStatus.BatteryStatus) mMessage.mCheckStatus).mStatus +
                                        ", mType " + ((CheckStatus.BatteryStatus) mMessage.mCheckStatus).mType +
                                        ", mRemain " + ((CheckStatus.BatteryStatus) mMessage.mCheckStatus).mRemain
                                );

                                mUIController.updateBatteryStatus((CheckStatus.BatteryStatus) mMessage.mCheckStatus);
                            } else if (mMessage.mCheckStatus.mType == 3) {
                                if (((CheckStatus.TemperatureStatus) mMessage.mCheckStatus).mTemperature > 85) {
                                }
                            } else if (mMessage.mCheckStatus.mType == 4) {
                                CheckStatus.SaturationState saturState =  (CheckStatus.SaturationState) mMessage.mCheckStatus;
                                mUIController.updateSaturationStatus(saturState);

                            } else if (mMessage.mCheckStatus.mType == 5) {

                                Toast.makeText(this, "Error is occured.", Toast.LENGTH_SHORT).show();
                            }

                        }
                    } else {
                        Toast.makeText(this, recvInvalidMsg + " TYPE_XCAN_CHECK_BATTERY_STATUS" , Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Intentionally left empty: the start/stop label is not changed here.
    public synchronized void updateStartButtonLabel(int label) {
    }

    /**
     * Stores the version and refreshes system menu entry 1. The DTF distance is refreshed each
     * time a version arrives.
     */
    public void doUpdateDeviceInformationFWVersion(RFMasterMessage message) {
        mSystemMenuParameter.updateFWVersion(
                message.mDeviceInformationFWVersionMessageBody.mVersion);
        updateSystemMenuDialogFragment(1);
        mDTFParameter.updateDistance();
    }

    /**
     * Stores the address and refreshes system menu entry 3.
     */
    public void doUpdateDeviceInformationWifiMacAddress(RFMasterMessage message) {
        mSystemMenuParameter.updateWifiMacAddress(
                message.mDeviceInformationWifiMacAddressMessageBody.mMacAddress);
        updateSystemMenuDialogFragment(3);
    }

    /**
     * Stores the reference clock status and refreshes system menu entry 5.
     */
    public void doUpdateDeviceInformation10MReferenceClock(RFMasterMessage message) {
        mSystemMenuParameter.updateReferenceClock(
                message.mDeviceInformation10mReferenceClockMessageBody.mStatus);
        updateSystemMenuDialogFragment(5);
    }

}
