// Stand-in for com.libhttp, the camera cloud's HTTP module (not served by any registry): the
// listener of a cloud request.
package com.libhttp.subscribers;

/**
 * Gets the progress and the result of one request to the camera cloud.
 */
public interface SubscriberListener<T> {

    void onStart();

    void onNext(T result);

    void onError(String errorCode, Throwable throwable);
}
