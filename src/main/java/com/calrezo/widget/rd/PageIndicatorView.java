/*
 * Draws one dot per adapter page in a centred row, each dot's colour a blend of the unselected and
 * selected colours. setViewPager takes the count from the pager's adapter, and a DataSetObserver
 * refreshes it and measures the view again. A page-change listener stores the scroll position and
 * fraction, which dotColor reads on every draw. Until setViewPager runs, the count is zero and
 * nothing is drawn.
 */
package com.calrezo.widget.rd;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.calrezo.widget.R;

/**
 * Dots for the pages of a {@link ViewPager}. While the pager is dragged the selected colour fades
 * from the current page's dot into the next one's, and the number of dots follows the adapter.
 */
public class PageIndicatorView extends View {

    private int radius;
    private int padding;
    private int selectedColor;
    private int unselectedColor;

    private ViewPager viewPager;
    /**
     * Cached page count; zero until setViewPager runs.
     */
    private int count;
    private int position;
    /**
     * Share of the way from page position to the next one, from 0 towards 1, as reported while
     * scrolling.
     */
    private float positionOffset;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final DataSetObserver countObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateCount();
        }
    };

    public PageIndicatorView(Context context) {
        this(context, null);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageIndicatorView);
        radius = a.getDimensionPixelSize(R.styleable.PageIndicatorView_pivRadius, dp(4));
        padding = a.getDimensionPixelSize(R.styleable.PageIndicatorView_pivPadding, dp(8));
        selectedColor = a.getColor(R.styleable.PageIndicatorView_pivSelectedColor, Color.WHITE);
        unselectedColor = a.getColor(R.styleable.PageIndicatorView_pivUnselectedColor, Color.parseColor("#66FFFFFF"));
        a.recycle();
        paint.setStyle(Paint.Style.FILL);
    }

    /** Shows one dot per page of the pager's adapter (set before) and follows its scrolling. */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.getAdapter().registerDataSetObserver(countObserver);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int pos, float offset, int offsetPixels) {
                position = pos;
                positionOffset = offset;
                invalidate();
            }
        });
        // Seeds the state before any scroll event so the current page's dot is selected from the
        // first draw.
        position = pager.getCurrentItem();
        positionOffset = 0;
        updateCount();
    }

    private void updateCount() {
        count = viewPager.getAdapter().getCount();
        // Keeps position in range when pages are removed: 3 pages left with position 4 gives 2,
        // and no pages gives 0.
        if (position >= count) {
            position = Math.max(0, count - 1);
            positionOffset = 0;
        }
        // The width depends on the count, so the view is measured again as well as redrawn.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 dots, radius 8 and padding 16 the row is 48 + 32 = 80; no dots gives 0 rather
        // than a negative gap.
        int row = count <= 0 ? 0 : count * 2 * radius + (count - 1) * padding;
        int width = getPaddingLeft() + getPaddingRight() + row;
        int height = getPaddingTop() + getPaddingBottom() + 2 * radius;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Colour of dot i: the current page's dot loses the selected colour as the next page comes in,
     * and the next dot gains it.
     */
    int dotColor(int i) {
        float selected;
        if (i == position) {
            // Example: position 1 with offset 0.25 gives dot 1 a 0.75 share of the selected
            // colour, dot 2 a 0.25 share, and every other dot none.
            selected = 1f - positionOffset;
        } else if (i == position + 1) {
            selected = positionOffset;
        } else {
            selected = 0f;
        }
        return blend(unselectedColor, selectedColor, selected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int row = count * 2 * radius + (count - 1) * padding;
        // Centres the row in the padded width; each dot centre then sits one radius plus i steps
        // of a diameter and a gap from the row's start.
        float start = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - row) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(dotColor(i));
            canvas.drawCircle(start + radius + i * (2 * radius + padding), cy, radius, paint);
        }
    }

    /**
     * Moves each ARGB channel linearly by fraction and truncates: a channel going from 100 to 200
     * at 0.25 gives 125.
     */
    private static int blend(int from, int to, float fraction) {
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
