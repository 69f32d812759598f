package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Gateway reply to a read of "2.1.1.0.252": the states of all sub-devices,
 * {"PL":{"2.1.1.0.252":{"DEV":[{"ZX":1,"SS":{"OF":1}}]}}}. The SS bean is also used alone for
 * the ".31" and "SS" state reports of one sub-device.
 */
public class DeviceSS {

    private PLBean PL;

    public PLBean getPL() {
        return PL;
    }

    public void setPL(PLBean PL) {
        this.PL = PL;
    }

    /**
     * PL of the message.
     */
    public static class PLBean {

        @SerializedName("2.1.1.0.252")
        private OIDBean OID;

        public OIDBean getOID() {
            return OID;
        }

        public void setOID(OIDBean OID) {
            this.OID = OID;
        }

        /**
         * The "2.1.1.0.252" entry: the state list DEV.
         */
        public static class OIDBean {

            private List<DEVBean> DEV;

            public List<DEVBean> getDEV() {
                return DEV;
            }

            public void setDEV(List<DEVBean> DEV) {
                this.DEV = DEV;
            }

            /**
             * One sub-device entry: ZX is its index on the gateway, SS its state.
             */
            public static class DEVBean {

                private int ZX;
                private SSBean SS;

                public int getZX() {
                    return ZX;
                }

                public void setZX(int ZX) {
                    this.ZX = ZX;
                }

                public SSBean getSS() {
                    return SS;
                }

                public void setSS(SSBean SS) {
                    this.SS = SS;
                }

                /**
                 * State values of one sub-device ("SS"): those that an automation's trigger names
                 * (SSBean), and BA, the battery percent. Integer.MAX_VALUE or null means not
                 * reported.
                 */
                public static class SSBean extends com.calrezo.baselibrary.mode.SSBean {

                    private int BA = Integer.MAX_VALUE;

                    public int getBA() {
                        return BA;
                    }

                    public void setBA(int BA) {
                        this.BA = BA;
                    }
                }
            }
        }
    }
}
