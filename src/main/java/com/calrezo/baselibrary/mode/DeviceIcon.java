package com.calrezo.baselibrary.mode;

/**
 * One icon a device type can show: its icon number and the URL of the image.
 */
public class DeviceIcon {

    private int deviceNumber;
    private String deviceUrl;

    public int getDeviceNumber() {
        return deviceNumber;
    }

    public void setDeviceNumber(int deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public String getDeviceUrl() {
        return deviceUrl;
    }

    public void setDeviceUrl(String deviceUrl) {
        this.deviceUrl = deviceUrl;
    }
}
