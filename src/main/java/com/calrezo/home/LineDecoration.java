package com.calrezo.home;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel divider under each row of a vertical list. The row gets one pixel of room for it,
 * which is why the home screens size their lists as (row height + 1) per row.
 */
public class LineDecoration extends RecyclerView.ItemDecoration {

    private static final int LINE = 1;
    private static final int COLOR = 0xFFE0E0E0;

    private final Paint paint = new Paint();

    public LineDecoration() {
        paint.setColor(COLOR);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, LINE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + LINE, paint);
        }
    }
}
