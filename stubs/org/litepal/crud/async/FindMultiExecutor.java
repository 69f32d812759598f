// Stand-in for LitePal 1.x (not served by any registry): executor of a list-valued async query.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;

/**
 * Async query that yields rows (findAsync); listen takes a FindMultiCallback.
 */
public class FindMultiExecutor extends AsyncExecutor<List<?>, FindMultiCallback> {

    @Override
    protected void onFinish(FindMultiCallback callback, List<?> result) {
        callback.onFinish(result);
    }
}
