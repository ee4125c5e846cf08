/*
 * Builds and holds frequency presets, each a centre frequency and span in kHz for downlink, uplink
 * and full bands, plus the ordered preset-id list and active id for each of three measurement
 * types. The constructor creates a manual user preset (id 10000) and a full-span preset (id 0). It
 * then either parses an INI-style raw resource chosen by corporation type or falls back to fixed
 * defaults. Parsing fills mPresetList from Preset sections and the id lists from a Config section.
 * It then appends the user preset and copies the active VSWR preset's frequencies into it. Callers
 * read presets through getActivePreset and getPresets, which resolve ids through the shared map.
 */
package com.alvivo.xcan.mobile.controller.parameter;

import android.content.Context;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.rfm.lib.parameter.SystemMenuParameter;
import com.alvivo.xcan.mobile.R;
import com.alvivo.xcan.mobile.controller.app.AppController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.TreeMap;

public class PresetManager {

    public static final int VSWR_TYPE = 0;
    public static final int DTF_TYPE = 1;
    public static final int CW_TYPE = 2;

    /**
     * Used only when preset files are disabled. Full is added before the user preset, so VSWR and
     * DTF lists show full span first with manual active. The CW list holds only the user preset,
     * and its active id is set only when CW is supported; otherwise it stays at the field default
     * 0, so getActivePreset(CW_TYPE) returns mFull.
     */
    private void makeDefaultPreset(){
        mPresetList.put(mFull.mId, mFull);
        mPresetList.put(mUser.mId, mUser);

        mVSWRPresetIds.add(mFull.mId);
        mVSWRPresetIds.add(mUser.mId);
        mVSWRActivevPresetId = mUser.mId;

        mDTFPresetIds.add(mFull.mId);
        mDTFPresetIds.add(mUser.mId);
        mDTFActivePresetId = mUser.mId;

        mCWPresetIds.add(mUser.mId);
        if (RFMasterConstant.FEATURE_SUPPORT_CW)
            mCWActivePresetId = mCWPresetIds.get(0);
    }

    /**
     * Keys from the preset file; getValueType matches them exactly and case-sensitively.
     */
    private static final String NAME_KEY = "Name";
    private static final String ID_KEY = "ID";
    private static final String DLCF_KEY = "DLCF";
    private static final String DLSpan_KEY = "DLSpan";
    private static final String ULCF_KEY = "ULCF";
    private static final String ULSpan_KEY = "ULSpan";
    private static final String FullCF_KEY = "FullCF";
    private static final String FullSpan_KEY = "FullSpan";
    private static final String TxRxOption_KEY = "TxRxOption";

    private static final String VSWR_PRESETS_KEY = "VSWR Presets";
    private static final String DTF_PRESETS_KEY = "DTF Presets";
    private static final String CW_PRESETS_KEY = "CW Presets";

    /**
     * Internal codes returned by getValueType; INVALID_KEY_TYPE marks an unknown key, which both
     * setPresetValue and setConfigValue then ignore.
     */
    private static final int NAME_KEY_TYPE = 1;
    private static final int ID_KEY_TYPE = 0;

    private static final int ULSpan_KEY_TYPE = 5;
    private static final int ULCF_KEY_TYPE = 4;
    private static final int DLSpan_KEY_TYPE = 3;
    private static final int DLCF_KEY_TYPE = 2;
    private static final int FullCF_KEY_TYPE = 6;
    private static final int FullSpan_KEY_TYPE = 7;
    private static final int TxRxOpt_KEY_TYPE = 8;
    private static final int VSWR_PRESETS_KEY_TYPE = 16;
    private static final int DTF_PRESETS_KEY_TYPE = 17;
    private static final int CW_PRESETS_KEY_TYPE = 18;
    private static final int INVALID_KEY_TYPE = -1;

    /**
     * Section names are matched by prefix, so "Preset1" and "PresetLTE" both start a preset and
     * "Config" or "ConfigX" start the config section.
     */
    private static final String SECTION_CONFIG = "Config";
    private static final String SECTION_PREFIX = "Preset";
    private final Context mContext;
    /**
     * Keyed by preset id; a later preset with the same id replaces the earlier one.
     */
    private final TreeMap<Integer,Preset> mPresetList;
    private final Preset mUser;
    private final Preset mFull;
    /**
     * Id lists keep file order and allow repeats; getPresets returns presets in this order.
     */
    private final ArrayList<Integer> mVSWRPresetIds;
    private final ArrayList<Integer> mDTFPresetIds;
    private final ArrayList<Integer> mCWPresetIds;

    public PresetManager(Context context) {
        mContext = context;
        mPresetList = new TreeMap<>();

        mUser = new Preset();
        mUser.mId = 10000;
        mUser.mName = context.getResources().getString(R.string.dlg_tech_setting_manual);
        mUser.mIsUser = true;
        mUser.mDLCF_kHz = 1000000;
        mUser.mDLSpan_kHz = 20000;
        mUser.mULCF_kHz = 1000000;
        mUser.mULSpan_kHz = 20000;
        mUser.mFullCF_kHz = 1000000;
        mUser.mFullSpan_kHz = 20000;
        mUser.mEnableTxRxOption = 0;

        mFull = new Preset();
        mFull.mId = 0;
        mFull.mName = context.getResources().getString(R.string.dlg_tech_setting_full_span);
        mFull.mIsUser = false;
        // Example: span 2,200,000 kHz gives CF 800,000 + 1,100,000 = 1,900,000 kHz, so the band
        // runs from 800,000 to 3,000,000 kHz, and all three bands copy it.
        mFull.mDLSpan_kHz = 2200000f;

        mFull.mDLCF_kHz = 800000 + (mFull.mDLSpan_kHz / 2f) ;

        mFull.mULCF_kHz = mFull.mDLCF_kHz;
        mFull.mULSpan_kHz = mFull.mDLSpan_kHz;
        mFull.mFullCF_kHz = mFull.mDLCF_kHz;
        mFull.mFullSpan_kHz= mFull.mDLSpan_kHz;
        mFull.mEnableTxRxOption = 0;

        mVSWRPresetIds = new ArrayList<>();
        mDTFPresetIds = new ArrayList<>();
        mCWPresetIds = new ArrayList<>();

        // Exactly one path runs; the user preset enters the map and lists either in
        // makeDefaultPreset or at the end of parse.
        if (RFMasterConstant.FEATURE_SUPPORT_XCAN_PRESET_FREQ) {
            parsePresetConfig();
        }else{
            makeDefaultPreset();
        }

    }

    /**
     * Mode 0 sets downlink, 1 uplink and 2 full band; these are not the VSWR/DTF/CW type
     * constants, and any other mode changes nothing.
     */
    public void setUserSetting(int mode, float cfreq_kHz, float span_kHz){
        switch(mode){
            case 0:
                mUser.mDLCF_kHz = cfreq_kHz;
                mUser.mDLSpan_kHz = span_kHz;
                break;
            case 1:
                mUser.mULCF_kHz = cfreq_kHz;
                mUser.mULSpan_kHz = span_kHz;
                break;
            case 2:
                mUser.mFullCF_kHz = cfreq_kHz;
                mUser.mFullSpan_kHz= span_kHz;
                break;
        }
    }

    private int getValueType(String key){
        int result = INVALID_KEY_TYPE;
        switch (key) {
            case ID_KEY:
                result = ID_KEY_TYPE;
                break;
            case NAME_KEY:
                result =  NAME_KEY_TYPE;
                break;
            case DLCF_KEY:
                result = DLCF_KEY_TYPE;
                break;
            case DLSpan_KEY:
                result = DLSpan_KEY_TYPE;
                break;
            case ULCF_KEY:
                result = ULCF_KEY_TYPE;
                break;
            case ULSpan_KEY:
                result = ULSpan_KEY_TYPE;
                break;
            case FullCF_KEY:
                result = FullCF_KEY_TYPE;
                break;
            case FullSpan_KEY:
                result = FullSpan_KEY_TYPE;
                break;
            case TxRxOption_KEY:
                result =  TxRxOpt_KEY_TYPE;
                break;
            case VSWR_PRESETS_KEY:
                result = VSWR_PRESETS_KEY_TYPE;
                break;
            case DTF_PRESETS_KEY:
                result = DTF_PRESETS_KEY_TYPE;
                break;
            case CW_PRESETS_KEY:
                result = CW_PRESETS_KEY_TYPE;
                break;
        }
        return result;
    }
    /**
     * Left at 0 by the parse path, so after parsing the active preset of every type is whatever
     * preset has id 0, if any.
     */
    private int mVSWRActivevPresetId;
    private int mDTFActivePresetId;
    private int mCWActivePresetId;

    /**
     * Corporation types 1 to 5 each pick a raw resource; any other value parses nothing, leaving
     * the map and all lists empty, not even holding the user preset.
     */
    private void parsePresetConfig(){
        switch (AppController.Instance.mCorporationType){
            case 1:
                parse(mContext.getResources().openRawResource(R.raw.preset_kr_nw_ons));
                break;
            case 2:
                parse(mContext.getResources().openRawResource(R.raw.preset_kr_skt));
                break;
            case 3:
                parse(mContext.getResources().openRawResource(R.raw.preset_kr_kt));
                break;
            case 4:
                parse(mContext.getResources().openRawResource(R.raw.preset_kr_global));
                break;
            case 5:
                parse(mContext.getResources().openRawResource(R.raw.preset_kr_lgu));
                break;
        }
    }

    /**
     * The whole line must be a bracketed run of word characters, so "[Preset 1]" with a space is
     * not a section and falls through to key/value handling, where it yields one part and is
     * dropped.
     */
    public boolean isSection( String value){
        return value.matches("^\\[\\w+\\w*\\]$");
    }


    private String getSectionName(String value ){
        return value.replaceAll("^\\[|\\]$","");
    }


    /**
     * Splits the firmware version on dots, needs at least three parts and reads the second-to-last
     * as an integer. For example, "1.2.1704.5" gives 1704, which is at least 1703, so the flag is
     * set. Type 4 always returns -3; types 1 and 2 return -3 only when the flag is set; everything
     * else returns -2.
     */
    public int getFullSpanValue(int CorporationType){

        boolean enableSKTW0206 = false;
        int updateVersion = -9999;
        if (SystemMenuParameter.mFWVersionInfo.length() > 2){
            try {
                String updateDateStr;
                String[] verableStr = SystemMenuParameter.mFWVersionInfo.split("\\.");
                // the second-to-last part of the firmware version is its date
                if (verableStr.length > 2){
                    updateDateStr = verableStr[verableStr.length -1];
                    updateDateStr = verableStr[verableStr.length -2];
                    updateVersion = Integer.parseInt(updateDateStr);
                    if (updateVersion >= 1703){
                        enableSKTW0206 = true;
                    }else
                        enableSKTW0206 = false;
                }

            }catch(Exception e){
                e.printStackTrace();
            }

        }
        int fullHostFreqValue = -2;

        if (CorporationType == 4){
            fullHostFreqValue = -3;
        }else if(CorporationType == 2 || CorporationType == 1) {

            if (enableSKTW0206){
                fullHostFreqValue = -3;
            }else{
                fullHostFreqValue = -2;
            }
        }
        return fullHostFreqValue;
    }
    /**
     * Line-by-line state machine: a section header commits the previous preset if valid and then
     * opens a preset, the config section or neither. Key/value lines need exactly two parts and go
     * to whichever section is open; lines outside both are ignored. An IOException stops reading
     * but keeps what was gathered.
     */
    public void parse(InputStream inputStream ){
        Preset preset = null;
        boolean isConfigParsing = false;

        BufferedReader br = new BufferedReader(
                new InputStreamReader(inputStream));
        try {
            String line = br.readLine();
            String sectionName;
            while( line != null){
                if(isSection(line)) {
                    if( preset != null)
                    {
                        if( isValid(preset)){
                            mPresetList.put(preset.mId, preset);
                        }
                    }
                    preset = null;
                    isConfigParsing = false;

                    sectionName = getSectionName(line);
                    if (isPreset(sectionName)) {
                        preset = new Preset();
                        preset.mSectionName = sectionName;
                    }else if(isConfig(sectionName)){
                        isConfigParsing = true;
                    }
                }else{
                    String[] values = getValues(line);
                    if( values.length == 2){
                        if( preset != null )
                        {
                            setPresetValue(preset,values);
                        }else if ( isConfigParsing ){
                            setConfigValue(values);
                        }
                    }
                }
                line = br.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // The last preset has no following header to commit it, so it is committed here.
        if( preset != null && isValid(preset) ){
            mPresetList.put(preset.mId, preset);
        }

        // The user preset is appended after any configured ids, so it is always last in each list
        // built by this path.
        mPresetList.put(mUser.mId, mUser);
        mVSWRPresetIds.add(mUser.mId);
        mDTFPresetIds.add(mUser.mId);
        mCWPresetIds.add(mUser.mId);
        // The VSWR active id is still 0 here, so the user preset takes the frequencies of the
        // preset with id 0.
        Preset activePreset = getActivePreset(0);
        mUser.copyFreqPreset(activePreset);
    }

    /**
     * Comma-separated ids are trimmed and appended after existing entries, so a repeated key
     * accumulates. A non-numeric entry throws NumberFormatException, which leaves parse because
     * only IOException is caught there.
     */
    private void parsePresetIds(ArrayList<Integer> idSets, String values){
        String[] ids = values.split(",");
        for( String id : ids) {
            idSets.add(Integer.parseInt(id.trim()));
        }
    }

    private void setConfigValue(String[] values) {
        int type = getValueType(values[0]);
        switch( type ){
            case VSWR_PRESETS_KEY_TYPE:
                parsePresetIds(mVSWRPresetIds,values[1]);
                break;
            case DTF_PRESETS_KEY_TYPE:
                parsePresetIds(mDTFPresetIds,values[1]);
                break;
            case CW_PRESETS_KEY_TYPE:
                parsePresetIds(mCWPresetIds,values[1]);
                break;
        }
    }


    /**
     * Name "Full" becomes the localized full-span label, and other names get a leading space. A
     * number that fails to parse throws out of parse uncaught.
     */
    private void setPresetValue(Preset preset, String[] values) {
        int type = getValueType(values[0]);
        switch( type ){
            case ID_KEY_TYPE:
                preset.mId = Integer.parseInt(values[1]);
                break;
            case NAME_KEY_TYPE:
                if( values[1].equals("Full")){
                    preset.mName = mContext.getResources().getString(R.string.dlg_tech_setting_full_span);
                }else{
                    preset.mName = " "+values[1];
                }
                break;
            case DLCF_KEY_TYPE:
                preset.mDLCF_kHz = Float.parseFloat(values[1]);
                break;
            case DLSpan_KEY_TYPE:
                preset.mDLSpan_kHz = Float.parseFloat(values[1]);
                break;
            case ULCF_KEY_TYPE:
                preset.mULCF_kHz = Float.parseFloat(values[1]);
                break;
            case ULSpan_KEY_TYPE:
                preset.mULSpan_kHz = Float.parseFloat(values[1]);
                break;
            case FullCF_KEY_TYPE:
                preset.mFullCF_kHz = Float.parseFloat(values[1]);
                break;
            case FullSpan_KEY_TYPE:
                preset.mFullSpan_kHz = Float.parseFloat(values[1]);
                break;
            case TxRxOpt_KEY_TYPE:
                preset.mEnableTxRxOption = Integer.parseInt(values[1]);
                break;
        }
    }


    private boolean isValid(Preset preset) {
        return preset.isValid() && !isIdDuplicated();
    }

    private boolean isIdDuplicated() {
        // not implemented.
        return false;
    }


    private boolean isPreset(String sectionName) {
        return sectionName.startsWith(SECTION_PREFIX);
    }

    private boolean isConfig(String sectionName) {
        return sectionName.startsWith(SECTION_CONFIG);
    }

    /**
     * Splits on '=' and absorbs the spaces around it, so "DLCF = 1850000" gives ["DLCF",
     * "1850000"]. For "Name =" the trailing empty part is dropped, leaving one part, so the line
     * is ignored. A value containing '=' gives three parts and is ignored too.
     */
    private String[] getValues(String line) {
        return line.split("[ ]*=[ ]*");
    }

    /**
     * Stores the id without checking it exists in the map; an unknown type changes nothing.
     */
    public void setActivePreset( int type, int id ){
        switch(type){
            case VSWR_TYPE:
                mVSWRActivevPresetId = id;
                break;
            case DTF_TYPE:
                mDTFActivePresetId = id;
                break;
            case CW_TYPE:
                mCWActivePresetId = id;
                break;
        }
    }

    /**
     * An unknown type leaves activeId at -1 and returns null; a known type whose id is missing
     * from the map also returns null through TreeMap.get.
     */
    public Preset getActivePreset( int type ){
        int activeId = -1;
        switch(type){
            case VSWR_TYPE:
                activeId = mVSWRActivevPresetId;
                break;
            case DTF_TYPE:
                activeId = mDTFActivePresetId;
                break;
            case CW_TYPE:
                activeId = mCWActivePresetId;
                break;
        }
        if( activeId == -1) return null;
        return mPresetList.get(activeId);
    }

    /**
     * For an unknown type presetIds stays null, and the overload's loop then throws
     * NullPointerException.
     */
    public ArrayList<Preset> getPresets( int type ) {
        ArrayList<Integer> presetIds = null;
        switch(type){
            case VSWR_TYPE:
                presetIds = mVSWRPresetIds;
                break;
            case DTF_TYPE:
                presetIds = mDTFPresetIds;
                break;
            case CW_TYPE:
                presetIds = mCWPresetIds;
                break;
        }

        return getPresets(presetIds);
    }

    /**
     * An id with no preset in the map adds a null entry, so positions still match the id list.
     */
    private ArrayList<Preset> getPresets( ArrayList<Integer> presetIds ){
        ArrayList<Preset> presets = new ArrayList<>();
        Preset preset;
        for( int id  : presetIds ){
            preset = mPresetList.get(id);
            presets.add(preset);
        }

        return presets;
    }
}
