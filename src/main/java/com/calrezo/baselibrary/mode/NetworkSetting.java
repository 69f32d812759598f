package com.calrezo.baselibrary.mode;

/**
 * Gateway network settings (object "2.1.1.255.0.8"): the network mode NS and up to three stored
 * Wi-Fi networks, each an SSID (SDn) with its password (PSn). Field names are the JSON keys.
 */
public class NetworkSetting {

    private String NS;
    private String SD1;
    private String PS1;
    private String SD2;
    private String PS2;
    private String SD3;
    private String PS3;

    public void setNS(String NS) {
        this.NS = NS;
    }

    public String getSD1() {
        return SD1;
    }

    public void setSD1(String SD1) {
        this.SD1 = SD1;
    }

    public String getPS1() {
        return PS1;
    }

    public void setPS1(String PS1) {
        this.PS1 = PS1;
    }

    public String getSD2() {
        return SD2;
    }

    public void setSD2(String SD2) {
        this.SD2 = SD2;
    }

    public String getPS2() {
        return PS2;
    }

    public void setPS2(String PS2) {
        this.PS2 = PS2;
    }

    public String getSD3() {
        return SD3;
    }

    public void setSD3(String SD3) {
        this.SD3 = SD3;
    }

    public String getPS3() {
        return PS3;
    }

    public void setPS3(String PS3) {
        this.PS3 = PS3;
    }
}
