package com.calrezo.baselibrary.voiceRecognize;

/**
 * A speech recogniser made by VoiceRecognizeFactory: it listens from startRecognize until the
 * speaker stops or stopRecognize is called, and reports to its VoiceRecognizeListener.
 */
public interface VoiceRecognize {

    void startRecognize();

    void stopRecognize();

    /** Cancels any recognition and releases the engine. */
    void finish();
}
