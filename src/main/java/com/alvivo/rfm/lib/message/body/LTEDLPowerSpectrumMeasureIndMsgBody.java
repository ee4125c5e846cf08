package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEDLPowerSpectrumMeasureIndMsgBody extends LTEMessageAbstract{
	
	public static final String TAG = "LTEDLPowerSpectrumMeasureIndMsgBody";
	
	public double[]			mPowerSpectrumData;
	public double[]			mRadioFrameIData;
	public double[]			mRadioFrameQData;
	public int				mRadioFrameDataSize;
	public int				mPowerSpectrumDataSize;
	
	public int          mSubframeStartIndex;
	public int          mSubframeEndIndex;
	public int          mSymbolStartIndex;
	public int          mSymbolEndIndex;
	
	public LTEDLSubInformation 			mSubInfo = null;
	
	public boolean 					     mIsDisplayIQFrame = false;
	
	
	public LTEDLPowerSpectrumMeasureIndMsgBody(){
		mSubInfo = new LTEDLSubInformation();
	}
	
	
	/**
	 * Delegates to mSubInfo and returns the offset where the power-spectrum count begins.
	 */
	public int updateSubInformation(byte[] datas, int pos){
		int endPos = pos;

		endPos = mSubInfo.update(datas, endPos);

		return endPos;
	}
	
	@Override
	public void update(byte[] datas, int pos) {
		pos = updateSubInformation(datas, pos);
		
		int size = RFMasterMessage.getInt(datas, pos, RFMasterMessage.BYTE_ORDER);
		mPowerSpectrumDataSize = size;
		pos+=4;
		
		// A size above the floats left clears size and array; a size of zero or below keeps the
		// array from the previous call.
		if(size > (datas.length - pos) / FLOAT_OFFSET){
			mPowerSpectrumDataSize = 0;
			mPowerSpectrumData = null;
		}else if(size > 0){
			mPowerSpectrumData = new double[size];
		}
		
		pos = getDataValues(mPowerSpectrumDataSize, mPowerSpectrumData, datas, pos);

		// When false, any bytes after the spectrum are left unread and the I/Q fields keep their
		// previous values.
		if(mIsDisplayIQFrame){
			int dataSize = RFMasterMessage.getInt(datas, pos, RFMasterMessage.BYTE_ORDER);
			mRadioFrameDataSize = dataSize;
			pos+=4;
			
			if(dataSize > 0 && dataSize <= (datas.length - pos) / (2 * FLOAT_OFFSET)){
				mRadioFrameIData = new double[dataSize];
				mRadioFrameQData = new double[dataSize];
			}else{
				mRadioFrameDataSize = 0;
				mRadioFrameIData = null;
				mRadioFrameQData = null;
			}
			
			pos = getDataValues(mRadioFrameDataSize, mRadioFrameIData, mRadioFrameQData, datas, pos);
		}
		
	}
	
}
