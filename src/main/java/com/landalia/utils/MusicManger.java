/*
 * Plays the phone's default notification sound once per call, looking up a new Ringtone through
 * the application context each time; the single instance, made on first use, keeps no state.
 */
package com.landalia.utils;

import android.media.Ringtone;
import android.media.RingtoneManager;

import com.calrezo.baselibrary.BaseApplication;

/**
 * Plays the sound of a new camera message: the phone's notification sound.
 */
public class MusicManger {

    private static MusicManger instance;

    public static synchronized MusicManger getInstance() {
        if (instance == null) {
            instance = new MusicManger();
        }
        return instance;
    }

    private MusicManger() {
    }

    public void playMsgMusic() {
        Ringtone ringtone = RingtoneManager.getRingtone(BaseApplication.getMyApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone gives null when the sound cannot be found, and then nothing plays.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
