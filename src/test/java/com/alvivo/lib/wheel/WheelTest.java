/*
 * Drives the horizontal Wheel and the vertical WheelView with synthetic touch events and checks
 * the steps and indexes their listeners report. drag sends a down, two moves and an up spaced far
 * apart in time. attach places a view at 300 by 240 px in a fresh activity and lays it out. After
 * animated scrolls, the main looper is idled for a set time so the posted frames run and the
 * finishing callbacks arrive before the assertions.
 */
package com.alvivo.lib.wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.alvivo.lib.wheel.horizontal.Wheel;
import com.alvivo.lib.wheel.vertical.ArrayWheelAdapter;
import com.alvivo.lib.wheel.vertical.OnWheelChangedListener;
import com.alvivo.lib.wheel.vertical.OnWheelScrollListener;
import com.alvivo.lib.wheel.vertical.WheelView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The marker, input and subcarrier dialogs (J23) read the index a wheel was moved to. */
@RunWith(RobolectricTestRunner.class)
public class WheelTest {

    /**
     * Events are stamped at 0, 500, 1000 and 2000 ms, so the release speed stays low.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // slow moves, so the release is no fling; the first move passes the touch slop
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // The first move goes 20 px in the drag's direction, so the remaining distance counts as
        // scroll. Only rightward x and upward y drags get this offset.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_MOVE, x0 + (x1 > x0 ? 20 : 0), y0 - (y1 < y0 ? 20 : 0), 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static <T extends View> T attach(T view) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        // A fixed size of 300 by 240 px gives the wheel a known geometry for the distances below.
        root.addView(view, 300, 240);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void horizontalWheelReportsTheStepsItWasDraggedAndSetTo() {
        Wheel wheel = attach(new Wheel(Robolectric.buildActivity(Activity.class).get()));
        // One step per 10 px of drag.
        wheel.setWheelScaleFactor(10);
        List<String> calls = new ArrayList<>();
        wheel.setOnScrollListener(new Wheel.OnScrollListener() {
            public void onScrollStarted(Wheel w, float value, int round) { calls.add("start " + round); }
            public void onScroll(Wheel w, float value, int round) { calls.add("scroll " + round); }
            public void onScrollFinished(Wheel w, float value, int round) { calls.add("end " + round); }
            public void onScrollFinishedFloat(Wheel w, float value, double d) { calls.add("endf " + d); }
        });

        // From x 100 to 170 is 70 px. Less the 20 px first move that leaves 50 px, which at 10 px
        // a step gives 5.
        drag(wheel, 100, 50, 170, 50);   // 50 px past the slop, 10 px a step
        // Starts at round 0, reports one scroll at 5, then both finish callbacks, the float one as
        // 5.0.
        assertEquals(List.of("start 0", "scroll 5", "end 5", "endf 5.0"), calls);

        calls.clear();
        // Animates from 5 to -1. The one-second idle lets the animation finish, so the first call
        // reports the old round 5 and the last two finish at -1.
        wheel.setValue(-1, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("start 5", calls.get(0));
        assertEquals(List.of("end -1", "endf -1.0"), calls.subList(calls.size() - 2, calls.size()));

        // A tap while it runs stops it there and finishes the scroll at that value.
        calls.clear();
        wheel.setValue(20, true);
        // After 100 ms the animation toward 20 is still running when the tap arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 50, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The third-to-last call is the last scroll, and the end call right after it has the same
        // round, so the wheel finished where the tap stopped it.
        String stoppedAt = calls.get(calls.size() - 3);
        assertEquals(stoppedAt.replace("scroll", "end"), calls.get(calls.size() - 2));
        assertFalse(calls.contains("scroll 20"));
    }

    @Test
    public void verticalWheelDraggedUpTwoItemsReportsTheNewIndex() {
        WheelView wheel = attach(new WheelView(Robolectric.buildActivity(Activity.class).get()));
        wheel.setAdapter(new ArrayWheelAdapter<>(new String[] {"0", "5", "10", "15"}));
        List<String> calls = new ArrayList<>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView w, int oldValue, int newValue) { calls.add(oldValue + ">" + newValue); }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView w) { calls.add("start"); }
            public void onScrollingFinished(WheelView w) { calls.add("end"); }
        });

        // From y 200 to 84 is 116 px. Less the 20 px first move that leaves 96 px, two 48 px
        // items, taking the wheel from index 0 to 2.
        drag(wheel, 50, 200, 50, 84);   // 96 px past the slop: two items of 48 px
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A single change callback goes straight from 0 to 2 between start and end, with no step
        // through 1.
        assertEquals(List.of("start", "0>2", "end"), calls);
        assertEquals(2, wheel.getCurrentItem());
    }
}
