/*
 * Lays out the tags an adapter supplies and keeps the adapter's selection list in step with taps.
 * setAdapter() clears that list, asks the adapter for one tag view per item and routes each tap to
 * onTagClick(). onTagClick() changes the list and the tags' look according to the current mode,
 * then calls notifySubscribe() on the adapter. onMeasure() and onLayout() use the same wrapping
 * test, so the height measured fits the lines that are laid out.
 */
package com.calrezo.widget.flexbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calrezo.widget.flexbox.adapter.TagAdapter;

import java.util.List;

/**
 * Lays its adapter's tags out left to right, wrapping to a new line when a tag no longer fits.
 * The mode says what a tap does: nothing, select just that tag, or toggle it among several.
 */
public class TagFlowLayout extends ViewGroup {

    /**
     * Tags are only shown.
     */
    public static final int MODE_DISPLAY = 0;
    /**
     * A tap selects that tag alone.
     */
    public static final int MODE_SINGLE_SELECT = 1;
    /**
     * A tap adds the tag to the selection or takes it out.
     */
    public static final int MODE_MULTI_SELECT = 2;

    /**
     * Gap in pixels, used both between tags on a line and between lines; at density 2 it is 16 px.
     */
    private final int spacing;
    /**
     * Read on every tap, so changing it takes effect at the next tap; any value other than the two
     * select modes behaves as display.
     */
    private int mode = MODE_DISPLAY;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Replaces the tags with one view per adapter item.
     */
    public <V extends BaseTagView<T>, T> void setAdapter(final TagAdapter<V, T> adapter) {
        removeAllViews();
        // The list starts empty for a new set of tag views.
        adapter.getSelectItems().clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final T item = adapter.getItem(i);
            final V tag = adapter.addTag(item);
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagClick(adapter, tag, item);
                }
            });
            addView(tag);
        }
    }

    private <V extends BaseTagView<T>, T> void onTagClick(TagAdapter<V, T> adapter, V tag, T item) {
        List<T> selectItems = adapter.getSelectItems();
        if (mode == MODE_SINGLE_SELECT) {
            selectItems.clear();
            selectItems.add(item);
            // Every child is cast to BaseTagView, so the layout must hold only tag views; tapping
            // the selected tag again keeps it selected.
            for (int i = 0; i < getChildCount(); i++) {
                ((BaseTagView<?>) getChildAt(i)).setItemSelected(getChildAt(i) == tag);
            }
        } else if (mode == MODE_MULTI_SELECT) {
            // List.remove() matches by equals() and returns true only when the item was present,
            // so a second tap takes the item out.
            if (selectItems.remove(item)) {
                tag.setItemSelected(false);
            } else {
                selectItems.add(item);
                tag.setItemSelected(true);
            }
        } else {
            // Display mode returns before the adapter is notified.
            return;
        }
        adapter.notifySubscribe();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width never wraps, so all tags share one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // lineWidth > 0 puts a tag wider than maxWidth alone on a line instead of leaving an
            // empty one. With maxWidth 300, spacing 16 and tags of 120, 120 and 100: 120, then
            // 256, then 256 + 16 + 100 = 372 > 300, so the third tag starts a new line.
            if (lineWidth > 0 && lineWidth + spacing + childWidth > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The last line's height is added here; with no visible children only the padding remains.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in the view's own coordinates, matching the measure test when the final
        // width equals the measured width.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            // x already holds the trailing spacing, so this is the same test as in onMeasure().
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
