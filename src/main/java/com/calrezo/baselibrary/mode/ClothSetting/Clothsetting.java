package com.calrezo.baselibrary.mode.ClothSetting;

import java.util.List;

/**
 * Timed arming settings of a gateway ("2.1.1.255.0.5"): {"AT":1,"AM":[{"AS":1,"TS":[1,1,8,30],
 * "WF":127}]}. AT is the current arm type, Integer.MAX_VALUE when absent.
 */
public class Clothsetting {

    private int AT = Integer.MAX_VALUE;
    private List<AMBean> AM;

    public int getAT() {
        return AT;
    }

    public void setAT(int AT) {
        this.AT = AT;
    }

    public List<AMBean> getAM() {
        return AM;
    }

    public void setAM(List<AMBean> AM) {
        this.AM = AM;
    }

    /**
     * One timed arming entry: AS the mode (0 disarm, 1 away, 2 at home), TS the time as month, day,
     * hour, minute, WF the weekday flags.
     */
    public static class AMBean {

        private int AS = Integer.MAX_VALUE;
        private List<Integer> TS;
        private int WF = Integer.MAX_VALUE;

        public int getAS() {
            return AS;
        }

        public void setAS(int AS) {
            this.AS = AS;
        }

        public List<Integer> getTS() {
            return TS;
        }

        public void setTS(List<Integer> TS) {
            this.TS = TS;
        }

        public int getWF() {
            return WF;
        }

        public void setWF(int WF) {
            this.WF = WF;
        }
    }
}
