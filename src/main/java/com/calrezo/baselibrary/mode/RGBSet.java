package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;

/**
 * Control payload for an RGB light, sent through CalrezoCom.getRGBSeting. OF switches it.
 * Fields start at Integer.MAX_VALUE, which means "not set": CalrezoCom leaves such fields out of
 * the command, and a reply that lacks a field leaves it at Integer.MAX_VALUE.
 */
public class RGBSet {

    @SerializedName("OF")
    private int onoff = Integer.MAX_VALUE;

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }
}
