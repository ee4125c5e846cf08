/*
 * Builds the body of a calibration request that writes an attenuation value for a path. A caller
 * passes an AttenWriteParam to set, then calls one of the two setByteStream overloads. Each
 * overload appends the path as a short and then the attenuation times 100 as an int, and does
 * nothing for a null stream.
 */
package com.alvivo.rfm.lib.message.body.cal;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AttenWriteReqMessage extends CalibrationReqMessageAbstract{
	
	private AttenWriteParam mAttenParam = null;
	
	public static class AttenWriteParam extends CalReqParam{
		/**
		 * PATH and TX constants share the values 0 and 1 and are written the same way as mPath.
		 */
		public static final short PATH1 = 0;
		public static final short PATH2 = 1;
		public static final short TX1 = 0;
		public static final short TX2 = 1;
		
		public short mPath;
		public int mAttenValue;
		public AttenWriteParam(short path, int atten){
			mPath = path;
			mAttenValue = atten;
		}
	}
	
	/**
	 * Any other parameter type throws ClassCastException here. This must run before setByteStream,
	 * which dereferences mAttenParam.
	 */
	public void set(CalReqParam param){
		mAttenParam = (AttenWriteParam)param;
	}
	
	public void setByteStream(DataOutputStream dataOutStream) throws IOException{
		if(dataOutStream != null){
			dataOutStream.writeShort(mAttenParam.mPath);
			// Scaling example: an attenuation of 15 goes out as 1500. The multiplication is int
			// arithmetic, so it wraps for magnitudes above 21,474,836.
			dataOutStream.writeInt(mAttenParam.mAttenValue*100);
		}
	}
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException{
		if(byteOutStream != null){
			byteOutStream.write(RFMasterMessage.short2bytes(mAttenParam.mPath));
			// Must keep the same field order and scaling as the DataOutputStream overload so both
			// produce the same layout.
			byteOutStream.write(RFMasterMessage.int2bytes(mAttenParam.mAttenValue*100));
		}
	}
}
