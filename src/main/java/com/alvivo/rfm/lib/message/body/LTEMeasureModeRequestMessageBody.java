/*
 * Encodes a one-byte measure-mode request, written as a single byte to either a DataOutputStream
 * or a ByteArrayOutputStream.
 */
package com.alvivo.rfm.lib.message.body;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LTEMeasureModeRequestMessageBody {
    public byte mRequestType;

    public LTEMeasureModeRequestMessageBody(){
        mRequestType = 0x00;
    }

    public LTEMeasureModeRequestMessageBody(int measureModeType){
        // The cast keeps only the low 8 bits, so 300 becomes 44.
        mRequestType = (byte)measureModeType;
    }

    public void setByteStream(DataOutputStream dos) throws IOException{
        // A null stream writes nothing and raises no error.
        if(dos == null)
            return;
        dos.writeByte(mRequestType);
    }
    public void setByteStream(ByteArrayOutputStream baos) throws IOException{
        if(baos == null)
            return;
        byte typeBytes =  mRequestType;
        baos.write(typeBytes);
    }
}
