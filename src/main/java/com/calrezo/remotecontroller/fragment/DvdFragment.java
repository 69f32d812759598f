/*
 * Names the DVD player's keys by their 7-key library labels, and KeyPanelFragment lays them out
 * and sends them.
 */
package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a DVD player remote (types 5 and 13).
 */
public class DvdFragment extends KeyPanelFragment {

    /**
     * The grid follows this order; each label here has its own text in KEY_TEXTS.
     */
    private static final String[] KEYS = {
            "POWER", "EJECT", "MUTE", "PLAY", "PAUSE", "STOP", "SKIP-", "SKIP+", "REW", "FF", "UP",
            "DOWN", "LEFT", "RIGHT", "OK", "MENU", "VOL+", "VOL-"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
