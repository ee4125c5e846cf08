/*
 * Builds a request body that switches a CW power output. It carries one short that
 * CwPowerWriteParam derives from a boolean, and either setByteStream overload writes it once set
 * has been called.
 */
package com.alvivo.rfm.lib.message.body.cal;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CwPowerWriteReqMessage extends CalibrationReqMessageAbstract{
	
	private CwPowerWriteParam mParam = null;
	
	public static class CwPowerWriteParam extends CalReqParam{
		public short mCWPower;
		public CwPowerWriteParam(boolean on){
			// The mapping is inverted: true gives 0 and false gives 1.
			if(on)	mCWPower = 0;
			else 	mCWPower = 1;
		}
	}
	public void set(CalReqParam param){
		mParam = (CwPowerWriteParam)param;
	}
	
	public void setByteStream(DataOutputStream dataOutStream) throws IOException{
		if(dataOutStream != null){
			dataOutStream.writeShort(mParam.mCWPower);
		}
	}
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException{
		if(byteOutStream != null){
			byteOutStream.write(RFMasterMessage.short2bytes(mParam.mCWPower));
		}
	}
}
