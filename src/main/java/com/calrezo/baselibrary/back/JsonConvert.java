/*
 * Converts an HTTP response into T, choosing a strategy by the kind of target type. For plain
 * classes, String, JSONObject and JSONArray are read straight from the body text, and other
 * classes go through Convert.fromJson on a Gson JsonReader. Parameterized Remoteble types have
 * their code field checked, so only code 1 is returned and any other code becomes an
 * IllegalStateException. convertResponse resolves the target and hands it to one of three parse
 * methods.
 */
package com.calrezo.baselibrary.back;

import b.a.e.o;
import b.ac;
import b.ad;

import com.google.gson.stream.JsonReader;
import com.calrezo.baselibrary.mode.Remoteble.Remoteble;
import com.calrezo.baselibrary.mode.Remoteble.SimpleResponse;
import com.calrezo.baselibrary.utils.Convert;
import com.lzy.okgo.convert.Converter;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ProtocolException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 解析接口数据的类
public class JsonConvert<T> implements Converter<T> {

    private Type type;
    private Class<T> clazz;

    public JsonConvert() {
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    /**
     * Returns null when the class or the body is missing. The three text types read the whole body
     * as a string; any other class is read by Gson from the character stream, and the response is
     * closed afterwards.
     */
    private T parseClass(ac response, Class<?> rawType) throws o, EOFException, InterruptedIOException, ProtocolException, JSONException {
        if (rawType == null) return null;
        ad body = response.h();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        if (rawType == String.class) return (T) body.string();
        if (rawType == JSONObject.class) return (T) new JSONObject(body.string());
        if (rawType == JSONArray.class) return (T) new JSONArray(body.string());
        T data = Convert.fromJson(jsonReader, rawType);
        response.close();
        return data;
    }

    /**
     * Used for Type kinds that are neither a Class nor a ParameterizedType, such as generic arrays
     * or type variables, and parses them directly with Gson.
     */
    private T parseType(ac response, Type type) {
        if (type == null) return null;
        ad body = response.h();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T data = Convert.fromJson(jsonReader, type);
        response.close();
        return data;
    }

    private T parseParameterizedType(ac response, ParameterizedType type) {
        if (type == null) return null;
        ad body = response.h();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());

        Type rawType = type.getRawType();                     //泛型的实际类型
        Type typeArgument = type.getActualTypeArguments()[0]; //泛型的参数
        if (rawType != Remoteble.class) {
            T data = Convert.fromJson(jsonReader, type);      //非 Remoteble 类直接解析
            response.close();
            return data;
        } else {                                              //是 Remoteble 类，但泛型为 Void 的情况
            if (typeArgument == Void.class) {
                // A Remoteble<Void> target is read as SimpleResponse and returned as what its
                // toLzyResponse gives, so callers expecting no data still get a wrapper.
                SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
                response.close();
                return (T) simpleResponse.toLzyResponse();
            } else {                                           //是 Remoteble 类，正常情况下的范型
                Remoteble remoteble;
                try {
                    // The finally closes the response even when Gson throws, so a parse error does
                    // not leave the body open.
                    remoteble = Convert.fromJson(jsonReader, type);
                } finally {
                    response.close();
                }
                // Code 1 is the only success value; any code not listed below, for example 42,
                // throws "错误代码：42，错误信息：" followed by the server's msg.
                int code = remoteble.code;
                if (code == 1) {

                    return (T) remoteble;
                } else if (code == -701) {
                    // Codes -701 to -707, -801, -999 and -1 to -10 each map to a fixed message,
                    // and the server's msg is ignored for them.
                    throw new IllegalStateException("either email/password");
                } else if (code == -702) {
                    throw new IllegalStateException("The account is suspended,please contact us for assistant");
                } else if (code == -703) {
                    throw new IllegalStateException("The account is expired, please contact us for assistant. ");
                } else if (code == -704) {
                    throw new IllegalStateException("The function is not allowed to your account, please contact us for assistant.");
                } else if (code == -705) {
                    throw new IllegalStateException("MYSQL Issue, please contact us for assistant. ");
                } else if (code == -706) {
                    throw new IllegalStateException("User must submit PA KEY for log record ");
                } else if (code == -707) {
                    throw new IllegalStateException("Invalid or unauthorized PA KEY is used ");
                } else if (code == -801) {
                    throw new IllegalStateException("Please try it late. If really urgent, please contact us by email info@support.example");
                } else if (code == -999) {
                    throw new IllegalStateException("Invalid Function Call Function ID does not exist ");
                } else if (code == -1) {
                    throw new IllegalStateException("Email missing");
                } else if (code == -2) {
                    throw new IllegalStateException("Email already registered");
                } else if (code == -3) {
                    throw new IllegalStateException("Password missing or too short");
                } else if (code == -4) {
                    throw new IllegalStateException("Full Name missing");
                } else if (code == -5) {
                    throw new IllegalStateException("Company missing");
                } else if (code == -6) {
                    throw new IllegalStateException("Region (tinytext) missing");
                } else if (code == -7) {
                    throw new IllegalStateException("HWID missing");
                } else if (code == -8) {
                    throw new IllegalStateException("Project Code missing");
                } else if (code == -9) {
                    throw new IllegalStateException("Customer Code missing");
                } else if (code == -10) {
                    throw new IllegalStateException("Project Code / Customer Code is Incorrect or PA KEY is required for record");
                } else {
                    throw new IllegalStateException("错误代码：" + code + "，错误信息：" + remoteble.msg);
                }
            }
        }
    }


    @Override
    public T convertResponse(ac response) throws o, EOFException, InterruptedIOException, ProtocolException, JSONException {
        if (type == null) {
            if (clazz == null) {

                // Here getClass() is this converter, so inference needs a subclass of JsonConvert
                // with a concrete type argument; JsonCallback never reaches this path because it
                // always passes a class or a type.
                type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            } else {
                // A class given at construction skips the dispatch below and is parsed directly.
                return parseClass(response, clazz);

            }
        }

        // Parameterized types go through the Remoteble code check, a Class gets the same special
        // cases as a constructor class, and any other Type is parsed directly.
        if (type instanceof ParameterizedType)
            return parseParameterizedType(response, (ParameterizedType) type);
        else if (type instanceof Class)
            return parseClass(response, (Class<?>) type);
        else
            return parseType(response, type);
    }
}
