/*
 * Sets three stored values through one RFMasterPreferenceManager and reads them through a second
 * one made on the same context. Before that, it checks the defaults a fresh store gives.
 */
package com.alvivo.rfm.lib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings a host stores stay for the next manager; unset ones give their defaults. */
@RunWith(RobolectricTestRunner.class)
public class RFMasterPreferenceManagerTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void storedSettingsOutliveTheManager() {
        RFMasterPreferenceManager first = new RFMasterPreferenceManager(mContext);
        assertTrue(first.getApAccessShowState());
        assertFalse(first.getGPSUseFlag());
        // Without a stored directory, getLastUseDirectory gives the external storage root path; an
        // unset int gives 0.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), first.getLastUseDirectory());
        assertEquals(0, first.getIntData(RFMasterPreferenceManager.LTE_DL_MQS_SUBFRAME));

        first.setApAccessShowState(false);
        first.setGPSUseFlag(true);
        first.setLastUseDirectory("/sdcard/XCAN_DATA/");

        // A new manager reads the same store, so the values set above must come back rather than
        // the defaults.
        RFMasterPreferenceManager next = new RFMasterPreferenceManager(mContext);
        assertFalse(next.getApAccessShowState());
        assertTrue(next.getGPSUseFlag());
        assertEquals("/sdcard/XCAN_DATA/", next.getLastUseDirectory());
    }
}
