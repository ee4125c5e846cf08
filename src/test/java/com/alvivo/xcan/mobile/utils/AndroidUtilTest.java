/*
 * Drives AndroidUtil's permission check and request against a bare Robolectric activity, granting
 * the two location permissions one at a time to show that the check needs both.
 */
package com.alvivo.xcan.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The GPS timer starts in onResume only once the permission check passes. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {

    @Test
    public void checkPassesOnlyWithBothLocationPermissionsAndTheRequestUsesCode1000() {
        // Robolectric's shadow application starts with no permissions granted, so the first check
        // fails.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(AndroidUtil.CheckPermission(activity));

        // XcanMainActivity.onRequestPermissionsResult handles request code 1000 only
        AndroidUtil.RequestPermission(activity);
        // The shadow records the last requestPermissions call instead of showing a dialog, so its
        // request code can be read back.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fine location alone still fails the check; it passes only once coarse location is
        // granted too.
        assertFalse(AndroidUtil.CheckPermission(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(AndroidUtil.CheckPermission(activity));
    }
}
