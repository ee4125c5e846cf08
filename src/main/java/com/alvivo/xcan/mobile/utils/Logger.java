package com.alvivo.xcan.mobile.utils;

import android.util.Log;

// Debug logging of the app, written through android.util.Log.
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
