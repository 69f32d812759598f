package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.calrezo.ipc.R;

/**
 * A ring that fills up with the waiting time, with the percentage in its middle. Once started it
 * gains one percent every STEP_MS; reaching 100 that way tells the listener (the wait is over).
 * setPercent shows a value and stops the filling without telling the listener.
 */
public class LoadingView extends View {

    /** Told when the filling reaches 100 percent. */
    public interface PercentListener {

        void onFullPercent();
    }

    private static final long STEP_MS = 1000;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PercentListener percentListener;
    private int percent;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            percent++;
            invalidate();
            if (percent >= 100) {
                if (percentListener != null) {
                    percentListener.onFullPercent();
                }
            } else {
                handler.postDelayed(this, STEP_MS);
            }
        }
    };

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
        textPaint.setColor(getResources().getColor(R.color.landalia_blue));
    }

    public void setPercentListener(PercentListener percentListener) {
        this.percentListener = percentListener;
    }

    /** Starts filling from the shown value. */
    public void startLoadingAnimal() {
        handler.removeCallbacks(step);
        if (percent < 100) {
            handler.postDelayed(step, STEP_MS);
        }
    }

    /** Shows the value and stops the filling. */
    public void setPercent(int percent) {
        handler.removeCallbacks(step);
        this.percent = percent;
        invalidate();
    }

    public int getPercent() {
        return percent;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        ringPaint.setColor(getResources().getColor(R.color.landalia_gray));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(getResources().getColor(R.color.landalia_blue));
        canvas.drawArc(oval, -90, 360f * percent / 100, false, ringPaint);
        canvas.drawText(percent + "%", size / 2, size / 2 - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
