// Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry): the result handed to a callback's
// onSuccess or onError: the converted body or the failure, with the raw response's status.
package com.lzy.okgo.model;

import b.ac;

/**
 * Result of a request: converted body on success, exception on error, and the HTTP status when a
 * response arrived.
 */
public class Response<T> {

    private T body;
    private Throwable throwable;
    private ac rawResponse;

    public static <T> Response<T> success(T body, ac rawResponse) {
        Response<T> response = new Response<>();
        response.body = body;
        response.rawResponse = rawResponse;
        return response;
    }

    /** rawResponse is null when no response arrived. */
    public static <T> Response<T> error(Throwable throwable, ac rawResponse) {
        Response<T> response = new Response<>();
        response.throwable = throwable;
        response.rawResponse = rawResponse;
        return response;
    }

    public T body() {
        return body;
    }

    /** HTTP status code, -1 when no response arrived. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    /** HTTP status message, null when no response arrived. */
    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public Throwable getException() {
        return throwable;
    }

    public boolean isSuccessful() {
        return throwable == null;
    }
}
