/*
 * Decodes a downlink carrier-aggregation body into the three preallocated records of mCAItems,
 * visiting them in order. For each record it reads a display gain and an overflow flag, then a
 * fixed-size carrier header and a CA id, then ten size-prefixed I/Q blocks. Every step returns the
 * next read offset, so the steps must run in exactly this sequence. Parsing stops early once the
 * offset reaches the end of the array. The records and their nested objects are created once and
 * refilled on each call; arrays are reallocated only for positive sizes.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEDLCAIndMsgBody extends LTEMessageAbstract {

	
	/**
	 * Fixed-length carrier header: PCI int, CP type int, eight power doubles, frequency offset and
	 * TAE doubles, eight EVM doubles and a transmission mode int. That is 4+4+64+8+8+64+4 = 156
	 * bytes in all.
	 */
	public class LTEDLCACarrierInfo {
		
		public class CellInformation {
			public int mPhysicalCellID;
			public int mGroupID;
			public int mSectorID;
			
			/**
			 * 0 : Normal
			 * 1 : Extended
			 */
			public int mCPType;
		}

		public class PowerInformation {
			public double[] mPowerInfoValues;
			
			public PowerInformation() {
				// The length is fixed at MAX_BUF_INFO_DATA, so update fills every slot in place
				// and never reallocates.
				mPowerInfoValues = new double[MAX_BUF_INFO_DATA];
			}
		}
		
		public class SignalQuality {
			public double mFrequencyOffset;
			public double mTAE;
			public double[] mEVMValues;
			
			public SignalQuality() {
				// Like the power values, the EVM array is sized once by MAX_AVAIL_INFO_DATA and
				// overwritten slot by slot on each update.
				mEVMValues = new double[MAX_AVAIL_INFO_DATA];
			}
		}
		
		public static final int CP_TYPE_NORMAL = 0;
		public static final int CP_TYPE_EXTENDED = 1;
		private static final int MAX_AVAIL_INFO_DATA = 8;
		private static final int MAX_BUF_INFO_DATA = 8;

		public CellInformation mCellInfo;
		public PowerInformation mPowerInfo;
		public SignalQuality mSignalQuality;
		public int mTransmissionMode;
		
		public LTEDLCACarrierInfo(){
			mCellInfo = new CellInformation();
			mPowerInfo = new PowerInformation();
			mSignalQuality = new SignalQuality();
		}
		
		/**
		 * Reads the header in wire order and returns the offset just past it, always 156 bytes
		 * beyond offset.
		 */
		public int update(byte[] datas, int offset) {
			
			int idx = offset;
			
			mCellInfo.mPhysicalCellID = RFMasterMessage.getInt(datas, idx, 0);
			idx += 4;
			// Group and sector are derived, not read from the buffer. For example, PCI 301 gives
			// group 301 / 3 = 100 and sector 301 % 3 = 1.
			mCellInfo.mGroupID = mCellInfo.mPhysicalCellID / 3;
			mCellInfo.mSectorID = mCellInfo.mPhysicalCellID % 3;

			mCellInfo.mCPType = RFMasterMessage.getInt(datas, idx, 0);
			idx += 4;
			
			for(int i = 0; i < MAX_BUF_INFO_DATA; i++){
				mPowerInfo.mPowerInfoValues[i] = RFMasterMessage.getDouble(datas, idx, 0);
				idx += 8;
			}
			
			mSignalQuality.mFrequencyOffset = RFMasterMessage.getDouble(datas, idx, 0);
			idx += 8;
			
			mSignalQuality.mTAE = RFMasterMessage.getDouble(datas, idx, 0);
			idx += 8;
			
			for(int i = 0; i < MAX_AVAIL_INFO_DATA; i++){
				mSignalQuality.mEVMValues[i] = RFMasterMessage.getDouble(datas, idx, 0);
				idx += 8;
			}

			mTransmissionMode = RFMasterMessage.getInt(datas, idx, 0);
			idx += 4;
			
			return idx;
		}

	}

	public class LTEDLCAIndItem {

		// Gain Overflow
		public boolean mIsGainOverflow = false;	
		public int mDispGain;
		/**
		 * Holds -1 until an update reaches this record, so records that parsing stopped before
		 * keep -1 after construction.
		 */
		public int mCAId = -1;
		
		// Sub-station's information
		public LTEDLCACarrierInfo mCarrierInfo;
		
		// Constellation information's members
		public int mPSSDataSize;
		public double[] mPSSIData;
		public double[] mPSSQData;
		public int mSSSDataSize;
		public double[] mSSSIData;
		public double[] mSSSQData;
		public int mPBCHDataSize;
		public double[] mPBCHIData;
		public double[] mPBCHQData;		
		public int mPCFICHDataSize;
		public double[] mPCFICHIData;
		public double[] mPCFICHQData;		
		public int mPHICHDataSize;
		public double[] mPHICHIData;
		public double[] mPHICHQData;		
		public int mPDCCHDataSize;
		public double[] mPDCCHIData;
		public double[] mPDCCHQData;		
		public int mPDSCHDataSize;
		public double[] mPDSCHIData;
		public double[] mPDSCHQData;				
		public int mRS0DataSize;
		public double[] mRS0IData;
		public double[] mRS0QData;		
		public int mRS1DataSize;
		public double[] mRS1IData;
		public double[] mRS1QData;
		public int mPDSCHRel10DataSize;
		public double[] mPDSCHRel10IData;
		public double[] mPDSCHRel10QData;
		
		public LTEDLCAIndItem(){
			mCarrierInfo = new LTEDLCACarrierInfo();
		}

		/**
		 * Data update function
		 * @param datas
		 * @param offset
		 * @return
		 */
		public int update(byte[] datas, int offset) {
			int idx = offset;

			// Header first, then the 4-byte CA id; the constellation sizes start right after it.
			idx = updateSubInformation(datas, idx);
			mCAId = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
			idx += 4;
			
			// If the data ends right after the CA id, the record returns without touching any
			// constellation field. Those fields keep their values from earlier calls.
			if (idx >= datas.length) {
				return idx;
			}

			mPSSDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
			idx += 4;

			if (mPSSDataSize <= 0) {
				mPSSDataSize = 0;
			} else {
				mPSSIData = new double[mPSSDataSize];
				mPSSQData = new double[mPSSDataSize];
			}
			// getDataValues receives the count and both arrays, and returns the offset where the
			// next 4-byte size begins.
			idx = getDataValues(mPSSDataSize, mPSSIData, mPSSQData, datas, idx);

			mSSSDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
			idx += 4;
			if (mSSSDataSize <= 0) {
				mSSSDataSize = 0;
			} else {
				mSSSIData = new double[mSSSDataSize];
				mSSSQData = new double[mSSSDataSize];
			}
			idx = getDataValues(mSSSDataSize, mSSSIData, mSSSQData, datas, idx);

			mPBCHDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
			idx += 4;
			if (mPBCHDataSize <= 0) {
				mPBCHDataSize = 0;
			} else {
				mPBCHIData = new double[mPBCHDataSize];
				mPBCHQData = new double[mPBCHDataSize];
			}
			idx = getDataValues(mPBCHDataSize, mPBCHIData, mPBCHQData, datas, idx);

			// Wire order is PSS, SSS, PBCH, RS0, PCFICH, PHICH, PDCCH, PDSCH, PDSCH Rel-10, then
			// RS1, which differs from the field declaration order. Swapping any two reads shifts
			// every later field.
			mRS0DataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
			idx += 4;
			if (mRS0DataSize <= 0) {
				mRS0DataSize = 0;
			} else {
				mRS0IData = new double[mRS0DataSize];
				mRS0QData = new double[mRS0DataSize];
			}
			idx = getDataValues(mRS0DataSize, mRS0IData, mRS0QData, datas, idx);

			mPCFICHDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
			idx += 4;
			if (mPCFICHDataSize <= 0) {
				mPCFICHDataSize = 0;
			} else {
				mPCFICHIData = new double[mPCFICHDataSize];
				mPCFICHQData = new double[mPCFICHDataSize];
			}
			idx = getDataValues(mPCFICHDataSize, mPCFICHIData, mPCFICHQData, datas, idx);

			mPHICHDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
			idx += 4;
			if (mPHICHDataSize <= 0) {
				mPHICHDataSize = 0;
			} else {
				mPHICHIData = new double[mPHICHDataSize];
				mPHICHQData = new double[mPHICHDataSize];
			}
			idx = getDataValues(mPHICHDataSize, mPHICHIData, mPHICHQData, datas, idx);

			mPDCCHDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
			idx += 4;
			if (mPDCCHDataSize <= 0) {
				mPDCCHDataSize = 0;
			} else {
				mPDCCHIData = new double[mPDCCHDataSize];
				mPDCCHQData = new double[mPDCCHDataSize];
			}
			idx = getDataValues(mPDCCHDataSize, mPDCCHIData, mPDCCHQData, datas, idx);

			mPDSCHDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
			idx += 4;
			if (mPDSCHDataSize <= 0) {
				mPDSCHDataSize = 0;
			} else {
				mPDSCHIData = new double[mPDSCHDataSize];
				mPDSCHQData = new double[mPDSCHDataSize];
			}
			idx = getDataValues(mPDSCHDataSize, mPDSCHIData, mPDSCHQData, datas, idx);

			mPDSCHRel10DataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
			idx += 4;
			if (mPDSCHRel10DataSize <= 0) {
				mPDSCHRel10DataSize = 0;
			} else {
				mPDSCHRel10IData = new double[mPDSCHRel10DataSize];
				mPDSCHRel10QData = new double[mPDSCHRel10DataSize];
			}
			idx = getDataValues(mPDSCHRel10DataSize, mPDSCHRel10IData, mPDSCHRel10QData, datas, idx);
			
			// RS1 is the last block. Its end offset is returned to the outer loop and becomes the
			// start of the next record's gain word.
			mRS1DataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
			idx += 4;
			if (mRS1DataSize <= 0) {
				mRS1DataSize = 0;
			} else {
				mRS1IData = new double[mRS1DataSize];
				mRS1QData = new double[mRS1DataSize];
			}
			idx = getDataValues(mRS1DataSize, mRS1IData, mRS1QData, datas, idx);
			
			return	idx;
		}
		
		/**
		 * Update Sub-stations's meta-information
		 * @param datas
		 * @param offset
		 * @return
		 */
		public int updateSubInformation(byte[] datas, int offset){
			return mCarrierInfo.update(datas, offset);
		}

	}
	
	/**
	 * Exactly three records, so at most three carriers are parsed; any bytes after the third
	 * record are ignored.
	 */
	public LTEDLCAIndItem[] mCAItems = {new LTEDLCAIndItem(), new LTEDLCAIndItem(), new LTEDLCAIndItem()};
	
	/**
     * Update function
     * @param datas
     * @param offset
     */
    @Override
	public void update(byte[] datas, int offset) {

		int idx = offset;
		for(LTEDLCAIndItem CAItem : mCAItems)
		{
			// The length check is done only before each record starts. A message carrying fewer
			// carriers leaves the remaining records untouched.
			if( idx >= datas.length )
			{
				break;
			}
			// The gain pair precedes each record's carrier header, so it must be read before
			// CAItem.update.
			idx = setGainOverFlow(datas, idx, CAItem);
			idx = CAItem.update(datas, idx);
		}

	}

	/**
	 * Consumes 8 bytes, a display gain int followed by a flag int, and returns offset + 8.
	 */
	public int setGainOverFlow(byte[] datas, int offset, LTEDLCAIndItem CAItem) {
		int idx = offset;
		CAItem.mDispGain = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
		idx += 4;
		
		// Only the exact value 1 sets overflow; 0, 2 or any other value clears it.
		if( RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER) == 1 ) {
			CAItem.mIsGainOverflow = true; 
		}
		else {
			CAItem.mIsGainOverflow = false;
		}

		idx += 4;
		return idx;
	}

}
