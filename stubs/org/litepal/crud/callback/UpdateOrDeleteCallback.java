// Stand-in for LitePal 1.x (not served by any registry): callback of an async update or delete.
package org.litepal.crud.callback;

/**
 * Receives the number of rows an async update or delete touched, on the main thread.
 */
public interface UpdateOrDeleteCallback {

    void onFinish(int rowsAffected);
}
