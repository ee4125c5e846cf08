/*
 * Decodes a semicolon-separated list of calibration file names from the bytes after offset, using
 * the platform default charset.
 */
package com.alvivo.rfm.lib.message.body.cal;

public class GetCalFileListResMessage extends CalibrationResMessageAbstract{
	
	public String[] mCalFiles = null;

	@Override
	public void update(byte[] datas, int offset) {
		// String.split drops trailing empty entries, and an empty payload yields one empty string.
		mCalFiles = new String(datas, offset, datas.length-offset).split(";");
	}
}
