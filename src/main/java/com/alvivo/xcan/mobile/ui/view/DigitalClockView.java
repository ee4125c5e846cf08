/*
 * Shows the current date and time as text and refreshes it once per second while the view is
 * attached to a window. A ticker runnable formats a reused Calendar on each tick, then re-posts
 * itself for the next whole second on the uptime clock. Detaching sets a flag that ends this
 * chain. A Settings.System content observer is registered on attach and removed on detach; it
 * re-reads the 12/24-hour preference so the next tick uses the matching pattern.
 */
package com.alvivo.xcan.mobile.ui.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Calendar;

public class DigitalClockView extends AppCompatTextView {

    private static final String FORMAT_12_HOUR = "yyyy-MM-dd aa h:mm:ss";
    private static final String FORMAT_24_HOUR = "yyyy-MM-dd k:mm:ss";

    /**
     * Chosen by setFormat and read on every tick, so a preference change shows up at the next
     * second.
     */
    private String mFormat;
    private Calendar mCalendar;
    private Handler mHandler;
    private Runnable mTicker;
    /**
     * Checked at the start of each tick; once it is true, the running tick returns without
     * re-posting, which ends the loop.
     */
    private boolean mTickerStopped = false;
    private ContentObserver mContentObserver;

    public DigitalClockView(Context context) {
        super(context);
        initClock(context);
    }

    public DigitalClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    private void initClock(Context context) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }

        // The no-argument Handler binds to the looper of the thread that constructs the view, and
        // onChange is delivered there.
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                setFormat();
            }
        };

        setFormat();
    }

    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    private void setFormat() {
        if (get24HourMode() == true) {
            mFormat = FORMAT_24_HOUR;
        } else {
            mFormat = FORMAT_12_HOUR;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        mTickerStopped = false;
        super.onAttachedToWindow();
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, mContentObserver);
        // Read again here because the preference may have changed while the view was detached and
        // not observing.
        setFormat();

        // Devices whose model starts with this prefix get no ticker, so this view never sets their
        // text.
        if (Build.MODEL.startsWith("SHW-M380")) {
            return;
        }

        mHandler = new Handler();

        /**
         * requests a tick on the next hard-second boundary
         */
        mTicker = () -> {
            if (mTickerStopped) return;
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            setText(DateFormat.format(mFormat, mCalendar));
            setBackgroundColor(getResources().getColor(android.R.color.black));
            invalidate();
            long now = SystemClock.uptimeMillis();
            // Rounds up to the next whole second: now 12345 gives 12345 + 655 = 13000, and now
            // 13000 gives 14000, so a tick never re-posts for the same instant. Uptime is used
            // because postAtTime schedules against SystemClock.uptimeMillis.
            long next = now + (1000 - now % 1000);
            mHandler.postAtTime(mTicker, next);
        };
        // Handler runs in UI thread
        // Run the first tick immediately
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mTickerStopped = true;
        getContext().getContentResolver().unregisterContentObserver(mContentObserver);
    }
}
