package com.calrezo.baselibrary.mode;

/**
 * A room record of the cloud data store: objectId, room_name and the URL or preset name of its
 * background, room_bg_url.
 */
public class Room {

    private String objectId;
    private String room_name;
    private String room_bg_url;

    public Room(String room_name, String room_bg_url) {
        this.room_name = room_name;
        this.room_bg_url = room_bg_url;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getRoom_bg_url() {
        return room_bg_url;
    }
}
