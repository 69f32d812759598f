package com.calrezo.remotecontroller.fragment;

/**
 * Panel of an internet (streaming) box remote (type 11).
 */
public class InternetBoxFragment extends KeyPanelFragment {

    private static final String[] KEYS = {
            "POWER", "HOME", "MUTE", "VOL+", "VOL-", "UP", "DOWN", "LEFT", "RIGHT", "OK", "MENU",
            "BACK"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
