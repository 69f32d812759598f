package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a humidifier remote (type 75).
 */
public class HumidifierFragment extends KeyPanelFragment {

    private static final String[] KEYS = {"POWER", "SPEED", "MODE", "TIMER"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
