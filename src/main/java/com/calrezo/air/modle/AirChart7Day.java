package com.calrezo.air.modle;

/**
 * One row of the air chart's day list: the day as "MM/dd" and that day's average reading, kept
 * as text.
 */
public class AirChart7Day {

    private String time;
    private String data;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
