/*
 * Turns GestureDetector callbacks into calls on a custom listener. Single taps, double taps and
 * long presses map directly. Scrolling past a pixel threshold becomes one directional swipe per
 * gesture. onDown clears the swipe flag that onScroll sets, and onTouchEventForwardToGesture
 * routes a view's touch events into the detector.
 */
package com.alvivo.xcan.mobile.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TouchGestureUtil implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    /**
     * Static, so one setting applies to every instance; when it is true, each scroll event passes
     * its latest event to the listener.
     */
    public static boolean mIsScrollFinalPoint = false;
    private final int SWIPE_MIN_DISTANCE;
    private boolean mSwipeHandled = false;
    ICustomTouchGestureListener mListener;

    public interface ICustomTouchGestureListener {
        void doSwipeUpAction();
        void doSwipeDownAction();
        void doSwipeLeftAction();
        void doSwipeRightAction();
        void doTapSigleAction();
        void doTapDoubleAction();
        void doTapLongAction();
        void doZoomInAction();
        void doZoomOutAction();
        void setMotionEvent(MotionEvent e);
    }

    public TouchGestureUtil(int swipe_min_distance, ICustomTouchGestureListener actionListener) {
        this.SWIPE_MIN_DISTANCE = swipe_min_distance;
        mListener = actionListener;
    }

    public static void onTouchEventForwardToGesture(View rView, GestureDetector gesDect) {
        rView.setOnTouchListener((v, event) -> gesDect.onTouchEvent(event));
    }

    public boolean onDown(MotionEvent e) {
        mSwipeHandled = false;
        // Returning true makes the touch listener report ACTION_DOWN as consumed, so the view
        // keeps receiving the rest of the gesture.
        return true;
    }

    public static MotionEvent getMotionEvent(MotionEvent e){
        return e;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mSwipeHandled) {
            // Only one swipe action per gesture
        } else if (e1.getX() - e2.getX() > ((float) this.SWIPE_MIN_DISTANCE)) {
            mSwipeHandled = true;
            this.mListener.doSwipeLeftAction();
        } else if (e2.getX() - e1.getX() > ((float) this.SWIPE_MIN_DISTANCE)) {
            mSwipeHandled = true;
            this.mListener.doSwipeRightAction();
        } else if (e1.getY() - e2.getY() > ((float) this.SWIPE_MIN_DISTANCE)) {
            mSwipeHandled = true;
            this.mListener.doSwipeUpAction();
        } else if (e2.getY() - e1.getY() > ((float) this.SWIPE_MIN_DISTANCE)) {
            mSwipeHandled = true;
            this.mListener.doSwipeDownAction();
        }
        if (mIsScrollFinalPoint) {
            this.mListener.setMotionEvent(e2);
        }
        return true;
    }

    public void onLongPress(MotionEvent e) {
        this.mListener.doTapLongAction();
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public boolean onDoubleTap(MotionEvent e) {
        this.mListener.doTapDoubleAction();
        return false;
    }

    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Called only after the double-tap timeout passes without a second tap, so a double tap
        // does not also fire the single-tap action.
        this.mListener.doTapSigleAction();
        return false;
    }
}
