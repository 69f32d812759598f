package com.calrezo.baselibrary.mode.scene;

import com.google.gson.annotations.SerializedName;
import com.calrezo.baselibrary.mode.scene.pLBean.SceneBean;

/**
 * PL of a scene message: the scene under "2.1.1.2.0".
 */
public class PLBean {

    @SerializedName("2.1.1.2.0")
    private SceneBean OID;

    public SceneBean getOID() {
        return OID;
    }

    public void setOID(SceneBean OID) {
        this.OID = OID;
    }
}
