/*
 * Reads every byte from the offset to the end of the array as one string in the platform default
 * charset.
 */
package com.alvivo.rfm.lib.message.body.cal;

public class ReadLoadedCalFileResMessage extends CalibrationResMessageAbstract {
	public String mCalFile;

	@Override
	public void update(byte[] datas, int offset) {
		mCalFile = new String(datas, offset, datas.length-offset);
	}
}
