// Stand-in for Baidu speech (com.baidu.speech, not served by any registry): wake-word and speech
// recognition are Baidu's service and are not rebuilt. create gives the wake-up engine ("wp"),
// which heeds "wp.start" and "wp.stop"; a run plays the speaker by passing the word heard to
// WakeupEventManager.hear, which fires "wp.data" at the listeners of every started engine. It
// gives the recognition engine ("asr"), which heeds "asr.start", "asr.stop" and "asr.cancel"; a
// run sets what the speaker says through AsrEventManager.setNextResult, or how recognition fails
// through AsrEventManager.setNextError.
package com.baidu.speech;

import android.content.Context;

/**
 * Creates speech engines by name: the wake-up engine "wp" and the recognition engine "asr".
 */
public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        if ("wp".equals(name)) {
            return new WakeupEventManager();
        }
        if ("asr".equals(name)) {
            return new AsrEventManager();
        }
        throw new IllegalArgumentException("no engine " + name);
    }
}
