package com.calrezo.baselibrary.textSpeech;

/**
 * Receives the progress of a TextSpeech: a text starts and finishes being read aloud, or fails
 * with the engine's error code.
 */
public interface TextSpeechListener {

    void onError(int errorCode);

    void onSpeechFinish();

    void onSpeechStart();
}
