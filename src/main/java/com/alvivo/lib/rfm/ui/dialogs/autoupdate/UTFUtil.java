/*
 * Converts between Java strings and byte arrays in the Korean legacy encodings KSC5601 and EUC-KR,
 * and tests whether bytes look like UTF-8. The string form of isUTF8 turns each char back into one
 * byte and hands the result to the byte-range scanner. None of the conversion methods throws on a
 * missing charset. Instead they return "", "ERROR" or the exception message's bytes.
 */
package com.alvivo.lib.rfm.ui.dialogs.autoupdate;

import java.io.UnsupportedEncodingException;

public class UTFUtil 
{
	public static boolean isUTF8(String text) throws Exception 
	{
		
		// ISO-8859-1 maps chars 0 to 255 one-to-one onto bytes, so a string that was built from
		// raw bytes gets its original bytes back.
		byte[] bytes = text.getBytes("ISO-8859-1");
		return isUTF8(bytes, 0, bytes.length);
	}
	
	public static String getUTF8(byte[] buf) {
		String ret = "";
		
		try {
			// The whole array is decoded, so any unfilled zero bytes at its end become NUL
			// characters in the result.
			ret = new String(buf, "KSC5601");
		} catch (UnsupportedEncodingException e) {
			ret = "ERROR";
		}
		return ret;
	}
    public static String getEucKR(String strEucKR) {
        String retStr="";
        if(strEucKR.equals("")) return "";
        try {
			// Reads the chars as Latin-1 bytes and decodes those bytes again as EUC-KR.
			byte[] raws = strEucKR.getBytes("8859_1");
			retStr = new String (raws, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			
		}
       
        return retStr;
    }
    public static byte[] getEucKR(byte[] fromUTF8Byte) {
        String retStr="";
       
        try {
			retStr = new String (fromUTF8Byte, "euc-kr");
		} catch (UnsupportedEncodingException e) {
			
		}
       
        // getBytes() with no argument encodes in the platform default charset, not EUC-KR.
        return retStr.getBytes();
    }
    public static byte[] getEucKRBytes(String strEucKR){
        if(strEucKR.equals("")) return "".getBytes();
        try {
            return strEucKR.getBytes("euc-kr");
             
        } catch (UnsupportedEncodingException e) {
            return e.getMessage().getBytes();
        }
    }
	/**
	 * Returns true only if at least one lead byte passes every check and no check fails, so pure
	 * ASCII input gives false.
	 */
	public static boolean isUTF8(byte[] buf, int offset, int length) 
	{
		boolean yesItIs = false;

		for (int i = offset; i < offset + length; i++) {
			
			// only lead bytes of multi-byte sequences are inspected
			if ((byte) 0xc0 != (buf[i] & (byte) 0xc0)						
					) { 
				continue;
			}

			// count the leading one bits of the lead byte
			int n = 0;
			// n ends as the number of leading one bits. For 0xE3 (1110 0011), bit 5 is set and bit
			// 4 is clear, so the loop breaks with n = 3.
			for (n = 2; n < 8; n++) {
				int mask = 1 << (7 - n);
				if ((byte) 0x00 == (buf[i] & (byte) mask)) {
					break;
				}
			}
			if (n == 2) {
				return false;
			}

			// The n-1 following bytes must exist within the range and each must match 10xxxxxx.
			for (int j = 1; j < n; j++) {
				if (i + j >= offset + length
						|| (byte) 0x80 != (buf[i + j] & (byte) 0xc0)
						) {
					return false;
				}
			}
			if (n == 3) {
				char c = 0;
				// Rebuilds the code point from 4+6+6 bits. E3 81 82 gives (3<<12)+(1<<6)+2 =
				// 0x3042, while E0 80 80 gives 0, which is below 0x800 and is rejected as
				// overlong.
				c = (char) (((buf[i] & (byte) 0x0f) << 12)+ ((buf[i + 1] & (byte) 0x3f) << 6)+ (buf[i + 2] & (byte) 0x3f));
				if (c < 0x800 || c > 0xffff) {
					return false;
				}
			}

			yesItIs = true;
		}
		return yesItIs;
	}
}
