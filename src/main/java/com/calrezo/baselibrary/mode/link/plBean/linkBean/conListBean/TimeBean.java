package com.calrezo.baselibrary.mode.link.plBean.linkBean.conListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Time trigger of an automation: TS is month, day, hour, minute; WF the weekday flags (0x00 or
 * 0x80 for a one-off date, Integer.MAX_VALUE when there is no time).
 */
public class TimeBean {

    private List<Integer> TS;
    private int WF = Integer.MAX_VALUE;

    public List<Integer> getTS() {
        return TS;
    }

    public void setTS(int month, int day, int hour, int minute) {
        this.TS = new ArrayList<>(Arrays.asList(month, day, hour, minute));
    }

    public int getWF() {
        return WF;
    }

    public void setWF(int WF) {
        this.WF = WF;
    }
}
