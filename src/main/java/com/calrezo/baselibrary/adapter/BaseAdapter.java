package com.calrezo.baselibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter that builds each row in two steps: the subclass inflates the row view in
 * onCreateContentView, then wraps it in its holder in onCompatCreateViewHolder.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        return onCompatCreateViewHolder(contentView, viewType);
    }

    /** Inflates the row view for this view type. */
    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** Makes the holder for a row view made by onCreateContentView. */
    public abstract RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType);
}
