/*
 * Serializes a gain-write calibration request. set stores a GainWriteParam, then either
 * setByteStream overload appends the path as a short followed by the gain as an int, skipping a
 * null stream.
 */
package com.alvivo.rfm.lib.message.body.cal;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GainWriteReqMessage extends CalibrationReqMessageAbstract{
	
	private GainWriteParam mParam = null;
	
	public static class GainWriteParam extends CalReqParam{
		public short mPath;
		public int mGainValue;
		public GainWriteParam(short path, int gainValue){
			mPath = path;
			mGainValue = gainValue;
		}
	}
	public void set(CalReqParam param){
		mParam = (GainWriteParam)param;
	}
	
	public void setByteStream(DataOutputStream dataOutStream) throws IOException{
		if(dataOutStream != null){
			dataOutStream.writeShort(mParam.mPath);
			// Unlike the attenuation request, the gain is sent unscaled: a gain of 15 is written
			// as 15.
			dataOutStream.writeInt(mParam.mGainValue);
		}
	}
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException{
		if(byteOutStream != null){
			byteOutStream.write(RFMasterMessage.short2bytes(mParam.mPath));
			byteOutStream.write(RFMasterMessage.int2bytes(mParam.mGainValue));
		}
	}
}
