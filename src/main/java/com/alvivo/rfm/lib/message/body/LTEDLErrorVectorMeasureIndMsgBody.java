/*
 * Reads a per-symbol length and a total length, then fills 14 rows of that length through
 * getDataValues and reads the trailing EVM average; mTotalDataLength is stored but not used for
 * parsing here.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEDLErrorVectorMeasureIndMsgBody extends LTEMessageAbstract{
	
	private static final String TAG = LTEDLErrorVectorMeasureIndMsgBody.class.getSimpleName();
	
	public static final int ERROR_VECOTR_SYMBOL_MAX			= 14;
	
	private boolean bDebug = false;
	
	public int 			m1SymbolLength;
	public int			mTotalDataLength;
	public double[][]   mErrorVectorData;
	public float        mEVMAverage;
	
	@Override
	public void update(byte[] datas, int pos) {
		m1SymbolLength	= RFMasterMessage.getInt(datas, pos, RFMasterMessage.BYTE_ORDER);
		pos +=4;
		mTotalDataLength	= RFMasterMessage.getInt(datas, pos, RFMasterMessage.BYTE_ORDER);
		pos +=4;
		
		// The product is taken in long so a huge length cannot wrap int; a negative length, or 14
		// rows that would overrun the remaining bytes, drops to 0, giving 14 empty rows while the
		// row loop and the average read still run.
		if (m1SymbolLength < 0 || (long) m1SymbolLength * ERROR_VECOTR_SYMBOL_MAX * FLOAT_OFFSET > datas.length - pos){
			m1SymbolLength = 0;
		}
		
		mErrorVectorData = new double[ERROR_VECOTR_SYMBOL_MAX][m1SymbolLength];
		
		for (int index = 0; index < ERROR_VECOTR_SYMBOL_MAX; index ++){
			pos = getDataValues(m1SymbolLength, mErrorVectorData[index], datas, pos);
		}
		
		mEVMAverage = RFMasterMessage.getFloat(datas, pos, RFMasterMessage.BYTE_ORDER);
		pos+=4;
	}
	
	
}
