/*
 * Describes one sub-device attached to an HmDevice: its MAC, numeric type code, slot index, name
 * and online flag, each with a plain getter and setter. toDeviceType turns the numeric type code
 * into an HmDeviceType constant through a fixed switch. The class has no parsing or persistence
 * logic of its own.
 */
package com.calrezo.hwnbiot.modle;

public class HmSubDevice {
    /**
     * Reference to the parent device; toString prints it through HmDevice's own toString.
     */
    private HmDevice hmDevice;

    private String deviceMac;
    /**
     * Raw numeric code read by toDeviceType; it stays 0 until setDeviceType is called.
     */
    private int deviceType;


    private int index;// 子设备的位置
    private String deviceName;

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }



    public HmDevice getHmDevice() {
        return hmDevice;
    }

    public int getIndex() {
        return index;
    }

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * Defaults to false until setOnline is called.
     */
    private boolean isOnline;

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setHmDevice(HmDevice hmDevice) {
        this.hmDevice = hmDevice;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnline(boolean online) {
        isOnline = online;
    }

    /**
     * Maps the codes 1 to 11, 17 to 28, 49, 50 and 67 to 70 onto their constants. Every other
     * value, including the initial 0 and gaps such as 12 or 30, falls to the default branch. That
     * branch returns the same DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK as code 70, so the result alone
     * cannot tell an unknown code from 70.
     */
    public HmDeviceType toDeviceType() {
        switch (deviceType) {
            case 1:
                return HmDeviceType.DEVICE_ZIGBEE_RGB;
            case 2:
                return HmDeviceType.DEVICE_ZIGBEE_ONE_ONOFF;
            case 3:
                return HmDeviceType.DEVICE_ZIGBEE_TWO_ONOFF;
            case 4:
                return HmDeviceType.DEVICE_ZIGBEE_THREE_ONOFF;
            case 5:
                return HmDeviceType.DEVICE_ZIGBEE_RC;
            case 6:
                return HmDeviceType.DEVICE_ZIGBEE_RELAY;
            case 7:
                return HmDeviceType.DEVICE_ZIGBEE_DIMIMMER_SWITCH;
            case 8:
                return HmDeviceType.DEVICE_ZIGBEE_LAMP_HOLDER;
            case 9:
                return HmDeviceType.DEVICE_ZIGBEE_SITUATION_SWITCH;
            case 10:
                return HmDeviceType.DEVICE_ZIGBEE_FOUR_LIGHT;

            case 11:
                return HmDeviceType.DEVICE_ZIGBEE_COLOR_TEMP;

            case 17:
                return HmDeviceType.DEVICE_ZIGBEE_DOORS;

            case 18:
                return HmDeviceType.DEVICE_ZIGBEE_WATER;
            case 19:
                return HmDeviceType.DEVICE_ZIGBEE_PIR;
            case 20:
                return HmDeviceType.DEVICE_ZIGBEE_SMOKE;
            case 21:
                return HmDeviceType.DEVICE_ZIGBEE_THP;
            case 22:
                return HmDeviceType.DEVICE_ZIGBEE_GAS;
            case 23:
                return HmDeviceType.DEVICE_ZIGBEE_SOUND_AND_LIGHT_ALARM;
            case 24:
                return HmDeviceType.DEVICE_ZIGBEE_CO;
            case 25:
                return HmDeviceType.DEVICE_ZIGBEE_ILLUMINANCE;
            case 26:
                return HmDeviceType.DEVICE_ZIGBEE_AIR;
            case 27:
                return HmDeviceType.DEVICE_ZIGBEE_THERMOSTAT;
            case 28:
                return HmDeviceType.DEVICE_ZIGBEE_SHOCK;
            case 49:
                return HmDeviceType.DEVICE_ZIGBEE_SOS;
            case 50:
                return HmDeviceType.DEVICE_ZIGBEE_SW;

            case 67:
                return HmDeviceType.DEVICE_ZIGBEE_PLUGIN;
            case 68:
                return HmDeviceType.DEVICE_ZIGBEE_METRTING_PLUGIN;
            case 69:
                return HmDeviceType.DEVICE_ZIGBEE_CURTAIN_CONTROLLER;
            case 70:
                return HmDeviceType.DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK;

            // Shares its result with case 70, so a code present in HmDeviceType but missing from
            // this switch also ends up here.
            default:
                return HmDeviceType.DEVICE_ZIGBEE_INTELLIGENT_DOOR_LOCK;
        }
    }


    /**
     * Calls hmDevice's toString, so the output prints the whole parent device, or null when it is
     * unset.
     */
    @Override
    public String toString() {
        return "HmSubDevice{" +
                "hmDevice=" + hmDevice +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceType=" + deviceType +
                ", index=" + index +
                ", deviceName='" + deviceName + '\'' +
                ", isOnline=" + isOnline +
                '}';
    }
}
