package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;

/**
 * Control payload for a curtain motor, sent through CalrezoCom.getCurtainMotor. OF is the
 * motor command, under the name that MoreMenuActivity reads from the controller's echo.
 * Fields start at Integer.MAX_VALUE, which means "not set": CalrezoCom leaves such fields out of
 * the command, and a reply that lacks a field leaves it at Integer.MAX_VALUE.
 */
public class CurtainControllerSet {

    @SerializedName("OF")
    private int onoff1 = Integer.MAX_VALUE;

    public int getOnoff1() {
        return onoff1;
    }

    public void setOnoff1(int onoff1) {
        this.onoff1 = onoff1;
    }
}
