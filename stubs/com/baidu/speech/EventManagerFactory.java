// Stand-in for Baidu speech (com.baidu.speech, not served by any registry): wake-word recognition is
// Baidu's service and is not rebuilt. create gives the wake-up engine ("wp"), which heeds
// "wp.start" and "wp.stop"; a run plays the speaker by passing the word heard to
// WakeupEventManager.hear, which fires "wp.data" at the listeners of every started engine.
package com.baidu.speech;

import android.content.Context;

/**
 * Creates speech engines by name; only the wake-up engine "wp" exists here.
 */
public class EventManagerFactory {

    public static EventManager create(Context context, String name) {
        if (!"wp".equals(name)) {
            throw new IllegalArgumentException("no engine " + name);
        }
        return new WakeupEventManager();
    }
}
