/*
 * Keeps an in-memory cache of RcDevice records and mirrors its adds and removals into the LitePal
 * database through asynchronous calls. Every entry is keyed by deviceMac concatenated with
 * objectId, so "AA:BB" and "12" give the key "AA:BB12". The database side matches rows on the same
 * two columns. The cache and the result list are static, so every instance shares them. A final
 * method sends JSON to the "RemoteDevices" resource, creating or replacing by id.
 */
package com.calrezo.remotecontroller.manage;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.remotecontroller.modle.RcDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class RcDeviceManage {
    private static RcDeviceManage instance;
    /**
     * Filled by addRcDevice, addRcDeviceNoSync and updateRcDevice; read by the getters; emptied by
     * clearRcDevice without touching the database.
     */
    public static ConcurrentHashMap<String, RcDevice> rcDeviceHashMap = new ConcurrentHashMap<>();
    /**
     * One list reused by all three list getters: each call clears and refills it, so a list
     * returned earlier changes on the next call.
     */
    public static ArrayList<RcDevice> rcDeviceList = new ArrayList<>();

    /**
     * Lazy singleton guarded by the class lock, though the public constructor still allows other
     * instances over the same static state.
     */
    public static synchronized RcDeviceManage getInstance() {
        if (instance == null) {
            instance = new RcDeviceManage();
        }
        return instance;
    }

    public RcDeviceManage() {
    }

    /**
     * The cache is updated at once; the database write finishes later on other threads, and its
     * only outcome is a log line.
     */
    public void addRcDevice(final RcDevice rcDevice) {
        RcDevice basedev = rcDeviceHashMap.get(rcDevice.getDeviceMac() + rcDevice.getObjectId());
        // First sight of this key: check the database on the single worker thread, then update
        // matching rows or insert a new one.
        if (basedev == null) {
            rcDeviceHashMap.put(rcDevice.getDeviceMac() + rcDevice.getObjectId(), rcDevice);
            SingleThreadUtils.getIntance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        DataSupport.where("deviceMac = ? and objectId = ?", rcDevice.getDeviceMac(), rcDevice.getObjectId()).findAsync(RcDevice.class).listen(new FindMultiCallback() {
                            @Override
                            public <T> void onFinish(List<T> list) {
                                // Rows already exist for this MAC and object id, so they are
                                // overwritten with this object's fields rather than duplicated.
                                if (!SmartHomeUtils.isEmptyList(list)){
                                    rcDevice.updateAllAsync("deviceMac = ? and objectId = ?", rcDevice.getDeviceMac(), rcDevice.getObjectId()).listen(new UpdateOrDeleteCallback() {
                                        @Override
                                        public void onFinish(int i) {
                                            BaseApplication.getLogger().i("更新设备：" + rcDevice.getDeviceMac() +
                                                    "\n" +
                                                    "objId:" + rcDevice.getObjectId());
                                        }
                                    });
                                }else {
                                    rcDevice.saveAsync().listen(new SaveCallback() {
                                        @Override
                                        public void onFinish(boolean b) {
                                            BaseApplication.getLogger().i("添加设备：" + b + "\n" +
                                                    rcDevice.getDeviceMac() +
                                                    "\n" +
                                                    "objId:" + rcDevice.getObjectId());
                                        }
                                    });
                                }
                            }
                        });
                    }catch (Exception e){
                        rcDevice.saveAsync().listen(new SaveCallback() {
                            @Override
                            public void onFinish(boolean b) {
                                BaseApplication.getLogger().i("添加设备：" + b + "\n" +
                                        rcDevice.getDeviceMac() +
                                        "\n" +
                                        "objId:" + rcDevice.getObjectId());
                            }
                        });
                    }
                }
            });
        } else {
            rcDeviceHashMap.put(rcDevice.getDeviceMac() + rcDevice.getObjectId(), rcDevice);
            rcDevice.saveOrUpdateAsync("deviceMac = ? and objectId = ?", rcDevice.getDeviceMac(), rcDevice.getObjectId()).listen(new SaveCallback() {
                @Override
                public void onFinish(boolean b) {
                    BaseApplication.getLogger().i("添加设备：" + b + "\n" +
                            rcDevice.getDeviceMac() +
                            "\n" +
                            "objId:" + rcDevice.getObjectId());
                }
            });
        }
    }

    /**
     * Cache-only add, for records that need no database write; a null argument is ignored.
     */
    public void addRcDeviceNoSync(final RcDevice rcDevice) {
        if (rcDevice == null) {
            return;
        }
        rcDeviceHashMap.put(rcDevice.getDeviceMac() + rcDevice.getObjectId(), rcDevice);
    }

    /**
     * Empties only the cache; stored rows remain.
     */
    public void clearRcDevice() {
        rcDeviceHashMap.clear();
    }

    /**
     * Looks up by the same concatenated key as addRcDevice. If isEmptyString judges the joined
     * string empty, a fresh RcDevice is returned; otherwise an absent key yields null from the
     * map.
     */
    public RcDevice getRcDevice(String dev_mac, String objId) {
        if (SmartHomeUtils.isEmptyString(dev_mac + objId)) {
            return new RcDevice();
        } else {
            return rcDeviceHashMap.get(dev_mac + objId);
        }
    }

    public ArrayList<RcDevice> getRcDevice() {
        // The lock on this instance serializes the clear-and-fill of the shared list among the
        // three list getters.
        synchronized (this) {
            rcDeviceList.clear();
            for (Map.Entry<String, RcDevice> entry : rcDeviceHashMap.entrySet()) {
                rcDeviceList.add(entry.getValue());
            }
            return rcDeviceList;
        }
    }

    /**
     * Matches on deviceMac alone, so it returns every object cached under one device.
     */
    public ArrayList<RcDevice> getRcDevices(String dev_mac) {
        synchronized (this) {
            rcDeviceList.clear();
            for (Map.Entry<String, RcDevice> entry : rcDeviceHashMap.entrySet()) {
                if (entry.getValue().getDeviceMac().equals(dev_mac)) {
                    rcDeviceList.add(entry.getValue());
                }
            }
            return rcDeviceList;
        }
    }

    public ArrayList<RcDevice> getRcDevicesNoCustom(String dev_mac) {
        synchronized (this) {
            rcDeviceList.clear();
            for (Map.Entry<String, RcDevice> entry : rcDeviceHashMap.entrySet()) {
                // Same filter as getRcDevices, but entries whose type is 99 are left out.
                if (entry.getValue().getDeviceMac().equals(dev_mac) && entry.getValue().getType() != 99) {
                    rcDeviceList.add(entry.getValue());
                }
            }
            return rcDeviceList;
        }
    }

    /**
     * Drops the cache entry first, then deletes matching rows asynchronously; the callback
     * receives the deleted row count.
     */
    public void removeRcDevice(RcDevice rcDevice) {
        if (rcDevice == null){
            BaseApplication.getLogger().e("rcDevice is null");
        }else {
            rcDeviceHashMap.remove(rcDevice.getDeviceMac() + rcDevice.getObjectId());
            DataSupport.deleteAllAsync(RcDevice.class, "deviceMac = ? and objectId = ?",
                    rcDevice.getDeviceMac(), rcDevice.getObjectId()).listen(new UpdateOrDeleteCallback() {
                @Override
                public void onFinish(int i) {
                    BaseApplication.getLogger().i("删除设备："+i);
                }
            });
        }
    }

    public void removeRcDevice(String objId) {
        // Removes every cached entry with this objId, and the database delete matches every row
        // with this objectId whatever its deviceMac.
        for (Map.Entry<String, RcDevice> entry : rcDeviceHashMap.entrySet()) {
            // A null objId throws a NullPointerException here before anything is removed.
            if (objId.equals(entry.getValue().getObjectId())) {
                // ConcurrentHashMap allows removal during iteration over its entrySet, so no
                // ConcurrentModificationException is thrown.
                rcDeviceHashMap.remove(entry.getKey());
            }
        }
        DataSupport.deleteAllAsync(RcDevice.class, "objectId = ?", objId).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int i) {
                BaseApplication.getLogger().i("删除设备："+i);
            }
        });
    }

    /**
     * Replaces only the cached object under its key; unlike addRcDevice it writes nothing to the
     * database.
     */
    public void updateRcDevice(RcDevice rcDevice) {
        if (rcDevice==null){
            BaseApplication.getLogger().e("rcDevice is null");
        }else {
            rcDeviceHashMap.remove(rcDevice.getDeviceMac() + rcDevice.getObjectId());
            rcDeviceHashMap.put(rcDevice.getDeviceMac() + rcDevice.getObjectId(), rcDevice);
        }
    }

    /**
     * The result reaches the caller only through resultCallback.
     */
    public void chageVdataRCCommand(String json_data, String rc_id,
                                    HttpManage.ResultCallback resultCallback) {
        // With no rc_id the JSON goes to postData under "RemoteDevices"; with an id it goes to
        // putData for that id.
        if (SmartHomeUtils.isEmptyString(rc_id)) {
            HttpManage.getInstance().postData(BaseApplication.
                    getMyApplication(), json_data, "RemoteDevices",
                    resultCallback);
        } else {
            HttpManage.getInstance().putData(BaseApplication.
                    getMyApplication(), json_data, "RemoteDevices",rc_id,resultCallback);
        }
    }
}
