package com.calrezo.baselibrary.mode;

import java.util.List;

/**
 * Gateway night light linkage (object "2.1.1.255.0.1.1"): EB switches it on (1) or off (0) and
 * DS lists the indexes of the sensors that turn the light on. Field names are the JSON keys.
 */
public class NigjtLightDevice {

    private int EB;
    private List<Integer> DS;

    public void setEB(int EB) {
        this.EB = EB;
    }

    public List<Integer> getDS() {
        return DS;
    }

    public void setDS(List<Integer> DS) {
        this.DS = DS;
    }
}
