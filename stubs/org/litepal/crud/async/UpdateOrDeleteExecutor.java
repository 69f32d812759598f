// Stand-in for LitePal 1.x (not served by any registry): executor of an async update or delete.
package org.litepal.crud.async;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Async update or delete (updateAllAsync, deleteAllAsync); listen takes an
 * UpdateOrDeleteCallback.
 */
public class UpdateOrDeleteExecutor extends AsyncExecutor<Integer, UpdateOrDeleteCallback> {

    @Override
    protected void onFinish(UpdateOrDeleteCallback callback, Integer result) {
        callback.onFinish(result);
    }
}
