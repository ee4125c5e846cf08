/*
 * Creates RFMasterFileManager on a test folder under /sdcard/XCAN_DATA. It checks that getFileList
 * filters by the prefix, while exists and getFullPath look at any name in the folder. Each case
 * starts with the parent folder present and ends with the folder and its files removed.
 */
package com.alvivo.rfm.lib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A file manager lists the files of its folder that start with its prefix. */
@RunWith(RobolectricTestRunner.class)
public class RFMasterFileManagerTest {
    private final File mDir = new File("/sdcard/XCAN_DATA/TEST_FILES/");

    @Before
    public void setUp() {
        // the manager makes only its own folder; the app makes the data folder above it
        mDir.getParentFile().mkdirs();
    }

    @After
    public void tearDown() {
        File[] files = mDir.listFiles();
        if (files != null) for (File f : files) f.delete();
        mDir.delete();
    }

    @Test
    public void listsOnlyFilesWithThePrefix() throws Exception {
        RFMasterFileManager manager = new RFMasterFileManager(null, "XCAN_DATA/TEST_FILES/", "cal_");
        // The constructor makes the folder, so it exists before any file is added.
        assertTrue(mDir.isDirectory());
        assertTrue(new File(mDir, "cal_user1.dat").createNewFile());
        assertTrue(new File(mDir, "screen.png").createNewFile());

        List<String> files = manager.getFileList();
        assertEquals(List.of("cal_user1.dat"), files);
        // exists ignores the prefix: screen.png is not listed, yet it is found.
        assertTrue(manager.exists("screen.png"));
        assertEquals("/sdcard/XCAN_DATA/TEST_FILES/cal_user1.dat", manager.getFullPath("cal_user1.dat"));
    }

    @Test
    public void aMissingFolderGivesNoListAndIsMadeAgain() {
        RFMasterFileManager manager = new RFMasterFileManager(null, "XCAN_DATA/TEST_FILES/", "cal_");
        assertTrue(mDir.delete());
        // With the folder deleted after construction, getFileList returns null rather than an
        // empty list, and the call makes the folder again.
        assertNull(manager.getFileList());
        assertTrue(mDir.isDirectory());
        assertFalse(manager.exists("cal_user1.dat"));
    }
}
