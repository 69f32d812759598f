package com.calrezo.baselibrary.adapter;

import android.content.Context;

import java.util.List;

/**
 * 提供给RecyclerView使用的Demo Adapter,封装RecyclerView
 *
 */
public abstract class QuickAdapter<T> extends BaseQuickAdapter<T, BaseAdapterHelper> {
    /**
     * Create a QuickAdapter with the specified layout, to be called by
     * subclasses.
     *
     * @param context     the context
     * @param layoutResId the layout resource id to be inflated
     */
    public QuickAdapter(Context context, int layoutResId) {
        // Fixes the holder type to BaseAdapterHelper, the type the base class creates, so the cast
        // before convert holds.
        super(context, layoutResId);
    }

    /**
     * Create a QuickAdapter with the specified layout, to be called by
     * subclasses.
     *
     * @param context     the context
     * @param layoutResId the layout resource id to be inflated
     * @param data        the initial data, used as is; a new list is created if null
     */
    public QuickAdapter(Context context, int layoutResId, List<T> data) {
        super(context, layoutResId, data);
    }

    protected QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport) {
        super(context, multiItemTypeSupport);
    }

    /**
     * The given list is copied here, while the layout constructors keep the caller's list.
     */
    protected QuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        super(context, multiItemTypeSupport, data);
    }
}
