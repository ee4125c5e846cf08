/*
 * Base for the indication bodies. Subclasses implement update to decode a received buffer and use
 * these helpers, each of which returns the offset just past what it read, so calls can be chained
 * through one running offset.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public abstract class LTEMessageAbstract {

    protected final static int DOUBLE_OFFSET    = 8;
    protected final static int FLOAT_OFFSET     = 4;
    protected final static int INT_OFFSET       = 4;

    public int mMessageType;

    public int mDispGain;
    public boolean mIsGainOverflow;

    public LTEMessageAbstract(){
        mIsGainOverflow = false;
    }

    public int getMessageType(){
        return mMessageType;
    }

    public void setMessageType(int messageType){
        mMessageType = messageType;
    }


    abstract public void update(byte[] datas, int offset);

    /**
     * Reads dataSize 4-byte floats into out as doubles; out needs at least dataSize entries, but
     * may be null when dataSize is zero or less, in which case offset comes back unchanged.
     */
    public int getDataValues(int dataSize, double[] out, byte[] datas, int offset){
        if(dataSize<=0)
            return offset;
        else {
            int readPos = offset;
            int ByteSize = 4;
            for (int i = 0; i < dataSize; i++) {
                out[i] = RFMasterMessage.getFloat(datas,readPos, RFMasterMessage.BYTE_ORDER);
                readPos+=ByteSize;
            }
            return readPos;
        }
    }

    public int getDataValues(int dataSize , double[] i_out, double[]q_out, byte[] datas, int offset){
        if(dataSize<=0)
            return offset;
        else{
            int readPos = offset;
            int ByteSize = 4;

            for(int i = 0 ; i < dataSize; i++) {
                i_out[i]=(double) RFMasterMessage.getFloat(datas,readPos, RFMasterMessage.BYTE_ORDER);
                readPos+=ByteSize;
            }

            for(int i = 0 ; i < dataSize; i++) {
                q_out[i]=(double) RFMasterMessage.getFloat(datas,readPos, RFMasterMessage.BYTE_ORDER);
                readPos+=ByteSize;
            }

            return readPos;
        }
    }

    /**
     * Reads the display gain and an overflow flag as two 4-byte ints and returns offset plus 8;
     * only a flag of exactly 1 sets overflow.
     */
    public int setGainOverFlow(byte[]datas, int offset){
        int readPos = offset;
        mDispGain = RFMasterMessage.getInt(datas,readPos,RFMasterMessage.BYTE_ORDER); readPos +=INT_OFFSET;

        long overflow = RFMasterMessage.getInt(datas,readPos,RFMasterMessage.BYTE_ORDER); readPos +=INT_OFFSET;

        if(overflow == 1)
            mIsGainOverflow = true;
        else
            mIsGainOverflow = false;

        return readPos;
    }
}
