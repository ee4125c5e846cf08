/*
 * Creates, shows and returns the app's dialog fragments from one entry point keyed by
 * XcanDialogType. createDialog first looks up the type's tag in the activity's fragment manager.
 * If nothing is found, it builds the matching fragment through that fragment's own newInstance,
 * casting the generic parameter and listener to the concrete types it expects. It then shows the
 * fragment under the same tag, so a later lookup finds it. The enum supplies both the switch key
 * and, through toString, the tag string, so each display name must stay distinct from all the
 * others.
 */
package com.alvivo.xcan.mobile.ui.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;

import com.alvivo.lib.rfm.ui.dialogs.DialogParameter;
import com.alvivo.lib.rfm.ui.dialogs.IDialogActionListener;

public class XcanDialogFactory {

	/**
	 * Fragments are tagged with the type's display name from toString.
	 */
	public static final DialogFragment createDialog(Activity a_Activity, XcanDialogType a_eDialogType, DialogParameter a_Param, IDialogActionListener a_ActionListener)
	{
		// The lookup uses the display name, not the constant name; for example,
		// DIALOG_XCAN_NEW_CWG is found under "cwSetting".
		DialogFragment mDialog = (DialogFragment) a_Activity.getFragmentManager().findFragmentByTag(a_eDialogType.toString());
		

		// 이미 다이얼로그가 열려 있으면 열린 다이얼로그가 리턴된다.
		if(mDialog != null)
		{
			return mDialog;
		}		
		// The transaction is begun before it is known whether a fragment will be built. show
		// commits it, and if mDialog stays null it is never committed.
		FragmentTransaction mTransaction = a_Activity.getFragmentManager().beginTransaction();

		// Each case casts a_Param and a_ActionListener to the nested types of the chosen fragment.
		// Passing an object of another type throws ClassCastException here; null values cast
		// without error.
		switch(a_eDialogType)
		{
			// A type with no case here, such as DIALOG_XCAN_AUTO_LOCATION_DIALOG, leaves mDialog
			// null, so nothing is shown and null is returned.
			default:
				break;
			case DIALOG_XCAN_CALIBRATION:
				mDialog = CalibrationDialogFragment.newInstance((CalibrationDialogFragment.XcanCalibrationParam) a_Param, (CalibrationDialogFragment.XcanCalibrationActionListener)a_ActionListener);
				break;
				
			case DIALOG_XCAN_FREQ_SETTING:
				mDialog = TechSettingDialogFragment.newInstance((TechSettingDialogFragment.XcanTechSettingParam) a_Param, (TechSettingDialogFragment.XcanTechSettingActionListener) a_ActionListener);
				break;

			case DIALOG_XCAN_SPAN_SELECT:
				mDialog = SpanSelectDialogFragment.newInstance((SpanSelectDialogFragment.XcanSpanSelectParam) a_Param, (SpanSelectDialogFragment.XcanSpanSelectActionListener) a_ActionListener);
				break;				
			case DIALOG_XCAN_CUSTOM_CABLE_TYPE:
				mDialog = CustomCableTypeDialogFragment.newInstance((CustomCableTypeDialogFragment.XcanCustomCableTypeParam)a_Param, (CustomCableTypeDialogFragment.XcanCustomCableTypeActionListener)a_ActionListener);
				break;				
			case DIALOG_XCAN_CUSTOM_RANGE:
				mDialog = CustomRangeDialogFragment.newInstance((CustomRangeDialogFragment.XcanCustomRangeParam)a_Param, (CustomRangeDialogFragment.XcanCustomRangeActionListener)a_ActionListener);
				break;				
			case DIALOG_XCAN_THRESHOLD:
				mDialog = ThresholdInputDialogFragment.newInstance((ThresholdInputDialogFragment.XcanThresholdInputParam)a_Param, (ThresholdInputDialogFragment.XcanThresholdInputActionListener)a_ActionListener);
				break;
			case DIALOG_XCAN_EXIT:
				mDialog = ExitDialogFragment.newInstance((ExitDialogFragment.XcanExitDialogParam)a_Param, (ExitDialogFragment.XcanExitActionListener)a_ActionListener);
				break;				
			case DIALOG_XCAN_WHEEL:
				mDialog = WheelInputDialogFragment.newInstance((WheelInputDialogFragment.XcanWheelInputParam)a_Param, (WheelInputDialogFragment.XcanWheelInputActionListener)a_ActionListener);
				break;
			case DIALOG_XCAN_USER_CONFIRM:
				mDialog = UserConfirmDialogFragment.newInstance((UserConfirmDialogFragment.XcanUserConfirmParam)a_Param, (UserConfirmDialogFragment.XcanUserConfirmActionListener)a_ActionListener);
				break;
			case DIALOG_XCAN_WIFI_SELECT:
				mDialog = WifiSelectDialogFragment.newInstance((WifiSelectDialogFragment.XcanWiFiSelectParam)a_Param, (WifiSelectDialogFragment.XcanWifiSelectActionListener)a_ActionListener);
				break;
			case DIALOG_XCAN_CAPTURE_SCREEN:
				mDialog = CaptureScreenDialogFragment.newInstance((CaptureScreenDialogFragment.XcanCaptureScreenDialogParam)a_Param, (CaptureScreenDialogFragment.XcanCaptureScreenActionListener)a_ActionListener);
				break;
			case DIALOG_XCAN_SYSTEM_MENU:
				mDialog = SystemMenuDialogFragment.newInstance((SystemMenuDialogFragment.SystemMenuParam)a_Param, (SystemMenuDialogFragment.SystemMenuActionListener)a_ActionListener);
				break;
			case DIALOG_XCAN_FW_UPDATE:
				mDialog = FWUpdateSelectDialogFragment.newInstance((FWUpdateSelectDialogFragment.FWUpdateSelectDialogParam)a_Param, (FWUpdateSelectDialogFragment.FWUpdateSelectActionListener)a_ActionListener);
				break;
			case DIALOG_XCAN_PROGRESS:
				mDialog = ProgressDialogFragment.newInstance((ProgressDialogFragment.ProgressDialogParam)a_Param, (ProgressDialogFragment.ProgressDialogActionListener)a_ActionListener);
				break;
			case DIALOG_XCAN_PROGRESS_WHEEL:
				mDialog = ProgressWheelDialogFragment.newInstance((ProgressWheelDialogFragment.ProgressWheelDialogParam)a_Param, (ProgressWheelDialogFragment.ProgWheelActionListener)a_ActionListener);
				break;
			// The debug fragment keeps the param in its arguments, but the listener only in a
			// field set by its newInstance.
			case DIALOG_XCAN_DEBUG:
				mDialog = XcanDebugDialogFragment.newInstance((XcanDebugDialogFragment.VSWRDebugParam)a_Param, (XcanDebugDialogFragment.VSWRDebugActionListener)a_ActionListener);
				break;				
			case DIALOG_XCAN_MARKER:
				mDialog = MarkerDialogFragment.newInstance((MarkerDialogFragment.MarkerDialogParam)a_Param, (MarkerDialogFragment.MarkerDialogActionListener)a_ActionListener);
				break;
			case DIALOG_XCAN_AUTO_MARKER_DIALOG:
				mDialog = XcanAutoMarkerDialogFragment.newInstance((XcanAutoMarkerDialogFragment.XcanAutoMarkerParam)a_Param, (XcanAutoMarkerDialogFragment.XcanAutoMarkerActionListener)a_ActionListener);
				break;

			case DIALOG_XCAN_CWG:
				mDialog = CWSettingDialogFragment.newInstance((CWSettingDialogFragment.CWGSettingParam)a_Param, (CWSettingDialogFragment.CWGSettingActionListener)a_ActionListener);
				break;

			case DIALOG_XCAN_MARKER_DIALOG:
				mDialog = XcanMarkerDialogFragment.newInstance((XcanMarkerDialogFragment.XcanMarkerParam)a_Param, (XcanMarkerDialogFragment.XcanMarkerActionListener)a_ActionListener);
				break;

			case DIALOG_XCAN_WARNING:
				mDialog = WarningDialogFragment.newInstance((WarningDialogFragment.WarningDialogParam)a_Param, (WarningDialogFragment.WarningActionListener)a_ActionListener);
				break;

			case DIALOG_XCAN_SAVE_MEAS_DATA:
				mDialog = SaveMeasDataDialogFragment.newInstance((SaveMeasDataDialogFragment.XcanSaveMeasDataDialogParam)a_Param, (SaveMeasDataDialogFragment.XcanSaveMeasDataActionListener)a_ActionListener);
				break;

			case DIALOG_XCAN_SAVE_SETUP:
				mDialog = SaveSetupDialogFragment.newInstance((SaveSetupDialogFragment.XcanSaveSetupDialogParam)a_Param, (SaveSetupDialogFragment.XcanSaveSetupActionListener)a_ActionListener);
				break;

			case DIALOG_XCAN_RECALL_MEAS_DATA:
				mDialog = RecallMeasDataDialogFragment.newInstance((RecallMeasDataDialogFragment.XcanRecallMeasDataDialogParam)a_Param, (RecallMeasDataDialogFragment.XcanRecallMeasDataActionListener)a_ActionListener);
				break;

			case DIALOG_XCAN_RECALL_SETUP:
				mDialog = RecallSetupDialogFragment.newInstance((RecallSetupDialogFragment.XcanRecallSetupDialogParam)a_Param, (RecallSetupDialogFragment.XcanRecallSetupActionListener)a_ActionListener);
				break;

			case DIALOG_XCAN_NEW_FREQ_SETTING:
				mDialog = NewTechSettingDialogFragment.newInstance((NewTechSettingDialogFragment.XcanNewTechSettingParam) a_Param, (NewTechSettingDialogFragment.XcanNewTechSettingActionListener) a_ActionListener);
				break;

			case DIALOG_XCAN_NEW_CWG:
				mDialog = NewCWSettingDialogFragment.newInstance((NewCWSettingDialogFragment.NewCWGSettingParam)a_Param, (NewCWSettingDialogFragment.NewCWGSettingActionListener)a_ActionListener);
				break;

			case DIALOG_XCAN_PDF_SAVE:
				mDialog = PdfSaveDialogFragment.newInstance((PdfSaveDialogFragment.XcanPdfSaveDialogParam)a_Param, (PdfSaveDialogFragment.XcanPdfSaveActionListener)a_ActionListener);
				break;

			case DIALOG_XCAN_SAVE_RESULT:
				mDialog = SaveResultDialogFragment.newInstance((SaveResultDialogFragment.XcanSaveResultDialogParam)a_Param, (SaveResultDialogFragment.XcanSaveResultActionListener)a_ActionListener);
				break;

			case DIALOG_XCAN_CALIBRATION_SAVE:
				mDialog = CalibrationSaveDialogFragment.newInstance((CalibrationSaveDialogFragment.CalibrationSaveDialogParam)a_Param, (CalibrationSaveDialogFragment.XcanCalibrationSaveActionListener)a_ActionListener);
				break;
		}
		
		if(mDialog != null)
		{
			try {
				// show adds the fragment under the tag and commits the transaction. A commit after
				// the activity has saved its state throws IllegalStateException. That exception is
				// printed and swallowed, so the caller still gets a fragment that was never shown.
				mDialog.show(mTransaction, a_eDialogType.toString());
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		
		// The caller gets the fragment already open, a newly built one, or null for a type without
		// a case.
		return mDialog;
	}
	
	/**
	 * Each constant pairs an int with a display name. The name, not the constant, is what toString
	 * returns, and so it is what the fragment tag is.
	 */
	public enum XcanDialogType
	{		
		DIALOG_XCAN_CALIBRATION(0, "Calibration"),
		DIALOG_XCAN_FREQ_SETTING(1, "XcanTechSetting"),
		DIALOG_XCAN_SPAN_SELECT(2, "SpanSelect"),
		DIALOG_XCAN_CUSTOM_CABLE_TYPE(3, "CustomCableType"),
		DIALOG_XCAN_CUSTOM_RANGE(4, "CustomRange"),
		DIALOG_XCAN_THRESHOLD(5, "Threshold"),
		DIALOG_XCAN_EXIT(6, "Exit"),
		DIALOG_XCAN_WHEEL(7, "Wheel"),
		DIALOG_XCAN_USER_CONFIRM(8, "UserConfirm"),
		DIALOG_XCAN_WIFI_SELECT(9, "WifiSelect"),
		DIALOG_XCAN_CAPTURE_SCREEN(10,"CaptureScreen"),
		DIALOG_XCAN_SYSTEM_MENU(11,"SystemMenu"),
		DIALOG_XCAN_FW_UPDATE(12,"FWUpdate"),
		DIALOG_XCAN_PROGRESS(13,"Progress"),
		DIALOG_XCAN_PROGRESS_WHEEL(14,"ProgressWheel"),
		DIALOG_XCAN_DEBUG(15,"Debug"),
		DIALOG_XCAN_MARKER(16,"Marker"),
		DIALOG_XCAN_CWG(17, "CWG"),
		DIALOG_XCAN_MARKER_DIALOG(18, "MarkerDialog"),
		DIALOG_XCAN_AUTO_MARKER_DIALOG(19, "AutoMarkerDialog"),
		/**
		 * createDialog has no case for this type, so requesting it returns null and shows nothing.
		 */
		DIALOG_XCAN_AUTO_LOCATION_DIALOG(20, "LocationDialog"),
		DIALOG_XCAN_WARNING(21, "Warning"),
		DIALOG_XCAN_SAVE_MEAS_DATA(22, "SaveMeasData"),
		DIALOG_XCAN_SAVE_SETUP(23, "SaveSetup"),
		DIALOG_XCAN_RECALL_MEAS_DATA(24, "RecallMeasData"),
		DIALOG_XCAN_RECALL_SETUP(25, "RecallSetup"),
		DIALOG_XCAN_NEW_FREQ_SETTING(26, "FreqSetting"),
		DIALOG_XCAN_NEW_CWG(27, "cwSetting"),
		DIALOG_XCAN_PDF_SAVE(28, "PdfSave"),
		DIALOG_XCAN_SAVE_RESULT(29, "SaveResult"),
		DIALOG_XCAN_CALIBRATION_SAVE(30, "CalibrationSave");		

		/**
		 * The values run from 0 to 30 in declaration order, so for every constant this equals its
		 * ordinal().
		 */
		private int value;
		private String name;

		XcanDialogType(int value, String a_Name)
		{
			this.value = value;
			this.name = a_Name;
		}

		/**
		 * This replaces Enum's default of the constant name. For example, DIALOG_XCAN_FREQ_SETTING
		 * prints "XcanTechSetting", while DIALOG_XCAN_NEW_FREQ_SETTING prints "FreqSetting".
		 * Renaming a display name changes the tag that createDialog looks up.
		 */
		public String toString()
		{
			return this.name;
		}		
	}

}
