/*
 * Request body for EMF mode setup that does no encoding of its own. Both setByteStream overloads
 * pass the stream to the held EMFParameter, which writes the content. A null stream is skipped
 * before the parameter is touched.
 */
package com.alvivo.rfm.lib.message.body.emf;

import com.alvivo.rfm.lib.parameter.EMFParameter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class EMFModeSetupReqMsgBody {
	protected EMFParameter mParam;
	
	public EMFModeSetupReqMsgBody(EMFParameter param) {
		mParam = param;
	}
	
	public void setByteStream(DataOutputStream dataOutStream) throws IOException {
		if(dataOutStream != null) {
			mParam.setByteStream(dataOutStream);
		}
	}
	
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException {
		if(byteOutStream != null) {
			mParam.setByteStream(byteOutStream);
		}
	}
}
