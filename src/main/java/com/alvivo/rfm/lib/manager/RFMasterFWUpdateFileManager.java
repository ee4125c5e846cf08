/*
 * Lists update files whose names start with mPrefix in a directory under "/sdcard/". It loads a
 * chosen file into an RFMasterFWUpdateFileInfo and feeds its packets to an IFWUpdateListener.
 * Callers pick a name from getFWUpdateFileList and call setFileInfo. Then they either call
 * sendFileByIndex once per packet, which finishes with End() and drops the loaded file, or call
 * sendFile to push every packet in one blocking loop.
 */
package com.alvivo.rfm.lib.manager;

import android.app.Activity;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class RFMasterFWUpdateFileManager {

    public final static int MODE_FW = 0;
    public final static int MODE_CAL = 1;

    private Activity mActivity;

    private String mDirPath;
    private String mPrefix;

    private int mMode;

    IFWUpdateListener mFWUpdateListener;

    private FWUpdateFileFilter mFileFilter;


    public RFMasterFWUpdateFileManager(Activity _activity, IFWUpdateListener listener, String dir_path, String prefix){
        mActivity = _activity;
        setDirPath(dir_path);
        setPrefix(prefix);
        mFileFilter = new FWUpdateFileFilter();
        mFileInfo = null;
        mMode = MODE_FW;
        mFWUpdateListener = listener;
        File f = new File(mDirPath);
        if(!f.isDirectory()){ f.mkdirs(); }
    }

    private boolean isModeValid(int mode){
        if(mode==MODE_FW||mode==MODE_CAL) return true;
        return false;
    }

    /**
     * Any value other than MODE_FW or MODE_CAL falls back to MODE_FW.
     */
    public void setMode(int mode){
        if(isModeValid(mode)){
            mMode = mode;
        }else{
            mMode = MODE_FW;
        }
    }

    public int getMode(){ return mMode; }

    public void setPrefix(String prefix){ mPrefix = prefix; }

    /**
     * File names are appended directly to this path, so dirpath needs a trailing separator.
     */
    public void setDirPath(String dirpath){ mDirPath = "/sdcard/" + dirpath; }

    public ArrayList<String> getFWUpdateFileList(){
        File f = new File(mDirPath);
        ArrayList<String> mTempList = new ArrayList<String>();
        // A missing directory is created and an empty list is returned, so this never returns
        // null.
        if(!f.isDirectory()){ f.mkdirs(); return mTempList; }
        File[] mTempFiles = f.listFiles(mFileFilter);
        if(mTempFiles==null) return mTempList;
        for (int i = 0; i < mTempFiles.length; i++) {
            mTempList.add(mTempFiles[i].getName());
        }
        return mTempList;
    }

    public RFMasterFWUpdateFileInfo mFileInfo;

    public static final short DEFAULT_PACKET_SIZE = 16384;
    /**
     * Replaces any loaded file. On a missing or unreadable file it returns false and still leaves
     * the new, partly filled info in mFileInfo.
     */
    public boolean setFileInfo(String filename){
        mFileInfo = new RFMasterFWUpdateFileInfo();
        return mFileInfo.setFileInfo(mDirPath, filename, DEFAULT_PACKET_SIZE);
    }

    public void deleteFileInfo(){
        if(mFileInfo==null) return;
        mFileInfo.mData = null;
        mFileInfo = null;
    }

    public void sendFileByIndex(){
        if(mFileInfo==null) return;
        // A call one past the last packet finishes instead of sending. With 3 packets, the fourth
        // call clears mFileInfo and fires End().
        if(mFileInfo.mIndex>mFileInfo.mTotalPacketCount){
            deleteFileInfo();
            if(mFWUpdateListener!=null){
                mFWUpdateListener.End();
            }
            return;
        }
        int mTempPacketLength;
        if(mFileInfo.mIndex!=mFileInfo.mTotalPacketCount){
            mTempPacketLength = mFileInfo.mPacketLength;
        }else{
            mTempPacketLength = mFileInfo.mLastPacketLength;
        }
        byte[] mTempBuffer = new byte[mTempPacketLength];
        // mSendBytes is the offset of the packet being sent, so it is advanced only after the
        // copy.
        System.arraycopy(mFileInfo.mData, mFileInfo.mSendBytes, mTempBuffer, 0, mTempPacketLength);
        if(mFWUpdateListener!=null){
            mFWUpdateListener.Sending(mFileInfo.mTotalPacketCount, mFileInfo.mIndex, (short)mTempPacketLength, mTempBuffer);
        }
        mFileInfo.mIndex++;
        mFileInfo.mSendBytes += mTempPacketLength;
    }

    public void sendFile(){
        // getFWUpdateFileList() 에서 받아온 filename 을 인자로 setFileInfo() 를 실행시킨 다음에 이 함수를 호출하여 파일을 전부 송출함.
        if(mFileInfo==null) return;
        int mCount = 0;
        // Keeps its own offset, leaves mIndex and mSendBytes untouched and never calls End().
        for (int i = 0; i < mFileInfo.mTotalPacketCount; i++){
            int mTempPacketLength;
            if(i!=mFileInfo.mTotalPacketCount-1){
                mTempPacketLength = mFileInfo.mPacketLength;
            }else{
                mTempPacketLength = mFileInfo.mLastPacketLength;
            }
            byte[] mTempBuffer = new byte[mTempPacketLength];
            System.arraycopy(mFileInfo.mData, mCount, mTempBuffer, 0, mTempPacketLength);
            if(mFWUpdateListener!=null){
                mFWUpdateListener.Sending(mFileInfo.mTotalPacketCount, (short)(i + 1), (short)mTempPacketLength, mTempBuffer);
            }
            mCount += mTempPacketLength;
            try{
                // Blocks the calling thread 500 ms per packet, so a 3-packet file takes about 1.5
                // s.
                Thread.sleep(500);
            }catch(InterruptedException e){e.printStackTrace();}
        }
        Toast.makeText(mActivity, "sendFile - " + mCount, Toast.LENGTH_SHORT).show();
    }

    public interface IFWUpdateListener{
        public void Sending(short packetcount, short index, short length, byte[] data);
        public void End();
    }

    public class FWUpdateFileFilter implements FilenameFilter{
        @Override
        public boolean accept(File dir, String filename) {
            if (filename.startsWith(mPrefix))
                return true;
            return false;
        }
    }
}
