package com.calrezo.baselibrary.textSpeech;

import android.content.Context;

/**
 * Makes the text-to-speech of an engine by name; "baidu" is Baidu's speech synthesis.
 */
public class TextSpeechFactory {

    public static TextSpeech getTextSpeech(String engine, Context context, TextSpeechListener listener) {
        if ("baidu".equals(engine)) {
            return new BaiduTextSpeech(context, listener);
        }
        throw new IllegalArgumentException("no text speech engine " + engine);
    }
}
