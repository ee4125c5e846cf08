/*
 * Serializes a request to load a calibration file by name. set stores the LoadCalFile parameter,
 * and either setByteStream overload writes the name's bytes in the platform default charset.
 */
package com.alvivo.rfm.lib.message.body.cal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LoadCalFileReqMessage extends CalibrationReqMessageAbstract{
	
	private LoadCalFile mParam = null;
	
	public static class LoadCalFile extends CalReqParam{
		public String mFileName;
		public LoadCalFile(String fileName){
			mFileName = fileName;
		}
	}
	
	@Override
	public void set(CalReqParam param) {
		mParam = (LoadCalFile)param;
	}
	
	public void setByteStream(DataOutputStream dataOutStream) throws IOException{
		if(dataOutStream != null){
			// Only the raw name bytes are written, with no length prefix or terminator; a null
			// name throws NullPointerException.
			dataOutStream.write(mParam.mFileName.getBytes());
		}
	}

	@Override
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException {
		if(byteOutStream != null){
			byteOutStream.write(mParam.mFileName.getBytes());
		}
	}
}
