package com.calrezo.widget.manipulator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Dial of a gas valve manipulator. The handle is drawn turned by the current angle, from 0
 * (along the pipe, open) to 90 degrees (across it, closed). A tap is a click; dragging the handle
 * turns it to the angle under the finger and reports that angle when the finger lifts.
 */
public class ManipulatorControl extends View {

    public static final int DEGRESS_OPEN = 0;
    public static final int DEGRESS_CLOSED = 90;

    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private int currentDegress;
    private float downX;
    private float downY;
    private boolean dragging;
    private OnDegressChangedListener onDegressChangedListener;

    public ManipulatorControl(Context context) {
        this(context, null);
    }

    public ManipulatorControl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ManipulatorControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setColor(0xffd9d9d9);
        handlePaint.setColor(0xff1bd8a7);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Turns the handle to an angle, held within 0..90, without calling the listener.
     */
    public void setCurrentDegress(int degress) {
        currentDegress = Math.max(DEGRESS_OPEN, Math.min(DEGRESS_CLOSED, degress));
        invalidate();
    }

    public void setOnDegressChangedListener(OnDegressChangedListener onDegressChangedListener) {
        this.onDegressChangedListener = onDegressChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        dialPaint.setStrokeWidth(radius / 15);
        canvas.drawCircle(cx, cy, radius, dialPaint);
        handlePaint.setStrokeWidth(radius / 4);
        double radians = Math.toRadians(currentDegress);
        float dx = (float) (Math.cos(radians) * radius * 0.75);
        float dy = (float) (Math.sin(radians) * radius * 0.75);
        // The handle is a bar through the centre; screen y grows downward, so up is -dy.
        canvas.drawLine(cx - dx, cy + dy, cx + dx, cy - dy, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
                if (dragging) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setCurrentDegress(degressAt(event.getX(), event.getY()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    return true;
                }
                dragging = false;
                setCurrentDegress(degressAt(event.getX(), event.getY()));
                if (onDegressChangedListener != null) {
                    onDegressChangedListener.onDegressChanged(currentDegress);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The handle angle pointing at a touch. The handle is a bar, so opposite directions are the
     * same angle (0..180); past 90 it holds at 90 up to 135 and at 0 beyond.
     */
    private int degressAt(float x, float y) {
        double degrees = Math.toDegrees(Math.atan2(getHeight() / 2f - y, x - getWidth() / 2f));
        if (degrees < 0) {
            degrees += 180;
        }
        if (degrees > 135) {
            return DEGRESS_OPEN;
        }
        return (int) Math.round(Math.min(degrees, DEGRESS_CLOSED));
    }

    /**
     * Called with the angle a drag of the handle ends at.
     */
    public interface OnDegressChangedListener {
        void onDegressChanged(int degress);
    }
}
