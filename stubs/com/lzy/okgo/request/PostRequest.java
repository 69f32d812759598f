// Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry): a POST request; its params form
// an application/x-www-form-urlencoded body unless upJson/upString sets the body, in which case
// the params go into the query string.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/**
 * HTTP POST request.
 */
public class PostRequest<T> extends Request<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url, "POST");
    }

    /** Sends json as the body, typed application/json. */
    public PostRequest<T> upJson(String json) {
        content = json;
        contentType = "application/json;charset=utf-8";
        return this;
    }

    /** Sends text as the body, typed text/plain. */
    public PostRequest<T> upString(String text) {
        content = text;
        contentType = "text/plain;charset=utf-8";
        return this;
    }
}
