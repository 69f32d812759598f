package com.calrezo.widget.holocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue wheel: a ring of all hues with the chosen colour in its centre. Dragging the pointer along
 * the ring picks the fully saturated, full-value colour at that angle; the listener hears the
 * colour once the finger lifts. A linked OpacityBar is kept on the chosen colour.
 */
public class ColorPickerView extends View {

    /**
     * Hues clockwise on screen from the 3 o'clock position, so hue grows counter-clockwise.
     */
    private static final int[] RING_COLORS = {0xffff0000, 0xffff00ff, 0xff0000ff, 0xff00ffff,
            0xff00ff00, 0xffffff00, 0xffff0000};

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float ringThickness;
    private final float pointerRadius;
    private final int defaultSize;

    private float centerX;
    private float centerY;
    private float ringRadius;
    /**
     * Pointer angle in degrees, counter-clockwise from 3 o'clock; equals the hue.
     */
    private float angle;
    private int color = 0xffff0000;
    private boolean dragging;

    private OpacityBar mOpacityBar;
    private ColorListener colorListener;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        ringThickness = 8 * density;
        pointerRadius = 14 * density;
        defaultSize = (int) (300 * density);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringThickness);
        pointerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
        ringRadius = Math.min(w, h) / 2f - pointerRadius;
        ringPaint.setShader(new SweepGradient(centerX, centerY, RING_COLORS, null));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);
        centerPaint.setColor(color);
        canvas.drawCircle(centerX, centerY, ringRadius / 2, centerPaint);
        double radians = Math.toRadians(angle);
        float pointerX = centerX + (float) (ringRadius * Math.cos(radians));
        float pointerY = centerY - (float) (ringRadius * Math.sin(radians));
        pointerPaint.setColor(Color.WHITE);
        canvas.drawCircle(pointerX, pointerY, pointerRadius, pointerPaint);
        pointerPaint.setColor(hueColor(angle));
        canvas.drawCircle(pointerX, pointerY, pointerRadius * 0.7f, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - centerX;
        float dy = event.getY() - centerY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch on the ring band, widened by the pointer, starts a drag.
                double distance = Math.sqrt(dx * dx + dy * dy);
                dragging = Math.abs(distance - ringRadius) <= pointerRadius;
                if (!dragging) {
                    return super.onTouchEvent(event);
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(dx, dy);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    return super.onTouchEvent(event);
                }
                dragging = false;
                moveTo(dx, dy);
                if (colorListener != null) {
                    colorListener.onColorSelected(color);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float dx, float dy) {
        // Screen y grows downward, so it is negated to count the angle counter-clockwise.
        float degrees = (float) Math.toDegrees(Math.atan2(-dy, dx));
        angle = degrees < 0 ? degrees + 360 : degrees;
        applyColor(hueColor(angle));
    }

    private static int hueColor(float hue) {
        return Color.HSVToColor(new float[]{hue % 360, 1f, 1f});
    }

    private void applyColor(int color) {
        this.color = color;
        if (mOpacityBar != null) {
            mOpacityBar.setColor(color);
        }
        invalidate();
    }

    /**
     * Shows a colour as chosen, with the pointer at its hue, without calling the listener.
     */
    public void setSelectedColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        angle = hsv[0];
        applyColor(color);
    }

    public int getColor() {
        return color;
    }

    public void setColorListener(ColorListener colorListener) {
        this.colorListener = colorListener;
    }

    /**
     * Links a bar that then always shows the chosen colour.
     */
    public void setmOpacityBar(OpacityBar opacityBar) {
        this.mOpacityBar = opacityBar;
        opacityBar.setColor(color);
    }

    /**
     * Called with the colour where a drag on the ring ends.
     */
    public interface ColorListener {
        void onColorSelected(int color);
    }
}
