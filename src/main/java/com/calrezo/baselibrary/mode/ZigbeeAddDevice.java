package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;

/**
 * Gateway report of a Zigbee sub-device that has just joined: PL.AddSub carries its MAC (ZM),
 * name (ZN), room (RD), index (ZX), type (ZT) and first state (SS).
 */
public class ZigbeeAddDevice {

    private PLBean PL;

    public PLBean getPL() {
        return PL;
    }

    /**
     * Payload of the report.
     */
    public static class PLBean {

        private AddSubBean AddSub;

        public AddSubBean getAddSub() {
            return AddSub;
        }

        /**
         * The new sub-device.
         */
        public static class AddSubBean {

            private String ZM;
            private String ZN;
            private String RD;
            private int ZX;
            private int ZT;
            @SerializedName("SS")
            private DeviceSS.PLBean.OIDBean.DEVBean.SSBean ssBean;

            public String getZM() {
                return ZM;
            }

            public String getZN() {
                return ZN;
            }

            public String getRD() {
                return RD;
            }

            public int getZX() {
                return ZX;
            }

            public int getZT() {
                return ZT;
            }

            public DeviceSS.PLBean.OIDBean.DEVBean.SSBean getSsBean() {
                return ssBean;
            }
        }
    }
}
