package com.calrezo.widget.togglebutton;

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

import com.calrezo.widget.R;

/**
 * An on/off switch drawn as a rounded track with a round spot that slides between its ends. A tap
 * flips the state and reports it through {@link OnToggleChanged}; the setters change the state
 * silently, so code can show a device's state without triggering a command.
 */
public class ToggleButton extends View {

    /**
     * Receives the new state after a tap (or callOnClick) has flipped the toggle.
     */
    public interface OnToggleChanged {
        void onToggle(View view, boolean on);
    }

    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;
    private static final long ANIM_DURATION = 200L;

    private int onColor;
    private int offColor;
    private int offBorderColor;
    private int spotColor;
    private int borderWidth;
    private boolean animate;

    private boolean toggleOn;
    /** 0 = spot at the off (left) end, 1 = spot at the on (right) end. */
    private float spotFraction;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private OnToggleChanged listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToggleButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
        onColor = a.getColor(R.styleable.ToggleButton_tbOnColor, Color.parseColor("#4EBB7F"));
        offColor = a.getColor(R.styleable.ToggleButton_tbOffColor, Color.WHITE);
        offBorderColor = a.getColor(R.styleable.ToggleButton_tbOffBorderColor, Color.parseColor("#DADBDA"));
        spotColor = a.getColor(R.styleable.ToggleButton_tbSpotColor, Color.WHITE);
        borderWidth = a.getDimensionPixelSize(R.styleable.ToggleButton_tbBorderWidth, dp(2));
        animate = a.getBoolean(R.styleable.ToggleButton_tbAnimate, true);
        toggleOn = a.getBoolean(R.styleable.ToggleButton_tbAsDefaultOn, false);
        a.recycle();
        spotFraction = toggleOn ? 1f : 0f;
        setClickable(true);
        // Registered as the view's own click listener so that callOnClick() (used by labels next
        // to the toggle) flips it just like a tap.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
        this.listener = onToggleChanged;
    }

    /** Flips the state as a user's tap does and tells the listener. */
    private void toggle() {
        setState(!toggleOn, animate);
        if (listener != null) {
            listener.onToggle(this, toggleOn);
        }
    }

    public void setToggleOn() {
        setState(true, animate);
    }

    public void setToggleOff() {
        setState(false, animate);
    }

    /** Shows the given state at once, without animation and without calling the listener. */
    public void setToggleStatus(boolean on) {
        setState(on, false);
    }

    private void setState(boolean on, boolean animated) {
        toggleOn = on;
        float target = on ? 1f : 0f;
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (animated && isAttachedToWindow()) {
            animator = ValueAnimator.ofFloat(spotFraction, target);
            animator.setDuration(ANIM_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    spotFraction = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            spotFraction = target;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        spotFraction = toggleOn ? 1f : 0f;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(dp(DEFAULT_WIDTH_DP) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize(dp(DEFAULT_HEIGHT_DP) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2f;

        // Track: the off colour with a border, filled towards the on colour as the spot moves.
        rect.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(offBorderColor, onColor, spotFraction));
        canvas.drawRoundRect(rect, radius, radius, paint);

        float inset = borderWidth * (1f - spotFraction);
        if (inset > 0) {
            rect.set(left + inset, top + inset, right - inset, bottom - inset);
            paint.setColor(offColor);
            float r = radius - inset;
            canvas.drawRoundRect(rect, r, r, paint);
        }

        // Spot
        float spotRadius = radius - borderWidth;
        float startX = left + radius;
        float endX = right - radius;
        float cx = startX + (endX - startX) * spotFraction;
        paint.setColor(offBorderColor);
        canvas.drawCircle(cx, top + radius, spotRadius + borderWidth / 2f, paint);
        paint.setColor(spotColor);
        canvas.drawCircle(cx, top + radius, spotRadius, paint);
    }

    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
