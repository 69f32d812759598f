/*
 * Parses a response body into T, choosing a parser from the target Type: parameterized types go to
 * parseParameterizedType, plain classes to parseClass, and other Type kinds to parseType. Each
 * parser gets the body through h(), returns null when it is absent, and otherwise reads it as text
 * or through a JsonReader over its character stream handed to Convert.fromJson. For Code<X>
 * targets the parsed code field decides success, and a failure comes out as an
 * IllegalStateException rather than a return value.
 */
package com.calrezo.hwnbiot.http;

import b.a.e.o;
import b.ac;
import b.ad;

import com.google.gson.stream.JsonReader;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.Remoteble.SimpleResponse;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.hwnbiot.modle.Code;
import com.lzy.okgo.convert.Converter;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ProtocolException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：json的解析类
 */
public class JsonConvert<T> implements Converter<T> {

    private Type type;
    private Class<T> clazz;

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    @Override
    public T convertResponse(ac response) throws o, EOFException
            , InterruptedIOException, ProtocolException, JSONException {
        // Each constructor sets only one of the two fields; reflection runs only when both are
        // null, and it works only for a subclass that names a concrete type argument.
        if (type == null)
        {
            if (clazz == null)
            {
                Type genType = getClass().getGenericSuperclass();
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            }
            else
            {
                return parseClass(response, clazz);
            }
        }

        // Example: Code<Foo> is a ParameterizedType, Foo.class is a Class, and a generic array
        // type such as List<Foo>[] falls through to parseType.
        if (type instanceof ParameterizedType)
        {
            return parseParameterizedType(response, (ParameterizedType) type);
        }
        else if (type instanceof Class)
        {
            return parseClass(response, (Class<?>) type);
        }
        else
        {
            return parseType(response, type);
        }
    }

    /**
     * classType 解析
     */
    private T parseClass(ac response, Class<?> rawType) throws o, EOFException
            , InterruptedIOException, ProtocolException, JSONException {
        if (rawType == null)
        {
            return null;
        }

        //有数据的时候解析，数据为null的时候返回null
        ad body = response.h();
        if (body == null)
            return null;

        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray read the whole body as text; invalid JSON makes the
        // org.json constructors throw JSONException.
        if (rawType == String.class)
        {
            //noinspection unchecked
            return (T) body.string();
        }
        else if (rawType == JSONObject.class)
        {
            //noinspection unchecked
            return (T) new JSONObject(body.string());
        }
        else if (rawType == JSONArray.class)
        {
            //noinspection unchecked
            return (T) new JSONArray(body.string());
        }
        else
        {
            // The finally block closes the response whether or not fromJson throws.
            try
            {
                T t = Convert.fromJson(jsonReader, rawType);
                return t;
            }
            finally
            {
                response.close();
            }
        }
    }

    private T parseParameterizedType(ac response, ParameterizedType type) {
        JsonReader jsonReader ;
        if (type == null) {
            return null;
        }
        ad body = response.h();
        if (body == null) {
            return null;
        }

        jsonReader = new JsonReader(body.charStream());

        Type rawType = type.getRawType();                   //泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0]; //泛型的参数

        // Any generic type whose raw type is not Code, such as List<Foo>, is parsed in one step
        // with no code check.
        if (rawType != Code.class)
        {
            T t = Convert.fromJson(jsonReader, type);
            response.close();
            return t;
        }
        else
        {
            // Code<Void> carries no data, so the body is read as SimpleResponse and converted with
            // toLzyResponse; its code is not checked on this path.
            if (typeArgument == Void.class) //无数据类型,所以不需要解析data
            {
                SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
                response.close();
                //noinspection unchecked
                return (T) simpleResponse.toLzyResponse();
            }
            else  //有对象数据类型，需要解析 data
            {
                Code lzyResponse = Convert.fromJson(jsonReader, type);
                // The response is closed before the code check, so it is already released when one
                // of the exceptions below is thrown.
                response.close();

                int code = lzyResponse.code;
                // Both 0 and 200 count as success. Codes 434626 to 434662 inclusive throw the
                // server's msg unchanged; any other code, e.g. 500, is logged and thrown as one
                // message holding both the code and msg.
                if (code == 0 || code == 200) {
                    //noinspection unchecked
                    return (T) lzyResponse;
                } else if (code >= 434626 && code <= 434662) { //服务端定义的错误码，直接抛出服务端信息
                    throw new IllegalStateException(lzyResponse.msg);
                }
                else {
                    BaseApplication.getLogger().e("错误代码：" + code + "，错误信息：" + lzyResponse.msg);
                    throw new IllegalStateException("错误代码：" + code + "，错误信息：" + lzyResponse.msg);
                }
            }
        }
    }

    private T parseType(ac response, Type type) {
        if (type == null) {
            return null;
        }
        ad body = response.h();
        if (body == null) {
            return null;
        }
        JsonReader jsonReader = new JsonReader(body.charStream());
        T t = Convert.fromJson(jsonReader, type);
        response.close();
        return t;
    }
}
