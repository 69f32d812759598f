/*
 * Keeps an in-memory cache of sub-devices keyed by deviceMac concatenated with zigbeeMac, and
 * mirrors changes into the LitePal SubDevice table. Most writes update the static deviceMap at
 * once and queue the matching database work on a single-thread executor. Those database tasks run
 * one after another in submission order, while readers see the cache immediately. Devices can also
 * be staged in listSycn by addDeviceSync; deviceSync later drains that list, groups it by
 * deviceMac and hands each group to addDevices, which replaces that gateway's rows in bulk. The
 * query methods filter deviceMap by gateway, room or device type and return the shared listDev, so
 * each call overwrites the list an earlier call returned.
 */
package com.calrezo.baselibrary.manage;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.R;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.TryRunnable;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.litepal.crud.DataSupport;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

/**
 * Used through getInstance; because the constructor is public, another instance would get its own
 * executor yet share the same static collections.
 */
public class SubDeviceManage {
    private static SubDeviceManage instance = null;
    /**
     * Cache of every known sub-device. The key is deviceMac + zigbeeMac as plain string
     * concatenation: deviceMac "AA" and zigbeeMac "01" give "AA01", and a null zigbeeMac gives
     * "AAnull".
     */
    public static ConcurrentHashMap<String, SubDevice> deviceMap = new ConcurrentHashMap<>();
    /**
     * Scratch list reused by every query method: each one clears it, refills it and returns it, so
     * a caller holding an earlier result sees it change.
     */
    public static List<SubDevice> listDev = new ArrayList<>();
    /**
     * Devices staged by addDeviceSync and waiting for deviceSync; every change to it is made while
     * holding this instance's lock, and entries are matched by both MACs.
     */
    public static List<SubDevice> listSycn = new ArrayList<>();
    /**
     * Single worker thread for database writes, so queued deletes, updates and inserts never
     * overlap and keep their submission order.
     */
    private ExecutorService mExecutor;


    /**
     * Lazily creates the shared instance; the method is synchronized so two first callers cannot
     * each create one.
     */
    public static synchronized SubDeviceManage getInstance() {
        if (instance == null)
            instance = new SubDeviceManage();
        return instance;
    }


    public SubDeviceManage() {
        mExecutor = Executors.newSingleThreadExecutor();
    }


    /**
     * Caches the device and queues a database write. Devices with no deviceMac, or whose deviceMac
     * or zigbeeMac equals the txt_virtual_device string, are ignored entirely.
     */
    public void addDevice(final SubDevice dev) {
        if (dev == null || dev.getDeviceMac() == null)
            return;
        if (BaseApplication.getMyApplication().getString(R.string.txt_virtual_device).equals(dev.getZigbeeMac()))
            return;
        if(BaseApplication.getMyApplication().getString(R.string.txt_virtual_device).equals(dev.getDeviceMac()))
            return;
        // Branch on whether the cache already held this key: a cached device is written with
        // saveOrUpdate, while an uncached one is first looked up in the table, since it may still
        // have a stored row.
        if (deviceMap.get(dev.getDeviceMac()+dev.getZigbeeMac()) != null) {
            // The cache entry is replaced at once, before the queued write runs, so readers see
            // the new object even while the database still holds the old values.
            deviceMap.put(dev.getDeviceMac()+dev.getZigbeeMac(), dev);
            mExecutor.execute(new TryRunnable() {
                @Override
                public void exec() {
                    // saveOrUpdate with these conditions updates the rows matching both MACs, or
                    // inserts the device if none match.
                    boolean isOk = dev.saveOrUpdate("deviceMac = ? and zigbeeMac = ?", dev.getDeviceMac(), dev.getZigbeeMac());
                    BaseApplication.getLogger().i("更新设备：" + isOk+"\t"+
                            dev.getDeviceMac()+"\n"+dev.getZigbeeMac()+"\n"+dev.getDeviceName()+"\n"+dev.isNews());
                }
            });
        } else {
            deviceMap.put(dev.getDeviceMac()+dev.getZigbeeMac(), dev);
            mExecutor.execute(new TryRunnable() {
                @Override
                public void exec() {
                    try {
                        // Appending "" turns a null zigbeeMac into the text "null" for the query
                        // argument.
                        List<SubDevice> subDevices = DataSupport.where("deviceMac = ? and zigbeeMac = ?", dev.getDeviceMac(),  dev.getZigbeeMac()+"").find(SubDevice.class);
                        // Rows found means every matching row is updated in place; no rows found
                        // means a new row is inserted.
                        if (!SmartHomeUtils.isEmptyList(subDevices)) {
                            int rowsAffected = dev.updateAll("deviceMac = ? and zigbeeMac = ?", dev.getDeviceMac(), dev.getZigbeeMac()+"");
                            BaseApplication.getLogger().i("更新设备：" + rowsAffected+"\t"+dev.getDeviceMac()+"\n"+dev.getZigbeeMac()+"\n"+dev.getDeviceName());
                        } else {
                            boolean saved = dev.save();
                            BaseApplication.getLogger().i("添加设备：" + saved+"\n"+dev.getDeviceMac()+"\n"+dev.getZigbeeMac());
                        }
                    } catch (Exception e) {
                        boolean saved = dev.save();
                        BaseApplication.getLogger().i("添加设备：" + saved+"\n"+dev.getDeviceMac()+"\n"+dev.getZigbeeMac());
                    }
                }
            });
        }
    }

    /**
     * Same filtering as addDevice, but only the cache is touched; nothing is written to the
     * database.
     */
    public void addDeviceNoSycn(final SubDevice dev) {
        if (dev == null || dev.getDeviceMac() == null)
            return;
        if (BaseApplication.getMyApplication().getString(R.string.txt_virtual_device).equals(dev.getZigbeeMac()))
            return;
        if(BaseApplication.getMyApplication().getString(R.string.txt_virtual_device).equals(dev.getDeviceMac()))
            return;
        deviceMap.put(dev.getDeviceMac()+dev.getZigbeeMac(), dev);
    }

    /**
     * Caches the device and stages it in listSycn for the next deviceSync. The whole method holds
     * this instance's lock, which deviceSync also takes, so staging and draining do not
     * interleave.
     */
    public void addDeviceSync(final SubDevice dev) {
        synchronized(this) {
            if (dev == null)
                return;
            if (BaseApplication.getMyApplication().getString(R.string.txt_virtual_device).equals(dev.getZigbeeMac()))
                return;
            if(BaseApplication.getMyApplication().getString(R.string.txt_virtual_device).equals(dev.getDeviceMac()))
                return;

            // The cache is updated at once; only the database write is deferred until deviceSync.
            addDeviceNoSycn(dev);
            // Null entries are removed along the way, and i is stepped back after each removal so
            // the element that shifts into slot i is still checked.
            for (int i = 0; i < listSycn.size(); i++) {
                try {
                    if (listSycn.get(i) == null) {
                        listSycn.remove(i);
                        i--;
                        continue;
                    }
                    // A device already staged with the same two MACs is replaced; removing it and
                    // appending dev moves it to the end and keeps one staged copy per pair.
                    // Example: staged [X, Y] where Y matches gives [X, dev].
                    if (listSycn.get(i).getDeviceMac().equals(dev.getDeviceMac()) && listSycn.get(i).getZigbeeMac().equals(dev.getZigbeeMac())) {
                        listSycn.remove(i);
                        listSycn.add(dev);
                        return;
                    }
                } catch (Exception e) {
                    // A failure on one entry is logged and the scan goes on with the next index.
                    BaseApplication.getLogger().e("listSycn size:" + listSycn.size() + "\t" + "i:" + i + "\t" + e.getMessage());
                }
            }
            // No staged match was found, so dev is appended.
            listSycn.add(dev);
        }
    }

    /**
     * Caches a batch and queues one task that deletes the stored rows for these zigbeeMacs and
     * inserts the whole batch anew. The delete uses the deviceMac of the first element only, so a
     * batch is expected to share one gateway, as the groups built by deviceSync do; an empty or
     * null list only logs.
     */
    public void addDevices(final List<SubDevice> subDevices) {
        if (subDevices != null && subDevices.size() > 0) {
            // Null items, items with no deviceMac and virtual devices are left out of the cache;
            // an exception on one item is logged and the loop continues.
            for (SubDevice subDevice : subDevices) {
                if (subDevice == null)
                    continue;
                try{
                    if (subDevice.getDeviceMac() == null)
                        continue;
                    if (BaseApplication.getMyApplication().getString(R.string.txt_virtual_device).equals(subDevice.getZigbeeMac()))
                        continue;
                    if(BaseApplication.getMyApplication().getString(R.string.txt_virtual_device).equals(subDevice.getDeviceMac()))
                        continue;
                    deviceMap.put(subDevice.getDeviceMac()+subDevice.getZigbeeMac(), subDevice);
                }catch (Exception e){
                    BaseApplication.getLogger().e(e);
                    continue;
                }
            }

            mExecutor.execute(new TryRunnable() {
                @Override
                public void exec() {
                    // Builds the IN clause with one placeholder per non-null device. Example:
                    // three devices give "(?, ?, ?)" and zigbeeMacs holds their three MACs.
                    StringBuffer stringBuffer = new StringBuffer("(");
                    List<String> zigbeeMacs = new ArrayList<>();
                    int number = 0;
                    for (SubDevice subDevice : subDevices) {
                        if (subDevice == null)
                            continue;
                        try{
                            stringBuffer.append(number > 0 ? ", ?" : "?");
                            // The "" + turns a null zigbeeMac into the text "null".
                            zigbeeMacs.add("" + subDevice.getZigbeeMac());
                            number ++;
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                            continue;
                        }
                    }
                    stringBuffer.append(")");
                    // LitePal takes the SQL condition first and its arguments after it, so the
                    // array holds the clause, the deviceMac, then one zigbeeMac per placeholder.
                    // Example: three devices give an array of length 5.
                    String[] conditions = new String[zigbeeMacs.size() + 2];
                    conditions[0] = "deviceMac = ? and zigbeeMac in " + stringBuffer.toString();
                    conditions[1] = subDevices.get(0).getDeviceMac();
                    for (int j = 0; j < zigbeeMacs.size(); j++) {
                        conditions[j + 2] = zigbeeMacs.get(j);
                    }
                    // Deleting these rows first leaves each MAC pair of the batch with only the
                    // row that saveAll inserts next.
                    int rowsAffected = DataSupport.deleteAll(SubDevice.class, conditions);
                    BaseApplication.getLogger().e("rowsAffected:"+rowsAffected+"\tsubDevices size:"+subDevices.size());

                    // reset saved state so saveAll inserts the devices as new rows
                    for (int i = 0; i < subDevices.size(); i++) {
                        try{
                            subDevices.get(i).clearSavedState();
                        }catch (Exception e){
                            BaseApplication.getLogger().e(e);
                            continue;
                        }
                    }
                    // Runs after the delete on the same worker thread, so the new rows are never
                    // removed by this task's own delete.
                    SubDevice.saveAll(subDevices);
                }
            });
        }else{
            BaseApplication.getLogger().e("subDevices is empty!");
        }
    }


    /**
     * Drops everything: the table delete is queued on the executor, while the cache, listDev and
     * listSycn are emptied at once under this instance's lock.
     */
    public synchronized void clearAllDevice() {
        mExecutor.execute(new TryRunnable() {
            @Override
            public void exec() {
                int rowsAffected = DataSupport.deleteAll(SubDevice.class);
                BaseApplication.getLogger().i("删除设备：" + rowsAffected);
            }
        });
        // Clearing here, not in the task, means readers see an empty cache right away even if the
        // delete has not run yet.
        deviceMap.clear();
        listDev.clear();
        listSycn.clear();
    }

    /**
     * Deletes every stored row for this gateway MAC and drops every cached device of that gateway
     * from deviceMap.
     */
    public void clearAllDevice(final String mac) {
        synchronized(this){
            mExecutor.execute(new TryRunnable() {
                @Override
                public void exec() {
                    int rowsAffected = DataSupport.deleteAll(SubDevice.class, "deviceMac = ?", mac);
                    BaseApplication.getLogger().i("删除设备：" + rowsAffected);
                }
            });
            // ConcurrentHashMap iterators allow removal during iteration, so entries can be
            // dropped while walking values().
            for (SubDevice subDevice : deviceMap.values()) {
                if (subDevice.getDeviceMac().equals(mac))
                    deviceMap.remove(subDevice.getDeviceMac()+subDevice.getZigbeeMac());
            }
            // Staged devices of this gateway are also dropped, so a later deviceSync will not
            // write them back; i is stepped back after each removal so the shifted element is
            // checked.
            for (int i = 0; i < listSycn.size(); i++) {
                try {
                    if (listSycn.get(i).getDeviceMac().equals(mac)) {
                        listSycn.remove(i);
                        i--;
                    }
                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        }
    }

    /**
     * Only the table is cleared, through LitePal's own async delete rather than mExecutor;
     * deviceMap, listDev and listSycn keep their contents.
     */
    public synchronized void clearAllDeviceData() {
        DataSupport.deleteAllAsync(SubDevice.class).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                BaseApplication.getLogger().i("删除设备：" + rowsAffected);
            }
        });
    }

    /**
     * Writes all staged devices to the database. The staging list is copied and emptied under the
     * lock, so devices staged while the writes are queued wait for the next call; nothing happens
     * when none are staged.
     */
    public void deviceSync() {
        List<SubDevice> subDevices = new ArrayList<>();

        synchronized(this) {
            subDevices.addAll(listSycn);
            listSycn.clear();
        }
        if (subDevices.size() <= 0)
            return;

        // LinkedHashMap keeps the groups in first-seen order, so gateways reach addDevices in the
        // order they were staged. Example: staged A1, B1, A2 give groups A=[A1, A2] then B=[B1].
        Map<String, List<SubDevice>> groups = new LinkedHashMap<>();
        for (SubDevice subDevice : subDevices) {
            if (subDevice == null)
                continue;
            List<SubDevice> group = groups.get(subDevice.getDeviceMac());
            if (group == null) {
                group = new ArrayList<>();
                groups.put(subDevice.getDeviceMac(), group);
            }
            group.add(subDevice);
        }
        // Each group gets its own delete and insert task, because addDevices takes deviceMac from
        // its first element.
        for (List<SubDevice> group : groups.values())
            addDevices(group);
    }

    /**
     * Returns every cached device of the gateway with this deviceMac, in map iteration order,
     * inside the shared listDev.
     */
    public List<SubDevice> getGwDevices(String mac) {
        synchronized(this) {
            listDev.clear();
            for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
                if (entry.getValue().getDeviceMac().equals(mac)) {
                    listDev.add(entry.getValue());
                }
            }
            return listDev;
        }
    }

    /**
     * roomID selects the filter: "0" keeps every device of the gateway, "1" keeps those whose
     * roomID is empty, any other value keeps exact matches. Example: roomIDs "5", "" and "7" give
     * all three for "0", the second for "1" and the first for "5". A null roomID throws, since a
     * String switch calls hashCode.
     */
    public synchronized List<SubDevice> getGwDevices(String mac, String roomID) {
        listDev.clear();
        for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
            if (entry.getValue().getDeviceMac().equals(mac)) {
                switch (roomID) {
                    case "0":
                        listDev.add(entry.getValue());
                        break;
                    case "1":
                        if (SmartHomeUtils.isEmptyString(entry.getValue().getRoomID()))
                            listDev.add(entry.getValue());
                        break;
                    default:
                        if (!SmartHomeUtils.isEmptyString(entry.getValue().getRoomID()) && entry.getValue().getRoomID().equals(roomID))
                            listDev.add(entry.getValue());
                        break;
                }
            }
        }
        return listDev;
    }




    /**
     * Copies all cached devices into the shared listDev; no sort is applied, so the order follows
     * ConcurrentHashMap iteration.
     */
    public List<SubDevice> getDevices() {
        synchronized(this) {
            listDev.clear();
            for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
                listDev.add(entry.getValue());
            }
            return listDev;
        }
    }

    /**
     * Same room rules as getGwDevices(mac, roomID), applied across all gateways.
     */
    public synchronized List<SubDevice> getDevices(String roomID) {
        listDev.clear();
        for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
            switch (roomID) {
                case "0":
                    listDev.add(entry.getValue());
                    break;
                case "1":
                    if (SmartHomeUtils.isEmptyString(entry.getValue().getRoomID()))
                        listDev.add(entry.getValue());
                    break;
                default:
                    if (!SmartHomeUtils.isEmptyString(entry.getValue().getRoomID()) && entry.getValue().getRoomID().equals(roomID))
                        listDev.add(entry.getValue());
                    break;
            }
        }
        return listDev;
    }

    /**
     * Looks up by the same concatenated key the cache uses; null when there is no entry.
     */
    public SubDevice getDevice(String deviceMac,String zigbeeMac) {
        if (deviceMac+zigbeeMac == null)
            return null;

        return deviceMap.get(deviceMac+zigbeeMac);
    }

    /**
     * Linear scan for a device of the gateway with this index; when several match, which one is
     * returned depends on map iteration order, and null comes back if none does.
     */
    public SubDevice getDevice(String deviceMac,int index) {
        SubDevice subDevice = null;
        for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
            if (entry.getValue().getDeviceMac().equals(deviceMac) && entry.getValue().getIndex() == index) {
                subDevice = entry.getValue();
                break;
            }
        }
        return subDevice;
    }



    /**
     * Keeps the gateway's devices whose type is in the array, then sorts them. The inner loop
     * stops at the first matching type, so a device is added once even if its type were listed
     * twice.
     */
    public List<SubDevice> getGeliJiaConditionDevices(String ownerMac) {
        synchronized(this){
            listDev.clear();
            int[] types = {2,3,4,21,49,67,26,68,17,19,50,20,18,24,22,25,28,70,71,1,12};
            for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
                if (entry.getValue().getDeviceMac().equals(ownerMac)) {
                    for (int type : types) {
                        if (entry.getValue().getDeviceType() == type) {
                            listDev.add(entry.getValue());
                            break;
                        }
                    }
                }
            }

            // Order comes from SmartHomeUtils.deviceCompare over type, online status and
            // zigbeeMac; a null on either side compares as equal.
            Collections.sort(listDev, new Comparator<SubDevice>() {
                public int compare(SubDevice dev0, SubDevice dev1) {
                    if (dev0 == null || dev1 == null)
                        return 0;
                    return SmartHomeUtils.deviceCompare(dev0.getDeviceType(), dev1.getDeviceType(), dev0.isOnlineStatus(), dev1.isOnlineStatus(), dev0.getZigbeeMac(), dev1.getZigbeeMac());
                }
            });

            return listDev;
        }
    }


    /**
     * Same filter-and-sort as getGeliJiaConditionDevices with a different type array; the result
     * again replaces the contents of listDev.
     */
    public List<SubDevice> getConditionDevices(String ownerMac) {
        synchronized(this){
            listDev.clear();
            int[] types = {2, 3, 4, 21, 49, 67, 26, 68, 17, 19, 50, 20, 18, 24, 22, 25, 28, 70, 71, 14, 29};
            for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
                if (entry.getValue().getDeviceMac().equals(ownerMac)) {
                    for (int type : types) {
                        if (entry.getValue().getDeviceType() == type) {
                            listDev.add(entry.getValue());
                            break;
                        }
                    }
                }
            }

            Collections.sort(listDev, new Comparator<SubDevice>() {
                public int compare(SubDevice dev0, SubDevice dev1) {
                    if (dev0 == null || dev1 == null)
                        return 0;
                    return SmartHomeUtils.deviceCompare(dev0.getDeviceType(), dev1.getDeviceType(), dev0.isOnlineStatus(), dev1.isOnlineStatus(), dev0.getZigbeeMac(), dev1.getZigbeeMac());
                }
            });

            return listDev;
        }
    }

    /**
     * Same filter-and-sort pattern with a shorter type array.
     */
    public List<SubDevice> getCheckConditionDevices(String ownerMac) {
        synchronized(this){
            listDev.clear();
            int[] types = {17, 19, 25, 68,26,71,29};
            for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
                if (entry.getValue().getDeviceMac().equals(ownerMac)) {
                    for (int type : types) {
                        if (entry.getValue().getDeviceType() == type) {
                            listDev.add(entry.getValue());
                            break;
                        }
                    }
                }
            }

            Collections.sort(listDev, new Comparator<SubDevice>() {
                public int compare(SubDevice dev0, SubDevice dev1) {
                    if (dev0 == null || dev1 == null)
                        return 0;
                    return SmartHomeUtils.deviceCompare(dev0.getDeviceType(), dev1.getDeviceType(), dev0.isOnlineStatus(), dev1.isOnlineStatus(), dev0.getZigbeeMac(), dev1.getZigbeeMac());
                }
            });

            return listDev;
        }
    }

    /**
     * Same pattern, keeping only types 1 and 12.
     */
    public List<SubDevice> getDimimmerSwitchDevices(String ownerMac) {
        synchronized(this){
            listDev.clear();
            int[] types = {1,12};
            for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
                if (entry.getValue().getDeviceMac().equals(ownerMac)) {
                    for (int type : types) {
                        if (entry.getValue().getDeviceType() == type) {
                            listDev.add(entry.getValue());
                            break;
                        }
                    }
                }
            }

            Collections.sort(listDev, new Comparator<SubDevice>() {
                public int compare(SubDevice dev0, SubDevice dev1) {
                    if (dev0 == null || dev1 == null)
                        return 0;
                    return SmartHomeUtils.deviceCompare(dev0.getDeviceType(), dev1.getDeviceType(), dev0.isOnlineStatus(), dev1.isOnlineStatus(), dev0.getZigbeeMac(), dev1.getZigbeeMac());
                }
            });

            return listDev;
        }
    }

    /**
     * Same pattern with types 1, 12 and 11.
     */
    public List<SubDevice> getOccupancyDevices(String ownerMac) {
        synchronized(this){
            listDev.clear();
            int[] types = {1,12,11};
            for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
                if (entry.getValue().getDeviceMac().equals(ownerMac)) {
                    for (int type : types) {
                        if (entry.getValue().getDeviceType() == type) {
                            listDev.add(entry.getValue());
                            break;
                        }
                    }
                }
            }

            Collections.sort(listDev, new Comparator<SubDevice>() {
                public int compare(SubDevice dev0, SubDevice dev1) {
                    if (dev0 == null || dev1 == null)
                        return 0;
                    return SmartHomeUtils.deviceCompare(dev0.getDeviceType(), dev1.getDeviceType(), dev0.isOnlineStatus(), dev1.isOnlineStatus(), dev0.getZigbeeMac(), dev1.getZigbeeMac());
                }
            });

            return listDev;
        }
    }


    /**
     * Same pattern with types 2, 3 and 4.
     */
    public List<SubDevice> getWirelessSwitchDevices(String ownerMac) {
        synchronized(this){
            listDev.clear();
            int[] types = {2,3,4};
            for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
                if (entry.getValue().getDeviceMac().equals(ownerMac)) {
                    for (int type : types) {
                        if (entry.getValue().getDeviceType() == type) {
                            listDev.add(entry.getValue());
                            break;
                        }
                    }
                }
            }
            Collections.sort(listDev, new Comparator<SubDevice>() {
                public int compare(SubDevice dev0, SubDevice dev1) {
                    if (dev0 == null || dev1 == null)
                        return 0;
                    return SmartHomeUtils.deviceCompare(dev0.getDeviceType(), dev1.getDeviceType(), dev0.isOnlineStatus(), dev1.isOnlineStatus(), dev0.getZigbeeMac(), dev1.getZigbeeMac());
                }
            });
            return listDev;
        }
    }


    /**
     * Same pattern with the widest of these type arrays; the result is the shared listDev,
     * reordered by the sort.
     */
    public List<SubDevice> getExecDevices(String ownerMac) {
        synchronized(this){
            listDev.clear();
            int[] types = {1,12,27,23,2,3,4,68,67,6,69,5,10,11,71};
            for (Map.Entry<String, SubDevice> entry : deviceMap.entrySet()) {
                if (entry.getValue().getDeviceMac().equals(ownerMac)) {
                    for (int type : types) {
                        if (entry.getValue().getDeviceType() == type) {
                            listDev.add(entry.getValue());
                            break;
                        }
                    }
                }
            }

            Collections.sort(listDev, new Comparator<SubDevice>() {
                public int compare(SubDevice dev0, SubDevice dev1) {
                    if (dev0 == null || dev1 == null)
                        return 0;
                    return SmartHomeUtils.deviceCompare(dev0.getDeviceType(), dev1.getDeviceType(), dev0.isOnlineStatus(), dev1.isOnlineStatus(), dev0.getZigbeeMac(), dev1.getZigbeeMac());
                }
            });

            return listDev;
        }
    }

    /**
     * If the device is staged in listSycn, it is dropped from there, and the cache entry and the
     * stored row are removed as well.
     */
    public void removeDevice(SubDevice subDevice) {
        if (subDevice == null || subDevice.getDeviceMac()+subDevice.getZigbeeMac() == null){
            BaseApplication.getLogger().e("subDevice is null");
            return;
        }

        // The MACs are copied into final locals so the queued task deletes by these values even if
        // the object changes later.
        final String mac   = subDevice.getDeviceMac();
        final String zigbeeMac = subDevice.getZigbeeMac();
        BaseApplication.getLogger().e("delete subDevice mac:"+mac+"\t"+"zigbeeMac:"+zigbeeMac);
        // Only the staging scan holds the lock; the cache removal and queued delete run after it
        // without the lock. The scan stops at the first match, which suffices because
        // addDeviceSync keeps one copy per pair.
        synchronized (this) {
        for (int i = 0; i < listSycn.size(); i++) {
            try {
                if (listSycn.get(i).getDeviceMac().equals(mac) && listSycn.get(i).getZigbeeMac().equals(zigbeeMac)) {
                    listSycn.remove(i);
                    break;
                }
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
                continue;
            }
        }
        }

        // Unlike removeDevice(mac, zigbeeMac), the database delete is queued whether or not the
        // device was cached.
        deviceMap.remove(mac + zigbeeMac);
        mExecutor.execute(new TryRunnable() {
            @Override
            public void exec() {
                int rowsAffected = DataSupport.deleteAll(SubDevice.class, "deviceMac = ? and zigbeeMac = ?", mac, zigbeeMac);
                BaseApplication.getLogger().i("删除设备：" + rowsAffected);
            }
        });
    }

    /**
     * The cache entry is removed before the staging list is checked. The database delete is queued
     * only if the device was cached.
     */
    public void removeDevice(String mac,String zigbeeMac) {
        if (mac+zigbeeMac == null)
            return;
        // The cached object is read before removal only to decide below whether a database delete
        // is needed.
        SubDevice subDevice = deviceMap.get(mac+zigbeeMac);
        deviceMap.remove(mac+zigbeeMac);

        synchronized (this) {
        // Staged copies are dropped even when the device was not cached.
        for (int i = 0; i < listSycn.size(); i++) {
            try {
                if (listSycn.get(i).getDeviceMac().equals(mac) && listSycn.get(i).getZigbeeMac().equals(zigbeeMac)) {
                    listSycn.remove(i);
                    break;
                }
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
                continue;
            }
        }
        }

        if (subDevice == null){
            BaseApplication.getLogger().e("subDevice is null");
            return;
        }

        mExecutor.execute(new TryRunnable() {
            @Override
            public void exec() {
                int rowsAffected = DataSupport.deleteAll(SubDevice.class, "deviceMac = ? and zigbeeMac = ?", mac, zigbeeMac);
                BaseApplication.getLogger().i("删除设备：" + rowsAffected);
            }
        });
    }
    /**
     * Replaces the cache entry and updates the matching rows through LitePal's async update, which
     * does not go through mExecutor and so is not ordered with tasks queued there. Unlike
     * addDevice there is no virtual-device check and no insert when no row matches.
     */
    public void updateDevice(final SubDevice subDevice){
        if (subDevice == null || subDevice.getDeviceMac() == null)
            return;
        deviceMap.remove(subDevice.getDeviceMac()+subDevice.getZigbeeMac());
        deviceMap.put(subDevice.getDeviceMac()+subDevice.getZigbeeMac(),subDevice);
        subDevice.updateAllAsync( "deviceMac = ? and zigbeeMac = ?", subDevice.getDeviceMac(), subDevice.getZigbeeMac())
                .listen(new UpdateOrDeleteCallback() {
                    @Override
                    public void onFinish(int rowsAffected) {
                        BaseApplication.getLogger().i("更新设备：" + rowsAffected+"\t"+
                                subDevice.getDeviceMac()+"\n"+subDevice.getZigbeeMac()+"\n"+subDevice.getDeviceName());
                    }
                });
    }
}
