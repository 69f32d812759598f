package com.calrezo.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;

import cn.iwgang.familiarrecyclerview.FamiliarRefreshRecyclerView;

/**
 * A {@link FamiliarRefreshRecyclerView} laid out sideways (for example one cell per day): its
 * items run left to right, and scrolling to the right end asks the load-more listener for more
 * items, shown by a {@link HorizontalLoadMoreView} at that end.
 */
public class MyFamiliarRefreshRecyclerView extends FamiliarRefreshRecyclerView {

    public MyFamiliarRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public MyFamiliarRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getFamiliarRecyclerView().setLayoutManager(
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setLoadMoreView(new HorizontalLoadMoreView(context));
    }
}
