package com.calrezo.baselibrary.voiceRecognize;

import android.content.Context;

/**
 * Makes the speech recogniser of an engine by name; "baidu" is Baidu's speech recognition.
 */
public class VoiceRecognizeFactory {

    public static VoiceRecognize getVoiceRecognize(String engine, Context context, VoiceRecognizeListener listener) {
        if ("baidu".equals(engine)) {
            return new BaiduVoiceRecognize(context, listener);
        }
        throw new IllegalArgumentException("no voice recognize engine " + engine);
    }
}
