package com.calrezo.baselibrary.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * JSON conversion through one shared Gson: beans to JSON text and JSON (text or a stream) to
 * beans. Parse errors are thrown as Gson's JsonParseException subclasses.
 */
public class Convert {

    private static final Gson gson = new Gson();
    private static final Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();

    private Convert() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** Reads one value of the given type (a Class or a ParameterizedType) from the reader. */
    public static <T> T fromJson(JsonReader reader, Type type) {
        return gson.fromJson(reader, type);
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    /** The object as indented JSON, for logging. */
    public static String formatJson(Object src) {
        return prettyGson.toJson(src);
    }
}
