// Stand-in for FamiliarRecyclerView (not served by any registry): a scroll listener that reports
// reaching the top or the bottom of a list.
package cn.iwgang.familiarrecyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onScrolledToTop or onScrolledToBottom when a scroll comes to rest at that end of the list.
 */
public abstract class FamiliarRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private final RecyclerView.LayoutManager layoutManager;

    public FamiliarRecyclerViewOnScrollListener(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null
                || layoutManager.getItemCount() == 0) {
            return;
        }
        boolean vertical = layoutManager.canScrollVertically();
        boolean atTop = vertical ? !recyclerView.canScrollVertically(-1) : !recyclerView.canScrollHorizontally(-1);
        boolean atBottom = vertical ? !recyclerView.canScrollVertically(1) : !recyclerView.canScrollHorizontally(1);
        if (atTop) {
            onScrolledToTop();
        } else if (atBottom) {
            onScrolledToBottom();
        }
    }

    public abstract void onScrolledToTop();

    public abstract void onScrolledToBottom();
}
