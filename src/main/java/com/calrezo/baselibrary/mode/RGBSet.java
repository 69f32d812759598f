package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;

/**
 * Control payload for an RGB light, sent through CalrezoCom.getRGBSeting. OF switches it, R, G
 * and B (0 to 255) set its colour and LE its brightness (0 to 100).
 * Fields start at Integer.MAX_VALUE, which means "not set": CalrezoCom leaves such fields out of
 * the command, and a reply that lacks a field leaves it at Integer.MAX_VALUE.
 */
public class RGBSet {

    @SerializedName("OF")
    private int onoff = Integer.MAX_VALUE;
    @SerializedName("R")
    private int red = Integer.MAX_VALUE;
    @SerializedName("G")
    private int green = Integer.MAX_VALUE;
    @SerializedName("B")
    private int blue = Integer.MAX_VALUE;
    @SerializedName("LE")
    private int level = Integer.MAX_VALUE;

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public int getRed() {
        return red;
    }

    public void setRed(int red) {
        this.red = red;
    }

    public int getGreen() {
        return green;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public int getBlue() {
        return blue;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
