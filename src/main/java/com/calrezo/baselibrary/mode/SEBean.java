/*
 * Holds the control values of one scene or automation action, read from and written to JSON with
 * Gson. Each value is either an int, where Integer.MAX_VALUE means not set, or a String or list,
 * where null means not set. Callers fill in only the values the action needs and leave the rest at
 * these defaults.
 */
package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The "SE" (set) part of a scene or automation action: the control values sent to one device.
 * The keys are the same as in the direct control payloads (OnOffSet, PlugSet, ...): OF/OF1-3
 * on/off, RO/UO relay and USB, LE level, R/G/B colour, WY colour temperature, MA curtain opening,
 * TP thermostat target, OFL/LEL/CWL per-way lists of a 4-way light; for the gateway AT arm type,
 * LO/LL light on/off and level, AU ring number. Integer.MAX_VALUE marks a value as not set.
 */
public class SEBean {

    @SerializedName("OF")
    private int onoff = Integer.MAX_VALUE;
    @SerializedName("OF1")
    private int onoff1 = Integer.MAX_VALUE;
    @SerializedName("OF2")
    private int onoff2 = Integer.MAX_VALUE;
    @SerializedName("OF3")
    private int onoff3 = Integer.MAX_VALUE;
    @SerializedName("RO")
    private int relayonoff = Integer.MAX_VALUE;
    @SerializedName("UO")
    private int usbonoff = Integer.MAX_VALUE;
    @SerializedName("LE")
    private int level = Integer.MAX_VALUE;
    @SerializedName("R")
    private int colorRed = Integer.MAX_VALUE;
    @SerializedName("G")
    private int colorGreen = Integer.MAX_VALUE;
    @SerializedName("B")
    private int colorBlue = Integer.MAX_VALUE;
    /**
     * The fields from here on have no annotation, so the field name itself is the JSON key, and
     * renaming WY, AT, AU, LO, LL or MA would change the wire format.
     */
    private int WY = Integer.MAX_VALUE;
    private int AT = Integer.MAX_VALUE;
    private int AU = Integer.MAX_VALUE;
    private int LO = Integer.MAX_VALUE;
    private int LL = Integer.MAX_VALUE;
    private int MA = Integer.MAX_VALUE;
    /**
     * TP is text, so its not-set value is null rather than Integer.MAX_VALUE; with Gson's default
     * settings a null field is left out of the output.
     */
    private String TP;
    /**
     * Each list holds one entry per way of the 4-way light and stays null when the action does not
     * set it.
     */
    private List<Integer> OFL;
    private List<Integer> LEL;
    private List<Integer> CWL;

    /**
     * Returns Integer.MAX_VALUE when the action does not set OF, so callers must check for that
     * before reading the value as a state.
     */
    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }

    public int getOnoff1() {
        return onoff1;
    }

    public void setOnoff1(int onoff1) {
        this.onoff1 = onoff1;
    }

    public int getOnoff2() {
        return onoff2;
    }

    public void setOnoff2(int onoff2) {
        this.onoff2 = onoff2;
    }

    public int getOnoff3() {
        return onoff3;
    }

    public void setOnoff3(int onoff3) {
        this.onoff3 = onoff3;
    }

    public int getRelayonoff() {
        return relayonoff;
    }

    public void setRelayonoff(int relayonoff) {
        this.relayonoff = relayonoff;
    }

    public int getUsbonoff() {
        return usbonoff;
    }

    public void setUsbonoff(int usbonoff) {
        this.usbonoff = usbonoff;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getColorRed() {
        return colorRed;
    }

    public void setColorRed(int colorRed) {
        this.colorRed = colorRed;
    }

    public int getColorGreen() {
        return colorGreen;
    }

    public void setColorGreen(int colorGreen) {
        this.colorGreen = colorGreen;
    }

    public int getColorBlue() {
        return colorBlue;
    }

    public void setColorBlue(int colorBlue) {
        this.colorBlue = colorBlue;
    }

    public int getWY() {
        return WY;
    }

    public void setWY(int WY) {
        this.WY = WY;
    }

    public int getAT() {
        return AT;
    }

    public void setAT(int AT) {
        this.AT = AT;
    }

    public int getAU() {
        return AU;
    }

    public void setAU(int AU) {
        this.AU = AU;
    }

    public int getLO() {
        return LO;
    }

    public void setLO(int LO) {
        this.LO = LO;
    }

    public int getLL() {
        return LL;
    }

    public void setLL(int LL) {
        this.LL = LL;
    }

    public int getMA() {
        return MA;
    }

    public void setMA(int MA) {
        this.MA = MA;
    }

    public String getTP() {
        return TP;
    }

    public void setTP(String TP) {
        this.TP = TP;
    }

    /**
     * Returns the stored list itself, so changes made through the result also change this bean.
     */
    public List<Integer> getOFL() {
        return OFL;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list show up in this
     * bean.
     */
    public void setOFL(List<Integer> OFL) {
        this.OFL = OFL;
    }

    public List<Integer> getLEL() {
        return LEL;
    }

    public void setLEL(List<Integer> LEL) {
        this.LEL = LEL;
    }

    public List<Integer> getCWL() {
        return CWL;
    }

    public void setCWL(List<Integer> CWL) {
        this.CWL = CWL;
    }
}
