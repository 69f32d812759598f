// Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry): the callback of an asynchronous
// request. convertResponse runs on the worker thread, the other methods on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Receives the stages of an asynchronous request: start, result (success or error), finish.
 */
public interface Callback<T> extends Converter<T> {

    /** Before the request is sent; the request's parameters can still be changed here. */
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    /** After onSuccess or onError. */
    void onFinish();
}
