/*
 * Turns horizontal touches into a float value and reports it. While dragging, onTouchEvent changes
 * mValue through moveTo; on a fast release it hands a target to startAnimation, whose Runnable
 * reposts itself each frame and eases mValue toward it. setValue uses the same animation, or a
 * single move. Listeners hear onScrollStarted, then onScroll for each change, then
 * onScrollFinished and onScrollFinishedFloat. mAnimating tells whether mAnimTo is the value still
 * in flight.
 */
package com.alvivo.lib.wheel.horizontal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Horizontal wheel. Dragging it moves its value by one per mWheelScaleFactor pixels (right is up),
 * a fling runs on with an ease-out. Every move is reported to the OnScrollListener with the value
 * and the value rounded to an int.
 */
public class Wheel extends View {

    public interface OnScrollListener {
        void onScrollStarted(Wheel wheel, float value, int roundValue);

        void onScroll(Wheel wheel, float value, int roundValue);

        void onScrollFinished(Wheel wheel, float value, int roundValue);

        void onScrollFinishedFloat(Wheel wheel, float value, double roundValue);
    }

    public interface OnLayoutListener {
        void onLayout(View wheel);
    }

    /** Cubic curves; t runs from 0 to d while the result runs from b to b + c. */
    private static class CubicEasing implements Easing {
        public double easeIn(double t, double b, double c, double d) {
            t /= d;
            return c * t * t * t + b;
        }

        /**
         * With d 500 and c 10, at t 250 the time becomes -0.5 and its cube -0.125, giving b +
         * 8.75. Most of the move happens early, and t = d gives exactly b + c.
         */
        public double easeOut(double t, double b, double c, double d) {
            t = t / d - 1;
            return c * (t * t * t + 1) + b;
        }

        /**
         * Eases in over the first half of d and out over the second; the two halves meet at b +
         * c/2.
         */
        public double easeInOut(double t, double b, double c, double d) {
            t /= d / 2;
            if (t < 1) return c / 2 * t * t * t + b;
            t -= 2;
            return c / 2 * (t * t * t + 2) + b;
        }
    }

    private static final Easing EASING = new CubicEasing();
    private static final int ANIMATION_TIME = 500;      // ms
    private static final float FLING_TIME = 0.3f;       // s of the release velocity a fling adds

    private OnScrollListener mScrollListener;
    private OnLayoutListener mLayoutListener;
    private float mValue = 0;
    private float mWheelScaleFactor;                    // pixels per unit of value
    private float mDownX, mLastX;
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop, mMinFlingVelocity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private boolean mAnimating;
    private float mAnimFrom, mAnimTo;
    private long mAnimStart;
    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            // t is capped at ANIMATION_TIME, so the last frame lands exactly on mAnimTo. The
            // Runnable reposts every 16 ms until then, and only that last frame sends the finish
            // reports.
            long t = Math.min(SystemClock.uptimeMillis() - mAnimStart, ANIMATION_TIME);
            moveTo((float) EASING.easeOut(t, mAnimFrom, mAnimTo - mAnimFrom, ANIMATION_TIME));
            if (t < ANIMATION_TIME) {
                postDelayed(this, 16);
            } else {
                mAnimating = false;
                finishScroll();
            }
        }
    };

    public Wheel(Context context) {
        this(context, null);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // By default one unit of value takes 10 dp of travel.
        mWheelScaleFactor = 10 * density;
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mPaint.setStrokeWidth(2 * density);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void removeOnScrollListener() {
        mScrollListener = null;
        stopAnimation();
    }

    public void setOnLayoutListener(OnLayoutListener listener) {
        mLayoutListener = listener;
    }

    public void removeOnLayoutListener() {
        mLayoutListener = null;
    }

    public void setWheelScaleFactor(int pixelsPerUnit) {
        mWheelScaleFactor = pixelsPerUnit;
        invalidate();
    }

    /** Makes the value delta, without a report, so the next scroll goes on from there. */
    public void setOriginalDeltaX(int delta) {
        // An animation in flight is dropped without its finish reports, and the int delta becomes
        // the float value.
        stopAnimation();
        mValue = delta;
        invalidate();
    }

    /** Moves to value, animated or at once, reporting it like a scroll. */
    public void setValue(float value, boolean animate) {
        // While animating, the request is compared with the target, so asking again for the value
        // already in flight neither restarts the animation nor reports twice. onScrollStarted
        // carries the value from before the move.
        if (mAnimating ? value == mAnimTo : value == mValue) return;
        stopAnimation();
        if (mScrollListener != null) mScrollListener.onScrollStarted(this, mValue, Math.round(mValue));
        if (animate) {
            startAnimation(value);
        } else {
            moveTo(value);
            finishScroll();
        }
    }

    private void startAnimation(float to) {
        mAnimFrom = mValue;
        mAnimTo = to;
        mAnimStart = SystemClock.uptimeMillis();
        mAnimating = true;
        post(mAnimation);
    }

    private void stopAnimation() {
        removeCallbacks(mAnimation);
        mAnimating = false;
    }

    private void moveTo(float value) {
        // A frame or drag step that lands on the current value sends no onScroll.
        if (value == mValue) return;
        mValue = value;
        invalidate();
        if (mScrollListener != null) mScrollListener.onScroll(this, mValue, Math.round(mValue));
    }

    private void finishScroll() {
        if (mScrollListener != null) {
            mScrollListener.onScrollFinished(this, mValue, Math.round(mValue));
            mScrollListener.onScrollFinishedFloat(this, mValue, mValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        // The tracker is obtained on the first event of a gesture and recycled at up or cancel, so
        // each gesture measures only its own velocity.
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean wasAnimating = mAnimating;
                stopAnimation();
                // A touch stops a running fling or setValue animation where it is. It sends the
                // finish reports first, so the listener isn't left with a scroll that started and
                // never ended.
                if (wasAnimating) finishScroll();
                mDownX = mLastX = x;
                mDragging = false;
                // Keeps a scrolling parent from taking over the gesture.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging starts only once the finger has moved past the touch slop from the down
                // point. mLastX is reset then, so the slop distance itself doesn't change the
                // value.
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                    mLastX = x;
                    if (mScrollListener != null) mScrollListener.onScrollStarted(this, mValue, Math.round(mValue));
                }
                if (mDragging) {
                    // Pixels moved are divided by the scale: at 20 px per unit, 40 px to the right
                    // adds 2 and 40 px to the left subtracts 2.
                    moveTo(mValue + (x - mLastX) / mWheelScaleFactor);
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // Lifting without a drag counts as a click; a cancel does not.
                if (!mDragging) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                } else if (Math.abs(velocity) > mMinFlingVelocity && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // The fling target is the release velocity times 0.3 s, converted to units.
                    // For example, 1000 px/s at 20 px per unit adds 15, or subtracts 15 when flung
                    // left. A cancel or a slow release ends the scroll where it is.
                    startAnimation(mValue + velocity * FLING_TIME / mWheelScaleFactor);
                } else {
                    finishScroll();
                }
                mDragging = false;
                break;
        }
        // Every event is consumed while enabled, so the down is accepted and the moves that follow
        // reach this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Called after the view's own layout on every pass, so the listener sees the final bounds.
        if (mLayoutListener != null) mLayoutListener.onLayout(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the posted frame Runnable so it doesn't keep changing a detached view; no finish
        // reports are sent.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        float center = w / 2f;
        // A tick per unit, or per tenth of one on a wide scale; the ticks follow the value.
        float step = mWheelScaleFactor >= 40 ? mWheelScaleFactor / 10 : mWheelScaleFactor;
        // Java's % keeps the sign of mValue, so the tick phase lies between -step and step.
        float offset = (mValue * mWheelScaleFactor) % step;
        mPaint.setColor(Color.GRAY);
        // The start is pushed left by whole steps past the left edge. At width 300, 20 px per unit
        // and value 1.3: offset is 6 and (int)(150/20+1) is 8, so the first tick is at 156 - 160 =
        // -4, then 16, 36 and so on through 156.
        for (float x = center + offset - (int) (center / step + 1) * step; x < w; x += step) {
            canvas.drawLine(x, h * 0.25f, x, h * 0.75f, mPaint);
        }
        mPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        // A fixed orange line at the centre marks the current value.
        canvas.drawLine(center, 0, center, h, mPaint);
    }
}
