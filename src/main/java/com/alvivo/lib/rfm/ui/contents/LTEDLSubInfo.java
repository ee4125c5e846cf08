/*
 * Binds the downlink sub-information views inside a given parent layout and fills them with
 * formatted measurement values. The constructor looks up each view once and keeps it in a field.
 * Then update writes text from an LTEDLSubInformation and the setup parameter, while reset blanks
 * the views through setDefaultValue and restores only the channel bandwidth. The two static
 * formatters turn sentinel values into dashed placeholders, so the low/high EVM and time alignment
 * rows stay readable. The constructor must get a non-null layout before update or reset run, since
 * both dereference the stored views.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.message.body.LTEDLSubInformation;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLSubInfo {
	public LinearLayout mParentLayout = null;
	public TextView mSubChannelBW = null; // Channel Band Width
	private TextView mSubPSCHCorrAccuracy = null;
	private TextView mSubPSCHLowHighEVM = null;
	private TextView mSubSSCHCorrAccuracy = null;
	private TextView mSubSSCHLowHighEVM = null;
	private TextView mSubCellId = null;
	private TextView mSubMaxFreqOffset = null;
	private TextView mSubPBCHLowHighEVM = null;
	private TextView mSubPCFICHLowHighEVM = null;
	private TextView mSubPHICHLowHighEVM = null;
	private TextView mSubPDCCHLowHighEVM = null;
	private TextView mSubPDSCHLowHighEVM = null;
	private TextView mSubTxAntennaTimeAlign = null;
	private TextView mSubMaxAvgRePower = null;
	private TextView mSubMaxRSTP = null;
	private TextView mSubMaxOFDMSymTxPower = null;
	private TextView mSubSymbolPower = null;

	/**
	 * Container of the symbol power row; mSubSymbolPower inside it is still written by update even
	 * when this row is hidden.
	 */
	public LinearLayout mSymbolPowerLayout = null;

	/**
	 * With a null layout the constructor returns at once, leaving every view field null.
	 */
	public LTEDLSubInfo(LinearLayout vParentLayout, boolean bShowSymPower) {
		if(vParentLayout == null) {
			return;
		}
		
		mParentLayout = vParentLayout;
		mSubChannelBW = (TextView) vParentLayout.findViewById(R.id.dl_demodule_sub_channel_bw);
		mSubPSCHCorrAccuracy = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_psch_corr_accuracy);
		mSubPSCHLowHighEVM = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_psch_low_high_evm);
		mSubSSCHCorrAccuracy = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_ssch_corr_accuracy);
		mSubSSCHLowHighEVM = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_ssch_low_high_evm);
		mSubCellId = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_cell_id);
		mSubMaxFreqOffset = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_max_freq_offset);
		mSubPBCHLowHighEVM = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_pbch_low_high_evm);
		mSubPCFICHLowHighEVM = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_pcfich_low_high_evm);
		mSubPHICHLowHighEVM = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_phich_low_high_evm);
		mSubPDCCHLowHighEVM = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_pdcch_low_high_evm);
		mSubPDSCHLowHighEVM = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_pdsch_low_high_evm);
		mSubTxAntennaTimeAlign = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_tx_antenna_time_alignment);
		mSubMaxAvgRePower = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_max_avg_re_power);
		mSubMaxRSTP = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_max_rstp);
		mSubMaxOFDMSymTxPower = (TextView) mParentLayout.findViewById(R.id.dl_demodule_sub_max_ofdm_sym_tx_power);
		mSymbolPowerLayout = (LinearLayout)mParentLayout.findViewById(R.id.symbol_power_layout);
		mSubSymbolPower = (TextView)mParentLayout.findViewById(R.id.dl_demodule_sub_symbol_power);
		// GONE makes the row give up its space in the layout instead of leaving a blank gap.
		if(!bShowSymPower) {
			mSymbolPowerLayout.setVisibility(View.GONE);
		}
	}
	
	public void update() {
		
	}
	
	/**
	 * Formats a percentage to two decimals in the default locale, and only an exact -100 counts as
	 * no value; for example 3.14159 gives 3.14% and -100 gives --.--%.
	 */
	public static String getPercentString(double vPerc) {
		String ret = "";
		if(vPerc == -100) {
			ret = "--.--%";			
		} else {
			ret = String.format("%.2f%%", vPerc);
		}
		return ret;
	}
	
	/**
	 * Works like getPercentString but adds no unit; exactly 1000000000 yields --.--, so the
	 * caller's row reads --.-- ns at subframe N.
	 */
	public static String getTimeAlignString(double vTa) {
		String ret = "";
		if(vTa == 1000000000) {
			ret = "--.--";			
		} else {
			ret = String.format("%.2f", vTa);
		}
		return ret;
	}
	
	/**
	 * Both branches read the channel bandwidth from vParam, so vParam must be non-null even when
	 * no sub-information arrived.
	 */
	public void update(LTEDLSubInformation vDlSubInfo, LTEModeSetupParameter vParam) {
		if(vDlSubInfo != null) {
			// get formats
			String EVMFormat = "%s/%s";
			
			mSubChannelBW.setText(vParam.getChannelBW(vParam.mStandardProfile));
			mSubPSCHCorrAccuracy.setText(String.format("%.2f", vDlSubInfo.mPschCorrAcc));
			// Each EVM row joins the low and high values with a slash, for example low 1.5 and
			// high -100 give 1.50%/--.--%.
			mSubPSCHLowHighEVM.setText(String.format(EVMFormat, getPercentString(vDlSubInfo.mPschEvmL), getPercentString(vDlSubInfo.mPschEvmH)));
			mSubSSCHCorrAccuracy.setText(String.format("%.2f", vDlSubInfo.mSschCorrAcc));
			mSubSSCHLowHighEVM.setText(String.format(EVMFormat, getPercentString(vDlSubInfo.mSschEvmL), getPercentString(vDlSubInfo.mSschEvmH)));
			mSubCellId.setText("" + vDlSubInfo.mCellId);
			// Maximum-value rows pair the value with the subframe where it occurred, for example
			// 12.5 and 4 give 12.50 Hz at subframe 4.
			mSubMaxFreqOffset.setText(String.format("%.2f Hz at subframe %d", vDlSubInfo.mMaxFreqOffset, vDlSubInfo.mMaxFreqOffsetSfrm)); 
			mSubPBCHLowHighEVM.setText(String.format(EVMFormat, getPercentString(vDlSubInfo.mPbchEvmL), getPercentString(vDlSubInfo.mPbchEvmH)));
			mSubPCFICHLowHighEVM.setText(String.format(EVMFormat, getPercentString(vDlSubInfo.mPcfichEvmL), getPercentString(vDlSubInfo.mPcfichEvmH)));
			mSubPHICHLowHighEVM.setText(String.format(EVMFormat, getPercentString(vDlSubInfo.mPhichEvmL), getPercentString(vDlSubInfo.mPhichEvmH)));
			mSubPDCCHLowHighEVM.setText(String.format(EVMFormat, getPercentString(vDlSubInfo.mPdcchEvmL), getPercentString(vDlSubInfo.mPdcchEvmH)));
			mSubPDSCHLowHighEVM.setText(String.format(EVMFormat, getPercentString(vDlSubInfo.mPdschEvmL), getPercentString(vDlSubInfo.mPdschEvmH)));
			// The time alignment goes through getTimeAlignString so its sentinel shows as dashes,
			// while the subframe number is always printed as a plain integer.
			mSubTxAntennaTimeAlign.setText(getTimeAlignString(vDlSubInfo.mMaxTimeAlign) + String.format(" ns at subframe %d", vDlSubInfo.mMaxTimeAlignSfrm));
			mSubMaxAvgRePower.setText(String.format("%.2f dBm at subframe %d", vDlSubInfo.mMaxRetp, vDlSubInfo.mMaxRetpSfrm));
			mSubMaxRSTP.setText(String.format("%.2f dBm at subframe %d", vDlSubInfo.mMaxRstp, vDlSubInfo.mMaxRstpSfrm));
			mSubMaxOFDMSymTxPower.setText(String.format("%.2f dBm at subframe %d", vDlSubInfo.mMaxOstp, vDlSubInfo.mMaxOstpSfrm));
			mSubSymbolPower.setText(String.format("%.2f dBm", vDlSubInfo.mSymbPwr));
		} else {
			mSubChannelBW.setText(vParam.getChannelBW(vParam.mStandardProfile));
		}
	}
	
	/**
	 * Blanks every view, including the symbol power text whether or not its row is visible; only
	 * reset calls it.
	 */
	private void setDefaultValue() {
		mSubChannelBW.setText("");
		mSubPSCHCorrAccuracy.setText("");
		mSubPSCHLowHighEVM.setText("");
		mSubSSCHCorrAccuracy.setText("");
		mSubSSCHLowHighEVM.setText("");
		mSubCellId.setText("");
		mSubMaxFreqOffset.setText("");
		mSubPBCHLowHighEVM.setText("");
		mSubPCFICHLowHighEVM.setText("");
		mSubPHICHLowHighEVM.setText("");
		mSubPDCCHLowHighEVM.setText("");
		mSubPDSCHLowHighEVM.setText("");
		mSubTxAntennaTimeAlign.setText("");
		mSubMaxAvgRePower.setText("");
		mSubMaxRSTP.setText("");
		mSubMaxOFDMSymTxPower.setText("");
		mSubSymbolPower.setText("");
	}
	
	/**
	 * Clears first and then sets the bandwidth, so after a reset the bandwidth is the only
	 * non-empty view.
	 */
	public void reset(LTEModeSetupParameter vParam) {
		setDefaultValue();
		mSubChannelBW.setText(vParam.getChannelBW(vParam.mStandardProfile));
	}
}
