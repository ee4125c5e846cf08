/*
 * Connects, opens the system menu from the title bar and checks its rows in turn. Each view is
 * read through inDialog("SystemMenu", id). The firmware version read on connecting shows at once.
 * The MAC address and SSID arrive later, so those checks poll with waitFor. Each Apply is checked
 * against the preference manager and the activity's system menu parameter, and the exit button
 * must remove the dialog.
 */
package com.alvivo.xcan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.standin.AnalyzerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system menu from the title bar: versions, SSID, MAC, AP mode, background measuring, close. */
@RunWith(RobolectricTestRunner.class)
public class SystemMenuJobTest {
    private final JobHost mHost = new JobHost();

    @After
    public void tearDown() throws Exception {
        mHost.stop();
    }

    /**
     * Reads the text of a view inside the SystemMenu dialog.
     */
    private String text(int id) {
        return ((TextView) mHost.inDialog("SystemMenu", id)).getText().toString();
    }

    @Test
    public void readsVersionsAndMacAndAppliesTheDeviceOptions() throws Exception {
        mHost.start();
        mHost.connect();
        mHost.tap(mHost.mActivity.findViewById(R.id.title_system_menu));

        // the firmware version was read on connecting; Read asks again
        assertEquals(AnalyzerStandIn.FW_VERSION, text(R.id.system_menu_fw_version));
        assertTrue(text(R.id.system_menu_sw_version), text(R.id.system_menu_sw_version).endsWith(" v0.1.1.40"));
        mHost.tap(mHost.inDialog("SystemMenu", R.id.system_menu_fw_version_read));
        // The MAC shows "-" until Read is tapped.
        assertEquals("-", text(R.id.system_menu_wifi_mac_address));
        mHost.tap(mHost.inDialog("SystemMenu", R.id.system_menu_wifi_mac_address_read));
        JobHost.waitFor(() -> text(R.id.system_menu_wifi_mac_address).equals(AnalyzerStandIn.MAC_ADDRESS));

        // Wi-Fi search joins the access point again and shows its name
        mHost.tap(mHost.inDialog("SystemMenu", R.id.system_menu_wifi_search));
        // Polls until the shown SSID contains "IFM_XCAN".
        JobHost.waitFor(() -> text(R.id.system_menu_wifi_ssid).contains("IFM_XCAN"));

        // device options: the edition shows them; each Apply keeps the choice
        assertEquals(View.VISIBLE, mHost.inDialog("SystemMenu", R.id.options_layout).getVisibility());
        ((CheckBox) mHost.inDialog("SystemMenu", R.id.ap_mode_5g)).setChecked(true);
        // The preference is read with a default of 0, so getting 1 shows Apply stored the 5G
        // choice.
        mHost.tap(mHost.inDialog("SystemMenu", R.id.ap_mode_5g_apply));
        assertEquals(1, AppController.Instance.mPrefManager.getFWApMode(0));
        ((CheckBox) mHost.inDialog("SystemMenu", R.id.background_meas)).setChecked(false);
        mHost.tap(mHost.inDialog("SystemMenu", R.id.background_meas_apply));
        // Read with a default of true, so false comes from the stored choice; the activity's
        // parameter must agree.
        assertEquals(false, AppController.Instance.mPrefManager.getBackContinueMeasMode(true));
        assertEquals(false, mHost.mActivity.mSystemMenuParameter.mIsBgMeasureMode);

        mHost.tap(mHost.inDialog("SystemMenu", R.id.system_menu_exit));
        // After exit, no dialog is left under the tag.
        assertNull(mHost.dialog("SystemMenu"));
    }
}
