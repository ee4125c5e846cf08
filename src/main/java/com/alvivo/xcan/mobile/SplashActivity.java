package com.alvivo.xcan.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Splash screen that XcanMainActivity starts over itself at launch. It shows the app's name and
 * closes itself after a moment, leaving the main screen.
 */
public class SplashActivity extends Activity {

    private static final long SPLASH_TIME_MS = 1500;

    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        mHandler.postDelayed(this::finish, SPLASH_TIME_MS);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
