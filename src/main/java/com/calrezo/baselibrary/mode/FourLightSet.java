/*
 * Gson turns this bean into the 4-way light command and back, writing each list under its field
 * name and each weekday value under the keys "WF1" to "WF4". The four ways share one layout of
 * fields, TSn, TEn and WFn. The getters and setters only read and store fields, and nothing here
 * checks list lengths or value ranges.
 */
package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Control payload for a 4-way light, sent through CalrezoCom.getFourLightSeting. OFL, LEL and CWL
 * hold one on/off, level and colour entry per way; TSn/TEn/WFn are the timer of way n (start and
 * end as month, day, hour, minute, and the weekday flags). Lists left null and values left at
 * Integer.MAX_VALUE are not sent.
 */
public class FourLightSet {

    private List<Integer> OFL;
    private List<Integer> LEL;
    private List<Integer> CWL;
    private List<Integer> TS1;
    private List<Integer> TE1;
    /**
     * The annotation makes Gson read and write the key "WF1"; without it the key would follow the
     * field name Wf1.
     */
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
    private List<Integer> TS4;
    private List<Integer> TE4;
    @SerializedName("WF4")
    private int Wf4 = Integer.MAX_VALUE;

    public List<Integer> getOFL() {
        return OFL;
    }

    /**
     * The list passed in is stored as it is, not copied, so changing it after this call also
     * changes what is sent.
     */
    public void setOFL(List<Integer> OFL) {
        this.OFL = OFL;
    }

    public List<Integer> getLEL() {
        return LEL;
    }

    public void setLEL(List<Integer> LEL) {
        this.LEL = LEL;
    }

    public List<Integer> getCWL() {
        return CWL;
    }

    public void setCWL(List<Integer> CWL) {
        this.CWL = CWL;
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

    /**
     * Integer.MAX_VALUE here means no weekday value was set or parsed for way 1, so check for it
     * before using the value.
     */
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

    public List<Integer> getTS4() {
        return TS4;
    }

    public void setTS4(List<Integer> TS4) {
        this.TS4 = TS4;
    }

    public List<Integer> getTE4() {
        return TE4;
    }

    public void setTE4(List<Integer> TE4) {
        this.TE4 = TE4;
    }

    /**
     * Like the other WFn getters, this returns Integer.MAX_VALUE until a value is set or read from
     * a reply.
     */
    public int getWf4() {
        return Wf4;
    }

    public void setWf4(int Wf4) {
        this.Wf4 = Wf4;
    }
}
