// Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry): the callback base class the app's
// JsonCallback extends; subclasses supply convertResponse and onSuccess.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Callback with default start and finish hooks and an error hook that prints the failure.
 */
public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request<T, ? extends Request> request) {
    }

    @Override
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
    }
}
