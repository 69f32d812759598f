package com.calrezo.baselibrary.textSpeech;

import android.content.Context;

import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.tts.client.TtsMode;

/**
 * TextSpeech on Baidu's online speech synthesis: the synthesizer's speech start, speech finish
 * and errors go to the listener.
 */
class BaiduTextSpeech implements TextSpeech, SpeechSynthesizerListener {

    private final SpeechSynthesizer synthesizer;
    private final TextSpeechListener listener;

    BaiduTextSpeech(Context context, TextSpeechListener listener) {
        this.listener = listener;
        synthesizer = SpeechSynthesizer.getInstance();
        synthesizer.setContext(context);
        synthesizer.setSpeechSynthesizerListener(this);
        int result = synthesizer.initTts(TtsMode.ONLINE);
        if (result != 0) {
            listener.onError(result);
        }
    }

    @Override
    public void speechText(String text) {
        // A refused text is reported through onError as well.
        synthesizer.speak(text);
    }

    @Override
    public void stopSpeech() {
        synthesizer.stop();
    }

    @Override
    public void finish() {
        synthesizer.stop();
        synthesizer.release();
    }

    @Override
    public void onSynthesizeStart(String utteranceId) {
    }

    @Override
    public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress) {
    }

    @Override
    public void onSynthesizeFinish(String utteranceId) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
        listener.onSpeechStart();
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        listener.onSpeechFinish();
    }

    @Override
    public void onError(String utteranceId, SpeechError error) {
        listener.onError(error.code);
    }
}
