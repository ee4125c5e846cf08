package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEDLFlatnessMeasureIndMsgBody extends LTEMessageAbstract{
	
	public int			mFlatnessDataLength;
	public double[] mFlatnessDatas;
	
	@Override
	public void update(byte[] datas, int pos) {
		int size = RFMasterMessage.getInt(datas, pos, RFMasterMessage.BYTE_ORDER);
		mFlatnessDataLength = size;
		pos +=4;
		
		// A size that is zero, negative or larger than the floats left gives length 0 and a null
		// array, and getDataValues is still called with them.
		if(size > 0 && size <= (datas.length - pos) / FLOAT_OFFSET){
			mFlatnessDatas = new double[size];
		}else{
			mFlatnessDataLength = 0;
			mFlatnessDatas = null;
		}
		pos = getDataValues(mFlatnessDataLength, mFlatnessDatas, datas, pos);
	}
	
	
}
