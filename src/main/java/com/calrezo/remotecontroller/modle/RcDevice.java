package com.calrezo.remotecontroller.modle;

import com.google.gson.annotations.Expose;

import org.litepal.crud.DataSupport;

/**
 * An infrared remote learned through a gateway (deviceMac), kept in the cloud's "RemoteDevices"
 * table under objectId and stored by LitePal. Gson maps each field to the JSON key of the same
 * name. Fields marked @Expose are the server's id and the local room placement: they are read
 * from replies but left out of the JSON that creates a remote.
 */
public class RcDevice extends DataSupport {
    @Expose
    private String objectId;
    /**
     * MAC of the gateway that sends the codes.
     */
    private String deviceMac;
    private String name;
    /**
     * Appliance type of the code library; 0 and 71, 78 to 85 are air conditioners, 99 a
     * custom remote.
     */
    private int type;
    /**
     * Code set of the brand that was matched.
     */
    private String codeNum;
    private String region;
    /**
     * Compression of the codes sent to the gateway; 0 means the default, 3.
     */
    private int zip;
    /**
     * 0 for a remote built from the code library.
     */
    private int template;
    /**
     * The remote's keys: a JSON array of SupportedKey.
     */
    private String irData;
    @Expose
    private String roomID;
    /**
     * Object id of the cloud RoomDevice record that places the remote in roomID.
     */
    @Expose
    private String roomDeviceId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCodeNum() {
        return codeNum;
    }

    public void setCodeNum(String codeNum) {
        this.codeNum = codeNum;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getZip() {
        return zip;
    }

    public void setZip(int zip) {
        this.zip = zip;
    }

    public int getTemplate() {
        return template;
    }

    public void setTemplate(int template) {
        this.template = template;
    }

    public String getIrData() {
        return irData;
    }

    public void setIrData(String irData) {
        this.irData = irData;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public String getRoomDeviceId() {
        return roomDeviceId;
    }

    public void setRoomDeviceId(String roomDeviceId) {
        this.roomDeviceId = roomDeviceId;
    }
}
