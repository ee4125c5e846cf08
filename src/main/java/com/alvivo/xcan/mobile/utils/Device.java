/*
 * Decides whether the device counts as a tablet and caches the answer in a static field, so later
 * calls skip detection. Detection runs three tests in order. A large or xlarge screen layout means
 * tablet. Otherwise, a build characteristics property containing default or phone means phone.
 * Otherwise, a WebView user agent without Mobile Safari means tablet. A failure in the property
 * step falls through to the user-agent step.
 */
package com.alvivo.xcan.mobile.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.webkit.WebView;

import java.io.InputStream;

public class Device {
    private static final String TAG = Device.class.getSimpleName();

    private static final String FEATURE_STRING_DEFAULT = "default";
    private static final String FEATURE_STRING_PHONE = "phone";

    /**
     * Stays UNKNOWN until the first isTabletDevice call sets TABLET or PHONE, and is never reset
     * afterwards.
     */
    private static DEVICE_TYPE mDeviceType = DEVICE_TYPE.UNKNOWN;

    public static boolean isTabletDevice(Context context) {

        if (mDeviceType == DEVICE_TYPE.UNKNOWN
                ) {

            int screen_size = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);

            System.err.println("[DEVICE] SCREEN Layout SIZE:" + screen_size);

            // 3 and 4 are the values of Configuration.SCREENLAYOUT_SIZE_LARGE and
            // SCREENLAYOUT_SIZE_XLARGE.
            boolean xlarge = screen_size == 4;
            boolean large = screen_size == 3;
            if (xlarge || large) {
                System.err.println("[DEVICE] This is XLargeScreen or LargeScreen");
                mDeviceType = DEVICE_TYPE.TABLET;
                return true;
            }

            System.err.println("[DEVICE] This is not XLarge Screen.");


            Process p = null;
            try {
                p = Runtime.getRuntime().exec("getprop ro.build.characteristics");

                InputStream ism = p.getInputStream();
                byte[] bts = new byte[1024];
                try {
                    // A single read of up to 1024 bytes; unfilled slots stay zero and become NUL
                    // characters in the string, which does not affect the contains checks.
                    ism.read(bts);
                } finally {
                    ism.close();
                }

                String featureString = new String(bts).toLowerCase();

                System.err.println("[DEVICE] Screen String : " + featureString);

                if (featureString.contains(FEATURE_STRING_DEFAULT) || featureString.contains(FEATURE_STRING_PHONE)) {
                    System.err.println("[DEVICE] This is Phone propery");
                    mDeviceType = DEVICE_TYPE.PHONE;
                    return false;
                }

            } catch (Exception e) {
            } finally {
                if (p != null) {
                    p.destroy();
                }
            }


            if (checkTabletDeviceWithUserAgent(context)) {
                mDeviceType = DEVICE_TYPE.TABLET;
                return true;
            } else {
                mDeviceType = DEVICE_TYPE.PHONE;
                return false;
            }
        }

        return (mDeviceType == DEVICE_TYPE.TABLET);
    }

    private static boolean checkTabletDeviceWithUserAgent(Context context) {
        boolean bTabletDevice = false;
        try {
            WebView webView = new WebView(context);
            String ua;
            try {
                ua = webView.getSettings().getUserAgentString();
            } finally {
                webView.destroy();
            }

            if (ua.contains("Mobile Safari")) {
                bTabletDevice = false;
            } else {
                bTabletDevice = true;
            }
        } catch (Exception e) {
            // Any failure while creating the WebView or reading its user agent counts as a tablet.
            bTabletDevice = true;
            e.printStackTrace();
        }
        return bTabletDevice;
    }

    private enum DEVICE_TYPE {UNKNOWN, TABLET, PHONE}
}
