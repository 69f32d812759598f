package com.calrezo.baselibrary.mode.Remoteble;

import java.util.List;

/**
 * Timer of an IR remote on the gateway: start TS and end TE as [month, day, hour, minute] and the
 * weekday flags wf, which callers copy from the reply's "WF".
 */
public class RcTimer {

    private List<Integer> TS;
    private List<Integer> TE;
    private int wf;

    public List<Integer> getTS() {
        return TS;
    }

    public List<Integer> getTE() {
        return TE;
    }

    public int getWf() {
        return wf;
    }

    public void setWf(int wf) {
        this.wf = wf;
    }
}
