// Stand-in for LitePal 1.x (not served by any registry): executor of an async save.
package org.litepal.crud.async;

import org.litepal.crud.callback.SaveCallback;

/**
 * Async save (saveAsync, saveAllAsync); listen takes a SaveCallback.
 */
public class SaveExecutor extends AsyncExecutor<Boolean, SaveCallback> {

    @Override
    protected void onFinish(SaveCallback callback, Boolean result) {
        callback.onFinish(result);
    }
}
