package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;

/**
 * Payload of a sound-and-light alarm: OF is on/off and DT the alarm duration. Sent through
 * CalrezoCom.getRelaySoundSeting and read back from the sub-device's ".32" reply.
 * Fields start at Integer.MAX_VALUE, which means "not set": CalrezoCom leaves such fields out of
 * the command, and a reply that lacks a field leaves it at Integer.MAX_VALUE.
 */
public class RelaySoundSet {

    @SerializedName("OF")
    private int onoff = Integer.MAX_VALUE;
    @SerializedName("DT")
    private int duration = Integer.MAX_VALUE;

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
