package com.calrezo.home;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The grid lines of the member grid: one pixel under each cell and one pixel right of each cell,
 * the last column excepted. A row is thus one pixel taller than its cells, as HomeManaActivity
 * counts it.
 */
public class MemberDecoration extends RecyclerView.ItemDecoration {

    private static final int LINE = 1;
    private static final int COLOR = 0xFFE0E0E0;

    private final Paint paint = new Paint();

    public MemberDecoration() {
        paint.setColor(COLOR);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int right = 0;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int spans = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            if (lp.getSpanIndex() + lp.getSpanSize() < spans) {
                right = LINE;
            }
        }
        outRect.set(0, 0, right, LINE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + LINE, paint);
            if (child.getRight() < parent.getWidth() - parent.getPaddingRight()) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + LINE, child.getBottom(), paint);
            }
        }
    }
}
