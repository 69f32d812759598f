package com.calrezo.baselibrary.manage;

import android.text.TextUtils;

import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.hwnbiot.modle.HmConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-memory registry of the user's main devices (gateways and Wi-Fi devices), keyed by MAC. The
 * devices are not stored locally: they are rebuilt from the cloud device list after each start.
 */
public class DeviceManage {

    private static DeviceManage instance;
    private static ConcurrentHashMap<String, XlinkDevice> deviceMap = new ConcurrentHashMap<>();
    /**
     * Every cached device, in the order it was first added. A device added again under the same
     * MAC replaces its entry in place. CalrezoServer reads the size to tell whether the user has
     * any device at all.
     */
    public static List<XlinkDevice> listDev = new CopyOnWriteArrayList<>();

    public static synchronized DeviceManage getInstance() {
        if (instance == null) {
            instance = new DeviceManage();
        }
        return instance;
    }

    private DeviceManage() {
    }

    /**
     * Caches the device, replacing a cached device with the same MAC. A device without a MAC is
     * ignored.
     */
    public synchronized void addDevice(XlinkDevice device) {
        if (device == null || device.getDeviceMac() == null) {
            return;
        }
        XlinkDevice oldDevice = deviceMap.put(device.getDeviceMac(), device);
        int index = oldDevice == null ? -1 : listDev.indexOf(oldDevice);
        if (index >= 0) {
            listDev.set(index, device);
        } else {
            listDev.add(device);
        }
    }

    public synchronized void clearAllDevice() {
        deviceMap.clear();
        listDev.clear();
    }

    public XlinkDevice getDevice(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return null;
        }
        return deviceMap.get(mac);
    }

    /**
     * Finds a device by its cloud device id; null when none is cached.
     */
    public XlinkDevice getDevice(int deviceId) {
        for (XlinkDevice device : listDev) {
            if (device.getDeviceId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    /**
     * A new list of every cached device, so callers may change it freely.
     */
    public List<XlinkDevice> getDevices() {
        return new ArrayList<>(listDev);
    }

    /**
     * The devices of one room, with the same roomID rules as SubDeviceManage: "0" selects every
     * device, "1" selects devices with no room, and any other value must match the room ID
     * exactly.
     */
    public List<XlinkDevice> getDevices(String roomID) {
        List<XlinkDevice> devices = new ArrayList<>();
        for (XlinkDevice device : listDev) {
            switch (roomID) {
                case "0":
                    devices.add(device);
                    break;
                case "1":
                    if (TextUtils.isEmpty(device.getRoomID()))
                        devices.add(device);
                    break;
                default:
                    if (roomID.equals(device.getRoomID()))
                        devices.add(device);
                    break;
            }
        }
        return devices;
    }

    /**
     * The infrared remote-control hubs (type 100), whose remotes can be used in scenes.
     */
    public List<XlinkDevice> getRcDevices() {
        List<XlinkDevice> devices = new ArrayList<>();
        for (XlinkDevice device : listDev) {
            if (device.getDeviceType() == HmConstant.DEVICE_TYPE.DEVICE_WIFI_RC) {
                devices.add(device);
            }
        }
        return devices;
    }

    public synchronized void removeDevice(String mac) {
        if (mac == null) {
            return;
        }
        XlinkDevice device = deviceMap.remove(mac);
        if (device != null) {
            listDev.remove(device);
        }
    }
}
