/*
 * Draws a progress ring that fits the view. The constructor sets up paints scaled to screen
 * density. setProgress and setText store a clamped sweep and the text lines, then ask for a
 * redraw. onDraw fits a square inside the padding and paints the rim, the arc and the lines from
 * that state.
 */
package com.alvivo.lib.rfm.ui.dialogs.progresswheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress bar: a rim, an arc of mProgress degrees (0 to 360) from the top, clockwise, and
 * its text centred inside, one line per '\n'.
 */
public class ProgressWheel extends View {

    private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress = 0;
    private String[] mLines = new String[0];

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(8 * density);
        mRimPaint.setColor(Color.DKGRAY);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(8 * density);
        mBarPaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(int degrees) {
        // Out-of-range values are clamped, so 400 draws a full ring and -5 draws an empty one.
        mProgress = Math.max(0, Math.min(360, degrees));
        invalidate();
    }

    public void setText(String text) {
        // String.split drops trailing empty strings, so "a\nb\n" gives two lines, and null draws
        // no text.
        mLines = text == null ? new String[0] : text.split("\n");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mRimPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        // The square is inset by half the stroke so the stroke stays inside it. On a 200x100 view
        // with no padding at density 1, size is 100 and left is 50, so the bounds run from 54,4 to
        // 146,96.
        mBounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
        canvas.drawArc(mBounds, -90, mProgress, false, mBarPaint);

        float lineHeight = mTextPaint.getFontSpacing();
        // The first baseline moves up by half the block's height, so three lines start one line
        // height above the centre. Subtracting half of ascent plus descent (ascent is negative)
        // centres each line's glyphs, not its baseline.
        float y = mBounds.centerY() - lineHeight * (mLines.length - 1) / 2 - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
        for (String line : mLines) {
            canvas.drawText(line, mBounds.centerX(), y, mTextPaint);
            y += lineHeight;
        }
    }
}
