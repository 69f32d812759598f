// Stand-in for Baidu speech (com.baidu.speech, not served by any registry): the names of the
// wake-up engine's commands, events and parameters.
package com.baidu.speech.asr;

/**
 * Command, event and parameter names of the wake-up engine.
 */
public class SpeechConstant {

    public static final String WAKEUP_START = "wp.start";
    public static final String WAKEUP_STOP = "wp.stop";
    public static final String CALLBACK_EVENT_WAKEUP_READY = "wp.ready";
    public static final String CALLBACK_EVENT_WAKEUP_SUCCESS = "wp.data";
    public static final String CALLBACK_EVENT_WAKEUP_STOPED = "wp.exit";
    /** The wake-word file parameter, e.g. "assets:///WakeUp.bin". */
    public static final String WP_WORDS_FILE = "kws-file";
}
