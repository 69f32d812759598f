/*
 * Base for OkGo callbacks that turn the response into T through a JsonConvert. The converter is
 * built for the class or type given at construction, or, when neither is given, for the type
 * argument read from the subclass's generic superclass.
 */
package com.calrezo.baselibrary.back;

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
 * <p>描述：默认将返回的数据解析成需要的Bean,可以是 JavaBean、String、JsonObject 和 JsonArray<br>
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    /**
     * The target type; once inferred in convertResponse it is kept here, so later calls skip the
     * reflection.
     */
    private Type type;
    private Class<T> clazz;

    public JsonCallback() {
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }


    public JsonCallback(Type type) {
        this.type = type;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
    }

    @Override
    public T convertResponse(ac response) throws o, EOFException, InterruptedIOException, ProtocolException, JSONException {
        if (type == null) {
            if (clazz == null) {
                // Needs the runtime class to extend a parameterized supertype with a concrete
                // argument, as an anonymous subclass of Dialogback<Foo> does; otherwise the cast
                // throws ClassCastException.
                type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            } else {
                JsonConvert<T> convert = new JsonConvert<>(clazz);
                return convert.convertResponse(response);
            }
        }

        JsonConvert<T> convert = new JsonConvert<>(type);
        return convert.convertResponse(response);
    }
}
