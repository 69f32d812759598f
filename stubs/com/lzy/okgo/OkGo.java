// Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry): the entry point that starts GET
// and POST requests; they run over java.net.HttpURLConnection (see request.base.Request).
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/**
 * Starts HTTP requests.
 */
public class OkGo {

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
