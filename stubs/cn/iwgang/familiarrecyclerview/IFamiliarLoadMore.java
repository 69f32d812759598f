// Stand-in for FamiliarRecyclerView (not served by any registry): the view shown below the rows of
// a FamiliarRefreshRecyclerView while more rows load.
package cn.iwgang.familiarrecyclerview;

import android.view.View;

/**
 * A load-more footer: FamiliarRefreshRecyclerView shows getView() below its rows, calls
 * showLoading() when it asks for more rows and showNormal() when they have come.
 */
public interface IFamiliarLoadMore {

    View getView();

    void showNormal();

    void showLoading();

    boolean isLoading();
}
