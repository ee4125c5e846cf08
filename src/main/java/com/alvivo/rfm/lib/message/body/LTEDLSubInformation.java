/*
 * Holds downlink measurement results decoded from a fixed 112-byte block. update reads 22 floats
 * and 6 ints, each 4 bytes, strictly in declaration order, and returns the offset just past them
 * so the enclosing message body can continue from there. No field is optional or counted, so
 * moving, adding or removing any read shifts every later field.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEDLSubInformation {

    public float    mPschCorrAcc;
    public float    mPschEvmL;
    public float    mPschEvmH;
    public float    mSschCorrAcc;
    public float    mSschEvmL;
    public float    mSschEvmH;
    public int      mCellId;

    public float    mMaxFreqOffset;
    public int      mMaxFreqOffsetSfrm;

    public float    mPbchEvmL;
    public float    mPbchEvmH;

    public float    mPcfichEvmL;
    public float    mPcfichEvmH;
    public float    mPhichEvmL;
    public float    mPhichEvmH;

    public float    mPdcchEvmL;
    public float    mPdcchEvmH;
    public float    mPdschEvmL;
    public float    mPdschEvmH;

    public float    mMaxRetp;
    public int      mMaxRetpSfrm;
    public float    mMaxRstp;
    public int      mMaxRstpSfrm;
    public float    mMaxOstp;
    public int      mMaxOstpSfrm;
    public float    mSymbPwr;

    public float    mMaxTimeAlign;
    public int      mMaxTimeAlignSfrm;



    /**
     * Every read passes 0 as the order argument rather than RFMasterMessage.BYTE_ORDER, so this
     * block's decoding does not follow that constant the way the message bodies' own reads do.
     */
    public int update(byte[] datas, int offset){
        int dataOffset = offset;
        // Float reads step by size and int reads by INT_OFFSET; both are 4 bytes, so the total is
        // 28 fields times 4.
        int size = LTEMessageAbstract.FLOAT_OFFSET;

        mPschCorrAcc  =  RFMasterMessage.getFloat(datas, dataOffset ,  0);	   dataOffset += size;
        mPschEvmL     =  RFMasterMessage.getFloat(datas, dataOffset ,  0);	   dataOffset += size;
        mPschEvmH     =  RFMasterMessage.getFloat(datas, dataOffset ,  0);	   dataOffset += size;
        mSschCorrAcc  =  RFMasterMessage.getFloat(datas, dataOffset ,  0);	   dataOffset += size;
        mSschEvmL     =  RFMasterMessage.getFloat(datas, dataOffset ,  0);	   dataOffset += size;
        mSschEvmH     =  RFMasterMessage.getFloat(datas, dataOffset ,  0);	   dataOffset += size;
        // The cell id is the seventh field and is read as an int; the running offset is now the
        // start plus 28.
        mCellId       =  RFMasterMessage.getInt(datas, dataOffset    ,  0);	   dataOffset += LTEMessageAbstract.INT_OFFSET;

        mMaxFreqOffset     = RFMasterMessage.getFloat(datas, dataOffset ,  0);	 dataOffset += size;
        // After this int the running offset is the start plus 36.
        mMaxFreqOffsetSfrm = RFMasterMessage.getInt(datas, dataOffset   ,  0);	 dataOffset += LTEMessageAbstract.INT_OFFSET;

        mPbchEvmL      =  RFMasterMessage.getFloat(datas, dataOffset ,  0);			dataOffset += size;
        mPbchEvmH      =  RFMasterMessage.getFloat(datas, dataOffset ,  0);		 dataOffset += size;

        mPcfichEvmL    =  RFMasterMessage.getFloat(datas, dataOffset ,  0);		 dataOffset += size;
        mPcfichEvmH    =  RFMasterMessage.getFloat(datas, dataOffset ,  0);		 dataOffset += size;
        mPhichEvmL     =  RFMasterMessage.getFloat(datas, dataOffset ,  0);			dataOffset += size;
        mPhichEvmH     =  RFMasterMessage.getFloat(datas, dataOffset ,  0);			dataOffset += size;

        mPdcchEvmL    =  RFMasterMessage.getFloat(datas, dataOffset ,  0);			dataOffset += size;
        mPdcchEvmH    =  RFMasterMessage.getFloat(datas, dataOffset ,  0);		 dataOffset += size;
        mPdschEvmL    =  RFMasterMessage.getFloat(datas, dataOffset ,  0);			dataOffset += size;
        // The four channel pairs end here, at the start plus 76.
        mPdschEvmH    =  RFMasterMessage.getFloat(datas, dataOffset ,  0);		 dataOffset += size;

        mMaxRetp    =  RFMasterMessage.getFloat(datas, dataOffset ,  0);				dataOffset += size;
        mMaxRetpSfrm    =  RFMasterMessage.getInt(datas, dataOffset ,  0);		 dataOffset += LTEMessageAbstract.INT_OFFSET;

        mMaxRstp     =  RFMasterMessage.getFloat(datas, dataOffset ,  0);				dataOffset += size;
        mMaxRstpSfrm    =  RFMasterMessage.getInt(datas, dataOffset ,  0);		 dataOffset += LTEMessageAbstract.INT_OFFSET;

        mMaxOstp     =  RFMasterMessage.getFloat(datas, dataOffset ,  0);				dataOffset += size;
        // After the third maximum and its int the running offset is the start plus 100.
        mMaxOstpSfrm    =  RFMasterMessage.getInt(datas, dataOffset ,  0);		 dataOffset += LTEMessageAbstract.INT_OFFSET;

        mSymbPwr     =  RFMasterMessage.getFloat(datas, dataOffset ,  0);				dataOffset += size;

        mMaxTimeAlign     =  RFMasterMessage.getFloat(datas, dataOffset ,  0);			dataOffset += size;
        // Last field read: the returned offset is the start plus 112, for example 160 when the
        // block starts at 48.
        mMaxTimeAlignSfrm    =  RFMasterMessage.getInt(datas, dataOffset ,  0);	 dataOffset += LTEMessageAbstract.INT_OFFSET;

        return dataOffset;
    }
}
