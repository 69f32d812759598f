package com.calrezo.baselibrary.http;

/**
 * Callers check error before reading results.
 */
public class BaseAppResponse<T> {

    /**
     * `error`
     *      true
     *      false
     * `results`
     *      "results":{"error_no":"-801","error_info":"server busy"}
     */
    public boolean error;
    public T results;

}
