package com.calrezo.baselibrary.mode;

import com.calrezo.baselibrary.mode.link.PLBean;
import com.google.gson.Gson;

/**
 * An automation ("link") of one gateway, parsed from a gateway message whose PL holds it under
 * "2.1.1.3.0", e.g. {"CID":30022,"RC":1,"PL":{"2.1.1.3.0":{"PG":1,"NU":1,"LD":2,"EB":1,
 * "ConList":{"TY":0,"DI":5,"SS":{"OF":1}},"ExecList":[{"TY":1,"DI":0,"SE":{"AT":1},"DL":0}]}}}.
 * gatewayMac is filled in by the app. Two links are equal when they belong to the same gateway
 * and have the same link id (LD), which is how the page sync in CalrezoServer finds links the
 * gateway no longer has.
 */
public class Link {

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

    /**
     * This link as JSON, in the same shape it was parsed from.
     */
    public String getJsonString() {
        return new Gson().toJson(this);
    }

    private int linkId() {
        return PL != null && PL.getOID() != null ? PL.getOID().getLinkID() : Integer.MAX_VALUE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Link)) return false;
        Link other = (Link) o;
        return linkId() == other.linkId()
                && (gatewayMac == null ? other.gatewayMac == null : gatewayMac.equals(other.gatewayMac));
    }

    @Override
    public int hashCode() {
        return 31 * (gatewayMac == null ? 0 : gatewayMac.hashCode()) + linkId();
    }
}
