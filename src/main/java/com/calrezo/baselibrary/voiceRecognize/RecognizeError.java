package com.calrezo.baselibrary.voiceRecognize;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.R;

/**
 * Turns a recogniser's error code into the text shown to the user. For "baidu", codes 1 to 9 are
 * Baidu's recognition errors (network timeout, network, audio, server, client, no speech, no
 * result, engine busy, no permission); any other code reads as an unknown error with its code.
 */
public class RecognizeError {

    public static String errorCodeToString(String engine, int errorCode) {
        int text = 0;
        if ("baidu".equals(engine)) {
            switch (errorCode) {
                case 1:
                    text = R.string.voice_recognize_error_network_timeout;
                    break;
                case 2:
                    text = R.string.voice_recognize_error_network;
                    break;
                case 3:
                    text = R.string.voice_recognize_error_audio;
                    break;
                case 4:
                    text = R.string.voice_recognize_error_server;
                    break;
                case 5:
                    text = R.string.voice_recognize_error_client;
                    break;
                case 6:
                    text = R.string.voice_recognize_error_speech_timeout;
                    break;
                case 7:
                    text = R.string.voice_recognize_error_no_match;
                    break;
                case 8:
                    text = R.string.voice_recognize_error_busy;
                    break;
                case 9:
                    text = R.string.voice_recognize_error_permission;
                    break;
                default:
                    break;
            }
        }
        if (text == 0) {
            return String.format(BaseApplication.getMyApplication().getString(R.string.voice_recognize_error_unknown), errorCode);
        }
        return BaseApplication.getMyApplication().getString(text);
    }
}
