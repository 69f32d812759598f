package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Control payload for a 1- to 3-way wall switch, sent through CalrezoCom.getOnOffSeting. OFn is
 * the on/off state of way n; TSn/TEn/WFn are that way's timer start, end and weekday flags.
 * Fields start at Integer.MAX_VALUE, which means "not set": CalrezoCom leaves such fields out of
 * the command, and a reply that lacks a field leaves it at Integer.MAX_VALUE.
 */
public class OnOffSet {

    @SerializedName("OF1")
    private int onoff1 = Integer.MAX_VALUE;
    @SerializedName("OF2")
    private int onoff2 = Integer.MAX_VALUE;
    @SerializedName("OF3")
    private int onoff3 = Integer.MAX_VALUE;
    private List<Integer> TS1;
    private List<Integer> TE1;
    @SerializedName("WF1")
    private int Wf1 = Integer.MAX_VALUE;
    private List<Integer> TS2;
    private List<Integer> TE2;
    @SerializedName("WF2")
    private int Wf2 = Integer.MAX_VALUE;
    private List<Integer> TS3;
    private List<Integer> TE3;
    @SerializedName("WF3")
    private int Wf3 = Integer.MAX_VALUE;

    public int getOnoff1() {
        return onoff1;
    }

    public void setOnoff1(int onoff1) {
        this.onoff1 = onoff1;
    }

    public int getOnoff2() {
        return onoff2;
    }

    public void setOnoff2(int onoff2) {
        this.onoff2 = onoff2;
    }

    public int getOnoff3() {
        return onoff3;
    }

    public void setOnoff3(int onoff3) {
        this.onoff3 = onoff3;
    }

    public List<Integer> getTS1() {
        return TS1;
    }

    public void setTS1(List<Integer> TS1) {
        this.TS1 = TS1;
    }

    public List<Integer> getTE1() {
        return TE1;
    }

    public void setTE1(List<Integer> TE1) {
        this.TE1 = TE1;
    }

    public int getWf1() {
        return Wf1;
    }

    public void setWf1(int Wf1) {
        this.Wf1 = Wf1;
    }

    public List<Integer> getTS2() {
        return TS2;
    }

    public void setTS2(List<Integer> TS2) {
        this.TS2 = TS2;
    }

    public List<Integer> getTE2() {
        return TE2;
    }

    public void setTE2(List<Integer> TE2) {
        this.TE2 = TE2;
    }

    public int getWf2() {
        return Wf2;
    }

    public void setWf2(int Wf2) {
        this.Wf2 = Wf2;
    }

    public List<Integer> getTS3() {
        return TS3;
    }

    public void setTS3(List<Integer> TS3) {
        this.TS3 = TS3;
    }

    public List<Integer> getTE3() {
        return TE3;
    }

    public void setTE3(List<Integer> TE3) {
        this.TE3 = TE3;
    }

    public int getWf3() {
        return Wf3;
    }

    public void setWf3(int Wf3) {
        this.Wf3 = Wf3;
    }
}
