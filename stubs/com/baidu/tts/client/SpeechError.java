// Stand-in for Baidu speech synthesis (com.baidu.tts, not served by any registry): an error of
// the synthesizer.
package com.baidu.tts.client;

/**
 * A synthesis error: its code and description.
 */
public class SpeechError {

    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }
}
