/*
 * Decodes a fixed 104-byte measurement block into public fields: 12 per-subframe floats, then 14
 * frame values in which three ints give the subframe index of the worst frequency error, IQ offset
 * and time alignment. update(byte[], int) reads them in the declared field order, each 4 bytes
 * wide with RFMasterMessage.BYTE_ORDER, and advances only a local offset, so a caller must know
 * the block size itself to continue past it.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEDLMQSMeasurementIndMessageBody extends LTEMessageAbstract {
	
	// MQS level 1 result
			public float				mMQSSubframeFreqErr;					// Unit Hz
			public float				mMQSSubframeIQOffset;					// Unit dB
			public float				mMQSSubframeLowWinEvmPDCCH; 			// Unit %
			public float				mMQSSubframeHighWinEvmPDCCH; 			// Unit %
			public float				mMQSSubframeLowWinEvmPDSCH; 			// Unit %
			public float				mMQSSubframeHighWinEvmPDSCH; 			// Unit %
			public float				mMQSSubframeLowWinEvmRS; 				// Unit %
			public float				mMQSSubframeHighWinEvmRS; 				// Unit %
			public float				mMQSSubframeAvgREPower;					// Unit dBm
			public float				mMQSSubframeRSTP; 						// Unit dBm
			public float				mMQSSubframeOFDBSymTxPower;				// Unit dB
			public float				mMQSSubframeTimeAlignTxBranch;			// Unit dB
		
			/**
			 * Frame-level block; on the wire it starts 48 bytes after pos, right after the 12
			 * subframe floats.
			 */
			public float				mMQSFrameFreqErr;					// Frame Frequency Error
			public int					mMQSFrameFreqErrSubFrameIndex;		// Sub Frame Index of worst frequency error
			public float				mMQSFrameIQOffset;					// Frame IQ offset
			public int					mMQSFrameIQOffsetSubFrameIndex;		// Sub Frame Index of worst IQ Offset
			public float				mMQSFramePSCHFinalEVM;				// Frame PSCH Final EVM
			public float				mMQSFrameSSCHFinalEVM;				// Frame SSCH Final EVM
			public float				mMQSFramePBCHFinalEVM;				// Frame PBCH Final EVM
			public float				mMQSFramePCFICHFinalEVM;			// Frame PCFICH Final EVM
			public float				mMQSFramePHICHFinalEVM;				// Frame PHICH Final EVM
			public float				mMQSFramePDCCHFinalEVM;				// Frame PDCCH Final EVM
			public float				mMQSFramePDSCHFinalEVM;				// Frame PDSCH Final EVM
			public float				mMQSFrameRSFinalEVM;				// Frame RS Final EVM
			public float				mMQSFrameTimeAlignTxBranch;			// Frame Time Align Tx Branch
			public int					mMQSFrameTimeAlignTxBranchSubFrameIndex;	// Sub Frame Index of worst Time alignment error
			
			/**
			 * Overload without an offset: reads no bytes, changes no field and always returns 0.
			 */
			public int update(byte[] datas) {
				return 0;
			}

			/**
			 * Reads 26 consecutive 4-byte values starting at pos; the line order is the wire
			 * layout, so inserting or swapping a read shifts every later field. pos is a local
			 * copy, so the end offset, pos + 104, is not handed back to the caller.
			 */
			@Override
			public void update(byte[] datas, int pos) {
						// First value at pos; the subframe floats occupy pos to pos + 47.
						mMQSSubframeFreqErr = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSSubframeIQOffset = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSSubframeLowWinEvmPDCCH = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSSubframeHighWinEvmPDCCH = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER); 
						pos+=4;
						mMQSSubframeLowWinEvmPDSCH = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSSubframeHighWinEvmPDSCH = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSSubframeLowWinEvmRS = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSSubframeHighWinEvmRS = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSSubframeAvgREPower = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSSubframeRSTP = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSSubframeOFDBSymTxPower = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSSubframeTimeAlignTxBranch =RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						// Frame frequency error at pos + 48, the first value after the subframe
						// block.
						mMQSFrameFreqErr = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						// Read with getInt, not getFloat: this slot, like those at pos + 60 and
						// pos + 100, holds an integer subframe index, and reading it as a float
						// would reinterpret its bits.
						mMQSFrameFreqErrSubFrameIndex = RFMasterMessage.getInt(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSFrameIQOffset = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSFrameIQOffsetSubFrameIndex = RFMasterMessage.getInt(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSFramePSCHFinalEVM = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSFrameSSCHFinalEVM = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSFramePBCHFinalEVM = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSFramePCFICHFinalEVM = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSFramePHICHFinalEVM = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSFramePDCCHFinalEVM = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSFramePDSCHFinalEVM = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSFrameRSFinalEVM = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						mMQSFrameTimeAlignTxBranch = RFMasterMessage.getFloat(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
						// Last value, at pos + 100; the block ends at pos + 104.
						mMQSFrameTimeAlignTxBranchSubFrameIndex = RFMasterMessage.getInt(			datas, pos, RFMasterMessage.BYTE_ORDER);
						pos+=4;
			}
	
}
