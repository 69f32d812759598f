// Stand-in for Baidu speech synthesis (com.baidu.tts, not served by any registry): the listener
// of the synthesizer's progress.
package com.baidu.tts.client;

/**
 * Receives the progress of each text given to SpeechSynthesizer.speak, by its utterance id.
 */
public interface SpeechSynthesizerListener {

    void onSynthesizeStart(String utteranceId);

    void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress);

    void onSynthesizeFinish(String utteranceId);

    void onSpeechStart(String utteranceId);

    void onSpeechProgressChanged(String utteranceId, int progress);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, SpeechError error);
}
