/*
 * Meets the list library's load-more footer contract: getView hands back this row, showNormal and
 * showLoading switch between the idle hint and the spinner with text, and isLoading reports which
 * of the two was called last.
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
 * The footer under the app's lists that load older records: a hint while idle, a spinner and
 * "Loading" while the next page is fetched.
 */
public class CustomLoadMoreView extends LinearLayout implements IFamiliarLoadMore {

    private final ProgressBar progressBar;
    private final TextView textView;
    /**
     * Set only by showNormal and showLoading; isLoading returns it.
     */
    private boolean loading;

    public CustomLoadMoreView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.widget_load_more, this, true);
        progressBar = (ProgressBar) findViewById(R.id.widget_load_more_progress);
        textView = (TextView) findViewById(R.id.widget_load_more_text);
        // RecyclerView layout params, full width and content height, because the view is added to
        // the list as a row.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts idle, so the spinner is hidden and the hint is shown until showLoading is called.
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
        textView.setText(R.string.widget_load_more_normal);
    }

    @Override
    public void showLoading() {
        loading = true;
        progressBar.setVisibility(VISIBLE);
        textView.setText(R.string.widget_load_more_loading);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
