package com.calrezo.baselibrary.mode.scene.pLBean.sceneBean;

import com.google.gson.annotations.SerializedName;
import com.calrezo.baselibrary.mode.SEBean;

/**
 * One action of a scene: TY is the kind (0 sub-device, 1 gateway, 5 infrared remote, 6 all
 * lights), DI the sub-device index or gateway device id, SE the values to set. A remote action
 * carries the remote's MAC in DMAC and the infrared code in TD; an all-lights action carries ZLO
 * (1 on, 0 off, Integer.MAX_VALUE when not set).
 */
public class ExecListBean {

    @SerializedName("TY")
    private int type;
    @SerializedName("DI")
    private Integer deviceId;
    private SEBean SE;
    private String DMAC;
    private String TD;
    private int ZLO = Integer.MAX_VALUE;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public SEBean getSE() {
        return SE;
    }

    public void setSE(SEBean SE) {
        this.SE = SE;
    }

    public String getDMAC() {
        return DMAC;
    }

    public void setDMAC(String DMAC) {
        this.DMAC = DMAC;
    }

    public String getTD() {
        return TD;
    }

    public void setTD(String TD) {
        this.TD = TD;
    }

    public int getZLO() {
        return ZLO;
    }

    public void setZLO(int ZLO) {
        this.ZLO = ZLO;
    }
}
