package com.calrezo.baselibrary.mode;

/**
 * The "SS" (state) part of an automation trigger or check: the device state that fires it. OF and
 * OF1-3 on/off or alarm state, RO/UO relay and USB, AT/LO gateway arm type and light, TP/HY
 * temperature and humidity thresholds (text), CC/P1/P2/TV formaldehyde, PM10, PM2.5 and TVOC
 * flags, HA/TA humidity and temperature alarm flags, LV level. Integer.MAX_VALUE (or null for the
 * text fields) marks a value as excluded.
 */
public class SSBean {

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
    private int HA = Integer.MAX_VALUE;
    private int TA = Integer.MAX_VALUE;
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

    public int getHA() {
        return HA;
    }

    public void setHA(int HA) {
        this.HA = HA;
    }

    public int getTA() {
        return TA;
    }

    public void setTA(int TA) {
        this.TA = TA;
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
