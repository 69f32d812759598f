// Stand-in for Baidu speech synthesis (com.baidu.tts, not served by any registry): where the
// synthesizer makes its speech.
package com.baidu.tts.client;

/**
 * The synthesis mode; only ONLINE (Baidu's servers) is used here.
 */
public enum TtsMode {
    ONLINE
}
