// Stand-in for Baidu speech (com.baidu.speech, not served by any registry): the recognition
// engine. Recognition is Baidu's service and is not rebuilt: a run plays the speaker. A started
// engine answers "asr.ready" and "asr.begin" and listens; what the run set with setNextResult
// (before or while it listens) is heard once: the level as "asr.volume" (when the start asked for
// it), "asr.end", the text as a final result ("asr.partial"), "asr.finish" with error 0 and
// "asr.exit". An error set with setNextError ends the session with "asr.finish" carrying that
// error, then "asr.exit". "asr.stop" while nothing was said ends it with error 7 (no result);
// "asr.cancel" ends it with "asr.exit" alone. Events arrive on the main thread.
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import com.baidu.speech.asr.SpeechConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recognition engine that EventManagerFactory.create(context, "asr") gives.
 */
public class AsrEventManager implements EventManager {

    /** The error of a recognition that heard nothing it could recognise. */
    public static final int ERROR_NO_RESULT = 7;
    /** The input level reported for the speaker, in percent. */
    private static final int SPEAKER_VOLUME_PERCENT = 60;

    /** The engine that is listening now, if any. */
    private static AsrEventManager listening;
    /** What the speaker says next, until an engine hears it. */
    private static String nextResult;
    /** The error of the next recognition (0: none), until an engine reports it. */
    private static int nextError;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    /** The params of the last "asr.start", as JSON text. */
    private volatile String startParams;

    AsrEventManager() {
    }

    /**
     * The run's speaker says text: the engine that listens hears it now, else the next one
     * started does.
     */
    public static synchronized void setNextResult(String text) {
        nextResult = text;
        nextError = 0;
        deliver();
    }

    /** The next recognition (or the one running) fails with this Baidu error code. */
    public static synchronized void setNextError(int error) {
        nextError = error;
        nextResult = null;
        deliver();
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
        synchronized (AsrEventManager.class) {
            if (SpeechConstant.ASR_START.equals(name)) {
                startParams = params;
                fire(SpeechConstant.CALLBACK_EVENT_ASR_READY, "{}");
                fire(SpeechConstant.CALLBACK_EVENT_ASR_BEGIN, "{}");
                listening = this;
                deliver();
            } else if (SpeechConstant.ASR_STOP.equals(name)) {
                if (listening == this) {
                    listening = null;
                    fire(SpeechConstant.CALLBACK_EVENT_ASR_END, "{}");
                    finishWith(ERROR_NO_RESULT, "No recognition result");
                }
            } else if (SpeechConstant.ASR_CANCEL.equals(name)) {
                if (listening == this) {
                    listening = null;
                    fire(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, "{}");
                }
            }
        }
    }

    /** Hands what the speaker said, or the set error, to the listening engine. */
    private static void deliver() {
        AsrEventManager engine = listening;
        if (engine == null || (nextResult == null && nextError == 0)) {
            return;
        }
        listening = null;
        if (nextError != 0) {
            int error = nextError;
            nextError = 0;
            engine.finishWith(error, "Recognition failed");
            return;
        }
        String text = nextResult;
        nextResult = null;
        try {
            if (new JSONObject(engine.startParams == null ? "{}" : engine.startParams)
                    .optBoolean(SpeechConstant.ACCEPT_AUDIO_VOLUME)) {
                engine.fire(SpeechConstant.CALLBACK_EVENT_ASR_VOLUME, new JSONObject()
                        .put("volume-percent", SPEAKER_VOLUME_PERCENT).put("volume", SPEAKER_VOLUME_PERCENT * 10).toString());
            }
            engine.fire(SpeechConstant.CALLBACK_EVENT_ASR_END, "{}");
            engine.fire(SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL, new JSONObject()
                    .put("results_recognition", new JSONArray().put(text))
                    .put("result_type", "final_result")
                    .put("best_result", text)
                    .put("error", 0).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        engine.finishWith(0, "Speech Recognize success.");
    }

    private void finishWith(int error, String desc) {
        try {
            fire(SpeechConstant.CALLBACK_EVENT_ASR_FINISH, new JSONObject().put("error", error).put("desc", desc).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        fire(SpeechConstant.CALLBACK_EVENT_ASR_EXIT, "{}");
    }

    private void fire(final String name, final String params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onEvent(name, params, null, 0, 0);
                }
            }
        });
    }
}
