/*
 * OkGo HttpParams filled from a plain map, passing true as the second argument of put.
 */
package com.calrezo.baselibrary.http;

import com.lzy.okgo.model.HttpParams;

import java.util.Map;

public class MyHttpParams  extends HttpParams {
    public MyHttpParams(Map<String,String>params){
        put(params,true);
    }
}
