package com.calrezo.baselibrary.manage;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.calrezo.baselibrary.BaseApplication;

/**
 * Plays the short click sound of the control buttons. The app ships no sound file for it, so a
 * system tone is used.
 */
public class MusicManger {

    private static final int TONE_VOLUME = 60;
    private static final int TONE_DURATION_MS = 80;

    private static MusicManger instance;
    private ToneGenerator toneGenerator;

    public static synchronized MusicManger getInstance() {
        if (instance == null) {
            instance = new MusicManger();
        }
        return instance;
    }

    private MusicManger() {
    }

    /**
     * Plays the button click on the system stream, so it follows the system volume. The generator
     * is made on first use and kept; the context is not needed for it.
     */
    public synchronized void starBtnMusic(Context context) {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, TONE_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, TONE_DURATION_MS);
        } catch (RuntimeException e) {
            // The tone generator cannot be created while the audio system is busy.
            BaseApplication.getLogger().e(e);
        }
    }
}
