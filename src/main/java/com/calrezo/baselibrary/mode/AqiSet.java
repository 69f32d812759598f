package com.calrezo.baselibrary.mode;

/**
 * Setting payload for an air-quality sub-device, sent through CalrezoCom.getAqiSeting. DE turns
 * the display on (1) or off (0).
 * Fields start at Integer.MAX_VALUE, which means "not set": CalrezoCom leaves such fields out of
 * the command, and a reply that lacks a field leaves it at Integer.MAX_VALUE.
 */
public class AqiSet {

    private int DE = Integer.MAX_VALUE;

    public int getDE() {
        return DE;
    }

    public void setDE(int DE) {
        this.DE = DE;
    }
}
