/*
 * Defines the contract for calibration request bodies. set receives a subclass-specific
 * CalReqParam, and the two setByteStream overloads append that parameter's fields to either a
 * DataOutputStream or a ByteArrayOutputStream.
 */
package com.alvivo.rfm.lib.message.body.cal;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class CalibrationReqMessageAbstract{
	
	public int mMessageType;
	
	abstract public void set(CalReqParam param);
	
	abstract public void setByteStream(DataOutputStream dataOutStream) throws IOException;
	
	abstract public void setByteStream(ByteArrayOutputStream byteOutStream) throws IOException;
	
	/**
	 * Empty base type, so the factory and set can pass any parameter kind through one signature.
	 */
	public static abstract class CalReqParam{
		
	}
	
}
