// Stand-in for Baidu speech synthesis (com.baidu.tts, not served by any registry): speech
// synthesis is Baidu's service and is not rebuilt. The synthesizer keeps each text it is asked
// to say (spoken(), lastSpoken(), so a run or test can read it) and reports each one as said:
// onSynthesizeStart, onSynthesizeFinish, onSpeechStart and onSpeechFinish, on the main thread.
// stop() drops the reports of texts not yet said. speak before initTts, or after release,
// answers ERROR_NOT_INIT and reports it through onError.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The speech synthesizer, one per process (getInstance).
 */
public class SpeechSynthesizer {

    /** The answer of speak when the synthesizer was not initialised. */
    public static final int ERROR_NOT_INIT = -1;

    private static SpeechSynthesizer instance;
    private static final List<String> spoken = new CopyOnWriteArrayList<>();

    private Context context;
    private SpeechSynthesizerListener listener;
    private boolean initialised;
    private int utterances;
    /** Raised by stop and release: reports posted before are dropped. */
    private int generation;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    /** Every text the synthesizer was asked to say, oldest first. */
    public static List<String> spoken() {
        return new ArrayList<>(spoken);
    }

    /** The last text the synthesizer was asked to say, or null. */
    public static String lastSpoken() {
        return spoken.isEmpty() ? null : spoken.get(spoken.size() - 1);
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    /** Returns 0: the online mode needs no local resources. */
    public synchronized int initTts(TtsMode mode) {
        initialised = true;
        return 0;
    }

    /** Says text; returns 0, or ERROR_NOT_INIT. */
    public synchronized int speak(final String text) {
        final String utteranceId = String.valueOf(utterances++);
        final SpeechSynthesizerListener target = listener;
        final int posted = generation;
        if (!initialised || context == null) {
            post(posted, new Runnable() {
                @Override
                public void run() {
                    if (target != null) {
                        target.onError(utteranceId, new SpeechError(ERROR_NOT_INIT, "synthesizer not initialised"));
                    }
                }
            });
            return ERROR_NOT_INIT;
        }
        spoken.add(text);
        post(posted, new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onSynthesizeStart(utteranceId);
                    target.onSynthesizeFinish(utteranceId);
                    target.onSpeechStart(utteranceId);
                    target.onSpeechFinish(utteranceId);
                }
            }
        });
        return 0;
    }

    public synchronized int stop() {
        generation++;
        return 0;
    }

    /** Ends the synthesizer; initTts starts it again. */
    public synchronized int release() {
        generation++;
        initialised = false;
        listener = null;
        return 0;
    }

    private void post(final int posted, final Runnable report) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (SpeechSynthesizer.this) {
                    if (posted != generation) {
                        return;
                    }
                }
                report.run();
            }
        });
    }
}
