package com.alvivo.xcan.mobile.utils;

public class XCANFeature {
    public static boolean XCAN_FEATURE_SUPPORT_AUTO_MARKER_DELTA = true;
    public static boolean XCAN_FEATURE_SUPPORT_KEEP_ALIVE = false;
    public static boolean XCAN_FEATURE_SUPPORT_MARKER_TOUCH_SELECT = true;       // Marker 터치시 메시지로 선택
    public static boolean XCAN_FEATURE_SUPPORT_TEST = false;                     // 테스트 기능 활성화, 필요 할 경우만 ON
    public static boolean XCAN_FEATURE_SKT_AUTO_SWEEP = false;                      // 오토 스윕 활성화 유무
    public static boolean XCAN_FEATURE_TEMPORARY_MARKER_FLAG = true;
    public static boolean XCAN_FEATURE_BLUETOOTH_USE = false;                    // 블루투스 스캔 기능 활성화 유무

    public static boolean XCAN_FEATURE_SUPPORT_PROGRESS_WHEEL = false; //프로그레스 휠 지원 여부

    public static boolean XCAN_FEATURE_CAL_DEBUG_MODE = false;

    public static boolean XCAN_FEATURE_DEBUG_MODE = true;
    public static boolean XCAN_FEATURE_LOCATION_DECIMAL = true;

    public static float XCAN_FEATURE_INI_VERSION = 1.5f;

    public static String XCAN_DATA_ROOT_PATH = "XCAN_DATA";

    //FirmWare Update File Path
    public static String FW_UPDATE_FILES_PATH = XCAN_DATA_ROOT_PATH + "/UPDATE_FILE/";

    //Scanner Calibration File Path
    public static String CAL_DATA_FILES_PATH = XCAN_DATA_ROOT_PATH + "/CAL_DATA/";

    //Capture Screen Shot File Path
    public static String CAPTURE_SCREEN_FILES_PATH = XCAN_DATA_ROOT_PATH + "/Screenshot/";
    public static String CAPTURE_SCREEN_FILE_EXT = ".png";

    //Script Result Files  Path
    public static String SCRIPT_RESULT_FILES_PATH = XCAN_DATA_ROOT_PATH + "/SCRIPT_RESULT/";

    //Measurement Data Path
    public static String SAVE_MEAS_DATA_PATH = XCAN_DATA_ROOT_PATH + "/Data/";
    public static String SAVE_MEAS_DATA_FILE_EXT = ".dat";

    //Save Setup
    public static String SAVE_SETUP_PATH = XCAN_DATA_ROOT_PATH + "/Setup/";
    public static String SAVE_SETUP_FILE_EXT = ".stp";

    //Config Path
    public static String CONFIG_FILES_PATH = XCAN_DATA_ROOT_PATH + "/Config/";
    public static String CONFIG_FILE_EXT = ".ini";

    //Exception File Path
    public static String EXCEPTION_FILE_PATH = XCAN_DATA_ROOT_PATH + "/Exception/";
    public static String EXCEPTION_FILE_EXT = ".stacktrace";

    public static String TEXT_FILE_EXT = ".txt";
}
