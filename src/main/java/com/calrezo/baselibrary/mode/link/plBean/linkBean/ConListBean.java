package com.calrezo.baselibrary.mode.link.plBean.linkBean;

import com.google.gson.annotations.SerializedName;
import com.calrezo.baselibrary.mode.SSBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.conListBean.TimeBean;

/**
 * The trigger of an automation: TY the kind (0 sub-device state, 1 gateway, 2 time, 4 sound
 * level), DI the sub-device index or gateway device id, CD the comparison (3 above, 4 below), EL
 * the sound level, SS the state and TM the time. Integer.MAX_VALUE marks CD and EL as unset.
 */
public class ConListBean {

    @SerializedName("TY")
    private int type;
    @SerializedName("DI")
    private int deviceid;
    private int CD = Integer.MAX_VALUE;
    private int EL = Integer.MAX_VALUE;
    private SSBean SS;
    @SerializedName("TM")
    private TimeBean time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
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

    public TimeBean getTime() {
        return time;
    }

    public void setTime(TimeBean time) {
        this.time = time;
    }
}
