package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.Expose;

/**
 * A "RoomDevice" record of the cloud data store, placing a device (device_id, its MAC or
 * "GWIPC" + camera id) or one of its children (subdevice_id) in room room_id. objectId is given
 * by the cloud; it is marked with @Expose(serialize = false) so that the callers' Gson, which
 * skips fields whose @Expose allows deserialization only, leaves it out of posted records.
 */
public class RoomDevice {

    @Expose(serialize = false)
    private String objectId;
    private String room_id;
    private String device_id;
    private String subdevice_id;

    public RoomDevice(String room_id, String device_id, String subdevice_id) {
        this.room_id = room_id;
        this.device_id = device_id;
        this.subdevice_id = subdevice_id;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getSubdevice_id() {
        return subdevice_id;
    }
}
