package com.calrezo.protecthousekeeper.mode;

import com.calrezo.baselibrary.mode.watch.WatchesLocation;
import com.calrezo.baselibrary.mode.watch.WatchesSmartFence;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson model of a watch's data report, as the Hm cloud's getPoint returns it: the payload sits
 * under the JSON key "dPoint", and each field below maps to the key of the same name.
 */
public class HmProtectHusekeeperDpoint {
    @Expose
    private DPointBean dPoint;

    public DPointBean getDPoint() {
        return dPoint;
    }

    public void setDPoint(DPointBean dPoint) {
        this.dPoint = dPoint;
    }

    public static class DPointBean {
        /**
         * The watch's last position (GCJ-02 decimal text) and when it was taken.
         */
        @Expose
        private WatchesLocation location;
        /**
         * Last heart rate, in beats per minute.
         */
        @Expose
        private int heartrate;
        /**
         * Last blood pressure, in mmHg.
         */
        @Expose
        private int systolic;
        @Expose
        private int diastolic;
        /**
         * Steps counted today.
         */
        @Expose
        private int step;
        /**
         * The smart fences the watch holds, and whether it watches them.
         */
        @Expose
        private boolean fenceEnable;
        @Expose
        private List<WatchesSmartFence> fences;

        public WatchesLocation getLocation() {
            return location;
        }

        public void setLocation(WatchesLocation location) {
            this.location = location;
        }

        public int getHeartrate() {
            return heartrate;
        }

        public void setHeartrate(int heartrate) {
            this.heartrate = heartrate;
        }

        public int getSystolic() {
            return systolic;
        }

        public void setSystolic(int systolic) {
            this.systolic = systolic;
        }

        public int getDiastolic() {
            return diastolic;
        }

        public void setDiastolic(int diastolic) {
            this.diastolic = diastolic;
        }

        public int getStep() {
            return step;
        }

        public void setStep(int step) {
            this.step = step;
        }

        public boolean isFenceEnable() {
            return fenceEnable;
        }

        public void setFenceEnable(boolean fenceEnable) {
            this.fenceEnable = fenceEnable;
        }

        public List<WatchesSmartFence> getFences() {
            return fences;
        }

        public void setFences(List<WatchesSmartFence> fences) {
            this.fences = fences;
        }
    }
}
