/*
 * Round-trips LTE SEM masks through the manager's shared instance and a fixed .ini file. Slot 2 is
 * stored in the file named "SEM Mask 3.ini", which setUp and tearDown delete so each test starts
 * with no file.
 */
package com.alvivo.rfm.lib.message.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvivo.rfm.lib.parameter.LTESEMMask;

import java.io.File;
import java.io.FileWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An SEM mask saved to its slot comes back from the file; a broken file gives the defaults. */
@RunWith(RobolectricTestRunner.class)
public class RFMasterLTESEMFileManagerTest {
    private final File mFile = new File("/sdcard/XCAN_DATA/CONFIG/SEM Mask 3.ini");
    private final RFMasterLTESEMFileManager mManager = RFMasterLTESEMFileManager.getInstance();

    @Before
    public void setUp() {
        // The config folder is made first so that loading has somewhere to write the file.
        new File("/sdcard/XCAN_DATA/CONFIG/").mkdirs();
        mFile.delete();
    }

    @After
    public void tearDown() {
        mFile.delete();
    }

    @Test
    public void aSavedMaskIsLoadedBack() {
        LTESEMMask[] masks = mManager.loadMask(2);
        // With no file present, loading slot 2 writes one, so the file exists after the call and
        // the six domains come back with their default names.
        assertTrue(mFile.exists());
        assertEquals(6, masks.length);
        assertEquals("Domain A", masks[0].mSection);

        masks[0].mStartFreq = 123000;
        masks[0].mStopLimit = -12.5f;
        masks[5].mState = true;
        mManager.saveMask(2, masks);

        LTESEMMask[] loaded = mManager.loadMask(2);
        assertEquals(123000, loaded[0].mStartFreq);
        assertEquals(-12.5f, loaded[0].mStopLimit, 0f);
        assertTrue(loaded[5].mState);
        assertEquals(masks[2].mStopFreq, loaded[2].mStopFreq);
    }

    @Test
    public void aFileWithoutSixDomainsGivesTheDefaultMask() throws Exception {
        // The reference values are taken before the short file is written, so the comparison is
        // against the defaults.
        LTESEMMask[] defaults = mManager.loadDefaultProperties(null, 2);
        try (FileWriter out = new FileWriter(mFile)) { out.write("[Domain A]\nStartFreq=1\n"); }
        LTESEMMask[] loaded = mManager.loadMask(2);
        assertEquals(defaults[0].mStartFreq, loaded[0].mStartFreq);
        assertEquals(defaults[3].mState, loaded[3].mState);
        // After the load the short file holds no section names at all.
        assertEquals(0, new RFMasterINIFile(mFile.getPath()).getAllSectionNames().length);
    }
}
