// Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry): a GET request; its params go into
// the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/**
 * HTTP GET request.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url, "GET");
    }
}
