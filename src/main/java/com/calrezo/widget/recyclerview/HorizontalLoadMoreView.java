/*
 * Keeps the same footer contract as the vertical load-more row, but as a column: idle shows the
 * text with the spinner gone, loading shows the spinner with the text gone, and the loading flag
 * records which state is shown for isLoading.
 */
package com.calrezo.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrezo.widget.R;

import cn.iwgang.familiarrecyclerview.IFamiliarLoadMore;

/**
 * The load-more cell at the end of a sideways list ({@link MyFamiliarRefreshRecyclerView}): a
 * narrow column with a hint while idle, and a spinner while more items are fetched.
 */
public class HorizontalLoadMoreView extends LinearLayout implements IFamiliarLoadMore {

    private final ProgressBar progressBar;
    private final TextView textView;
    private boolean loading;

    public HorizontalLoadMoreView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.widget_load_more_horizontal, this, true);
        progressBar = (ProgressBar) findViewById(R.id.widget_load_more_progress);
        textView = (TextView) findViewById(R.id.widget_load_more_text);
        // Content width and the list's full height, because the cell sits at the end of a sideways
        // row of items.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Begins idle, so only the hint is visible until showLoading is called.
        showNormal();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void showNormal() {
        loading = false;
        progressBar.setVisibility(GONE);
        // Here the text is hidden rather than reworded while loading, so showNormal has to make it
        // visible again.
        textView.setVisibility(VISIBLE);
    }

    @Override
    public void showLoading() {
        loading = true;
        progressBar.setVisibility(VISIBLE);
        textView.setVisibility(GONE);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
