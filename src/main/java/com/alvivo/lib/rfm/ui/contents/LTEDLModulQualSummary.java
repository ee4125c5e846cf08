/*
 * Shows the LTE DL MQS results as text. The constructor looks up one text view per subframe value
 * and per frame value in the given layout, and update fills them all from a matching measurement
 * message. Plain numbers get two decimals and a unit, while time alignment and EVM values are
 * formatted by LTEDLSubInfo helpers. The first three frame values also name the subframe they were
 * found in. The subframe index label comes from the setup parameters rather than from the message.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEDLMQSMeasurementIndMessageBody;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

public class LTEDLModulQualSummary implements ILTEUpdate {
	
	/**
	 * Layout passed to the constructor; every view below is looked up inside it.
	 */
	private LinearLayout mMainLayout;
	
	/**
	 * Views for the values measured on the selected subframe.
	 */
	private TextView mMQSSubframeIndex;
	private TextView mMQSSubframeFreqErr;
	private TextView mMQSSubframeIQOffset;
	private TextView mMQSSubframeTimeAlignTxBranch;
	private TextView mMQSSubframeLowWinEvmPDCCH;
	private TextView mMQSSubframeHighWinEvmPDCCH;
	private TextView mMQSSubframeLowWinEvmPDSCH;
	private TextView mMQSSubframeHighWinEvmPDSCH;
	private TextView mMQSSubframeLowWinEvmRS;
	private TextView mMQSSubframeHighWinEvmRS;
	private TextView mMQSSubframeAvgREPower;
	private TextView mMQSSubframeRSTP;
	private TextView mMQSSubframeOFDBSymTxPower;
	
	/**
	 * Views for whole-frame results; the first three also show the subframe their value came from.
	 */
	private TextView mMQSFrameFreqErr;
	private TextView mMQSFrameIQOffset;
	private TextView mMQSFrameTimeAlignTxBranch;
	private TextView mMQSFramePSCHFinalEVM;
	private TextView mMQSFrameSSCHFinalEVM;
	private TextView mMQSFramePBCHFinalEVM;
	private TextView mMQSFramePCFICHFinalEVM;
	private TextView mMQSFramePHICHFinalEVM;
	private TextView mMQSFramePDCCHFinalEVM;
	private TextView mMQSFramePDSCHFinalEVM;
	private TextView mMQSFrameRSFinalEVM;

	
	public LTEDLModulQualSummary(LinearLayout layout) {
		
		// With a null layout the constructor returns at once and every view field stays null.
		if(layout == null) return;
		
		mMainLayout = layout;
		
		// findViewById returns null for an id that is not in this layout, so each of these ids
		// must be present for its field to be set.
		mMQSSubframeIndex = (TextView) layout.findViewById(R.id.mqs_subframe_summary_index_value);
		mMQSSubframeFreqErr = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_freq_err_value);
		mMQSSubframeIQOffset = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_iq_offset_value);
		mMQSSubframeTimeAlignTxBranch = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_time_align_tx_branch_value);
		mMQSSubframeLowWinEvmPDCCH = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_low_win_evm_pdcch_value);
		mMQSSubframeHighWinEvmPDCCH = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_high_win_evm_pdcch_value);
		mMQSSubframeLowWinEvmPDSCH = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_low_win_evm_pdsch_value);
		mMQSSubframeHighWinEvmPDSCH = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_high_win_evm_pdsch_value);
		mMQSSubframeLowWinEvmRS = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_low_win_evm_rs_value);
		mMQSSubframeHighWinEvmRS = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_high_win_evm_rs_value);
		mMQSSubframeAvgREPower = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_avg_re_power_value);
		mMQSSubframeRSTP = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_rstp_value);
		mMQSSubframeOFDBSymTxPower = (TextView) mMainLayout.findViewById(R.id.mqs_subframe_summary_ofdm_sym_tx_power_value);
		
		// Frame views are looked up in the same layout as the subframe views.
		mMQSFrameFreqErr = (TextView) mMainLayout.findViewById(R.id.mqs_frame_summary_freq_err_value);
		mMQSFrameIQOffset = (TextView) mMainLayout.findViewById(R.id.mqs_frame_summary_iq_offset_value);
		mMQSFrameTimeAlignTxBranch = (TextView) mMainLayout.findViewById(R.id.mqs_frame_summary_time_align_tx_branch_value);
		mMQSFramePSCHFinalEVM = (TextView) mMainLayout.findViewById(R.id.mqs_frame_summary_psch_final_evm_value);
		mMQSFrameSSCHFinalEVM = (TextView) mMainLayout.findViewById(R.id.mqs_frame_summary_ssch_final_evm_value);
		mMQSFramePBCHFinalEVM = (TextView) mMainLayout.findViewById(R.id.mqs_frame_summary_pbch_final_evm_value);
		mMQSFramePCFICHFinalEVM = (TextView) mMainLayout.findViewById(R.id.mqs_frame_summary_pcfich_final_evm_value);
		mMQSFramePHICHFinalEVM = (TextView) mMainLayout.findViewById(R.id.mqs_frame_summary_phich_final_evm_value);
		mMQSFramePDCCHFinalEVM = (TextView) mMainLayout.findViewById(R.id.mqs_frame_summary_pdcch_final_evm_value);
		mMQSFramePDSCHFinalEVM = (TextView) mMainLayout.findViewById(R.id.mqs_frame_summary_pdsch_final_evm_value);
		mMQSFrameRSFinalEVM = (TextView) mMainLayout.findViewById(R.id.mqs_frame_summary_rs_final_evm_value);
	}
	
	@Override
	public void update(RFMasterMessage message, LTEModeSetupParameter param) {
		// Only MQS measurement bodies update the views; a null body or any other message type
		// leaves the last values on screen.
		if (message.mLTEAbstactMessage instanceof LTEDLMQSMeasurementIndMessageBody) {
			LTEDLMQSMeasurementIndMessageBody messageBody = (LTEDLMQSMeasurementIndMessageBody)message.mLTEAbstactMessage;
			
			// The index comes from the setup parameter, not the message, so it shows the
			// configured subframe.
			mMQSSubframeIndex.setText("" + param.mMQSSubFrm);
			// String.format without a Locale uses the default locale, so the decimal separator may
			// be a comma; in an English locale 12.346 gives "12.35 Hz".
			mMQSSubframeFreqErr.setText(String.format("%.2f", messageBody.mMQSSubframeFreqErr) + " Hz");
			mMQSSubframeIQOffset.setText(String.format("%.2f", messageBody.mMQSSubframeIQOffset) + " dBc");
			
			// The " ns" suffix is appended here to whatever text getTimeAlignString returns.
			mMQSSubframeTimeAlignTxBranch.setText(LTEDLSubInfo.getTimeAlignString(messageBody.mMQSSubframeTimeAlignTxBranch) + " ns");

			// No unit is added to EVM values here; their whole text comes from getPercentString.
			mMQSSubframeLowWinEvmPDCCH.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSSubframeLowWinEvmPDCCH));
			mMQSSubframeHighWinEvmPDCCH.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSSubframeHighWinEvmPDCCH));
			mMQSSubframeLowWinEvmPDSCH.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSSubframeLowWinEvmPDSCH));
			mMQSSubframeHighWinEvmPDSCH.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSSubframeHighWinEvmPDSCH));
			mMQSSubframeLowWinEvmRS.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSSubframeLowWinEvmRS));
			mMQSSubframeHighWinEvmRS.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSSubframeHighWinEvmRS));
			// Each of the three power values is shown with two decimals and dBm.
			mMQSSubframeAvgREPower.setText(String.format("%.2f", messageBody.mMQSSubframeAvgREPower) + " dBm");
			mMQSSubframeRSTP.setText(String.format("%.2f", messageBody.mMQSSubframeRSTP) + " dBm");
			mMQSSubframeOFDBSymTxPower.setText(String.format("%.2f", messageBody.mMQSSubframeOFDBSymTxPower) + " dBm");
			// Frame result followed by the subframe it was found in, e.g. -3.5 and 4 give "-3.50
			// Hz at subframe 4".
			mMQSFrameFreqErr.setText(String.format("%.2f", messageBody.mMQSFrameFreqErr) 
					+ " Hz at subframe " + messageBody.mMQSFrameFreqErrSubFrameIndex);
			mMQSFrameIQOffset.setText(String.format("%.2f", messageBody.mMQSFrameIQOffset) 
					+ " dBc at subframe " + messageBody.mMQSFrameIQOffsetSubFrameIndex);
			
			// Same pattern, with the time alignment text from getTimeAlignString followed by ns
			// and the subframe.
			mMQSFrameTimeAlignTxBranch.setText(LTEDLSubInfo.getTimeAlignString(messageBody.mMQSFrameTimeAlignTxBranch)
					+ " ns at subframe " + messageBody.mMQSFrameTimeAlignTxBranchSubFrameIndex);

			// Final EVM for each channel and signal, each formatted only by getPercentString.
			mMQSFramePSCHFinalEVM.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSFramePSCHFinalEVM));
			mMQSFrameSSCHFinalEVM.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSFrameSSCHFinalEVM));
			mMQSFramePBCHFinalEVM.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSFramePBCHFinalEVM));
			mMQSFramePCFICHFinalEVM.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSFramePCFICHFinalEVM));
			mMQSFramePHICHFinalEVM.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSFramePHICHFinalEVM));
			mMQSFramePDCCHFinalEVM.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSFramePDCCHFinalEVM));
			mMQSFramePDSCHFinalEVM.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSFramePDSCHFinalEVM));
			mMQSFrameRSFinalEVM.setText(LTEDLSubInfo.getPercentString(messageBody.mMQSFrameRSFinalEVM));
		}
	}
	
	/**
	 * Does nothing, so the views keep their last values after a reset.
	 */
	@Override
	public void reset(LTEModeSetupParameter param) {

	}
}
