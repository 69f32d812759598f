package com.calrezo.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fingerprint badge that shows the state of a fingerprint check by its colour: idle, wrong,
 * correct or scanning. Each change of state is reported to the listener.
 */
public class FingerPrinterView extends View {

    public static final int STATE_NO_SCANING = 0;
    public static final int STATE_WRONG_PWD = 1;
    public static final int STATE_CORRECT_PWD = 2;
    public static final int STATE_SCANING = 3;

    private static final int[] STATE_COLORS = {0xffbdbdbd, 0xfff44336, 0xff1bd8a7, 0xff2196f3};
    private static final int RIDGES = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state = STATE_NO_SCANING;
    private OnStateChangedListener onStateChangedListener;

    public FingerPrinterView(Context context) {
        this(context, null);
    }

    public FingerPrinterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerPrinterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getState() {
        return state;
    }

    /**
     * Changes the state and tells the listener; setting the state already shown does nothing.
     */
    public void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        invalidate();
        if (onStateChangedListener != null) {
            onStateChangedListener.onChange(state);
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.9f;
        paint.setColor(STATE_COLORS[state]);
        paint.setStrokeWidth(radius / 20);
        canvas.drawCircle(cx, cy, radius, paint);
        // Ridges are nested arcs open at the bottom, each a step smaller than the last.
        for (int i = 1; i <= RIDGES; i++) {
            float r = radius * i / (RIDGES + 1);
            rect.set(cx - r, cy - r, cx + r, cy + r);
            canvas.drawArc(rect, 150, 240, false, paint);
        }
    }

    /**
     * Called with the new state after each change.
     */
    public interface OnStateChangedListener {
        void onChange(int state);
    }
}
