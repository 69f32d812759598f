package com.calrezo.baselibrary.manage;

import com.calrezo.baselibrary.mode.DeviceIcon;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The icons a device type can be given. Every type has icon 1. The types sold in a second model
 * (the gateway 770 and the Zigbee sensors 15, 17, 18, 19, 20 and 22, which the add-device list
 * offers with icon number 3) also have icon 3.
 */
public class DeviceIconManage {

    private static final int[] TWO_MODEL_TYPES = {15, 17, 18, 19, 20, 22, 770};

    private static DeviceIconManage instance;

    public static synchronized DeviceIconManage getInstance() {
        if (instance == null) {
            instance = new DeviceIconManage();
        }
        return instance;
    }

    private DeviceIconManage() {
    }

    /**
     * A new list of the type's icons, each with the image URL SmartHomeUtils gives for that type
     * and icon number.
     */
    public List<DeviceIcon> getDeviceIcons(int deviceType) {
        List<DeviceIcon> icons = new ArrayList<>();
        icons.add(newIcon(deviceType, 1));
        for (int type : TWO_MODEL_TYPES) {
            if (type == deviceType) {
                icons.add(newIcon(deviceType, 3));
                break;
            }
        }
        return icons;
    }

    private DeviceIcon newIcon(int deviceType, int iconNumber) {
        DeviceIcon icon = new DeviceIcon();
        icon.setDeviceNumber(iconNumber);
        icon.setDeviceUrl(SmartHomeUtils.typeToIcon(deviceType, iconNumber));
        return icon;
    }
}
