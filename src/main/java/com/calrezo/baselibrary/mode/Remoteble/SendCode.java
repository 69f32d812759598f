package com.calrezo.baselibrary.mode.Remoteble;

/**
 * An IR code for the gateway to send: the code itself, the remote's object id OD, the on/off
 * state OF it sets and the remote's zip value (callers use 3 when the remote has none).
 */
public class SendCode {

    private String code;
    private String OD;
    private int OF;
    private int zip;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOD(String OD) {
        this.OD = OD;
    }

    public void setOF(int OF) {
        this.OF = OF;
    }

    public void setZip(int zip) {
        this.zip = zip;
    }
}
