/*
 * Decodes the FDD downlink sub-information block that leads each FDD indication body. The block
 * holds a sync value, the cell id and cyclic-prefix type, four power and frequency doubles, then
 * per-channel EVM, power and resource-block counts for ten ChannelData slots, and finally a
 * time-alignment double. update fills slots already in mChannelDatas in place and creates only
 * those still null. It returns the offset just past the 240-byte block so the caller can read what
 * follows.
 */
package com.alvivo.rfm.lib.message.body;

import com.alvivo.rfm.lib.message.RFMasterMessage;

public class LTEDLSubInformationFDD {

    private static final int MAX_CHANNEL_DATA = 10;

    public final static int CP_TYPE_NORMAL              = 0;
    public final static int CP_TYPE_EXTENDED            = 1;

    public double mSyncCorrAcc;

    public int mPhysicalCellID;

    public int mGroupID;
    public int mSectorID;
    public int mCPType;

    public double mPowerInfoAvgREPower;
    public double mPowerInfoRSTP;
    public double mPowerInofOFDMSymTxPwr;
    public double mSQSFreqOffset;

    /**
     * Slots start as null and are created by update; each slot's index is also stored as its
     * mModeType.
     */
    public ChannelData[] mChannelDatas = new ChannelData[MAX_CHANNEL_DATA];

    public double mTxAntennaTimeAlignment;
    public int mTxAntennaIdx;

    public static class ChannelData{

        public String mChannel;
        public double mEVM;
        public double mPower;

        public int mModeType;
        public int mNumRB;

        public ChannelData(){}
        /**
         * EVM and power are passed as floats and widened to the double fields; update does not use
         * this constructor and never sets mChannel.
         */
        public ChannelData(String channel,float evm, float power, int modeType, int numRB){
            mChannel = channel;
            mEVM = evm;
            mPower = power;
            mModeType = modeType;
            mNumRB = numRB;
        }
    }



    public int update(byte[] datas, int offset){
        int dataOffset = offset;
        int cellID;

        mSyncCorrAcc  =  RFMasterMessage.getDouble(datas, dataOffset ,  0);	   dataOffset += LTEMessageAbstract.DOUBLE_OFFSET;
        cellID       =  RFMasterMessage.getInt(datas, dataOffset    ,  0);	    dataOffset += LTEMessageAbstract.INT_OFFSET;
        mPhysicalCellID = cellID;
        // The physical cell id splits into group and sector, so 301 gives group 100 and sector 1.
        mGroupID = cellID/3;
        mSectorID = cellID%3;
        mCPType =  RFMasterMessage.getInt(datas, dataOffset    ,  0);	    dataOffset += LTEMessageAbstract.INT_OFFSET;

        mPowerInfoAvgREPower  =  RFMasterMessage.getDouble(datas, dataOffset  ,0);dataOffset += LTEMessageAbstract.DOUBLE_OFFSET;
        mPowerInfoRSTP        =  RFMasterMessage.getDouble(datas, dataOffset ,  0); dataOffset += LTEMessageAbstract.DOUBLE_OFFSET;
        mPowerInofOFDMSymTxPwr        =  RFMasterMessage.getDouble(datas, dataOffset ,  0); dataOffset += LTEMessageAbstract.DOUBLE_OFFSET;

        mSQSFreqOffset        =  RFMasterMessage.getDouble(datas, dataOffset ,  0); dataOffset += LTEMessageAbstract.DOUBLE_OFFSET;

        // The first channels carry EVM and power; the last three carry EVM only
        int indexLevel1 = mChannelDatas.length-3;
        // With ten slots, slots 0 to 6 each take an EVM double and then a power double, 112 bytes
        // in all.
        for(int i = 0 ; i <indexLevel1;i++){
            if(mChannelDatas[i]==null)
                mChannelDatas[i] = new ChannelData();
            mChannelDatas[i].mEVM        =  RFMasterMessage.getDouble(datas, dataOffset ,  0); dataOffset += LTEMessageAbstract.DOUBLE_OFFSET;
            mChannelDatas[i].mPower        =  RFMasterMessage.getDouble(datas, dataOffset ,  0); dataOffset += LTEMessageAbstract.DOUBLE_OFFSET;
        }

        // Slots 7 to 9 take only an EVM double each, 24 bytes.
        for(int i = indexLevel1 ; i <mChannelDatas.length;i++){
            if(mChannelDatas[i]==null)
                mChannelDatas[i] = new ChannelData();
            mChannelDatas[i].mEVM        =  RFMasterMessage.getDouble(datas, dataOffset ,  0); dataOffset += LTEMessageAbstract.DOUBLE_OFFSET;
        }

        // Slot 7 was created by the loop above at the latest, so this test always passes and one
        // more double, its power, is always read; slots 8 and 9 get no power value here.
        if(mChannelDatas[indexLevel1]!=null) {
            mChannelDatas[indexLevel1].mPower = RFMasterMessage.getDouble(datas, dataOffset, 0);
            dataOffset += LTEMessageAbstract.DOUBLE_OFFSET;
        }

        // Ten 4-byte resource-block counts follow, one per slot in slot order, 40 bytes in all.
        for (int i =0; i<mChannelDatas.length;i++) {
            if (mChannelDatas[i] == null)
                mChannelDatas[i] = new ChannelData();

            mChannelDatas[i].mModeType = i;

            mChannelDatas[i].mNumRB = RFMasterMessage.getInt(datas, dataOffset, 0);
            dataOffset += LTEMessageAbstract.INT_OFFSET;

        }

        // Block length: 48 header bytes plus 112, 24, 8, 40 and this final 8 gives 240.
        mTxAntennaTimeAlignment        =  RFMasterMessage.getDouble(datas, dataOffset ,  0); dataOffset += LTEMessageAbstract.DOUBLE_OFFSET;

        return dataOffset;
    }
}
