/*
 * Process-wide accessor that reads and writes app settings in two private SharedPreferences files:
 * the GPS use flag and project code in the GpsUserSetting file, and the firmware AP mode, back
 * continuous measurement mode and GPS decimal flag in the Configuration file. Each setter opens
 * its file, edits one key and commits synchronously, so a getter called afterwards sees the new
 * value. Getters either take the caller's default or fall back to false or an empty string.
 */
package com.alvivo.xcan.mobile.controller.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager
{
    /**
     * These keys and file names are persisted on the device, so renaming one leaves earlier stored
     * values unreachable.
     */
    public final static String XCAN_BACK_CONT_MEAS_MODE = "XCANBackContinusMeasMode";
    public final static String XCAN_GPS_DECIMAL = "XCANGpsDecimal";
    public final static String GPS_USER_SETTING = "GpsUserSetting";
    public final static String GPS_USER_SETTING_GPS_USE_FLAG = "GpsUseFlag";
    public final static String GPS_USER_SETTING_PROJECT_CODE = "NIS_ID";
    public final static String CONFIGURATION = "Configuration";
    public final static String FW_AP_MODE = "FwApMode";

    private Context mContext;

    private static PreferenceManager instance;

    /**
     * Lazily creates the single instance without synchronization; only the Context from the first
     * call is kept and later contexts are ignored.
     */
    public static PreferenceManager getInstance(Context context)
    {
        if(instance == null)
            instance = new PreferenceManager(context);

        return instance;
    }

    private PreferenceManager(Context context)
    {
        mContext = context;
    }


    /** GPS Use / Project Code 사용자 셋팅 정보 **/
    public boolean getGPSUseFlag()
    {
        SharedPreferences prefs = mContext.getSharedPreferences(GPS_USER_SETTING, Context.MODE_PRIVATE);
        return prefs.getBoolean(GPS_USER_SETTING_GPS_USE_FLAG, false);
    }
    public void setGPSUseFlag(boolean isUse)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(GPS_USER_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(GPS_USER_SETTING_GPS_USE_FLAG, isUse);
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here and in every other setter.
        editor.commit();
    }
    public String getProjectCodeFlag()
    {
        SharedPreferences prefs = mContext.getSharedPreferences(GPS_USER_SETTING, Context.MODE_PRIVATE);
        // Returns an empty string when no code was ever saved.
        return prefs.getString(GPS_USER_SETTING_PROJECT_CODE, "");
    }
    public void setProjectCodeFlag(String nis)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(GPS_USER_SETTING, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(GPS_USER_SETTING_PROJECT_CODE, nis);
        editor.commit();
    }

    public void setFWApMode(int cwMode)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(CONFIGURATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(FW_AP_MODE, cwMode);
        editor.commit();
    }

    /**
     * The caller supplies the default, which is returned until a mode has been stored.
     */
    public int getFWApMode(int defalutMode)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(CONFIGURATION, Context.MODE_PRIVATE);
        return prefs.getInt(FW_AP_MODE, defalutMode);
    }

    public void setBackContinueMeasMode(boolean bcMeasMode)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(CONFIGURATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(XCAN_BACK_CONT_MEAS_MODE, bcMeasMode);
        editor.commit();
    }

    /**
     * Back continuous measurement mode shares the Configuration file with the AP mode and GPS
     * decimal keys.
     */
    public boolean getBackContinueMeasMode(boolean defaultMode)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(CONFIGURATION, Context.MODE_PRIVATE);
        return prefs.getBoolean(XCAN_BACK_CONT_MEAS_MODE, defaultMode);
    }

    public void setGpsDecimal(boolean gpsDecimal)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(CONFIGURATION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(XCAN_GPS_DECIMAL, gpsDecimal);
        editor.commit();
    }

    public boolean getGpsDecimal(boolean defaultMode)
    {
        SharedPreferences prefs = mContext.getSharedPreferences(CONFIGURATION, Context.MODE_PRIVATE);
        return prefs.getBoolean(XCAN_GPS_DECIMAL, defaultMode);
    }
}
