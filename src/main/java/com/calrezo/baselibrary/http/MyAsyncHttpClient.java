/*
 * Adds a DELETE request that can carry a body to the async HTTP client. It builds the request
 * itself and sends it through the client's own sendRequest.
 */
package com.calrezo.baselibrary.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.HttpDelete;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyAsyncHttpClient extends AsyncHttpClient{

    public RequestHandle delete(Context context, String url, Header[] headers, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
        // normalize() drops "." and ".." path segments. URI.create throws IllegalArgumentException
        // on a malformed URL.
        HttpDelete delete = new HttpDelete(URI.create(url).normalize());
        if(headers != null){
            delete.setHeaders(headers);
        }

        // Null headers or a null entity are skipped, so the request can go out bare.
        if (entity != null) {
            delete.setEntity(entity);
        }

        return this.sendRequest((DefaultHttpClient) getHttpClient(), getHttpContext(), delete, contentType, responseHandler, context);
    }
}
