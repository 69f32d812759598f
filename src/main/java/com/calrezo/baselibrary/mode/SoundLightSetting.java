package com.calrezo.baselibrary.mode;

import java.util.List;

/**
 * Linkage of a sound-and-light alarm: EB switches it on (1) or off, DS lists the linked
 * sub-devices. Field names are the JSON keys.
 */
public class SoundLightSetting {

    private int EB;
    private List<DSBean> DS;

    public int getEB() {
        return EB;
    }

    public void setEB(int EB) {
        this.EB = EB;
    }

    public List<DSBean> getDS() {
        return DS;
    }

    public void setDS(List<DSBean> DS) {
        this.DS = DS;
    }

    /**
     * One linked sub-device: its index ZX and ZS, the bit set of its alarm kinds that sound the
     * alarm.
     */
    public static class DSBean {

        private int ZX;
        private int ZS;

        public int getZX() {
            return ZX;
        }

        public void setZX(int ZX) {
            this.ZX = ZX;
        }

        public int getZS() {
            return ZS;
        }

        public void setZS(int ZS) {
            this.ZS = ZS;
        }
    }
}
