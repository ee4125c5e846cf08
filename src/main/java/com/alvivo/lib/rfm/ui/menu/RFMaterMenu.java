/*
 * Defines the numeric ids of LTE and GSM measurement menus and their setting items, and builds one
 * menu level from an id. The constructor records the id and calls makeMenuItem, which switches on
 * the id. The switch loads the row labels from a string-array resource or a constant array and
 * points mNextMenuId at the matching id table, so row i of menuStrs leads to mNextMenuId[i].
 * RFMMenuManager stacks these objects and reads menuStrs, mSelectedIdx, mCurMenuId and mNextMenuId
 * of the top one. Ids that reach a case with no assignments, or no case at all, leave both arrays
 * null.
 */
package com.alvivo.lib.rfm.ui.menu;

import android.content.Context;
import android.content.res.Resources;

import com.alvivo.rfm.lib.feature.RFMasterConstant;

@SuppressWarnings("SpellCheckingInspection")
public class RFMaterMenu {
    /**
     * Matches no case in makeMenuItem, so a menu built with it takes the default branch and keeps
     * null arrays.
     */
    public final static int LTE_MENU_NONE = -1;

    /**
     * Top-level LTE ids 0 to 15, which makeMenuItem switches on. CONSTELLATION, POWER_SPECTRUM,
     * ERROR_VECTOR and MQS are reached from MENU_LTE_DL_DEMODULATION_NEXT_IDS, not from the main
     * table.
     */
    public final static int LTE_MENU_MAIN = 0;
    public final static int LTE_MENU_MODE_SETUP = 1;
    public final static int LTE_MENU_CHANNEL_POWER = 2;
    public final static int LTE_MENU_OCCUPIED_BANDWIDTH = 3;
    public final static int LTE_MENU_POWER_VS_TIME = 4;
    public final static int LTE_MENU_SEM = 5;
    public final static int LTE_MENU_ACLR = 6;
    public final static int LTE_MENU_DL_DEMODULATION = 7;
    public final static int LTE_MENU_CONSTELLATION = 8;
    public final static int LTE_MENU_POWER_SPECTRUM = 9;
    public final static int LTE_MENU_RECV_IQ_DATA = 10;
    public final static int LTE_MENU_MAP_INFO = 11;
    public final static int LTE_MENU_ERROR_VECTOR = 12;
    public final static int LTE_MENU_DECODING_INFO = 13;
    public final static int LTE_MENU_FLATNESS = 14;
    public final static int LTE_MENU_MQS = 15;


    /**
     * Item ids take the parent menu id as their high hex digit. For example, 33 = 0x21 belongs
     * under LTE_MENU_CHANNEL_POWER = 2, 49 = 0x31 under 3, and 104 = 0x68 under 6. None of these
     * ids has a case in makeMenuItem.
     */
    public final static int LTE_CHANNEL_POWER_SPAN_N_RBW = 33;
    public final static int LTE_CHANNEL_POWER_GAIN_REFERENCE = 34;
    public final static int LTE_CHANNEL_POWER_MAKER = 35;
    public final static int LTE_CHANNEL_POWER_PEAKER = 36;
    public final static int LTE_CHANNEL_POWER_EDIT_INTERVAL = 37;
    public final static int LTE_CHANNEL_POWER_DISPLAY_INTERVAL = 38;

    /**
     * Occupied bandwidth items run from 0x31 to 0x38, but MENU_LTE_OCCUPIED_BW_IDS lists only five
     * of them; SPAN, RBW and TARGET_SUBFRAME are not row targets in that table.
     */
    public final static int LTE_OCCUPIED_BW_SPAN = 49;
    public final static int LTE_OCCUPIED_BW_RBW = 50;
    public final static int LTE_OCCUPIED_BW_MAKER = 51;
    public final static int LTE_OCCUPIED_BW_PEAKER = 52;
    public final static int LTE_OCCUPIED_BW_POWER = 53;
    public final static int LTE_OCCUPIED_BW_TARGET_SUBFRAME = 54;
    public final static int LTE_OCCUPIED_BW_SPAN_N_RBW = 55;
    public final static int LTE_OCCUPIED_BW_GAIN_REFERENCE = 56;

    /**
     * The table below lists GAIN_REFERENCE (67) before GATE_SETTING (66); rows follow the table's
     * order, not the numeric order.
     */
    public final static int LTE_POWER_VS_TIME_SETTING = 65;
    public final static int LTE_POWER_VS_TIME_GATE_SETTING = 66;
    public final static int LTE_POWER_VS_TIME_GAIN_REFERENCE = 67;

    /**
     * SEM items run from 0x51 to 0x5B, and MENU_LTE_SEM_IDS starts with MEASURE_INTERVAL (83), not
     * 81.
     */
    public final static int LTE_SEM_SETTING = 81;
    public final static int LTE_SEM_MASK_SETTING = 82;
    public final static int LTE_SEM_MEASURE_INTERVAL = 83;
    public final static int LTE_SEM_FFT_OVERLAP = 84;
    public final static int LTE_SEM_REFERENCE_CH = 85;
    public final static int LTE_SEM_EDIT_MASK = 86;
    public final static int LTE_SEM_LIMIT = 87;
    public final static int LTE_SEM_TARGET_SUBFRAME = 88;
    public final static int LTE_SEM_MARKER = 89;
    public final static int LTE_SEM_GAIN_REFERENCE = 90;
    public final static int LTE_SEM_SAVE_N_RECALL = 91;

    public final static int LTE_ACLR_SPAN = 97;
    public final static int LTE_ACLR_RBW = 98;
    public final static int LTE_ACLR_MAKER = 99;
    public final static int LTE_ACLR_PEAKER = 100;
    public final static int LTE_ACLR_CARRIER_SETUP = 101;
    public final static int LTE_ACLR_OFFSET_SETUP = 102;
    public final static int LTE_ACLR_SPAN_N_RBW = 103;
    public final static int LTE_ACLR_GAIN_REFERENCE = 104;

    /**
     * Row targets of the LTE main menu: getNextMenuId(i) returns entry i. So row 0 opens
     * LTE_MENU_MODE_SETUP (1), row 6 opens LTE_MENU_DL_DEMODULATION (7), and any row of 7 or more
     * throws.
     */
    public final static int[] MENU_LTE_NEXT_IDS = {
    	LTE_MENU_MODE_SETUP,
    	LTE_MENU_CHANNEL_POWER,
    	LTE_MENU_OCCUPIED_BANDWIDTH,
    	LTE_MENU_POWER_VS_TIME,
    	LTE_MENU_SEM,
    	LTE_MENU_ACLR,
    	LTE_MENU_DL_DEMODULATION
    };

    /**
     * Row i of the channel power menu maps to entry i; for example, row 0 gives 33 and row 5 gives
     * 38.
     */
    public final static int[] MENU_LTE_CHANNEL_POWER_IDS = {
    	LTE_CHANNEL_POWER_SPAN_N_RBW,
    	LTE_CHANNEL_POWER_GAIN_REFERENCE,
    	LTE_CHANNEL_POWER_MAKER,
    	LTE_CHANNEL_POWER_PEAKER,
    	LTE_CHANNEL_POWER_EDIT_INTERVAL,
    	LTE_CHANNEL_POWER_DISPLAY_INTERVAL
    };

    public final static int[] MENU_LTE_OCCUPIED_BW_IDS = {
    	LTE_OCCUPIED_BW_SPAN_N_RBW,
    	LTE_OCCUPIED_BW_GAIN_REFERENCE,
    	LTE_OCCUPIED_BW_MAKER,
    	LTE_OCCUPIED_BW_PEAKER,
    	LTE_OCCUPIED_BW_POWER
    };

    public final static int[] MENU_LTE_POWER_VS_TIME_IDS = {
    	LTE_POWER_VS_TIME_GAIN_REFERENCE,
    	LTE_POWER_VS_TIME_GATE_SETTING
    };

    public final static int[] MENU_LTE_SEM_IDS = {
    	LTE_SEM_MEASURE_INTERVAL,
    	LTE_SEM_FFT_OVERLAP,
    	LTE_SEM_REFERENCE_CH,
    	LTE_SEM_GAIN_REFERENCE,
    	LTE_SEM_MARKER,
    	LTE_SEM_EDIT_MASK,
    	LTE_SEM_SAVE_N_RECALL
    };

    public final static int[] MENU_LTE_ACLR_IDS = {
    	LTE_ACLR_SPAN_N_RBW,
    	LTE_ACLR_GAIN_REFERENCE,
    	LTE_ACLR_MAKER,
    	LTE_ACLR_PEAKER,
    	LTE_ACLR_CARRIER_SETUP,
    	LTE_ACLR_OFFSET_SETUP
    };

    /**
     * Row targets of the DL demodulation menu: row 0 is LTE_MENU_MODE_SETUP (1), as in the main
     * table, and row 4 opens LTE_MENU_MQS (15).
     */
    public final static int[] MENU_LTE_DL_DEMODULATION_NEXT_IDS = {
    	LTE_MENU_MODE_SETUP,
    	LTE_MENU_CONSTELLATION,
    	LTE_MENU_POWER_SPECTRUM,
    	LTE_MENU_ERROR_VECTOR,
    	LTE_MENU_MQS
    };

    /**
     * These entries name constants declared further down. The qualified RFMaterMenu. prefix is
     * what allows that forward reference, and because those constants are compile-time values the
     * array holds 129, 130 and 131, not zeros.
     */
    public final static int[] MENU_LTE_DL_DEMODULATION_CONSTELLATION_IDS = {
    	RFMaterMenu.DL_DEMODULATION_CONSTELLATION_SCALE,
    	RFMaterMenu.DL_DEMODULATION_CONSTELLATION_SUBFRAME,
    	RFMaterMenu.DL_DEMODULATION_CONSTELLATION_CHANNEL_VIEW
    };

    public final static int[] MENU_LTE_DL_DEMODULATION_POWER_SPECTRUM_IDS = {
    	RFMaterMenu.DL_DEMODULATION_POWER_SPECTRUM_SUBFRAME,
    	RFMaterMenu.DL_DEMODULATION_POWER_SPECTRUM_SYMBOL,
    	RFMaterMenu.DL_DEMODULATION_POWER_SPECTRUM_SUBCARRIER
    };

    public final static int[] MENU_LTE_DL_DEMODULATION_RECV_IQ_SCREEN_IDS = {
    	RFMaterMenu.DL_DEMODULATION_RECV_IQ_SCALE,
    	RFMaterMenu.DL_DEMOUDLATION_RECV_IQ_SYMBOL,
    	RFMaterMenu.DL_DEMODULATION_RECV_IQ_SUBCARRIER
    };

    /**
     * Row order differs from numeric order here: row 1 is 196, row 2 is 195 and row 4 is 194.
     */
    public final static int[] MENU_LTE_DL_DEMODULATION_ERROR_VECTOR_IDS = {
    	RFMaterMenu.DL_DEMODULATION_ERROR_VECTOR_SPECTRUM_SCALE,
    	RFMaterMenu.DL_DEMODULATION_ERROR_VECTOR_TIME_SCALE,
    	RFMaterMenu.DL_DEMOUDLATION_ERROR_VECTOR_SPECTRUM_SUBFRAME,
    	RFMaterMenu.DL_DEMOUDLATION_ERROR_VECTOR_TIME_SYMBOL,
    	RFMaterMenu.DL_DEMOUDLATION_ERROR_VECTOR_SPECTRUM_SUBCARRIER,
    };

    public final static int[] MENU_LTE_DL_DEMODULATION_FLATNESS_IDS = {
    	RFMaterMenu.DL_DEMODULATION_FLATNESS_SCALE,
    	RFMaterMenu.DL_DEMODULATION_FLATNESS_SUBCARRIER,
    	RFMaterMenu.DL_DEMODULATION_FLATNESS_SUBFRAME
    };

    /**
     * A one-row menu built in code rather than from resources, paired with the next array so that
     * row 0 maps to 241.
     */
    public final static String[] MENU_LTE_DL_DEMODULATION_MQS= {"\nSubframe\n"};
    public final static int[] MENU_LTE_DL_DEMODULATION_MQS_IDS = {
            RFMaterMenu.DL_DEMODULATION_MQS_SUB_FRAME
    };

    /**
     * The empty pair used for LTE_MENU_MQS when either feature flag is true. With zero rows, any
     * getNextMenuId call on such a menu throws ArrayIndexOutOfBoundsException.
     */
    public final static String[] MENU_LTE_DL_DEMODULATION_MQS_TDD= {
    };
    public final static int[] MENU_LTE_DL_DEMODULATION_MQS_TDD_IDS = {
    };

    /**
     * DL view items follow the same hex rule: groups 0x81, 0x91, 0xA1, 0xC1, 0xE1 and 0xF1 sit
     * under the parent ids 8, 9, 10, 12, 14 and 15.
     */
    public final static int DL_DEMODULATION_CONSTELLATION_SCALE = 129;
    public final static int DL_DEMODULATION_CONSTELLATION_SUBFRAME = 130;
    public final static int DL_DEMODULATION_CONSTELLATION_CHANNEL_VIEW = 131;

    public final static int DL_DEMODULATION_POWER_SPECTRUM_SUBFRAME = 145;
    public final static int DL_DEMODULATION_POWER_SPECTRUM_SYMBOL = 146;
    public final static int DL_DEMODULATION_POWER_SPECTRUM_SUBCARRIER = 147;

    public final static int DL_DEMODULATION_RECV_IQ_SCALE = 161;
    public final static int DL_DEMOUDLATION_RECV_IQ_SYMBOL = 162;
    public final static int DL_DEMODULATION_RECV_IQ_SUBCARRIER = 163;

    public final static int DL_DEMODULATION_ERROR_VECTOR_SPECTRUM_SCALE = 193;
    public final static int DL_DEMOUDLATION_ERROR_VECTOR_SPECTRUM_SUBCARRIER = 194;
    public final static int DL_DEMOUDLATION_ERROR_VECTOR_SPECTRUM_SUBFRAME = 195;
    public final static int DL_DEMODULATION_ERROR_VECTOR_TIME_SCALE = 196;
    public final static int DL_DEMOUDLATION_ERROR_VECTOR_TIME_SYMBOL = 197;

    public final static int DL_DEMODULATION_FLATNESS_SCALE = 225;
    public final static int DL_DEMODULATION_FLATNESS_SUBCARRIER = 226;
    public final static int DL_DEMODULATION_FLATNESS_SUBFRAME = 227;

    public final static int DL_DEMODULATION_MQS_SUB_FRAME = 241;

    /*GSM menus*/
    public final static int GSM_MENU_MAIN_MENU = 0x100;
    /**
     * GSM ids start at 0x100 = 256, above the largest LTE id of 241, so one switch can hold both
     * families without duplicate case labels. Each GSM measurement takes a 0x10 block, for example
     * 0x120 for power vs time with its items 0x121 and 0x122.
     */
    public final static int GSM_MENU_MODE_SETUP = 0x101;

    public final static int GSM_MENU_TRANS_POWER = 0x110;
    public final static int GSM_MENU_TRANS_POWER_REF_LV = 0x111;

    public final static int GSM_MENU_POWER_VS_TIME = 0x120;
    public final static int GSM_MENU_PVT_REF_LV = 0x121;
    public final static int GSM_MENU_PVT_LIMIT_MASK = 0x122;


    public final static int GSM_MENU_PHASE_N_FREQ = 0x130;

    /**
     * Row 0 opens GSM_MENU_MODE_SETUP (0x101), which has no case in makeMenuItem, so that menu
     * keeps null arrays.
     */
    public final static int[] MENU_GSM_MAIN_NEXT_IDS = {
            GSM_MENU_MODE_SETUP,
            GSM_MENU_TRANS_POWER,
            GSM_MENU_POWER_VS_TIME,
            GSM_MENU_PHASE_N_FREQ
    };
    public final static int[] MENU_GSM_POWER_TRANSMIT_IDS = {
            GSM_MENU_TRANS_POWER_REF_LV
    };
    public final static int[] MENU_GSM_PVT_IDS = {
            GSM_MENU_PVT_REF_LV,
            GSM_MENU_PVT_LIMIT_MASK
    };

    /**
     * The GSM phase and frequency menu shows no rows and has no targets, but unlike the default
     * branch its arrays are non-null.
     */
    public final static String[] MENU_GSM_PHASE_N_FREQ = {};
    public final static int[] MENU_GSM_PHASE_N_FREQ_IDS = {};


    /**
     * Row-to-id table, indexed by row number and null until a case assigns it. It is the shared
     * static array itself, not a copy, so writing into it changes the table for every menu built
     * from the same id.
     */
    public int[] mNextMenuId = null;
    /**
     * Row labels, taken from the id's string-array resource or, for MQS and GSM phase and
     * frequency, from a constant array of this class.
     */
    public String[] menuStrs = null;
    /**
     * The id this menu was built from; RFMMenuManager.getCurMenuId returns it for the top menu.
     */
    public int mCurMenuId;
    /**
     * Highlighted row, starting at 0 for each new menu. RFMMenuManager reads and writes it only on
     * the top menu, so a lower level keeps its row while a deeper level is open.
     */
    public int mSelectedIdx = 0;
    private int mPrevMenuId;

    /**
     * The id fields are set before makeMenuItem runs. context must be non-null, because
     * makeMenuItem calls getResources on it before the switch, even for ids that load nothing.
     */
    public RFMaterMenu(Context context, int id, int prevId) {
        mPrevMenuId = prevId;
        mCurMenuId = id;
        makeMenuItem(context, id, prevId);
    }

    /**
     * Public, so it can be called again on an existing menu. A later call replaces the arrays only
     * in cases that assign them, and mCurMenuId keeps the constructor's id.
     */
    public void makeMenuItem(Context context, int id, int prevId) {
        // Fetched before the switch for every id, including ids whose case reads no resource.
        Resources res = context.getResources();

        // Each case that fills the menu assigns menuStrs and mNextMenuId together, so row i of the
        // labels stays paired with entry i of the ids.
        switch (id) {
            case LTE_MENU_MAIN:
                menuStrs = res.getStringArray(R.array.menu_lte_main);
                mNextMenuId = MENU_LTE_NEXT_IDS;
                mPrevMenuId = prevId;
                break;
            case LTE_MENU_MODE_SETUP:

                break;
            case LTE_MENU_CHANNEL_POWER:
                menuStrs = res.getStringArray(R.array.menu_lte_channel_pwr);
                mNextMenuId = MENU_LTE_CHANNEL_POWER_IDS;
                mPrevMenuId = prevId;
                break;
            case LTE_MENU_OCCUPIED_BANDWIDTH:
                menuStrs = res.getStringArray(R.array.menu_lte_obw);
                mNextMenuId = MENU_LTE_OCCUPIED_BW_IDS;
                mPrevMenuId = prevId;
                break;
            case LTE_MENU_POWER_VS_TIME:
                menuStrs = res.getStringArray(R.array.menu_lte_pvt);
                mNextMenuId = MENU_LTE_POWER_VS_TIME_IDS;
                mPrevMenuId = prevId;
                break;
            case LTE_MENU_SEM:
                menuStrs = res.getStringArray(R.array.menu_lte_sem);
                mNextMenuId = MENU_LTE_SEM_IDS;
                mPrevMenuId = prevId;
                break;
            case LTE_MENU_ACLR:
                menuStrs = res.getStringArray(R.array.menu_lte_aclr);
                mNextMenuId = MENU_LTE_ACLR_IDS;
                mPrevMenuId = prevId;
                break;
            case LTE_MENU_DL_DEMODULATION:
                menuStrs = res.getStringArray(R.array.menu_lte_dl_menu);
                mNextMenuId = MENU_LTE_DL_DEMODULATION_NEXT_IDS;
                mPrevMenuId = prevId;
                break;
            case LTE_MENU_CONSTELLATION:
                menuStrs = res.getStringArray(R.array.menu_lte_dl_constellation);
                mNextMenuId = MENU_LTE_DL_DEMODULATION_CONSTELLATION_IDS;
                mPrevMenuId = prevId;
                break;
            case LTE_MENU_POWER_SPECTRUM:
                menuStrs = res.getStringArray(R.array.menu_lte_dl_power_spectrum);
                mNextMenuId = MENU_LTE_DL_DEMODULATION_POWER_SPECTRUM_IDS;
                mPrevMenuId = prevId;
                break;
            case LTE_MENU_ERROR_VECTOR:
                menuStrs = res.getStringArray(R.array.menu_lte_dl_error_vector);
                mNextMenuId = MENU_LTE_DL_DEMODULATION_ERROR_VECTOR_IDS;
                mPrevMenuId = prevId;
                break;
            case RFMaterMenu.LTE_MENU_MQS:
                // Only when both RFMasterConstant flags are false does MQS get the one-row
                // Subframe menu, with row 0 mapping to 241; if either flag is true it gets the
                // empty pair.
                if(RFMasterConstant.FEATURE_SUPPORT_TDD == false &&
                                RFMasterConstant.FEATURE_SUPPORT_FDD == false) {
                    menuStrs = MENU_LTE_DL_DEMODULATION_MQS;
                    mNextMenuId = MENU_LTE_DL_DEMODULATION_MQS_IDS;
                }
                else {
                    menuStrs = MENU_LTE_DL_DEMODULATION_MQS_TDD;
                    mNextMenuId = MENU_LTE_DL_DEMODULATION_MQS_TDD_IDS;
                }
                mPrevMenuId = prevId;
                break;

            // The GSM main menu pairs its resource labels with four targets, from mode setup
            // (0x101) through phase and frequency (0x130).
            case RFMaterMenu.GSM_MENU_MAIN_MENU:
                menuStrs = res.getStringArray(R.array.measure_gsm_main_menu);
                mNextMenuId = RFMaterMenu.MENU_GSM_MAIN_NEXT_IDS;
                mPrevMenuId = prevId;
                break;

            case RFMaterMenu.GSM_MENU_TRANS_POWER:
                menuStrs = res.getStringArray(R.array.measure_gsm_transmit_power);
                mNextMenuId = RFMaterMenu.MENU_GSM_POWER_TRANSMIT_IDS;
                mPrevMenuId = prevId;
                break;
            // Power vs time uses the measure_gsm_pvt_limit_on labels with the two PVT ids, so row
            // 0 gives 0x121 and row 1 gives 0x122.
            case RFMaterMenu.GSM_MENU_POWER_VS_TIME:
                menuStrs = res.getStringArray(R.array.measure_gsm_pvt_limit_on);
                mNextMenuId = RFMaterMenu.MENU_GSM_PVT_IDS;
                mPrevMenuId = prevId;
                break;
            // Uses this class's empty constant arrays instead of a resource.
            case RFMaterMenu.GSM_MENU_PHASE_N_FREQ:
                menuStrs = RFMaterMenu.MENU_GSM_PHASE_N_FREQ;
                mNextMenuId = RFMaterMenu.MENU_GSM_PHASE_N_FREQ_IDS;
                mPrevMenuId = prevId;
                break;
            // Any other id, including every setting-item id and LTE_MENU_NONE, leaves the arrays
            // as they were, which on a new object is null.
            default:
                break;
        }
    }
}
