/*
 * Builds a calibration-start request body from a CalStartParam holding a mode and a start, stop
 * and interval frequency. After set stores the parameter, either setByteStream overload appends
 * the mode as a short and then the three frequencies as doubles, 26 bytes in total. A null stream
 * is ignored.
 */
package com.alvivo.rfm.lib.message.body.cal;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CalStartReqMessage extends CalibrationReqMessageAbstract{
	
	private CalStartParam mParam = null;
	
	public static class CalStartParam extends CalReqParam{
		/**
		 * The six mode values sent as the leading short of the body.
		 */
		public final static short OPEN = 0;
		public final static short SHORT = 1;
		public final static short LOAD = 2;
		public final static short OPEN_HIGH = 3;
		public final static short SHORT_HIGH = 4;
		public final static short LOAD_HIGH = 5;
		public short mMode;
		public double mStartFreq;
		public double mStopFreq;
		public double mIntervalFreq;
		public CalStartParam(short mode, double startFreq, double stopFreq, double intervalFreq){
			mMode = mode;
			mStartFreq = startFreq;
			mStopFreq = stopFreq;
			mIntervalFreq = intervalFreq;
		}
	}
	@Override
	public void set(CalReqParam param) {
		// Throws ClassCastException for any other parameter type; it must precede setByteStream,
		// which reads mParam.
		mParam = (CalStartParam)param;
	}
	@Override
	public void setByteStream(DataOutputStream dataOutStream) throws IOException {
		if(dataOutStream != null){
			// The field order here must match the ByteArrayOutputStream overload, so that both
			// paths yield the same layout.
			dataOutStream.writeShort(mParam.mMode);
			dataOutStream.writeDouble(mParam.mStartFreq);
			dataOutStream.writeDouble(mParam.mStopFreq);
			dataOutStream.writeDouble(mParam.mIntervalFreq);
		}
	}
	@Override
	public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException {
		if(byteOutStream != null){
			// Same sequence as the other overload: one short followed by three doubles, each
			// converted through RFMasterMessage helpers.
			byteOutStream.write(RFMasterMessage.short2bytes(mParam.mMode));
			byteOutStream.write(RFMasterMessage.double2bytes(mParam.mStartFreq));
			byteOutStream.write(RFMasterMessage.double2bytes(mParam.mStopFreq));
			byteOutStream.write(RFMasterMessage.double2bytes(mParam.mIntervalFreq));
		}
	}
}
