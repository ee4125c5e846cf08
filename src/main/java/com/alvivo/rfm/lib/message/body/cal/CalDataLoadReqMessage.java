/*
 * Serializes a calibration data-load request whose only payload is a calibration-type short. The
 * parameter is given through set before either setByteStream overload is called. Both overloads do
 * nothing when given a null stream.
 */
package com.alvivo.rfm.lib.message.body.cal;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CalDataLoadReqMessage extends CalibrationReqMessageAbstract{
	
		private CalDataLoadParam mParam = null;
		
		public static class CalDataLoadParam extends CalReqParam{
			public short mCalType;
			public CalDataLoadParam(short type){
				mCalType = type;
			}
		}
		
		/**
		 * A parameter that is not a CalDataLoadParam throws ClassCastException.
		 */
		public void set(CalReqParam param){
			mParam = (CalDataLoadParam)param;
		}
		
		@Override
		public void setByteStream(DataOutputStream dataOutStream) throws IOException {
			if(dataOutStream != null){
				// Writes 2 bytes; mParam is null until set has been called.
				dataOutStream.writeShort(mParam.mCalType);
			}
		}

		@Override
		public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException {
			if(byteOutStream != null){
				byteOutStream.write(RFMasterMessage.short2bytes(mParam.mCalType));
			}
		}
	}
