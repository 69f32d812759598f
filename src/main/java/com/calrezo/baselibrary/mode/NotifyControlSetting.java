package com.calrezo.baselibrary.mode;

/**
 * One slot of the notification-bar remote: the device (MAC, name, type) and the control it runs.
 * For gateways controlType 0, 1 and 2 are the arm modes and 3 to 5 the scenes 20 to 22.
 */
public class NotifyControlSetting {

    private String deviceMac;
    private String deviceName;
    private int deviceType;
    private int controlType;

    public NotifyControlSetting(String deviceMac, String deviceName, int deviceType, int controlType) {
        this.deviceMac = deviceMac;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.controlType = controlType;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getControlType() {
        return controlType;
    }

    @Override
    public String toString() {
        return "NotifyControlSetting{" +
                "deviceMac='" + deviceMac + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType=" + deviceType +
                ", controlType=" + controlType +
                '}';
    }
}
