/*
 * Draws a ring gauge whose angles run clockwise from 3 o'clock, as drawArc uses them: a 270-degree
 * track from 135 degrees leaves the gap at the bottom. onDraw always strokes the track with
 * backPaint, then strokes the progress part with forePaint, whose SweepGradient initViewSize
 * builds. initViewSize runs from onSizeChanged; the colour setters only store values, so new
 * colours show only after the next initViewSize. setProgress clamps to 0 to 100 and redraws.
 */
package com.calrezo.widget.circleprogresslibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calrezo.widget.R;

/**
 * A 270-degree ring gauge open at the bottom. The part for the progress (0 to 100) is drawn with a
 * gradient from the start through the middle to the end colour over a grey track.
 */
public class CircleProgress extends View {

    /**
     * In degrees, clockwise from 3 o'clock; the arc ends at 405, which is 45 degrees, at the lower
     * right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int MAX = 100;

    private int foreStartColor;
    private int foreMiddleColor;
    private int foreEndColor;
    private int backColor;
    /**
     * Defaults to 10 dp; both paints use it, and initViewSize uses it to inset the ring.
     */
    private float strokeWidth;
    private int progress;

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint forePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        foreStartColor = a.getColor(R.styleable.CircleProgress_cpForeStartColor, Color.parseColor("#4CD964"));
        foreMiddleColor = a.getColor(R.styleable.CircleProgress_cpForeMiddleColor, Color.parseColor("#FFCC00"));
        foreEndColor = a.getColor(R.styleable.CircleProgress_cpForeEndColor, Color.parseColor("#FF3B30"));
        backColor = a.getColor(R.styleable.CircleProgress_cpBackColor, Color.parseColor("#33FFFFFF"));
        strokeWidth = a.getDimension(R.styleable.CircleProgress_cpStrokeWidth,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
        // A progress given in XML is clamped the same way as one passed to setProgress.
        progress = clamp(a.getInt(R.styleable.CircleProgress_cpProgress, 0));
        a.recycle();
        // Both paints stroke with round caps at the same width, so the arc lies exactly on the
        // track.
        for (Paint paint : new Paint[]{backPaint, forePaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(strokeWidth);
        }
        // Only the track gets a plain colour; forePaint is coloured by the shader set in
        // initViewSize.
        backPaint.setColor(backColor);
    }

    /**
     * The three colour setters only store the value; the gradient is rebuilt in initViewSize.
     */
    public void setForeStartColor(int color) {
        foreStartColor = color;
    }

    public void setForeMiddleColor(int color) {
        foreMiddleColor = color;
    }

    public void setForeEndColcor(int color) {
        foreEndColor = color;
    }

    /**
     * Lays the ring out for the view's current size and rebuilds the gradient from the current
     * colours; call it after changing colours.
     */
    public void initViewSize() {
        // The ring fits the smaller side of the area inside the padding and is centred in that
        // area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Insetting by half the stroke keeps the stroke inside: a 200 px side with a 20 px stroke
        // gives radius 90, so the outer edge is at 100.
        float radius = Math.max(0f, size / 2f - strokeWidth / 2f);
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Positions are fractions of a full turn from the gradient's start. Start goes to middle
        // at 0.375 and end at 0.75, which is 270 degrees, so the colours span the arc. The gap
        // holds the end colour until 0.875, then the start colour, so each round cap matches its
        // end of the arc.
        SweepGradient gradient = new SweepGradient(cx, cy,
                new int[]{foreStartColor, foreMiddleColor, foreEndColor, foreEndColor, foreStartColor, foreStartColor},
                new float[]{0f, SWEEP_ANGLE / 720f, SWEEP_ANGLE / 360f, (SWEEP_ANGLE + 360f) / 720f,
                        (SWEEP_ANGLE + 360f) / 720f, 1f});
        // The gradient starts where the arc starts.
        Matrix matrix = new Matrix();
        // Turns the gradient's zero to 135 degrees, where the arc begins.
        matrix.setRotate(START_ANGLE, cx, cy);
        gradient.setLocalMatrix(matrix);
        forePaint.setShader(gradient);
        invalidate();
    }

    /** Progress from 0 to 100; values outside are held at the nearest end. */
    public void setProgress(int progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(MAX, value));
    }

    /** Degrees of the ring covered by the current progress. */
    float progressSweep() {
        // Progress 50 covers 135 degrees; 33 covers 89.1, since the float angle keeps the
        // fraction.
        return SWEEP_ANGLE * progress / MAX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Laying out here keeps the ring and gradient matched to each new size.
        initViewSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, backPaint);
        // At 0 only the track is drawn.
        if (progress > 0) {
            canvas.drawArc(arcRect, START_ANGLE, progressSweep(), false, forePaint);
        }
    }
}
