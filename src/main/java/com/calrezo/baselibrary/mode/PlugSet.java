package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Control payload for a plug with a relay and a USB port, sent through CalrezoCom.getPlugSeting.
 * RO/UO switch the relay and USB; TSr/TEr/WFr and TSu/TEu/WFu are their timers (the same keys
 * WifiMetrtingPluginJson uses).
 * Fields start at Integer.MAX_VALUE, which means "not set": CalrezoCom leaves such fields out of
 * the command, and a reply that lacks a field leaves it at Integer.MAX_VALUE.
 */
public class PlugSet {

    @SerializedName("RO")
    private int relayonoff = Integer.MAX_VALUE;
    @SerializedName("UO")
    private int usbonoff = Integer.MAX_VALUE;
    private List<Integer> TSr;
    private List<Integer> TEr;
    @SerializedName("WFr")
    private int Wf_r = Integer.MAX_VALUE;
    private List<Integer> TSu;
    private List<Integer> TEu;
    @SerializedName("WFu")
    private int Wf_u = Integer.MAX_VALUE;

    public int getRelayonoff() {
        return relayonoff;
    }

    public void setRelayonoff(int relayonoff) {
        this.relayonoff = relayonoff;
    }

    public int getUsbonoff() {
        return usbonoff;
    }

    public void setUsbonoff(int usbonoff) {
        this.usbonoff = usbonoff;
    }

    public List<Integer> getTSr() {
        return TSr;
    }

    public void setTSr(List<Integer> TSr) {
        this.TSr = TSr;
    }

    public List<Integer> getTEr() {
        return TEr;
    }

    public void setTEr(List<Integer> TEr) {
        this.TEr = TEr;
    }

    public int getWf_r() {
        return Wf_r;
    }

    public void setWf_r(int Wf_r) {
        this.Wf_r = Wf_r;
    }

    public List<Integer> getTSu() {
        return TSu;
    }

    public void setTSu(List<Integer> TSu) {
        this.TSu = TSu;
    }

    public List<Integer> getTEu() {
        return TEu;
    }

    public void setTEu(List<Integer> TEu) {
        this.TEu = TEu;
    }

    public int getWf_u() {
        return Wf_u;
    }

    public void setWf_u(int Wf_u) {
        this.Wf_u = Wf_u;
    }
}
