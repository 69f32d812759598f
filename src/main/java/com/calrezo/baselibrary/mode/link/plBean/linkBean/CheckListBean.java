/*
 * Gson maps the condition's keys onto these fields. TY, DI and TM use longer Java names, while CD,
 * EL and SS keep the key as the field name.
 */
package com.calrezo.baselibrary.mode.link.plBean.linkBean;

import com.google.gson.annotations.SerializedName;
import com.calrezo.baselibrary.mode.SSBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.checkListBean.TimeBeanX;

/**
 * An extra condition of an automation, checked when the trigger fires. Same keys as ConListBean;
 * TM is a time window.
 */
public class CheckListBean {

    @SerializedName("TY")
    private int type;
    @SerializedName("DI")
    private int deviceId;
    /**
     * CD and EL start at Integer.MAX_VALUE. That value stays when the JSON has no such key or the
     * object is built by hand, so an unset value differs from 0.
     */
    private int CD = Integer.MAX_VALUE;
    private int EL = Integer.MAX_VALUE;
    private SSBean SS;
    /**
     * Null when TM is absent.
     */
    @SerializedName("TM")
    private TimeBeanX time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getCD() {
        return CD;
    }

    public void setCD(int CD) {
        this.CD = CD;
    }

    public int getEL() {
        return EL;
    }

    public void setEL(int EL) {
        this.EL = EL;
    }

    public SSBean getSS() {
        return SS;
    }

    public void setSS(SSBean SS) {
        this.SS = SS;
    }

    public TimeBeanX getTime() {
        return time;
    }

    public void setTime(TimeBeanX time) {
        this.time = time;
    }
}
