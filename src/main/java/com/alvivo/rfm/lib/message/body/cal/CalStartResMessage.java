package com.alvivo.rfm.lib.message.body.cal;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.message.RFMasterMessage;

public class CalStartResMessage extends CalibrationResMessageAbstract{
	
	/**
	 * Inner, non-static class, so each record instance is tied to its enclosing response. The
	 * low-gain fields stay zero when the feature flag is off.
	 */
	public class CalData{
		public double mCalFreq;
		public float mIData;
		public float mQData;
		public float mLowGainIData;
		public float mLowGainQData;
	}
	
	public short mCalMode = 0;
	public int mCalDataCount = 0;
	public CalData[] mCalDatas = null;

	@Override
	public void update(byte[] datas, int offset) {
		int off = offset;
		
		mCalMode = RFMasterMessage.getShort(datas, off, RFMasterMessage.BYTE_ORDER);
		off+=SHORT_OFFSET;
		
		mCalDataCount = RFMasterMessage.getInt(datas, off, RFMasterMessage.BYTE_ORDER);
		off+=INT_OFFSET;
		
		// The record size is 16 bytes, or 24 with the low-gain pair; it must match the reads
		// inside the loop.
		int recordSize = DOUBLE_OFFSET + INT_OFFSET * 2;
		if(RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN){
			recordSize += INT_OFFSET * 2;
		}
		// Clamps the count to what the remaining bytes can hold. With 100 bytes at offset 0, the
		// header leaves 94 bytes, so at most 5 records of 16 are read. A negative count becomes
		// zero.
		int maxCount = Math.max(0, datas.length - off) / recordSize;
		if(mCalDataCount < 0){
			mCalDataCount = 0;
		}else if(mCalDataCount > maxCount){
			mCalDataCount = maxCount;
		}
		
		mCalDatas = new CalData[mCalDataCount];
		for(int i = 0; i < mCalDataCount; i++){
			mCalDatas[i] = new CalData();
			mCalDatas[i].mCalFreq = RFMasterMessage.getDouble(datas, off, RFMasterMessage.BYTE_ORDER);
			off+=DOUBLE_OFFSET;
			
			// values arrive as integers scaled by 1,000,000
			int value = RFMasterMessage.getInt(datas, off, RFMasterMessage.BYTE_ORDER);
			off+=INT_OFFSET;
			// Example: a raw value of -250000 becomes -0.25. A float keeps only about seven
			// significant digits.
			mCalDatas[i].mIData = ((float)value)/1000000f;
			
			value = RFMasterMessage.getInt(datas, off, RFMasterMessage.BYTE_ORDER);
			off+=INT_OFFSET;
			mCalDatas[i].mQData = ((float)value)/1000000f;
			
			// This flag must be the same one used for recordSize above, or the offsets drift out
			// of step.
			if(RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN){
				value = RFMasterMessage.getInt(datas, off, RFMasterMessage.BYTE_ORDER);
				off+=INT_OFFSET;
				mCalDatas[i].mLowGainIData = ((float)value)/1000000f;

				value = RFMasterMessage.getInt(datas, off, RFMasterMessage.BYTE_ORDER);
				off+=INT_OFFSET;
				mCalDatas[i].mLowGainQData = ((float)value)/1000000f;
			}
		}
	}
}
