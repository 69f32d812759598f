// Stand-in for LitePal 1.x (not served by any registry): callback of an async save.
package org.litepal.crud.callback;

/**
 * Receives whether an async save (saveAsync, saveAllAsync) succeeded, on the main thread.
 */
public interface SaveCallback {

    void onFinish(boolean success);
}
