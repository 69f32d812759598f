// Stand-in for com.libhttp, the camera cloud's HTTP module (not served by any registry): the
// answer to a request that brings back nothing but its outcome.
package com.libhttp.entity;

/**
 * The camera cloud's error code ("0" when the request succeeded).
 */
public class HttpResult {

    private String error_code;

    public String getError_code() {
        return error_code;
    }
}
