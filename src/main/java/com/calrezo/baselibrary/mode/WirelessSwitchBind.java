package com.calrezo.baselibrary.mode;

/**
 * One switch way a wireless switch key can be bound to: the sub-device index and the way on it,
 * with the name, type and icon number shown for it. Two binds are equal when they name the same
 * index and way.
 */
public class WirelessSwitchBind {

    private int deviceIndex;
    private int switchIndex;
    private String name;
    private int deviceType;
    private int iconNumber;

    public WirelessSwitchBind(int deviceIndex, int switchIndex, String name, int deviceType, int iconNumber) {
        this.deviceIndex = deviceIndex;
        this.switchIndex = switchIndex;
        this.name = name;
        this.deviceType = deviceType;
        this.iconNumber = iconNumber;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public int getSwitchIndex() {
        return switchIndex;
    }

    public String getName() {
        return name;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getIconNumber() {
        return iconNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WirelessSwitchBind)) return false;
        WirelessSwitchBind that = (WirelessSwitchBind) o;
        return deviceIndex == that.deviceIndex && switchIndex == that.switchIndex;
    }

    @Override
    public int hashCode() {
        return 31 * deviceIndex + switchIndex;
    }
}
