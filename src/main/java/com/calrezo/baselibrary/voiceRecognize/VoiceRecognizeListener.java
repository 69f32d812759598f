package com.calrezo.baselibrary.voiceRecognize;

/**
 * Receives what a VoiceRecognize hears: each recognised text (a later one replaces an earlier
 * one of the same session), the end of the session, its error code, and the input level.
 */
public interface VoiceRecognizeListener {

    void recognize(String result);

    void recognizeComplete();

    void recognizeError(int errorCode);

    void seepchVolume(int volume);
}
