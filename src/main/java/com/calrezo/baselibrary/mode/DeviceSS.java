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
                 * State values of one sub-device ("SS"): OF/OF1-3 on/off or alarm state, RO/UO relay and
                 * USB, AT/LO arm type and light, CC/P1/P2/TV air readings, BA battery percent, TP/HY/LV
                 * temperature, humidity and level as text. Integer.MAX_VALUE or null means not reported.
                 */
                public static class SSBean {

                    private int OF = Integer.MAX_VALUE;
                    private int OF1 = Integer.MAX_VALUE;
                    private int OF2 = Integer.MAX_VALUE;
                    private int OF3 = Integer.MAX_VALUE;
                    private int RO = Integer.MAX_VALUE;
                    private int UO = Integer.MAX_VALUE;
                    private int AT = Integer.MAX_VALUE;
                    private int LO = Integer.MAX_VALUE;
                    private int CC = Integer.MAX_VALUE;
                    private int P1 = Integer.MAX_VALUE;
                    private int P2 = Integer.MAX_VALUE;
                    private int TV = Integer.MAX_VALUE;
                    private int BA = Integer.MAX_VALUE;
                    private String TP;
                    private String HY;
                    private String LV;

                    public int getOF() {
                        return OF;
                    }

                    public void setOF(int OF) {
                        this.OF = OF;
                    }

                    public int getOF1() {
                        return OF1;
                    }

                    public void setOF1(int OF1) {
                        this.OF1 = OF1;
                    }

                    public int getOF2() {
                        return OF2;
                    }

                    public void setOF2(int OF2) {
                        this.OF2 = OF2;
                    }

                    public int getOF3() {
                        return OF3;
                    }

                    public void setOF3(int OF3) {
                        this.OF3 = OF3;
                    }

                    public int getRO() {
                        return RO;
                    }

                    public void setRO(int RO) {
                        this.RO = RO;
                    }

                    public int getUO() {
                        return UO;
                    }

                    public void setUO(int UO) {
                        this.UO = UO;
                    }

                    public int getAT() {
                        return AT;
                    }

                    public void setAT(int AT) {
                        this.AT = AT;
                    }

                    public int getLO() {
                        return LO;
                    }

                    public void setLO(int LO) {
                        this.LO = LO;
                    }

                    public int getCC() {
                        return CC;
                    }

                    public void setCC(int CC) {
                        this.CC = CC;
                    }

                    public int getP1() {
                        return P1;
                    }

                    public void setP1(int P1) {
                        this.P1 = P1;
                    }

                    public int getP2() {
                        return P2;
                    }

                    public void setP2(int P2) {
                        this.P2 = P2;
                    }

                    public int getTV() {
                        return TV;
                    }

                    public void setTV(int TV) {
                        this.TV = TV;
                    }

                    public int getBA() {
                        return BA;
                    }

                    public void setBA(int BA) {
                        this.BA = BA;
                    }

                    public String getTP() {
                        return TP;
                    }

                    public void setTP(String TP) {
                        this.TP = TP;
                    }

                    public String getHY() {
                        return HY;
                    }

                    public void setHY(String HY) {
                        this.HY = HY;
                    }

                    public String getLV() {
                        return LV;
                    }

                    public void setLV(String LV) {
                        this.LV = LV;
                    }
                }
            }
        }
    }
}
