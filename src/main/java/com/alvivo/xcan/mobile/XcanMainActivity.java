/*
 * Runs the main screen of an Android client that drives a remote device over a socket or
 * Bluetooth: it builds binary request messages and reacts to the parsed replies. User actions
 * arrive through dialog listeners and doOperation, and each builds an RFMasterMessage with a
 * numeric header type and hands its bytes to a SendMessageTask. Replies come back through
 * mParserHandler into doProcessParsedMessage, which updates the graphs, progress dialogs,
 * calibration, CW and file-transfer state, and advances a running script. The activity holds the
 * live VSWR, DTF and CW parameter objects, the last measurement in CurrentSetupMeasData, and the
 * marker and comment lists that the save paths write to text, binary or PDF files. onCreate must
 * initialise AppController, then the parameters, then the layout, then the controllers, because
 * each step reads what the one before it built.
 */
package com.alvivo.xcan.mobile;

import static com.alvivo.rfm.lib.message.RFMasterMessage.float2bytes;
import static com.alvivo.rfm.lib.message.RFMasterMessage.int2bytes;
import static com.alvivo.rfm.lib.message.RFMasterMessage.short2bytes;
import static com.alvivo.rfm.lib.message.RFMasterMessage.string2Byte;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvivo.lib.rfm.ui.dialogs.BluetoothSelectDialogFragment;
import com.alvivo.lib.rfm.ui.dialogs.DialogFactory;
import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.manager.RFMasterBluetoothManager;
import com.alvivo.rfm.lib.manager.RFMasterFWUpdateFileManager;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.rfm.lib.parameter.VSWRParameter;
import com.alvivo.rfm.lib.parameter.XcanCWParameter;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.calibration.SMCalActionListener;
import com.alvivo.xcan.mobile.controller.calibration.SMCalManager;
import com.alvivo.xcan.mobile.controller.gps.LocationInfo;
import com.alvivo.xcan.mobile.controller.parameter.Preset;
import com.alvivo.xcan.mobile.controller.pdf.PdfManager;
import com.alvivo.xcan.mobile.parameter.MarkerItemDTF;
import com.alvivo.xcan.mobile.parameter.MarkerItemVSWR;
import com.alvivo.xcan.mobile.scripts.ScriptCommandSet;
import com.alvivo.xcan.mobile.scripts.ScriptParameter;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.dialog.CalibrationDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.CaptureScreenDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.ProgressDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.ProgressWheelDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.AndroidUtil;
import com.alvivo.xcan.mobile.utils.Logger;
import com.alvivo.xcan.mobile.utils.UpdateCheckUtil;
import com.alvivo.xcan.mobile.utils.XCANFeature;
import java.util.ArrayList;
import java.util.HashMap;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.xcan.mobile.ui.dialog.CalibrationSaveDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.SaveMeasDataDialogFragment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.alvivo.rfm.lib.parameter.TechSettingChannelData;
import com.alvivo.rfm.lib.parameter.TechSettingParameter;
import com.alvivo.xcan.mobile.controller.parameter.PresetManager;
import com.alvivo.xcan.mobile.ui.dialog.NewTechSettingDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.PdfSaveDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.RecallMeasDataDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.RecallSetupDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.SaveResultDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.SaveSetupDialogFragment;
import android.Manifest;
import android.app.DialogFragment;
import android.content.pm.PackageManager;
import android.util.Log;
import androidx.core.app.ActivityCompat;
import com.alvivo.rfm.lib.manager.RFMasterSocketManager;
import com.alvivo.rfm.lib.manager.SendMessageTask;
import com.alvivo.xcan.mobile.ui.dialog.CWSettingDialogFragment;
import java.util.Timer;
import java.util.TimerTask;
import com.alvivo.rfm.lib.graph.util.IndexPeakMap;
import com.alvivo.rfm.lib.message.body.CheckStatus;
import com.alvivo.rfm.lib.message.body.cal.CalKeepAliveResMessage;
import com.alvivo.rfm.lib.message.body.cal.CalStartResMessage;
import com.alvivo.xcan.mobile.scripts.ScriptItem;
import com.alvivo.lib.wheel.vertical.WheelView;
import com.alvivo.rfm.lib.message.body.cal.LoadCalFileReqMessage;
import com.alvivo.xcan.mobile.ui.dialog.ExitDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.NewCWSettingDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.SystemMenuDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.ThresholdInputDialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.ListView;
import androidx.core.content.FileProvider;
import com.alvivo.xcan.mobile.ui.dialog.FWUpdateSelectDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.UserConfirmDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanAutoMarkerDialogFragment;
import com.alvivo.xcan.mobile.ui.fragments.content.MarkerInfoLayout;
import io.reactivex.functions.Action;
import java.util.Arrays;
import java.util.Calendar;
import android.app.Instrumentation;
import android.content.IntentFilter;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.alvivo.xcan.mobile.ui.dialog.LocationSettingDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.SavePdfDataConfirmDialogFragment;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import android.graphics.Canvas;
import com.alvivo.xcan.mobile.scripts.ScriptCommand;
import com.alvivo.xcan.mobile.scripts.ScriptExecuteListener;

/**
 * The single activity that owns measurement, calibration, file-transfer and script state. onClick
 * is empty, so actions reach it through dialog listeners, UiMain and the handlers declared below
 * rather than through this listener.
 */
public class XcanMainActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Request code for the Bluetooth enable prompt opened by enableBluetooth. onActivityResult
	 * only forwards to the superclass, so the prompt's outcome is seen only when doOperation(101)
	 * checks the adapter again.
	 */
	private final int REQUEST_ENABLE_BT = 1;


	/**
	 * Entry point for replies parsed off the socket. Every Message posted here must carry an
	 * RFMasterMessage in obj, which goes unchanged to doProcessParsedMessage on the looper of the
	 * thread that created the activity.
	 */
	public final Handler mParserHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A message whose obj is not an RFMasterMessage throws ClassCastException here,
			// outside the try block of doProcessParsedMessage.
			RFMasterMessage mMessage = (RFMasterMessage) msg.obj;

			doProcessParsedMessage(mMessage);
		}
	};

	/**
	 * What codes for mScriptUIHandler. START_SCRIPT runs the prepared command set. SAVE_RESULT,
	 * sent as 0x11, redraws the comment label after a PDF entry is added. END_RESULT, sent as
	 * 0x12, opens the finished PDF. Code 0 starts executeScript.
	 */
	public static final int START_SCRIPT = 1;
	public static final int SAVE_RESULT = 17;
	public static final int END_RESULT = 18;

	/**
	 * What codes for mToastHandler. Code 0 also dismisses any progress dialog, so a save path that
	 * opened one and then finds nothing to save sends 0 to close it again.
	 */
	public static final int TOAST_MEASURE_FIRST = 0;
	public static final int TOAST_SAVE_OK = 1;

	//Calibration Control
	private SMCalManager mSMCalManager = null;
	/**
	 * Bluetooth discovery helper built in initController; it reports discovery start and results
	 * through mBTRespond.
	 */
	private RFMasterBluetoothManager mBtManager;
	/**
	 * Sends files to the device in packets. It works in firmware mode (0) or calibration-file mode
	 * (1), as chosen by setFileManageMode, and reports each packet and the end of the transfer to
	 * mFWUpdateListener.
	 */
	public RFMasterFWUpdateFileManager mFWUpdateFileManager;

	private BluetoothAdapter mBluetoothAdapter;

	// -----------------------------------------------------------------
	// Initializing
	// -----------------------------------------------------------------
	// Controller
	public UiMain mUIController = null;
	public PdfManager mPDFController = null;

	// Display
	public GraphFragment mGraphFragment;

	/**
	 * Point count and values loaded by readFile from a saved measurement text file. Both are
	 * static, so every instance shares them and they keep the last file read until the next one.
	 * The array is reallocated on each Data Count line.
	 */
	protected static int datacount = 0;

	protected static double[] data = null;
	private String Tag = "XcanMainActivity";
	/**
	 * Last names typed into the save-result dialog for a VSWR or a DTF entry. The private fields
	 * below hold the comments currently drawn on the graph and used in the PDF entry label.
	 */
	public String mVSWRPrevMeasComment;
	public String mDTFPrevMeasComment;
	private String mVSWRMeasureComment;
	private String mDTFMeasureComment;

	/**
	 * Cycle sent with a measurement request while auto sweep is on. initParameter sets it to 500;
	 * a cycle of 0 is sent instead when auto sweep is off.
	 */
	public short mMeasureCycle;
	public Typeface mTypeface;

	private int mStartLabelIndex;

	// Parameter
	public SystemMenuParameter mSystemMenuParameter;
	public VSWRParameter mVSWRParameter;
	public DTFParameter mDTFParameter;
	public XcanCWParameter mCWParameter;

	/**
	 * Singleton script settings. executeScript adds its VSWR or DTF item to the command set, and
	 * the PDF writer receives the same item with each saved result.
	 */
	public ScriptParameter mAutoScriptParameter;

	/**
	 * Command set of the running script, or null when none runs. executeScript creates it,
	 * endScript and resetTheScript drop it, and replies in auto mode advance it through
	 * doExecuteNextScript.
	 */
	public ScriptCommandSet mScriptCommandSet;
	/**
	 * Set VSWR Comment on the PDF
	 */
	private ArrayList<HashMap<String, String>> mMeasureVSWRList = new ArrayList<>();
	/**
	 * Set DTF Comment on the PDF
	 */
	private ArrayList<HashMap<String, String>> mMeasureDTFList = new ArrayList<>();
	/**
	 * Marker lists kept by the activity. getDTFMarker and getVSWRMarker return these only when
	 * XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA is set, and the graphs' own marker lists otherwise.
	 */
	public ArrayList<MarkerItemDTF> mDTFMarkerItem = new ArrayList<>();
	public ArrayList<MarkerItemVSWR> mVSWRMarkerItem = new ArrayList<>();
	/**
	 * Receives each script step and writes PDF entries. It is built as a field, so it exists
	 * before any script or save call reaches it.
	 */
	public ScriptExecute mExeScript = new ScriptExecute();
	/**
	 * One 70-second timeout shared by both progress dialog kinds. The first doTriggerProgress call
	 * creates it lazily, and calibration keep-alives restart it. Code that calls cancel or start
	 * on it relies on one of those calls having run first.
	 */
	public CountDownTimer mProgressBarTimeOutTimer = null;

	/**
	 * Static, so the value lasts for the whole process even if the activity is recreated. The
	 * tech-setting dialog sets it, and the save paths read it to choose between VSWR and DTF data.
	 */
	public static int mCurrentTech = 1;	// 1: VSWR, 2: DTF

	/**
	 * Ready-to-save flags per mode, index 0 for VSWR and 1 for DTF. A flag is set when an
	 * auto-mode result or a completed marker is in. It is cleared when the PDF entry is written,
	 * when a marker is left incomplete, at script end and by resetTheScript. saveMeasuredResults
	 * refuses to save while the flag for the current mode is false.
	 */
	private final boolean[] mScriptExecuted = new boolean[] { false, false };

	public LocationInfo locationInfo = null;

	/**
	 * True from a successful CW start reply (type 83) until a successful CW stop reply (type 84).
	 * CW indicators are ignored while it is false, and doCWGMeasureStart does nothing while it is
	 * true.
	 */
	public boolean mIsXcanCWOn = false;

	/**
	 * The calibration dialog last opened by showVSWRCalibrationDialog. The calibration-save
	 * listeners refresh it after writing a file, but only while it is still showing.
	 */
	CalibrationDialogFragment calibrationDialogFragment = null;

	// Save Setup
	public static class CurrentSetupMeasData {
		/**
		 * Static holders of the setup last sent to the device and of the last valid measurement
		 * reply. They store the same objects, not copies, so later edits to mVSWRParameter or
		 * mDTFParameter show through here. Each getter returns null until its update has run once.
		 */
		static VSWRParameter VSWRSetup = null;
		static DTFParameter DTFSetup = null;
		/**
		 * Updated only from a type 19 indicator that has a body and a code other than 1. The save
		 * dialogs read it when they open, so a save uses the measurement that was current at that
		 * moment.
		 */
		static RFMasterMessage MeasDataMessage = null;

		public static void updateVSWRSetup(VSWRParameter vParam) {
			VSWRSetup = vParam;
		}

		public static VSWRParameter getVSWRSetup() {
			return VSWRSetup;
		}

		public static void updateDTFSetup(DTFParameter dParam) {
			DTFSetup = dParam;
		}

		public static DTFParameter getDTFSetup() {
			return DTFSetup;
		}

		public static void updateMeasDataMessage(RFMasterMessage measData) {
			MeasDataMessage = measData;
		}

		public static RFMasterMessage getMeasDataMessage() {
			return MeasDataMessage;
		}
	}

	/**
	 * Callbacks from the calibration manager. They open and close the progress UI, keep the shared
	 * timeout alive, supply the prompt texts and report sweep progress.
	 */
	SMCalActionListener smCalActionListener = new SMCalActionListener() {
		@Override
		public void openProgressDlg() {
			// The wheel dialog is used when the feature flag is set and the bar dialog otherwise.
			// closeProgressDlg closes either kind, because dismissProgressDialog looks up both
			// tags.
			if(XCANFeature.XCAN_FEATURE_SUPPORT_PROGRESS_WHEEL) {
				doTriggerProgressWheelDialog(0);
			} else {
				doTriggerProgressDialog(0, false, false);
			}
		}

		@Override
		public void closeProgressDlg() {
			doTriggerProgressDialog(1, false, false);
		}

		@Override
		public void updateTimer() {
			// Cancelling before starting makes the 70-second countdown run again from its full
			// length. This needs the timer that openProgressDlg created.
			mProgressBarTimeOutTimer.cancel();
			mProgressBarTimeOutTimer.start();
		}

		@Override
		public String getInfoMessageText(int type) {
			Resources res = getResources();
			String message = null;

			// Maps the manager's prompt codes to text resources. Any code outside 3841 to 3845
			// returns null.
			switch(type) {
				case 3841:
					message = res.getString(R.string.dlg_cal_kit_open_connect_msg);
					break;
				case 3842:
					message = res.getString(R.string.dlg_cal_kit_short_confirm_msg);
					break;
				case 3843:
					message = res.getString(R.string.dlg_cal_kit_load_confirm_msg);
					break;
				case 3844:
					message = res.getString(R.string.dlg_cal_success_msg);
					break;
				case 3845:
					message = res.getString(R.string.dlg_cal_fail_msg);
					break;
				default:
					break;
			}

			return message;
		}

		@Override
		public void updateCenterFreq(String mode, long freq_Hz, int cur, int total) {
			if(XCANFeature.XCAN_FEATURE_SUPPORT_PROGRESS_WHEEL) {
				// Only one of the two dialog kinds is looked up, matching the kind openProgressDlg
				// showed. Nothing happens if that dialog is not open.
				ProgressWheelDialogFragment mDialog = (ProgressWheelDialogFragment) getFragmentManager()
						.findFragmentByTag(XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS_WHEEL.toString());
				if(mDialog != null) {
					mDialog.setProgress(mode, cur, total);
				}
			} else {
				ProgressDialogFragment mDialog = (ProgressDialogFragment) getFragmentManager()
						.findFragmentByTag(XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS.toString());
				if(mDialog != null) {
					// Integer division truncates to whole MHz. For example, 1,850,750,000 Hz at
					// step 3 of 10 reads "Freq is 1850 MHz (3/10)", following the mode text.
					mDialog.updateAdditionalInfo(String.format("%sFreq is %d MHz (%d/%d)", mode,
							freq_Hz / 1000000L, cur, total));
				}
			}
		}
	};

	/**
	 * Callback from the Bluetooth manager. what 0 starts discovery again. For what 61440, the
	 * progress dialog opened by doOperation(101) is closed and a device picker opens; picking a
	 * device connects the shared socket manager to it, and cancelling does nothing.
	 */
	Handler mBTRespond = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				mBtManager.startBTDiscovery();
			} else if(msg.what == 61440) {
				// discovery finished: msg.obj holds the found devices
				dismissProgressDialog();
				BluetoothSelectDialogFragment.BtDevSelectParam param = new BluetoothSelectDialogFragment.BtDevSelectParam();
				param.mBtDevList = (ArrayList) msg.obj;
				DialogFactory.createDialog(XcanMainActivity.this, DialogFactory.DialogType.DIALOG_BLUETOOTH_DEV_SELECT, param,
						new BluetoothSelectDialogFragment.BtDevSelectActionListener() {
					@Override
					public void select(BluetoothDevice device) {
						AppController.Instance.mSocketManager.connect(device);
					}

					@Override
					public void cancel() {
					}
				});
			}
		}
	};

	/**
	 * Callbacks from the file manager. The transfer chain is: doDeviceControlFileSendStart sends
	 * type 66; a successful 66 reply calls sendFileByIndex; Sending then turns each packet into a
	 * type 67 message, and each successful 67 reply asks for the next packet, until End runs.
	 */
	RFMasterFWUpdateFileManager.IFWUpdateListener mFWUpdateListener = new RFMasterFWUpdateFileManager.IFWUpdateListener() {
		@Override
		public void Sending(short totalPacketCount, short index, short packetLength, byte[] packetBuf) {
			doDeviceControlFileSend(totalPacketCount, index, packetLength, packetBuf);
		}

		@Override
		public void End() {
			// mode 1: calibration file transfer, otherwise firmware update
			if(mFWUpdateFileManager.getMode() == 1) {
				// After a calibration upload, the device is asked to load the uploaded file,
				// progress is shown, and the file list and current file are requested again (their
				// replies close the progress). The file manager then goes back to firmware mode,
				// so a later firmware update uses the firmware folder and prefix.
				doVSWRSendSelectedCalData(SMCalManager.CAL_FILE_NAME);
				doTriggerProgressDialog(0, false, false);
				doVSWRGetCalFileListRequest();
				setFileManageMode(0);
			} else {
				// A firmware upload has finished, so the device is asked to reset with type 65.
				doDeviceControlDeviceReset();
			}
			// Dismisses whatever progress dialog its tag lookup finds. A trigger of 1 never opens
			// a dialog.
			doTriggerProgressDialog(1, false, false);
		}
	};

	/**
	 * Runs script signals on the UI thread. Worker threads and ScriptExecute send these codes
	 * instead of touching views themselves.
	 */
	private Handler mScriptUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 0:
					executeScript();
					break;
				case START_SCRIPT:
					dismissProgressDialog();
					mScriptCommandSet.execute();
					break;
				case SAVE_RESULT:
					dismissProgressDialog();
					// The graph method named for DTF draws the label for either mode. The count
					// passed is the number of entries already in the PDF for that mode.
					if(mUIController.mCtrlGraphMode == 1) {
						mGraphFragment.setDTFMeasureComment(true, mPDFController.mVSWRMeasureCount, mVSWRMeasureComment);
					} else if(mUIController.mCtrlGraphMode == 2) {
						mGraphFragment.setDTFMeasureComment(true, mPDFController.mDTFMeasureCount, mDTFMeasureComment);
					}
					mUIController.enableSaveButton(false, true);
					break;
				// Final signal: clears both ready flags. When a file name is present, it opens the
				// PDF, empties both comment lists and disables saving. With a null name, only a
				// toast is shown and the lists are kept.
				case END_RESULT: {
					for(int i = 0; i < mScriptExecuted.length; i++) {
						mScriptExecuted[i] = false;
					}
					dismissProgressDialog();
					String fileName = (String) msg.obj;
					if(fileName == null) {
						Toast.makeText(AppController.Instance.mActivity,
								getResources().getString(R.string.pdf_script_result_measure_first), Toast.LENGTH_SHORT).show();
						return;
					}
					Toast.makeText(AppController.Instance.mActivity,
							getResources().getString(R.string.pdf_script_result_save_end_message), Toast.LENGTH_SHORT).show();
					viewResult(fileName);
					mMeasureVSWRList.clear();
					mMeasureDTFList.clear();
					mUIController.enableSaveButton(false, false);
					break;
				}
				default:
					break;
			}
		}
	};

	public Handler mToastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				// Nothing to save. This also closes the progress dialog that the save path opened
				// before it found that out.
				case TOAST_MEASURE_FIRST:
					Toast.makeText(AppController.Instance.mActivity,
							getResources().getString(R.string.pdf_script_result_measure_first), Toast.LENGTH_SHORT).show();
					doTriggerProgressDialog(1, false, false);
					break;
				case TOAST_SAVE_OK:
					Toast.makeText(AppController.Instance.mActivity,
							getResources().getString(R.string.pdf_script_result_save_end_message), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. AppController must be initialised before initParameter, which reads
		// its preference and preset managers. initLayout must run before initController, and
		// initController before the view updates below, which go through mUIController.
		XcanMainActivity.super.onCreate(savedInstanceState);

		// Starts XcanMainService before anything else; it is stopped again in onDestroy.
		startService();

		AppController.Instance.init(this);

		initParameter();

		initLayout();

		initController();


		// Needs mSystemMenuParameter, which initParameter built.
		doUpdateSWVersion();

		// A null message draws empty VSWR and DTF graphs from the current parameters, without
		// taking a resolution from a reply.
		doUpdateSiteMasterVSWRView((RFMasterMessage)null);
		doUpdateSiteMasterDTFView((RFMasterMessage)null);


		// The update check runs off the main thread, and the dialog is shown only when canUpdate
		// returns true.
		if(RFMasterConstant.FEATURE_SUPPORT_AUTO_UPDATE){
			Thread trd = new Thread(()->{
				if(UpdateCheckUtil.canUpdate()){
					UpdateCheckUtil.showUpdateDialog(this);
				}
			});

			trd.start();
		}

		// The digital clock view is hidden on devices whose model name starts with this prefix.
		if(android.os.Build.MODEL.startsWith("SHW-M380")) {
			findViewById(R.id.digital_clock).setVisibility(View.GONE);
		}

	}

	/**
	 * No request is handled here beyond the superclass. The Bluetooth prompt's result takes effect
	 * only when doOperation(101) next finds the adapter enabled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// For request code 1000, each permission is only logged with its grant value, where 0 is
		// granted and -1 is denied. The GPS timer starts on the next onResume that finds the
		// permissions granted.
		if (requestCode == 1000){

			for(int i=0;i<grantResults.length;i++){
				int ret = grantResults[i];
				String perName = permissions[i];

				Logger.d("Permission", perName +" = "+ret);
			}

		}
	}

	/**
	 * Starts XcanMainService, as a foreground service from API 26 on. If starting throws, the
	 * error is logged and stopService is called for the same service.
	 */
	private void startService() {
		try {
			if(Build.VERSION.SDK_INT >= 26) {
				startForegroundService(new Intent(getApplicationContext(), XcanMainService.class));
			} else {
				startService(new Intent(getApplicationContext(), XcanMainService.class));
			}
		} catch(Exception e) {
			e.printStackTrace();
			stopService(new Intent(getApplicationContext(), XcanMainService.class));
		}
	}

	/**
	 * Reacts to Wi-Fi networks coming and going. registerNetworkCallback registers it, and
	 * registerWifiStateChanged calls that from API 23 on.
	 */
	private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
		@Override
		public void onAvailable(Network network) {
			WifiManager wManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wManager.getConnectionInfo();
			// The socket opens only when the current SSID carries the prefix that AppController
			// accepts. The connect is posted with a 700 ms delay and then runs on the UI thread
			// through the activity held by AppController.
			if(wInfo.getSSID() != null) {
				System.err.println("[WIFI] onAvailable "+ wInfo.getSSID());

				if(AppController.Instance.isXCANPrefixSSID(wInfo.getSSID())) {
					(new Handler()).postDelayed(() -> AppController.Instance.mActivity.runOnUiThread(() -> {
						AppController.Instance.doConnectSocket();
					}), 700);

				}
			}
		}

		@Override
		public void onLost(Network network) {
			System.err.println("[WIFI] onLost : "+ AppController.Instance.mSocketManager.getState());
			// For any socket state other than 0, the UI controller is told to disconnect; state 0
			// needs no action.
			if(AppController.Instance.mSocketManager.getState() != 0) {
				mUIController.disconnectSocket();
			}
		}
	};

	/**
	 * Only logs the Wi-Fi state. A missing extra defaults to 4, which matches none of the four
	 * cases and logs UNKNOWN.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
			{
				switch(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 4))
				{
					case WifiManager.WIFI_STATE_ENABLING:
						System.err.println("[WIFI] WIFI_STATE_ENABLING");
						break;

					case WifiManager.WIFI_STATE_ENABLED:
						System.err.println("[WIFI] WIFI_STATE_ENABLED");
						break;

					case WifiManager.WIFI_STATE_DISABLING:
						System.err.println("[WIFI] WIFI_STATE_DISABLING");
						break;

					case WifiManager.WIFI_STATE_DISABLED:
						System.err.println("[WIFI] WIFI_STATE_DISABLED");
						break;

					default :
						System.err.println("[WIFI] UNKNOWN");
						break;
				}
			}
		}
	};

	/**
	 * requestWindowFeature has to come before setContentView, as Android requires. The splash
	 * activity starts on top right after the layout is set, and the graph fragment is then looked
	 * up from that layout.
	 */
	private void initLayout() {
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		AndroidUtil.hideNavigationBar_Auto(getWindow());

		setContentView( R.layout.xcan_main );

		startActivity( new Intent(this, SplashActivity.class) );

		mGraphFragment = (GraphFragment) getFragmentManager().findFragmentById(R.id.xcan_graph_fragment);
	}

	/**
	 * Builds the parameter objects with their defaults, then overlays stored preferences and the
	 * active presets. It reads AppController's managers, so AppController.init must already have
	 * run.
	 */
	private void initParameter() {

		// Typeface loaded from the app's assets and shared through the public field.
		mTypeface = Typeface.createFromAsset(getAssets(), "KieviMedSC.otf");

		// Default auto-sweep cycle sent with each measurement request.
		mMeasureCycle = (short) 500;

		mSystemMenuParameter = new SystemMenuParameter();
		mSystemMenuParameter.resetSettingValues();

		mVSWRParameter = new VSWRParameter();
		mVSWRParameter.resetSettingValues();
		// This fixed centre frequency is always overwritten below by the active preset, as is the
		// DTF one.
		mVSWRParameter.mChannelData.setCenterFreq(848985);

		mDTFParameter = new DTFParameter();
		mDTFParameter.resetSettingValues();
		// Cable loss starts switched on for DTF. When this is 0,
		// doSiteMasterParameterSettingRequest sends a loss of 0.
		mDTFParameter.mCableLossOnOff = 1;
		mDTFParameter.mChannelData.setCenterFreq(1900000);

		mCWParameter = new XcanCWParameter();
		mCWParameter.resetSettingValues();

		mAutoScriptParameter = ScriptParameter.getInstance();
		mAutoScriptParameter.reset();


		// Background-measure mode (default true) decides in onStop whether measuring and timers
		// keep running. The stored AP mode defaults to 0.
		mSystemMenuParameter.mIsBgMeasureMode = AppController.Instance.mPrefManager.getBackContinueMeasMode(true);
		mSystemMenuParameter.mDeviceAPMode = AppController.Instance.mPrefManager.getFWApMode(0);


		// Global flag for how the location is shown, loaded from preferences with a default of
		// true.
		XCANFeature.XCAN_FEATURE_LOCATION_DECIMAL = AppController.Instance.mPrefManager.getGpsDecimal(true);

		// preset type 1: DTF, 0: VSWR, 2: CW
		Preset def = AppController.Instance.mPresetManager.getActivePreset(1);
		// Preset type 1 is DTF, 0 is VSWR and 2 is CW. Preset values are cast to int, dropping any
		// fraction. The span is multiplied by 1000, so a preset span of 20.5 becomes 20500; this
		// is the inverse of the division by 1000 applied when a user preset is saved.
		mDTFParameter.mChannelData.setCenterFreq((int) def.mFullCF_kHz);
		mDTFParameter.mChannelData.setSpan((int) (def.mFullSpan_kHz*1000.0F));

		def = AppController.Instance.mPresetManager.getActivePreset(0);
		mVSWRParameter.mChannelData.setCenterFreq((int) def.mFullCF_kHz);
		mVSWRParameter.mChannelData.setSpan((int) (def.mFullSpan_kHz*1000.0F));

		if(RFMasterConstant.FEATURE_SUPPORT_XCAN_CW_POWER){
			// The CW centre frequency comes from the first CW preset's mULCF_kHz, not from the
			// active CW preset.
			def = AppController.Instance.mPresetManager.getPresets(2).get(0);
			mCWParameter.mCenterFreq = (int)def.mULCF_kHz;
		}


	}


	/**
	 * Creates the controllers once the layout exists. The calibration manager shares
	 * AppController's socket manager, and the file manager starts in firmware mode with the
	 * firmware folder and prefix.
	 */
	private void initController() {

		mUIController 	= new UiMain();
		mPDFController 	= new PdfManager();

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		mBtManager 		= new RFMasterBluetoothManager(this, mBluetoothAdapter, mBTRespond);

		mSMCalManager   = new SMCalManager(this, null, AppController.Instance.mSocketManager, smCalActionListener);


		mFWUpdateFileManager =  new RFMasterFWUpdateFileManager(this, mFWUpdateListener, XCANFeature.FW_UPDATE_FILES_PATH, RFMasterConstant.FW_UPDATE_FILE_PREFIX);

		if(XCANFeature.XCAN_FEATURE_CAL_DEBUG_MODE) {
			mSMCalManager.setDebugMode(true);
		}

	}


	/**
	 * The measurement is read from CurrentSetupMeasData when the dialog opens. Only file type 1
	 * writes a binary result through saveResult2, and every save returns true.
	 */
	public void showScreenCaptureDialog(String fName, Bitmap bmp) {
		RFMasterMessage msg = CurrentSetupMeasData.getMeasDataMessage();

		CaptureScreenDialogFragment.XcanCaptureScreenDialogParam param;
		CaptureScreenDialogFragment.XcanCaptureScreenActionListener listener;

		param = new CaptureScreenDialogFragment.XcanCaptureScreenDialogParam();
		listener = new CaptureScreenDialogFragment.XcanCaptureScreenActionListener() {
			@Override
			public void cancel() {

			}

			@Override
			public boolean save(String fileName, int fileType) {
				if (fileType == 1) {
					saveResult2(msg, fileName);
				}

				return true;
			}
		};
		param.mFilename = fName;
		param.mTitle = "Screen Capture";
		param.mFileExt = ".png";
		param.mBitmap = bmp;

		XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_CAPTURE_SCREEN,
				param, listener);

	}

	/* For Calibration */
	public void showCalibrationSaveDialog() {
		// save writes the calibration file locally. saveAndApply also switches the file manager to
		// calibration mode with that file and starts the upload under the fixed name
		// CAL_FILE_NAME; when the upload ends, mFWUpdateListener.End asks the device to load it.
		CalibrationSaveDialogFragment.CalibrationSaveDialogParam param =
				new CalibrationSaveDialogFragment.CalibrationSaveDialogParam();

		CalibrationSaveDialogFragment.XcanCalibrationSaveActionListener listener =
				new CalibrationSaveDialogFragment.XcanCalibrationSaveActionListener() {
			@Override
			public boolean save(String fileName) {
				mSMCalManager.makeCalFile(fileName);
				if(calibrationDialogFragment != null && calibrationDialogFragment.getShowsDialog()) {
					calibrationDialogFragment.update(false);
				}
				return true;
			}

			@Override
			public boolean saveAndApply(String fileName) {
				mSMCalManager.makeCalFile(fileName);

				setFileManageMode(1, fileName);

				doDeviceControlFileSendStart(SMCalManager.CAL_FILE_NAME);
				if(calibrationDialogFragment != null && calibrationDialogFragment.getShowsDialog()) {
					calibrationDialogFragment.update(false);
				}
				return true;
			}
		};

		XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_CALIBRATION_SAVE, param, listener);
	}

	/* Data Save */
	public void showSaveMeasDataDialog(String fName) {
		// Saving is allowed only while the start button is hidden. Otherwise a toast is shown and
		// no dialog opens.
		boolean bIsScanning = !(UiMain.mStartButton.getVisibility() == View.VISIBLE);

		if(!bIsScanning) {
			Toast.makeText(this, "현재 측정 중이 아닙니다.", Toast.LENGTH_LONG).show();
			return;
		}

		// Read when the dialog opens. saveResult1 dereferences it, so a measurement indicator must
		// have arrived first.
		RFMasterMessage msg = CurrentSetupMeasData.getMeasDataMessage();
		SaveMeasDataDialogFragment.XcanSaveMeasDataDialogParam param =
				new SaveMeasDataDialogFragment.XcanSaveMeasDataDialogParam();

		SaveMeasDataDialogFragment.XcanSaveMeasDataActionListener listener =
				new SaveMeasDataDialogFragment.XcanSaveMeasDataActionListener() {
					public boolean save(String fileName) {
						saveResult1(msg, fileName);
						return true;
					}

					@Override
					public void cancel() {
					}
				};

		param.mFilename = fName;
		param.mtitle = "Save Measurement Data";
		param.mfileExt = XCANFeature.SAVE_MEAS_DATA_FILE_EXT;
		XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_SAVE_MEAS_DATA, param, listener);
	}

	/**
	 * Writes a text file of key=value lines: the date, the system menu settings, the setup of the
	 * current tech and, if the message has points, a [Measurement] block. That block holds the
	 * header values and every point converted to the graph type on screen. readFile reads the same
	 * keys back.
	 */
	public void saveResult1(RFMasterMessage msg, String fileName) {
		/* SSID */
		WifiManager wManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wManager.getConnectionInfo();
		// Stores the current SSID in the system menu parameters so that their toString includes
		// it.
		mSystemMenuParameter.updateWifiSSID(wInfo.getSSID());

		/* Date */
		Date date = new Date();
		// Dates here use dashes and seconds; saveResult2 uses dots instead.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// String 이 아닌 StringBuilder 로 서식을 변환 후 파일에 쓰도록 함.
		StringBuilder paramStr = new StringBuilder("\nDate=" + sdf.format(date)+"\n\n");
		paramStr.append(mSystemMenuParameter.toString());
		paramStr.append("\n");

		// mCurrentTech 1 writes the VSWR setup and any other value the DTF setup. That setup must
		// have been sent at least once, because its getter returns null until then.
		if(mCurrentTech == 1) {
			paramStr.append(CurrentSetupMeasData.getVSWRSetup().toString());
		}
		else {
			paramStr.append(CurrentSetupMeasData.getDTFSetup().toString());
		}

		paramStr.append("\n");

		// With zero points no [Measurement] block is written, and readFile then restores setup
		// values only.
		if (msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount > 0) {
			paramStr.append("[Measurement]\n");
			paramStr.append(String.format("Graph Mode=%s\n", (mCurrentTech == 1)? "VSWR Mode" : "DTF Mode"));
			// Graph Mode is written before Graph Type because readFile applies the type to
			// whatever mode the earlier line set.
			paramStr.append(String.format("Graph Type=%s\n", (mGraphFragment.getGraphType(mCurrentTech) == 0)? "VSWR Type" : "Return Loss Type"));
			paramStr.append(String.format("Center Frequency=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mCenterFreq));
			paramStr.append(String.format("Span=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mSpan));
			paramStr.append(String.format("Cable=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mCable));
			paramStr.append(String.format("relative velocity=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mRelativeVelocity));
			paramStr.append(String.format("Cable loss=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mCableLoss));
			paramStr.append(String.format("Tx power=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mTxPower));
			paramStr.append(String.format("Distance=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mDistance));
			paramStr.append(String.format("User Distance=%f\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mUserDistance));
			paramStr.append(String.format("Point=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mPoint));
			paramStr.append(String.format("Filter type=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mFilterType));
			paramStr.append(String.format("Resolution frequency=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mResolutionFrequency));
			paramStr.append(String.format("Resolution distance=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mResolutionDistance));
			paramStr.append(String.format("Data Count=%d\n", msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount));

			double[] datas = new double[msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount];
			int VSWR_LIMIT_VALUE = 65;
			for (int i = 0; i < msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount; i++) {
				// Each raw point is converted to the units of the graph type shown. VSWR data
				// stays VSWR in type 0 and becomes return loss otherwise. DTF data arrives in dB,
				// becomes VSWR in type 0, and is kept as is otherwise.
				if (mCurrentTech == 1) {
					if (mGraphFragment.getGraphType(1) == 0) {
						// For corporation type 4, VSWR values above 45 are capped at 45.
						if (AppController.Instance.mCorporationType == 4) {
							datas[i] = msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i];
							if (datas[i] > 45)
								datas[i] = 45;
						}
						else {
							datas[i] = msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i];
						}
					} else {
						// Return loss in dB is -20·log10((VSWR+1)/(VSWR-1)); for example, VSWR 2
						// gives -20·log10(3) ≈ -9.54 dB. Values below -50 are held at -50. VSWR 1
						// divides by zero and gives -Infinity, which the cap turns into -50.
						double VSWR = msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i];

						// VSWR to return loss (dB)
						datas[i] = -1 * 20 * Math.log10((VSWR + 1) / (VSWR - 1));
						if (datas[i] < -50)
							datas[i] = -50;
					}
				} else {
					// In DTF data, graph type 0 shows VSWR, so each dB value is converted; the RL
					// type keeps the value unchanged.
					if (mGraphFragment.getGraphType(2) == 0) {
						// return loss (dB) to VSWR
						double RL_Linear = Math.pow(10, ((msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i]) / 20.0));
						// The linear ratio is r = 10^(dB/20), and VSWR is (1+|r|)/(1−|r|); for
						// example, -9.54 dB gives r ≈ 0.333 and VSWR 2.0. The 1e-10 keeps 0 dB
						// (|r| = 1) from dividing by zero and gives about 2e10 instead.
						datas[i] = ((Math.abs(RL_Linear) + 1) / (1 - Math.abs(RL_Linear) + 1e-10));
						// For corporation type 4, any VSWR above 45 (VSWR_LIMIT_VALUE minus 20) is
						// set to 45.
						if (AppController.Instance.mCorporationType == 4) {
							if (datas[i] > (VSWR_LIMIT_VALUE - 20)) {
								datas[i] = (VSWR_LIMIT_VALUE - 20);
							}
							else if (datas[i] > VSWR_LIMIT_VALUE) {
								datas[i] = VSWR_LIMIT_VALUE;
							}
						}
					} else {
						datas[i] = msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i];
					}
				}

				// Five values a line, numbered from 1, as readFile reads them: "Data Line1=a,b,c,d,e".
				if(i % 5 == 0)
					paramStr.append(String.format("%sData Line%d=", (i == 0)? "" : "\n", i / 5 + 1));
				else
					paramStr.append(",");

				// %f writes six decimals, so 1.5 becomes 1.500000. readFile parses these back with
				// Double.parseDouble.
				paramStr.append(String.format("%f", datas[i]));
			}
			paramStr.append("\n");
		}

		try {
			// Files go under /sdcard in the measurement folder. WriteTextFile creates only the
			// last folder level and never overwrites an existing file.
			String folderName = "/sdcard/" + XCANFeature.SAVE_MEAS_DATA_PATH; //로그를 저장할 폴더명
			String fileName1 = fileName + XCANFeature.SAVE_MEAS_DATA_FILE_EXT; // 파일명
			// The success toast appears only for a true result. A false result means the file
			// existed, and WriteTextFile has already shown its own toast.
			if(WriteTextFile(folderName,fileName1, paramStr.toString()) == true){
				Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_save_ok), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_save_fail), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Writes a binary result file in this order: an int length field, fixed-width text fields,
	 * latitude and longitude, a mode code, reserved floats, the measurement header values, the raw
	 * points as floats, the limit line, and the marker records. A null message stops with a toast
	 * before anything is built.
	 */
	public void saveResult2(final RFMasterMessage msg, String name) {
		if (msg == null) {
			Toast.makeText(this, getResources().getString(R.string.pdf_script_result_measure_first), Toast.LENGTH_SHORT).show();
			return;
		}
		/* SSID */
		WifiManager wManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wManager.getConnectionInfo();

		/* Date */
		Date date = new Date();
		// Dates here use dots and go into a 32-byte text field.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

		String dateStr = sdf.format(date);
		// The length field is 44 plus 4 bytes per point plus 46 bytes per marker; for example, 501
		// points with 2 markers give 44 + 2004 + 92 = 2140. Each marker record is 2+2+4+4+2 bytes
		// plus 8 floats (32 bytes), which makes the 46.
		final int headerLen = 44;
		int headerContentLen = 0;

		ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

		try {
			headerContentLen += msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount*4;
			// mDTFtype 0 counts DTF markers and anything else VSWR markers. The marker section
			// below uses the same test, so the count matches the records written.
			if(msg.mSiteMasterMeasurementIndicatorMessageBody.mDTFtype == 0)
				headerContentLen += getDTFMarker().size()*46;
			else
				headerContentLen += getVSWRMarker().size()*46;

			// The length field comes first and is followed by the fixed-width fields, whose
			// offsets do not depend on the text, because string2Byte pads each one to the width
			// given.
			byteOutStream.write(int2bytes(headerLen + headerContentLen));
			byteOutStream.write(string2Byte("XCAT-CAN", 64));	// [String(64Byte)] Serial Number
			byteOutStream.write(string2Byte(wInfo.getSSID().replaceAll("\"", ""), 64)); // [String(64Byte)] User Info(SSID)
			// Writes the second piece of the SW version string after splitting it on a double
			// space. The string must contain one, or the index access throws, the IOException
			// catch does not catch that, and nothing is saved.
			byteOutStream.write(string2Byte(SystemMenuParameter.mSWVersionInfo.split("  ")[1], 64));	// [String(64Byte)] System Management(SW Version)
			byteOutStream.write(string2Byte(dateStr, 32)); // [String(32Byte)] 파일 생성 시각(Date)
			byteOutStream.write(string2Byte(name, 64));	// [String(64Byte)] 파일 명
			byteOutStream.write(string2Byte("", 64));	// [String(64Byte)] 파일 ID

			// [Float(4Bytes)] Latitude
			byteOutStream.write(float2bytes((float)AppController.Instance.mLocationInfo.mLatitude));
			// [Float(4Bytes)] Longitude
			byteOutStream.write(float2bytes((float)AppController.Instance.mLocationInfo.mLongitude));

			// The mode code comes from the data kind and the graph type. mDTFtype 1 gives 3 for
			// graph type 0 and 2 otherwise; mDTFtype 0 gives 1 for graph type 0 and 0 otherwise.
			int modeType = 0;
			if(msg.mSiteMasterMeasurementIndicatorMessageBody.mDTFtype == 1){
				if(mGraphFragment.getGraphType(mCurrentTech) == 0)
					modeType = 3;
				else
					modeType = 2;
			}
			else{
				if(mGraphFragment.getGraphType(mCurrentTech) == 0)
					modeType = 1;
				else
					modeType = 0;
			}

			// [Uint16(2Bytes)] mode 저장
			byteOutStream.write(short2bytes((short)modeType));

			// float Reserved[8], filled with 0x00
			for(int i = 0; i < 8; i++)
				byteOutStream.write(float2bytes(0.f));

			// [Uint16(2Bytes)] mDTFtype
			byteOutStream.write(short2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mDTFtype));
			// [Uint32(4Bytes)]
			byteOutStream.write(int2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mCenterFreq));
			// [Uint32(4Bytes)]
			byteOutStream.write(int2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mSpan));
			// [Uint16(2Bytes)]
			byteOutStream.write(short2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mCable));
			// [Uint16(2Bytes)]
			byteOutStream.write(short2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mRelativeVelocity));
			// [Uint16(2Bytes)]
			byteOutStream.write(short2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mCableLoss));
			// [Uint16(2Bytes)]
			byteOutStream.write(short2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mTxPower));
			// [Uint16(2Bytes)]
			byteOutStream.write(short2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mDistance));
			// [Float(4Bytes)]
			byteOutStream.write(float2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mUserDistance));
			// [Uint16(2Bytes)]
			byteOutStream.write(short2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mPoint));
			// [Uint16(2Bytes)]
			byteOutStream.write(short2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mFilterType));
			// [Uint32(4Bytes)]
			byteOutStream.write(int2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mResolutionFrequency));
			// [Uint32(4Bytes)]
			byteOutStream.write(int2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mResolutionDistance));
			// [Uint16(2Bytes)]
			byteOutStream.write(short2bytes(msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount));

			// Points are written raw, as received. saveResult1, by contrast, converts them to the
			// displayed graph type.
			for (int i = 0; i < msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount; i++) {
				// Data
				byteOutStream.write(float2bytes((float)msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i]));
			}

			/* VSWR Limit Line */
			float vswrLimit = mGraphFragment.mSiteMasterVSWR.getThreshold();
			// The VSWR threshold is written as is for graph type 0 and as return loss otherwise;
			// for example, a threshold of 1.5 gives 20·log10(2.5/0.5) ≈ 13.98.
			if(mGraphFragment.getGraphType(mCurrentTech) == 0)
				byteOutStream.write(float2bytes(vswrLimit));
			else
				byteOutStream.write(float2bytes((float)(20 * Math.log10((vswrLimit + 1) / (vswrLimit - 1)))));

			// mDTFtype 0 writes DTF markers with their distance; otherwise VSWR markers are
			// written with their frequency. Each Y value is read off the graph at the marker's X
			// position and negated in graph type 1.
			if (msg.mSiteMasterMeasurementIndicatorMessageBody.mDTFtype == 0) {
				RFMasterGraphView mGraphView = mUIController.mGraphFragment.mSiteMasterDTF.mGraphView;

				// Marker Data
				byteOutStream.write(short2bytes((short)getDTFMarker().size()));
				for(int i = 0; i < getDTFMarker().size(); i++) {
					// Record indices start at 1. The delta index is stored plus 1, so a delta
					// index of -1 is written as 0.
					byteOutStream.write(short2bytes((short)(i+1)));		// index
					byteOutStream.write(short2bytes((short)((getDTFMarker().get(i).mIsSetDeltaRef)?1:0)));	// delta reference
					byteOutStream.write(float2bytes((float)getDTFMarker().get(i).mDistance));	// distance
					double y = mGraphView.getRealYValue(getDTFMarker().get(i).mGraphXPos);

					if (mGraphFragment.getGraphType(mCurrentTech) == 1) {
						y *= -1;
					}

					byteOutStream.write(float2bytes((float)y)); // dB
					byteOutStream.write(short2bytes((short)(getDTFMarker().get(i).mDeltaIndex+1)));		// delta marker
					// Eight zero floats pad each record to its 46 bytes.
					for(int k = 0; k < 8; k++)
						byteOutStream.write(float2bytes(0.f));
				}
			} else {
				RFMasterGraphView mGraphView = mUIController.mGraphFragment.mSiteMasterVSWR.mGraphView;

				// Marker Data
				byteOutStream.write(short2bytes((short)getVSWRMarker().size()));
				for(int i = 0; i < getVSWRMarker().size(); i++) {
					byteOutStream.write(short2bytes((short)(i + 1))); // index
					byteOutStream.write(short2bytes((short)((getVSWRMarker().get(i).mIsSetDeltaRef)?1:0)));	// delta reference
					byteOutStream.write(float2bytes((float)getVSWRMarker().get(i).mFreqValue));	// frequency
					double y = mGraphView.getRealYValue(getVSWRMarker().get(i).mGraphXPos);

					if (mGraphFragment.getGraphType(mCurrentTech) == 1) {
						y *= -1;
					}

					byteOutStream.write(float2bytes((float)y)); // dB
					byteOutStream.write(short2bytes((short)(getVSWRMarker().get(i).mDeltaIndex+1)));		// delta marker
					for(int k = 0; k < 8; k++)
						byteOutStream.write(float2bytes(0.f));
				}
			}

			if (msg.mSiteMasterMeasurementIndicatorMessageBody.mDTFtype == 0) {
				RFMasterGraphView mGraphView = mUIController.mGraphFragment.mSiteMasterDTF.mGraphView;
				for(int i = 0; i < getDTFMarker().size(); i++) {
					mGraphView.getRealYValue(getDTFMarker().get(i).mGraphXPos);
					if (mGraphFragment.getGraphType(mCurrentTech) == 1) {

					}
				}
			} else {
				RFMasterGraphView mGraphView = mUIController.mGraphFragment.mSiteMasterVSWR.mGraphView;
				for(int i = 0; i < getVSWRMarker().size(); i++) {
					mGraphView.getRealYValue(getVSWRMarker().get(i).mGraphXPos);

					if (mGraphFragment.getGraphType(mCurrentTech) == 1) {

					}
				}
			}
		}
		catch(IOException e) {
			e.printStackTrace();
		}

		// The buffer is written even if building it stopped early on an IOException; in that case
		// the file holds only the part built before the error.
		try {
			String folderName = "/sdcard/" + XCANFeature.SAVE_MEAS_DATA_PATH; //로그를 저장할 폴더명
			// Regex patterns for characters that cannot appear in a file name, each replaced by an
			// underscore, so "a/b:c" becomes "a_b_c". The first pattern matches one backslash, and
			// the bracketed ones match *, ? and | literally.
			String[] invalidName = {"\\\\", "/", ":", "[*]", "[?]", "\"", "<", ">", "[|]"};
			for(String s : invalidName)
				name = name.replaceAll(s, "_");

			// The final name joins the measure name, a yyyyMMdd_HHmmss stamp and the cleaned name
			// with underscores, then adds the measurement file extension.
			String name1 = mUIController.getMeasureName() + "_" + getCurrentTimeFormat() + "_" + name + XCANFeature.SAVE_MEAS_DATA_FILE_EXT;
			File dir = new File(folderName);

			// mkdir creates only the last folder level, so its parent must already exist.
			if(!dir.exists()) {
				dir.mkdir();
			}

			File file = new File(folderName+"/"+name1);
			// An existing file is never overwritten; the user gets a same-file toast and nothing
			// is written.
			if(file.exists()) {
				Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_same_file), Toast.LENGTH_LONG).show();
			}
			else {
				// The stream is opened in append mode, but this line runs only when the file does
				// not yet exist, so the buffer becomes the whole file.
				FileOutputStream fos = new FileOutputStream(folderName+"/"+name1, true);
				fos.write(byteOutStream.toByteArray());
				fos.close();
				Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_save_ok), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_save_fail), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
    /**
     * Needs a connected socket (state 2). Writes the date, the system menu settings and both the
     * VSWR and the DTF setups as text. Both setups must have been sent at least once, because
     * their getters return null until then.
     */
    public void showSaveSetupDialog(String fName) {
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast();
            return;
        }

        SaveSetupDialogFragment.XcanSaveSetupDialogParam xcanParam = new SaveSetupDialogFragment.XcanSaveSetupDialogParam();
        SaveSetupDialogFragment.XcanSaveSetupActionListener li = new SaveSetupDialogFragment.XcanSaveSetupActionListener() {
            @Override
            public boolean save(String fName) {

                WifiManager wManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wInfo = wManager.getConnectionInfo();
                mSystemMenuParameter.updateWifiSSID(wInfo.getSSID());


                Date date = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String totalSaveData = "\nDate=" + dateFormat.format(date) + "\n\n";
                totalSaveData = totalSaveData + mSystemMenuParameter.toString();
                totalSaveData = totalSaveData + "\n";
                totalSaveData = totalSaveData + XcanMainActivity.CurrentSetupMeasData.getVSWRSetup().toString();
                totalSaveData = totalSaveData + "\n";
                totalSaveData = totalSaveData + XcanMainActivity.CurrentSetupMeasData.getDTFSetup().toString();

                try {
                    String folderName = "/sdcard/" + XCANFeature.SAVE_SETUP_PATH;
                    String Filename = fName + XCANFeature.SAVE_SETUP_FILE_EXT;

                    // WriteTextFile refuses a name that already exists, shows its own toast and
                    // returns false, so only a new file gets the success toast.
                    if (WriteTextFile(folderName, Filename, totalSaveData)) {
                        Toast.makeText(XcanMainActivity.this, getResources().getString(R.string.msg_dlg_screen_capture_save_ok), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(XcanMainActivity.this, getResources().getString(R.string.msg_dlg_screen_capture_save_fail), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }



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

    /**
     * Recalls a saved measurement file. readFile loads setup values and the static data array.
     * Both remote measurements are then stopped, auto sweep is turned off, the start button is
     * shown, and the graph for the current mode is drawn from the loaded data.
     */
    public void showRecallMeasDataDialog(ArrayList<RecallMeasDataDialogFragment.FileConfig> flist) {
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast();
            return;
        }

        RecallMeasDataDialogFragment.XcanRecallMeasDataDialogParam xcanParam = new RecallMeasDataDialogFragment.XcanRecallMeasDataDialogParam();
        // The file list comes from the caller; this method does not scan the folder.
        xcanParam.mFileList = flist;
        RecallMeasDataDialogFragment.XcanRecallMeasDataActionListener li = new RecallMeasDataDialogFragment.XcanRecallMeasDataActionListener() {
            @Override
            public void select(String fName) {
                try {
                    String folderName = "/sdcard/" + XCANFeature.SAVE_MEAS_DATA_PATH;

                    if (readFile(folderName, fName)) { // Success recall Measured data

                        //원격으로 Measurement 중단
                        XcanMainActivity.this.doSiteMasterMeasurementStopRequest(0);
                        // Stops both kinds, 0 and 1, whichever mode the recalled file holds. Each
                        // stop is refused with a toast when the socket is not connected.
                        XcanMainActivity.this.doSiteMasterMeasurementStopRequest(1);

                        //버튼 핸들링
                        XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP = false;
                        UiMain.mStartButton.setVisibility(View.VISIBLE);
                        UiMain.mStopButton.setVisibility(View.GONE);

                        // The graph mode may have just been changed by the file's Graph Mode line.
                        // Mode 1 draws VSWR; every other mode draws DTF.
                        if (mGraphFragment.getGraphMode() == 1) {
                            XcanMainActivity.this.doUpdateSiteMasterVSWRView(data);
                        } else {
                            XcanMainActivity.this.doUpdateSiteMasterDTFView(data);
                        }
                    } else { // Fail recall Measured data
                        // A failed read resets both parameter sets to defaults, because readFile
                        // may already have changed some fields before it failed.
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

    /**
     * Recalls a setup file and sends both parameter sets to the device, DTF (0) first and then
     * VSWR (1). Each send is acknowledged later by a type 17 reply.
     */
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

    /**
     * The measurement is read when the dialog opens. Before saving, a temporary marker becomes a
     * real one and the marker cursor is hidden, so the graph and its capture show only final
     * markers. Type 0 adds the result to the PDF report, and type 1 writes the binary file.
     */
    public void showSaveResultDialog(String fName, Bitmap bm) {
        final RFMasterMessage msg = CurrentSetupMeasData.getMeasDataMessage();

        SaveResultDialogFragment.XcanSaveResultDialogParam xcanParam = new SaveResultDialogFragment.XcanSaveResultDialogParam();
        SaveResultDialogFragment.XcanSaveResultActionListener li = new SaveResultDialogFragment.XcanSaveResultActionListener() {
            @Override
            public boolean save(String name, int type) {

                setShowMarkerInfoLayout(false);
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

                // Type 0 records the name as the comment for the current mode and then calls
                // saveMeasuredResults, which proceeds only when a PDF is open and that mode's
                // ready flag is set.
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

    /**
     * Collects the named PDF entries, VSWR first and then DTF, for the PDF dialog. Each entry
     * keeps its MODE label (such as "VSWR#2"), its name and its VSWR or RL type.
     */
    public void showPdfSaveDialog() {

        ArrayList<PdfSaveDialogFragment.MeasResults> tempMeasResults = new ArrayList<PdfSaveDialogFragment.MeasResults>();
        for (int i=0; i < mMeasureVSWRList.size(); i++) {

            PdfSaveDialogFragment.MeasResults tempResult = new PdfSaveDialogFragment.MeasResults();

            String mode;
            String name;
            String type;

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

    /**
     * Opens the tech-settings dialog prefilled from tab mCurrentTab (1 VSWR, 2 DTF). On apply, the
     * chosen values are copied into the matching parameter set, the active preset is stored, and
     * the parameters are sent to the device.
     */
    public void showNewTechSettingDialog(int mCurrentTab) {
        NewTechSettingDialogFragment.XcanNewTechSettingParam xcanParam = new NewTechSettingDialogFragment.XcanNewTechSettingParam();


        setTechSettingParam(mCurrentTab, xcanParam);
        NewTechSettingDialogFragment.XcanNewTechSettingActionListener settingListener = new NewTechSettingDialogFragment.XcanNewTechSettingActionListener() {
            @Override
            public void setSpanRange(TechSettingChannelData param) {

                mVSWRParameter.setSpanRange(param);
            }

            @Override
            public void updateSettingByTechSetting(NewTechSettingDialogFragment.XcanNewTechSettingParam param, int mode) {
                RFMasterGraphView mGraphView = null;
                // The dialog's function also becomes the current tech that the save paths read.
                mCurrentTech = param.mFunction;
                switch (mode) {
                    case 1:
                        mVSWRParameter.updateSettingByTechSetting(param.mChannelData, param.mCable, param.mPoint);
                        mVSWRParameter.mDistance = param.mDistance;
                        mVSWRParameter.mUserDistance = param.mUserDistance;
                        mVSWRParameter.mPoint = param.mPoint;
                        mVSWRParameter.mFilterType = param.mFilterType;
                        mVSWRParameter.mTech = param.mTech;
                        mVSWRParameter.mLinkType = param.mLinkType;

                        // A non-zero cable takes its velocity and loss from the cable table at the
                        // current centre frequency. Cable 0 takes the custom velocity and loss
                        // typed in the dialog.
                        if(param.mCable != 0) {
                            mVSWRParameter.mRelativeVelocity = TechSettingParameter.getRelativeVelocity(param.mCable);
                            mVSWRParameter.mCableLoss = TechSettingParameter.getCableLoss(mVSWRParameter.mChannelData.getCenterFreq(), param.mCable);
                        } else {
                            mVSWRParameter.mRelativeVelocity = param.mPropVelocity;
                            mVSWRParameter.mCableLoss = param.mCustomCableLoss;
                        }
                        // Stores which VSWR preset is active; type 0 is the VSWR preset slot.
                        AppController.Instance.mPresetManager.setActivePreset(0, param.mActiveTechID);

                        // For a user preset, the link type, centre and span are saved back. The
                        // span is divided by 1000 (20500 becomes 20.5), the inverse of
                        // initParameter.
                        if (AppController.Instance.mPresetManager.getActivePreset(0).mIsUser) {
                            AppController.Instance.mPresetManager.setUserSetting(mVSWRParameter.mLinkType
                                    , mVSWRParameter.mChannelData.getCenterFreq()
                                    , mVSWRParameter.mChannelData.getSpan() / 1000.0F);
                        }

                        mGraphView = mUIController.mGraphFragment.mSiteMasterVSWR.mGraphView;
                        // VSWR changes are sent as measure type 1 and DTF changes as type 0; each
                        // reply arrives as type 17.
                        XcanMainActivity.this.doSiteMasterParameterSettingRequest(1);
                        break;
                    case 2:
                        // The DTF update also takes distance, the cable-loss switch, velocity and
                        // loss from the dialog. The lines after it overwrite some of these fields
                        // directly.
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
                    default:
                        break;
                }

                // Markers placed under the old settings are removed, and the graph is redrawn.
                if (mGraphView != null && mGraphView.getMarkerSize() > 0) {
                    mGraphView.resetMarker();
                    mGraphView.repaint();
                }
            }

            // Debug mode is set both in the global feature flag and in the calibration manager.
            @Override
            public void setDebugMode(boolean isDebug) {
                XCANFeature.XCAN_FEATURE_CAL_DEBUG_MODE = isDebug;
                mSMCalManager.setDebugMode(isDebug);
            }

            @Override
            public PresetManager getPresetMgr() {
                return AppController.Instance.mPresetManager;
            }
        };
        XcanDialogFactory.createDialog(XcanMainActivity.this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_NEW_FREQ_SETTING, xcanParam, settingListener);
    }

    /**
     * Copies one parameter set into the dialog parameters. For the VSWR tab, the cable-loss
     * switch, propagation velocity and custom loss still come from the DTF parameters.
     */
    private void setTechSettingParam(int pFunction, NewTechSettingDialogFragment.XcanNewTechSettingParam pParam) {
        switch(pFunction) {
            case 1: // VSWR
                pParam.mFunction = pFunction;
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

                // These three fields always come from the DTF set, whichever tab is open.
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

    /**
     * Required by View.OnClickListener; no click is handled here.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        Log.d(Tag, "onResume");
        super.onResume();

        // On each resume the GPS timer starts if permissions are granted; otherwise permissions
        // are requested, and their result is only logged. The keep-alive restarts when the socket
        // is connected.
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

        // With background measuring off, leaving the screen resets the measurement UI, checks CW
        // state and stops the keep-alive and GPS timers. With it on, they keep running.
        if (mSystemMenuParameter != null && mSystemMenuParameter.mIsBgMeasureMode == false) {
            mUIController.resetMeasureUI();
            mUIController.checkCWState();
            AppController.Instance.keepAliveStop();
            AppController.Instance.gpsTimerStop();
        }
    }

    /**
     * Schedules a socket stop and a process kill 200 ms later on a Timer thread. Meanwhile it
     * clears the project code flag, deletes the report file, unregisters the Wi-Fi scanner
     * receiver and stops the service.
     */
    @Override
    protected void onDestroy() {
        Log.d(Tag, "onDestroy");

        // Wi-Fi callbacks are unregistered only from Android 10 on, and unregisterWifiStateChanged
        // catches the error if they were never registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            unregisterWifiStateChanged();
        }

        // Stop the socket and kill the process shortly after exit
        TimerTask mTask = new TimerTask() {
            @Override
            public void run() {
                // AppController is checked for null inside the task because the task runs 200 ms
                // after onDestroy.
                if (AppController.Instance != null) {
                    RFMasterSocketManager sockManager = AppController.Instance.getSocketManager();
                    if (sockManager != null) {
                        sockManager.stop();
                    }

                    killApplicationProcess();
                }
            }
        };
        // Runs before the kill task fires.
        AppController.Instance.mPrefManager.setProjectCodeFlag("");
        mPDFController.deleteReportFile();
        new Timer().schedule(mTask, 200);
        super.onDestroy();


        if(AppController.Instance.getWiFiScanner() != null) {
            AppController.Instance.getWiFiScanner().unRegisterReceiver();
        }
        // The service has to be stopped explicitly
        stopService(new Intent(getApplicationContext(), XcanMainService.class));
    }

    /**
     * Ends this app's own process. The onDestroy timer calls it after stopping the socket.
     */
    private void killApplicationProcess() {
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
    }

    /**
     * Sends the measurement settings as type 17: 0 sends the DTF parameters and any other value
     * the VSWR ones. CurrentSetupMeasData is pointed at the same parameter object, which the save
     * paths read later.
     */
    public void doSiteMasterParameterSettingRequest(int pMeasType) {
        // Socket state 2 is the connected state used throughout; every send path checks it and
        // shows the same toast otherwise.
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast();
            return;
        }

        // The header holds the type, then 1 and 0, as in every request this class builds.
        RFMasterMessage mMessage = new RFMasterMessage();
        // STEP 1 Make Message Header
        mMessage.makeMessageHeader((byte) 17, (byte) 1, (byte) 0);

        // STEP 2 Make Message Body
        if (pMeasType == 0) {
            short cableloss = mDTFParameter.mCableLoss;
            short distance = mDTFParameter.mDistance;
            int span = mDTFParameter.mChannelData.getSpan();
            // For tech 5, the span is replaced by the preset manager's full span for the
            // corporation type.
            if(mDTFParameter.mTech == 5) {
                span = AppController.Instance.mPresetManager.getFullSpanValue(AppController.Instance.mCorporationType);
            }

            // A stored distance of 8 is sent as 0.
            if (mDTFParameter.mDistance == 8) {
                distance = 0;
            }

            // With cable loss switched off, a loss of 0 is sent; the stored loss itself is kept.
            if (mDTFParameter.mCableLossOnOff == 0)
                cableloss = 0;

            mMessage.makeSiteMasterParameterMessageBody((short)pMeasType, mDTFParameter.mChannelData.getCenterFreq(), span, mDTFParameter.mCable,
                    mDTFParameter.mRelativeVelocity, cableloss, mDTFParameter.mTxPower, distance, mDTFParameter.mUserDistance, mDTFParameter.mPoint, mDTFParameter.mFilterType);
            CurrentSetupMeasData.updateDTFSetup(mDTFParameter);

            // Markers on the DTF graph are cleared because they belong to the previous settings.
            if(mGraphFragment.mSiteMasterDTF.getShowMarkerState() == true)
                mGraphFragment.mSiteMasterDTF.resetMarkerValues();

            System.err.println("" + mDTFParameter);
        }
        else {
            int span = mVSWRParameter.mChannelData.getSpan();
            if(mVSWRParameter.mTech == 5) {
                span = AppController.Instance.mPresetManager.getFullSpanValue(AppController.Instance.mCorporationType);
            }

            // The VSWR body has no user distance or filter type arguments.
            mMessage.makeSiteMasterParameterMessageBody((short)pMeasType, mVSWRParameter.mChannelData.getCenterFreq(), span, mVSWRParameter.mCable,
                    mVSWRParameter.mRelativeVelocity, mVSWRParameter.mCableLoss, mVSWRParameter.mTxPower, mVSWRParameter.mDistance, mVSWRParameter.mPoint);
            CurrentSetupMeasData.updateVSWRSetup(mVSWRParameter);
            System.err.println("" + mVSWRParameter);
        }


        // STEP 3. Send Message to Server
        byte[] mWriteBuffer = mMessage.getBuffer();
        // Nothing waits for the reply here. It arrives later as type 17 in doProcessParsedMessage,
        // which also advances a running script.
        new SendMessageTask(this, AppController.Instance.mSocketManager).execute(mWriteBuffer);
    }

    /**
     * Shared refusal for every request made while the socket is not connected.
     */
    private void showConnectFirstToast() {
        String msg = getResources().getString(R.string.msg_connect_first_warning);
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stores the new power offset and sends the CW parameters at once as type 81.
     */
    public void setCWPowerOffset(float changedOffset) {
        mCWParameter.setPowerOffset(changedOffset);
        doCWParameterRequest(mCWParameter);
    }

    /**
     * Synchronized with doTriggerProgressDialog, so both share one timer and at most one dialog at
     * a time. Any progress dialog is dismissed first. Trigger 0 then shows the wheel and starts
     * the 70 s countdown, whose end dismisses it; trigger 1 leaves the dialog closed and does not
     * cancel the countdown.
     */
    public synchronized void doTriggerProgressWheelDialog(int triggerType) {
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
                showProgressWheelDialog();
                mProgressBarTimeOutTimer.start();
                break;
            case 1:

                break;
        }
    }

    /**
     * Same rules as the wheel version, but it shows the bar dialog. pIsStoppable gives the dialog
     * a stop action, and pShowAdditionalInfo is passed through to the dialog parameter.
     */
    public synchronized void doTriggerProgressDialog(int triggerType, boolean pIsStoppable, boolean pShowAdditionalInfo) {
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

    /**
     * Looks up both progress dialog tags, so either kind closes. Does nothing when neither is
     * open.
     */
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
        // Stop first sends the measurement stop through doOperation(104), then tells the
        // calibration manager that the user cancelled. Closing the dialog cancels the timeout
        // countdown.
        ProgressDialogFragment.ProgressDialogActionListener listener = new ProgressDialogFragment.ProgressDialogActionListener() {
            @Override
            public void stopOp() {
                // 104: stop measurement
                doOperation(104);
                mSMCalManager.userCancel();
            }
            @Override
            public void closeDlg() {
                if (mProgressBarTimeOutTimer != null)
                    mProgressBarTimeOutTimer.cancel();
            }
        };
        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS, param, listener);
    }

    /**
     * The wheel counts calibration steps. Its title is the manager's current mode, it starts at 0
     * of the number of calibration entries, and it closes with a 500 ms delay.
     */
    public void showProgressWheelDialog() {
        ProgressWheelDialogFragment.ProgressWheelDialogParam param = new ProgressWheelDialogFragment.ProgressWheelDialogParam();
        param.mIsDelayExit = true;
        param.mDelayTime = 500;
        param.title = mSMCalManager.getCurrentProcessingMode();
        param.curIndex = 0;
        param.totalCount = mSMCalManager.mCalDatas.size();
        ProgressWheelDialogFragment.ProgWheelActionListener listener = new ProgressWheelDialogFragment.ProgWheelActionListener() {
            @Override
            public void Exit() {
            }
        };
        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS_WHEEL, param, listener);
    }

    // 101: connect, 102: disconnect, 103: start, 104: stop, 105: apply parameter
    public void doOperation(int alarmType) {
        // Connect (101): emulator builds connect the socket directly. Bluetooth builds either ask
        // to enable the adapter or start discovery under a progress dialog. All other builds go
        // through Wi-Fi.
        if (alarmType == 101) {
            if (RFMasterConstant.FEATURE_SUPPORT_PC_EMULATOR) {
                AppController.Instance.doConnectSocket();

            } else if(XCANFeature.XCAN_FEATURE_BLUETOOTH_USE){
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
                // With Wi-Fi off, no SSID, or an SSID without the device prefix, a scan is
                // started, but only below Android 10. From Android 10 on, these cases do nothing
                // here.
                if (wManager.isWifiEnabled() == false || wInfo.getSSID() == null) {
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        AppController.Instance.mWiFiScanner.doStartScanWifi();
                    }
                } else if (AppController.Instance.isXCANPrefixSSID(wInfo.getSSID())) {
                    // Already on a device network, so the socket connects directly.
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
            // Start (103): graph mode 2 starts a DTF measurement (type 0) and mode 1 a VSWR one
            // (type 1); other modes do nothing.
            switch (mUIController.mCtrlGraphMode) {
                case 2:
                    doSiteMasterMeasurementRequest(0);  // DTF
                    break;

                case 1:
                    doSiteMasterMeasurementRequest(1);  // VSWR
                    break;

            }
        } else if (alarmType == 104) {
            // Stop (104) is sent only when getStartButtonLabel returns 1, and the progress dialog
            // is dismissed right after.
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
            // Apply (105) sends the parameters of the current graph mode, with the same
            // mode-to-type mapping as start.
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
            // Without the BLUETOOTH permission this returns without asking. Otherwise the system
            // enable prompt starts with request code 1.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityIfNeeded(enableBtIntent, 1);
        }
    }

    /**
     * Starts a measurement as type 19 (0 DTF, 1 VSWR) after clearing that graph's markers. In auto
     * mode the save button follows whether the PDF already has results. Outside auto mode, the
     * graph content is also reset to the current parameters.
     */
    public void doSiteMasterMeasurementRequest(int pMeasType) {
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

        // With auto sweep on, the request carries mMeasureCycle (500 by default); otherwise it
        // carries a cycle of 0.
        if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP)
            mMessage.makeSiteMasterMeasurementRequestMessageBody((short) pMeasType, mMeasureCycle);
        else
            mMessage.makeSiteMasterMeasurementRequestMessageBody((short) pMeasType, (short)0);

        byte[] mWriteBuffer = mMessage.getBuffer();
        new SendMessageTask(this, AppController.Instance.mSocketManager).execute(mWriteBuffer);
    }

    /**
     * Sends a type 20 stop with a header only. Its reply closes the progress dialog and advances a
     * running script.
     */
    public void doSiteMasterMeasurementStopRequest(int pMeasType) {
        if (AppController.Instance.mSocketManager.getState() != 2) {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 20, (byte) 1, (byte) 0);

        byte[] mWriteBuffer = mMessage.getBuffer();
        new SendMessageTask(this, AppController.Instance.mSocketManager).execute(mWriteBuffer);
    }

    /**
     * Synchronized read of mStartLabelIndex; doOperation(104) sends a stop only when this returns
     * 1.
     */
    public synchronized int getStartButtonLabel() {
        return mStartLabelIndex;
    }

    /**
     * With a message, the VSWR resolution is taken from the reply before the graph redraws. With
     * null, the graph redraws from the current parameters only.
     */
    public void doUpdateSiteMasterVSWRView(RFMasterMessage pIndicatorMessage) {
        if (pIndicatorMessage != null) {
            mVSWRParameter.updateSettingByMessage(pIndicatorMessage.mSiteMasterMeasurementIndicatorMessageBody.mResolutionFrequency);
        }
        mUIController.mGraphFragment.updateVSWRContentView(pIndicatorMessage, mVSWRParameter);
    }

    /**
     * Recall path: redraws from points read by readFile and reapplies the stored resolution.
     */
    public void doUpdateSiteMasterVSWRView(double[] data) {
        mVSWRParameter.updateSettingByMessage(mVSWRParameter.mResolutionFrequency);

        mUIController.mGraphFragment.updateVSWRContentView(mVSWRParameter, data);
    }

    /**
     * DTF counterpart: a reply supplies the resolution distance, and null only redraws.
     */
    public void doUpdateSiteMasterDTFView(RFMasterMessage pIndicatorMessage) {
        if (pIndicatorMessage != null) {
            mDTFParameter.updateSettingByMessage(pIndicatorMessage.mSiteMasterMeasurementIndicatorMessageBody.mResolutionDistance);
        }
        mUIController.mGraphFragment.updateDTFContentView(pIndicatorMessage, mDTFParameter);
    }

    public void doUpdateSiteMasterDTFView(double[] data) {
        mDTFParameter.updateSettingByMessage(mDTFParameter.mResolutionDistance);

        mUIController.mGraphFragment.updateDTFContentView(mDTFParameter, data);
    }

    /**
     * @param mMessage: RFMasterMessage 정보를 받는다.
     * @return void
     * @brief Socket 동작에서 파싱된 결과에 따라 동작한다.
     */
    private void doProcessParsedMessage(RFMasterMessage mMessage) {
        // The toast strings are read up front. Every branch runs inside the try, so a failed cast
        // or a missing field is logged and the message is dropped.
        String recvInvalidMsg = getResources().getString(R.string.msg_recv_invalid_msg);
        String paramOkMsg = getResources().getString(R.string.msg_param_set_res_ok);
        String fileSendErr = getResources().getString(R.string.msg_file_send_err);

        try {
            // Dispatch is by header type, then by command (3 is the indicator, per the toasts
            // below), then by code, with 0 treated as success throughout.
            switch (mMessage.mMessageHeader.mType) {
                // Calibration start reply. Progress shows the count of itself, and 500 ms later,
                // on AppController's socket handler, the manager stores the data and moves on.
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
                // Calibration keep-alive. Progress shows current of total, and the 70 s timeout
                // starts again, so a long calibration keeps its dialog while the device keeps
                // reporting.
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

                // Replies to calibration steps. On success the manager runs its next step, and
                // progress closes when nextProcedure returns false; on failure progress closes at
                // once.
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
                // Calibration values reply: the values are stored and the next step starts. A
                // failure code is ignored.
                case -81: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            mSMCalManager.setCalValues(mMessage.mCalResMsgAbstract);
                            mSMCalManager.nextProcedure();
                        }
                    }
                    break;
                }
                // Replies to the two requests sent by doVSWRGetCalFileListRequest. Values are
                // stored, and the progress opened for the read closes.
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
                // Reply to doVSWRSendSelectedCalData, shown as a success or failure toast.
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

                // Measurement messages: a reply (command 2) to the type 19 request, or an
                // indicator (command 3) that carries data.
                case 19: {
                    if (mMessage.mMessageHeader.mCommand == 2) {

                        // Codes 0 and 2 both count as started, and a stoppable progress dialog
                        // opens. In auto mode the script moves on whatever the code.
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
                        if (AppController.Instance.isAutoMode())
                            doExecuteNextScript();
                    } else if (mMessage.mMessageHeader.mCommand == 3) {

                        // In auto mode, the script item in progress receives this result's peak.
                        ScriptItem curScriptItem = null;
                        if (AppController.Instance.isAutoMode())
                            curScriptItem = mScriptCommandSet.getCurrentScriptItem();

                        // Valid data needs a body and a code other than 1. It becomes the snapshot
                        // that the save dialogs use.
                        if (mMessage.mIsBody && mMessage.mMessageHeader.mCode != 1) {
                            CurrentSetupMeasData.updateMeasDataMessage(mMessage);

                            updateStartButtonLabel(0);
                            doTriggerProgressDialog(1,
                                    false, false);

                            // mDTFtype 0 is DTF data and 1 is VSWR data. Views update only while
                            // auto sweep is on.
                            if (mMessage.mSiteMasterMeasurementIndicatorMessageBody.mDTFtype == 0) {
                                if (XCANFeature.XCAN_FEATURE_SKT_AUTO_SWEEP) {
                                    doUpdateSiteMasterDTFView(mMessage);
                                    if(AppController.Instance.isAutoMode() && curScriptItem != null) {

                                        curScriptItem.mMaxResultValue =  mGraphFragment.mSiteMasterDTF.getPeak();

                                        RFMasterGraphView graph = mUIController.mGraphFragment.mSiteMasterDTF.mGraphView;
                                        IndexPeakMap<Double, Double> peakMap = graph.mDataset.getSeriesAt(0).getPeak();
                                        // The marker goes to the first peak: its index plus 1 and
                                        // its X value plus 1 are passed on.
                                        showAutoMarker(peakMap.getXValueByIndex(0).intValue() + 1, peakMap.getXValueByIndex(0) + 1);

                                        // The script advances first. Then the DTF ready flag is
                                        // set and saving enabled, with the file part following
                                        // isMeasured.
                                        doExecuteNextScript();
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
                                        // The VSWR threshold is stored on the script item together
                                        // with the peak.
                                        curScriptItem.mVSWRThreshold = mGraphFragment.mSiteMasterVSWR.getThreshold();

                                        doExecuteNextScript();
                                        mScriptExecuted[0] = true;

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
                            // An indicator without a body, or with code 1, shows an
                            // invalid-message toast and closes progress.
                            Toast.makeText(this, recvInvalidMsg + " COMMAND_INDICATOR", Toast.LENGTH_SHORT).show();
                            updateStartButtonLabel(0);
                            doTriggerProgressDialog(1, false, false);
                        }
                    }
                    break;

                }

                // File-send start accepted: progress opens and the first packet goes out.
                case 66: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            doTriggerProgressDialog(0, false, false);
                            mFWUpdateFileManager.sendFileByIndex();
                        }
                    }
                    break;
                }
                // Reply to each packet. Success sends the next packet; failure closes progress
                // with an error toast, and no further packet is sent.
                case 67: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            mFWUpdateFileManager.sendFileByIndex();
                        } else {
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
                        if (mMessage.mMessageHeader.mCode == 0 && mMessage.mIsBody) {

                        }
                    }
                    break;
                // Device information replies, each used only with code 0 and a body: firmware
                // version (49), Wi-Fi MAC (53) and reference clock (52).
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
                // Parameter-set reply. Code 0 shows a toast, and in auto mode the script advances
                // for any code.
                case 17:
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            Toast.makeText(this, paramOkMsg, Toast.LENGTH_SHORT).show();
                        }
                        if (AppController.Instance.isAutoMode())
                            doExecuteNextScript();
                    }
                    break;
                // CW parameter reply. Success closes the progress that the CW settings dialog
                // opened.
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
                // Stop reply. Success closes progress and resets the label, and a running script
                // advances for any code.
                case 20: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {
                            doTriggerProgressDialog(1,
                                    false, false);

                            updateStartButtonLabel(0);
                        } else {
                            Toast.makeText(this, recvInvalidMsg + " TYPE_SITE_MASTER_MEASUREMENT_STOP" , Toast.LENGTH_SHORT).show();
                        }
                        if (AppController.Instance.isAutoMode())
                            doExecuteNextScript();
                    }
                    break;
                }

                // CW measurement. A start reply with code 0 or 2 turns mIsXcanCWOn on; the
                // indicators after it close progress and start the loading animation once.
                case 83: {
                    if (mMessage.mMessageHeader.mCommand == 2) {

                        if (mMessage.mMessageHeader.mCode == 0 ||
                                mMessage.mMessageHeader.mCode == 2) {
                            doTriggerProgressDialog(0,
                                    true, false);
                            mIsXcanCWOn = true;

                        } else {
                            Toast.makeText(this, recvInvalidMsg + " TYPE_XCAN_CWG_MEASUREMENT" , Toast.LENGTH_SHORT).show();
                            doTriggerProgressDialog(1,
                                    false, false);
                        }

                    } else if (mMessage.mMessageHeader.mCommand == 3) {

                        // Indicators that arrive before a successful start reply, or after a stop,
                        // are ignored.
                        if(!mIsXcanCWOn) return;

                        if (mMessage.mIsBody && mMessage.mMessageHeader.mCode != 1) {
                            doTriggerProgressDialog(1,
                                    false, false);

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

                // CW stop reply. On success, progress closes, the animation stops and CW is marked
                // off.
                case 84: {
                    if (mMessage.mMessageHeader.mCommand == 2) {
                        if (mMessage.mMessageHeader.mCode == 0) {

                            doTriggerProgressDialog(1,
                                    false, false);

                            if (mUIController.mLoadingViewAnim.isRunning()) {
                                mUIController.mLoadingViewAnim.stop();
                            }
                            mIsXcanCWOn = false;
                        } else {
                            Toast.makeText(this, recvInvalidMsg + " TYPE_XCAN_CWG_MEASUREMENT_STOP" , Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

                // Status reports come as command 4. Type 2 updates the battery, 4 the saturation,
                // and 5 shows an error toast. Non-zero codes are ignored, and any other command
                // shows an invalid-message toast.
                case 97:
                    if (mMessage.mMessageHeader.mCommand == 4) {
                        if (mMessage.mMessageHeader.mCode == 0) {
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
     * Stores the new firmware version, shows it in the system menu if that is open, and then runs
     * updateDistance on the DTF parameters.
     */
    public void doUpdateDeviceInformationFWVersion(RFMasterMessage message) {
        mSystemMenuParameter.updateFWVersion(
                message.mDeviceInformationFWVersionMessageBody.mVersion);
        updateSystemMenuDialogFragment(1);
        mDTFParameter.updateDistance();
    }

    public void doUpdateDeviceInformationWifiMacAddress(RFMasterMessage message) {
        mSystemMenuParameter.updateWifiMacAddress(
                message.mDeviceInformationWifiMacAddressMessageBody.mMacAddress);
        updateSystemMenuDialogFragment(3);
    }

    public void doUpdateDeviceInformation10MReferenceClock(RFMasterMessage message) {
        mSystemMenuParameter.updateReferenceClock(
                message.mDeviceInformation10mReferenceClockMessageBody.mStatus);
        updateSystemMenuDialogFragment(5);
    }
    /**
     * Updates one field of the system menu dialog, and only while that dialog is showing: 1
     * firmware version, 3 MAC, 5 reference clock, 6 SSID. Other values change nothing.
     */
    public void updateSystemMenuDialogFragment(int command)
    {
        SystemMenuDialogFragment mSystemMenuDialogFragment = (SystemMenuDialogFragment) getFragmentManager().findFragmentByTag(XcanDialogFactory.XcanDialogType.DIALOG_XCAN_SYSTEM_MENU.toString());

        if (mSystemMenuDialogFragment != null)
        {
            switch (command)
            {
                case 1: // FW version response
                    mSystemMenuDialogFragment.mFWVersionText.setText(SystemMenuParameter.mFWVersionInfo);
                    break;

                case 3: // WiFi MAC address response
                    mSystemMenuDialogFragment.mWifiMacAddressText.setText(mSystemMenuParameter.mWifiMacAddressInfo);
                    break;

                case 5: // reference clock status response
                    // Reference clock status 1 shows "EXT  LOCK"; any other status shows "INT
                    // LOCK".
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
     * Sends one file packet as type 67, with the total packet count, this packet's order, its
     * length and its data. The file manager calls it once per packet.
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

    /**
     * Type 65 with body value 1, sent when a firmware upload ends.
     */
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
     * Mode 1 points the file manager at the calibration folder and the fixed CAL_FILE_NAME. Any
     * other value goes back to firmware mode with the firmware folder and prefix.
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
     * Same as the one-argument form, except that calibration mode uses the given file name, so a
     * chosen local file can be uploaded. Callers still pass CAL_FILE_NAME as the name sent to the
     * device.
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
        // Confirming hides the marker and finishes the activity, which runs onDestroy and its
        // delayed process kill.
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

        // Sets the wheel text size globally before the threshold dialog opens with the current
        // value.
        WheelView.setTextSize(50);

        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_THRESHOLD, param, cb);
    }

    private boolean isMeasurementProcessing()
    {
        boolean ret = false;

        // Measuring counts as in progress only on a connected socket: with auto sweep on in graph
        // mode 1 or 2, or with CW on in mode 3.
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
     * Calibration needs a connected socket and no running measurement. Each listener action checks
     * the connection again before it sends anything.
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

            // OSL calibration runs under the progress dialog. The manager then drives the steps
            // whose replies doProcessParsedMessage handles.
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

            // Uploads the fixed calibration file through the file-send chain.
            public void saveOSLCal()
            {
                if (AppController.Instance.mSocketManager.getState() != 2)
                {
                    showConnectFirstToast();
                    return;
                }
                setFileManageMode(1);
                doDeviceControlFileSendStart(SMCalManager.CAL_FILE_NAME);
            }

            // Requests the file list and the current file; their replies store the values and
            // close the progress.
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
                // The factory entry makes the device load the first built-in calibration file and
                // then refreshes the list. Any other entry uploads the chosen local file as
                // CAL_FILE_NAME.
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

            // Reports a calibration file as present when mCalDatas_Low is non-empty.
            public boolean isCalFileExist()
            {
                return mSMCalManager.mCalDatas_Low.size()!=0;
            }
        };
        // Kept so that the calibration-save listeners can refresh this dialog.
        calibrationDialogFragment = (CalibrationDialogFragment) XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_CALIBRATION, param, cb);


    }

    /**
     * Prefills the system menu from the stored parameters; its actions read device information,
     * start a firmware update or change persisted modes.
     */
    public void showSystemMenuDialog()
    {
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

            // Offers the files the file manager lists; with none, only a toast is shown.
            public void FWVersionUpdate()
            {
                ArrayList<String> mTempList = mFWUpdateFileManager.getFWUpdateFileList();

                if (mTempList.size() > 0)
                    showFWUpdateSelectDialog(mTempList);
                else
                    Toast.makeText(XcanMainActivity.this, "No files found !", Toast.LENGTH_SHORT).show();
            }

            public void FWVersionRead() {
                doDeviceInformationFWVersion();
            }

            // Persisted, and read by onStop to decide whether measuring keeps running in the
            // background.
            public void SetBackgroundMeasure(boolean isSet)
            {
                mSystemMenuParameter.mIsBgMeasureMode = isSet;
                AppController.Instance.mPrefManager.setBackContinueMeasMode(isSet);
                Toast.makeText(XcanMainActivity.this, getResources().getString(R.string.msg_param_set_res_ok), Toast.LENGTH_SHORT).show();
            }

            // true maps to AP mode 1 and false to 0. The value is persisted and then sent as type
            // 70.
            public void Set5GApMode(boolean isSet)
            {
                if(isSet)
                    mSystemMenuParameter.mDeviceAPMode = 1;
                else
                    mSystemMenuParameter.mDeviceAPMode = 0;

                AppController.Instance.mPrefManager.setFWApMode(mSystemMenuParameter.mDeviceAPMode);

                doAPModeRequest(mSystemMenuParameter.mDeviceAPMode);
            }
        };
        XcanDialogFactory.createDialog(this, XcanDialogFactory.XcanDialogType.DIALOG_XCAN_SYSTEM_MENU, param, cb);
    }

    /**
     * Type 70 with the AP mode in the body.
     */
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

    /**
     * Both CW dialogs apply the same way: progress opens, the CW parameters and UI values are
     * updated, the active CW preset is stored, and type 81 is sent. Its reply closes the progress.
     */
    public void showNewCWGSettingDialog()
    {
        NewCWSettingDialogFragment.NewCWGSettingParam param = new NewCWSettingDialogFragment.NewCWGSettingParam();
        param.mCenterFreq = mCWParameter.mCenterFreq;
        param.mTech = mCWParameter.mTech;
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
                // The connection check comes first, so nothing changes while offline.
                if (AppController.Instance.mSocketManager.getState() != 2)
                {
                    showConnectFirstToast();
                    return;
                }
                doTriggerProgressDialog(0, false, false);
                mCWParameter.mCenterFreq = p.mCenterFreq;
                mCWParameter.mTech = p.mTech;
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

    /**
     * Same flow as showNewCWGSettingDialog, using the other dialog class.
     */
    public void showCWGSettingDialog()
    {
        CWSettingDialogFragment.CWGSettingParam param = new CWSettingDialogFragment.CWGSettingParam();
        param.mCenterFreq = mCWParameter.mCenterFreq;
        param.mTech = mCWParameter.mTech;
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

    /**
     * Type 81 carrying the centre frequency and power.
     */
    public void doCWParameterRequest(XcanCWParameter param)
    {
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 81, (byte) 1, (byte) 0);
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
        // Does nothing while CW is already on; the type 83 reply is what sets mIsXcanCWOn.
        if(mIsXcanCWOn)
            return;

        RFMasterMessage mMessage = new RFMasterMessage();
        mMessage.makeMessageHeader((byte) 83, (byte) 1, (byte) 0);
        // The body carries the CW measure cycle that a CW settings dialog stored.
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
        // Type 84 with a header only; sent even when CW is already off.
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
        // Type -57 asks the device to load the named calibration file; its reply shows a toast.
        mMessage.makeMessageHeader((byte) -57, (byte) 1, (byte) 0);
        mMessage.makeCalRequestMessageBody((short) -57, new LoadCalFileReqMessage.LoadCalFile(selectedFileName));

        byte[] mBuffer = mMessage.getBuffer();
        SendMessageTask mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});
    }

    // Requests the calibration file list, then the currently applied file
    public void doVSWRGetCalFileListRequest()
    {
        // Sends type -59 and then -58 back to back; both replies store values and dismiss the
        // progress.
        if (AppController.Instance.mSocketManager.getState() != 2)
        {
            showConnectFirstToast();
            return;
        }

        RFMasterMessage mMessage = new RFMasterMessage();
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
        // Type 53 with a header only; the reply fills the MAC field.
        mMessage.makeMessageHeader((byte) 53, (byte) 1, (byte) 0);
        byte[] mBuffer = mMessage.getBuffer();
        SendMessageTask mSendMessageTask = new SendMessageTask(this, AppController.Instance.mSocketManager);
        mSendMessageTask.execute(new byte[][]{mBuffer});
    }

    /**
     * Starts a file transfer with type 66, carrying the total size, the name length and the name.
     * The file manager must already hold the file info, set by setFileManageMode or setFileInfo,
     * because its total size is read here. The length is the string's char count.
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
        // Type 49 with a header only; the reply updates the firmware version field.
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
                        // The checked file becomes the manager's file, and the transfer starts
                        // with the device path /XCAN_DATA/UPDATE_FILE/ plus its name. With nothing
                        // checked, only a toast is shown.
                        int mPosition = mListView.getCheckedItemPosition();
                        String mTempFileName;
                        if (mPosition != ListView.INVALID_POSITION) {
                            // At least one positions is checked.
                            mTempFileName = mArrayList.get(mPosition);
                            mFWUpdateFileManager.setFileInfo(mTempFileName);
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
        // Builds "<label> <versionName> v<version><postfix>" into the system menu parameters.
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
        // Back first removes an open menu fragment; only when no menu is open does it ask to exit.
        removeMenuFragment();
    }

    public void removeMenuFragment() {
        FragmentTransaction mFragmentTransaction = mUIController.mFragmentController.mFragmentManager.beginTransaction();
        Fragment mCurrentFragment = mUIController.mFragmentController.mFragmentManager.findFragmentById(R.id.fragment_menu_layout);
        // Hides the overlay, removes the fragment and pops the back stack.
        if(mCurrentFragment != null) {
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
        // If the DTF marker panel is already showing, it is only refreshed with -1, and no new
        // listener is set.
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

            // complete marks DTF ready to save and enables saving. incomplete clears the flag, the
            // marker points and the comment, and when the PDF holds no entries at all, it ends the
            // PDF and deletes its file. The panel closes either way.
            @Override
            public void setSaveFlag(boolean isComplete) {
                if (isComplete) {
                    mScriptExecuted[1] = true;
                    mUIController.enableSaveButton(true, mPDFController.isMeasured());
                } else {
                    mScriptExecuted[1] = false;
                    mGraphFragment.mSiteMasterDTF.resetMarkerPoints();
                    setDTFMeasureComment(null, false);
                    if ((mPDFController.mVSWRMeasureCount == 0) && (mPDFController.mDTFMeasureCount == 0)) {
                        // remove file
                        String fileName = mPDFController.getFileName();
                        mPDFController.endResult();

                        if (fileName != null) {
                            File file = new File(fileName);
                            // Deletes only when the path names an existing regular file.
                            if (file.isFile() == true) {
                                if (file.exists() == true) {
                                    file.delete();
                                }
                            }
                        }
                    }
                }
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

        // The listener is attached before the panel is shown.
        mGraphFragment.mSiteMasterDTF.setActionListener(mMarkerActionListener);
        mGraphFragment.mSiteMasterDTF.setShowMarkerState(true);
    }

    /**
     * Marker Info
     */
    public void showAutoMarkerForVSWR(int visibility, double xposition) {
        // Same as showAutoMarker, but for the VSWR graph and ready flag 0.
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
                    mScriptExecuted[0] = true;
                    mUIController.enableSaveButton(true, mPDFController.isMeasured());
                } else {
                    mScriptExecuted[0] = false;
                    mGraphFragment.mSiteMasterVSWR.resetMarkerPoints();
                    setVSWRMeasureComment(null, false);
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
        // Opens the auto marker list at the given index and X value. Its reset turns auto sweep
        // off and resets the measurement UI.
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
     * A non-empty comment becomes a PDF list entry labelled VSWR#n, where n is the list size plus
     * 1 (the third entry is VSWR#3), typed VSWR or RL by the current graph type. Any comment, even
     * null or empty, becomes the current one, and the label is redrawn.
     */
    public void setVSWRMeasureComment(String comment, boolean isStart) {
        if (comment != null && comment.length() > 0) {
            HashMap<String, String> imap = new HashMap<>();
            imap.put("MODE", String.format("VSWR#%d", mMeasureVSWRList.size() + 1));
            imap.put("NAME", comment);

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
     * Same as setVSWRMeasureComment, for DTF entries.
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
        // Clears both current comments; the PDF entry lists are kept.
        mVSWRMeasureComment = null;
        mDTFMeasureComment = null;
    }

    /**
     * The number shown is the mode's PDF entry count, plus 1 when starting, or when the PDF is
     * still empty but a result is ready; for example, 2 entries with isStart true shows 3. Without
     * a comment for the mode, the label is hidden.
     */
    public void showMeasureComment(int measureMode, boolean isStart) {
        if (measureMode == 1 && mVSWRMeasureComment != null) {
            int measureCount = mPDFController.mVSWRMeasureCount;
            if (isStart || ((mPDFController.mVSWRMeasureCount == 0) && mScriptExecuted[0])) {
                measureCount++;
            }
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
     * Entry saving follows the mode's ready flag, and is false for modes other than 1 and 2. File
     * saving follows whether the PDF has results.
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

    /**
     * Wraps both actions so that an exception they throw is logged instead of reaching the dialog;
     * a null action is skipped.
     */
    public void showUserConfirmPopup(int messageType, String message, String positive, String negative, Action actionOK, Action actionNO) {
        UserConfirmDialogFragment.XcanUserConfirmParam mParma = new UserConfirmDialogFragment.XcanUserConfirmParam();

        UserConfirmDialogFragment.XcanUserConfirmActionListener mActionListener = new UserConfirmDialogFragment.XcanUserConfirmActionListener() {
            @Override
            public void okAction(int messageType) {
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

    public synchronized void saveMeasuredResults(boolean isShare) {
        // Refuses with the measure-first toast, which also closes progress, when no PDF is open or
        // the current mode has no ready result. Otherwise the save is posted 10 ms later on the
        // script handler.
        if (mPDFController.mDocument == null || (mUIController.mCtrlGraphMode == 1 && mScriptExecuted[0] == false) || (mUIController.mCtrlGraphMode == 2 && mScriptExecuted[1] == false)) {
            mToastHandler.sendEmptyMessage(0);
            return;
        }

        mScriptUIHandler.postDelayed(() -> {
            mExeScript.saveMeasuredResults(isShare);
        }, 10);
    }


    /**
     * Ends the script without adding an entry; completeEndTheScript(false) renames and closes the
     * PDF.
     */
    public void endTheScript(){
        mExeScript.completeEndTheScript(false);
    }


    /**
     * Advances the script one step, and does nothing when no command set exists.
     */
    public void doExecuteNextScript() {
        if(mScriptCommandSet != null)
            mScriptCommandSet.executeNext();
    }

    /**
     * Drops the command set, ends the PDF and deletes its file, and clears both ready flags.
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
     * Opens the PDF in a viewer through this app's FileProvider authority (the package name plus
     * ".file_provider"), with read and write grants. A missing file does nothing, and a failure is
     * only logged.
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
        // Returns 14 digits: a four-digit year, then a two-digit month counted from 1, day, hour
        // (0 to 23), minute and second.
        long mTimeNow = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(mTimeNow);

        long localYear      = mCalendar.get(Calendar.YEAR);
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
        // A new command set bound to the script handler, so its signals come back on the UI
        // thread.
        mScriptCommandSet = new ScriptCommandSet(mScriptUIHandler);
        mScriptCommandSet.clear();

        // Only the current graph mode gets a command: mode 1 VSWR, mode 2 DTF. In any other mode
        // the count stays 0 and the toast below is shown.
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
                // An empty PDF means a new report, so progress opens and the counts and comments
                // reset. A report that is already open gets another entry.
                if(mPDFController.isEmpty()) {
                    doTriggerProgressDialog(0, false, false);
                    mPDFController.resetCount();
                    resetMeasureComment();
                }

                // An empty comment is not added to the list, but it makes the label show the next
                // entry number.
                if(mUIController.mCtrlGraphMode == 1)
                    setVSWRMeasureComment("", true);
                else if(mUIController.mCtrlGraphMode == 2)
                    setDTFMeasureComment("", true);

                // File work runs on a worker thread. A new report is named from the location code,
                // "_M_", the 14-digit timestamp and ".pdf" in the script result folder, and
                // START_SCRIPT follows 500 ms later.
                new Thread(() -> {
                    if(mPDFController.isEmpty()) {
                        StringBuilder fileName = new StringBuilder();
                        String mSDCardPath = "/sdcard/";
                        String mAppPath = mSDCardPath + XCANFeature.SCRIPT_RESULT_FILES_PATH;
                        File file1 = new File(mAppPath);
                        if (!file1.exists())
                            file1.mkdirs();
                        fileName.append(mAppPath);
                        fileName.append(String.format("%s", AppController.Instance.mLocationInfo.mLocationCode));
                        fileName.append("_M_");
                        fileName.append(getCurrentCalendar());
                        fileName.append(".pdf");
                        mPDFController.startResultPDF(getApplicationContext(), mScriptUIHandler, fileName.toString(), AppController.Instance.mLocationInfo);
                    }

                    // The callback is set before START_SCRIPT is sent, so the first step reaches
                    // ScriptExecute.
                    mScriptCommandSet.setCallback(mExeScript);
                    Message msg = mScriptUIHandler.obtainMessage();
                    msg.what = 1;
                    mScriptUIHandler.sendMessageDelayed(msg, 500);

                }).start();
            }
        } else {
            Toast.makeText(this,
                    getResources().getString(R.string.pdf_no_script_is_checked),
                    Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * Scales the longer side down to maxResolution and keeps the aspect ratio: 1920×1080 with 1280
	 * gives 1280×720, and 1080×2340 gives 590×1280 because the fraction is cut off. Images within
	 * the limit keep their size, and a square image takes the height branch.
	 */
	public Bitmap resizeBitmapImageFn(Bitmap bmpSource, int maxResolution){
		int iWidth = bmpSource.getWidth();
		int iHeight = bmpSource.getHeight();
		int newWidth = iWidth ;
		int newHeight = iHeight ;
		float rate = 0.0f;

		if(iWidth > iHeight ) {
			if(maxResolution < iWidth ){
				rate = maxResolution / (float) iWidth ;
				newHeight = (int) (iHeight * rate);
				newWidth = maxResolution;
			}
		} else {
			if(maxResolution < iHeight ){
				rate = maxResolution / (float) iHeight ;
				newWidth = (int) (iWidth * rate);
				newHeight = maxResolution;
			}
		}
		return Bitmap.createScaledBitmap(bmpSource, newWidth, newHeight, true);
	}

	/**
	 * Replaces the whole DTF list with the given markers.
	 */
	public void updateDTFMarker(ArrayList<MarkerItemDTF> markers){
		mDTFMarkerItem.clear();
		mDTFMarkerItem.addAll(markers);
	}

	public void updateVSWRMarker(ArrayList<MarkerItemVSWR> markers){
		mVSWRMarkerItem.clear();
		mVSWRMarkerItem.addAll(markers);
	}

	/**
	 * Appends one DTF marker built from the given values; removal works by list position.
	 */
	public void addDTFMarker(double marker_airposition, boolean marker_updown, int graph_position, double distance, double delta, double amplitude){
		MarkerItemDTF markerItemDTF = new MarkerItemDTF(marker_airposition,marker_updown,graph_position,distance,delta,amplitude);
		mDTFMarkerItem.add(markerItemDTF);
	}

	public void addVSWRMarker(double marker_airposition, boolean marker_updown, int graph_position, double frequency, double amplitude,double delta){
		MarkerItemVSWR markerItemVSWR = new MarkerItemVSWR(marker_airposition,marker_updown,graph_position,frequency,amplitude,delta);
		mVSWRMarkerItem.add(markerItemVSWR);
	}

	/**
	 * Removes by position; an index outside the list throws IndexOutOfBoundsException.
	 */
	public void removeDTFMarker(int indexOfMarker){
		mDTFMarkerItem.remove(indexOfMarker);
	}

	public void removeVSWRMarker(int indexOfMarker){
		mVSWRMarkerItem.remove(indexOfMarker);
	}

	public void clearDTFMarker(){
		mDTFMarkerItem.clear();
	}

	public void clearVSWRMarker(){
		mVSWRMarkerItem.clear();
	}

	/**
	 * The list returned depends on the feature flag. saveResult2 calls this many times, so the
	 * list must not change while a save runs.
	 */
	public ArrayList<MarkerItemDTF> getDTFMarker(){

		if (XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
			return mDTFMarkerItem;
		} else {
			return mGraphFragment.mSiteMasterDTF.getMarkerInfo();
		}
	}

	public ArrayList<MarkerItemVSWR> getVSWRMarker(){

		if (XCANFeature.XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA) {
			return mVSWRMarkerItem;
		} else {
			return mGraphFragment.mSiteMasterVSWR.getMarkerInfo();
		}
	}

	/**
	 * Mode 1 acts on the VSWR marker panel, and every other mode on the DTF panel.
	 */
	public void setShowMarkerInfoLayout(boolean isShow) {
		if (mUIController.mCtrlGraphMode == 1) {

			if ( isShow ) {
				mGraphFragment.mSiteMasterVSWR.mMarkerInfo.setVisibility(true);

			} else {
				mGraphFragment.mSiteMasterVSWR.mMarkerInfo.setVisibility(false);
			}

		} else {

			if ( isShow ) {
				mGraphFragment.mSiteMasterDTF.mMarkerInfo.setVisibility(true);

			} else {
				mGraphFragment.mSiteMasterDTF.mMarkerInfo.setVisibility(false);
			}
		}
	}

	public void showLocationSettingDialog() {
		LocationSettingDialogFragment mDialogFragment = (LocationSettingDialogFragment)getFragmentManager().findFragmentByTag("LocationSettingDialog");
		// The tag lookup keeps a second copy from opening.
		if(mDialogFragment == null){
			FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
			DialogFragment mDailogFragment = LocationSettingDialogFragment.newInstance(AppController.Instance.mLocationInfo);
			mDailogFragment.show(mFragmentTransaction, "LocationSettingDialog");
		}
	}

	public void showSaveConfirmDialog() {
		SavePdfDataConfirmDialogFragment mDialogFragment = (SavePdfDataConfirmDialogFragment)getFragmentManager().findFragmentByTag("SaveConfirmDialog");
		if(mDialogFragment == null){
			FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();
			DialogFragment mDailogFragment = SavePdfDataConfirmDialogFragment.newInstance();
			mDailogFragment.show(mFragmentTransaction, "SaveConfirmDialog");
		}
	}

	/**
	 * A 15-character yyyyMMdd_HHmmss stamp used in binary result file names.
	 */
	public String getCurrentTimeFormat(){
		Date	date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat ( "yyyyMMdd_HHmmss" );
		String dateStr = sdf.format(date);
		return dateStr;
	}
	
	public boolean isFwLastVersion(){
		
		return SystemMenuParameter.isFwLastVersion();
	}
	/**
	 * Creates the folder's last level if needed, refuses an existing file with a toast and false,
	 * and otherwise writes contents in the platform default charset. An IOException also returns
	 * false.
	 */
	public boolean WriteTextFile(String folderName, String filename, String contents){
		try {
			File dir = new File(folderName );

			//디렉토리 폴더가 없으면 생성함
			if(!dir.exists()){
				dir.mkdir();

			}

			File file = new File(folderName+"/"+filename);
			if (file.exists()){
				Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_same_file), Toast.LENGTH_LONG).show();
				return false;
			}
			//파일 생성
			FileOutputStream fos = new FileOutputStream( folderName+"/"+filename , true);
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
			writer.write(contents);
			writer.flush();

			writer.close();
			fos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * Reads the key=value lines written by saveResult1 or the setup save, and applies them.
	 * Returns true when the whole file is read, even if no key matched, and false when the file is
	 * missing or any line fails to parse. Fields set before a failure keep their new values.
	 */
	private boolean readFile(String foldername, String filename){
	
		File file = new File(foldername+"/"+filename);
		
	   
		if(file.exists()) {
			String s;
			try (FileReader fr = new FileReader(file);
				BufferedReader bufrd = new BufferedReader(fr))
		    {
				// Each line is "key=value"; setup keys update the parameters, the rest restore graph state and data
				while ((s = bufrd.readLine()) != null)
				{
					
					
					
					// Matching uses contains, so longer keys are tested before shorter ones inside
					// them: "VSWR Cable Loss" before "VSWR Cable", and "VSWR Resolution Distance"
					// before "VSWR Distance". The DTF Cable test excludes CableLossOnOff for the
					// same reason.
					if(s.contains("VSWR Center Frequency")){
						mVSWRParameter.mChannelData.setCenterFreq(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("VSWR Span")) { 
						mVSWRParameter.mChannelData.setSpan(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("VSWR Integration BW")) { 
						mVSWRParameter.mChannelData.setIntegrationBandwidth(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("VSWR Cable Loss")) {  
						mVSWRParameter.mCableLoss = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Cable")) { 
						mVSWRParameter.mCable = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Relative Velocity")) {  
						mVSWRParameter.mRelativeVelocity = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Tx Power")) {  
						mVSWRParameter.mTxPower= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Resolution Frequency")) {  
						mVSWRParameter.mResolutionFrequency = Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("VSWR Resolution Distance")) {  
						mVSWRParameter.mResolutionDistance = Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("VSWR Distance")) {   
						mVSWRParameter.mDistance = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Threshold")) {    
						mVSWRParameter.mThreshold= Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("VSWR Point")) {  
						mVSWRParameter.mPoint= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("VSWR Tech")) {  
						mVSWRParameter.mTech= Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("VSWR LinkType")) {  
						mVSWRParameter.mLinkType= Integer.parseInt(s.split("=")[1]);
						
					}else if(s.contains("DTF Center Frequency")) {  
						mDTFParameter.mChannelData.setCenterFreq(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("DTF Span")) {   
						mDTFParameter.mChannelData.setSpan(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("DTF Integration BW")) {   
						mDTFParameter.mChannelData.setIntegrationBandwidth(Integer.parseInt(s.split("=")[1]));
					}else if(s.contains("DTF Cable Loss")) {  
						mDTFParameter.mCableLoss = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF Cable") && !s.contains("DTF CableLossOnOff")) {  
						mDTFParameter.mCable = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF Relative Velocity")) { 
						mDTFParameter.mRelativeVelocity = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF Tx Power")) {  
						mDTFParameter.mTxPower = Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF Resolution Frequency")) { 
						mDTFParameter.mResolutionFrequency = Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("DTF Resolution Distance")) { 
						mDTFParameter.mResolutionDistance = Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("DTF Distance")) {  
						mDTFParameter.mDistance= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF UserDistance")) {  
						mDTFParameter.mUserDistance= Float.parseFloat(s.split("=")[1]);
					}else if(s.contains("DTF Point")) {  
						mDTFParameter.mPoint= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF FilterType")) {  
						mDTFParameter.mFilterType= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF CableLossOnOff")) {  
						mDTFParameter.mCableLossOnOff= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF PropVelocity")) {  
						mDTFParameter.mPropVelocity= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF CustomCableLoss")) {  
						mDTFParameter.mCustomCableLoss= Short.parseShort(s.split("=")[1]);
					}else if(s.contains("DTF Tech")) {  
						mDTFParameter.mTech= Integer.parseInt(s.split("=")[1]);
					}else if(s.contains("DTF LinkType")) {  
						mDTFParameter.mLinkType= Integer.parseInt(s.split("=")[1]);
					} 
					
					// This chain is separate from the one above, so every line is checked against
					// it too. Graph Mode switches the graph and the title; Graph Type is applied
					// to the mode already set, which is why saveResult1 writes the mode first.
					if(s.contains("Graph Mode")) {  
						int graph_mode = 1;
						if(s.split("=")[1].equals("VSWR Mode")) {
							graph_mode = 1;
						}else {
							graph_mode = 2;
						}
						
						mGraphFragment.setGraphMode(graph_mode);
						mGraphFragment.updateFragment(graph_mode);
						
						if(graph_mode == 1) {
							mUIController.setTitleVSWR();
						}else {
							mUIController.setTitleDTF();
						}
					}else if(s.contains("Graph Type")) {  
						int graph_type = 1;
						if(s.split("=")[1].equals("VSWR Type")) {
							graph_type = 0;
						}else {
							graph_type = 1;
						}
						mGraphFragment.setGraphType(mGraphFragment.getGraphMode(), graph_type);
						if(graph_type == 0) {
							mUIController.setGraphTypeVSWR();
						}else {
							mUIController.setGraphTypeReturnLoss();
						}
					}else if(s.contains("Data Count")) {  
						// Data Count allocates a fresh array, so it must come before the Data Line
						// lines, as saveResult1 writes them.
						datacount = Short.parseShort(s.split("=")[1]);
						data = new double[datacount];
					}else if(s.contains("Data Line")) {  
						// Each data line holds up to 5 values; the line number is 1-based
						String arry[] = s.split("=")[1].split(",");
						// Line n fills positions from 5(n-1) onward: "Data Line3=a,b" writes
						// data[10] and data[11]. A line beyond the allocated length throws, and
						// the read fails.
						int index = Integer.parseInt(s.split("=")[0].replace("Data Line", ""));
						for(int k = 0; k<arry.length; k++) {
							data[(index-1)*5+k] = Double.parseDouble(arry[k]);
						}
					}
					
					
				}
				bufrd.close();
				fr.close();
				return true;

		    	
		    }catch(Exception e){
				e.printStackTrace();
				return false;
		    }
		}  
		// The file does not exist.
		return false;
	
	}



	public void registerNetworkCallback() {
		ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
		// Limited to networks with Wi-Fi transport, so networkCallback sees only those.
		NetworkRequest networkRequest = new NetworkRequest.Builder()
				.addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
				.build();

		connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
	}

	public void unregisterNetworkCallback() {
		try {
			ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
			connectivityManager.unregisterNetworkCallback(networkCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void registerWifiStateChanged(){
		IntentFilter intentFilter = new IntentFilter();
		// This action string equals WifiManager.WIFI_STATE_CHANGED_ACTION; the network callback is
		// added from Android 6 on.
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		registerReceiver(mReceiver, intentFilter);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			registerNetworkCallback();
		}
	}
	public void unregisterWifiStateChanged(){
		try{
			// Throws if the receiver was never registered; the exception is logged and the network
			// callback is left alone.
			unregisterReceiver(mReceiver);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				unregisterNetworkCallback();
			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	// Simulates a tap at (100, 100) from a background thread
	public void TouchEventExec() {
		// Instrumentation's synchronous event injection cannot run on the main thread, so the down
		// and up events go from a worker thread.
		Thread thread = new Thread(() -> {
			Instrumentation inst = new Instrumentation();
			long downTime = SystemClock.uptimeMillis();
			long eventTime = SystemClock.uptimeMillis();

			MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, (float)100.0, (float)100.0, 0);
			MotionEvent motionEvent2 = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, (float)100.0,(float)100.0, 0);
			inst.sendPointerSync(motionEvent);
			inst.sendPointerSync(motionEvent2);
		});

		thread.start();
	}

	/**
	 * Two lowercase hex digits per byte. Negative bytes print as their unsigned value, so {0x0A,
	 * (byte)0xFF} gives "0aff".
	 */
	public static String byteArrayToHexStringEx(byte[] bytes) {
		StringBuilder hexString = new StringBuilder(2 * bytes.length);

		for(byte b : bytes) {
			hexString.append(String.format("%02x", b));
		}

		return hexString.toString();
	}

	/**
	 * Listener that the command set calls for each script step. It maps step states to device
	 * requests and builds PDF entries from screen captures.
	 */
	public class ScriptExecute implements ScriptExecuteListener {

		/**
		 * Last capture per mode, index 0 VSWR and 1 DTF, each scaled to at most 1280 pixels on its
		 * longer side.
		 */
		private Bitmap mCaptureImage[] = new Bitmap[2];
		private Context mContext;
		private Handler mCallbackHandler;
		private XcanMainActivity mActivity;

		public ScriptExecute(Context context, Handler callbackHandler) {
			this.mContext = context;
			this.mCallbackHandler = callbackHandler;
			// The context must be an XcanMainActivity, or this cast throws.
			mActivity = (XcanMainActivity)context;
		}

		// Built as a field of the activity itself; the callback handler is not used.
		public ScriptExecute() {
			this(XcanMainActivity.this, null);
		}

        /**
         * Command type 1 sends the VSWR parameters (request type 1) and type 2 the DTF parameters
         * (request type 0).
         */
        private void executeParamSet(ScriptCommand command) {
            switch (command.mCmdType) {
                case 1:
                    mActivity.doSiteMasterParameterSettingRequest(1);
                break;
            case 2:
                mActivity.doSiteMasterParameterSettingRequest(0);
                break;
            default:
                break;
            }
        } //executeParamSet

		private void executeMeasureRequest(ScriptCommand command) {
			// Same command-to-request mapping, for starting a measurement.
			switch (command.mCmdType) {
			case 1:
				mActivity.doSiteMasterMeasurementRequest(1);
				break;
			case 2:
				mActivity.doSiteMasterMeasurementRequest(0);
				break;
			default:
				break;
			}
		} //executeMeasureRequest


		private void executeStopRequest(ScriptCommand command) {
			// Same mapping, for stopping.
			switch (command.mCmdType) {
			case 1:
				mActivity.doSiteMasterMeasurementStopRequest(1);
				break;
			case 2:
				mActivity.doSiteMasterMeasurementStopRequest(0);
				break;
			default:
				break;
			}
		} //executeStopRequest

		private void executeSavePDFResult(ScriptCommand command) {
		    // Every command type just moves on to the next script after 100 ms
		    switch(command.mCmdType) {
                default:
                    new Handler().postDelayed(() -> mActivity.doExecuteNextScript(), 100 ); // delay 100ms
                    return;
            }

		} // save Result
		
		/**
		 * Captures the screen on the calling thread, then adds the PDF entry on a worker thread
		 * and signals the script handler. isCompleteEnd also closes the PDF and sends END_RESULT
		 * (0x12 = 18) after 2 s. Otherwise SAVE_RESULT (0x11 = 17) goes out at once or after 1 s.
		 */
		public void saveMeasuredResults(final boolean isCompleteEnd) {
			int RESIZE_IMAGE_MAX_RESOLUTION = 1280;

			if(mPDFController == null)
				return;

			// Every early return after this line sends toast code 0, which closes this progress
			// dialog again.
			doTriggerProgressDialog(0,false, false);

			View mainView = findViewById(R.id.xcan_main).getRootView();

			if(mUIController.mCtrlGraphMode == 1) {
				// An empty graph has nothing to capture, so nothing is saved.
				if(mUIController.mGraphFragment.mSiteMasterVSWR.mGraphView.mDataset.getSeriesCount() == 0) {
					mToastHandler.sendEmptyMessage(0);
					return;
				}

				mainView.setDrawingCacheEnabled(true);
				mainView.buildDrawingCache(true);

				// Draws the whole root view into a new ARGB bitmap of its measured size and then
				// scales it down.
				Bitmap captureView = Bitmap.createBitmap(mainView.getMeasuredWidth(), mainView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				Canvas screenShotcanvas = new Canvas(captureView);
				mainView.draw(screenShotcanvas);
				mCaptureImage[0] = resizeBitmapImageFn(captureView, RESIZE_IMAGE_MAX_RESOLUTION);
				mainView.setDrawingCacheEnabled(false);

			} else if (mUIController.mCtrlGraphMode == 2) {
				if(mUIController.mGraphFragment.mSiteMasterDTF.mGraphView.mDataset.getSeriesCount() == 0) {
					mToastHandler.sendEmptyMessage(0);
					return;
				}

				mainView.setDrawingCacheEnabled(true);
				mainView.buildDrawingCache(true);

				Bitmap captureView = Bitmap.createBitmap(mainView.getMeasuredWidth(), mainView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
				Canvas screenShotCanvas = new Canvas(captureView);
				mainView.draw(screenShotCanvas);
				mCaptureImage[1] = resizeBitmapImageFn(captureView, RESIZE_IMAGE_MAX_RESOLUTION);
				mainView.setDrawingCacheEnabled(false);
			}

			new Thread(() -> {
				try {
					if (mUIController.mCtrlGraphMode == 1) {
						// The entry number is the count so far plus 1; after two VSWR entries the
						// label reads "VSWR Result #3", with the comment on the next line.
						int measurePosition = mPDFController.mVSWRMeasureCount + 1;
						String scanLabel;
						if(mVSWRMeasureComment != null)
							scanLabel = "VSWR Result #" + measurePosition+ "\n" + mVSWRMeasureComment;
						else
							scanLabel = "VSWR Result #" + measurePosition;

						// Checked again on the worker thread before writing.
						if(mPDFController.mDocument == null)
						{
							mToastHandler.sendEmptyMessage(0);
							return;
						}
						mPDFController.addSiteMasterVSWRResult(scanLabel, mAutoScriptParameter.mVSWRScriptItem, true, mCaptureImage[0], getVSWRMarker());
						// The ready flag clears once the entry is written, so each result is added
						// only once.
						mScriptExecuted[0] = false;
					} else if (mUIController.mCtrlGraphMode == 2) {
						int measurePosition = mPDFController.mDTFMeasureCount + 1;
						String scanLabel;
						if(mDTFMeasureComment != null)
							scanLabel = "DTF Result #" + measurePosition+ "\n" + mDTFMeasureComment;
						else
							scanLabel = "DTF Result #" + measurePosition;
						if(mPDFController.mDocument == null)
						{
							mToastHandler.sendEmptyMessage(0);
							return;
						}
						mPDFController.addSiteMasterDTFResult(scanLabel, mAutoScriptParameter.mDTFScriptItem, true, mCaptureImage[1], getDTFMarker());

						mScriptExecuted[1] = false;
						// The activity's DTF markers are cleared after their entry is written.
						mDTFMarkerItem.clear();
					}
					// The success toast is skipped on an exception, but the handler message below
					// is still sent.
					mToastHandler.sendEmptyMessage(1);
				}catch(Exception e){
					e.printStackTrace();
				}

				// Notify the script UI handler; on the final save the PDF is also closed
				Message msg = mScriptUIHandler.obtainMessage();

				if(isCompleteEnd) {
					msg.what = 0x12;
					msg.arg1 = mPDFController.mDTFMeasureCount;
					msg.obj = mPDFController.getFileName();
					// The file name is read before endResult, so END_RESULT can open the file.
					mPDFController.endResult();
					mScriptUIHandler.sendMessageDelayed(msg, 2000);
				} else {
					msg.what = 0x11;
					int scanCount = 0;
					if (mUIController.mCtrlGraphMode == 1) {
						// scanCount is the count plus 1 for VSWR but the count itself for DTF. An
						// even number is sent at once and an odd one after 1 s, so a DTF count of
						// 3 waits and 4 does not.
						scanCount = mPDFController.mVSWRMeasureCount + 1;
					} else if(mUIController.mCtrlGraphMode == 2) {
						scanCount = mPDFController.mDTFMeasureCount;
					}
					msg.arg1 = scanCount;

					if(scanCount %2 ==0)
						mScriptUIHandler.sendMessage(msg);
					else
						mScriptUIHandler.sendMessageDelayed(msg, 1000);
				}

			}).start();

		}
		/**
		 * Closes the script's report. With needToSaveItem, the last result is saved and the report
		 * closed through saveMeasuredResults(true). Otherwise the PDF is renamed and END_RESULT is
		 * sent 3 s later.
		 */
		public void completeEndTheScript(boolean needToSaveItem) {
			if(mPDFController != null) {
				if(needToSaveItem)
					saveMeasuredResults(true);
				else {
					// Progress stays open until END_RESULT dismisses it.
					doTriggerProgressDialog(0,false, false);

					new Thread(() -> {

						Message msg = mScriptUIHandler.obtainMessage();
						msg.what = 0x12;
						msg.obj = mPDFController.getFileName();

						// Rename the result file to prefix_locationCode_timestamp.pdf
						File tempFile = (msg.obj != null) ? new File(msg.obj.toString()) : null;
						// Renamed to the folder, the file prefix, "_" and the location code, "_"
						// and the 14-digit timestamp, then ".pdf"; END_RESULT then carries the new
						// path.
						if (tempFile != null && tempFile.isFile() && tempFile.exists()) {
							StringBuilder sb = new StringBuilder();
							String default_path = "/sdcard/" + XCANFeature.SCRIPT_RESULT_FILES_PATH;
							sb.append(default_path).append(mPDFController.getFilePrefix());
							sb.append("_").append(String.format("%s", AppController.Instance.mLocationInfo.mLocationCode));
							sb.append("_").append(getCurrentCalendar());
							sb.append(".pdf");

							File newFile = new File(sb.toString());
							tempFile.renameTo(newFile);

							msg.what = 0x12;
							msg.obj = sb.toString();

						}

						// endResult runs right after the delayed message is queued, well before
						// that message is handled.
						mScriptUIHandler.sendMessageDelayed(msg, 3000);
						mPDFController.endResult();

					}).start();

				}
			}
		}
		
		@Override
		public void execute(ScriptCommand command) {
			// Step states: 1 sends parameters, 2 starts a measurement, 3 calls decCurCommandState
			// on the command set, 4 stops, and 5 saves; all others are ignored.
			switch(command.mState) {
			case 1:
                executeParamSet(command);
				break;
			case 2:
				executeMeasureRequest(command);
				break;
			case 3:
				if(mScriptCommandSet != null)
					mScriptCommandSet.decCurCommandState();
				break;
			case 4:
				executeStopRequest(command);
				break;
			case 5:
				executeSavePDFResult(command);
				break;
			default:
				break;
			}
		} //execute

		@Override
		public void dispInputChange(int commandType, int inputType) {
			if(mScriptCommandSet == null) return;
			// Input types 1, 2 and 4 go to showCableConnectionInfoDialog, and type 3 advances the
			// script; nothing happens once the command set is gone.
			switch(inputType){
			case 1:
			case 2:
			case 4:
				showCableConnectionInfoDialog(commandType, inputType);
				break;
			case 3:
				doExecuteNextScript();
				break;
			default:
				break;
			}
		}

		@Override
		public void newScriptStart(ScriptCommand command) {
			if(command.mInputType == 2)
			{
			}
		} //newScriptStart

		@Override
		public void endScript() {
			// At script end the label is set to 0 and the command set is dropped. In DTF mode with
			// data, the auto marker list opens at the first peak, passing its index plus 1 and its
			// X value plus 1.
			updateStartButtonLabel(0);
			mScriptCommandSet = null;
			if(mUIController.mCtrlGraphMode == 1) {

			} else if(mUIController.mCtrlGraphMode == 2) {
				RFMasterGraphView graph = mGraphFragment.mSiteMasterDTF.mGraphView;
				// getSeries is checked for null before series 0 is read.
				if(graph.mDataset.getSeries() != null) {
					IndexPeakMap<Double, Double> peakMap = graph.mDataset.getSeriesAt(0).getPeak();
					showEditDTFMarkerListExDialog(peakMap.getXValueByIndex(0).intValue() + 1,
							peakMap.getXValueByIndex(0).doubleValue() + 1);
				}
			}
		} //endScript
	} //ScriptExecute
} //XcanMainActivity
