package com.alvivo.xcan.mobile;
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

public class XcanMainActivity extends AppCompatActivity implements View.OnClickListener {

	private final int REQUEST_ENABLE_BT = 1;


	public final Handler mParserHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message posted to this handler must carry an RFMasterMessage in obj, or the
			// cast throws ClassCastException; a null obj passes through as null.
			RFMasterMessage mMessage = (RFMasterMessage) msg.obj;

			doProcessParsedMessage(mMessage);
		}
	};

	public static final int START_SCRIPT = 1;
	public static final int SAVE_RESULT = 17;
	public static final int END_RESULT = 18;

	public static final int TOAST_MEASURE_FIRST = 0;
	public static final int TOAST_SAVE_OK = 1;

	private SMCalManager mSMCalManager;
	private RFMasterBluetoothManager mBtManager;
	public RFMasterFWUpdateFileManager mFWUpdateFileManager;

	private BluetoothAdapter mBluetoothAdapter;

	public UiMain mUIController;
	public PdfManager mPDFController;

	public GraphFragment mGraphFragment;

	protected static int datacount = 0;

	protected static double[] data;
	private String Tag = "XcanMainActivity";
	public String mVSWRPrevMeasComment;
	public String mDTFPrevMeasComment;
	private String mVSWRMeasureComment;
	private String mDTFMeasureComment;

	public short mMeasureCycle;
	public Typeface mTypeface;

	private int mStartLabelIndex;

	public SystemMenuParameter mSystemMenuParameter;
	public VSWRParameter mVSWRParameter;
	public DTFParameter mDTFParameter;
	public XcanCWParameter mCWParameter;

	public ScriptParameter mAutoScriptParameter;

	public ScriptCommandSet mScriptCommandSet;
	private ArrayList<HashMap<String, String>> mMeasureVSWRList = new ArrayList<>();
	private ArrayList<HashMap<String, String>> mMeasureDTFList = new ArrayList<>();
	public ArrayList<MarkerItemDTF> mDTFMarkerItem = new ArrayList<>();
	public ArrayList<MarkerItemVSWR> mVSWRMarkerItem = new ArrayList<>();
	public ScriptExecute mExeScript = new ScriptExecute();
	public CountDownTimer mProgressBarTimeOutTimer;

	public static int mCurrentTech = 1;

	/**
	 * Both flags are reset together when END_RESULT is handled.
	 */
	private final boolean[] mScriptExecuted = new boolean[] { false, false };

	public LocationInfo locationInfo = null;

	public boolean mIsXcanCWOn = false;

	CalibrationDialogFragment calibrationDialogFragment = null;

	/**
	 * These static holders are shared by all instances and persist for as long as the process
	 * lives, including across activity recreation.
	 */
	public static class CurrentSetupMeasData {
		static VSWRParameter VSWRSetup = null;
		static DTFParameter DTFSetup = null;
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

	SMCalActionListener smCalActionListener = new SMCalActionListener() {
		@Override
		public void openProgressDlg() {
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
			// Cancel then start restarts the countdown from its full length. The timer must be
			// assigned before calibration calls this, or it throws NullPointerException.
			mProgressBarTimeOutTimer.cancel();
			mProgressBarTimeOutTimer.start();
		}

		@Override
		public String getInfoMessageText(int type) {
			Resources res = getResources();
			String message = null;

			// Only types 3841 to 3845 map to a string; any other type returns null, so callers
			// must cope with a null message.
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
				// When no dialog with this tag is showing, the progress update is dropped.
				ProgressWheelDialogFragment mDialog = (ProgressWheelDialogFragment) getFragmentManager()
						.findFragmentByTag(XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS_WHEEL.toString());
				if(mDialog != null) {
					mDialog.setProgress(mode, cur, total);
				}
			} else {
				ProgressDialogFragment mDialog = (ProgressDialogFragment) getFragmentManager()
						.findFragmentByTag(XcanDialogFactory.XcanDialogType.DIALOG_XCAN_PROGRESS.toString());
				if(mDialog != null) {
					// Integer division truncates to whole MHz, so 848985000 Hz shows as 848 MHz.
					mDialog.updateAdditionalInfo(String.format("%sFreq is %d MHz (%d/%d)", mode,
							freq_Hz / 1000000L, cur, total));
				}
			}
		}
	};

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
				new BluetoothSelectDialogFragment.BtDevSelectActionListener() {
					@Override
					public void select(BluetoothDevice device) {
						AppController.Instance.mSocketManager.connect(device);
					}

					@Override
					public void cancel() {
					}
				};
			}
		}
	};

	RFMasterFWUpdateFileManager.IFWUpdateListener mFWUpdateListener = new RFMasterFWUpdateFileManager.IFWUpdateListener() {
		@Override
		public void Sending(short totalPacketCount, short index, short packetLength, byte[] packetBuf) {
			doDeviceControlFileSend(totalPacketCount, index, packetLength, packetBuf);
		}

		@Override
		public void End() {
			// mode 1: calibration file transfer, otherwise firmware update
			if(mFWUpdateFileManager.getMode() == 1) {
				// Mode 1 sends the selected calibration data and then asks for the calibration
				// file list. Any other mode resets the device instead.
				doVSWRSendSelectedCalData(SMCalManager.CAL_FILE_NAME);
				doTriggerProgressDialog(0, false, false);
				doVSWRGetCalFileListRequest();
				setFileManageMode(0);
			} else {
				doDeviceControlDeviceReset();
			}
			// The progress dialog is closed after either branch.
			doTriggerProgressDialog(1, false, false);
		}
	};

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
					// Graph mode 1 uses the VSWR count and comment and mode 2 uses DTF; any other
					// mode sets no comment but still disables the save button.
					if(mUIController.mCtrlGraphMode == 1) {
						mGraphFragment.setDTFMeasureComment(true, mPDFController.mVSWRMeasureCount, mVSWRMeasureComment);
					} else if(mUIController.mCtrlGraphMode == 2) {
						mGraphFragment.setDTFMeasureComment(true, mPDFController.mDTFMeasureCount, mDTFMeasureComment);
					}
					mUIController.enableSaveButton(false, true);
					break;
				case END_RESULT: {
					// The script flags are cleared first so they reset even when the early return
					// below is taken.
					for(int i = 0; i < mScriptExecuted.length; i++) {
						mScriptExecuted[i] = false;
					}
					dismissProgressDialog();
					String fileName = (String) msg.obj;
					// A null file name means there is no result to save. The lists stay filled and
					// the save button is left as it is.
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


		startService();

		// This must run before initParameter and initController, because both read the preference,
		// preset and socket managers through AppController.Instance.
		AppController.Instance.init(this);

		initParameter();

		initLayout();

		initController();


		doUpdateSWVersion();

		// The casts select the RFMasterMessage overloads for a null argument.
		doUpdateSiteMasterVSWRView((RFMasterMessage)null);
		doUpdateSiteMasterDTFView((RFMasterMessage)null);


		if(RFMasterConstant.FEATURE_SUPPORT_AUTO_UPDATE){
			// The update check runs on a separate thread, and showUpdateDialog is called from that
			// thread.
			Thread trd = new Thread(()->{
				if(UpdateCheckUtil.canUpdate()){
					UpdateCheckUtil.showUpdateDialog(this);
				}
			});

			trd.start();
		}

		if(android.os.Build.MODEL.startsWith("SHW-M380")) {
			findViewById(R.id.digital_clock).setVisibility(View.GONE);
		}

		// The base class onCreate runs only after every step above, including the window and
		// layout setup in initLayout.
		XcanMainActivity.super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only request code 1000 is handled here, and its results are only logged.
		if (requestCode == 1000){

			for(int i=0;i<grantResults.length;i++){
				int ret = grantResults[i];
				String perName = permissions[i];

				Logger.d("Permission", perName +" = "+ret);
			}

		}
	}

	private void startService() {
		try {
			// From API 26 a service started from the app must go through startForegroundService.
			// Any failure stops the service so it is not left partly started.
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

	private ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
		@Override
		public void onAvailable(Network network) {
			WifiManager wManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wInfo = wManager.getConnectionInfo();
			if(wInfo.getSSID() != null) {
				System.err.println("[WIFI] onAvailable "+ wInfo.getSSID());

				// The socket is connected only for SSIDs with the XCAN prefix, 700 ms after the
				// network becomes available, and on the UI thread.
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
			// The UI is told to disconnect only when the socket state is not 0.
			if(AppController.Instance.mSocketManager.getState() != 0) {
				mUIController.disconnectSocket();
			}
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION))
			{
				// A missing extra defaults to 4, which is WifiManager.WIFI_STATE_UNKNOWN, and
				// falls into the default branch.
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

	private void initLayout() {
		// requestWindowFeature must be called before setContentView below; the platform throws if
		// a feature is requested after content is set.
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		AndroidUtil.hideNavigationBar_Auto(getWindow());

		setContentView( R.layout.xcan_main );

		// The splash activity is launched on top, after the main content has been set.
		startActivity( new Intent(this, SplashActivity.class) );

		// The fragment exists only once the layout is inflated, so this lookup has to follow
		// setContentView.
		mGraphFragment = (GraphFragment) getFragmentManager().findFragmentById(R.id.xcan_graph_fragment);
	}

	private void initParameter() {

		mTypeface = Typeface.createFromAsset(getAssets(), "KieviMedSC.otf");

		mMeasureCycle = (short) 500;

		mSystemMenuParameter = new SystemMenuParameter();
		mSystemMenuParameter.resetSettingValues();

		mVSWRParameter = new VSWRParameter();
		mVSWRParameter.resetSettingValues();
		// These center frequencies are defaults only; the active presets in the code below
		// overwrite them.
		mVSWRParameter.mChannelData.setCenterFreq(848985);

		mDTFParameter = new DTFParameter();
		mDTFParameter.resetSettingValues();
		mDTFParameter.mCableLossOnOff = 1;
		mDTFParameter.mChannelData.setCenterFreq(1900000);

		mCWParameter = new XcanCWParameter();
		mCWParameter.resetSettingValues();

		mAutoScriptParameter = ScriptParameter.getInstance();
		mAutoScriptParameter.reset();


		mSystemMenuParameter.mIsBgMeasureMode = AppController.Instance.mPrefManager.getBackContinueMeasMode(true);
		mSystemMenuParameter.mDeviceAPMode = AppController.Instance.mPrefManager.getFWApMode(0);


		XCANFeature.XCAN_FEATURE_LOCATION_DECIMAL = AppController.Instance.mPrefManager.getGpsDecimal(true);

		// preset type 1: DTF, 0: VSWR, 2: CW
		Preset def = AppController.Instance.mPresetManager.getActivePreset(1);
		mDTFParameter.mChannelData.setCenterFreq((int) def.mFullCF_kHz);
		// The center frequency is stored as the preset's kHz value, while the span is multiplied
		// by 1000 and truncated, so 5.0 kHz becomes 5000.
		mDTFParameter.mChannelData.setSpan((int) (def.mFullSpan_kHz*1000.0F));

		def = AppController.Instance.mPresetManager.getActivePreset(0);
		mVSWRParameter.mChannelData.setCenterFreq((int) def.mFullCF_kHz);
		mVSWRParameter.mChannelData.setSpan((int) (def.mFullSpan_kHz*1000.0F));

		if(RFMasterConstant.FEATURE_SUPPORT_XCAN_CW_POWER){
			// This takes the first CW preset, so an empty preset list throws
			// IndexOutOfBoundsException here.
			def = (Preset) AppController.Instance.mPresetManager.getPresets(2).get(0);
			mCWParameter.mCenterFreq = (int)def.mULCF_kHz;
		}


	}


	private void initController() {

		mUIController 	= new UiMain();
		mPDFController 	= new PdfManager();

		// getDefaultAdapter returns null on devices without Bluetooth, and that null is passed on
		// to the manager.
		mBtManager 		= new RFMasterBluetoothManager(this, BluetoothAdapter.getDefaultAdapter(), mBTRespond);

		// The calibration manager shares the socket manager owned by AppController.
		mSMCalManager   = new SMCalManager(this, null, AppController.Instance.mSocketManager, smCalActionListener);


		mFWUpdateFileManager =  new RFMasterFWUpdateFileManager(this, mFWUpdateListener, XCANFeature.FW_UPDATE_FILES_PATH, RFMasterConstant.FW_UPDATE_FILE_PREFIX);

		if(XCANFeature.XCAN_FEATURE_CAL_DEBUG_MODE) {
			mSMCalManager.setDebugMode(true);
		}

	}


	public void showScreenCaptureDialog(String fName, Bitmap bmp) {
		// The measurement message is read when the dialog opens, so a later save uses that message
		// even if newer data arrives in between.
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
				// Only file type 1 saves a result; every type reports success by returning true.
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
}
