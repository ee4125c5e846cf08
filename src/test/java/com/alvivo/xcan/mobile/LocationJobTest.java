/*
 * Drives a GPS fix from the location manager through to the report dialog under Robolectric. Both
 * location permissions are granted and the GPS provider is enabled before the host starts. The
 * PdfSave dialog is then opened while there is no fix. The test waits until AppController's GPS
 * manager can get a location, so the simulated fix comes after updates were requested. It then
 * waits for mLocationInfo.mSetValue and checks the stored coordinates and the dialog text.
 */
package com.alvivo.xcan.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.alvivo.xcan.mobile.controller.app.AppController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A GPS fix from the location manager reaches the location the reports use. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {
    private final JobHost mHost = new JobHost();

    @After
    public void tearDown() throws Exception {
        // AppController.Instance is static and outlives the test, so its GPS timer is stopped
        // here, before the host is stopped.
        AppController.Instance.gpsTimerStop();
        mHost.stop();
    }

    @Test
    public void aGpsFixFillsTheReportLocation() throws Exception {
        // Permissions and the enabled provider must be in place before start, when the app first
        // asks for location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mHost.start();

        // the report dialog, opened from the menu before there is a fix
        mHost.tap(mHost.mActivity.findViewById(R.id.title_menu));
        // clickItem picks the submenu entry by its shown text, here the PDF save entry.
        mHost.clickItem(mHost.mActivity.findViewById(R.id.function_submenu_list), mHost.mActivity.getString(R.string.menu_pdf_save));
        TextView shown = (TextView) mHost.inDialog("PdfSave", R.id.tvLocation);
        // "Loading..." is what the location field holds before any fix exists.
        assertEquals("Loading...", shown.getText().toString());

        // the GPS timer asks the location manager for updates; the fix then arrives
        JobHost.waitFor(() -> AppController.Instance.mGpsManager != null && AppController.Instance.mGpsManager.canGetLocation());
        // A fix at 37.5665, 126.978 stamped with the current clock.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.5665);
        fix.setLongitude(126.978);
        fix.setTime(System.currentTimeMillis());
        // The shadow manager hands this fix to the listeners registered on it, here the GPS
        // timer's request.
        shadowOf(locationManager).simulateLocation(fix);
        JobHost.waitFor(() -> AppController.Instance.mLocationInfo.mSetValue);

        // Doubles are compared with a 1e-9 tolerance.
        assertEquals(37.5665, AppController.Instance.mLocationInfo.mLatitude, 1e-9);
        assertEquals(126.978, AppController.Instance.mLocationInfo.mLongitude, 1e-9);
        // "%f" gives six decimals, so the field must read "37.566500/126.978000".
        assertEquals(String.format("%f/%f", 37.5665, 126.978), shown.getText().toString());
    }
}
