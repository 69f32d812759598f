package com.calrezo.widget.flexbox.adapter;

import android.content.Context;

import com.calrezo.widget.flexbox.widget.BaseTagView;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout: one tag view per item, built by addTag(). It keeps the
 * selected items in tap order and reports them to its OnSubscribeListener.
 */
public abstract class TagAdapter<V extends BaseTagView<T>, T> {

    protected Context context;
    protected List<T> source;
    private final List<T> selectItems = new ArrayList<T>();
    private OnSubscribeListener<T> onSubscribeListener;

    public TagAdapter(Context context, List<T> source) {
        this.context = context;
        this.source = source;
    }

    /**
     * Builds the tag view showing one item.
     */
    public abstract V addTag(T item);

    public int getCount() {
        return source.size();
    }

    public T getItem(int position) {
        return source.get(position);
    }

    public List<T> getSelectItems() {
        return selectItems;
    }

    public void setOnSubscribeListener(OnSubscribeListener<T> onSubscribeListener) {
        this.onSubscribeListener = onSubscribeListener;
    }

    /**
     * Tells the listener which items are selected now.
     */
    public void notifySubscribe() {
        if (onSubscribeListener != null) {
            onSubscribeListener.onSubscribe(selectItems);
        }
    }

    /**
     * Called with the selected items, in the order they were tapped.
     */
    public interface OnSubscribeListener<T> {
        void onSubscribe(List<T> selectDatas);
    }
}
