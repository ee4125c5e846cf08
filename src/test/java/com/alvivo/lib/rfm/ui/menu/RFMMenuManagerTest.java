/*
 * Walks RFMMenuManager's menu stack the way a host does. The manager is a shared instance, so
 * setUp calls init before each test to reset it. addMenu pushes an RFMaterMenu built from a menu
 * id and its parent id. getNextMenuId maps a selected label index to the next menu's id.
 * removeLastMenu pops back, restoring the parent's labels and its selected index.
 */
package com.alvivo.lib.rfm.ui.menu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A host walks the measurement menus; each label leads to the entry of its id table. */
@RunWith(RobolectricTestRunner.class)
public class RFMMenuManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final RFMMenuManager mManager = RFMMenuManager.getInstace();

    @Before
    public void setUp() {
        RFMMenuManager.init();
    }

    @Test
    public void selectingALabelOpensItsMenuAndBackReturns() {
        // The main menu is pushed with no parent, and its label at index 4 is "SEM".
        mManager.addMenu(new RFMaterMenu(mContext, RFMaterMenu.LTE_MENU_MAIN, RFMaterMenu.LTE_MENU_NONE));
        String[] main = mManager.getLastMenuStrs();
        assertEquals("SEM", main[4]);

        mManager.setLastMenuSelectedIdx(4);
        int next = mManager.getNextMenuId(mManager.getLastMenuSelectedIdx());
        assertEquals(RFMaterMenu.LTE_MENU_SEM, next);
        mManager.addMenu(new RFMaterMenu(mContext, next, RFMaterMenu.LTE_MENU_MAIN));
        // Depth counts from zero, so two menus on the stack give 1.
        assertEquals(1, mManager.getMenuDepth());
        assertEquals("Marker", mManager.getLastMenuStrs()[4]);
        assertEquals(RFMaterMenu.LTE_SEM_MARKER, mManager.getNextMenuId(4));

        mManager.removeLastMenu();
        assertEquals(RFMaterMenu.LTE_MENU_MAIN, mManager.getCurMenuId());
        // Popping restores the index selected before descending, along with the parent's labels.
        assertEquals(4, mManager.getLastMenuSelectedIdx());
        assertArrayEquals(main, mManager.getLastMenuStrs());
    }

    @Test
    public void everyMenuHasOneLabelPerTarget() {
        int[] ids = {RFMaterMenu.LTE_MENU_MAIN, RFMaterMenu.LTE_MENU_CHANNEL_POWER, RFMaterMenu.LTE_MENU_OCCUPIED_BANDWIDTH,
                RFMaterMenu.LTE_MENU_POWER_VS_TIME, RFMaterMenu.LTE_MENU_SEM, RFMaterMenu.LTE_MENU_ACLR,
                RFMaterMenu.LTE_MENU_DL_DEMODULATION, RFMaterMenu.LTE_MENU_CONSTELLATION, RFMaterMenu.LTE_MENU_POWER_SPECTRUM,
                RFMaterMenu.LTE_MENU_ERROR_VECTOR, RFMaterMenu.LTE_MENU_MQS, RFMaterMenu.GSM_MENU_MAIN_MENU,
                RFMaterMenu.GSM_MENU_TRANS_POWER, RFMaterMenu.GSM_MENU_POWER_VS_TIME, RFMaterMenu.GSM_MENU_PHASE_N_FREQ};
        for (int id : ids) {
            RFMaterMenu menu = new RFMaterMenu(mContext, id, RFMaterMenu.LTE_MENU_NONE);
            // Labels and target ids are parallel arrays, so the label at index i leads to the
            // target at index i.
            assertEquals("menu " + id, menu.mNextMenuId.length, menu.menuStrs.length);
        }
        // A menu without entries of its own keeps no labels and no targets.
        RFMaterMenu modeSetup = new RFMaterMenu(mContext, RFMaterMenu.LTE_MENU_MODE_SETUP, RFMaterMenu.LTE_MENU_MAIN);
        assertNull(modeSetup.menuStrs);
        assertNull(modeSetup.mNextMenuId);
    }
}
