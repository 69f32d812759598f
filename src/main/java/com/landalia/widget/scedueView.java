package com.landalia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.landalia.entity.WorkScheduleGroup;

/**
 * The schedule area of an ExpandeLinearLayout row: it holds the row's WorkScheduleGroup and is
 * drawn as a panel that is outlined while the row is closed and highlighted while it is expanded
 * (the state ExpandeLinearLayout passes to setViewState: 0 closed, 1 expanded).
 */
public class scedueView extends View {

    private static final int STATE_EXPANDE = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private WorkScheduleGroup workGroup;
    private int viewState;

    public scedueView(Context context) {
        super(context);
    }

    public scedueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkScheduleGroup getWorkGroup() {
        return workGroup;
    }

    public void setWorkGroup(WorkScheduleGroup workGroup) {
        this.workGroup = workGroup;
        invalidate();
    }

    public void setViewState(int state) {
        if (viewState != state) {
            viewState = state;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        rect.set(density, density, getWidth() - density, getHeight() - density);
        if (viewState == STATE_EXPANDE) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE3F2FD);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(density);
            paint.setColor(0xFFBDBDBD);
        }
        canvas.drawRoundRect(rect, 4 * density, 4 * density, paint);
    }
}
