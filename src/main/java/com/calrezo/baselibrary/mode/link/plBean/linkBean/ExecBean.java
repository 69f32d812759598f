package com.calrezo.baselibrary.mode.link.plBean.linkBean;

import com.google.gson.annotations.SerializedName;
import com.calrezo.baselibrary.mode.SEBean;

/**
 * One action of an automation: TY the kind (0 sub-device, 1 gateway, 3 run a scene), DI the
 * sub-device index or gateway device id, SE the values to set, DL the delay in seconds and SD the
 * scene to run (Integer.MAX_VALUE when none).
 */
public class ExecBean {

    @SerializedName("TY")
    private int type;
    @SerializedName("DI")
    private int deviceId;
    private SEBean SE;
    @SerializedName("DL")
    private int delay;
    @SerializedName("SD")
    private int sceneID = Integer.MAX_VALUE;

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

    public SEBean getSE() {
        return SE;
    }

    public void setSE(SEBean SE) {
        this.SE = SE;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }
}
