/*
 * Draws a vertical picker whose fractional scroll position, counted in items, follows the finger
 * and is then eased onto a whole item. Touch events change the position through moveTo, which
 * clamps it, rounds it to the current item and tells the change listeners whenever that item
 * differs. Release, tap or fling sets a target and starts the posted animation runnable; each
 * frame calls moveTo, and the last frame reports the scroll as finished. The item height and the
 * measured size both come from the static text size, so every wheel shares them.
 */
package com.alvivo.lib.wheel.vertical;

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

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It shows the adapter's items around the current one; dragging or
 * flinging it moves through them and it comes to rest on an item. Each change of the current item
 * goes to the OnWheelChangedListeners, the start and end of a scroll to the OnWheelScrollListeners.
 */
public class WheelView extends View {

    // Text size in pixels, shared by every wheel
    private static int TEXT_SIZE = 24;
    /**
     * Sets the measured height: with the text size at 24, an item is 48 px and the wheel 240 px
     * plus padding.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int ANIMATION_TIME = 400;      // ms
    /**
     * A fling moves velocity * 0.3 / itemHeight items; at -1000 px/s and 48 px items the target
     * moves 6.25 items forward before rounding.
     */
    private static final float FLING_TIME = 0.3f;       // s of the release velocity a fling adds

    private WheelAdapter mAdapter;
    private int mCurrentItem = 0;
    /**
     * Fractional; mCurrentItem is always Math.round of it after moveTo.
     */
    private float mPosition = 0;                        // current position in items
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop, mMinFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mDownY, mLastY;
    /**
     * Becomes true once the finger passes the touch slop, or at once when a touch stops a running
     * animation.
     */
    private boolean mDragging;

    private boolean mAnimating;
    private float mAnimFrom, mAnimTo;
    private long mAnimStart;
    private final Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            // Elapsed time is clamped to ANIMATION_TIME, so the last frame has t = 1 and lands
            // exactly on mAnimTo.
            float t = Math.min(SystemClock.uptimeMillis() - mAnimStart, ANIMATION_TIME) / (float) ANIMATION_TIME;
            // Fast start, slow finish: at t = 0.5, s = 1 - 0.125 = 0.875.
            float s = 1 - (1 - t) * (1 - t) * (1 - t);  // cubic ease-out
            moveTo(mAnimFrom + (mAnimTo - mAnimFrom) * s);
            if (t < 1) {
                // About 60 frames a second until t reaches 1.
                postDelayed(this, 16);
            } else {
                mAnimating = false;
                for (OnWheelScrollListener listener : mScrollingListeners) listener.onScrollingFinished(WheelView.this);
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Static, so it changes every wheel; it takes effect on the next measure and draw, as this
     * neither invalidates nor requests layout.
     */
    public static void setTextSize(int size) {
        TEXT_SIZE = size;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        stopAnimation();
        // Set directly rather than through moveTo, so change listeners hear nothing of this reset.
        mPosition = mCurrentItem = 0;
        // The width depends on the adapter's longest text, so layout is redone.
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        if (getCount() == 0) return;
        // Stops any animation first so it cannot carry the wheel away from the new item.
        stopAnimation();
        // Clamped into the item range; listeners hear of it only when the item changes.
        moveTo(Math.max(0, Math.min(index, getCount() - 1)));
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int getItemHeight() {
        return TEXT_SIZE * 2;
    }

    // Moves to position (in items) within the list, reporting a new current item.
    private void moveTo(float position) {
        mPosition = Math.max(0, Math.min(position, getCount() - 1));
        // Math.round rounds halves up: 2.5 gives 3, 2.49 gives 2.
        int item = Math.round(mPosition);
        if (item != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = item;
            // Fires during drags and animation frames, once per item crossed, so one gesture can
            // send many changes.
            for (OnWheelChangedListener listener : mChangingListeners) listener.onChanged(this, old, item);
        }
        invalidate();
    }

    private void stopAnimation() {
        removeCallbacks(mAnimation);
        mAnimating = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getCount() == 0) return false;
        // Obtained on the first event of a gesture and recycled on up or cancel.
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The interrupted scroll carries on, so no new onScrollingStarted is sent and the
                // finger moves the wheel without waiting for the slop.
                if (mAnimating) {
                    stopAnimation();
                    mDragging = true;
                } else {
                    mDragging = false;
                }
                mDownY = mLastY = y;
                // Keeps a scrolling parent from taking the gesture.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    // Dragging starts from here, so the slop distance itself does not jump the
                    // wheel.
                    mLastY = y;
                    for (OnWheelScrollListener listener : mScrollingListeners) listener.onScrollingStarted(this);
                }
                if (mDragging) {
                    // Dragging up brings the following items to the middle.
                    moveTo(mPosition - (y - mLastY) / getItemHeight());
                    // Moving the finger 24 px up with 48 px items adds 0.5 to the position.
                    mLastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000);
                float velocity = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                float target = mPosition;
                if (!mDragging) {
                    // A tap above or below the middle moves to the item tapped.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) target += Math.round((y - getHeight() / 2f) / getItemHeight());
                    // When the clamped target already equals the position, nothing moves and no
                    // scroll events are sent.
                    if (Math.max(0, Math.min(Math.round(target), getCount() - 1)) == mPosition) return true;
                    // A tap never sent onScrollingStarted, so it is sent here to pair with the
                    // animation's finish.
                    for (OnWheelScrollListener listener : mScrollingListeners) listener.onScrollingStarted(this);
                } else if (Math.abs(velocity) > mMinFlingVelocity) {
                    // An upward fling has negative velocity, so subtracting moves forward, as
                    // dragging up does.
                    target -= velocity * FLING_TIME / getItemHeight();
                }
                mDragging = false;
                // Comes to rest on an item.
                mAnimFrom = mPosition;
                // Rounded and clamped so every release, even a slow drag, rests on an existing
                // item.
                mAnimTo = Math.max(0, Math.min(Math.round(target), getCount() - 1));
                mAnimStart = SystemClock.uptimeMillis();
                mAnimating = true;
                post(mAnimation);
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(TEXT_SIZE);
        int maxLength = mAdapter == null ? 0 : mAdapter.getMaximumLength();
        // Widest text in widths of "0", at least two, plus one text size on each side: 5
        // characters of 13 px give 65 + 48 = 113 px.
        int width = (int) (Math.max(maxLength, 2) * mPaint.measureText("0")) + TEXT_SIZE * 2;
        int height = getItemHeight() * VISIBLE_ITEMS;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        if (getBackground() == null) canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        float centerX = getWidth() / 2f, centerY = getHeight() / 2f;
        // The band of the current item
        mPaint.setColor(Color.rgb(0xFF, 0x98, 0x00));
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, mPaint);

        mPaint.setTextSize(TEXT_SIZE);
        // Offset that centres the text vertically on its y.
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2;
        // Items drawn on each side of the middle: a 240 px view with 48 px items gives 240 / 48 /
        // 2 + 1 = 3, the extra one covering partly visible items.
        int half = getHeight() / itemHeight / 2 + 1;
        for (int i = Math.round(mPosition) - half; i <= Math.round(mPosition) + half; i++) {
            String text = i >= 0 && i < getCount() ? mAdapter.getItem(i) : null;
            if (text == null) continue;
            mPaint.setColor(i == mCurrentItem ? Color.BLACK : Color.GRAY);
            // Each item sits (i - mPosition) item heights from the centre; at position 2.3, item 2
            // is 14.4 px above it.
            canvas.drawText(text, centerX, centerY + (i - mPosition) * itemHeight + baseline, mPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending frames so no animation posts after detach.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
