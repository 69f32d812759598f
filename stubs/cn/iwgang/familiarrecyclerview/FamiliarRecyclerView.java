// Stand-in for FamiliarRecyclerView (not served by any registry): a RecyclerView with header views
// and item click/long-click listeners.
package cn.iwgang.familiarrecyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that wraps its adapter so header views come first and footer views last, and that
 * reports taps and long presses on adapter rows by their position in the caller's adapter (headers
 * not counted). The layout manager comes from the layout's app:layoutManager (read by
 * RecyclerView itself); without one the list is a vertical LinearLayoutManager.
 */
public class FamiliarRecyclerView extends RecyclerView {

    private static final int TYPE_HEADER_BASE = -1000;
    private static final int TYPE_FOOTER_BASE = -2000;

    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public FamiliarRecyclerView(Context context) {
        this(context, null);
    }

    public FamiliarRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FamiliarRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    public void addHeaderView(View view) {
        if (view == null || headerViews.contains(view)) {
            return;
        }
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /** Adds a footer below the rows; used for the load-more view of FamiliarRefreshRecyclerView. */
    void addFooterView(View view) {
        if (view == null || footerViews.contains(view)) {
            return;
        }
        footerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    void removeFooterView(View view) {
        if (footerViews.remove(view) && wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(FamiliarRecyclerView familiarRecyclerView, View view, int position);
    }

    /** Holder for a header or footer view. */
    private static class FixedViewHolder extends ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts the header views before and the footer views after the caller's rows, and passes the
     * caller's change notifications on with the header offset.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter inner;

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        void release() {
            inner.unregisterAdapterDataObserver(observer);
        }

        private boolean isHeader(int position) {
            return position < headerViews.size();
        }

        private boolean isFooter(int position) {
            return position >= headerViews.size() + inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount() + footerViews.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return TYPE_HEADER_BASE - position;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER_BASE - (position - headerViews.size() - inner.getItemCount());
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType <= TYPE_HEADER_BASE && viewType > TYPE_FOOTER_BASE) {
                return new FixedViewHolder(detach(headerViews.get(TYPE_HEADER_BASE - viewType)));
            }
            if (viewType <= TYPE_FOOTER_BASE) {
                return new FixedViewHolder(detach(footerViews.get(TYPE_FOOTER_BASE - viewType)));
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        private View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return view;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (holder instanceof FixedViewHolder) {
                return;
            }
            // Set before the caller binds, so a listener the caller puts on the row wins.
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition() - headerViews.size();
                        if (onItemClickListener != null && pos >= 0) {
                            onItemClickListener.onItemClick(FamiliarRecyclerView.this, v, pos);
                        }
                    }
                });
            }
            if (onItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getAdapterPosition() - headerViews.size();
                        return onItemLongClickListener != null && pos >= 0
                                && onItemLongClickListener.onItemLongClick(FamiliarRecyclerView.this, v, pos);
                    }
                });
            }
            inner.onBindViewHolder(holder, position - headerViews.size());
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof FixedViewHolder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            // Headers and footers take the whole width of a staggered grid.
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (holder instanceof FixedViewHolder && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                GridLayoutManager grid = (GridLayoutManager) manager;
                GridLayoutManager.SpanSizeLookup rows = grid.getSpanSizeLookup();
                if (rows instanceof FullWidthLookup) {
                    rows = ((FullWidthLookup) rows).rows;
                }
                grid.setSpanSizeLookup(new FullWidthLookup(grid, rows));
            }
        }

        /** Headers and footers take the whole width of a grid; rows keep the caller's span sizes. */
        private class FullWidthLookup extends GridLayoutManager.SpanSizeLookup {
            private final GridLayoutManager grid;
            private final GridLayoutManager.SpanSizeLookup rows;

            FullWidthLookup(GridLayoutManager grid, GridLayoutManager.SpanSizeLookup rows) {
                this.grid = grid;
                this.rows = rows;
            }

            @Override
            public int getSpanSize(int position) {
                if (isHeader(position) || isFooter(position)) {
                    return grid.getSpanCount();
                }
                return rows.getSpanSize(position - headerViews.size());
            }
        }
    }
}
