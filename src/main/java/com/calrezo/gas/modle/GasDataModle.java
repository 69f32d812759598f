package com.calrezo.gas.modle;

import com.google.gson.annotations.SerializedName;

/**
 * The gas detector's reading, the "2.1.1.255.4.5" entry of its reply: gas concentration GAS,
 * alarm level GASAlarm and temperature TP.
 */
public class GasDataModle {

    private int GAS;
    private int GASAlarm;
    @SerializedName("TP")
    private int Temp;

    public int getGAS() {
        return GAS;
    }

    public void setGAS(int GAS) {
        this.GAS = GAS;
    }

    public int getGASAlarm() {
        return GASAlarm;
    }

    public void setGASAlarm(int GASAlarm) {
        this.GASAlarm = GASAlarm;
    }

    public int getTemp() {
        return Temp;
    }

    public void setTemp(int temp) {
        Temp = temp;
    }
}
