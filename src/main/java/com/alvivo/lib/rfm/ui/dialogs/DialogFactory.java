/*
 * Creates or reuses a dialog fragment picked by a DialogType value, keying each fragment in the
 * activity's FragmentManager by the type's string name. createDialog first looks for a fragment
 * already holding that tag and returns it untouched; otherwise a switch calls the matching
 * fragment's newInstance, casting the generic parameter and listener to that fragment's own nested
 * types, then shows it under the same tag. The caller must pass a parameter and listener whose
 * runtime types fit the chosen dialog. Some types build nothing, so the result can be null.
 */
package com.alvivo.lib.rfm.ui.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;

import com.alvivo.lib.rfm.ui.dialogs.progresswheel.ProgressWheelDialogFragment;

/**
 * Factory class for dialogs.
 *
 */

public class DialogFactory {
	/**
	 * Enumeration values of dialogs.
	 */
	public enum DialogType {
		/**
		 * The second argument of each constant is returned by toString and becomes the fragment
		 * tag, so the tag for this constant is "Atteunation", not the constant's name.
		 */
		DIALOG_ATTENUATION(0, "Atteunation"),
		DIALOG_CABLE_OFFSET(1, "CableOffset"),
		DIALOG_CAUTION(2, "Caution"),
		DIALOG_CAPTURE_SCREEN(3, "CaptureScreen"),
		DIALOG_DOWNLINK_CONF(4, "DownlinkConf"),
		DIALOG_EXIT(5, "Exit"),
		DIALOG_FW_UPDATE_SELECTOR(6, "FWUpdate"),
		DIALOG_GRAPH_SETTING(7, "GraphSetting"),
		DIALOG_IF_SETTING(8, "IFSetting"),
		DIALOG_INPUT(9, "Input"),
		DIALOG_INTERVAL_INPUT(10, "IntervalInput"),
		DIALOG_LINK_TYPE(11, "TechSettingLinkType"),
		DIALOG_ACLR_CARRIER_SET(12, "ACLRCarrierSet"),
		DIALOG_ACLR_OFFSET(13, "ACLROffset"),
		DIALOG_CHANNEL_PWR_INTERVAL(14, "ChannelPowerInterval"),
		DIALOG_CONSTEL_CH_VIEW(15, "ConstellationChannelView"),
		DIALOG_DL_SUBCARRIER(16, "DLSubcarrier"),
		DIALOG_FREQ_SETTING(17, "FreqSetting"),
		/**
		 * Built with the one-argument constructor, so name stays null and toString returns null;
		 * createDialog has no case for this constant and builds nothing for it.
		 */
		DIALOG_MODE_SETUP_WHEEL(18),
		DIALOG_PVT_GATE_SETTING(19, "PVTGateSetting"),
		DIALOG_SEM_EDIT_LIMIT(20, "SEMEditLimit"),
		DIALOG_SEM_EDIT_MASK(21, "SEMEditMask"),
		DIALOG_SEM_MASK_SETTING(22, "SEMMaskSetting"),
		DIALOG_SEM_SAVE_N_RECALL(23, "SEMSaveNRecall"),
		DIALOG_SEM_SELECT_MASK(24, "SEMSelectMask"),
		DIALOG_MARKER(25, "MarkerDialog"),
		DIALOG_MARKER_DIFF(26, "MarkerDiffDialog"),
		DIALOG_MARKER_INPUT(27, "MarkerInputDialog"),
		DIALOG_OPM_WAVE_LENGHT(28, "OPMWaveLength"),
		DIALOG_PEAK_SEARCH(29, "PeakSearch"),
		DIALOG_PROGRESS(30, "ProgressBar"),
		DIALOG_SPAN_SELECTOR(31, "SpanSelector"),
		DIALOG_SYSTEM_MENU(32, "SystemMenu"),
		DIALOG_TECH_SETTING(33, "TechSetting"),
		DIALOG_THRESHOLD(34, "Threshold"),
		DIALOG_TWO_WHEEL(35, "TwoWheel"),
		DIALOG_WHEEL_INPUT(36, "WheelInput"),
		DIALOG_WHEEL_INPUT_EX(37, "WheelInputEx"),
		DIALOG_WIFI_SELECT(38, "WiFiSelect"),
		DIALOG_CARRIER_AGGREGATION(39, "CarrierAggregation"),
		DIALOG_CA_CHANNEL_VIEW(40, "CAChannelView"),

		/**
		 * Shares the tag "IFSetting" with DIALOG_IF_SETTING, so createDialog for either type
		 * returns whatever fragment already holds that tag, whichever type created it.
		 */
		DIALOG_SKT_IF_SETTING(41, "IFSetting"),
		DIALOG_LTE_MODE_SETTING(42, "LTEModeSetting"),
		DIALOG_BLUETOOTH_DEV_SELECT(43, "BluetoothDevSelect"),
		DIALOG_CALIBRATION(44, "Calibration"),
		DIALOG_VSWR_TECH_SETTING(45, "VSWRTechSetting"),
		DIALOG_VSWR_TECH_SETTING_CABLE_TYPE_CUSTOM(46, "VSWRTechSettingCableTypeCustom"),
		DIALOG_VSWR_TECH_SETTING_RANGE_CUSTOM(47, "VSWRTechSettingRangeCustom"),
		DIALOG_USER_CONFIRM(48, "UserConfirm"),
		DIALOG_PROGRESS_WHEEL(49, "ProgressWheel"),


		// EMF Dialogs
		DIALOG_EMF_FREQ_SETTING(100, "EmFreqSetting"),
		DIALOG_EMF_GAIN_SETTING(101, "EmfGainSetting"),
		DIALOG_EMF_ANTENNA_DIRECTION(102, "EmfAntennaDirection"),
		DIALOG_EMF_LIMIT_LEVEL(103, "EmfLimitLevel"),
		DIALOG_EMF_MEASURE_TIME(104, "EmfMeasureTime"),
		DIALOG_EMF_MEASURE_UNIT(105, "EmfMeasureUnit"),
		DIALOG_EMF_OFFSET(106, "EmfOffset"),
		/**
		 * The lone semicolon ends the constant list so fields and constructors can follow.
		 */
		;

		/**
		 * The number passed as the first argument, kept apart from the enum's own ordinal().
		 */
		private int value;
		/**
		 * Fragment tag text; null for constants made with the one-argument constructor.
		 */
		private String name;

		/**
		 * Constructs a DialogType enumeration instance.
		 * @param val value
		 */
		private DialogType(int val) {
			// name is not set here, so it keeps its default of null.
			value = val;
		}

		/**
		 * Constructs a DialogType enumeration instance.
		 * @param val value
		 * @param name name to describe the class
		 */
		private DialogType(int val, String name) {
			value = val;
			this.name = name;
		}

		/**
		 * Overridden so that createDialog can use the short name both to find an existing fragment
		 * and to tag a new one.
		 */
		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Constructs a dialog with a dialog type.
	 * @param act activity
	 * @param type dialog type
	 * @param param dialog parameters
	 * @param listener listener for dialog actions
	 * @return created dialog
	 */
	public static final DialogFragment createDialog(Activity act, DialogType type, DialogParameter param, IDialogActionListener listener) {
		// Looks for a fragment already added under this type's tag; a fragment found there is cast
		// to DialogFragment.
		DialogFragment dialog = (DialogFragment)act.getFragmentManager().findFragmentByTag(type.toString());

		// Reuses the fragment already present instead of showing a second copy; the param and
		// listener passed on this call are not handed to it.
		if(dialog != null) return dialog;

		// The transaction is opened before the switch; show() below adds the fragment with it, and
		// when no dialog is built the transaction is left unused.
		FragmentTransaction ft = act.getFragmentManager().beginTransaction();

		// Each case casts param and listener to the nested types of the fragment it builds, so an
		// object of another type throws ClassCastException; null passes the casts.
		switch(type) {
		case DIALOG_INPUT:
			dialog = InputDialogFragment.newInstance((InputDialogFragment.InputDialogParam)param,
					(InputDialogFragment.InputDialogActionListener)listener);
			break;
		case DIALOG_WHEEL_INPUT:
			dialog = WheelInputDialogFragment.newInstance((WheelInputDialogFragment.WheelInputParam)param,
					(WheelInputDialogFragment.WheelInputActionListener)listener);
			break;
		case DIALOG_WHEEL_INPUT_EX:
			dialog = WheelInputDialogFragmentEx.newInstance((WheelInputDialogFragmentEx.WheelInputExParam)param,
					(WheelInputDialogFragmentEx.WheelInputExActionListener)listener);
			break;
		case DIALOG_TWO_WHEEL:
			dialog = TwoWheelInputDialogFragment.newInstance((TwoWheelInputDialogFragment.TwoWheelInputParam)param,
					(TwoWheelInputDialogFragment.TwoWheelInputActionListener)listener);
			break;
		case DIALOG_PEAK_SEARCH:
			dialog = PeakSearchDialogFragment.newInstance((PeakSearchDialogFragment.PeakSearchParam)param,
					(PeakSearchDialogFragment.PeakSearchActionListener)listener);
			break;
		case DIALOG_MARKER:
			dialog = MarkerDialogFragment.newInstance((MarkerDialogFragment.MarkerDialogParam)param,
					(MarkerDialogFragment.MarkerDialogActionListener)listener);
			break;
		case DIALOG_MARKER_DIFF:
			// The difference dialog takes MarkerDialogFragment's parameter and listener types, not
			// types of its own.
			dialog = MarkerDifferenceDialogFragment.newInstance((MarkerDialogFragment.MarkerDialogParam)param,
					(MarkerDialogFragment.MarkerDialogActionListener)listener);
			break;
		// The attenuation type builds GainDialogFragment with its gain parameter and listener
		// types.
		case DIALOG_ATTENUATION:
			dialog = GainDialogFragment.newInstance((GainDialogFragment.GainDialogParam)param,
					(GainDialogFragment.GainActionListener)listener);
			break;
		case DIALOG_TECH_SETTING:
			dialog = TechSettingDialogFragment.newInstance((TechSettingDialogFragment.TechSettingParam)param,
					(TechSettingDialogFragment.TechSettingActionListener)listener);
			break;
		case DIALOG_SPAN_SELECTOR:
			dialog = SpanSelectDialogFragment.newInstance((SpanSelectDialogFragment.SpanSelectParam)param,
					(SpanSelectDialogFragment.SpanSelectActionListener) listener);
			break;
		case DIALOG_PROGRESS:
			dialog = ProgressDialogFragment.newInstance((ProgressDialogFragment.ProgressDialogParam)param,
					(ProgressDialogFragment.ProgressDialogActionListener)listener);
			break;
		// The constant is spelled WAVE_LENGHT while the fragment is OPMWaveLengthDialogFragment.
		case DIALOG_OPM_WAVE_LENGHT:
			dialog = OPMWaveLengthDialogFragment.newInstance((OPMWaveLengthDialogFragment.OPMWaveLengthParam)param,
					(OPMWaveLengthDialogFragment.OPMWaveLengthActionListener)listener);
			break;
		case DIALOG_SYSTEM_MENU:
			dialog = SystemMenuDialogFragment.newInstance((SystemMenuDialogFragment.SystemMenuParam)param,
					(SystemMenuDialogFragment.SystemMenuActionListener)listener);
			break;
		case DIALOG_CAUTION:
			// Only the parameter is passed here; the listener argument plays no part for this
			// type.
			dialog = CautionDialogFragment.newInstance((CautionDialogFragment.CautionDialogParam)param);
			break;
		case DIALOG_CAPTURE_SCREEN:
			dialog = CaptureScreenDialogFragment.newInstance((CaptureScreenDialogFragment.CaptureScreenDialogParam)param,
					(CaptureScreenDialogFragment.CaptureScreenActionListener)listener);
			break;
		case DIALOG_CABLE_OFFSET:
			dialog = CableOffsetDialogFragment.newInstance((CableOffsetDialogFragment.CableOffsetDialogParam)param,
					(CableOffsetDialogFragment.CableOffsetActionListener)listener);
			break;
		case DIALOG_WIFI_SELECT:
			dialog = WifiSelectDialogFragment.newInstance((WifiSelectDialogFragment.WiFiSelectParam)param,
					(WifiSelectDialogFragment.WifiSelectActionListener)listener);
			break;
		case DIALOG_EXIT:
			dialog = ExitDialogFragment.newInstance((ExitDialogFragment.ExitDialogParam)param,
					(ExitDialogFragment.ExitActionListener)listener);
			break;
		case DIALOG_THRESHOLD:
			dialog = ThresholdInputDialogFragment.newInstance((ThresholdInputDialogFragment.ThresholdInputParam)param,
					(ThresholdInputDialogFragment.ThresholdInputActionListener)listener);
			break;
		case DIALOG_MARKER_INPUT:
			// Like the difference dialog, marker input reuses MarkerDialogFragment's parameter and
			// listener types.
			dialog = MarkerInputDialogFragment.newInstance((MarkerDialogFragment.MarkerDialogParam)param,
					(MarkerDialogFragment.MarkerDialogActionListener)listener);
			break;
		case DIALOG_LINK_TYPE:
			dialog = LinkTypeDialogFragment.newInstance((LinkTypeDialogFragment.LinkTypeParam)param,
					(LinkTypeDialogFragment.LinkTypeActionListener)listener);
			break;
		case DIALOG_ACLR_CARRIER_SET:
			dialog = LTEACLRCarrierSetupDialogFragment.newInstance((LTEACLRCarrierSetupDialogFragment.LTEACLRCarrierSetupDialogParam)param,
					(LTEACLRCarrierSetupDialogFragment.LTEACLRCarrierSetupActionListener)listener);
			break;
		case DIALOG_ACLR_OFFSET:
			dialog = LTEACLROffsetSetupDialogFragment.newInstance((LTEACLROffsetSetupDialogFragment.LTEACLROffsetSetupDialogParam)param,
					(LTEACLROffsetSetupDialogFragment.LTEACLROffsetSetupDialogListener)listener);
			break;
		case DIALOG_CHANNEL_PWR_INTERVAL:
			dialog = LTEChannelPowerIntervalSettingDialogFragment.newInstance((LTEChannelPowerIntervalSettingDialogFragment.LTEChannelPowerIntervalSettingDialogParam)param,
					(LTEChannelPowerIntervalSettingDialogFragment.LTEChannelPowerIntervalSettingDialogActionListener)listener);
			break;
		case DIALOG_CONSTEL_CH_VIEW:
			dialog = LTEConstellationChannelViewDialogFragment.newInstance((LTEConstellationChannelViewDialogFragment.LTEConstellationChannelViewDialogParam)param,
					(LTEConstellationChannelViewDialogFragment.LTEConstellationChannelViewDialogActionListener)listener);
			break;
		case DIALOG_DL_SUBCARRIER:
			dialog = LTEDLSubcarrierDialogFragment.newInstance((LTEDLSubcarrierDialogFragment.LTEDLSubcarrierDialogParam)param,
					(LTEDLSubcarrierDialogFragment.LTEDLSubcarrierDialogActionListener)listener);
			break;
		case DIALOG_FREQ_SETTING:
			dialog = LTEFrequencySettingDialogFragment.newInstance((LTEFrequencySettingDialogFragment.LTEFrequencySettingDialogParam)param,
					(LTEFrequencySettingDialogFragment.LTEFrequencySettingDialogActionListener)listener);
			break;
		case DIALOG_PVT_GATE_SETTING:
			dialog = LTEPVTGateSettingDialogFragment.newInstance((LTEPVTGateSettingDialogFragment.PVTParam)param,
					(LTEPVTGateSettingDialogFragment.PVTActionListener)listener);
			break;
		case DIALOG_SEM_EDIT_LIMIT:
			dialog = LTESEMEditLimitDialogFragment.newInstance((LTESEMEditLimitDialogFragment.SEMEditLimitParam)param,
					(LTESEMEditLimitDialogFragment.SEMEditLimitActionListener)listener);
			break;
		case DIALOG_SEM_EDIT_MASK:
			dialog = LTESEMEditMaskDialogFragment.newInstance((LTESEMEditMaskDialogFragment.SEMEditMaskParam)param,
					(LTESEMEditMaskDialogFragment.SEMEditMaskActionListener)listener);
			break;
		case DIALOG_SEM_SAVE_N_RECALL:
			dialog = LTESEMSaveNRecallDialogFragment.newInstance((LTESEMSaveNRecallDialogFragment.SEMSaveNRecallParam)param,
					(LTESEMSaveNRecallDialogFragment.SEMSaveNRecallActionListener)listener);
			break;
		case DIALOG_SEM_SELECT_MASK:
			// Select-mask is built with the save-and-recall parameter and listener types, so
			// callers must pass those.
			dialog = LTESEMSelectMaskDialogFragment.newInstance((LTESEMSaveNRecallDialogFragment.SEMSaveNRecallParam)param,
					(LTESEMSaveNRecallDialogFragment.SEMSaveNRecallActionListener)listener);
			break;
		case DIALOG_INTERVAL_INPUT:
			dialog = IntervalInputDialogFragment.newInstance((IntervalInputDialogFragment.IntervalInputParam)param,
					(IntervalInputDialogFragment.IntervalInputActionListener)listener);
			break;
		case DIALOG_FW_UPDATE_SELECTOR:
			dialog = FWUpdateSelectDialogFragment.newInstance((FWUpdateSelectDialogFragment.FWUpdateSelectDialogParam)param,
					(FWUpdateSelectDialogFragment.FWUpdateSelectActionListener)listener);
			break;
		// Graph, IF and downlink settings build nothing: dialog stays null, nothing is shown and
		// null is returned.
		case DIALOG_GRAPH_SETTING:
			break;
		case DIALOG_IF_SETTING:
			break;
		case DIALOG_DOWNLINK_CONF:
			break;
		case DIALOG_CARRIER_AGGREGATION:
			dialog = LTECAModeSetupDialogFragment.newInstance((LTECAModeSetupDialogFragment.LTECAModeSetupParam)param,
					(LTECAModeSetupDialogFragment.ILTECAModeSetupDlgAction)listener);
			break;
		case DIALOG_CA_CHANNEL_VIEW:
			dialog = LTECAChannelViewDialogFragment.newInstance((LTECAChannelViewDialogFragment.CAChannelViewParam)param,
					(LTECAChannelViewDialogFragment.ICAChannelViewActionListener)listener);
			break;
		// Builds IFSettingDialogFragment, which is shown under the tag "IFSetting" shared with
		// DIALOG_IF_SETTING.
		case DIALOG_SKT_IF_SETTING:
			dialog = IFSettingDialogFragment.newInstance((IFSettingDialogFragment.IFSettingParam)param,
					(IFSettingDialogFragment.IFSettingActionListener)listener); break;
		case DIALOG_LTE_MODE_SETTING:
			dialog = LTEModeSettingDialogFragment.newInstance((LTEModeSettingDialogFragment.LTEModeSettingParam)param,
					(LTEModeSettingDialogFragment.LTEModeSettingActionListener)listener);
			break;
		case DIALOG_BLUETOOTH_DEV_SELECT:
			dialog = BluetoothSelectDialogFragment.newInstance((BluetoothSelectDialogFragment.BtDevSelectParam)param,
					(BluetoothSelectDialogFragment.BtDevSelectActionListener)listener); break;
		case DIALOG_CALIBRATION:
			dialog = VSWRCalibrationDialogFragment.newInstance((VSWRCalibrationDialogFragment.VSWRCalibrationParam)param,
					(VSWRCalibrationDialogFragment.VSWRCalibrationActionListener)listener); break;
		case DIALOG_VSWR_TECH_SETTING:
			dialog = VSWRTechSettingDialogFragment.newInstance((VSWRTechSettingDialogFragment.VSWRmeterTechSettingParam)param,
					(VSWRTechSettingDialogFragment.VSWRmeterTechSettingActionListener)listener); break;
		case DIALOG_VSWR_TECH_SETTING_CABLE_TYPE_CUSTOM:
			dialog = CustomCableTypeDialogFragment.newInstance((CustomCableTypeDialogFragment.CustomCableTypeParam)param,
					(CustomCableTypeDialogFragment.CustomCableTypeActionListener)listener); break;
		case DIALOG_VSWR_TECH_SETTING_RANGE_CUSTOM:
			dialog = CustomRangeDialogFragment.newInstance((CustomRangeDialogFragment.CustomRangeParam)param,
					(CustomRangeDialogFragment.CustomRangeActionListener)listener); break;
		case DIALOG_USER_CONFIRM:
			dialog = UserConfirmDialogFragment.newInstance((UserConfirmDialogFragment.UserConfirmParam)param,
					(UserConfirmDialogFragment.UserConfirmActionListener)listener); break;

		// EMF Dialogs
		case DIALOG_EMF_FREQ_SETTING:
			// Like the following gain setting, this EMF type builds no fragment and yields null.
			break;
		case DIALOG_EMF_GAIN_SETTING:
			break;
		// ProgressWheelDialogFragment is the only dialog class this file imports from another
		// package.
		case DIALOG_PROGRESS_WHEEL:
			dialog = ProgressWheelDialogFragment.newInstance((ProgressWheelDialogFragment.ProgressWheelDialogParam)param,
					(ProgressWheelDialogFragment.ProgWheelActionListener)listener);
			break;
		// Reached by DIALOG_MODE_SETUP_WHEEL, DIALOG_SEM_MASK_SETTING and
		// DIALOG_EMF_ANTENNA_DIRECTION through DIALOG_EMF_OFFSET, none of which has a case, so
		// they return null.
		default:
			break;
		}

		// show() adds the new fragment through the transaction opened above and tags it with the
		// type name, so a later call for the same type finds it at the lookup and returns it.
		if(dialog != null)
			dialog.show(ft, type.toString());

		// Returns the existing fragment, the newly shown one, or null when the type builds none.
		return dialog;
	}
}
