// Stand-in for Baidu speech (com.baidu.speech, not served by any registry): the wake-up engine. A
// started engine answers "wp.ready" and then reports each word a run gives to hear as "wp.data"
// with {"errorCode":0,"word":..}; "wp.stop" ends it with "wp.exit". Events arrive on the main
// thread.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.asr.SpeechConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The wake-up engine that EventManagerFactory.create(context, "wp") gives.
 */
public class WakeupEventManager implements EventManager {

    private static final List<WakeupEventManager> started = new CopyOnWriteArrayList<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    /** The params of the last "wp.start" (the wake-word file and options), as JSON text. */
    private volatile String startParams;

    WakeupEventManager() {
    }

    /** The run's speaker: every started engine hears word and reports it. */
    public static void hear(final String word) {
        for (final WakeupEventManager manager : started) {
            String params;
            try {
                params = new JSONObject().put("errorCode", 0).put("errorDesc", "wakup success").put("word", word).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            manager.fire(SpeechConstant.CALLBACK_EVENT_WAKEUP_SUCCESS, params);
        }
    }

    public String getStartParams() {
        return startParams;
    }

    @Override
    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
        if (SpeechConstant.WAKEUP_START.equals(name)) {
            startParams = params;
            if (!started.contains(this)) {
                started.add(this);
            }
            fire(SpeechConstant.CALLBACK_EVENT_WAKEUP_READY, "{}");
        } else if (SpeechConstant.WAKEUP_STOP.equals(name)) {
            started.remove(this);
            fire(SpeechConstant.CALLBACK_EVENT_WAKEUP_STOPED, "{}");
        }
    }

    private void fire(final String name, final String params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onEvent(name, params, null, 0, 0);
                }
            }
        });
    }
}
