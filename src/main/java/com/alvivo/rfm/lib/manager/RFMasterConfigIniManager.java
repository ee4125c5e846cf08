/*
 * Reads an INI-style button configuration, either from a file in the base-class directory or from
 * a raw app resource. Each complete section becomes a TechSettingParameter that is passed to the
 * update listener. Both readers go line by line. A line that exactly matches a known section
 * header makes them read the fixed number of key=value lines that follow it. Only a section whose
 * lines are all present and non-empty is converted and delivered. The constructor also records in
 * mIsConfigExist whether a config file exists at a fixed external-storage path.
 */
package com.alvivo.rfm.lib.manager;

import android.app.Activity;

import com.alvivo.rfm.lib.parameter.TechSettingParameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RFMasterConfigIniManager extends RFMasterFileManager{

    public IRFMConfigUpdateListener mUpdateListener;

    /**
     * Set by the constructor's check or by readRawFile; readFile leaves it unchanged.
     */
    public boolean mIsConfigExist = false;

    public RFMasterConfigIniManager(Activity activity, IRFMConfigUpdateListener listener, String dir_path, String prefix){
        super(activity, dir_path, prefix);
        mUpdateListener = listener;
        try {
            checkRFMConfigFile();
        }catch (IOException e){e.printStackTrace();}
    }

    /**
     * A missing directory sets the flag false and a found file sets it true; a missing file inside
     * an existing directory leaves the previous value.
     */
    private void checkRFMConfigFile() throws IOException{
        String mTempPath = "/sdcard/XCAN_DATA/CONFIG/";
        String mTempiniFile = "/RFM_Config.ini";
        File file = new File(mTempPath);
        if(!file.isDirectory()){
            mIsConfigExist = false;
        }else{
            file = new File(mTempPath + mTempiniFile);
            if(file.isFile()&&file.exists()){
                mIsConfigExist = true;
            }
        }
    }

    /**
     * Returns false if the file is absent or any read or number parse fails; sections already
     * delivered to the listener before the failure stay delivered.
     */
    public boolean readFile(String filename){
        if(!exists(filename)) return false;

        File mTempFile = new File(getFullPath(filename));
        BufferedReader mTempBufferedReader=null;
        FileReader mTempFileReader=null;
        String mTempString;
        int mTempType;
        String[] mTempStrings = null;
        try {
            mTempFileReader = new FileReader(mTempFile);
            mTempBufferedReader = new BufferedReader(mTempFileReader);

            while( (mTempString=mTempBufferedReader.readLine()) != null ){
                int mTempCount = 0;
                // Headers must match exactly, with no surrounding spaces; every other line outside
                // a section is skipped.
                mTempType = getConfigType(mTempString);
                if(mTempType!=-1){
                    // For [Button] this reads 10 lines. An empty line or end of input stops early
                    // and drops the section, and the outer loop resumes after the lines already
                    // consumed.
                    int mTempReadLines = CONFIG_TYPE_LINE[mTempType];
                    mTempStrings = new String[mTempReadLines];
                    for (int i = 0; i < mTempStrings.length; i++) {
                        mTempStrings[i] = getConfigValue(mTempBufferedReader.readLine());
                        if(mTempStrings[i]==null) break;
                        mTempCount++;
                    }
                    if (mTempCount == mTempReadLines) doUpdate(mTempType, mTempStrings);
                }
            }
            mTempBufferedReader.close();
        }catch (Exception e) {
            if (mTempBufferedReader != null) {
                try {
                    mTempBufferedReader.close();
                }catch (IOException e1) {e1.printStackTrace(); }
            }
            return false;
        }
        return true;
    }

    public boolean readRawFile(int rawfileid){
        if( rawfileid == -1 ) return false;
        // Marks the config as present before reading, even if the read later fails.
        mIsConfigExist = true;

        InputStream inputStream = mActivity.getResources().openRawResource(rawfileid);
        BufferedReader mTempBufferedReader=null;

        String mTempString;
        int mTempType;
        String[] mTempStrings = null;

        try {
            mTempBufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            while( (mTempString=mTempBufferedReader.readLine()) != null ){
                int mTempCount = 0;
                mTempType = getConfigType(mTempString);
                if(mTempType!=-1){
                    int mTempReadLines = CONFIG_TYPE_LINE[mTempType];
                    mTempStrings = new String[mTempReadLines];
                    for (int i = 0; i < mTempStrings.length; i++) {
                        mTempStrings[i] = getConfigValue(mTempBufferedReader.readLine());
                        if(mTempStrings[i]==null) break;
                        mTempCount++;
                    }
                    if (mTempCount == mTempReadLines){
                        doUpdate(mTempType, mTempStrings);
                    }
                }
            }
            mTempBufferedReader.close();
        }catch (Exception e) {
            if (mTempBufferedReader != null) {
                try {
                    mTempBufferedReader.close();
                }catch (IOException e1) {e1.printStackTrace(); }
            }
            return false;
        }
        return true;
    }

    /**
     * Parallel arrays indexed by the type constant: the header text and how many value lines
     * follow it.
     */
    private static final String[] CONFIG_TYPE_STRINGS = {"[Button]"};
    private static final int CONFIG_TYPE_BUTTON = 0;
    private static final int[] CONFIG_TYPE_LINE = {10};

    private int getConfigType(String str){
        int mResult = -1;
        for (int i = 0; i < CONFIG_TYPE_STRINGS.length; i++) {
            if(str.equals(CONFIG_TYPE_STRINGS[i])){
                mResult = i;
                break;
            }
        }
        return mResult;
    }

    /**
     * Returns the piece after the first '=', up to any second '='. For example, "Span=20000" gives
     * "20000". Null or empty input yields null, which the readers treat as an incomplete section.
     */
    private String getConfigValue(String str){
        if(str==null||str.length()==0) return null;
        String[] mTempStrings = str.split("=");
        return mTempStrings[1];
    }

    private void doUpdate(int type, String[] config){
        switch(type){
            case CONFIG_TYPE_BUTTON:
                doUpdateButton(config);
                break;
        }
    }

    private void doUpdateButton(String[] config){
        TechSettingParameter mTempParameter = doConvertButtonConfig(config);
        if(mUpdateListener!=null){
            mUpdateListener.updateConfig(mTempParameter);
        }
    }

    /**
     * Values are taken by position: mIndex, mTech, mName, mDLCenterFreq, mULCenterFreq, mIBW and
     * mSpan, then "1" flags for mIsShow, mIsTech and mIsClickable. The text "null" leaves mTech or
     * mName unset.
     */
    private TechSettingParameter doConvertButtonConfig(String[] config){
        TechSettingParameter mResult = new TechSettingParameter();
        mResult.mIndex = Integer.parseInt(config[0]);
        if (!config[1].equals("null")) mResult.mTech = config[1];
        if (!config[2].equals("null")) mResult.mName = config[2];
        mResult.mDLCenterFreq = Integer.parseInt(config[3]);
        mResult.mULCenterFreq = Integer.parseInt(config[4]);
        mResult.mIBW = Integer.parseInt(config[5]);
        mResult.mSpan = Integer.parseInt(config[6]);
        if (config[7].equals("1")) mResult.mIsShow = true;
        if (config[8].equals("1")) mResult.mIsTech = true;
        if (config[9].equals("1")) mResult.mIsClickable = true;
        if (mResult.mDLCenterFreq > 0 && mResult.mULCenterFreq > 0) mResult.mHasLinkType = true;
        // Tech buttons show mTech. Others show mName plus DL/UL lines, with each positive
        // frequency divided by 1000 and given two decimals, so 1842500 becomes "DL:1842.50".
        if (mResult.mIsTech) mResult.mText = mResult.mTech;
        else{
            mResult.mText = mResult.mName;

            if (mResult.mDLCenterFreq > 0){
                mResult.mText += "\nDL:" + String.format("%.2f", mResult.mDLCenterFreq / (double)1000);
            }
            if (mResult.mULCenterFreq > 0){
                mResult.mText += "\nUL:" + String.format("%.2f", mResult.mULCenterFreq / (double)1000);
            }

        }
        return mResult;
    }

    /**
     * Called once per complete section, on the thread that runs readFile or readRawFile.
     */
    public interface IRFMConfigUpdateListener{
        public void updateConfig(TechSettingParameter configparam);
    }
}
