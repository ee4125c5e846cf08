/*
 * Decodes a calibration keep-alive response made of two consecutive ints, current index then total
 * count. Both are read from the given offset in RFMasterMessage.BYTE_ORDER, so the body spans 8
 * bytes.
 */
package com.alvivo.rfm.lib.message.body.cal;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class CalKeepAliveResMessage extends CalibrationResMessageAbstract{
	
	public int mCurrentIndex = 0;
	public int mTotalCount = 0;
	@Override
	public void update(byte[] datas, int offset) {
		int off = offset;
		
		mCurrentIndex = RFMasterMessage.getInt(datas, off, RFMasterMessage.BYTE_ORDER);
		off+=INT_OFFSET;
		
		mTotalCount = RFMasterMessage.getInt(datas, off, RFMasterMessage.BYTE_ORDER);
		off+=INT_OFFSET;
	}
}
