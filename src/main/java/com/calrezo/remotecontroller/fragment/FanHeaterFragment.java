package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a fan heater remote (type 76).
 */
public class FanHeaterFragment extends KeyPanelFragment {

    private static final String[] KEYS = {"POWER", "TEMP+", "TEMP-", "MODE", "SWING", "TIMER"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
