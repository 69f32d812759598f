package com.calrezo.baselibrary.voice.control;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;

import org.json.JSONObject;

import java.util.Map;

/**
 * The wake-word wrapper: Baidu's wake-up engine ("wp") with the caller's listener, which hears
 * the engine's events ("wp.data" when the wake word is heard).
 */
public class MyWakeup {

    private final EventManager wakeupManager;

    private final EventListener eventListener;

    public MyWakeup(Context context, EventListener eventListener) {
        this.eventListener = eventListener;
        wakeupManager = EventManagerFactory.create(context, "wp");
        wakeupManager.registerListener(eventListener);
    }

    /**
     * Starts listening; params (such as the wake-word file) go to the engine as JSON.
     */
    public void start(Map<String, Object> params) {
        wakeupManager.send(SpeechConstant.WAKEUP_START, new JSONObject(params).toString(), null, 0, 0);
    }

    /**
     * Stops listening; start may be called again afterwards.
     */
    public void stop() {
        wakeupManager.send(SpeechConstant.WAKEUP_STOP, null, null, 0, 0);
    }

    /**
     * Stops listening and unregisters the listener; call when the owner is destroyed.
     */
    public void release() {
        stop();
        wakeupManager.unregisterListener(eventListener);
    }
}
