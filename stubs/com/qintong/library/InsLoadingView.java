// Stand-in for InsLoadingView (not served by any registry): an avatar image with a status ring.
package com.qintong.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with a ring around it: a turning coloured arc while LOADING, a full coloured ring
 * when UNCLICKED and a grey ring when CLICKED.
 */
public class InsLoadingView extends ImageView {

    public enum Status {
        LOADING, CLICKED, UNCLICKED
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Status status = Status.LOADING;

    public InsLoadingView(Context context) {
        this(context, null);
    }

    public InsLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InsLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 30f);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - stroke;
        ringPaint.setStrokeWidth(stroke);
        if (status == Status.CLICKED) {
            ringPaint.setColor(0xFFBDBDBD);
            canvas.drawCircle(cx, cy, radius, ringPaint);
        } else if (status == Status.UNCLICKED) {
            ringPaint.setColor(0xFFE1306C);
            canvas.drawCircle(cx, cy, radius, ringPaint);
        } else {
            ringPaint.setColor(0xFFE1306C);
            float start = (SystemClock.uptimeMillis() % 1200) * 360f / 1200f;
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, start, 300, false, ringPaint);
            postInvalidateOnAnimation();
        }
    }
}
