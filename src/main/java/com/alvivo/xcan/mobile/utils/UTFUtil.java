/*
 * Checks whether bytes form UTF-8 multibyte sequences and converts between Java strings and
 * EUC-KR/KSC5601 bytes. The String-taking check and getEucKR(String) first recover raw byte values
 * by encoding each character as ISO-8859-1.
 */
package com.alvivo.xcan.mobile.utils;

import java.io.UnsupportedEncodingException;

public class UTFUtil {

    public static boolean isUTF8(String s) throws Exception {
        byte[] bytes = s.getBytes("ISO-8859-1");
        return isUTF8(bytes, 0, bytes.length);
    }

    /**
     * Returns true only if at least one lead byte (top two bits set) was found and every such
     * sequence passed the checks. Input with no such byte, such as plain ASCII, returns false, and
     * bytes below 0xC0 are not examined on their own.
     */
    public static boolean isUTF8(byte[] pBuf, int offset, int maxlen) {
        boolean isUTF8 = false;

        for (int i = offset; i < offset + maxlen; i++) {
            int cnt = 0;

            if ((pBuf[i] & (byte) 0xC0) == (byte) 0xC0) {
                cnt++;

                byte tmp = pBuf[i];

                // Counts the leading one bits of the lead byte: 0xE0 (1110xxxx) gives cnt 3 and
                // 0xF0 gives 4. A lead with exactly two leading ones gives 2 and returns false at
                // once.
                for (int j = 1; j < 8; j++) {
                    int chk = tmp & (1 << (7 - j));

                    if ( chk != 0 ) {
                        cnt++;
                    } else {
                        break;
                    }
                }

                if (cnt == 2) {
                    return false;
                }

                // Each of the cnt-1 following bytes must lie inside the range and have the
                // 10xxxxxx form.
                for (int j = 1; j < cnt; j++) {
                    if ((i + j) < offset + maxlen) {
                        tmp = pBuf[i + j];
                        if ((tmp & (byte) 0xC0) != (byte) 0x80) {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }

                // Overlong three-byte sequences are rejected
                if (cnt == 3
                        && (char) (((pBuf[i] & 0x0F) << 12) + ((pBuf[i + 1] & 0x3F) << 6) + (pBuf[i + 2] & 0x3F)) < 0x800) {
                    // E0 80 80 decodes to 0 and is rejected; E0 A0 80 decodes to 0x800 and passes.
                    // The indices i+1 and i+2 are in range because the loop above already checked
                    // them.
                    return false;
                }

                isUTF8 = true;
            }
        }

        return isUTF8;
    }

    public static String getUTF8(byte[] buf) {
        String strRet;

        try {
            // Decodes as KSC5601; an unsupported charset yields the literal text ERROR instead of
            // throwing.
            strRet = new String(buf, "KSC5601");
        } catch (UnsupportedEncodingException e) {
            strRet = "ERROR";
        }

        return strRet;
    }

    public static String getEucKR(String fromUTF8) {

        if (fromUTF8.equals("")) {
            return "";
        }

        String toKSC5601 = "";

        try {
            byte[] raws = fromUTF8.getBytes("8859_1");
            toKSC5601 = new String(raws, "euc-kr");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return toKSC5601;
    }

    /**
     * Decodes the bytes as EUC-KR and re-encodes them with the platform charset.
     *
     * @param fromUTF8Byte
     * @return byte[]
     */
    public static byte[] getEucKR(byte[] fromUTF8Byte) {
        String toKSC5601 = "";

        try {
            toKSC5601 = new String(fromUTF8Byte, "euc-kr");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return toKSC5601.getBytes();
    }

    public static byte[] getEucKRBytes(String fromUTF8) {

        if (fromUTF8.equals("")) {
            return "".getBytes();
        }

        try {
            return fromUTF8.getBytes("euc-kr");
        } catch (UnsupportedEncodingException e) {
            // If euc-kr is unsupported, the bytes of the exception message are returned instead of
            // encoded text.
            return e.getMessage().getBytes();
        }
    }
}
