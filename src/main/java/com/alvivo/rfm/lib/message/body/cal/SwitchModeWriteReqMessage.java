/*
 * Builds the request body that writes a switch mode. set stores the parameter, and either
 * setByteStream overload then emits its single short as the body, through a DataOutputStream or as
 * RFMasterMessage.short2bytes output. A null stream writes nothing, and set must come first.
 */
package com.alvivo.rfm.lib.message.body.cal;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SwitchModeWriteReqMessage extends CalibrationReqMessageAbstract {
	private SwitchModeWriteParam mParam;
	
	@Override
	public void set(CalReqParam calParam) {
		// Throws ClassCastException unless the parameter is a SwitchModeWriteParam.
		mParam = (SwitchModeWriteParam)calParam;
	}

	@Override
	public void setByteStream(DataOutputStream dataOutStream) throws IOException {
		if(dataOutStream != null) {
			dataOutStream.writeShort(mParam.mSwitchMode);
		}
	}

	@Override
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException {
		if(byteOutStream != null) {
			byteOutStream.write(RFMasterMessage.short2bytes(mParam.mSwitchMode));
		}
	}
	
	public static class SwitchModeWriteParam extends CalReqParam {
		public short mSwitchMode;
		
		public SwitchModeWriteParam(short switchMode) {
			mSwitchMode = switchMode;
		}
	}
}
