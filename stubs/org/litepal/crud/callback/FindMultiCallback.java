// Stand-in for LitePal 1.x (not served by any registry): callback of a list-valued async query.
package org.litepal.crud.callback;

import java.util.List;

/**
 * Receives the rows found by an async query (findAsync), on the main thread.
 */
public interface FindMultiCallback {

    <T> void onFinish(List<T> t);
}
