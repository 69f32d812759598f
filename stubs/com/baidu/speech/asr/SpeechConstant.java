// Stand-in for Baidu speech (com.baidu.speech, not served by any registry): the names of the
// wake-up and recognition engines' commands, events and parameters.
package com.baidu.speech.asr;

/**
 * Command, event and parameter names of the wake-up and recognition engines.
 */
public class SpeechConstant {

    public static final String WAKEUP_START = "wp.start";
    public static final String WAKEUP_STOP = "wp.stop";
    public static final String CALLBACK_EVENT_WAKEUP_READY = "wp.ready";
    public static final String CALLBACK_EVENT_WAKEUP_SUCCESS = "wp.data";
    public static final String CALLBACK_EVENT_WAKEUP_STOPED = "wp.exit";
    /** The wake-word file parameter, e.g. "assets:///WakeUp.bin". */
    public static final String WP_WORDS_FILE = "kws-file";

    public static final String ASR_START = "asr.start";
    public static final String ASR_STOP = "asr.stop";
    public static final String ASR_CANCEL = "asr.cancel";
    public static final String CALLBACK_EVENT_ASR_READY = "asr.ready";
    public static final String CALLBACK_EVENT_ASR_BEGIN = "asr.begin";
    public static final String CALLBACK_EVENT_ASR_END = "asr.end";
    /** A result: {"results_recognition":[..],"result_type":"partial_result"|"final_result",..}. */
    public static final String CALLBACK_EVENT_ASR_PARTIAL = "asr.partial";
    /** The end of a recognition: {"error":0,..} on success, else the error code and "desc". */
    public static final String CALLBACK_EVENT_ASR_FINISH = "asr.finish";
    public static final String CALLBACK_EVENT_ASR_EXIT = "asr.exit";
    /** The input level: {"volume-percent":..,"volume":..}, sent when ACCEPT_AUDIO_VOLUME is on. */
    public static final String CALLBACK_EVENT_ASR_VOLUME = "asr.volume";
    /** Start parameter: report the input level through "asr.volume". */
    public static final String ACCEPT_AUDIO_VOLUME = "accept-audio-volume";
    /** Start parameter: the language model, e.g. 1537 for Mandarin. */
    public static final String PID = "pid";
}
