package com.calrezo.baselibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供给RecyclerView使用的Demo Adapter,封装RecyclerView
 *
 */
public abstract class BaseQuickAdapter<T, H extends BaseAdapterHelper> extends RecyclerView.Adapter<BaseAdapterHelper> implements View.OnClickListener {


    /**
     * Base adapter that inflates one layout, or a layout per view type through
     * MultiItemTypeSupport, and sends row clicks to one OnItemClickListener by position.
     */
    protected static final String TAG = "BaseQuickAdapter";

    protected final List<T> data;
    protected final Context context;
    protected int layoutResId;

    private OnItemClickListener mOnItemClickListener = null;

    protected MultiItemTypeSupport<T> mMultiItemTypeSupport;


    /**
     * Create a QuickAdapter with the specified layout, to be called by
     * subclasses.
     *
     * @param context     the context
     * @param layoutResId the layout resource id to be inflated
     */
    protected BaseQuickAdapter(Context context, int layoutResId) {
        this(context, layoutResId, null);
    }

    /**
     * Create a QuickAdapter with the specified layout, to be called by
     * subclasses.
     *
     * @param context     the context
     * @param layoutResId the layout resource id to be inflated
     * @param data        the initial data, used as is; a new list is created if null
     */
    protected BaseQuickAdapter(Context context, int layoutResId, List<T> data) {
        // Keeps the caller's list itself, so the adapter and caller share one list. Only null gets
        // a fresh list.
        this.data = data == null ? new ArrayList<T>() : data;
        this.context = context;
        this.layoutResId = layoutResId;
    }


    protected BaseQuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport) {
        this(context, multiItemTypeSupport, null);
    }


    protected BaseQuickAdapter(Context context, MultiItemTypeSupport<T> multiItemTypeSupport, List<T> data) {
        this.context = context;
        // Copies the given list, so later changes to the caller's list do not reach the adapter.
        // layoutResId stays 0 on this path, and onCreateViewHolder takes layouts from
        // mMultiItemTypeSupport instead.
        this.data = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        this.mMultiItemTypeSupport = multiItemTypeSupport;
    }


    /**
     * Add a data element to the adapter
     * Calls {@link #notifyDataSetChanged notifyDataSetChanged()} to update the view.
     *
     * @param elem The T to add
     */
    public void add(T elem) {
        // Every change here redraws all rows through notifyDataSetChanged, with no per-item
        // animation.
        data.add(elem);
        notifyDataSetChanged();
    }

    /**
     * Add a list of data elements to the adapter.
     * Calls {@link #notifyDataSetChanged notifyDataSetChanged()} to update the view.
     *
     * @param elem The list of elem
     */
    public void addAll(List<T> elem) {
        data.addAll(elem);
        notifyDataSetChanged();
    }

    /**
     * Remove all elements from the list.
     * Calls {@link #notifyDataSetChanged notifyDataSetChanged()} to update the view.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Check if the adapter contains a specific element
     *
     * @param elem The element to check
     * @return true if it exists
     */
    public boolean contains(T elem) {
        return data.contains(elem);
    }

    /**
     * Called on every bind. The item is null when the position is at or past the end, as in
     * getItem.
     */
    @SuppressWarnings("unchecked")
    protected abstract void convert(H helper, T item);

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position, or null if it is past the end.
     */
    public T getItem(int position) {
        // A position at or past the end returns null instead of throwing. A negative position
        // still goes to data.get.
        if (position >= data.size()) {
            return null;
        }
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mMultiItemTypeSupport != null) {
            // The item passed may be null, following getItem.
            return mMultiItemTypeSupport.getItemViewType(position, getItem(position));
        } else {
            // Without multi-type support every row has the default type, so one layout serves all
            // rows.
            return super.getItemViewType(position);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseAdapterHelper holder, final int position) {
        /**
         * RecyclerView会复用View,所以必须在设置数据时重新设置Tag,不然点击事件会位置不对
         */
        holder.itemView.setTag(position);
        // The cast is unchecked. onCreateViewHolder always builds a plain BaseAdapterHelper, so if
        // a subclass binds H to a narrower type, the call fails when convert is reached.
        convert((H) holder, getItem(position));
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The tag is the position written in onBindViewHolder for this row view.
            mOnItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }



    @Override
    public BaseAdapterHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (mMultiItemTypeSupport != null) {
            int layoutId = mMultiItemTypeSupport.getLayoutId(viewType);
            v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        // The adapter itself listens to every row, and onClick tells rows apart only by the
        // position tag.
        v.setOnClickListener(this);
        return new BaseAdapterHelper(v);
    }

    /**
     * Removes the data element positioned at location
     * from the adapter.
     * Calls {@link #notifyDataSetChanged notifyDataSetChanged()} to update the view.
     *
     * @param location The position of the elem to remove
     */
    public void remove(int location) {
        // If T is Integer, a call like remove(3) picks this int overload, not remove(T).
        data.remove(location);
        notifyDataSetChanged();
    }

    /**
     * Removes an element t of the adapter, if it exists
     * Calls {@link #notifyDataSetChanged notifyDataSetChanged()} to update the view.
     *
     * @param t The element to remove
     */
    public void remove(T t) {
        data.remove(t);
        notifyDataSetChanged();
    }

    /**
     * Replace all elements of the adapter
     *
     * @param elems The list of elements
     */
    public void replaceAll(List<T> elems) {
        // Clearing comes first, so passing the adapter's own backing list as elems leaves it
        // empty.
        data.clear();
        data.addAll(elems);
        notifyDataSetChanged();
    }

    /**
     * Replace the element at the specified position in the adapter
     * with the specified elem. Calls
     * {@link #notifyDataSetChanged notifyDataSetChanged()} to update
     * the view.
     *
     * @param position The position of the element to replace
     * @param elem     The element to replace by
     */
    public void set(int position, T elem) {
        data.set(position, elem);
        notifyDataSetChanged();
    }

    /**
     * Replace an old element with a new one
     * Calls {@link #notifyDataSetChanged notifyDataSetChanged()} to update the view.
     *
     * @param oldElem The old element to replace
     * @param newElem The new element
     */
    public void set(T oldElem, T newElem) {
        set(data.indexOf(oldElem), newElem);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
