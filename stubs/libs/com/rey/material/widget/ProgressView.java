// Stand-in for com.rey.material:material (not served): a circular indeterminate spinner, drawn in
// the theme's accent colour while started and not at all when stopped.
package com.rey.material.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ProgressView extends View {

    private static final int DEFAULT_SIZE_DP = 48;
    private static final long TURN_MILLIS = 1200;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mRunning;
    private long mStartTime;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only View reads attrs and defStyleAttr here, so layout attributes such as pv_circular and
     * pv_autostart do nothing in this stub: the spinner is always circular and indeterminate and
     * turns only after start(). The library reads them and can draw linear or determinate
     * progress, or start by itself.
     */
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue accent = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT;
        mPaint.setColor(found ? accent.data : 0xFF757575);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /** Starts the spinner. */
    public void start() {
        if (mRunning) return;
        mRunning = true;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Stops the spinner; the view then draws nothing. */
    public void stop() {
        mRunning = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mRunning) return;
        float inset = mPaint.getStrokeWidth() / 2;
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        if (side <= 0) return;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side) / 2;
        mOval.set(left, top, left + side, top + side);
        // The arc turns once per TURN_MILLIS while its length swings between 30 and 270 degrees.
        float phase = ((SystemClock.uptimeMillis() - mStartTime) % TURN_MILLIS) / (float) TURN_MILLIS;
        float sweep = 150 + 120 * (float) Math.sin(2 * Math.PI * phase);
        canvas.drawArc(mOval, 360 * phase, sweep, false, mPaint);
        postInvalidateOnAnimation();
    }
}
