package com.calrezo.baselibrary.mode;

import com.google.gson.annotations.Expose;

/**
 * A device of the Hm (NB-IoT) cloud, such as an NB gas alarm or a watch, identified by its MAC
 * and addressed in the cloud by its id. Parsed by Gson with each field mapped to the JSON key of
 * the same name; roomID is the room it is placed in.
 */
public class HmDeviceBase {
    @Expose
    private int id;
    @Expose
    private String mac;
    @Expose
    private String name;
    /**
     * Product of the device; 10024 is the watch.
     */
    @Expose
    private int productId;
    @Expose
    private String roomID;
    /**
     * Gson matches this field to the key "isOnline".
     */
    @Expose
    private boolean isOnline;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    @Override
    public String toString() {
        return "HmDeviceBase{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", productId=" + productId +
                ", roomID='" + roomID + '\'' +
                ", isOnline=" + isOnline +
                '}';
    }
}
