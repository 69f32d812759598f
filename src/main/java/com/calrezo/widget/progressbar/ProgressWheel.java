/*
 * Draws an endless spinner: each frame paints the full rim, then a 90-degree arc whose start angle
 * moves on by the time since the last frame. Frames chain through postInvalidateOnAnimation while
 * the view is shown. lastFrameTime is shared by onDraw and onVisibilityChanged, with -1 meaning no
 * previous frame, so the time spent hidden is never added to the angle.
 */
package com.calrezo.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calrezo.widget.R;

/**
 * An endless busy spinner: a short arc turning around a faint rim. It turns only while it is
 * shown, so hiding it stops the drawing work.
 */
public class ProgressWheel extends View {

    private static final float BAR_LENGTH = 90f;

    private int barColor;
    private int rimColor;
    private float barWidth;
    /** Degrees per second. */
    private float spinSpeed;

    /**
     * Start of the arc in degrees, counted from the top; advance() keeps it in 0..360.
     */
    private float angle;
    private long lastFrameTime = -1;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        barColor = a.getColor(R.styleable.ProgressWheel_pwBarColor, Color.parseColor("#1BA7D8"));
        rimColor = a.getColor(R.styleable.ProgressWheel_pwRimColor, Color.parseColor("#22000000"));
        barWidth = a.getDimension(R.styleable.ProgressWheel_pwBarWidth,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()));
        spinSpeed = a.getFloat(R.styleable.ProgressWheel_pwSpinSpeed, 230f);
        a.recycle();
        // Both paints stroke at the bar width so the arc lies exactly over the rim; only the bar
        // gets round caps.
        for (Paint paint : new Paint[]{barPaint, rimPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(barWidth);
        }
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(barColor);
        rimPaint.setColor(rimColor);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restart the clock so the arc does not jump after being hidden.
        lastFrameTime = -1;
        invalidate();
    }

    /** The arc's start angle after elapsedMs more milliseconds of turning, kept in 0..360. */
    static float advance(float angle, long elapsedMs, float degreesPerSecond) {
        // Example: angle 350 plus 100 ms at 230 degrees per second adds 23, giving 373 % 360 = 13.
        return (angle + elapsedMs * degreesPerSecond / 1000f) % 360f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Side of the largest square inside the padding, less one stroke width, because the stroke
        // is centred on the path: a 100 px view with a 6 px bar gives 94, leaving 3 px for each
        // half stroke.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - barWidth;
        if (size <= 0) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        rect.set(left, top, left + size, top + size);
        canvas.drawArc(rect, 0, 360, false, rimPaint);

        long now = SystemClock.uptimeMillis();
        // With no previous frame the arc stays put for this frame and only the clock starts.
        if (lastFrameTime >= 0) {
            angle = advance(angle, now - lastFrameTime, spinSpeed);
        }
        lastFrameTime = now;
        // Subtracting 90 moves the canvas's zero angle from three o'clock to the top.
        canvas.drawArc(rect, angle - 90, BAR_LENGTH, false, barPaint);
        // No frame is scheduled while any ancestor hides the view; onVisibilityChanged invalidates
        // to start the chain again.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
