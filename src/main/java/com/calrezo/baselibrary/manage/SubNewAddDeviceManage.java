package com.calrezo.baselibrary.manage;

import com.calrezo.baselibrary.mode.SubDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * In-memory list of the sub-devices added to a gateway in this run (while the gateway is
 * accepting new Zigbee devices), in the order they joined, keyed by gateway MAC followed by
 * Zigbee MAC.
 */
public class SubNewAddDeviceManage {

    private static SubNewAddDeviceManage instance;
    private LinkedHashMap<String, SubDevice> deviceMap = new LinkedHashMap<>();

    public static synchronized SubNewAddDeviceManage getInstance() {
        if (instance == null) {
            instance = new SubNewAddDeviceManage();
        }
        return instance;
    }

    private SubNewAddDeviceManage() {
    }

    /**
     * Adds the device, or replaces the entry with the same MAC pair, keeping its place.
     */
    public synchronized void addDevice(SubDevice subDevice) {
        if (subDevice == null) {
            return;
        }
        deviceMap.put(subDevice.getDeviceMac() + subDevice.getZigbeeMac(), subDevice);
    }

    /**
     * A new list of the added devices, oldest first.
     */
    public synchronized List<SubDevice> getDevices() {
        return new ArrayList<>(deviceMap.values());
    }

    public synchronized void removeDevice(String deviceMac, String zigbeeMac) {
        deviceMap.remove(deviceMac + zigbeeMac);
    }
}
