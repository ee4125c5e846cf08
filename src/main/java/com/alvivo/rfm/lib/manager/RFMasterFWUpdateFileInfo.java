/*
 * Holds one update file loaded fully into memory, along with the bookkeeping used to cut it into
 * fixed-size packets. That bookkeeping covers total size, packet count, full and last packet
 * lengths, a 1-based next-packet index and the bytes sent so far. setFileInfo fills these in, and
 * the sending code advances mIndex and mSendBytes.
 */
package com.alvivo.rfm.lib.manager;

import java.io.File;
import java.io.FileInputStream;

public class RFMasterFWUpdateFileInfo {
	
	public File 	mFile;
	public int  	mTotalSize;
	public short 	mFileNameLength;
	public String	mFileName;
	public short 	mTotalPacketCount;
	public short 	mIndex;
	public short 	mPacketLength;
	public short 	mLastPacketLength;
	public byte[] 	mData;
	public int 	   	mSendBytes;
	
	
	public RFMasterFWUpdateFileInfo()
	{
		mFile 				= null;
		mTotalSize 			= 0;
		mFileNameLength 	= 0;
		mFileName			= null;
		mTotalPacketCount	= 0;
		mIndex				= 0;
		mPacketLength		= 0;
		mLastPacketLength   = 0;
		mData				= null;
		mSendBytes			= 0;
	}

	public boolean setFileInfo( String path, String name, short packetsize )
	{
		mFile = new File(path + name);
    	if ( !mFile.exists() )
    		return false;
    	
    	mTotalSize 			= (int)mFile.length();
    	mFileNameLength 	= (short)name.length();
    	mFileName 			= name;
    	mTotalPacketCount 	= setTotalPacketCount(mTotalSize, packetsize);
    	mIndex 				= 1;
    	mPacketLength 		= packetsize;
    	// a size that divides evenly leaves a full last packet
    	mLastPacketLength   = (short)(mTotalSize%packetsize == 0 ? packetsize : mTotalSize%packetsize);
    	
    	try{
    		mData = setData(mFile);
    		
    	}catch(Exception e){ e.printStackTrace(); return false; }
    	
    	return true;
	}
    
    /**
     * Rounds up. For example, 40000 bytes in packets of 16384 gives 2 full packets plus 1, so 3,
     * and the last one holds 40000 - 32768 = 7232 bytes.
     */
    private short setTotalPacketCount( int total, short packetsize )
    {
    	short result;
    	result = (short)(total/packetsize);
    	result += total%packetsize > 0 ? 1 : 0;
    	
    	return result;
    }
    
    /**
     * Sizes the buffer from available() and fills it with a single read call.
     */
    private byte[] setData(File updatefile) throws Exception
    {
    	int readLen = 0;
    	byte[] result;
    	
    	FileInputStream mInStream = new FileInputStream(updatefile);
    	result = new byte[mInStream.available()];
    	while(true){
    		readLen = mInStream.read(result);
    		if( readLen != -1 ) break;
    	}
    	mInStream.close();
    	
    	return result;
    }
}
