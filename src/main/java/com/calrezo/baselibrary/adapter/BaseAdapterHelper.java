package com.calrezo.baselibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Row holder of BaseQuickAdapter: it keeps the inflated row view, whose tag BaseQuickAdapter sets
 * to the row position.
 */
public class BaseAdapterHelper extends RecyclerView.ViewHolder {

    public BaseAdapterHelper(View itemView) {
        super(itemView);
    }
}
