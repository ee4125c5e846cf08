/*
 * Decodes an FDD measurement block of doubles into ten per-subframe summaries and one frame
 * summary. The constructor allocates all summary objects once, and update(byte[], int) overwrites
 * their fields in place on each call. The subframe part is laid out field by field rather than
 * subframe by subframe: 13 runs of 10 doubles, 1040 bytes, followed by an 88-byte frame part of
 * ten doubles and two int indexes, so one block spans 1128 bytes.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEDLMQSMeasurementIndMsgBodyFDD extends LTEMessageAbstract {
	/**
	 * Subframes per block; fixes the length of mSubframeSummaryDatas and so the 10 doubles in each
	 * run.
	 */
	private static final int				MAX_SUBFRAME_DATA						= 10;
	
	/**
	 * Non-static inner class, so instances are created from an enclosing message body, as the
	 * constructor does; fields are declared in the order their runs are read.
	 */
	public class MQSSubframeSummary{
		public double				mMQSSubframeFreqErr;		// Sub Frame Frequency Error
		public double				mMQSSubframeTimeAlignTxBranch;
		public double				mMQSSubframePSSEvm;
		public double				mMQSSubframeSSSEvm;
		public double				mMQSSubframePBCHEvm;
		public double				mMQSSubframePCFICHEvm;
		public double				mMQSSubframePHICHEvm;
		public double				mMQSSubframeRSEvm;
		public double				mMQSSubframePDCCHEvm;
		public double				mMQSSubframePDSCHEvm;
		public double				mMQSSubframeAvgREPower;
		public double				mMQSSubframeRSTP;
		public double				mMQSSubframeOFDBSymTxPower;
		
	}
	
	/**
	 * Frame-wide values; the two int fields hold the subframe index of the worst frequency error
	 * and time alignment, each 4 bytes on the wire against 8 for a double.
	 */
	public class MQSFrameSummary{
		public double				mMQSFrameFreqErr;		// Frame Frequency Error
		public int					mMQSFrameFreqErrIdx;		// Frame Frequency Error Subframe Idx
		public double				mMQSFrameTimeAlignTxBranch;		// Frame Time Align Tx Branch
		public int					mMQSFrameTimeAlignTxBranchIdx;		// Frame Time Align Tx Branch Subframe Idx
		public double				mMQSFramePSSEvm;		// Frame PSS EVM
		public double				mMQSFrameSSSEvm;
		public double				mMQSFramePBCHEvm;
		public double				mMQSFramePCFICHEvm;
		public double				mMQSFramePHICHEvm;
		public double				mMQSFramePDCCHEvm;
		public double				mMQSFramePDSCHEvm;
		public double				mMQSFrameRSEvm;		
	}
	
	/**
	 * The loops in update iterate over this array's length, so replacing it with an array of
	 * another size changes how many doubles each run consumes and shifts the frame part.
	 */
	public MQSSubframeSummary[]		mSubframeSummaryDatas					= new MQSSubframeSummary[MAX_SUBFRAME_DATA];
	public MQSFrameSummary			mFrameSummary;
	
	/**
	 * Fills every slot up front because update dereferences each entry without a null check.
	 */
	public LTEDLMQSMeasurementIndMsgBodyFDD(){
		
		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i] = new MQSSubframeSummary();
		}
		
		mFrameSummary = new MQSFrameSummary();
		
	}

	/**
	 * Overload without an offset: reads nothing, leaves all summaries unchanged and returns 0.
	 */
	public int update(byte[] datas) {
		return 0;
	}

	/**
	 * pos advances locally and is not returned, so a caller reading past this block must add 1128
	 * itself.
	 */
	@Override
	public void update(byte[] datas, int pos) {
		// Each loop reads one field for subframes 0 to 9; for example subframe 3's PSS EVM, in the
		// third run, sits at pos + (2*10 + 3)*8 = pos + 184.
		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframeFreqErr = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}
		
		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframeTimeAlignTxBranch = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframePSSEvm = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframeSSSEvm = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframePBCHEvm = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframePCFICHEvm = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframePHICHEvm = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

		// RS EVM runs before PDCCH and PDSCH here, whereas the frame part stores RS last.
		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframeRSEvm = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframePDCCHEvm = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframePDSCHEvm = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframeAvgREPower = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframeRSTP = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

		for (int i = 0 ; i < mSubframeSummaryDatas.length ; i ++){
			mSubframeSummaryDatas[i].mMQSSubframeOFDBSymTxPower = RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
		}

			// Frame part starts at pos + 1040, after the 13 runs.
			mFrameSummary.mMQSFrameFreqErr	= RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
			// A 4-byte int between two doubles, so the next double starts at pos + 1052 rather
			// than on an 8-byte boundary.
			mFrameSummary.mMQSFrameFreqErrIdx	= RFMasterMessage.getInt(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=4;
			mFrameSummary.mMQSFrameTimeAlignTxBranch	= RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
			mFrameSummary.mMQSFrameTimeAlignTxBranchIdx	= RFMasterMessage.getInt(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=4;
			mFrameSummary.mMQSFramePSSEvm	= RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
			mFrameSummary.mMQSFrameSSSEvm	= RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
			mFrameSummary.mMQSFramePBCHEvm	= RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
			mFrameSummary.mMQSFramePCFICHEvm	= RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
			mFrameSummary.mMQSFramePHICHEvm	= RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
			mFrameSummary.mMQSFramePDCCHEvm	= RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
			mFrameSummary.mMQSFramePDSCHEvm	= RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;
			// Last value, at pos + 1120; the block ends at pos + 1128.
			mFrameSummary.mMQSFrameRSEvm	= RFMasterMessage.getDouble(datas, pos, RFMasterMessage.BYTE_ORDER);
			pos+=8;

	}
	
}
