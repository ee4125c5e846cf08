/*
 * Decodes a GSM power-versus-time indication in this order: slot count, slot index, mean, max and
 * min power as doubles, a PVT sample count followed by that many doubles, then the limit mask
 * start, TSC and limit test ints. A non-positive slot count stops decoding, setting mSlotIndex to
 * -1 and leaving the other fields as before. With isDebug set, update ignores the bytes and fills
 * the fields from generated curves.
 */
package com.alvivo.rfm.lib.message.body.gsm;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.util.Random;

public class GSMPowerVsTimeMeasureIndMsgBody extends GSMMessageAbstract {
	
	public boolean isDebug = false;
	
	public int mSlotCount;
	public int mSlotIndex;
	public double mMeanTransPower;
	public double mMaxPowerPoint;
	public double mMinPowerPoint;
	public int mPVTDataLength; 
	public double mPVTData[];
	public int mLimitMaskStartPoint;
	public int mTSC;	
	public int mLimitTest;
	public int mDebugMsgType = 0;
	
	/**
	 * Shared by all instances, so a debug update on any object advances the same pattern cycle.
	 */
	public static int number = 0;
	@Override
	public void update(byte[] datas, int offset) {
		int index = offset;
		// Debug mode ignores the input and fills synthetic PVT data, cycling through patterns
		if(isDebug){
			// The counter is incremented before the test, so it runs 1 to 99 and then 0, a cycle
			// of 100 calls. Values 0-9 give type 0, 10-19 type 10, 20-39 type 1, 40-59 type 2,
			// 60-79 type 3, 80-89 type 4, and 90-99 type 5.
			if(++number == 100)
				number = 0;
			mSlotCount = 1;
			mMeanTransPower = 5.0;
			mPVTDataLength = 2048; 
			mPVTData = new double[2048];
			Random random = new Random();
			// nextDouble lies in [0,1), so each segment is its level plus up to one: about -26
			// before sample 95, 4.5 to 5.5 up to sample 1844, and -28 after that.
			if(number < 10) {
				mDebugMsgType = 0;
				for( int i=0 ; i<95 ; i++) {
					mPVTData[i] = random.nextDouble() - 26;
				}
				for( int i=95 ; i<1844 ; i++) {
					mPVTData[i] = random.nextDouble() + 4.5;
				}
				for( int i=1844 ; i<mPVTDataLength ; i++) {
					mPVTData[i] = random.nextDouble() - 28;
				}
			} else if ( number < 20 ){
				// Type 10 adds a 7-to-8 step at samples 80-99 ahead of the plateau.
				mDebugMsgType = 10;
				for( int i=0 ; i<80 ; i++) {
					mPVTData[i] = random.nextDouble() - 26;
				}
				for( int i=80 ; i<100 ; i++) {
					mPVTData[i] = random.nextDouble() + 7;
				}
				for( int i=100 ; i<1844 ; i++) {
					mPVTData[i] = random.nextDouble() + 4.5;
				}
				for( int i=1844 ; i<mPVTDataLength ; i++) {
					mPVTData[i] = random.nextDouble() - 28;
				}
			}else if( number < 40) {
				// Types 1, 3 and 4 produce the same curve, with the plateau starting later, at
				// sample 120.
				mDebugMsgType = 1;
				for( int i=0 ; i<120 ; i++) {
					mPVTData[i] = random.nextDouble() - 26;
				}
				for( int i=120 ; i<1844 ; i++) {
					mPVTData[i] = random.nextDouble() + 4.5;
				}
				for( int i=1844 ; i<mPVTDataLength ; i++) {
					mPVTData[i] = random.nextDouble() - 28;
				}
			}else if( number < 60) {
				// Type 2 adds a higher 10-to-11 step over samples 70-98.
				mDebugMsgType = 2;
				for( int i=0 ; i<70 ; i++) {
					mPVTData[i] = random.nextDouble() - 26;
				}
				for( int i=70 ; i<99 ; i++) {
					mPVTData[i] = random.nextDouble() + 10;
				}
				for( int i=99 ; i<1844 ; i++) {
					mPVTData[i] = random.nextDouble() + 4.5;
				}
				for( int i=1844 ; i<mPVTDataLength ; i++) {
					mPVTData[i] = random.nextDouble() - 28;
				}
			} else if( number < 80) {
				mDebugMsgType = 3;
				for( int i=0 ; i<120 ; i++) {
					mPVTData[i] = random.nextDouble() - 26;
				}
				for( int i=120 ; i<1844 ; i++) {
					mPVTData[i] = random.nextDouble() + 4.5;
				}
				for( int i=1844 ; i<mPVTDataLength ; i++) {
					mPVTData[i] = random.nextDouble() - 28;
				}
			}else if( number < 90) {
				mDebugMsgType = 4;
				for( int i=0 ; i<120 ; i++) {
					mPVTData[i] = random.nextDouble() - 26;
				}
				for( int i=120 ; i<1844 ; i++) {
					mPVTData[i] = random.nextDouble() + 4.5;
				}
				for( int i=1844 ; i<mPVTDataLength ; i++) {
					mPVTData[i] = random.nextDouble() - 28;
				}
			}else {
				mDebugMsgType = 5;
				for( int i=0 ; i<95 ; i++) {
					mPVTData[i] = random.nextDouble() - 26;
				}
				for( int i=95 ; i<1844 ; i++) {
					mPVTData[i] = random.nextDouble() + 4.5;
				}
				for( int i=1844 ; i<mPVTDataLength ; i++) {
					mPVTData[i] = random.nextDouble() - 28;
				}
			}
			// Debug mode leaves mSlotIndex, max and min power, TSC and limit test at their
			// previous values.
			mLimitMaskStartPoint = 100;
			return;
		}
		
		mSlotCount = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index += INT_OFFSET;
		if(mSlotCount <= 0) {
			mSlotIndex = -1;
			return;
		}
		
		mSlotIndex = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index += INT_OFFSET;
		
		// After the 4-byte count, the slot index sits at +4, the three doubles at +8, +16 and +24,
		// and the PVT length at +32, so samples start at offset+36. For example, 500 samples take
		// 4000 bytes before the three trailing ints.
		mMeanTransPower = RFMasterMessage.getDouble(datas, index, RFMasterMessage.BYTE_ORDER);
		index += DOUBLE_OFFSET;
		mMaxPowerPoint = RFMasterMessage.getDouble(datas, index, RFMasterMessage.BYTE_ORDER);
		index += DOUBLE_OFFSET;
		mMinPowerPoint = RFMasterMessage.getDouble(datas, index, RFMasterMessage.BYTE_ORDER);
		index += DOUBLE_OFFSET;
		
		mPVTDataLength = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index += INT_OFFSET;
		// A non-positive length stores null, and getDataValues then returns without touching the
		// array.
		if(mPVTDataLength > 0) {
			this.mPVTData = new double[mPVTDataLength];
		}else {
			this.mPVTData = null;
		}
		index = getDataValues(mPVTDataLength, mPVTData, datas, index);
		
		mLimitMaskStartPoint = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index += INT_OFFSET;
		
		mTSC = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index += INT_OFFSET;
		
		mLimitTest = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index += INT_OFFSET;
	}
}
