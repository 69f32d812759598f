package com.calrezo.smarthome.modle;

/**
 * One state or action offered in a linkage list (ExecAdapter): its icon, a drawable or the URL of
 * a device icon (SmartHomeUtils.typeToIcon), and its label. The label is also what identifies the
 * choice, as the editors match it against their strings.
 */
public class DeviceCondition {

    private int icon;
    private String iconUrl;
    private String name;

    public DeviceCondition(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public DeviceCondition(String iconUrl, String name) {
        this.iconUrl = iconUrl;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
