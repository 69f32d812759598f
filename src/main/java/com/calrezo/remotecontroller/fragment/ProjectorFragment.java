/*
 * Names the projector's keys by 7-key library label for KeyPanelFragment's grid.
 */
package com.calrezo.remotecontroller.fragment;

/**
 * Panel of a projector remote (type 36).
 */
public class ProjectorFragment extends KeyPanelFragment {

    /**
     * Grid order follows this array; ZOOM+ and ZOOM- show their KEY_TEXTS text.
     */
    private static final String[] KEYS = {
            "POWER", "INPUT", "MENU", "UP", "DOWN", "LEFT", "RIGHT", "OK", "BACK", "VOL+", "VOL-",
            "ZOOM+", "ZOOM-"};

    @Override
    protected String[] getKeys() {
        return KEYS;
    }
}
