package com.calrezo.baselibrary.textSpeech;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.R;

/**
 * Turns a text-to-speech error code into text for the log: the engine's name and the code.
 */
public class TextSpeechError {

    public static String errorCodeToString(String engine, int errorCode) {
        return String.format(BaseApplication.getMyApplication().getString(R.string.text_speech_error), engine, errorCode);
    }
}
