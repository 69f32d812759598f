package com.calrezo.baselibrary.mode.Remoteble;

import java.util.List;

/**
 * Timer of an IR remote on the gateway: start TS and end TE as [month, day, hour, minute] and the
 * weekday flags wf, which callers copy from the reply's "WF". Set on the gateway, it also names the
 * remote (OD, its object id) and the codes sent at the start (CODES) and at the end (CODEE).
 */
public class RcTimer {

    private List<Integer> TS;
    private List<Integer> TE;
    private int wf;
    private String OD;
    private String CODES;
    private String CODEE;

    public List<Integer> getTS() {
        return TS;
    }

    public void setTS(List<Integer> TS) {
        this.TS = TS;
    }

    public List<Integer> getTE() {
        return TE;
    }

    public void setTE(List<Integer> TE) {
        this.TE = TE;
    }

    public int getWf() {
        return wf;
    }

    public void setWf(int wf) {
        this.wf = wf;
    }

    public String getOD() {
        return OD;
    }

    public void setOD(String OD) {
        this.OD = OD;
    }

    public String getCODES() {
        return CODES;
    }

    public void setCODES(String CODES) {
        this.CODES = CODES;
    }

    public String getCODEE() {
        return CODEE;
    }

    public void setCODEE(String CODEE) {
        this.CODEE = CODEE;
    }
}
