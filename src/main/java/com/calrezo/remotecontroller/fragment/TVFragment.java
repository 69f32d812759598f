/*
 * Names the TV's keys by 7-key label for KeyPanelFragment's grid and sending.
 */
package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a TV remote (types 1 and 91).
 */
public class TVFragment extends KeyPanelFragment {

    /**
     * HOME is last here, after BACK; order sets the grid.
     */
    private static final String[] KEYS = {
            "POWER", "INPUT", "MUTE", "VOL+", "VOL-", "CH+", "CH-", "UP", "DOWN", "LEFT", "RIGHT",
            "OK", "MENU", "BACK", "HOME"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
