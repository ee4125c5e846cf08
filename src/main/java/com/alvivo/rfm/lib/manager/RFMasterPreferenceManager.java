/*
 * Reads and writes a few app settings in private SharedPreferences files, one file name per group.
 * The AP_ACCESS_SHOW_STATE flag lives in RFM_STATE, the GPS use flag in GpsUserSetting, the last
 * used directory in FileExplorerSetting, and integers are read from LteDemodulation. Each getter
 * opens its preferences file on every call and supplies a default when the key is absent. The
 * boolean and string setters write one value with commit.
 */
package com.alvivo.rfm.lib.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.Serializable;

public class RFMasterPreferenceManager implements Serializable 
{
	public static final String	RFM_STATE					= "RFM_STATE";
	public static final String AP_ACCESS_SHOW_STATE		= "APAccessInstructionShowState";
	
	public	static final String	FILE_EXPLORER_DIRETORY 		= "FileExplorerSetting";
	public 	static final String	FILE_EXPLORER_LAST_DIRETORY = "FileExplorerLastDir";
	
	public	static final String	GPS_USER_SETTING 				= "GpsUserSetting";
	public	static final String	GPS_USER_SETTING_GPS_USE_FLAG 	= "GpsUseFlag";
	
	public	static final String	LTE_DL_PREF						= "LteDemodulation";
	public	static final String	LTE_DL_MQS_SUBFRAME				= "MQSSubframe";

	
	private SharedPreferences	mPrefs = null;
	Context 					mContext;
	
	public RFMasterPreferenceManager(Context context)
	{
		mContext = context;
		init();
	}

	public int getIntData(String name)
	{
		// Looks only in the LteDemodulation file; a missing key reads as 0.
		mPrefs = mContext.getSharedPreferences(LTE_DL_PREF, Context.MODE_PRIVATE);
		return mPrefs.getInt(name, 0);
	}
	
	public void setIntData(int key, int value)
	{
		
	}
	
	public void init()
	{
		if ( mContext != null )
		{
			SharedPreferences prefs = mContext.getSharedPreferences(RFM_STATE, Context.MODE_PRIVATE);
			prefs.getBoolean(AP_ACCESS_SHOW_STATE, true);
		}
	}
	
	public boolean getApAccessShowState()
	{
		SharedPreferences prefs = mContext.getSharedPreferences(RFM_STATE, Context.MODE_PRIVATE);
		// Defaults to true until a value has been saved.
		return prefs.getBoolean(AP_ACCESS_SHOW_STATE, true);
	}
	
	public void setApAccessShowState(boolean state)
	{
		SharedPreferences prefs = mContext.getSharedPreferences(RFM_STATE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(AP_ACCESS_SHOW_STATE, state);
		// commit writes synchronously on the calling thread before returning.
		prefsEditor.commit();
	}
	
	public boolean getGPSUseFlag()
	{
		SharedPreferences prefs = mContext.getSharedPreferences(GPS_USER_SETTING, Context.MODE_PRIVATE);
		// Defaults to false, so GPS use stays off until set.
		return prefs.getBoolean(GPS_USER_SETTING_GPS_USE_FLAG, false);
	}
	
	public void setGPSUseFlag(boolean isUse)
	{
		SharedPreferences prefs = mContext.getSharedPreferences(GPS_USER_SETTING, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(GPS_USER_SETTING_GPS_USE_FLAG, isUse);
		prefsEditor.commit();
	}
	

	////////////////////////////////////////////////////////////////////////////////
	// Get/Set last use directory
	//
	public String getLastUseDirectory()
	{
		SharedPreferences prefs = mContext.getSharedPreferences(FILE_EXPLORER_DIRETORY, Context.MODE_PRIVATE);
		// With no saved value, falls back to the external storage root path.
		return prefs.getString(FILE_EXPLORER_LAST_DIRETORY, Environment.getExternalStorageDirectory().getPath());
	}
	
	public void setLastUseDirectory(String last_dir)
	{
		SharedPreferences prefs = mContext.getSharedPreferences(FILE_EXPLORER_DIRETORY, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(FILE_EXPLORER_LAST_DIRETORY, last_dir);
		prefsEditor.commit();
	}
}
