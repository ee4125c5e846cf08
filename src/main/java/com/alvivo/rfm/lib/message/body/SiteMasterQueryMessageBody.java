/*
 * Holds the DTF type of a site master query as a 16-bit value, zero by default, and prints it in
 * toString for logging.
 */
package com.alvivo.rfm.lib.message.body;

public class SiteMasterQueryMessageBody {

    public short mDtfType;

    public SiteMasterQueryMessageBody() {
        mDtfType = 0;
    }

    public SiteMasterQueryMessageBody(short dtfType) {
        mDtfType = dtfType;
    }

    @Override
    public String toString() {
        return "SiteMasterQueryMessageBody{" +
                "mDtfType=" + mDtfType +
                '}';
    }
}
