/*
 * Builds the request body for reading one SMAD value. set stores the distance parameter, and then
 * either setByteStream overload writes that short as the whole body, through a DataOutputStream or
 * as the bytes from RFMasterMessage.short2bytes. set must run first because both writers read
 * mParam.
 */
package com.alvivo.rfm.lib.message.body.cal;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SMADValueReadReqMessage extends CalibrationReqMessageAbstract {
	private SMADValueReadParam mParam;
	
	@Override
	public void set(CalReqParam calParam) {
		// Any other CalReqParam subclass makes this cast throw ClassCastException.
		mParam = (SMADValueReadParam)calParam;
	}

	@Override
	public void setByteStream(DataOutputStream dataOutStream) throws IOException {
		if(dataOutStream != null) {
			dataOutStream.writeShort(mParam.mDistance);
		}
	}

	@Override
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException {
		if(byteOutStream != null) {
			byteOutStream.write(RFMasterMessage.short2bytes(mParam.mDistance));
		}
	}
	
	public static class SMADValueReadParam extends CalReqParam {
		public short mDistance;
		
		public SMADValueReadParam(short distance) {
			mDistance = distance;
		}
	}
}
