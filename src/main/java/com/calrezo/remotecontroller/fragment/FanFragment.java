package com.calrezo.remotecontroller.fragment;

/**
 * Panel of an electric fan remote (type 68).
 */
public class FanFragment extends KeyPanelFragment {

    private static final String[] KEYS = {"POWER", "SPEED", "SWING", "MODE", "TIMER"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
