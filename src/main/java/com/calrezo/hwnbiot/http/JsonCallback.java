/*
 * Callback that turns a response into T by delegating to JsonConvert; when no Type is given, it
 * reads T from the concrete subclass's generic superclass on the first conversion and caches it in
 * the type field.
 */
package com.calrezo.hwnbiot.http;

import b.a.e.o;
import b.ac;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ProtocolException;

import org.json.JSONException;

/**
 * 描述：重写AbsCallback回调
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;
    private Class<T> clazz;

    public JsonCallback() {

    }

    /**
     * Passing an explicit Type skips the reflection step in convertResponse.
     */
    public JsonCallback(Type type) {
        this.type = type;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    public T convertResponse(ac response) throws o, EOFException, InterruptedIOException
            , ProtocolException, JSONException {
        if (type == null) {
            if (clazz == null) {
                // Needs a subclass such as new JsonCallback<Code<Foo>>() {}: its superclass is
                // then JsonCallback<Code<Foo>> and argument 0 is Code<Foo>; a raw subclass makes
                // the cast fail with ClassCastException.
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
                return new JsonConvert<T>(type).convertResponse(response);
            } else {
                return new JsonConvert<T>(clazz).convertResponse(response);
            }
        }
        return new JsonConvert<T>(type).convertResponse(response);
    }
}
