package com.calrezo.baselibrary.manage;

import android.text.TextUtils;

import com.calrezo.baselibrary.mode.Room;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory registry of the current home's rooms as read from the cloud, keyed by the room's
 * object id.
 */
public class RoomManage {

    private static RoomManage instance;
    private ConcurrentHashMap<String, Room> roomMap = new ConcurrentHashMap<>();

    public static synchronized RoomManage getInstance() {
        if (instance == null) {
            instance = new RoomManage();
        }
        return instance;
    }

    private RoomManage() {
    }

    /**
     * A new list of every room, so callers may add entries of their own (such as a default room)
     * without changing the registry.
     */
    public List<Room> getHome() {
        List<Room> rooms = new ArrayList<>();
        for (Map.Entry<String, Room> entry : roomMap.entrySet()) {
            rooms.add(entry.getValue());
        }
        return rooms;
    }

    /**
     * Replaces the rooms with those read from the cloud.
     */
    public void setHome(List<Room> rooms) {
        roomMap.clear();
        for (Room room : rooms) {
            roomMap.put(room.getObjectId(), room);
        }
    }

    /**
     * The room with this object id, or null.
     */
    public Room getHome(String roomID) {
        if (TextUtils.isEmpty(roomID)) {
            return null;
        }
        return roomMap.get(roomID);
    }
}
