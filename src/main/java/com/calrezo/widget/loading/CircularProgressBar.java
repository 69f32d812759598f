/*
 * Draws a ring-shaped progress indicator, measured as a square. The constructor reads the colour,
 * both stroke widths and the starting progress from XML attributes, falling back to defaults, and
 * sets up two stroke paints. applyColor derives the faint track colour from the single colour.
 * Progress stays within 0..100 and changes either at once through setProgress or frame by frame
 * through a ValueAnimator, and each change is followed by a redraw in onDraw.
 */
package com.calrezo.widget.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.calrezo.widget.R;

/**
 * A ring in one colour: a faint full circle with the progress (0 to 100) drawn over it clockwise
 * from the top. The progress can be set at once or animated to.
 */
public class CircularProgressBar extends View {

    private static final float MAX = 100f;

    private int color;
    private float strokeWidth;
    private float backgroundStrokeWidth;
    private float progress;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar);
        // Default for both stroke widths: 6 dp in pixels, e.g. 18 px at density 3.
        float defaultWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        color = a.getColor(R.styleable.CircularProgressBar_cpbColor, Color.parseColor("#4CD964"));
        strokeWidth = a.getDimension(R.styleable.CircularProgressBar_cpbStrokeWidth, defaultWidth);
        backgroundStrokeWidth = a.getDimension(R.styleable.CircularProgressBar_cpbBackgroundStrokeWidth, defaultWidth);
        // An XML value outside the range is held at the ends, so 150 becomes 100.
        progress = clamp(a.getFloat(R.styleable.CircularProgressBar_cpbProgress, 0f));
        a.recycle();
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
        applyColor();
    }

    /** Colour of the progress; the track is the same colour, faint. */
    public void setColor(int color) {
        this.color = color;
        applyColor();
        invalidate();
    }

    private void applyColor() {
        foregroundPaint.setColor(color);
        // Keeps the RGB bits and replaces the alpha with 30% of it, rounded down: opaque #4CD964
        // gives alpha 255 * 3 / 10 = 76, so the track colour is 0x4C4CD964.
        backgroundPaint.setColor((color & 0x00FFFFFF) | ((Color.alpha(color) * 3 / 10) << 24));
    }

    /** Sets the progress (0 to 100, values outside are held at the ends) at once. */
    public void setProgress(float progress) {
        // A running animation is stopped first so its later frames cannot overwrite the value set
        // here.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        this.progress = clamp(progress);
        invalidate();
    }

    /** Moves the progress from its current value to the given one over duration milliseconds. */
    public void setProgressWithAnimation(float progress, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the present progress, which after a cancel is the last animated value, so
        // interrupting one animation with another does not jump.
        animator = ValueAnimator.ofFloat(this.progress, clamp(progress));
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                CircularProgressBar.this.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Degrees of arc for the progress: 25 gives 90.
     */
    float progressSweep() {
        return 360f * progress / MAX;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(MAX, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Uses the smaller side for both dimensions, so a 300 by 200 space gives a 200 by 200
        // view.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the wider stroke so the stroke stays inside the view, e.g. strokes of 18
        // and 12 px give an inset of 9.
        float inset = Math.max(strokeWidth, backgroundStrokeWidth) / 2f;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(rect, backgroundPaint);
        // Android measures angles from three o'clock, so -90 starts the arc at the top and a
        // positive sweep runs clockwise.
        canvas.drawArc(rect, -90, progressSweep(), false, foregroundPaint);
    }
}
