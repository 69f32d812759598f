package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;

/**
 * Control payload for a door lock, sent through CalrezoCom.getLock. OF 1 opens it; PWD is the
 * AES-encrypted password.
 * Fields start at Integer.MAX_VALUE, which means "not set": CalrezoCom leaves such fields out of
 * the command, and a reply that lacks a field leaves it at Integer.MAX_VALUE.
 */
public class LockSet {

    @SerializedName("OF")
    private int onoff = Integer.MAX_VALUE;
    @SerializedName("PWD")
    private String password;

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
