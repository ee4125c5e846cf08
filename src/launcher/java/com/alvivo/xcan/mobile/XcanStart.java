package com.alvivo.xcan.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * As a device would, it creates the activities and services the app starts (printing the
 * notifications they post), destroys finished activities, grants the permissions the app asks for
 * and, with -Dxcan.gps=lat,lon, gives the shadowed location manager that fix once a second. The
 * step "back" presses Back on the front window, "notification=action" taps that action of a
 * posted notification, "name=text" on a RecyclerView clicks the item holding that text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-port-hdpi")
public class XcanStart {

    private static final String HOST = "127.0.0.1";

    private final List<ActivityController<?>> mActivities = new ArrayList<>();
    private final Map<String, ServiceController<?>> mServices = new HashMap<>();
    private final List<ShadowActivity.PermissionsRequest> mPrompted = new ArrayList<>();
    private int mStartId = 0;
    private Location mGpsFix;
    private volatile boolean mExited;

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

        String gps = System.getProperty("xcan.gps", "");
        if (!gps.isEmpty()) {
            mGpsFix = new Location(LocationManager.GPS_PROVIDER);
            mGpsFix.setLatitude(Double.parseDouble(gps.split(",")[0].trim()));
            mGpsFix.setLongitude(Double.parseDouble(gps.split(",")[1].trim()));
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }

        String mode = System.getProperty("xcan.mode", "");
        if (!mode.isEmpty()) {
            setEdition(app, app.getResources().getInteger(app.getResources()
                    .getIdentifier("app_mode_" + mode, "integer", app.getPackageName())));
        }

        File out = new File(System.getProperty("xcan.out", "target/screens"));
        out.mkdirs();
        long wait = Long.parseLong(System.getProperty("xcan.wait", "1500"));

        mActivities.add(Robolectric.buildActivity(XcanMainActivity.class).setup());
        device(app);
        screenshot(new File(out, "00_splash.png"));
        run(wait);
        device(app);
        screenshot(new File(out, "00_start.png"));

        String stepList = System.getProperty("xcan.steps", "").trim();
        String[] steps = stepList.split(stepList.contains(";") ? "\\s*;\\s*" : "\\s+");
        int n = 1;
        // the app ends its process with System.exit (the notification's EXIT): the run ends there, as the process would
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) { }

            @Override
            public void checkExit(int status) {
                mExited = true;
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            for (String step : steps) {
                if (step.isEmpty()) continue;
                int eq = step.indexOf('=');
                String name = eq < 0 ? step : step.substring(0, eq);
                if (step.equals("back")) {
                    List<View> windows = windows();
                    View front = windows.get(windows.size() - 1);
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (name.equals("notification")) {
                    tapNotificationAction(app, step.substring(eq + 1));
                } else {
                    View view = findInFrontWindow(app, name);
                    if (view == null) throw new IllegalStateException("no view with id " + name + " in the front window");
                    if (eq < 0) {
                        view.performClick();
                    } else if (view instanceof AdapterView) {
                        select((AdapterView<?>) view, step.substring(eq + 1));
                    } else if (view instanceof RecyclerView) {
                        clickItem((RecyclerView) view, step.substring(eq + 1));
                    } else {
                        ((TextView) view).setText(step.substring(eq + 1));
                    }
                }
                device(app);
                run(wait);
                device(app);
                screenshot(new File(out, String.format("%02d_%s.png", n++, name)));
            }
        } catch (RuntimeException e) {
            if (!mExited) throw e;
            System.out.println("[XcanStart] the app ended its process (System.exit)");
        } finally {
            System.setSecurityManager(null);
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

    /**
     * The device's part: creates the activities and services of the app that it started (printing
     * the notifications posted), answers a permission prompt by granting all it asks for, as a
     * user would, and destroys the activities that finished.
     */
    private void device(Application app) throws Exception {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) continue;
            String name = intent.getComponent().getClassName();
            ServiceController<?> service = mServices.get(name);
            if (service == null) {
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                mServices.put(name, service);
                printNotifications(app);
            }
            service.withIntent(intent).startCommand(0, ++mStartId);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) continue;
            mActivities.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup());
        }
        for (ActivityController<?> controller : new ArrayList<>(mActivities)) {
            ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
            if (request != null && !mPrompted.contains(request)) {
                mPrompted.add(request);
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                System.out.println("[XcanStart] granted " + String.join(", ", request.requestedPermissions));
                controller.pause();
                controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                controller.resume();
            }
            if (controller.get().isFinishing()) {
                System.out.println("[XcanStart] " + controller.get().getClass().getSimpleName() + " finished");
                controller.pause().stop().destroy();
                mActivities.remove(controller);
            }
        }
    }

    /** Title, text and actions of each notification the app has posted. */
    private static void printNotifications(Application app) {
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            StringBuilder actions = new StringBuilder();
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) actions.append(" [").append(notification.actions[i].title).append("]");
            System.out.println("[XcanStart] notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + " /" + actions);
        }
    }

    /** Taps the action of that title on a posted notification: its PendingIntent is sent. */
    private static void tapNotificationAction(Application app, String title) throws Exception {
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            for (int i = 0; notification.actions != null && i < notification.actions.length; i++) {
                if (notification.actions[i].title.toString().equals(title)) {
                    notification.actions[i].actionIntent.send();
                    return;
                }
            }
        }
        throw new IllegalStateException("no notification with the action " + title);
    }

    /** Runs the main looper while the app's threads (socket, timers) hand it their messages. */
    private void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            if (mGpsFix != null && t % 1000 == 0) {
                // a fix a second, as the device's GPS gives
                mGpsFix.setTime(System.currentTimeMillis());
                shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(new Location(mGpsFix));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown windows in their stacking order: each activity's window, then the windows over it. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> all = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        List<View> result = new ArrayList<>();
        for (View v : all) {
            if (params(v).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) stack(v, all, result);
        }
        for (View v : all) {
            if (!result.contains(v)) result.add(v);
        }
        result.removeIf(v -> v.getVisibility() != View.VISIBLE || !v.isAttachedToWindow());
        return result;
    }

    /** Adds the window, then in the order they came the windows it holds: an activity's dialogs, a window's popups. */
    private static void stack(View window, List<View> all, List<View> result) {
        if (result.contains(window)) return;
        result.add(window);
        for (View v : all) {
            WindowManager.LayoutParams p = params(v);
            boolean popup = p.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && p.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW;
            if (popup ? p.token != null && p.token == window.getWindowToken()
                    : params(window).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION
                    && p.type > WindowManager.LayoutParams.TYPE_BASE_APPLICATION && p.type <= WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
                    && p.token == params(window).token) {
                stack(v, all, result);
            }
        }
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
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
        return withText(view, text) != null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView) return ((TextView) view).getText().toString().trim().equals(text) ? view : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the item of the list that holds that text, where a finger on the text lands: its nearest clickable view. */
    private static void clickItem(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (View view = withText(list.getChildAt(i), text); view != null && view != list; view = (View) view.getParent()) {
                if (view.isClickable()) {
                    view.performClick();
                    return;
                }
            }
        }
        throw new IllegalStateException("no item with " + text + " in the list");
    }

    /** Draws every window in its stacking order, an activity's at full size and each other window centred over it. */
    private static void screenshot(File file) throws Exception {
        List<View> windows = windows();
        if (windows.isEmpty()) {
            System.out.println("[XcanStart] no window is shown: no " + file.getName());
            return;
        }
        View base = windows.get(0);
        int w = base.getWidth(), h = base.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            if (window.getWidth() == 0 || window.getHeight() == 0) continue;
            canvas.save();
            if (params(window).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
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
