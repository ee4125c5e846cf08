package com.alvivo.xcan.mobile;

import static com.alvivo.rfm.lib.message.RFMasterMessage.float2bytes;
import static com.alvivo.rfm.lib.message.RFMasterMessage.int2bytes;
import static com.alvivo.rfm.lib.message.RFMasterMessage.short2bytes;
import static com.alvivo.rfm.lib.message.RFMasterMessage.string2Byte;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.alvivo.rfm.lib.graph.RFMasterGraphView;
import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.parameter.DTFParameter;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.rfm.lib.parameter.VSWRParameter;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.calibration.SMCalManager;
import com.alvivo.xcan.mobile.parameter.MarkerItemDTF;
import com.alvivo.xcan.mobile.parameter.MarkerItemVSWR;
import com.alvivo.xcan.mobile.ui.UiMain;
import com.alvivo.xcan.mobile.ui.dialog.CalibrationDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.CalibrationSaveDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.SaveMeasDataDialogFragment;
import com.alvivo.xcan.mobile.ui.dialog.XcanDialogFactory;
import com.alvivo.xcan.mobile.ui.fragments.graph.GraphFragment;
import com.alvivo.xcan.mobile.utils.XCANFeature;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XcanMainActivity extends AppCompatActivity
		implements View.OnClickListener {
	// -----------------------------------------------------------------
	// Initializing
	// -----------------------------------------------------------------
	public UiMain mUIController;
	public static int mCurrentTech = 1;	// 1: VSWR, 2: DTF
	CalibrationDialogFragment calibrationDialogFragment;
	public GraphFragment mGraphFragment;
	public SystemMenuParameter mSystemMenuParameter;
	private SMCalManager mSMCalManager;

	/**
	 * Static holders shared by every instance of the activity. Each stays null until its update
	 * method is called.
	 */
	public static class CurrentSetupMeasData {
		static VSWRParameter VSWRSetup = null;
		static DTFParameter DTFSetup = null;
		static RFMasterMessage MeasDataMessage = null;

		public static void updateVSWRSetup(VSWRParameter mSetup) {
			VSWRSetup = mSetup;
		}
		public static VSWRParameter getVSWRSetup() {
			return VSWRSetup;
		}

		public static void updateDTFSetup(DTFParameter mSetup) {
			DTFSetup = mSetup;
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

	/* For Calibration */
	public void showCalibrationSaveDialog() {
		CalibrationSaveDialogFragment.CalibrationSaveDialogParam param =
				new CalibrationSaveDialogFragment.CalibrationSaveDialogParam();

		CalibrationSaveDialogFragment.XcanCalibrationSaveActionListener listener =
				new CalibrationSaveDialogFragment.XcanCalibrationSaveActionListener() {
			@Override
			public boolean save(String fileName) {
				mSMCalManager.makeCalFile(fileName);
				// The calibration dialog is refreshed only while it is showing.
				if(calibrationDialogFragment != null && calibrationDialogFragment.getShowsDialog()) {
					calibrationDialogFragment.update(false);
				}
				return true;
			}

			@Override
			public boolean saveAndApply(String fileName) {
				// The calibration file must exist before the send starts. The send uses the fixed
				// CAL_FILE_NAME, not the name the user typed.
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
		// Scanning is inferred from the start button being hidden. Saving is refused while it is
		// visible.
		boolean bIsScanning = !(UiMain.mStartButton.getVisibility() == View.VISIBLE);

		if(!bIsScanning) {
			Toast.makeText(this, "현재 측정 중이 아닙니다.", Toast.LENGTH_LONG).show();
			return;
		}

		// Captures the message referenced when the dialog opens. A later updateMeasDataMessage
		// call does not change what this dialog saves.
		RFMasterMessage msg = CurrentSetupMeasData.getMeasDataMessage();
		SaveMeasDataDialogFragment.XcanSaveMeasDataDialogParam param =
				new SaveMeasDataDialogFragment.XcanSaveMeasDataDialogParam();

		SaveMeasDataDialogFragment.XcanSaveMeasDataActionListener listener =
				new SaveMeasDataDialogFragment.XcanSaveMeasDataActionListener() {
					public boolean save(String fileName) {
						saveResult2(msg, fileName);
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

	public void saveResult1(RFMasterMessage msg, String fileName) {
		/* SSID */
		WifiManager wManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wManager.getConnectionInfo();
		// The SSID is refreshed first so that mSystemMenuParameter.toString below includes the
		// current network.
		mSystemMenuParameter.updateWifiSSID(wInfo.getSSID());

		/* Date */
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// String 이 아닌 StringBuilder 로 서식을 변환 후 파일에 쓰도록 함.
		StringBuilder paramStr = new StringBuilder("\nDate=" + sdf.format(date)+"\n\n");
		paramStr.append(mSystemMenuParameter.toString());
		paramStr.append("\n");

		// Any value other than 1 is treated as DTF. The matching setup must already be stored, or
		// toString is called on null.
		if(mCurrentTech == 1) {
			paramStr.append(CurrentSetupMeasData.getVSWRSetup().toString());
		}
		else {
			paramStr.append(CurrentSetupMeasData.getDTFSetup().toString());
		}

		paramStr.append("\n");

		// With zero data points, only the date, system and setup sections are written.
		if (msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount > 0) {
			paramStr.append("[Measurement]\n");
			paramStr.append(String.format("mode=%s\n", (mCurrentTech == 1)? "VSWR Mode" : "DTF Mode"));
			paramStr.append(String.format("type=%s\n", (mGraphFragment.getGraphType(mCurrentTech) == 0)? "VSWR Type" : "Return Loss Type"));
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
				if (mCurrentTech == 1) {
					if (mGraphFragment.getGraphType(1) == 0) {
						if (AppController.Instance.mCorporationType == 4) {
							datas[i] = msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i];
							// For corporation type 4, VSWR values above 45 are capped at 45.
							if (datas[i] > 45)
								datas[i] = 45;
						}
						else {
							datas[i] = msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i];
						}
					} else {
						double VSWR = msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i];

						// VSWR to return loss (dB)
						datas[i] = -1 * 20 * Math.log10((VSWR + 1) / (VSWR - 1));
						if (datas[i] < -50)
							datas[i] = -50;
					}
				} else {
					if (mGraphFragment.getGraphType(2) == 0) {
						// return loss (dB) to VSWR
						double RL_Linear = Math.pow(10, ((msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i]) / 20.0));
						// Converts return loss in dB back to VSWR. For example, -9.54 dB gives a
						// linear value of 0.333 and (1.333)/(0.667) = 2.0. The 1e-10 keeps the
						// division finite at 0 dB, where the linear value is 1.
						datas[i] = ((Math.abs(RL_Linear) + 1) / (1 - Math.abs(RL_Linear) + 1e-10));
						if (AppController.Instance.mCorporationType == 4) {
							// 65 - 20 = 45, the same cap applied to corporation type 4 in the VSWR
							// branch.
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

				// The "Data=" header goes before the first value only, so it appears once.
				if(i == 0)
					paramStr.append("Data=\n");

				paramStr.append(String.format("%f\n", datas[i]));
			}
		}

		try {
			String folderName = "/sdcard/" + XCANFeature.SAVE_MEAS_DATA_PATH; //로그를 저장할 폴더명
			String fileName1 = fileName + XCANFeature.TEXT_FILE_EXT; // 파일명
			// A false result shows no message at all.
			if(WriteTextFile(folderName,fileName1, paramStr.toString()) == true){
				Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_save_ok), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_save_fail), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	public void saveResult2(final RFMasterMessage msg, String name) {
		/* SSID */
		WifiManager wManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wManager.getConnectionInfo();

		/* Date */
		Date date = new Date();
		// Dots here, unlike the dashes in saveResult1. The 19-character result goes into a 32-byte
		// field.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

		String dateStr = sdf.format(date);
		final int headerLen = 44;
		int headerContentLen = 0;

		ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();

		try {
			// Each data point takes 4 bytes as a float.
			headerContentLen += msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount*4;
			// The marker list picked here must match the one written in the marker block below,
			// where mDTFtype 0 also means DTF markers. Otherwise the length written above no
			// longer matches the bytes that follow.
			if(msg.mSiteMasterMeasurementIndicatorMessageBody.mDTFtype == 0)
				headerContentLen += getDTFMarker().size()*46;
			else
				headerContentLen += getVSWRMarker().size()*46;

			// The leading int is 44 plus 4 bytes per data point plus 46 bytes per marker. Each
			// marker is written as 2+2+4+4+2 bytes plus eight 4-byte floats. For example, 100
			// points and 2 markers give 44 + 400 + 92 = 536.
			byteOutStream.write(int2bytes(headerLen + headerContentLen));
			// Field order and widths make up the file layout. Changing any of them shifts every
			// field that comes after it.
			byteOutStream.write(string2Byte("XCAT-CAN", 64));	// [String(64Byte)] Serial Number
			// getSSID returns the name wrapped in double quotes, so they are stripped before
			// storing.
			byteOutStream.write(string2Byte(wInfo.getSSID().replaceAll("\"", ""), 64)); // [String(64Byte)] User Info(SSID)
			// Requires mSWVersionInfo to contain a double space. Otherwise split yields one
			// element and indexing [1] throws ArrayIndexOutOfBoundsException, which the
			// IOException handler does not catch.
			byteOutStream.write(string2Byte(SystemMenuParameter.mSWVersionInfo.split("  ")[1], 64));	// [String(64Byte)] System Management(SW Version)
			byteOutStream.write(string2Byte(dateStr, 32)); // [String(32Byte)] 파일 생성 시각(Date)
			byteOutStream.write(string2Byte(name, 64));	// [String(64Byte)] 파일 명
			byteOutStream.write(string2Byte("", 64));	// [String(64Byte)] 파일 ID

			// [Float(4Bytes)] Latitude
			byteOutStream.write(float2bytes((float)AppController.Instance.mLocationInfo.mLatitude));
			// [Float(4Bytes)] Longitude
			byteOutStream.write(float2bytes((float)AppController.Instance.mLocationInfo.mLongitude));

			// Mode code: mDTFtype 1 gives 3 for graph type 0 and 2 otherwise. Any other mDTFtype
			// gives 1 for graph type 0 and 0 otherwise.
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

			// Data points are written as received and narrowed to float. Unlike saveResult1, no
			// VSWR/return-loss conversion or clamping is applied.
			for (int i = 0; i < msg.mSiteMasterMeasurementIndicatorMessageBody.mDataCount; i++) {
				// Data
				byteOutStream.write(float2bytes((float)msg.mSiteMasterMeasurementIndicatorMessageBody.mData[i]));
			}

			/* VSWR Limit Line */
			float vswrLimit = mGraphFragment.mSiteMasterVSWR.getThreshold();
			if(mGraphFragment.getGraphType(mCurrentTech) == 0)
				byteOutStream.write(float2bytes(vswrLimit));
			else
				byteOutStream.write(float2bytes((float)(20 * Math.log10((vswrLimit + 1) / (vswrLimit - 1)))));

			if (msg.mSiteMasterMeasurementIndicatorMessageBody.mDTFtype == 0) {
				RFMasterGraphView mGraphView = mUIController.mGraphFragment.mSiteMasterDTF.mGraphView;

				// Marker Data
				byteOutStream.write(short2bytes((short)getDTFMarker().size()));
				for(int i = 0; i < getDTFMarker().size(); i++) {
					byteOutStream.write(short2bytes((short)(i+1)));		// index
					byteOutStream.write(short2bytes((short)((getDTFMarker().get(i).mIsSetDeltaRef)?1:0)));	// delta reference
					byteOutStream.write(float2bytes((float)getDTFMarker().get(i).mDistance));	// distance
					double y = mGraphView.getRealYValue(getDTFMarker().get(i).mGraphXPos);

					// Graph type 1 readings are negated before saving, the same sign used for the
					// limit line above.
					if (mGraphFragment.getGraphType(mCurrentTech) == 1) {
						y *= -1;
					}

					byteOutStream.write(float2bytes((float)y)); // dB
					byteOutStream.write(short2bytes((short)(getDTFMarker().get(i).mDeltaIndex+1)));		// delta marker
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

		try {
			String folderName = "/sdcard/" + XCANFeature.SAVE_MEAS_DATA_PATH; //로그를 저장할 폴더명
			// These are regex patterns. "\\\\" matches one backslash, and the bracketed forms
			// match *, ? and | literally instead of as metacharacters.
			String[] invalidName = {"\\\\", "/", ":", "[*]", "[?]", "\"", "<", ">", "[|]"};
			for(String s : invalidName)
				name = name.replaceAll(s, "_");

			// The saved name joins the measure name, the current time and the cleaned user name.
			// An existing file with that name is not overwritten.
			String name1 = mUIController.getMeasureName() + "_" + getCurrentTimeFormat() + "_" + name + XCANFeature.SAVE_MEAS_DATA_FILE_EXT;
			File dir = new File(folderName);

			// mkdir creates only the last directory level. The parent path must already exist.
			if(!dir.exists()) {
				dir.mkdir();
			}

			File file = new File(folderName+"/"+name1);
			if(file.exists()) {
				Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_same_file), Toast.LENGTH_LONG).show();
			}
			else {
				FileOutputStream fos = new FileOutputStream(folderName+"/"+name1, true);
				fos.write(byteOutStream.toByteArray());
				fos.close();
			}

			Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_save_ok), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.msg_dlg_screen_capture_save_fail), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

}
