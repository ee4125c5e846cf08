/*
 * Holds the app's settings as static fields: relative storage paths under a shared data directory,
 * socket and UI message codes, product-variant codes, and feature switches that can change at
 * runtime. RFMASTER_VERSION selects the product variant. getCorpName and getVersion switch on it
 * at call time to derive a corporate tag and a version string, and return an empty string for
 * variants they don't list. The non-final fields (feature flags, labels, IP address, prefixes) can
 * be reassigned while the app runs, and the label strings start out null. EXTERNAL_ROOT is
 * resolved once, when the class is initialized.
 */
package com.alvivo.rfm.lib.feature;

import android.os.Environment;

/**
 * Every member is static, so the class carries no instance state.
 */
public class RFMasterConstant {
    // debug
    public static final boolean DEBUG = false;

    // Config File name
    public static final String CONFIG_INI_FILE = "RFM_Config.ini";
    /**
     * Data paths are relative and end with a slash, so a file name can be concatenated without
     * adding a separator.
     */
    public static final String CONFIG_INI_PATH = "XCAN_DATA/CONFIG/";
    /**
     * Not final, so unlike the constants around it this can be flipped at runtime.
     */
    public static boolean FEATURE_HIDE_CONFIG_FILE = false;

    // Cal File path
    public static final String CAL_DATA_PATH = "XCAN_DATA/CAL_DATA/";

    // FW update path
    public static final String FW_UPDATE_PATH = "XCAN_DATA/UPDATE_FILE/";

    // screen capture path
    public static final String SCREEN_CAPTURE_PATH = "Pictures/RFM-Screenshot/";
    /**
     * The extension includes its leading dot, so no separator is needed when appending it.
     */
    public static final String SCREEN_CAPTURE_FILE_EXT = ".png";

    // script result
    public static final String SCRIPT_RESULT_REPORT_PATH = "XCAN_DATA/SCRIPT_RESULT/";
    /**
     * Parent directory of SCRIPT_RESULT_REPORT_PATH.
     */
    public static final String SCRIPT_XCAN_RESULT_REPORT_PATH = "XCAN_DATA/";

    /**
     * Same directory as CONFIG_INI_PATH, so mask files and the config file share a folder.
     */
    public static final String SPECTRUM_EMISSION_MASK_PATH = "XCAN_DATA/CONFIG/";

    public static final String PASSWORD = "PASSWORD_PLACEHOLDER";
    public static final int PORT_NUM = 50001;
	/**
	 * Evaluated once during class initialization, so the first use of any non-constant static
	 * member here calls Environment.getExternalStorageDirectory(). Later changes to storage are
	 * not reflected in this value.
	 */
	public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().toString();

    // Message type.
    public static final int MESSAGE_SOCKET_STATE_CHANGE = 1;
    /**
     * Socket message codes run 1 to 3.
     */
    public static final int MESSAGE_SOCKET_READ = 2;
    public static final int MESSAGE_SOCKET_FAIL_DIALOG = 3;
    /**
     * Variant codes run from 0 to 12 with no repeats but are not declared in numeric order. Each
     * is a candidate value for RFMASTER_VERSION.
     */
    public static final int VERSION_SKT = 1;
    public static final int VERSION_SKT_FDD = 3;
    public static final int VERSION_LGU = 2;
    public static final int VERSION_TDD = 4;
    public static final int VERSION_FDD = 5;
    public static final int VERSION_FDD_LGU = 6;
    public static final int VERSION_ACCUVER = 0;
    public static final int VERSION_MONGOLIA = 7;
    public static final int VERSION_GSM = 8;
    public static final int VERSION_VSWR_METER = 9;
    public static final int VERSION_KT = 10;
    public static final int VERSION_PSA = 11;
    public static final int VERSION_PROMOTION = 12;

    /**
     * Feature switches are plain mutable statics. In this block only the auto-update and
     * user-calibration switches start out true.
     */
    public static boolean FEATURE_SUPPORT_FDD = false;
    public static boolean FEATURE_SUPPORT_TDD = false;
    public static boolean FEATURE_OPM_MODE_DETECT = false;
	public static boolean FEATURE_DYNAMIC_CENTER_FREQ = false;
    public static boolean FEATURE_PRESET_MODE_SUPPORT = false;
    public static boolean FEATURE_SUPPORT_INET_CEHCEK = false;

    public static boolean FEATURE_SUPPORT_LTE_CA = false;
    public static boolean FEATURE_LTE_CA_SEPERATE_MEASURE = false;
    public static boolean FEATURE_SUPPORT_PC_EMULATOR = false;
    public static boolean FEATURE_SUPPORT_GSM = false;
    public static boolean FEATURE_SUPPORT_AUTO_SCALE = false;
    public static boolean FEATURE_SUPPORT_LTE_MODE_CHANGE = false;
    public static boolean FEATURE_SUPPORT_SEPERATE_ATTEN_GAIN = false;
    public static boolean FEATURE_SUPPORT_AUTO_UPDATE = true;
    public static boolean FEATURE_SUPPORT_FREQ_HZ = false;
    public static boolean FEATURE_SUPPORT_USER_CAL = true;
    public static boolean FEATURE_SUPPORT_USER_CAL_LOW_GAIN = false;
    public static boolean FEATURE_SUPPORT_CW = false;
    public static boolean FEATURE_SUPPORT_CW_MANUAL_CF = false;
    public static boolean FEATURE_SUPPORT_MANUAL_CF_SPAN = false;
    public static boolean FEATURE_SUPPORT_XCAN_MANUAL_MARKER = false;
    public static boolean FEATURE_SUPPORT_XCAN_SAME_FREQ = false;
    public static boolean FEATURE_SUPPORT_XCAN_STEP_SCALE = false;
    public static boolean FEATURE_SUPPORT_XCAN_SAVE_PDF = false;
    public static boolean FEATURE_SUPPORT_XCAN_MANUAL_LINK_TYPE = false;
    public static boolean FEATURE_SUPPORT_XCAN_PRESET_FREQ = false;
    public static boolean FEATURE_SUPPORT_XCAN_CW_POWER = false;
    public static boolean FEATURE_SUPPORT_XCAN_DTF_LIN_INTERP = false;
    public static boolean FEATURE_SUPPORT_SAVE_RECALL = false;
    public static boolean FEATURE_SUPPORT_MWC = false;
    public static boolean FEATURE_SUPPORT_SPECTRUM_AUTO_RANGE = false;
    /**
     * Unlike the flags above, this is final with a constant value, so the compiler inlines it into
     * callers and it cannot be switched at runtime.
     */
    public static final boolean USE_SEM_SAVE_FILE = true;

    // RFM label
    public static String LABEL_LTE;
    /**
     * LABEL_LTE through LABEL_INET_CHECKER have no initializer, so each is null until assigned.
     */
    public static String LABEL_LTE_TDD;
    public static String LABEL_LTE_FDD;
    public static String LABEL_LTE_TDD_CA;
    public static String LABEL_LTE_FDD_CA;
    public static String LABEL_VSWR;
    public static String LABEL_SPECTRUM_ANALYZER;
    public static String LABEL_OPTICAL_POWER_METER;
    public static String LABEL_DTF;
    public static String LABEL_PING;
    public static String LABEL_GSM;
    public static String LABEL_INET_CHECKER;

    // IP address
    public static String IP_ADDRESS = "10.1.1.2";

	
    public static String getCorpName() {
        String corpName = "";
        // VERSION_KT and VERSION_PSA share one branch. Any other unlisted code, such as
        // VERSION_ACCUVER (0) or VERSION_GSM (8), matches no case and leaves the empty string.
        // With RFMASTER_VERSION at its initial VERSION_PROMOTION (12), this returns promo_abroad.
        switch(RFMASTER_VERSION)
        {
            case VERSION_KT:
            case VERSION_PSA: // kt
                corpName = "kr_kt";
                break;
            case VERSION_SKT_FDD: // korean
                corpName = "kr_nw_ons";
                break;
            case VERSION_PROMOTION:
                corpName = "promo_abroad";
                break;
        }
        return corpName;
    }
    public static String getVersion() {
        String version = "";
        switch(RFMASTER_VERSION)
        {
            case VERSION_KT:
            case VERSION_PSA :
                version = "0.1.0.0";
                break;
            case VERSION_SKT_FDD:
                version = "0.2.0.21";
                break;
            case VERSION_PROMOTION:
                version = "0.1.0.0_T10";
                break;
        }
        return version;
    }

    /**
     * Declared after the methods that read it, which works because they read it on each call
     * rather than during class initialization. It is not final, so changing it at runtime changes
     * the results of both methods.
     */
    public static int RFMASTER_VERSION =
            VERSION_PROMOTION;


    // S/W version postfix
    public static String SW_VERSION_POSTFIX =
                "_ONS";

    public static String SSID_PREFIX = "IFM";

    public static String FW_UPDATE_FILE_PREFIX =
                "rfmaster";

    /**
     * Index this array with LABEL_CONNECT or LABEL_DISCONNECT (0 and 1), and keep in mind that the
     * padding spaces are part of the text. BUTTON_START_LABELS is indexed by LABEL_START or
     * LABEL_STOP.
     */
    public static String[] CONNECT_LABELS = {"  Connect    ", "Disconnect "};
	public static String[] BUTTON_START_LABELS = {"Start", "Stop"};

    // Operation message type.
    public static final int OPERATION_CONNECT = 101;
    /**
     * Operation codes start at 101, clear of the socket message codes 1 to 3.
     */
    public static final int OPERATION_DISCONNECT = 102;
    public static final int OPERATION_START = 103;
    public static final int OPERATION_STOP = 104;
    public static final int OPERATION_SETTING = 105;

    // Button label
    public static final int LABEL_CONNECT = 0;
    public static final int LABEL_DISCONNECT = 1;
    /**
     * Reuses 0 and 1 from the connect labels, so the two pairs are told apart only by which array
     * they index.
     */
    public static final int LABEL_START = 0;
    public static final int LABEL_STOP = 1;

    // main menu position
    public static final int ACTION_MENU_SA = 0;
    /**
     * Positions 0 to 7 are consecutive, matching a zero-based menu index.
     */
    public static final int ACTION_MENU_VSWR = 1;
    public static final int ACTION_MENU_DTF = 2;
    public static final int ACTION_MENU_OPM = 3;
    public static final int ACTION_MENU_LTE = 4;
    public static final int ACTION_MENU_LTE_CA = 5;
    public static final int ACTION_MENU_INET_CHECK = 6;
    public static final int ACTION_MENU_GSM = 7;

    public static final int PROGRESSBAR_SHOW = 0;
    public static final int PROGRESSBAR_CLOSE = 1;

    /**
     * Click codes start at 1, so 0 is not one of them.
     */
    public static final int CLICK_FREQUENCY_BAND = 1;
    public static final int CLICK_LINK_TYPE = 2;
    public static final int CLICK_SPAN_SELECT = 3;
    public static final int CLICK_WIFI_CHANNEL = 4;

    public static final int SYSTEM_MENU_UPDATE_FW_VERSION = 1; // Print & Save F/W Version
    public static final int SYSTEM_MENU_UPDATE_SW_VERSION = 2; // Update S/W Version
    public static final int SYSTEM_MENU_UPDATE_WIFI_MAC_ADDRESS = 3; // Update WiFi MAC Address
    public static final int SYSTEM_MENU_UPDATE_CABLE_OFFSET = 4; // Update Cable Offset
    public static final int SYSTEM_MENU_UPDATE_REFERENCE_CLOCK = 5; // Update Reference Clock
    public static final int SYSTEM_MENU_UPDATE_WIFI_SSID = 6; // Update Wifi SSID

    /**
     * Reset kinds are typed short rather than int, and the casts make that type explicit.
     */
    public static final short DEVICE_RESET_SOFT = (short)0;
    public static final short DEVICE_RESET_HARD = (short)1;
}
