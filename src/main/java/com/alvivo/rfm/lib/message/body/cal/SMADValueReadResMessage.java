/*
 * Decodes an SMAD read response laid out as a two-byte distance, then two four-byte integers, Q
 * before I, each divided by one million into a float.
 */
package com.alvivo.rfm.lib.message.body.cal;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class SMADValueReadResMessage extends CalibrationResMessageAbstract {
	public short mDistance;
	public float mIData, mQData;
			
	@Override
	public void update(byte[] datas, int offset) {
		int index = offset;
		int temp;
		mDistance = RFMasterMessage.getShort(datas, index, RFMasterMessage.BYTE_ORDER);
		index+=2;
		
		temp = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index+=4;
		// For example, a raw 2500000 becomes 2.5f.
		mQData = ((float)temp)/1000000;
		
		temp = RFMasterMessage.getInt(datas, index, RFMasterMessage.BYTE_ORDER);
		index+=4;
		mIData = ((float)temp)/1000000;
	}

}
