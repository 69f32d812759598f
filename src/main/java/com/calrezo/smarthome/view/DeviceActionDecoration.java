/*
 * The decoration fetches its drawable once and caches it, then keeps two steps in step.
 * getItemOffsets reserves a strip under every item, and in a grid also to its right. onDraw paints
 * the drawable into exactly those strips, so both must use the same thickness. The same thickness
 * comes from thickness(), applied to the cached drawable's intrinsic size.
 */
package com.calrezo.smarthome.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider between the rows of a device/action list: a 1px light grey line under each row, or the
 * given drawable. In a grid the divider also runs down the right of each cell.
 */
public class DeviceActionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Opaque ARGB grey, used when no resource was given or the resource could not be loaded.
     */
    private static final int DEFAULT_COLOR = 0xFFE5E5E5;

    private final int dividerRes;
    private Drawable divider;

    public DeviceActionDecoration() {
        this(0);
    }

    /** @param dividerRes drawable of the divider; its intrinsic size is the divider's thickness */
    public DeviceActionDecoration(int dividerRes) {
        this.dividerRes = dividerRes;
    }

    /**
     * Resolved lazily because loading needs a Context, which only the RecyclerView supplies. Once
     * set, the drawable is reused for every later call, even from another parent.
     */
    private Drawable getDivider(RecyclerView parent) {
        if (divider == null) {
            divider = dividerRes != 0 ? ContextCompat.getDrawable(parent.getContext(), dividerRes) : null;
            if (divider == null) {
                divider = new ColorDrawable(DEFAULT_COLOR);
            }
        }
        return divider;
    }

    /**
     * A ColorDrawable reports an intrinsic size of -1, so the default divider ends up 1px thick in
     * both directions.
     */
    private static int thickness(int intrinsic) {
        return intrinsic > 0 ? intrinsic : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Drawable d = getDivider(parent);
        boolean grid = parent.getLayoutManager() instanceof GridLayoutManager;
        // For example, a 2x1 drawable in a grid gives each cell a right offset of 2 and a bottom
        // offset of 1. In a list the right offset is 0.
        outRect.set(0, 0, grid ? thickness(d.getIntrinsicWidth()) : 0, thickness(d.getIntrinsicHeight()));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        Drawable d = getDivider(parent);
        boolean grid = parent.getLayoutManager() instanceof GridLayoutManager;
        int height = thickness(d.getIntrinsicHeight());
        int width = thickness(d.getIntrinsicWidth());
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A list line runs across the parent's padded width. A grid line covers only its cell,
            // widened by the vertical line's width so the two lines meet at the corner.
            int left = grid ? child.getLeft() - lp.leftMargin : parent.getPaddingLeft();
            int right = grid ? child.getRight() + lp.rightMargin + width : parent.getWidth() - parent.getPaddingRight();
            // Starts just below the child's bottom margin, which is where getItemOffsets left
            // room.
            int top = child.getBottom() + lp.bottomMargin;
            d.setBounds(left, top, right, top + height);
            d.draw(c);
            if (grid) {
                // The vertical line fills the right-hand strip, spanning the cell's height
                // including its margins.
                int x = child.getRight() + lp.rightMargin;
                d.setBounds(x, child.getTop() - lp.topMargin, x + width, child.getBottom() + lp.bottomMargin);
                d.draw(c);
            }
        }
    }
}
