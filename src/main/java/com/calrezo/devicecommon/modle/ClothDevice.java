package com.calrezo.devicecommon.modle;

import com.calrezo.baselibrary.mode.SubDevice;

/**
 * A sub-device row in a linkage list: the sub-device, its alarm bits ZS, whether it turns the
 * night light on, whether the row shows its switch (view) and whether the row is in edit mode
 * (athome).
 */
public class ClothDevice {

    private SubDevice subDevice;
    private int ZS;
    private boolean nightLight;
    private boolean view;
    private boolean athome;

    public SubDevice getSubDevice() {
        return subDevice;
    }

    public void setSubDevice(SubDevice subDevice) {
        this.subDevice = subDevice;
    }

    public int getZS() {
        return ZS;
    }

    public void setZS(int ZS) {
        this.ZS = ZS;
    }

    public boolean isNightLight() {
        return nightLight;
    }

    public void setNightLight(boolean nightLight) {
        this.nightLight = nightLight;
    }

    public boolean isView() {
        return view;
    }

    public void setView(boolean view) {
        this.view = view;
    }

    public boolean isAthome() {
        return athome;
    }

    public void setAthome(boolean athome) {
        this.athome = athome;
    }
}
