/*
 * Holds system menu values: Tx and Rx cable offsets, firmware and software version strings, the
 * Wi-Fi MAC address, reference clock status, SSID, access-point mode and a background-measure
 * flag. The two version strings are static, so updating or resetting them through any instance
 * changes them for every instance and for isFwLastVersion. resetSettingValues fills every field
 * except the AP mode and the background flag, which only the constructor sets.
 */
package com.alvivo.rfm.lib.parameter;

public class SystemMenuParameter extends AbsParam {

    public static final short REFERENCE_CLOCK_NOT_DETECTED = 0;
    public static final short REFERENCE_CLOCK_DETECTED = 1;

    public static final String REFERENCE_CLOCK_EXT_LOCK = "EXT  LOCK";
    public static final String REFERENCE_CLOCK_INT_LOCK = "INT  LOCK";

    public short mTxCableOffset;
    public short mRxCableOffset;

    /**
     * Static: shared by all instances and null until resetSettingValues or updateFWVersion assigns
     * it.
     */
    public static String mFWVersionInfo;
    public static String mSWVersionInfo;
    public String mWifiMacAddressInfo;

    public static String FW_LAST_VERSION = "v3.0B.1703.R3";

    public short mReferenceClockStatus;
    public String mSSID;

    public int mDeviceAPMode;
    public boolean mIsBgMeasureMode;


    /**
     * resetSettingValues does not touch these two fields, so their defaults are set here.
     */
    public SystemMenuParameter() {
        mParamType = 1;
        mDeviceAPMode = IWiFiAPMode.AP_MODE_2_4G;
        mIsBgMeasureMode = true;
    }

    public void resetSettingValues() {
        // The Tx offset defaults to -1 and the Rx offset to 0.
        mTxCableOffset = -1;
        mRxCableOffset = 0;

        // These assignments change the static version strings for every instance.
        mFWVersionInfo = "-";
        mSWVersionInfo = "-";
        mWifiMacAddressInfo = "-";

        mReferenceClockStatus = REFERENCE_CLOCK_NOT_DETECTED;
        mSSID = "-";

    }

    public void updateSettingByCableOffsetSetting(short txCableOffset, short rxCabelOffset) {
        mTxCableOffset = txCableOffset;
        mRxCableOffset = rxCabelOffset;
    }

    public void updateFWVersion(String mFW_VersionName) {
        mFWVersionInfo = mFW_VersionName;
    }

    /**
     * Needs mFWVersionInfo assigned first, or it throws NullPointerException; contains matches the
     * version anywhere in the string, and the reset value "-" gives false.
     */
    public static boolean isFwLastVersion() {
        return mFWVersionInfo.contains(FW_LAST_VERSION);
    }

    public void updateSWVersion(String mSW_VersionName) {
        mSWVersionInfo = mSW_VersionName;
    }

    public void updateWifiMacAddress(String wifiMacAddress) {
        mWifiMacAddressInfo = wifiMacAddress;
    }

    public void updateReferenceClock(short referenceClock) {
        mReferenceClockStatus = referenceClock;
    }

    public void updateWifiSSID(String mSSID) {
        this.mSSID = mSSID;
    }

    /**
     * Leaves out the MAC address, the AP mode and the background flag.
     */
    @Override
    public String toString() {
        String SYSparam = "[System Parameter]\n";
        SYSparam += String.format("Tx CableOffset=%d\n", mTxCableOffset);
        SYSparam += String.format("Rx CableOffset=%d\n", mRxCableOffset);
        SYSparam += String.format("FWVersionInfo %s\n", mFWVersionInfo);
        SYSparam += String.format("SW VersionInfo=%s\n", mSWVersionInfo);
        SYSparam += String.format("Reference Clock Status=%d\n", mReferenceClockStatus);
        SYSparam += String.format("SSID=%s\n", mSSID);
        return SYSparam;
    }

    /**
     * AP_MODE_MAX equals the number of modes, which is two.
     */
    public interface IWiFiAPMode {
        int AP_MODE_2_4G = 0;
        int AP_MODE_5G = 1;
        int AP_MODE_MAX = 2;
    }

    /**
     * Holds the same names and values as IWiFiAPMode.
     */
    public interface IBackgroundMeasMode {
        int AP_MODE_2_4G = 0;
        int AP_MODE_5G = 1;
        int AP_MODE_MAX = 2;
    }

}
