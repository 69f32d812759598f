package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a CD player remote (type 7).
 */
public class CDFragment extends KeyPanelFragment {

    private static final String[] KEYS = {
            "POWER", "EJECT", "PLAY", "PAUSE", "STOP", "SKIP-", "SKIP+", "VOL+", "VOL-"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
