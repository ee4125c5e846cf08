package com.alvivo.xcan.mobile.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

// Window, screen and permission helpers used by the activity and the dialogs.
public class AndroidUtil {

    // Request code handled in XcanMainActivity.onRequestPermissionsResult
    private static final int PERMISSION_REQUEST_CODE = 1000;

    // Location for the GPS timer; external storage for the data files below Android Q
    private static String[] getPermissions() {
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        list.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return list.toArray(new String[0]);
    }

    // true only when every permission the app needs is granted
    public static boolean CheckPermission(Context context) {
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void RequestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, getPermissions(), PERMISSION_REQUEST_CODE);
    }

    // Hides the navigation and status bars; they come back on a swipe and hide again by themselves.
    public static void hideNavigationBar_Auto(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // Keeps the spinner's drop-down from taking the focus, so the navigation bar stays hidden.
    public static void avoidSpinnerDropdownFocus(Spinner spinner) {
        try {
            Field popupField = Spinner.class.getDeclaredField("mPopup");
            popupField.setAccessible(true);
            Object listPopup = popupField.get(spinner);
            if (listPopup instanceof ListPopupWindow) {
                Field windowField = ListPopupWindow.class.getDeclaredField("mPopup");
                windowField.setAccessible(true);
                Object popup = windowField.get(listPopup);
                if (popup instanceof PopupWindow) {
                    ((PopupWindow) popup).setFocusable(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Full height of the display in pixels, system bars included
    public static int getScreenRealHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
