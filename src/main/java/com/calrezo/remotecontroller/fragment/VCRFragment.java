package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a video recorder remote (type 2).
 */
public class VCRFragment extends KeyPanelFragment {

    private static final String[] KEYS = {
            "POWER", "EJECT", "REC", "PLAY", "PAUSE", "STOP", "REW", "FF", "CH+", "CH-"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
