package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a dehumidifier remote (type 74).
 */
public class DehumidFragment extends KeyPanelFragment {

    private static final String[] KEYS = {"POWER", "SPEED", "MODE", "TIMER"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
