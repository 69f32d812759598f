package com.calrezo.baselibrary.manage;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.SubDevice;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Keeps the room placement of sub-devices across restarts. The placement (roomID and the id of
 * the cloud RoomDevice record) is saved with each sub-device row, while the in-memory sub-device
 * cache starts empty, so a sub-device that a gateway reports for the first time in this run gets
 * its placement back from its stored row.
 */
public class RoomDeviceManage {

    private static RoomDeviceManage instance;

    public static synchronized RoomDeviceManage getInstance() {
        if (instance == null) {
            instance = new RoomDeviceManage();
        }
        return instance;
    }

    private RoomDeviceManage() {
    }

    /**
     * Copies the room ID and RoomDevice id of the stored row with the same gateway MAC and Zigbee
     * MAC onto the given device, and returns it. With no stored row, or a stored row without a
     * room, the device is returned unchanged.
     */
    public SubDevice syncSubDeviceRoom(SubDevice subDevice) {
        if (subDevice == null) {
            return null;
        }
        List<SubDevice> stored = DataSupport.where("deviceMac = ? and zigbeeMac = ?",
                subDevice.getDeviceMac(), "" + subDevice.getZigbeeMac()).find(SubDevice.class);
        for (SubDevice storedDevice : stored) {
            if (storedDevice.getRoomID() != null && storedDevice.getRoomID().length() > 0) {
                subDevice.setRoomID(storedDevice.getRoomID());
                subDevice.setRoomDeviceId(storedDevice.getRoomDeviceId());
                BaseApplication.getLogger().i("sync room: " + subDevice.getZigbeeMac() + "\t" + subDevice.getRoomID());
                break;
            }
        }
        return subDevice;
    }
}
