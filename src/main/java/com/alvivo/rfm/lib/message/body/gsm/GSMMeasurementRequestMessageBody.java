/*
 * GSM measurement request body carrying one short request type, emitted as the whole body through
 * DataOutputStream.writeShort or RFMasterMessage.short2bytes. A null stream writes nothing.
 */
package com.alvivo.rfm.lib.message.body.gsm;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GSMMeasurementRequestMessageBody {
	public short mRequestType;
	
	/**
	 * Defaults the request type to 0.
	 */
	public GSMMeasurementRequestMessageBody() {
		mRequestType = 0;
	}
	
	public GSMMeasurementRequestMessageBody(short requestType) {
		mRequestType = requestType;
	}
	
	public void setByteStream(DataOutputStream dataOutStream) throws IOException {
		if(dataOutStream != null) {
			dataOutStream.writeShort(mRequestType);
		}
	}

	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException {
		if(byteOutStream != null) {
			byteOutStream.write(RFMasterMessage.short2bytes(mRequestType));
		}
	}
}
