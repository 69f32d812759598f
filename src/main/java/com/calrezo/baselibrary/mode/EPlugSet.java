package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;

/**
 * Control payload for a metering plug, sent through CalrezoCom.getEPlugSeting. RO switches the
 * relay.
 * Fields start at Integer.MAX_VALUE, which means "not set": CalrezoCom leaves such fields out of
 * the command, and a reply that lacks a field leaves it at Integer.MAX_VALUE.
 */
public class EPlugSet {

    @SerializedName("RO")
    private int relayonoff = Integer.MAX_VALUE;

    public int getRelayonoff() {
        return relayonoff;
    }

    public void setRelayonoff(int relayonoff) {
        this.relayonoff = relayonoff;
    }
}
