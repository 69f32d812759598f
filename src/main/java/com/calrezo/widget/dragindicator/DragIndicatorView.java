package com.calrezo.widget.dragindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.calrezo.widget.R;

/**
 * A round badge (for example an unread count) that can be dragged away. Released farther than the
 * dismiss distance from where it started, it disappears and tells its
 * {@link OnIndicatorDismiss}; released closer, it springs back.
 */
public class DragIndicatorView extends TextView {

    /** Told when the user has dragged the badge away. */
    public interface OnIndicatorDismiss {
        void OnDismiss(DragIndicatorView indicator);
    }

    private int badgeColor;
    private float dismissDistance;

    private float downRawX;
    private float downRawY;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private OnIndicatorDismiss onDismissAction;

    public DragIndicatorView(Context context) {
        this(context, null);
    }

    public DragIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DragIndicatorView);
        badgeColor = a.getColor(R.styleable.DragIndicatorView_divBadgeColor, Color.parseColor("#FF3B30"));
        dismissDistance = a.getDimension(R.styleable.DragIndicatorView_divDismissDistance,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        a.recycle();
        paint.setStyle(Paint.Style.FILL);
        setGravity(Gravity.CENTER);
    }

    public void setOnDismissAction(OnIndicatorDismiss onDismissAction) {
        this.onDismissAction = onDismissAction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // Keep lists and pagers from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(event.getRawX() - downRawX);
                setTranslationY(event.getRawY() - downRawY);
                return true;
            case MotionEvent.ACTION_UP:
                if (isBeyondDismissDistance(event.getRawX() - downRawX, event.getRawY() - downRawY)) {
                    setTranslationX(0);
                    setTranslationY(0);
                    setVisibility(GONE);
                    if (onDismissAction != null) {
                        onDismissAction.OnDismiss(this);
                    }
                } else {
                    animate().translationX(0).translationY(0).setDuration(200L).start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                animate().translationX(0).translationY(0).setDuration(200L).start();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** True when a drag of (dx, dy) pixels is long enough to dismiss the badge. */
    boolean isBeyondDismissDistance(float dx, float dy) {
        return Math.hypot(dx, dy) > dismissDistance;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A circle, or a pill when the text makes the badge wider than high.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(badgeColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        super.onDraw(canvas);
    }
}
