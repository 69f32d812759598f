// Stand-in for LitePal 1.x (not served by any registry): executor of a single-value async query.
package org.litepal.crud.async;

import org.litepal.crud.callback.FindCallback;

/**
 * Async query that yields one value, such as maxAsync; listen takes a FindCallback.
 */
public class FindExecutor extends AsyncExecutor<Object, FindCallback> {

    @Override
    protected void onFinish(FindCallback callback, Object result) {
        callback.onFinish(result);
    }
}
