package com.calrezo.remotecontroller.fragment;

/**
 * Panel of an air purifier remote (type 73).
 */
public class AirPurifierFragment extends KeyPanelFragment {

    private static final String[] KEYS = {"POWER", "SPEED", "MODE", "TIMER"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
