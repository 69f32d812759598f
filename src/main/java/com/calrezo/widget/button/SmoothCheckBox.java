/*
 * Draws a circle whose fill and tick both follow one float, progress, from 0 to 1. setChecked is
 * reached from code and from the click listener set in the constructor. It flips the boolean at
 * once, then animates progress towards 0 or 1 over 300 ms while attached, or sets it directly
 * otherwise, and tells the listener. onSizeChanged builds the tick path in the view's central
 * square, and onDraw strokes the part of that path that progress allows.
 */
package com.calrezo.widget.button;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calrezo.widget.R;

/**
 * A round check box: an outlined circle that fills with the checked colour while a tick is drawn
 * into it. A tap flips it; {@link #setChecked(boolean)} does the same from code. Either way the
 * listener hears about each change of state.
 */
public class SmoothCheckBox extends View {

    /** Told each time the box changes between checked and unchecked. */
    public interface OnCheckedChangeListener {
        /**
         * isChecked is the state the box has just taken.
         */
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    /**
     * The wanted size in dp that onMeasure reports unless the parent's spec forces another.
     */
    private static final int DEFAULT_SIZE_DP = 25;
    private static final long ANIM_DURATION = 300L;

    private int checkedColor;
    private int uncheckedColor;
    private int tickColor;
    private int strokeWidth;

    /**
     * Changes at once in setChecked, while progress may still be moving towards it.
     */
    private boolean checked;
    /** 0 = empty circle, 1 = filled circle with the whole tick. */
    private float progress;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tickPath = new Path();
    private final Path tickPart = new Path();
    /**
     * Kept so a new change can cancel the running animation; null when none has been started or
     * after a cancel.
     */
    private ValueAnimator animator;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context) {
        this(context, null);
    }

    public SmoothCheckBox(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmoothCheckBox);
        checkedColor = a.getColor(R.styleable.SmoothCheckBox_scbCheckedColor, Color.parseColor("#FB4846"));
        uncheckedColor = a.getColor(R.styleable.SmoothCheckBox_scbUncheckedColor, Color.parseColor("#DFDFDF"));
        tickColor = a.getColor(R.styleable.SmoothCheckBox_scbTickColor, Color.WHITE);
        strokeWidth = a.getDimensionPixelSize(R.styleable.SmoothCheckBox_scbStrokeWidth, dp(1.5f));
        a.recycle();
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through setChecked so taps animate and reach the listener just like calls
                // from code.
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    /** Changes the state (animated when on screen) and tells the listener if it changed. */
    public void setChecked(boolean checked) {
        // Setting the current state does nothing: no animation and no listener call.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        float target = checked ? 1f : 0f;
        // Cancelling first stops the old animation's updates from fighting the new one.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (isAttachedToWindow()) {
            // Starts from the current progress, so reversing halfway, for example at 0.4, animates
            // from 0.4 back to 0 without a jump.
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(ANIM_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            // Without a window there is nothing to animate, so the end state is shown at once.
            progress = target;
            invalidate();
        }
        // The listener runs after the animation has started and sees the new state.
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = dp(DEFAULT_SIZE_DP);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The tick sits in the central square. For a 100x60 view the square is 60 at left 20, so
        // the tick runs (36.2, 30), (45.8, 39.6), (63.8, 21.6).
        float size = Math.min(w, h);
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        tickPath.reset();
        tickPath.moveTo(left + size * 0.27f, top + size * 0.50f);
        tickPath.lineTo(left + size * 0.43f, top + size * 0.66f);
        tickPath.lineTo(left + size * 0.73f, top + size * 0.36f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves room for the stroke; a view too small for that draws nothing.
        float radius = Math.min(cx, cy) - strokeWidth;
        if (radius <= 0) {
            return;
        }
        // Outline
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(uncheckedColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // Fill grows from the centre.
        if (progress > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor);
            // The fill radius grows in proportion to progress, for example half the radius at 0.5.
            canvas.drawCircle(cx, cy, radius * progress, paint);

            // Tick is drawn along its path in step with the fill.
            PathMeasure measure = new PathMeasure(tickPath, false);
            float length = measure.getLength();
            tickPart.reset();
            // Copies only the first length * progress of the tick, so at 0.5 half of it shows; it
            // starts with a moveTo so the copy is a separate stroke.
            measure.getSegment(0, length * progress, tickPart, true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            // The shared paint is reset for the tick: a round-capped line twice the outline's
            // width in the tick colour.
            paint.setStrokeWidth(strokeWidth * 2);
            paint.setColor(tickColor);
            canvas.drawPath(tickPart, paint);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
