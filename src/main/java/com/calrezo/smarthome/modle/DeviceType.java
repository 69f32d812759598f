package com.calrezo.smarthome.modle;

/**
 * One kind of device offered on the add-device grid: whether it joins a gateway (sub), an icon
 * resource (0 for the device type's own icon), the device type, a name (empty for the type's
 * default name) and the icon number of the variant (1 unless given).
 */
public class DeviceType {

    private boolean sub;
    private int icon;
    private int deviceType;
    private String name;
    private int iconNumber = 1;

    public DeviceType(boolean sub, int icon, int deviceType, String name) {
        this.sub = sub;
        this.icon = icon;
        this.deviceType = deviceType;
        this.name = name;
    }

    public DeviceType(boolean sub, int icon, int deviceType, String name, int iconNumber) {
        this(sub, icon, deviceType, name);
        this.iconNumber = iconNumber;
    }

    public boolean isSub() {
        return sub;
    }

    public void setSub(boolean sub) {
        this.sub = sub;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIconNumber() {
        return iconNumber;
    }

    public void setIconNumber(int iconNumber) {
        this.iconNumber = iconNumber;
    }
}
