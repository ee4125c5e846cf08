package com.alvivo.xcan.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alvivo.rfm.lib.feature.RFMasterConstant;
import com.alvivo.xcan.standin.AnalyzerStandIn;
import com.alvivo.xcan.standin.UpdateServer;
import com.alvivo.xcan.mobile.utils.UpdateCheckUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start on this machine (not a test; surefire leaves it out): the host's part of
 * running XcanMainActivity under Robolectric. It starts the analyzer stand-in on 127.0.0.1:50001
 * (unless -Dxcan.standin=false), points the analyzer address and the update server at 127.0.0.1,
 * gives the shadowed Wi-Fi a connection to the analyzer's access point, builds the activity and
 * then works through the steps given in -Dxcan.steps (separated by spaces, or by ";" where a text
 * holds spaces): "name" taps the view
 * with that id in the front window, "name=text" types text into it (a spinner selects, a list
 * clicks the item with that text or at that position). After the start and after each step it writes a PNG of the screen to -Dxcan.out
 * (target/screens). -Dxcan.mode picks the edition (promotion, kr_skt, kr_kt, global, kr_lgu),
 * -Dxcan.wait the milliseconds the main looper runs after each step (1500), -Dxcan.saveRecall=true
 * sets RFMasterConstant.FEATURE_SUPPORT_SAVE_RECALL (no edition sets it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-port-hdpi")
public class XcanStart {

    private static final String HOST = "127.0.0.1";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AnalyzerStandIn analyzer = null;
        if (Boolean.parseBoolean(System.getProperty("xcan.standin", "true"))) {
            analyzer = new AnalyzerStandIn(RFMasterConstant.PORT_NUM);
            try {
                analyzer.start();
            } catch (java.net.BindException e) {
                System.out.println("[XcanStart] port " + RFMasterConstant.PORT_NUM + " is taken: using the stand-in already there");
                analyzer = null;
            }
        }
        RFMasterConstant.IP_ADDRESS = HOST;
        RFMasterConstant.FEATURE_SUPPORT_SAVE_RECALL = Boolean.getBoolean("xcan.saveRecall");
        String updatePort = System.getProperty("xcan.update.port", "8081");
        UpdateCheckUtil.mServerURL = "http://" + HOST + ":" + updatePort + "/";
        String updateFile = System.getProperty("xcan.update.file", "");
        if (!updateFile.isEmpty()) {
            new UpdateServer(Integer.parseInt(updatePort), System.getProperty("xcan.update.corp", "App/Xcan"),
                    System.getProperty("xcan.update.version", "0.1.1.41"), new File(updateFile)).start();
        }

        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(System.getProperty("xcan.ssid", RFMasterConstant.SSID_PREFIX + "_XCAN"));
        WifiManager wifiManager = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);

        String mode = System.getProperty("xcan.mode", "");
        if (!mode.isEmpty()) {
            setEdition(app, app.getResources().getInteger(app.getResources()
                    .getIdentifier("app_mode_" + mode, "integer", app.getPackageName())));
        }

        File out = new File(System.getProperty("xcan.out", "target/screens"));
        out.mkdirs();
        long wait = Long.parseLong(System.getProperty("xcan.wait", "1500"));

        Robolectric.buildActivity(XcanMainActivity.class).setup();
        run(wait);
        screenshot(new File(out, "00_start.png"));

        String stepList = System.getProperty("xcan.steps", "").trim();
        String[] steps = stepList.split(stepList.contains(";") ? "\\s*;\\s*" : "\\s+");
        int n = 1;
        for (String step : steps) {
            if (step.isEmpty()) continue;
            int eq = step.indexOf('=');
            String name = eq < 0 ? step : step.substring(0, eq);
            View view = findInFrontWindow(app, name);
            if (view == null) throw new IllegalStateException("no view with id " + name + " in the front window");
            if (eq < 0) {
                view.performClick();
            } else if (view instanceof AdapterView) {
                select((AdapterView<?>) view, step.substring(eq + 1));
            } else {
                ((TextView) view).setText(step.substring(eq + 1));
            }
            run(wait);
            screenshot(new File(out, String.format("%02d_%s.png", n++, name)));
        }
        System.out.println("[XcanStart] screens written to " + out.getAbsolutePath());
        if (analyzer != null) analyzer.stop();
    }

    /** The "mode" meta-data of XcanMainActivity, as a build flavour would set it. */
    private static void setEdition(Application app, int mode) throws Exception {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (ActivityInfo activity : info.activities) {
            if (activity.name.equals(XcanMainActivity.class.getName())) {
                if (activity.metaData == null) activity.metaData = new Bundle();
                activity.metaData.putInt("mode", mode);
            }
        }
    }

    /** Runs the main looper while the app's threads (socket, timers) hand it their messages. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> result = new ArrayList<>();
        for (View v : (List<View>) views.get(WindowManagerGlobal.getInstance())) {
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) result.add(v);
        }
        return result;
    }

    private static View findInFrontWindow(Application app, String name) throws Exception {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) id = app.getResources().getIdentifier(name, "id", "android");
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = shown(windows.get(i), id);
            if (view == null) view = windows.get(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }

    /** The view with that id that is on screen, where several share it (the VSWR and DTF panels). */
    private static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the item with that text (or at that position): a spinner selects it, a list clicks it. */
    private static void select(AdapterView<?> view, String text) {
        int index = -1;
        for (int i = 0; i < view.getCount() && index < 0; i++) {
            View child = view.getChildAt(i - view.getFirstVisiblePosition());
            if (String.valueOf(view.getItemAtPosition(i)).trim().equals(text) || (child != null && hasText(child, text))) index = i;
        }
        if (index < 0) index = Integer.parseInt(text);
        if (view instanceof AbsSpinner) {
            view.setSelection(index);
        } else {
            view.performItemClick(view.getChildAt(index - view.getFirstVisiblePosition()), index, view.getItemIdAtPosition(index));
        }
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().trim().equals(text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Draws every window, the activity's first and each dialog centred over it. */
    private static void screenshot(File file) throws Exception {
        List<View> windows = windows();
        // the activity's window is the largest; a dialog shown during onCreate comes before it
        windows.sort((a, b) -> b.getWidth() * b.getHeight() - a.getWidth() * a.getHeight());
        View base = windows.get(0);
        int w = base.getWidth(), h = base.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            if (window.getWidth() == 0 || window.getHeight() == 0) continue;
            canvas.save();
            if (window != base) {
                canvas.drawColor(0x80000000);
                canvas.translate((w - window.getWidth()) / 2f, (h - window.getHeight()) / 2f);
            }
            window.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
