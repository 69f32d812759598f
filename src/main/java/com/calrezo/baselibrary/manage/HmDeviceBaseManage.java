/*
 * Keeps an in-memory registry of devices keyed by MAC address. Adds, updates and removals go
 * straight to a concurrent map. getDevices and getHmDeviceBase() copy its values into one shared
 * list that each call clears and refills, so a caller holding a returned list sees it change on
 * the next call. Every writer ignores a null device or a null MAC.
 */
package com.calrezo.baselibrary.manage;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HmDeviceBaseManage {

    /**
     * The key is the device's MAC, so the map holds at most one device per MAC.
     */
    private ConcurrentHashMap<String, HmDeviceBase> hmDeviceBaseMap = new ConcurrentHashMap<String, HmDeviceBase>();
    /**
     * Reused result buffer, touched only inside the synchronized list getters.
     */
    private ArrayList<HmDeviceBase> listHmDeviceBase = new ArrayList<HmDeviceBase>();
    private static HmDeviceBaseManage instance;

    private HmDeviceBaseManage() {
    }

    public static void deInit() {
        instance = null;
    }

    public static synchronized HmDeviceBaseManage getInstance() {
        if (instance == null) {
            instance = new HmDeviceBaseManage();
        }
        return instance;
    }

    /**
     * Whether the MAC is new or already known, the given object ends up stored; only a new MAC is
     * logged.
     */
    public void addHmDeviceBase(HmDeviceBase hmDeviceBase) {
        if (hmDeviceBase == null || hmDeviceBase.getMac() == null) {
            return;
        }

        HmDeviceBase oldDeviceBase = hmDeviceBaseMap.get(hmDeviceBase.getMac());
        if (oldDeviceBase != null) {
            hmDeviceBaseMap.put(hmDeviceBase.getMac(), hmDeviceBase);
            return;
        }

        hmDeviceBaseMap.put(hmDeviceBase.getMac(), hmDeviceBase);
        BaseApplication.getLogger().e("添加一个设备：" + hmDeviceBase.toString());
    }

    /**
     * Only the map is cleared; a list returned earlier keeps its entries until a list getter runs
     * again.
     */
    public void clearHmDeviceBase() {
        hmDeviceBaseMap.clear();
    }

    /**
     * Null returns the empty list, "0" every device, "1" devices with an empty room id, and
     * anything else devices whose room id equals it; for example "12" picks devices in room "12".
     * Order follows map iteration, not insertion.
     */
    public synchronized List<HmDeviceBase> getDevices(String critera) {
        listHmDeviceBase.clear();
        if (critera == null) {
            return listHmDeviceBase;
        } else {
            for (Map.Entry<String, HmDeviceBase> entry : hmDeviceBaseMap.entrySet()) {
                switch (critera) {
                    case "0":
                        listHmDeviceBase.add(entry.getValue());
                        break;
                    case "1":
                        if (SmartHomeUtils.isEmptyString(entry.getValue().getRoomID()))
                            listHmDeviceBase.add(entry.getValue());
                        break;
                    default:
                        if (!SmartHomeUtils.isEmptyString(entry.getValue().getRoomID()) &&
                                entry.getValue().getRoomID().equals(critera))
                            listHmDeviceBase.add(entry.getValue());
                        break;
                }
            }
            return listHmDeviceBase;
        }
    }

    public HmDeviceBase getHmDeviceBase(String mac) {
        if (SmartHomeUtils.isEmptyString(mac)) {
            return null;
        } else {
            return hmDeviceBaseMap.get(mac);
        }
    }

    public synchronized ArrayList<HmDeviceBase> getHmDeviceBase() {
        listHmDeviceBase.clear();
        for (Map.Entry<String, HmDeviceBase> entry : hmDeviceBaseMap.entrySet()) {
            listHmDeviceBase.add(entry.getValue());
        }
        return listHmDeviceBase;
    }

    public void removeHmDeviceBase(HmDeviceBase hmDeviceBase) {
        if (hmDeviceBase == null || hmDeviceBase.getMac() == null) {
            return;
        }
        hmDeviceBaseMap.remove(hmDeviceBase.getMac());
    }

    public void removeHmDeviceBase(String mac) {
        if (mac == null) {
            return;
        }
        hmDeviceBaseMap.remove(mac);
    }

    /**
     * The net effect matches a plain put: the given object replaces any entry under its MAC.
     */
    public void updateHmDeviceBase(HmDeviceBase hmDeviceBase) {
        if (hmDeviceBase == null || hmDeviceBase.getMac() == null) {
            return;
        }
        hmDeviceBaseMap.remove(hmDeviceBase.getMac());
        hmDeviceBaseMap.put(hmDeviceBase.getMac(), hmDeviceBase);
    }
}
