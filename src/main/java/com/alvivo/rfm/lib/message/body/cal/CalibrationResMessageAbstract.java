/*
 * Base for calibration response bodies. Subclasses parse their fields from a byte array at an
 * offset in update, using the byte-size constants here to advance a running position. The message
 * type is kept in a public field with a getter and setter.
 */
package com.alvivo.rfm.lib.message.body.cal;

public abstract class CalibrationResMessageAbstract {

	/**
	 * Byte widths of the wire types, used as offset increments.
	 */
	protected static final int SHORT_OFFSET = 2;
	protected static final int INT_OFFSET = 4;
	protected static final int FLOAT_OFFSET = 4;
	protected static final int DOUBLE_OFFSET = 8;

	public int mMessageType;


	public abstract void update(byte[] datas, int offset);
	
	public int getMessageType() {
		return mMessageType;
	}
	
	public void setMessageType(int messageType) {
		this.mMessageType = messageType;
	}

}
