package com.calrezo.gas.modle;

/**
 * The gas detector's basic data, the "2.1.1.255.4.1" entry of its reply: voice language
 * ("CN" or "US"), valve manipulator state handonoff (0 closed, 1 open, 2 not connected,
 * 3 connecting) and beep level.
 */
public class GasBasicDataModle {

    private String language;
    private int handonoff;
    private int beepsoundlevel;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getHandonoff() {
        return handonoff;
    }

    public void setHandonoff(int handonoff) {
        this.handonoff = handonoff;
    }

    public int getBeepsoundlevel() {
        return beepsoundlevel;
    }

    public void setBeepsoundlevel(int beepsoundlevel) {
        this.beepsoundlevel = beepsoundlevel;
    }
}
