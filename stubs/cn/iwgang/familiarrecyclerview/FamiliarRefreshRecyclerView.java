// Stand-in for FamiliarRecyclerView (not served by any registry): a FamiliarRecyclerView inside a
// SwipeRefreshLayout, with pull-to-refresh and load-more.
package cn.iwgang.familiarrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull down to refresh (OnPullRefreshListener, ended by pullRefreshComplete) and, when enabled,
 * a load-more footer that asks OnLoadMoreListener for more rows once the list is scrolled to its
 * end (ended by loadMoreComplete).
 */
public class FamiliarRefreshRecyclerView extends SwipeRefreshLayout {

    private final FamiliarRecyclerView recyclerView;
    private IFamiliarLoadMore loadMoreView;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private OnLoadMoreListener onLoadMoreListener;
    private OnPullRefreshListener onPullRefreshListener;

    public FamiliarRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public FamiliarRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new FamiliarRecyclerView(context);
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadMoreView = new DefaultLoadMoreView(context);

        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onPullRefreshListener != null) {
                    onPullRefreshListener.onPullRefresh();
                } else {
                    setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if ((dx > 0 || dy > 0) && isAtEnd()) {
                    startLoadMore();
                }
            }
        });
    }

    /** The list inside, for subclasses that set its layout manager. */
    public FamiliarRecyclerView getFamiliarRecyclerView() {
        return recyclerView;
    }

    private boolean isAtEnd() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(manager instanceof LinearLayoutManager) || adapter == null) {
            return false;
        }
        return ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    private void startLoadMore() {
        if (!loadMoreEnabled || onLoadMoreListener == null || isRefreshing() || loadingMore) {
            return;
        }
        loadingMore = true;
        if (loadMoreView != null) {
            loadMoreView.showLoading();
        }
        onLoadMoreListener.onLoadMore();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(FamiliarRecyclerView.OnItemClickListener listener) {
        recyclerView.setOnItemClickListener(listener);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        if (!enabled) {
            loadingMore = false;
        }
        if (loadMoreView == null) {
            return;
        }
        if (enabled) {
            recyclerView.addFooterView(loadMoreView.getView());
        } else {
            loadMoreView.showNormal();
            recyclerView.removeFooterView(loadMoreView.getView());
        }
    }

    /** Replaces the load-more footer; null leaves the list without one. */
    public void setLoadMoreView(IFamiliarLoadMore view) {
        if (loadMoreView != null) {
            recyclerView.removeFooterView(loadMoreView.getView());
        }
        loadMoreView = view;
        if (loadMoreView != null && loadMoreEnabled) {
            recyclerView.addFooterView(loadMoreView.getView());
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setOnPullRefreshListener(OnPullRefreshListener listener) {
        this.onPullRefreshListener = listener;
    }

    public void loadMoreComplete() {
        loadingMore = false;
        if (loadMoreView != null) {
            loadMoreView.showNormal();
        }
    }

    public void pullRefreshComplete() {
        setRefreshing(false);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnPullRefreshListener {
        void onPullRefresh();
    }

    /** Footer used until setLoadMoreView gives another: a spinner while loading, a hint otherwise. */
    private static class DefaultLoadMoreView extends LinearLayout implements IFamiliarLoadMore {

        private final ProgressBar progressBar;
        private final TextView textView;
        private boolean loading;

        DefaultLoadMoreView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            progressBar = new ProgressBar(context);
            addView(progressBar, new LayoutParams(padding * 2, padding * 2));
            textView = new TextView(context);
            addView(textView);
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
            textView.setText("Pull up to load more");
        }

        @Override
        public void showLoading() {
            loading = true;
            progressBar.setVisibility(VISIBLE);
            textView.setText("Loading...");
        }

        @Override
        public boolean isLoading() {
            return loading;
        }
    }
}
