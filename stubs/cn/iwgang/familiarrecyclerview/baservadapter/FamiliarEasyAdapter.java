// Stand-in for FamiliarRecyclerView (not served by any registry): an adapter that inflates one item
// layout per row and leaves the binding to onBindViewHolder.
package cn.iwgang.familiarrecyclerview.baservadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Adapter over a list held by reference: the caller changes the list and calls
 * notifyDataSetChanged. Each row inflates layoutId into a FamiliarEasyAdapter.ViewHolder.
 * Subclasses bind a row by overriding onBindViewHolder for that holder type, or the plain
 * RecyclerView one.
 */
public abstract class FamiliarEasyAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final int layoutId;
    private final List<T> dataList;

    public FamiliarEasyAdapter(Context context, int layoutId, List<T> dataList) {
        this.context = context;
        this.layoutId = layoutId;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ViewHolder) holder, position);
    }

    /** Binds the row at position; subclasses that bind through the plain holder leave it empty. */
    public void onBindViewHolder(ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /** Row holder that finds the row's views by id once and keeps them. */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
