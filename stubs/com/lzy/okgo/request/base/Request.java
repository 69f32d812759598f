// Stand-in for OkGo 3 (com.lzy.okgo, not served by any registry): the request builder (url, tag,
// headers, params) and its execution over java.net.HttpURLConnection, either synchronously
// (execute()) or on a worker thread with the callback's stages delivered on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import b.ac;
import b.ad;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An HTTP request under construction. R is the concrete request type, returned by the builder
 * methods so that calls chain.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    private static final int TIMEOUT_MILLIS = 60000;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "OkGo");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static Handler delivery;

    protected String url;
    protected String method;
    protected Object tag;
    protected HttpParams params = new HttpParams();
    protected LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    /** Raw body set by upJson/upString; when set, the params go into the query string. */
    protected String content;
    protected String contentType;

    public Request(String url, String method) {
        this.url = url;
        this.method = method;
    }

    /**
     * Here the tag is only stored and nothing reads it. OkGo itself uses the tag to find requests
     * and cancel them (OkGo.getInstance().cancelTag(tag)), and this stub's OkGo has no such
     * method.
     */
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(Map<String, String> params, boolean... isReplace) {
        this.params.put(params, isReplace);
        return (R) this;
    }

    public HttpParams getParams() {
        return params;
    }

    /** Sends the request on the calling thread and returns the response. */
    public ac execute() throws IOException {
        return call();
    }

    /**
     * Sends the request on a worker thread. onStart runs first on the main thread (it may still add
     * params), convertResponse runs on the worker thread, then onSuccess or onError and onFinish
     * run on the main thread. A 404 or 5xx status is an error without conversion.
     */
    public void execute(final Callback<T> callback) {
        final Request<T, R> request = this;
        delivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
                EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        Response<T> response;
                        ac raw = null;
                        try {
                            raw = call();
                            if (raw.code() == 404 || raw.code() >= 500) {
                                response = Response.error(new IllegalStateException(
                                        "HTTP " + raw.code() + " " + raw.message()), raw);
                            } else {
                                response = Response.success(callback.convertResponse(raw), raw);
                            }
                        } catch (Throwable e) {
                            response = Response.error(e, raw);
                        }
                        final Response<T> result = response;
                        delivery().post(new Runnable() {
                            @Override
                            public void run() {
                                if (result.isSuccessful()) {
                                    callback.onSuccess(result);
                                } else {
                                    callback.onError(result);
                                }
                                callback.onFinish();
                            }
                        });
                    }
                });
            }
        });
    }

    private static synchronized Handler delivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }

    /** One HTTP exchange; the body is read completely and the connection released. */
    private ac call() throws IOException {
        String query = encodeParams();
        String target = url;
        byte[] body = null;
        String bodyType = null;
        if (content != null) {
            body = content.getBytes(UTF_8);
            bodyType = contentType;
        } else if ("POST".equals(method)) {
            body = query.getBytes(UTF_8);
            bodyType = "application/x-www-form-urlencoded";
            query = "";
        }
        if (!query.isEmpty()) {
            target = url + (url.contains("?") ? "&" : "?") + query;
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", bodyType);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = in == null ? new byte[0] : readAll(in);
            return new ac(code, connection.getResponseMessage(),
                    new ad(bytes, charsetOf(connection.getContentType())));
        } finally {
            connection.disconnect();
        }
    }

    private String encodeParams() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        }
        return query.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The charset named in a Content-Type header, UTF-8 when there is none. */
    private static Charset charsetOf(String type) {
        if (type != null) {
            for (String part : type.split(";")) {
                String p = part.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    return Charset.forName(p.substring(8).replace("\"", "").trim());
                }
            }
        }
        return UTF_8;
    }
}
