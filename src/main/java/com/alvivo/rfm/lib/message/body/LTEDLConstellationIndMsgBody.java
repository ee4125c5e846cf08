/*
 * Decodes a downlink constellation body, starting with a sub-information header parsed by
 * LTEDLSubInformation. Eight size-prefixed I/Q sample blocks follow. Each block is a 4-byte count
 * plus values read by the inherited getDataValues, whose returned offset starts the next count.
 * The read order PSCH, SSCH, RS, PBCH, PCFICH, PDICH, PDCCH, PDSCH therefore fixes where every
 * later block is found. The header object is created once in the constructor and refilled by each
 * update.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEDLConstellationIndMsgBody extends LTEMessageAbstract {

	/**
	 * Constellation information's members
	 */
	public int mPSCHDataSize;
	public double[] mPSCHIData;
	public double[] mPSCHQData;
		
	public int mSSCHDataSize;
	public double[] mSSCHIData;
	public double[] mSSCHQData;
		
	public int mPBCHDataSize;
	public double[] mPBCHIData;
	public double[] mPBCHQData;
	
	public int mPCFICHDataSize;
	public double[] mPCFICHIData;
	public double[] mPCFICHQData;
		
	public int mPDICHDataSize;
	public double[] mPDICHIData;
	public double[] mPDICHQData;
		
	public int mPDCCHDataSize;
	public double[] mPDCCHIData;
	public double[] mPDCCHQData;
		
	public int mPDSCHDataSize;
	public double[] mPDSCHIData;
	public double[] mPDSCHQData;
		
	public int mRSDataSize;
	public double[] mRSIData;
	public double[] mRSQData;
	
	public LTEDLSubInformation mSubInfo = null;
	
	public LTEDLConstellationIndMsgBody(){
	    // Allocated here so updateSubInformation can parse into it without a null check.
	    mSubInfo = new LTEDLSubInformation();
	}
	
	/**
	 * Sub information updated
	 */
	public int updateSubInformation(byte[] datas, int offset){
	    // Returns the offset just past the header; update starts the first size field there.
	    return mSubInfo.update(datas, offset);
	}
	
	/**
	 * Update function
	 * @param datas
	 * @param offset
	 */
	@Override
	public void update(byte[] datas, int offset) {
		// The header must be parsed first, because its returned offset is where the PSCH count
		// starts.
		int idx = updateSubInformation(datas, offset);

		mPSCHDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
		idx += 4;

		if (mPSCHDataSize <= 0) {
			mPSCHDataSize = 0;
		} else {
			mPSCHIData = new double[mPSCHDataSize];
			mPSCHQData = new double[mPSCHDataSize];
		}
		idx = getDataValues(mPSCHDataSize, mPSCHIData, mPSCHQData, datas, idx);

		mSSCHDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
		idx += 4;
		if (mSSCHDataSize <= 0) {
			mSSCHDataSize = 0;
		} else {
			mSSCHIData = new double[mSSCHDataSize];
			mSSCHQData = new double[mSSCHDataSize];
		}
		idx = getDataValues(mSSCHDataSize, mSSCHIData, mSSCHQData, datas, idx);

		// RS is read third here, between SSCH and PBCH.
		mRSDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
		idx += 4;
		if (mRSDataSize <= 0) {
			mRSDataSize = 0;
		} else {
			mRSIData = new double[mRSDataSize];
			mRSQData = new double[mRSDataSize];
		}
		idx = getDataValues(mRSDataSize, mRSIData, mRSQData, datas, idx);

		mPBCHDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
		idx += 4;
		if (mPBCHDataSize <= 0) {
			mPBCHDataSize = 0;
		} else {
			mPBCHIData = new double[mPBCHDataSize];
			mPBCHQData = new double[mPBCHDataSize];
		}
		idx = getDataValues(mPBCHDataSize, mPBCHIData, mPBCHQData, datas, idx);

		mPCFICHDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
		idx += 4;
		if (mPCFICHDataSize <= 0) {
			mPCFICHDataSize = 0;
		} else {
			mPCFICHIData = new double[mPCFICHDataSize];
			mPCFICHQData = new double[mPCFICHDataSize];
		}
		idx = getDataValues(mPCFICHDataSize, mPCFICHIData, mPCFICHQData, datas, idx);

		mPDICHDataSize = RFMasterMessage.getInt(datas, idx, RFMasterMessage.BYTE_ORDER);
		idx += 4;
		if (mPDICHDataSize <= 0) {
			mPDICHDataSize = 0;
		} else {
			mPDICHIData = new double[mPDICHDataSize];
			mPDICHQData = new double[mPDICHDataSize];
		}
		idx = getDataValues(mPDICHDataSize, mPDICHIData, mPDICHQData, datas, idx);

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
		// PDSCH is the last block, so the offset returned after it is not needed.
		getDataValues(mPDSCHDataSize, mPDSCHIData, mPDSCHQData, datas, idx);
	}

}
