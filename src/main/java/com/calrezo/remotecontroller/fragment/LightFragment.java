package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a light remote (type 25).
 */
public class LightFragment extends KeyPanelFragment {

    private static final String[] KEYS = {"POWER", "ON", "OFF", "BRIGHT+", "BRIGHT-"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
