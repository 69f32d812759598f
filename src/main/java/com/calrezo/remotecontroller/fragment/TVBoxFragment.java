/*
 * Names the TV box's keys by 7-key label, laid out and sent by KeyPanelFragment.
 */
package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a TV box remote (type 10).
 */
public class TVBoxFragment extends KeyPanelFragment {

    /**
     * Unlike TVFragment, HOME comes third and INPUT is absent.
     */
    private static final String[] KEYS = {
            "POWER", "MUTE", "HOME", "VOL+", "VOL-", "CH+", "CH-", "UP", "DOWN", "LEFT", "RIGHT",
            "OK", "MENU", "BACK"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
