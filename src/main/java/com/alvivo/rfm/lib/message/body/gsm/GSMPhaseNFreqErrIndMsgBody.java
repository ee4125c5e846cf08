package com.alvivo.rfm.lib.message.body.gsm;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class GSMPhaseNFreqErrIndMsgBody extends GSMMessageAbstract {
	/**
	 * Every block is read as eight entries, whatever mSlotCount says.
	 */
	public static final int MAX_DATA_COUNT=8;
	
	public int mSlotCount;
	public int mSlotIndex = 0;
	public int mTSCType[];
	public double mPhaseErrsRMS[];
	public double mPhaseErrsPeak[];
	public double mBitPos[];
	public double mFreqErr[];
	public double mIQOffset[];
	public double mPolarIData[];
	public double mPolarQData[];
	public int mPolarDataSize = 0;
		
	/**
	 * When true, a non-positive slot count yields zeroed arrays instead of the -1 slot index.
	 */
	public boolean bTestMode = false;		
	
	@Override
	public int getDataValues(int dataCount, double[] outData, byte[] datas, int offset) {
		int index = offset;
		if(dataCount <= 0) {
			return index;
		}
		for(int i=0;i<dataCount;i++) {
			outData[i] = RFMasterMessage.getDouble(datas, index, RFMasterMessage.BYTE_ORDER);
			index+=DOUBLE_OFFSET;
		}
		
		return index;
	}
	
	public int getDataValues(int dataCount, int[] outData, byte[] datas, int offset) {
		int index = offset;
		if(dataCount <= 0) {
			return index;
		}
		for(int i=0;i<dataCount;i++) {
			outData[i] = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
			index+=INT_OFFSET;
		}
		
		return index;
	}
	
	/**
	 * Zeroes the six per-slot arrays but leaves the polar arrays and mSlotCount as they were.
	 */
	private void makeTestData() {
		mSlotIndex =0;
		mTSCType = new int[MAX_DATA_COUNT];
		mPhaseErrsRMS = new double[MAX_DATA_COUNT];
		mPhaseErrsPeak = new double[MAX_DATA_COUNT];
		mBitPos = new double[MAX_DATA_COUNT];
		mFreqErr = new double[MAX_DATA_COUNT];
		mIQOffset = new double[MAX_DATA_COUNT];
		mPolarDataSize = 0;
	}
	
	@Override
	public void update(byte[] datas, int offset) {
		int index = offset;
		
		mSlotCount = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index += INT_OFFSET;
		
		if(mSlotCount <= 0) {
			if(bTestMode) {
				makeTestData();
			}else {
				mSlotIndex = -1;
			}
			return;
		}
		
		mTSCType = new int[MAX_DATA_COUNT];
		mPhaseErrsRMS = new double[MAX_DATA_COUNT];
		mPhaseErrsPeak = new double[MAX_DATA_COUNT];
		mBitPos = new double[MAX_DATA_COUNT];
		mFreqErr = new double[MAX_DATA_COUNT];
		mIQOffset = new double[MAX_DATA_COUNT];
			
		// Block order is frequency error, RMS phase error, peak phase error, bit position, IQ
		// offset (8 doubles, 64 bytes each), then 8 TSC ints (32 bytes). After the 4-byte count,
		// this puts the slot index at offset+356 and the polar samples at offset+364.
		index = getDataValues(MAX_DATA_COUNT, mFreqErr, datas, index);
		index = getDataValues(MAX_DATA_COUNT, mPhaseErrsRMS, datas, index);
		index = getDataValues(MAX_DATA_COUNT, mPhaseErrsPeak, datas, index);
		index = getDataValues(MAX_DATA_COUNT, mBitPos, datas, index);
		index = getDataValues(MAX_DATA_COUNT, mIQOffset, datas, index);
		index = getDataValues(MAX_DATA_COUNT, mTSCType, datas, index);
		
		mSlotIndex = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index += INT_OFFSET;
		
		mPolarDataSize = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index += INT_OFFSET;
		// A non-positive size is clamped to 0, so the read below returns at once and the polar
		// arrays keep what an earlier update left.
		if(mPolarDataSize <= 0) {
			mPolarDataSize = 0;
		}else {
			mPolarIData = new double[mPolarDataSize];
			mPolarQData = new double[mPolarDataSize];
		}
		
		index = getDataValues(mPolarDataSize, mPolarIData, mPolarQData, datas, index);
	}
}
