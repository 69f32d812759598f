package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a satellite or cable receiver remote (types 12 and 93).
 */
public class SATCBLFragment extends KeyPanelFragment {

    private static final String[] KEYS = {
            "POWER", "MUTE", "GUIDE", "VOL+", "VOL-", "CH+", "CH-", "UP", "DOWN", "LEFT", "RIGHT",
            "OK", "MENU", "BACK"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
