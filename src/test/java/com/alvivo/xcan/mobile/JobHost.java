package com.alvivo.xcan.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.xcan.mobile.controller.app.AppController;
import com.alvivo.xcan.standin.AnalyzerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the job tests: the analyzer stand-in on 127.0.0.1 (where LoopbackApplication
 * points the analyzer address), the shadowed Wi-Fi joined to the analyzer's access point, the activity built,
 * and the main looper run while the app's socket and timer threads hand it their messages.
 */
class JobHost {
    final AnalyzerStandIn mAnalyzer = new AnalyzerStandIn(RFMasterConstant.PORT_NUM);
    ActivityController<XcanMainActivity> mController;
    XcanMainActivity mActivity;
    private boolean mStarted;
    // the edition (an app_mode_ integer) put in XcanMainActivity's "mode" meta-data, as a build
    // flavour does; 0 keeps the manifest's
    int mEdition;

    // the edition sets the library's static feature flags; they are put back on stop, so that
    // the other tests in this JVM see the defaults
    private final FeatureFlags mFlags = new FeatureFlags();

    XcanMainActivity start() throws Exception {
        mFlags.before();
        // the analyzer's port is fixed; wait while another run on this machine holds it
        for (int i = 0; ; i++) {
            try {
                mAnalyzer.start();
                break;
            } catch (java.net.BindException e) {
                if (i == 300) throw e;
                Thread.sleep(200);
            }
        }
        mStarted = true;
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(RFMasterConstant.SSID_PREFIX + "_XCAN");
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        if (mEdition != 0) {
            PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
            for (ActivityInfo activity : info.activities) {
                if (activity.name.equals(XcanMainActivity.class.getName())) activity.metaData.putInt("mode", mEdition);
            }
        }
        mController = Robolectric.buildActivity(XcanMainActivity.class).setup();
        mActivity = mController.get();
        run(300);
        return mActivity;
    }

    /** Joins the analyzer as the user does: the title bar's disconnected Wi-Fi icon. */
    void connect() throws Exception {
        tap(mActivity.findViewById(R.id.title_wifi_state_icon_disconnect));
        waitFor(() -> AppController.Instance.mSocketManager.getState() == 2);
        run(500);
    }

    void stop() throws Exception {
        mFlags.after();
        if (AppController.Instance.mSocketManager != null) AppController.Instance.mSocketManager.stop();
        if (mStarted) mAnalyzer.stop();
    }

    void tap(View view) throws Exception {
        view.performClick();
        run(200);
    }

    /** Clicks the list item whose row shows that text, as a user's tap does. */
    void clickItem(AdapterView<?> list, String text) throws Exception {
        for (int i = 0; i < list.getCount(); i++) {
            if (hasText(list.getAdapter().getView(i, null, list), text)) {
                list.performItemClick(null, i, list.getItemIdAtPosition(i));
                run(200);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().trim().equals(text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The front dialog shown under the tag that XcanDialogFactory gives its type. */
    <T extends DialogFragment> T dialog(String tag) {
        mActivity.getFragmentManager().executePendingTransactions();
        @SuppressWarnings("unchecked") T dialog = (T) mActivity.getFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.isAdded() && !dialog.isRemoving() ? dialog : null;
    }

    View inDialog(String tag, int id) {
        return dialog(tag).getDialog().findViewById(id);
    }

    static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 500) throw new AssertionError("timed out");
            run(20);
        }
    }
}
