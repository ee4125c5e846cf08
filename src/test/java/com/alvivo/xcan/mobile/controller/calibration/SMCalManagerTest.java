/*
 * Checks how SMCalManager turns the open, short and load values set per frequency into the
 * sectioned text calibration file. Each test builds a plain Activity as context, feeds setValues
 * with four floats per measurement, and reads back what makeCalFile wrote under mDir. setUp forces
 * the static low-gain flag on, and tearDown restores it and removes the written files. This lets
 * the expected text include the low-gain sections regardless of other tests.
 */
package com.alvivo.xcan.mobile.controller.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvivo.rfm.lib.feature.RFMasterConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** The user calibration file that the save dialog writes and the analyzer loads. */
@RunWith(RobolectricTestRunner.class)
public class SMCalManagerTest {
    /**
     * A fixed directory on Robolectric's file system. tearDown empties and removes it after each
     * test.
     */
    private final File mDir = new File("/sdcard/XCAN_DATA/TEST_CAL_DATA");
    /**
     * Holds the flag's value from before the test so that tearDown can restore it.
     */
    private boolean mLowGain;

    @Before
    public void setUp() {
        // every edition turns the low-gain sections on (AppController.setFeature)
        mLowGain = RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN;
        RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN = true;
    }

    @After
    public void tearDown() {
        RFMasterConstant.FEATURE_SUPPORT_USER_CAL_LOW_GAIN = mLowGain;
        File[] files = mDir.listFiles();
        // The files are deleted first because File.delete does not remove a directory that still
        // has entries.
        if (files != null) for (File f : files) f.delete();
        mDir.delete();
    }

    @Test
    public void writesEachBandWithOpenShortLoadPerFrequencyAndTheLowGainSections() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SMCalManager manager = new SMCalManager(activity, null, null, null);
        // Of each four floats, the first pair goes to the normal-gain section and the second pair
        // to the low-gain section. Open {0.5, -0.25, 1, 2} gives "0.500000 -0.250000" in
        // vm-offset-low and "1.000000 2.000000" in vm-offset-lowB-lowG.
        manager.setValues(620000000L, SMCalManager.CAL_DATA_TYPE_OPEN, new float[]{0.5f, -0.25f, 1f, 2f});
        manager.setValues(620000000L, SMCalManager.CAL_DATA_TYPE_SHORT, new float[]{-1f, 0.125f, 3f, 4f});
        manager.setValues(620000000L, SMCalManager.CAL_DATA_TYPE_LOAD, new float[]{0.001f, 0.002f, 5f, 6f});
        // The high band gets only open data, so its short and load columns are written as 0.000000
        // in both high sections.
        manager.setValues(1300000000L, SMCalManager.CAL_DATA_TYPE_OPEN_HIGH, new float[]{7f, 8f, 9f, 10f});

        assertTrue(manager.makeCalFile(mDir.getPath(), "user.dat"));

        String rc = "!rc-table = \n\t0\t1\t2\t3\t4\t5\n";
        // The date changes each day, so the regex replaces it with a fixed "D" before the whole
        // text is compared.
        String text = new String(Files.readAllBytes(new File(mDir, "user.dat").toPath()), "UTF-8")
                .replaceAll("Date = [0-9-]+", "Date = D");
        assertEquals("#title = VSWR_METER VM calibration data\n#comment = '#'\n"
                + "\n[FileInfo]\nProject = VSWR_METER\nType = VM Calibration\nVersion = 1.2\nDate = D\n"
                + "\n[GeneralInfo]\nGlobalOffset = 0.0"
                + "\n[vm-offset-low]\n" + rc
                + "@ 620000000\n\t0.500000\t-0.250000\t-1.000000\t0.125000\t0.001000\t0.002000\n"
                + "\n[vm-offset-high]\n" + rc
                + "@ 1300000000\n\t7.000000\t8.000000\t0.000000\t0.000000\t0.000000\t0.000000\n"
                + "\n[vm-offset-lowB-lowG]\n" + rc
                + "@ 620000000\n\t1.000000\t2.000000\t3.000000\t4.000000\t5.000000\t6.000000\n"
                + "\n[vm-offset-highB-lowG]\n" + rc
                + "@ 1300000000\n\t9.000000\t10.000000\t0.000000\t0.000000\t0.000000\t0.000000\n", text);
    }

    // the analyzer reads a decimal point, also from a phone whose language writes a decimal comma
    @Test
    public void writesDecimalPointsUnderACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SMCalManager manager = new SMCalManager(activity, null, null, null);
            manager.setValues(620000000L, SMCalManager.CAL_DATA_TYPE_OPEN, new float[]{0.5f, -0.25f, 1f, 2f});
            assertTrue(manager.makeCalFile(mDir.getPath(), "comma.dat"));
        } finally {
            // The locale is restored in finally, so a failed write cannot leave German formatting
            // for later tests. The file is read only after the restore.
            Locale.setDefault(locale);
        }
        String text = new String(Files.readAllBytes(new File(mDir, "comma.dat").toPath()), "UTF-8");
        assertTrue(text, text.contains("@ 620000000\n\t0.500000\t-0.250000\t0.000000"));
        assertTrue(text, text.contains("@ 620000000\n\t1.000000\t2.000000\t0.000000"));
    }

    @Test
    public void writesNoFileWithoutLowBandData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SMCalManager manager = new SMCalManager(activity, null, null, null);
        manager.setValues(1300000000L, SMCalManager.CAL_DATA_TYPE_OPEN_HIGH, new float[]{7f, 8f, 9f, 10f});

        // High-band data alone is not enough: makeCalFile returns false and creates no file at
        // all.
        assertFalse(manager.makeCalFile(mDir.getPath(), "empty.dat"));
        assertFalse(new File(mDir, "empty.dat").exists());
    }
}
