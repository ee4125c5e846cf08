/*
 * Fills ten subframe rows and a frame-summary block of TextViews from an FDD downlink
 * modulation-quality measurement body. The constructor finds each row's views by building resource
 * names from the prefix table plus a two-digit subframe index, then finds the frame-level views by
 * fixed ids. update formats each subframe value through getSubframeValue, adds the setup's cable
 * loss to the three power columns, and shows placeholders for time alignment when MIMO time
 * alignment is off. reset writes placeholder text everywhere via setDefaultValue. Both update and
 * reset dereference the view fields, so the constructor must have been given a non-null layout.
 */
package com.alvivo.lib.rfm.ui.contents;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvivo.rfm.lib.message.RFMasterMessage;
import com.alvivo.rfm.lib.message.body.LTEDLMQSMeasurementIndMsgBodyFDD;
import com.alvivo.rfm.lib.parameter.LTEModeSetupParameter;

import java.util.ArrayList;

public class LTEDLModulQualSummaryFDD implements ILTEUpdate {
	
	private static final String TAG = "LTEDLModulQualSummaryTDD";
	
	/**
	 * Passed to LTEDLSubInfo.getPercentString for every frame-level EVM line in setDefaultValue.
	 */
	private static final double DEFAULT_EVM_VALUE = -100; 
	/**
	 * Sentinel that getSubframeValue renders as "--.--"; setDefaultValue and the
	 * time-alignment-off branch of update pass it on purpose.
	 */
	private static final double DEFAULT_SUBFRAME_VALUE = -1000; 
	/**
	 * Row count for the view array and the loop bound in update, so the message's subframe array
	 * must hold at least this many entries.
	 */
	private static final int MAX_SUBFRAME_SUMMARY = 10; //sub frame count
	/**
	 * A prefix's position in this array is the index used with resID.get(...) in the constructor,
	 * so reordering or inserting entries shifts which view lands in which SubframeSummaryView
	 * field.
	 */
	private static final String mSubFrameStringIDPrefix[] = {
		"mqs_subframe_summary_index_", 				//0
		"mqs_subframe_summary_freq_err_value_", 	//1
		"mqs_subframe_summary_iq_offset_value_", 	//2
		"mqs_subframe_summary_time_align_tx_branch_value_", //3
		"mqs_subframe_summary_pss_evm_value_", 				//4
		"mqs_subframe_summary_sss_evm_value_", 				//5
		"mqs_subframe_summary_pbch_evm_value_", 			//6
		"mqs_subframe_summary_pcfich_evm_value_", 			//7
		"mqs_subframe_summary_phich_evm_value_", 			//8
		"mqs_subframe_summary_rs_evm_value_",				//9
		"mqs_subframe_summary_pdcch_evm_value_",			//10
		"mqs_subframe_summary_pdsch_evm_value_",			//11
		"mqs_subframe_summary_avg_re_power_value_",			//12
		"mqs_subframe_summary_rstp_value_",					//13
		"mqs_subframe_summary_ostp_value_",					//14
	};
	
	
	/**
	 * One holder per subframe row, indexed by subframe number 0..9.
	 */
	private SubframeSummaryView mSubframeViews[];
	
	private LinearLayout mMainLayout;
	
	public LTEDLModulQualSummaryFDD(final Context context, final LinearLayout mainLayout) {
		
		if(mainLayout == null) {
			return;
		}
		
		mMainLayout = mainLayout;
		
		mSubframeViews = new SubframeSummaryView[MAX_SUBFRAME_SUMMARY];
		
		// Reused for every row and cleared each time, so resID.get(j) always refers to the current
		// row's prefix j.
		ArrayList<Integer> resID = new ArrayList<Integer>();
		
		for(int i = 0; i < mSubframeViews.length; i++) {
			mSubframeViews[i] = new SubframeSummaryView();
		
			resID.clear();
			
			// view ids are looked up by name: prefix + two-digit subframe index
			for(int j = 0; j < mSubFrameStringIDPrefix.length; j++) {
				// For row 3 and prefix 1 this builds "mqs_subframe_summary_freq_err_value_03".
				String resourceName = mSubFrameStringIDPrefix[j] + String.format("%02d", i);
				
				Resources resource = context.getResources();
				// Resources.getIdentifier returns 0 when no id of that name exists in the package.
				final int id = resource.getIdentifier(resourceName, "id", context.getPackageName());
				resID.add(id);
				
				TextView text = (TextView)mMainLayout.findViewById(id);
			}
				
			// resID positions follow the prefix table, e.g. get(3) is the time-alignment view and
			// get(12) the average RE power view.
			mSubframeViews[i].mIndex = (TextView)mMainLayout.findViewById(resID.get(0));
			mSubframeViews[i].mFrequencyError = (TextView)mMainLayout.findViewById(resID.get(1));
			mSubframeViews[i].mTimeAlign = (TextView)mMainLayout.findViewById(resID.get(3));
			mSubframeViews[i].mPSSEvm = (TextView)mMainLayout.findViewById(resID.get(4));
			mSubframeViews[i].mSSSEvm = (TextView)mMainLayout.findViewById(resID.get(5));
			mSubframeViews[i].mPBCHEvm = (TextView)mMainLayout.findViewById(resID.get(6));
			mSubframeViews[i].mPCFICHEvm = (TextView)mMainLayout.findViewById(resID.get(7));
			mSubframeViews[i].mPHICHEvm = (TextView)mMainLayout.findViewById(resID.get(8));
			mSubframeViews[i].mRSEvm = (TextView)mMainLayout.findViewById(resID.get(9));
			mSubframeViews[i].mPDCCHEvm = (TextView)mMainLayout.findViewById(resID.get(10));
			mSubframeViews[i].mPDSCHEvm = (TextView)mMainLayout.findViewById(resID.get(11));
			mSubframeViews[i].mAvgREPower = (TextView)mMainLayout.findViewById(resID.get(12));
			mSubframeViews[i].mRSTP = (TextView)mMainLayout.findViewById(resID.get(13));
			mSubframeViews[i].mOSTP = (TextView)mMainLayout.findViewById(resID.get(14));
		}
		
		// Frame-level views use fixed R.id constants, not the name lookup used for the rows.
		mMQSFrameFreqErr = (TextView)mMainLayout.findViewById(R.id.mqs_frame_summary_freq_err_value);
		mMQSFrameIQOffset = (TextView)mMainLayout.findViewById(R.id.mqs_frame_summary_iq_offset_value);
		mMQSFrameTimeAlignTxBranch = (TextView)mMainLayout.findViewById(R.id.mqs_frame_summary_time_align_tx_branch_value);
		mMQSFramePSSFinalEVM = (TextView)mMainLayout.findViewById(R.id.mqs_frame_summary_pss_final_evm_value);
		mMQSFrameSSSFinalEVM = (TextView)mMainLayout.findViewById(R.id.mqs_frame_summary_sss_final_evm_value);
		mMQSFramePBCHFinalEVM = (TextView)mMainLayout.findViewById(R.id.mqs_frame_summary_pbch_final_evm_value);
		mMQSFramePCFICHFinalEVM = (TextView)mMainLayout.findViewById(R.id.mqs_frame_summary_pcfich_final_evm_value);
		mMQSFramePHICHFinalEVM = (TextView)mMainLayout.findViewById(R.id.mqs_frame_summary_phich_final_evm_value);
		mMQSFramePDCCHFinalEVM = (TextView)mMainLayout.findViewById(R.id.mqs_frame_summary_pdcch_final_evm_value);
		mMQSFramePDSCHFinalEVM = (TextView)mMainLayout.findViewById(R.id.mqs_frame_summary_pdsch_final_evm_value);
		mMQSFrameRSFinalEVM = (TextView)mMainLayout.findViewById(R.id.mqs_frame_summary_rs_final_evm_value);
	}
	
	/**
	 * Returns "--.--" for the sentinel, infinity or NaN, otherwise the value with two decimals in
	 * the default locale, e.g. -3.14159 becomes "-3.14".
	 */
	private String getSubframeValue(double value) {
		String strValue = "--.--";
		
		if(value == DEFAULT_SUBFRAME_VALUE || Double.isInfinite(value) || Double.isNaN(value)) {
			strValue = "--.--";
		} else {
			strValue = String.format("%.2f", value);
		}
		
		return strValue;
	}
	
	@Override
	public void update(RFMasterMessage msg, LTEModeSetupParameter param) {
		// Bodies of any other type leave the views untouched.
		if(msg.mLTEAbstactMessage instanceof LTEDLMQSMeasurementIndMsgBodyFDD) {
			LTEDLMQSMeasurementIndMsgBodyFDD temp = (LTEDLMQSMeasurementIndMsgBodyFDD)msg.mLTEAbstactMessage;
			
			// Reads mSubframeSummaryDatas[i] for i from 0 to 9, matching row i to subframe i.
			for(int i = 0; i < mSubframeViews.length; i++) {
				mSubframeViews[i].mIndex.setText("" + i);
				mSubframeViews[i].mFrequencyError.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframeFreqErr));
				// With MIMO time alignment off, the sentinel is formatted instead, so the column
				// shows "--.--" whatever the message holds.
				if(param.mMIMOTimeAlignment == 0) {
					mSubframeViews[i].mTimeAlign.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
				} else {
					mSubframeViews[i].mTimeAlign.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframeTimeAlignTxBranch));
				}
				mSubframeViews[i].mPSSEvm.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframePSSEvm));
				mSubframeViews[i].mSSSEvm.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframeSSSEvm));
				mSubframeViews[i].mPBCHEvm.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframePBCHEvm));
				mSubframeViews[i].mPCFICHEvm.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframePCFICHEvm));
				mSubframeViews[i].mPHICHEvm.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframePHICHEvm));
				mSubframeViews[i].mRSEvm.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframeRSEvm));
				mSubframeViews[i].mPDCCHEvm.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframePDCCHEvm));
				mSubframeViews[i].mPDSCHEvm.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframePDSCHEvm));
				// Cable loss is added before formatting, e.g. -80.5 plus a loss of 2.0 shows
				// "-78.50"; the sentinel check in getSubframeValue sees the sum.
				mSubframeViews[i].mAvgREPower.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframeAvgREPower + param.mCableLoss));
				mSubframeViews[i].mRSTP.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframeRSTP + param.mCableLoss));
				mSubframeViews[i].mOSTP.setText(getSubframeValue(temp.mSubframeSummaryDatas[i].mMQSSubframeOFDBSymTxPower + param.mCableLoss));
			}
			
			// Formatted directly rather than through getSubframeValue, e.g. 12.3 at index 4 gives
			// "12.30 Hz at subframe 4".
			mMQSFrameFreqErr.setText(String.format("%.2f", temp.mFrameSummary.mMQSFrameFreqErr) + " Hz at subframe " + temp.mFrameSummary.mMQSFrameFreqErrIdx);
			// Same switch as the per-row time alignment, with the same placeholder text that
			// setDefaultValue writes.
			if(param.mMIMOTimeAlignment == 0) {
				mMQSFrameTimeAlignTxBranch.setText("--.-- ns at subframe x");
			} else {
				mMQSFrameTimeAlignTxBranch.setText(LTEDLSubInfo.getTimeAlignString(temp.mFrameSummary.mMQSFrameTimeAlignTxBranch) + " ns at subframe " + temp.mFrameSummary.mMQSFrameTimeAlignTxBranchIdx);
			}
			mMQSFramePSSFinalEVM.setText(LTEDLSubInfo.getPercentString(temp.mFrameSummary.mMQSFramePSSEvm));
			mMQSFrameSSSFinalEVM.setText(LTEDLSubInfo.getPercentString(temp.mFrameSummary.mMQSFrameSSSEvm));
			mMQSFramePBCHFinalEVM.setText(LTEDLSubInfo.getPercentString(temp.mFrameSummary.mMQSFramePBCHEvm));
			mMQSFramePCFICHFinalEVM.setText(LTEDLSubInfo.getPercentString(temp.mFrameSummary.mMQSFramePCFICHEvm));
			mMQSFramePHICHFinalEVM.setText(LTEDLSubInfo.getPercentString(temp.mFrameSummary.mMQSFramePHICHEvm));
			mMQSFramePDCCHFinalEVM.setText(LTEDLSubInfo.getPercentString(temp.mFrameSummary.mMQSFramePDCCHEvm));
			mMQSFramePDSCHFinalEVM.setText(LTEDLSubInfo.getPercentString(temp.mFrameSummary.mMQSFramePDSCHEvm));
			mMQSFrameRSFinalEVM.setText(LTEDLSubInfo.getPercentString(temp.mFrameSummary.mMQSFrameRSEvm));
		}
	}
	
	/**
	 * The parameter is not used; every view returns to its placeholder.
	 */
	@Override
	public void reset(LTEModeSetupParameter param) {
		setDefaultValue();
	}
	
	/**
	 * Holds the TextViews of one subframe row; the constructor fills them from the prefix-table
	 * lookups.
	 */
	class SubframeSummaryView {
		public TextView mIndex;
		public TextView mFrequencyError;
		public TextView mIQOffset;
		public TextView mTimeAlign;
		public TextView mPSSEvm;
		public TextView mSSSEvm;
		public TextView mPBCHEvm;
		public TextView mPCFICHEvm;
		public TextView mPHICHEvm;
		public TextView mRSEvm;
		public TextView mPDCCHEvm;
		public TextView mPDSCHEvm;
		public TextView mAvgREPower;
		public TextView mRSTP;
		public TextView mOSTP;
	}
	
	/**
	 * Subframe cells get "--.--" through the sentinel, the row index is rewritten as i, and the
	 * frame lines use literal placeholders with "x" in place of a subframe index.
	 */
	private void setDefaultValue() {
		for(int i = 0; i < mSubframeViews.length; i++) {
			mSubframeViews[i].mIndex.setText("" + i);
			mSubframeViews[i].mFrequencyError.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
			mSubframeViews[i].mTimeAlign.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
			mSubframeViews[i].mPSSEvm.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
			mSubframeViews[i].mSSSEvm.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
			mSubframeViews[i].mPBCHEvm.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
				
			mSubframeViews[i].mPCFICHEvm.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
			mSubframeViews[i].mPHICHEvm.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
			mSubframeViews[i].mRSEvm.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
			mSubframeViews[i].mPDCCHEvm.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
			
			mSubframeViews[i].mPDSCHEvm.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
				
			mSubframeViews[i].mAvgREPower.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
			mSubframeViews[i].mRSTP.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
			mSubframeViews[i].mOSTP.setText(getSubframeValue(DEFAULT_SUBFRAME_VALUE));
		}
		
		mMQSFrameFreqErr.setText("--.-- Hz at subframe x");
		mMQSFrameTimeAlignTxBranch.setText("--.-- ns at subframe x");
		mMQSFramePSSFinalEVM.setText(LTEDLSubInfo.getPercentString(DEFAULT_EVM_VALUE));
		mMQSFrameSSSFinalEVM.setText(LTEDLSubInfo.getPercentString(DEFAULT_EVM_VALUE));
		mMQSFramePBCHFinalEVM.setText(LTEDLSubInfo.getPercentString(DEFAULT_EVM_VALUE));
		mMQSFramePCFICHFinalEVM.setText(LTEDLSubInfo.getPercentString(DEFAULT_EVM_VALUE));
		mMQSFramePHICHFinalEVM.setText(LTEDLSubInfo.getPercentString(DEFAULT_EVM_VALUE));
		mMQSFramePDCCHFinalEVM.setText(LTEDLSubInfo.getPercentString(DEFAULT_EVM_VALUE));
		mMQSFramePDSCHFinalEVM.setText(LTEDLSubInfo.getPercentString(DEFAULT_EVM_VALUE));
		mMQSFrameRSFinalEVM.setText(LTEDLSubInfo.getPercentString(DEFAULT_EVM_VALUE));
	}
	
	/**
	 * Frame-level views assigned in the constructor and written by both update and
	 * setDefaultValue.
	 */
	private TextView mMQSFrameFreqErr;
	private TextView mMQSFrameIQOffset;
	private TextView mMQSFrameTimeAlignTxBranch;
	private TextView mMQSFramePSSFinalEVM;
	private TextView mMQSFrameSSSFinalEVM;
	private TextView mMQSFramePBCHFinalEVM;
	private TextView mMQSFramePCFICHFinalEVM;
	private TextView mMQSFramePHICHFinalEVM;
	private TextView mMQSFramePDCCHFinalEVM;
	private TextView mMQSFramePDSCHFinalEVM;
	private TextView mMQSFrameRSFinalEVM;
}
