package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Control payload for a colour-temperature light, sent through CalrezoCom.getColorTempSeting.
 * OF on/off, LE brightness, WY colour temperature, TS/TE/WF the timer.
 * Fields start at Integer.MAX_VALUE, which means "not set": CalrezoCom leaves such fields out of
 * the command, and a reply that lacks a field leaves it at Integer.MAX_VALUE.
 */
public class ColorTempLightSet {

    private int OF = Integer.MAX_VALUE;
    private int LE = Integer.MAX_VALUE;
    private int WY = Integer.MAX_VALUE;
    private List<Integer> TS;
    private List<Integer> TE;
    @SerializedName("WF")
    private int Wf = Integer.MAX_VALUE;

    public int getOF() {
        return OF;
    }

    public void setOF(int OF) {
        this.OF = OF;
    }

    public int getLE() {
        return LE;
    }

    public void setLE(int LE) {
        this.LE = LE;
    }

    public int getWY() {
        return WY;
    }

    public void setWY(int WY) {
        this.WY = WY;
    }

    public List<Integer> getTS() {
        return TS;
    }

    public void setTS(List<Integer> TS) {
        this.TS = TS;
    }

    public List<Integer> getTE() {
        return TE;
    }

    public void setTE(List<Integer> TE) {
        this.TE = TE;
    }

    public int getWf() {
        return Wf;
    }

    public void setWf(int Wf) {
        this.Wf = Wf;
    }
}
