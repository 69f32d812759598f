package com.calrezo.baselibrary.mode.link.plBean.linkBean.checkListBean;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Time window of an automation check: TS start and TE end, each as month, day, hour, minute; WK
 * the repeat flags (0 or 128 for no repeat, Integer.MAX_VALUE when unset).
 */
public class TimeBeanX {

    private List<Integer> TS;
    private List<Integer> TE;
    @SerializedName("WK")
    private int Wkflag = Integer.MAX_VALUE;

    public List<Integer> getTS() {
        return TS;
    }

    public void setTS(int month, int day, int hour, int minute) {
        this.TS = new ArrayList<>(Arrays.asList(month, day, hour, minute));
    }

    public List<Integer> getTE() {
        return TE;
    }

    public void setTE(int month, int day, int hour, int minute) {
        this.TE = new ArrayList<>(Arrays.asList(month, day, hour, minute));
    }

    public int getWkflag() {
        return Wkflag;
    }

    public void setWkflag(int Wkflag) {
        this.Wkflag = Wkflag;
    }
}
