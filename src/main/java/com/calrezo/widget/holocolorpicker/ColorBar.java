package com.calrezo.widget.holocolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the horizontal colour bars. A bar draws a gradient built from its base colour and a
 * round pointer; dragging the pointer sets a position from 0 (left end) to 1 (right end), and each
 * bar turns that position into a colour by its own rule.
 */
abstract class ColorBar extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();
    private final float barThickness;
    private final float pointerRadius;
    private final int defaultLength;

    /**
     * The colour the bar works on; its own component is replaced by the pointer position.
     */
    protected int baseColor = 0xff81ff00;
    /**
     * Pointer position along the bar, 0 to 1.
     */
    protected float position = 1f;

    ColorBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        barThickness = 4 * density;
        pointerRadius = 12 * density;
        defaultLength = (int) (240 * density);
        pointerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The gradient colours drawn from the left end to the right end.
     */
    protected abstract int[] gradientColors();

    /**
     * The colour at a position between 0 and 1.
     */
    protected abstract int colorAt(float position);

    /**
     * Called once the finger leaves the bar after a drag.
     */
    protected void onPositionSelected() {
    }

    /**
     * Sets the colour the bar works on and redraws it; the pointer stays where it is.
     */
    public void setColor(int color) {
        baseColor = color;
        invalidate();
    }

    /**
     * The base colour with the component under the pointer applied.
     */
    public int getColor() {
        return colorAt(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? defaultLength : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize((int) (pointerRadius * 2), heightMeasureSpec));
    }

    private float barStart() {
        return pointerRadius;
    }

    private float barLength() {
        return Math.max(1f, getWidth() - pointerRadius * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        barRect.set(barStart(), centerY - barThickness / 2, barStart() + barLength(), centerY + barThickness / 2);
        barPaint.setShader(new LinearGradient(barRect.left, 0, barRect.right, 0, gradientColors(), null, Shader.TileMode.CLAMP));
        canvas.drawRect(barRect, barPaint);
        pointerPaint.setColor(getColor());
        canvas.drawCircle(barStart() + position * barLength(), centerY, pointerRadius, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
        // Touches beyond either end hold the pointer at that end.
        position = Math.max(0f, Math.min(1f, (event.getX() - barStart()) / barLength()));
        invalidate();
        if (action == MotionEvent.ACTION_UP) {
            onPositionSelected();
        }
        return true;
    }
}
