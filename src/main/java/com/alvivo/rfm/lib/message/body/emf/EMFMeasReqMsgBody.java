/*
 * Request body holding one short measurement cycle, written as the entire body by
 * DataOutputStream.writeShort or as RFMasterMessage.short2bytes bytes. A null stream writes
 * nothing.
 */
package com.alvivo.rfm.lib.message.body.emf;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EMFMeasReqMsgBody {
	public short mMeasurementCycle;
	
	/**
	 * The no-argument form sends a cycle of 0.
	 */
	public EMFMeasReqMsgBody() {
		mMeasurementCycle = 0;
	}
	
	public EMFMeasReqMsgBody(short measureCycle) {
		mMeasurementCycle = measureCycle;
	}
	
	public void setByteStream(DataOutputStream dataOutStream) throws IOException {
		if(dataOutStream != null) {
			dataOutStream.writeShort(mMeasurementCycle);
		}
	}
	
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException {
		if(byteOutStream != null) {
			byteOutStream.write(RFMasterMessage.short2bytes(mMeasurementCycle));
		}
	}
}
