package com.calrezo.widget.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour disc: the angle around the centre gives the hue and the distance from the centre the
 * saturation (white in the middle, full colour at the rim), always at full value. Touching and
 * dragging reports each new colour under the finger.
 */
public class ColorPicker extends View {

    /**
     * Hues clockwise on screen from the 3 o'clock position, so hue grows counter-clockwise.
     */
    private static final int[] HUE_COLORS = {0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff,
            0xff00ff00, 0xffffff00, 0xffff0000};

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultSize;

    private float centerX;
    private float centerY;
    private float radius;
    private float markerX;
    private float markerY;
    private int color = Color.WHITE;
    private boolean tracking;

    private OnColorSelectListener onColorSelectListener;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultSize = (int) (240 * context.getResources().getDisplayMetrics().density);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnColorSelectListener(OnColorSelectListener onColorSelectListener) {
        this.onColorSelectListener = onColorSelectListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        radius = Math.min(w, h) / 2f;
        markerX = centerX;
        markerY = centerY;
        Shader hue = new SweepGradient(centerX, centerY, HUE_COLORS, null);
        Shader white = new RadialGradient(centerX, centerY, radius, Color.WHITE, 0x00ffffff, Shader.TileMode.CLAMP);
        discPaint.setShader(new ComposeShader(hue, white, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, radius, discPaint);
        markerPaint.setColor(Color.BLACK);
        canvas.drawCircle(markerX, markerY, radius / 12, markerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the disc is not a pick.
                tracking = Math.sqrt(dx * dx + dy * dy) <= radius;
                if (!tracking) {
                    return super.onTouchEvent(event);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                pick(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    return super.onTouchEvent(event);
                }
                pick(dx, dy);
                tracking = event.getAction() == MotionEvent.ACTION_MOVE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void pick(float dx, float dy) {
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // A drag past the rim stays on the rim in the same direction.
        if (distance > radius) {
            dx = dx * radius / distance;
            dy = dy * radius / distance;
            distance = radius;
        }
        markerX = centerX + dx;
        markerY = centerY + dy;
        // Screen y grows downward, so it is negated to count the angle counter-clockwise.
        float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
        if (hue < 0) {
            hue += 360;
        }
        int picked = Color.HSVToColor(new float[]{hue, distance / radius, 1f});
        invalidate();
        if (picked != color) {
            color = picked;
            if (onColorSelectListener != null) {
                onColorSelectListener.onColorSelect(color);
            }
        }
    }

    /**
     * Called with each new colour picked on the disc.
     */
    public interface OnColorSelectListener {
        void onColorSelect(int color);
    }
}
