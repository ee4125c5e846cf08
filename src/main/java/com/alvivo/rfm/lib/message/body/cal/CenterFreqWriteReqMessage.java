/*
 * Serializes a request that writes a center frequency in kHz for the receive or transmit side. set
 * stores a CenterFreqWriteParam, then either setByteStream overload appends the side code as a
 * short and the frequency as an int.
 */
package com.alvivo.rfm.lib.message.body.cal;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CenterFreqWriteReqMessage extends CalibrationReqMessageAbstract{
	
	private CenterFreqWriteParam mParam = null;
	
	public static class CenterFreqWriteParam extends CalReqParam{
		/**
		 * Side codes sent as the leading short.
		 */
		public static final short RX = 0;
		public static final short TX = 1;
		public short mTRXType;
		public int mCenterFreq_kHz;
		public CenterFreqWriteParam(short type, int freq_kHz){
			mTRXType = type;
			mCenterFreq_kHz = freq_kHz;
		}
	}
	
	@Override
	public void set(CalReqParam param) {
		// Any other parameter type throws ClassCastException; this call is required before
		// serializing.
		mParam = (CenterFreqWriteParam)param;
	}
	
	@Override
	public void setByteStream(DataOutputStream dataOutStream) throws IOException {
		if(dataOutStream != null){
			dataOutStream.writeShort(mParam.mTRXType);
			// Written without scaling, so a frequency of 1,850,000 kHz goes out as that integer.
			dataOutStream.writeInt(mParam.mCenterFreq_kHz);
		}
	}
	@Override
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException {
		if(byteOutStream != null){
			byteOutStream.write(RFMasterMessage.short2bytes(mParam.mTRXType));
			byteOutStream.write(RFMasterMessage.int2bytes(mParam.mCenterFreq_kHz));
		}
	}
}
