package com.calrezo.baselibrary.mode.link;

import com.google.gson.annotations.SerializedName;
import com.calrezo.baselibrary.mode.link.plBean.LinkBean;

/**
 * PL of an automation message: the automation under "2.1.1.3.0".
 */
public class PLBean {

    @SerializedName("2.1.1.3.0")
    private LinkBean OID;

    public LinkBean getOID() {
        return OID;
    }

    public void setOID(LinkBean OID) {
        this.OID = OID;
    }
}
