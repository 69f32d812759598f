/*
 * Ties one Baidu "asr" engine to one VoiceRecognizeListener. The constructor creates the engine
 * and registers this object for its events, startRecognize and stopRecognize send commands, and
 * onEvent turns the engine's JSON params into listener calls. Start and stop may repeat, and
 * finish should come last because it cancels and unregisters.
 */
package com.calrezo.baselibrary.voiceRecognize;

import android.content.Context;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;
import com.baidu.speech.asr.SpeechConstant;
import com.calrezo.baselibrary.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * VoiceRecognize on Baidu's recognition engine ("asr"), in Mandarin: each result ("asr.partial")
 * goes to recognize, the end of the session ("asr.finish") to recognizeComplete, or to
 * recognizeError with Baidu's error code, and the input level ("asr.volume") to seepchVolume.
 */
class BaiduVoiceRecognize implements VoiceRecognize, EventListener {

    /** Baidu's model for Mandarin. */
    private static final int PID_MANDARIN = 1537;

    private final EventManager asr;
    private final VoiceRecognizeListener listener;

    BaiduVoiceRecognize(Context context, VoiceRecognizeListener listener) {
        this.listener = listener;
        asr = EventManagerFactory.create(context, "asr");
        // Registering this object, not the listener, routes every engine event through onEvent for
        // parsing.
        asr.registerListener(this);
    }

    @Override
    public void startRecognize() {
        Map<String, Object> params = new HashMap<>();
        // Asks the engine for volume events, which feed seepchVolume.
        params.put(SpeechConstant.ACCEPT_AUDIO_VOLUME, true);
        params.put(SpeechConstant.PID, PID_MANDARIN);
        asr.send(SpeechConstant.ASR_START, new JSONObject(params).toString(), null, 0, 0);
    }

    @Override
    public void stopRecognize() {
        asr.send(SpeechConstant.ASR_STOP, null, null, 0, 0);
    }

    @Override
    public void finish() {
        asr.send(SpeechConstant.ASR_CANCEL, null, null, 0, 0);
        // After unregistering, this instance hears no further events.
        asr.unregisterListener(this);
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        try {
            if (SpeechConstant.CALLBACK_EVENT_ASR_PARTIAL.equals(name)) {
                // Only the first candidate is passed on, and a missing or empty array is ignored.
                JSONArray results = new JSONObject(params).optJSONArray("results_recognition");
                if (results != null && results.length() > 0) {
                    listener.recognize(results.getString(0));
                }
            } else if (SpeechConstant.CALLBACK_EVENT_ASR_FINISH.equals(name)) {
                // optInt gives 0 when "error" is absent, so that case counts as success;
                // {"error":7} calls recognizeError(7).
                int error = new JSONObject(params).optInt("error");
                if (error != 0) {
                    listener.recognizeError(error);
                } else {
                    listener.recognizeComplete();
                }
            } else if (SpeechConstant.CALLBACK_EVENT_ASR_VOLUME.equals(name)) {
                // A missing "volume-percent" reports 0.
                listener.seepchVolume(new JSONObject(params).optInt("volume-percent"));
            }
        } catch (JSONException e) {
            // Malformed params are logged and the event is dropped without a listener call.
            BaseApplication.getLogger().e(e);
        }
    }
}
