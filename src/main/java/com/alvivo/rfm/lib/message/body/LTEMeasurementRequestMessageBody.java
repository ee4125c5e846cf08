/*
 * Encodes a two-byte measurement request type into a DataOutputStream or a ByteArrayOutputStream,
 * and a null stream writes nothing.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LTEMeasurementRequestMessageBody {
    public short mRequestType;

    public LTEMeasurementRequestMessageBody(){
        mRequestType = 0x00;
    }


    public LTEMeasurementRequestMessageBody(short measureType){
        mRequestType = measureType;
    }


    public void setByteStream(DataOutputStream dos) throws IOException{
        if(dos == null)
            return;
        // writeShort emits the high byte first.
        dos.writeShort(mRequestType);
    }

    public void setByteStream(ByteArrayOutputStream baos) throws IOException{
        if(baos == null)
            return;

        // On this path the byte layout comes from RFMasterMessage.short2bytes rather than from
        // writeShort.
        byte[] typeBytes = RFMasterMessage.short2bytes(mRequestType);
        baos.write(typeBytes);
    }
}
