package com.calrezo.remotecontroller.modle;

/**
 * One key of a remote in the infrared code library: its name (key), its id in the library, the
 * labels of the 7- and 12-key layouts, and its code (irData). For an air conditioner (AC) the st*
 * fields hold the state the code sets (power, mode, temperature, fan, swing). A remote's keys are
 * saved as a JSON array of these in RcDevice.irData, so the field names are the JSON keys.
 */
public class SupportedKey {
    private String key;
    private String keyId;
    private String irData;
    private String keyLabel7;
    private String keyLabel12;
    private String comment;
    /**
     * True for the keys of an air conditioner.
     */
    private boolean AC;
    private String stPower;
    private String stMode;
    private String stTemp;
    private String stFan;
    private String stSwing;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getIrData() {
        return irData;
    }

    public void setIrData(String irData) {
        this.irData = irData;
    }

    public String getKeyLabel7() {
        return keyLabel7;
    }

    public void setKeyLabel7(String keyLabel7) {
        this.keyLabel7 = keyLabel7;
    }

    public String getKeyLabel12() {
        return keyLabel12;
    }

    public void setKeyLabel12(String keyLabel12) {
        this.keyLabel12 = keyLabel12;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isAC() {
        return AC;
    }

    public void setAC(boolean AC) {
        this.AC = AC;
    }

    public String getStPower() {
        return stPower;
    }

    public void setStPower(String stPower) {
        this.stPower = stPower;
    }

    public String getStMode() {
        return stMode;
    }

    public void setStMode(String stMode) {
        this.stMode = stMode;
    }

    public String getStTemp() {
        return stTemp;
    }

    public void setStTemp(String stTemp) {
        this.stTemp = stTemp;
    }

    public String getStFan() {
        return stFan;
    }

    public void setStFan(String stFan) {
        this.stFan = stFan;
    }

    public String getStSwing() {
        return stSwing;
    }

    public void setStSwing(String stSwing) {
        this.stSwing = stSwing;
    }
}
