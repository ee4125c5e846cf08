/*
 * Checks the main activity's start-up and the edition rules that AppController derives from the
 * "mode" meta-data on the activity's manifest entry. setMode rewrites that meta-data in
 * Robolectric's package manager before an activity is built or before setAppMode is called again,
 * and integer reads the mode values from resources. Each test builds a fresh XcanMainActivity,
 * which registers itself in the AppController singleton, sets the static feature flags and loads
 * presets. Later assertions read those shared objects. The FeatureFlags rule restores the flags
 * between tests.
 */
package com.alvivo.xcan.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvivo.lib.rfm.ui.dialogs.DialogFactory;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.mobile.controller.calibration.SMCalManager;
import com.alvivo.xcan.mobile.controller.parameter.PresetManager;
import com.alvivo.xcan.mobile.utils.XCANFeature;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The program's start and the edition rules that AppController reads from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class XcanMainActivityTest {

    // The editions set the library's static feature flags; they are put back after each test, so
    // that the other tests in this JVM see the defaults.
    @Rule
    public final FeatureFlags mFlags = new FeatureFlags();

    /**
     * Replaces the meta-data bundle on every manifest entry named after XcanMainActivity. A null
     * mode leaves the bundle empty, so any "mode" key from an earlier call is gone rather than
     * kept.
     */
    private static void setMode(Integer mode) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (ActivityInfo activity : info.activities) {
            if (activity.name.equals(XcanMainActivity.class.getName())) {
                activity.metaData = new Bundle();
                if (mode != null) activity.metaData.putInt("mode", mode);
            }
        }
    }

    /**
     * Mode values are read from resources so the cases follow the resource file instead of
     * repeating its numbers.
     */
    private static int integer(int id) {
        return RuntimeEnvironment.getApplication().getResources().getInteger(id);
    }

    @Test
    public void startShowsTheMainScreenWithTheVSWRView() {
        XcanMainActivity activity = Robolectric.buildActivity(XcanMainActivity.class).setup().get();

        assertSame(activity, AppController.Instance.mActivity);
        assertEquals(4, AppController.Instance.mCorporationType); // the manifest's edition: global
        assertEquals(XcanMainService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        boolean splash = false;
        // Drains every activity start that was queued during setup, because the splash screen need
        // not be the first or the only one. The |= keeps the flag true once any match is seen.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            splash |= i.getComponent() != null && i.getComponent().getClassName().equals(SplashActivity.class.getName());
        }
        assertTrue(splash);

        assertEquals(1, activity.mUIController.mCtrlGraphMode);
        assertEquals(View.VISIBLE, activity.mGraphFragment.mSiteMasterVSWRLayout.getVisibility());
        assertEquals(View.GONE, activity.mGraphFragment.mSiteMasterDTFLayout.getVisibility());
        // A width above zero shows that the VSWR graph was really laid out, not only marked
        // visible.
        assertTrue(activity.mGraphFragment.mSiteMasterVSWR.mGraphView.getWidth() > 0);
        // the sweep setup shown comes from preset 0 of the edition's preset file (1900 MHz centre)
        assertEquals("1900.00 MHz", ((TextView) activity.findViewById(R.id.content_item_vswr_center_freq)).getText().toString());
        // The global edition keeps the save controls hidden; the promotion edition in the last
        // test shows them.
        assertEquals(View.GONE, activity.findViewById(R.id.ctrl_save_control_layout).getVisibility());
    }

    @Test
    public void theStartedServiceRunsInTheForegroundWithItsExitAction() {
        XcanMainActivity activity = Robolectric.buildActivity(XcanMainActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedService();
        // The service is created from the exact intent the activity started, so it sees the same
        // extras and action.
        XcanMainService service = Robolectric.buildService(XcanMainService.class, started).create().get();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(XcanMainService.NOTIFICATION_ID, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("ServiceStartNotification", notification.getChannelId());
        assertEquals("EXIT", notification.actions[0].title.toString());
        // The EXIT action's pending intent carries an intent whose action is also "EXIT".
        // Robolectric's saved intent exposes it for this check.
        assertEquals("EXIT", shadowOf(notification.actions[0].actionIntent).getSavedIntent().getAction());
    }

    @Test
    public void aBluetoothConnectOffersTheDevicesTheDiscoveryFound() {
        XCANFeature.XCAN_FEATURE_BLUETOOTH_USE = true;
        XcanMainActivity activity = Robolectric.buildActivity(XcanMainActivity.class).setup().get();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter must report itself as enabled before the operation runs, or the operation is
        // not expected to reach device discovery.
        shadowOf(adapter).setEnabled(true);
        activity.doOperation(101);

        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // Broadcast delivery and the dialog's fragment transaction are queued on the main looper,
        // so it is idled before the dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment select = (DialogFragment) activity.getFragmentManager().findFragmentByTag(
                DialogFactory.DialogType.DIALOG_BLUETOOTH_DEV_SELECT.toString());
        assertTrue(select.getDialog().isShowing());
        ListView list = select.getView().findViewById(R.id.bt_dev_select_list);
        // The single device sent with ACTION_FOUND becomes the first entry of the selection list's
        // adapter.
        assertEquals(device, list.getAdapter().getItem(0));
    }

    @Test
    public void setAppModeMapsTheModeMetaDataToTheCorporationType() {
        XcanMainActivity activity = Robolectric.buildActivity(XcanMainActivity.class).setup().get();
        // Each pair gives a mode value and the corporation type setAppMode must set. For example,
        // 12345 matches no edition and falls back to 1, the same result as an absent key.
        int[][] cases = {
                {integer(R.integer.app_mode_promotion), 65535}, {integer(R.integer.app_mode_kr_skt), 2},
                {integer(R.integer.app_mode_kr_kt), 3}, {integer(R.integer.app_mode_global), 4},
                {integer(R.integer.app_mode_kr_lgu), 5}, {12345, 1}};
        for (int[] c : cases) {
            setMode(c[0]);
            AppController.Instance.setAppMode();
            assertEquals(c[1], AppController.Instance.mCorporationType);
        }
        // no "mode" key reads as 0, which is no edition: SKT ONS
        setMode(null);
        // Setting a different type first proves that setAppMode overwrites the field instead of
        // leaving the previous edition's value in place.
        AppController.Instance.mCorporationType = 3;
        AppController.Instance.setAppMode();
        assertEquals(1, AppController.Instance.mCorporationType);
    }

    @Test
    public void editionsSwitchPdfCwAndPresetsAndKeepFlagsTheyDoNotName() {
        setMode(integer(R.integer.app_mode_promotion));
        XcanMainActivity activity = Robolectric.buildActivity(XcanMainActivity.class).setup().get();
        assertTrue(RFMasterConstant.FEATURE_SUPPORT_XCAN_SAVE_PDF);
        assertFalse(RFMasterConstant.FEATURE_SUPPORT_XCAN_PRESET_FREQ);
        assertTrue(RFMasterConstant.FEATURE_SUPPORT_CW);
        assertTrue(RFMasterConstant.FEATURE_SUPPORT_XCAN_CW_POWER);
        // PDF editions show the save controls; without preset files only the built-in presets exist
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ctrl_save_control_layout).getVisibility());
        // The two presets are the built-in ones that exist when an edition names no preset file.
        assertEquals(2, AppController.Instance.mPresetManager.getPresets(PresetManager.VSWR_TYPE).size());

        setMode(integer(R.integer.app_mode_kr_kt));
        // A second activity is built in the same test, so the KT edition is applied on top of the
        // static flags the promotion edition left behind.
        activity = Robolectric.buildActivity(XcanMainActivity.class).setup().get();
        assertFalse(RFMasterConstant.FEATURE_SUPPORT_XCAN_SAVE_PDF);
        assertTrue(RFMasterConstant.FEATURE_SUPPORT_XCAN_PRESET_FREQ);
        assertFalse(RFMasterConstant.FEATURE_SUPPORT_CW);
        // KT names no CW power flag, so it keeps the value the promotion edition set
        assertTrue(RFMasterConstant.FEATURE_SUPPORT_XCAN_CW_POWER);
        assertEquals(View.GONE, activity.findViewById(R.id.title_cw).getVisibility());
        // presets come from preset_kr_kt: full span, its bands, then the manual preset
        assertEquals(" LTE 900", AppController.Instance.mPresetManager.getPresets(PresetManager.VSWR_TYPE).get(1).mName);
        assertEquals(10000, AppController.Instance.mPresetManager.getPresets(PresetManager.VSWR_TYPE).get(4).mId);
    }
}
