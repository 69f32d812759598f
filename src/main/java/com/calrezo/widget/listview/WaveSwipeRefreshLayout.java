package com.calrezo.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container. Pulling the content down while it is scrolled to its top draws a
 * wave in the wave colour that grows with the pull. Letting go past the threshold starts a
 * refresh: the wave stays open with a spinning arc in the scheme colours and the listener's
 * onRefresh() runs, until setRefreshing(false) closes it. A shorter pull springs back.
 */
public class WaveSwipeRefreshLayout extends FrameLayout {

    /**
     * The finger moves twice as far as the content.
     */
    private static final float DRAG_RATE = 0.5f;
    private static final int SPIN_STEP = 12;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final RectF arcRect = new RectF();
    private final int touchSlop;
    private final float threshold;
    private final float maxPull;
    private final float arcRadius;

    private int[] schemeColors = {0xffffffff};
    private float pull;
    private float downY;
    private boolean dragging;
    private boolean refreshing;
    private int spinAngle;
    private OnRefreshListener onRefreshListener;

    public WaveSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * density;
        maxPull = 140 * density;
        arcRadius = 12 * density;
        wavePaint.setColor(0xff2196f3);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(3 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void setWaveColor(int color) {
        wavePaint.setColor(color);
        invalidate();
    }

    /**
     * Colours the spinning arc takes in turn while refreshing.
     */
    public void setColorSchemeColors(int... colors) {
        schemeColors = colors;
        invalidate();
    }

    /**
     * Opens or closes the refreshing state; this does not call the listener.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        setPull(refreshing ? threshold : 0);
    }

    private View content() {
        return getChildAt(0);
    }

    private void setPull(float pull) {
        this.pull = pull;
        if (content() != null) {
            content().setTranslationY(pull);
        }
        invalidate();
    }

    /**
     * A pull starts only when the content cannot scroll further up.
     */
    private boolean canStartPull(float y) {
        return !refreshing && y - downY > touchSlop
                && (content() == null || !content().canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || canStartPull(event.getY());
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || canStartPull(event.getY());
                if (dragging) {
                    setPull(Math.max(0, Math.min(maxPull, (event.getY() - downY) * DRAG_RATE)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = dragging && event.getAction() == MotionEvent.ACTION_UP && pull >= threshold;
                dragging = false;
                setRefreshing(release || refreshing);
                if (release && onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pull <= 0) {
            return;
        }
        int width = getWidth();
        // The wave hangs lower in the middle than at the sides.
        wavePath.reset();
        wavePath.moveTo(0, 0);
        wavePath.lineTo(0, pull * 0.6f);
        wavePath.quadTo(width / 2f, pull * 1.4f, width, pull * 0.6f);
        wavePath.lineTo(width, 0);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
        if (refreshing) {
            float cx = width / 2f;
            float cy = pull / 2f;
            arcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
            arcPaint.setColor(schemeColors[(spinAngle / 360) % schemeColors.length]);
            canvas.drawArc(arcRect, spinAngle % 360, 270, false, arcPaint);
            spinAngle += SPIN_STEP;
            postInvalidateOnAnimation();
        }
    }

    /**
     * Called when a pull past the threshold is let go.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }
}
