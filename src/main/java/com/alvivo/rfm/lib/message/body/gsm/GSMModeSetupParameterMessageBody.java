/*
 * Wraps a GSMModeSetupParameter and hands either stream to its setByteStream, and a null stream
 * writes nothing. The DataOutputStream overload rethrows an IOException wrapped in
 * RuntimeException. The ByteArrayOutputStream overload prints the stack trace and returns, so its
 * caller sees no failure.
 */
package com.alvivo.rfm.lib.message.body.gsm;

import com.alvivo.rfm.lib.parameter.GSMModeSetupParameter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class GSMModeSetupParameterMessageBody {
	GSMModeSetupParameter mModeSetupParam;
	
	public GSMModeSetupParameterMessageBody(GSMModeSetupParameter param) {
		mModeSetupParam = param;
	}
	
	public void setByteStream(DataOutputStream dataOutStream) {
		if(dataOutStream != null) {
			try {
				mModeSetupParam.setByteStream(dataOutStream);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	public void setByteStream(ByteArrayOutputStream byteOutStream) {
		if(byteOutStream != null) {
			try {
				mModeSetupParam.setByteStream(byteOutStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
