package com.calrezo.widget.CircleIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots for the pages of a {@link ViewPager}, with the current page's dot drawn in the
 * selected colour on top. How the selected dot moves is set by {@link Mode}.
 */
public class CircleIndicator extends View {

    /** How the selected dot follows the pager. */
    public enum Mode {
        /** The selected dot stays on a page's dot and jumps when the page changes. */
        INSIDE,
        /** The selected dot slides between the dots as the pages are dragged. */
        OUTSIDE
    }

    private int indicatorRadius = 10;
    private int indicatorMargin = 10;
    private int indicatorBackground = Color.GRAY;
    private int indicatorSelectedBackground = Color.WHITE;
    private Mode mode = Mode.INSIDE;

    private int count;
    private int position;
    private float positionOffset;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Colour of the dots of the pages not shown. */
    public void setIndicatorBackground(int color) {
        indicatorBackground = color;
        invalidate();
    }

    /** Colour of the current page's dot. */
    public void setIndicatorSelectedBackground(int color) {
        indicatorSelectedBackground = color;
        invalidate();
    }

    /** Dot radius in pixels. */
    public void setIndicatorRadius(int radius) {
        indicatorRadius = radius;
        requestLayout();
        invalidate();
    }

    /** Space between two dots in pixels. */
    public void setIndicatorMargin(int margin) {
        indicatorMargin = margin;
        requestLayout();
        invalidate();
    }

    public void setIndicatorMode(Mode mode) {
        this.mode = mode;
        invalidate();
    }

    /** Shows one dot per page of the pager's adapter (set before) and follows its scrolling. */
    public void setViewPager(ViewPager viewPager) {
        count = viewPager.getAdapter().getCount();
        position = viewPager.getCurrentItem();
        positionOffset = 0;
        // Added, not set, so the activity's own page listener keeps working.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float offset, int offsetPixels) {
                position = pos;
                positionOffset = offset;
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight() + rowWidth();
        int height = getPaddingTop() + getPaddingBottom() + 2 * indicatorRadius;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Width of the dot row: count dots with a margin between each two. */
    private int rowWidth() {
        return count <= 0 ? 0 : count * 2 * indicatorRadius + (count - 1) * indicatorMargin;
    }

    /** Centre x of dot i, with the row centred in the view. */
    float dotCenterX(int i) {
        float start = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth()) / 2f;
        return start + indicatorRadius + i * (2 * indicatorRadius + indicatorMargin);
    }

    /** Centre x of the selected dot for the current scroll state. */
    float selectedCenterX() {
        if (mode == Mode.OUTSIDE) {
            return dotCenterX(position) + positionOffset * (2 * indicatorRadius + indicatorMargin);
        }
        // A page counts as current once it is more than half on screen.
        return dotCenterX(positionOffset > 0.5f ? position + 1 : position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(indicatorBackground);
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(dotCenterX(i), cy, indicatorRadius, paint);
        }
        paint.setColor(indicatorSelectedBackground);
        canvas.drawCircle(selectedCenterX(), cy, indicatorRadius, paint);
    }
}
