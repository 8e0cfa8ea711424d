/*
 * Draws a full grey ring with a coloured arc over it, starting at twelve o'clock and running
 * clockwise for the progress share of 360 degrees.
 */
package com.velvavio.babylisten.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：灰色底环上按进度（0-100）画彩色圆弧
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mCricleColor = Color.parseColor("#e5e5e5");
    private int mCricleProgressColor = Color.parseColor("#2dc7ff");
    private int mProgress;
    private static final int MAX = 100;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCricleProgressColor(int color) {
        mCricleProgressColor = color;
        invalidate();
    }

    public synchronized void setProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100; postInvalidate lets non-UI threads call this, and
        // synchronized pairs it with getProgress.
        mProgress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the width, at least 2 px, and the radius is reduced by one
        // stroke: a 120 px square gives stroke 10 and radius 50.
        float stroke = Math.max(2f, getWidth() / 12f);
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mCricleColor);
        canvas.drawCircle(cx, cy, radius, mPaint);
        mPaint.setColor(mCricleProgressColor);
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Progress 25 sweeps 90 degrees, from -90 (top) to 0 (right).
        canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);
    }
}
