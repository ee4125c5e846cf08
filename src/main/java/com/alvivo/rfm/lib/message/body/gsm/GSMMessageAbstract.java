/*
 * Base for GSM indication bodies. Subclasses implement update to decode their own layout, and the
 * getDataValues helpers read runs of eight-byte doubles in RFMasterMessage.BYTE_ORDER. Each helper
 * returns the index just past the last value, so reads can be chained.
 */
package com.alvivo.rfm.lib.message.body.gsm;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public abstract class GSMMessageAbstract {
	
	protected static final int INT_OFFSET = Integer.SIZE/8;
	protected static final int FLOAT_OFFSET = Float.SIZE/8;
	protected static final int DOUBLE_OFFSET = Double.SIZE/8;
	
	public int   mMessageType;
	public int   mDispGain;
	public boolean mIsGainOverflow = false;
	
	public int getMessageType() {
		return mMessageType;
	}
	
	public void setMessageType(int type) {
		mMessageType = type;
	}

	/**
	 * The array needs room for dataCount values. A count of zero or less returns offset unchanged
	 * without touching outData.
	 */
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
	
	public int getDataValues(int dataCount, double[] iData, double[] qData, byte[] datas, int offset) {
		int index = offset;
		if(dataCount <= 0) {
			return index;
		}
		for(int i=0;i<dataCount;i++) {
			iData[i] = RFMasterMessage.getDouble(datas, index, RFMasterMessage.BYTE_ORDER);
			index+=DOUBLE_OFFSET;
		}
		for(int i=0;i<dataCount;i++) {
			qData[i] = RFMasterMessage.getDouble(datas, index, RFMasterMessage.BYTE_ORDER);
			index+=DOUBLE_OFFSET;
		}
		
		return index;
	}
	
	public abstract void update(byte[] datas, int offset);
}
