package com.calrezo.baselibrary.mode;

import java.util.List;

/**
 * One timer of the Wi-Fi metering plug: id TD, start TSr and end TEr as [month, day, hour,
 * minute], and WFr, the weekday bits plus 128 when the timer is on. Field names are the JSON keys.
 */
public class WifiMetrtingPluginTiming {

    private int TD;
    private List<Integer> TSr;
    private List<Integer> TEr;
    private int WFr;

    public int getTD() {
        return TD;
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

    public int getWFr() {
        return WFr;
    }

    public void setWFr(int WFr) {
        this.WFr = WFr;
    }
}
