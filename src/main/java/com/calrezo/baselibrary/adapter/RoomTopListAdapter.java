/*
 * Shows a list of strings, one per row, in the text_content view of list_item. setData only swaps
 * the list reference without notifying, so a caller must trigger a notify for the rows to change.
 */
package com.calrezo.baselibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrezo.baselibrary.R;

import java.util.List;

public class RoomTopListAdapter extends RecyclerView.Adapter {

    private List<String> mData;

    /**
     * No notify happens here, so visible rows keep the old data until the caller refreshes the
     * adapter.
     */
    public void setData(List<String> data) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing null as the root means the item layout's own layout_ attributes are not applied
        // to the row.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        vh.mTextView.setText(mData.get(position));
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding, which calls mData.get, is reached only
        // after setData has supplied a list.
        return mData == null ? 0 : mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.text_content);
        }
    }
}
