// Stand-in for LitePal 1.x (not served by any registry): callback of a single-value async query.
package org.litepal.crud.callback;

/**
 * Receives the result of an async query that yields one value (for example maxAsync), on the
 * main thread.
 */
public interface FindCallback {

    <T> void onFinish(T t);
}
