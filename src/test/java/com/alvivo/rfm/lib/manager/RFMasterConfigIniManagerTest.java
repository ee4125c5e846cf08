/*
 * Writes an RFM_Config.ini under /sdcard/XCAN_DATA/CONFIG and lets RFMasterConfigIniManager read
 * it. Each TechSettingParameter the manager passes to its callback is collected, so each case
 * checks what one text of button blocks yields. The file is deleted after each case.
 */
package com.alvivo.rfm.lib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alvivo.rfm.lib.parameter.TechSettingParameter;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel buttons of RFM_Config.ini reach the host as TechSettingParameters. */
@RunWith(RobolectricTestRunner.class)
public class RFMasterConfigIniManagerTest {
    private final File mFile = new File("/sdcard/XCAN_DATA/CONFIG/RFM_Config.ini");

    @After
    public void tearDown() {
        mFile.delete();
    }

    private List<TechSettingParameter> read(String text) throws Exception {
        new File("/sdcard/XCAN_DATA/CONFIG/").mkdirs();
        try (FileWriter out = new FileWriter(mFile)) { out.write(text); }
        List<TechSettingParameter> buttons = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The manager is built after the file is written, since mIsConfigExist is asserted right
        // after construction. The callback is buttons::add, so the list holds the parameters in
        // the order they are reported.
        RFMasterConfigIniManager manager = new RFMasterConfigIniManager(activity, buttons::add, "XCAN_DATA/CONFIG/", "RFM_Config");
        assertTrue(manager.mIsConfigExist);
        assertTrue(manager.readFile("RFM_Config.ini"));
        return buttons;
    }

    @Test
    public void eachButtonBlockBecomesOneParameter() throws Exception {
        List<TechSettingParameter> buttons = read("[Button]\nIndex=2\nTech=null\nName=B3\nDL=1842500\nUL=1747500\n"
                + "IBW=5000\nSpan=10000\nShow=1\nTechFlag=0\nClickable=1\n");
        assertEquals(1, buttons.size());
        TechSettingParameter b = buttons.get(0);
        assertEquals(2, b.mIndex);
        // The text joins the name with DL and UL divided by 1000 to two places: 1842500 becomes
        // 1842.50 and 1747500 becomes 1747.50.
        assertEquals("B3\nDL:1842.50\nUL:1747.50", b.mText);
        assertEquals(10000, b.mSpan);
        assertTrue(b.mIsShow && b.mIsClickable && b.mHasLinkType);
        assertFalse(b.mIsTech);
    }

    @Test
    public void anIncompleteBlockIsSkippedAndATechButtonShowsItsTech() throws Exception {
        // The first block stops after Tech, so it yields no parameter. The second, with
        // TechFlag=1, shows only its Tech name as text and reports no link type.
        List<TechSettingParameter> buttons = read("[Button]\nIndex=0\nTech=LTE\n\n"
                + "[Button]\nIndex=1\nTech=WCDMA\nName=null\nDL=0\nUL=0\nIBW=0\nSpan=0\nShow=0\nTechFlag=1\nClickable=0\n");
        assertEquals(1, buttons.size());
        assertEquals(1, buttons.get(0).mIndex);
        assertEquals("WCDMA", buttons.get(0).mText);
        assertFalse(buttons.get(0).mHasLinkType);
    }
}
