package com.calrezo.baselibrary.textSpeech;

/**
 * Reads texts aloud, made by TextSpeechFactory; reports to its TextSpeechListener.
 */
public interface TextSpeech {

    void speechText(String text);

    /** Stops reading aloud. */
    void stopSpeech();

    /** Stops and releases the engine. */
    void finish();
}
