package com.calrezo.baselibrary.mode;

import com.calrezo.baselibrary.mode.scene.PLBean;

/**
 * A scene of one gateway, parsed from a gateway message whose PL holds it under "2.1.1.2.0",
 * e.g. {"CID":30022,"RC":1,"PL":{"2.1.1.2.0":{"PG":1,"NU":2,"SD":3,"name":"Home","ICON":2,
 * "ExecList":[{"TY":0,"DI":5,"SE":{"OF1":1}}]}}}. gatewayMac is filled in by the app. Two scenes
 * are equal when they belong to the same gateway and have the same scene id (SD), which is how
 * the page sync in CalrezoServer finds scenes the gateway no longer has.
 */
public class Scene {

    private String gatewayMac;
    private PLBean PL;

    public String getGatewayMac() {
        return gatewayMac;
    }

    public void setGatewayMac(String gatewayMac) {
        this.gatewayMac = gatewayMac;
    }

    public PLBean getPL() {
        return PL;
    }

    public void setPL(PLBean PL) {
        this.PL = PL;
    }

    private int sceneId() {
        return PL != null && PL.getOID() != null ? PL.getOID().getSceneID() : Integer.MAX_VALUE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Scene)) return false;
        Scene other = (Scene) o;
        return sceneId() == other.sceneId()
                && (gatewayMac == null ? other.gatewayMac == null : gatewayMac.equals(other.gatewayMac));
    }

    @Override
    public int hashCode() {
        return 31 * (gatewayMac == null ? 0 : gatewayMac.hashCode()) + sceneId();
    }
}
