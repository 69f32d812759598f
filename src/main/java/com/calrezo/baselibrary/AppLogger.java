package com.calrezo.baselibrary;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's log, handed out by BaseApplication.getLogger(): one tag, lines through android.util.Log.
 */
public class AppLogger {

    private final String tag;

    public AppLogger(String tag) {
        this.tag = tag;
    }

    public void d(String message, Object... args) {
        Log.d(tag, args.length == 0 ? message : message + " " + TextUtils.join(" ", args));
    }

    public void i(Object message) {
        Log.i(tag, String.valueOf(message));
    }

    public void v(Object message) {
        Log.v(tag, String.valueOf(message));
    }

    public void e(Object message) {
        if (message instanceof Throwable) {
            Log.e(tag, String.valueOf(((Throwable) message).getMessage()), (Throwable) message);
        } else {
            Log.e(tag, String.valueOf(message));
        }
    }

    /** Logs a JSON object or array indented; anything else as it is. */
    public void json(String json) {
        String text = json == null ? "" : json.trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException ignored) {
            // Not JSON after all: log the text unchanged.
        }
        Log.d(tag, text);
    }
}
