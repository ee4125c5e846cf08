/*
 * Keeps the sections and keys of one INI file in memory through ini4j. The constructor loads the
 * file when it exists, the setters create any missing section before writing, and the getters fall
 * back to the default the caller passes. Nothing reaches the disk until save() is called, so edits
 * are lost without it.
 */
package com.alvivo.rfm.lib.message.sem;

import org.ini4j.Ini;
import org.ini4j.Profile;

import java.io.File;
import java.io.IOException;

/**
 * One INI file on disk, read when it is opened and written back by save(). Sections and typed
 * properties are kept in an ini4j Ini; a property that is missing or does not parse gives the
 * default the caller passes.
 */
public class RFMasterINIFile {
    private final File mFile;
    private final Ini mIni = new Ini();

    public RFMasterINIFile(String fileName) {
        mFile = new File(fileName);
        try {
            // A path that is missing or is not a regular file starts an empty document. A failed
            // load is only printed, so the object stays usable either way.
            if (mFile.isFile()) {
                mIni.load(mFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String[] getAllSectionNames() {
        return mIni.keySet().toArray(new String[0]);
    }

    public void addSection(String section, String comment) {
        // An existing section is kept so its keys survive; only its comment is replaced.
        if (!mIni.containsKey(section)) {
            mIni.add(section);
        }
        if (comment != null) {
            mIni.putComment(section, comment);
        }
    }

    public void removeSection(String section) {
        mIni.remove(section);
    }

    private void setProperty(String section, String key, Object value, String comment) {
        // Creating the section first means mIni.get below cannot return null.
        addSection(section, null);
        Profile.Section sec = mIni.get(section);
        sec.put(key, value);
        if (comment != null) {
            sec.putComment(key, comment);
        }
    }

    public void setBooleanProperty(String section, String key, boolean value, String comment) {
        setProperty(section, key, value, comment);
    }

    public void setIntegerProperty(String section, String key, int value, String comment) {
        setProperty(section, key, value, comment);
    }

    public void setDoubleProperty(String section, String key, double value, String comment) {
        setProperty(section, key, value, comment);
    }

    private String getProperty(String section, String key) {
        Profile.Section sec = mIni.get(section);
        return sec == null ? null : sec.get(key);
    }

    public boolean getBooleanProperty(String section, String key, boolean def) {
        String value = getProperty(section, key);
        // A present value gives true only for "true" in any letter case; "yes" or "1" give false,
        // not def.
        return value == null ? def : Boolean.parseBoolean(value.trim());
    }

    public int getIntegerProperty(String section, String key, int def) {
        try {
            // A missing key throws a NullPointerException and a bad number throws a
            // NumberFormatException; both are caught as RuntimeException and give def. For
            // example, " 42 " gives 42 but "4.2" gives def.
            return Integer.parseInt(getProperty(section, key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public Double getDoubleProperty(String section, String key, double def) {
        try {
            return Double.valueOf(getProperty(section, key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public void save() {
        try {
            // Writes every section to the file, replacing its content; an IOException is only
            // printed.
            mIni.store(mFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
