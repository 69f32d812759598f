package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a sound box remote (type 72).
 */
public class SoundFragment extends KeyPanelFragment {

    private static final String[] KEYS = {
            "POWER", "INPUT", "MUTE", "VOL+", "VOL-", "PLAY", "PAUSE", "SKIP-", "SKIP+"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
