package com.alvivo.rfm.lib.message.sem;

import com.alvivo.rfm.lib.parameter.LTESEMMask;

import java.io.File;
import java.io.IOException;

/**
 * Single instance that reads and writes the LTE SEM mask INI files. Each file holds one mask made
 * of six domain sections.
 */
public class RFMasterLTESEMFileManager {
    private static final String TAG = "RFMasterLTESEMFileManager";

    private static final String MASK_FILE_EXT = "ini";
    private static final String MASK_FILE_FORMAT = "SEM Mask %d";

    private static final String DOMAIN = "Domain";
    private static final String MASK_STATE_PROP = "State";
    private static final String MASK_DOMAIN_PROP = "Domain";
    private static final String MASK_START_FREQ_PROP = "StartFreq";
    private static final String MASK_STOP_FREQ_PROP = "StopFreq";
    private static final String MASK_START_LIMIT_PROP = "StartLimit";
    private static final String MASK_STOP_LIMIT_PROP = "StopLimit";
    private static final String MASK_MEASURE_BW_PROP = "MeasureBW";
    private static final String MASK_FAIL_VALUE_PROP = "FailValue";
    private static final String MASK_FAIL_PROP = "Fail";
    private static final String MASK_SELECT_SIDE_PROP = "SelectSide";

    /**
     * Section names "Domain A" to "Domain F". The six entries match the six-element mask arrays
     * and the six-section check in loadMask.
     */
    public static final String[] NAMES = {DOMAIN + " A", DOMAIN + " B", DOMAIN + " C", DOMAIN + " D", DOMAIN + " E", DOMAIN + " F"};

    // -- Attribute(s) --//
    private static RFMasterLTESEMFileManager instance;

    /**
     * Holds the array returned by the most recent loadMask call.
     */
    private LTESEMMask[] mLoadedMask = null;

    private int mMaskIndex;

    private RFMasterLTESEMFileManager() {
        // Single Ton
    }

    // -- Methods --//

    /**
     * External에서 Instance를 가져올 때 사용하는 메소드
     *
     * @return SEM Mask File Manager의 Instance
     */
    public static RFMasterLTESEMFileManager getInstance() {
        // The instance is created on the first call and reused after that.
        if (instance == null)
            instance = new RFMasterLTESEMFileManager();

        return instance;
    }

    /**
     * Mask Index 에 해당하는 SEM Mask 를 로드하는 메소드
     *
     * @param maskIndex
     *            Mask Index
     * @return 로드한 SEM Mask Array, Section 구성이 맞지 않으면 기본값으로 다시 만든 Array
     */
    public LTESEMMask[] loadMask(int maskIndex) {
        // The mask index also picks the default table: it is passed on as refCHSpan. For example,
        // index 0 uses the case 0 defaults.
        mMaskIndex = maskIndex;
        RFMasterINIFile iniFile = loadIniFileName(mMaskIndex);
        String[] allSectionNames = iniFile.getAllSectionNames();

        // A file is used as stored only if it has exactly six sections. Any other count wipes
        // every section and rebuilds the defaults, so a file with five sections loses all its
        // stored values.
        if (allSectionNames != null && allSectionNames.length == 6) {
            mLoadedMask = loadProperties(iniFile, mMaskIndex);
        } else {
            // The save below happens only after the removal. The defaults that
            // loadDefaultProperties then adds are held in iniFile but are not saved by this
            // method.
            if (allSectionNames != null) {
                for (String section : allSectionNames) {
                    iniFile.removeSection(section);
                }

                iniFile.save();
            }

            mLoadedMask = loadDefaultProperties(iniFile, mMaskIndex);
        }

        return mLoadedMask;
    }

    /**
     * Mask Index 로 INI File 을 여는 메소드, 파일이 없으면 새로 만든다.
     *
     * @param maskIndex
     *            Mask Index
     * @return 로드한 INI 파일
     */
    public RFMasterINIFile loadIniFileName(int maskIndex) {
        // The index is zero-based and the file number is one-based. maskIndex 0 gives
        // "/sdcard/XCAN_DATA/CONFIG/SEM Mask 1.ini".
        String fileName = "/sdcard/XCAN_DATA/CONFIG/" + String.format(MASK_FILE_FORMAT, maskIndex + 1) + "." + MASK_FILE_EXT;
        File file = new File(fileName);
        // A missing file is created empty. If creation fails, the error is only printed and an
        // RFMasterINIFile is still returned for that path.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new RFMasterINIFile(fileName);
    }

    /**
     * SEM Mask 의 각 Property 를 Get 하는 Method
     *
     * @param loadedIniFile
     *            Load 한 Mask Property 를 담고 있는 Ini File
     * @param refCHSpan
     *            RefCHSpan 값
     * @return Setting 된 SEM Mask 객체
     */
    private LTESEMMask[] loadProperties(RFMasterINIFile loadedIniFile, int refCHSpan) {
        // Sections are matched to domains by their position in the returned list, not by name.
        // loadMask calls this only when there are exactly six sections, so indices stay within
        // semMask.
        String[] allSectionNames = loadedIniFile.getAllSectionNames();
        LTESEMMask[] semMask = new LTESEMMask[6];

        int i = allSectionNames.length;
        // One default mask is reused for every section. setDefaultMask overwrites its fields for
        // each index before loadDomainSection copies them into a new mask.
        LTESEMMask defaultMask = new LTESEMMask();
        for (i = 0; i < allSectionNames.length; i++) {
            setDefaultMask(refCHSpan, defaultMask, i);
            semMask[i] = this.loadDomainSection(loadedIniFile, allSectionNames[i], defaultMask);
        }

        return semMask;
    }

    /**
     * 기본 제한값들로 SEM Mask 를 만들고 INI File 에 기록함
     *
     * @param loadedIniFile
     *            로드한 Mask Property 를 담고 있는 Ini File
     * @param refCHSpan
     *            Ref CH Span의 Index
     * @return Setting 된 SemMask Array
     */
    public LTESEMMask[] loadDefaultProperties(RFMasterINIFile loadedIniFile, int refCHSpan) {
        // Builds six default masks. If loadedIniFile is given, their values are also added to it,
        // but the file is not saved here.
        LTESEMMask[] semMask = new LTESEMMask[6];

        int i;

        for (i = 0; i < semMask.length; i++) {
            // Keeps the NAMES lookup in range if the array ever grows past six.
            if (i >= NAMES.length)
                break;

            semMask[i] = new LTESEMMask();
            setDefaultMask(refCHSpan, semMask[i], i);
            semMask[i].mSection = NAMES[i];

            if (loadedIniFile != null) {
                loadedIniFile.addSection(NAMES[i], null);
                loadedIniFile.setBooleanProperty(NAMES[i], MASK_STATE_PROP, semMask[i].mState, null);
                // The Domain value written is the loop index, the same value setDefaultMask puts
                // in mDomain.
                loadedIniFile.setIntegerProperty(NAMES[i], MASK_DOMAIN_PROP, i, null);
                loadedIniFile.setIntegerProperty(NAMES[i], MASK_START_FREQ_PROP, semMask[i].mStartFreq, null);
                loadedIniFile.setIntegerProperty(NAMES[i], MASK_STOP_FREQ_PROP, semMask[i].mStopFreq, null);
                loadedIniFile.setIntegerProperty(NAMES[i], MASK_MEASURE_BW_PROP, semMask[i].mMeasureBW, null);
                loadedIniFile.setIntegerProperty(NAMES[i], MASK_SELECT_SIDE_PROP, semMask[i].mSelectSide, null);
                loadedIniFile.setDoubleProperty(NAMES[i], MASK_START_LIMIT_PROP, semMask[i].mStartLimit, null);
                loadedIniFile.setDoubleProperty(NAMES[i], MASK_STOP_LIMIT_PROP, semMask[i].mStopLimit, null);
                loadedIniFile.setIntegerProperty(NAMES[i], MASK_FAIL_PROP, semMask[i].mFail, null);
                loadedIniFile.setIntegerProperty(NAMES[i], MASK_FAIL_VALUE_PROP, semMask[i].mFailValue, null);
            }
        }

        return semMask;
    }

    /**
     * 기본 설정값을 Mask 에 설정하는 메소드
     *
     * @param refCHSpan
     *            Ref CH Span의 Index
     * @param lteSemMask
     *            기본값을 설정할 Mask
     * @param index
     *            Domain Index
     */
    private void setDefaultMask(int refCHSpan, LTESEMMask lteSemMask, int index) {
        // refCHSpan 0 and 1 have their own tables, and 2 to 5 share one. Any other value leaves
        // state, domain, frequencies and limits unchanged, so only the fields set after this
        // switch get values. Domain C does not start where B stops; for example, case 0 leaves
        // 2850000 to 3300000 uncovered. Domains D to F are off, and their start equals their stop.
        switch (refCHSpan) {
        case 0: // 1.4 MHz
            switch (index) {
            case 0: // Domain A
                lteSemMask.mState = true;
                lteSemMask.mDomain = 0;
                lteSemMask.mStartFreq = 50000;
                lteSemMask.mStopFreq = 1450000;
                lteSemMask.mStartLimit = 0.5f;    // dB
                lteSemMask.mStopLimit = -9.5f;    // dB
                break;
            case 1: // Domain B
                lteSemMask.mState = true;
                lteSemMask.mDomain = 1;
                lteSemMask.mStartFreq = 1450000;
                lteSemMask.mStopFreq = 2850000;
                lteSemMask.mStartLimit = -9.5f;    // dB
                lteSemMask.mStopLimit = -9.5f;    // dB
                break;
            case 2: // Domain C
                lteSemMask.mState = true;
                lteSemMask.mDomain = 2;
                lteSemMask.mStartFreq = 3300000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            case 3: // Domain D
                lteSemMask.mState = false;
                lteSemMask.mDomain = 3;
                lteSemMask.mStartFreq = 15000000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            case 4: // Domain E
                lteSemMask.mState = false;
                lteSemMask.mDomain = 4;
                lteSemMask.mStartFreq = 15000000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            case 5: // Domain F
                lteSemMask.mState = false;
                lteSemMask.mDomain = 5;
                lteSemMask.mStartFreq = 15000000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            }
            break;
        case 1: // 3 MHz
            switch (index) {
            case 0: // Domain A
                lteSemMask.mState = true;
                lteSemMask.mDomain = 0;
                lteSemMask.mStartFreq = 50000;
                lteSemMask.mStopFreq = 3050000;
                lteSemMask.mStartLimit = -3.5f;    // dB
                lteSemMask.mStopLimit = -13.5f;    // dB
                break;
            case 1: // Domain B
                lteSemMask.mState = true;
                lteSemMask.mDomain = 1;
                lteSemMask.mStartFreq = 3050000;
                lteSemMask.mStopFreq = 6050000;
                lteSemMask.mStartLimit = -13.5f;    // dB
                lteSemMask.mStopLimit = -13.5f;    // dB
                break;
            case 2: // Domain C
                lteSemMask.mState = true;
                lteSemMask.mDomain = 2;
                lteSemMask.mStartFreq = 6500000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            case 3: // Domain D
                lteSemMask.mState = false;
                lteSemMask.mDomain = 3;
                lteSemMask.mStartFreq = 15000000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            case 4: // Domain E
                lteSemMask.mState = false;
                lteSemMask.mDomain = 4;
                lteSemMask.mStartFreq = 15000000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            case 5: // Domain F
                lteSemMask.mState = false;
                lteSemMask.mDomain = 5;
                lteSemMask.mStartFreq = 15000000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            }
            break;
        case 2: // 5 MHz
        case 3: // 10MHz
        case 4: // 15MHz
        case 5:  // 20MHz
            switch (index) {
            case 0: // Domain A
                lteSemMask.mState = true;
                lteSemMask.mDomain = 0;
                lteSemMask.mStartFreq = 50000;
                lteSemMask.mStopFreq = 5050000;
                lteSemMask.mStartLimit = -5.5f;    // dB
                lteSemMask.mStopLimit = -12.5f;    // dB
                break;
            case 1: // Domain B
                lteSemMask.mState = true;
                lteSemMask.mDomain = 1;
                lteSemMask.mStartFreq = 5050000;
                lteSemMask.mStopFreq = 10050000;
                lteSemMask.mStartLimit = -12.5f;    // dB
                lteSemMask.mStopLimit = -12.5f;    // dB
                break;
            case 2: // Domain C
                lteSemMask.mState = true;
                lteSemMask.mDomain = 2;
                lteSemMask.mStartFreq = 10500000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            case 3: // Domain D
                lteSemMask.mState = false;
                lteSemMask.mDomain = 3;
                lteSemMask.mStartFreq = 15000000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            case 4: // Domain E
                lteSemMask.mState = false;
                lteSemMask.mDomain = 4;
                lteSemMask.mStartFreq = 15000000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            case 5: // Domain F
                lteSemMask.mState = false;
                lteSemMask.mDomain = 5;
                lteSemMask.mStartFreq = 15000000;
                lteSemMask.mStopFreq = 15000000;
                lteSemMask.mStartLimit = -15f;    // dB
                lteSemMask.mStopLimit = -15f;    // dB
                break;
            }
            break;
        }
        // The measure bandwidth depends only on the domain index: 100000 Hz for A to C and 1000000
        // Hz for D to F. An index outside 0 to 5 leaves it unchanged.
        switch (index) {
        case 0:
        case 1:
        case 2: // Domain A, B , C
            lteSemMask.mMeasureBW =     100000;    // Hz
            break;
        case 3:
        case 4:
        case 5: // Domain D, E, F
            lteSemMask.mMeasureBW =     1000000;    // Hz
            break;
        }
        // These three values are set for every span and index.
        lteSemMask.mSelectSide = 1;
        lteSemMask.mFail = 0;
        lteSemMask.mFailValue = 100000;
    }

    /**
     * Save 시 Properties를 갱신하는 메소드
     *
     * @param loadedFile
     *            로드한 Mask Property 를 담고 있는 Ini File
     * @param section
     *            Mask Section 이름
     * @param sem
     *            로드한 Mask Property
     * @param isNeedSave
     *            Ini File Save 필요한지 여부
     */
    public void setMask(RFMasterINIFile loadedFile, String section, LTESEMMask sem, boolean isNeedSave) {
        //Property setting
        if (loadedFile == null || section == null)
            return;

        // Writes the same keys, in the same form, that loadDomainSection reads. A key added or
        // renamed must change here, in loadDefaultProperties and in loadDomainSection together. A
        // null file or section returns before this, but sem must be non-null.
        loadedFile.addSection(section, null);
        loadedFile.setBooleanProperty(section, MASK_STATE_PROP, sem.mState, null);
        loadedFile.setIntegerProperty(section, MASK_DOMAIN_PROP, sem.mDomain, null);
        loadedFile.setIntegerProperty(section, MASK_START_FREQ_PROP, sem.mStartFreq, null);
        loadedFile.setIntegerProperty(section, MASK_STOP_FREQ_PROP, sem.mStopFreq, null);
        loadedFile.setIntegerProperty(section, MASK_MEASURE_BW_PROP, sem.mMeasureBW, null);
        loadedFile.setIntegerProperty(section, MASK_SELECT_SIDE_PROP, sem.mSelectSide, null);
        loadedFile.setDoubleProperty(section, MASK_START_LIMIT_PROP, sem.mStartLimit, null);
        loadedFile.setDoubleProperty(section, MASK_STOP_LIMIT_PROP, sem.mStopLimit, null);
        loadedFile.setIntegerProperty(section, MASK_FAIL_PROP, sem.mFail, null);
        loadedFile.setIntegerProperty(section, MASK_FAIL_VALUE_PROP, sem.mFailValue, null);

        if (isNeedSave)
            loadedFile.save();
    }

    /**
     * SEM Mask 를 저장 하는 메소드
     *
     * @param maskNum
     *            Mask Number (선택 된 Mask 의 Number)
     * @param lteSemMask
     *            변경 된 Mask 의 Properties
     */
    public void saveMask(int maskNum, LTESEMMask[] lteSemMask) {
        // A null array does nothing. Every element must be non-null, because its mSection is read.
        if (lteSemMask == null)
            return;

        // maskNum is zero-based, the same as the index given to loadMask.
        RFMasterINIFile loadedIniFile = loadIniFileName(maskNum);
        loadedIniFile.getAllSectionNames();

        for (LTESEMMask lteSem : lteSemMask) {
            // Passing false writes every section in memory first, so the file is saved once below.
            // A mask whose mSection is null is skipped by setMask.
            setMask(loadedIniFile, lteSem.mSection, lteSem, false);
        }

        loadedIniFile.save();
    }

    /**
     * Mask File 에서 Mask 의 각 Property 를 읽어오는 메소드
     *
     * @param loadedIniFile
     *            로드한 Mask Property 를 담고 있는 Ini File
     * @param section
     *            Mask Section 이름
     * @param def
     *            기본 SEM Mask 의 Properties
     * @return 읽어온 SemMask, Ini File 이나 Section 이 null 이면 null
     */
    public LTESEMMask loadDomainSection(RFMasterINIFile loadedIniFile, String section, LTESEMMask def) {
        // A null file or section gives null. def must be non-null, since each missing key falls
        // back to its field.
        if (loadedIniFile == null || section == null)
            return null;

        LTESEMMask mask = new LTESEMMask();
        //Set related mask property
        mask.mState = loadedIniFile.getBooleanProperty(section, MASK_STATE_PROP, def.mState);
        mask.mDomain = loadedIniFile.getIntegerProperty(section, MASK_DOMAIN_PROP, def.mDomain);
        mask.mStartFreq = loadedIniFile.getIntegerProperty(section, MASK_START_FREQ_PROP, def.mStartFreq);
        mask.mStopFreq = loadedIniFile.getIntegerProperty(section, MASK_STOP_FREQ_PROP, def.mStopFreq);
        mask.mMeasureBW = loadedIniFile.getIntegerProperty(section, MASK_MEASURE_BW_PROP, def.mMeasureBW);
        mask.mSelectSide = loadedIniFile.getIntegerProperty(section, MASK_SELECT_SIDE_PROP, def.mSelectSide);
        // Limits are stored as doubles and narrowed back to float here.
        mask.mStartLimit = (float) loadedIniFile.getDoubleProperty(section, MASK_START_LIMIT_PROP, (double) def.mStartLimit).doubleValue();
        mask.mStopLimit = (float) loadedIniFile.getDoubleProperty(section, MASK_STOP_LIMIT_PROP, (double) def.mStopLimit).doubleValue();
        mask.mFail = loadedIniFile.getIntegerProperty(section, MASK_FAIL_PROP, def.mFail);
        mask.mFailValue = loadedIniFile.getIntegerProperty(section, MASK_FAIL_VALUE_PROP, def.mFailValue);
        // Recording the section name lets saveMask write this mask back to the same section.
        mask.mSection = section;

        return mask;
    }
}
