package com.calrezo.remotecontroller.fragment;

/**
 * Panel of an audio system or home theater remote (types 6 and 96).
 */
public class AUDFragment extends KeyPanelFragment {

    private static final String[] KEYS = {
            "POWER", "INPUT", "MUTE", "VOL+", "VOL-", "PLAY", "PAUSE", "STOP", "SKIP-", "SKIP+"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
