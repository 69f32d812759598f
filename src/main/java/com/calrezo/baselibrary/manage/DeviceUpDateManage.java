/*
 * Tracks which devices are mid-update and when each update began, keyed by a caller-supplied
 * string, and tells the app about progress through a broadcast. addUpdate and removeUpdate change
 * the shared map and broadcast at once. A single background thread started by the constructor
 * repeats the broadcast every five seconds while the map is non-empty. checkUpdate and
 * getUpdateUseTime only read the map. exit stops the thread and drops the singleton, so the next
 * getInstance starts with a fresh map and thread.
 */
package com.calrezo.baselibrary.manage;

import android.content.Intent;
import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 设备升级
 */

public class DeviceUpDateManage {

    private static DeviceUpDateManage instance;

    /**
     * Field initializers run before this body, so the executor and map already exist when the task
     * is queued.
     */
    private DeviceUpDateManage(){
        // Periodically broadcast progress while any device update is running
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                while (true){
                    try {
                        Thread.currentThread().sleep(5000);

                        // The loop ends once the static instance is no longer this object, for
                        // example after clearInstance(). An interrupt alone is logged and the loop
                        // goes on.
                        if(instance != DeviceUpDateManage.this){
                            break;
                        }

                        // An empty map means nothing to report, so the loop goes back to sleep
                        // without broadcasting.
                        if(updateMap.isEmpty()){
                            continue;
                        }

                        BaseApplication.getMyApplication().sendBroadcast(new Intent(Constant.BROADCAST_ACTION_UPDATE_PROGRESS_DEVICE));
                    } catch (InterruptedException e) {
                        BaseApplication.getLogger().e(e);
                    } catch (Exception e){
                        BaseApplication.getLogger().e(e);
                    }
                }
            }
        });
    }

    private ConcurrentHashMap<String, Date> updateMap = new ConcurrentHashMap<String, Date>();
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * After this, the old object's loop ends at its next wake-up, but its map is left as it was.
     */
    public static synchronized void clearInstance() {
        instance = null;
    }

    public static synchronized DeviceUpDateManage getInstance(){
        if(instance == null){
            instance = new DeviceUpDateManage();
        }
        return instance;
    }

    public void addUpdate(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }

        // A repeated key overwrites its start time, so elapsed time restarts from the latest call.
        updateMap.put(key, Calendar.getInstance().getTime());

        BaseApplication.getMyApplication().sendBroadcast(new Intent(Constant.BROADCAST_ACTION_UPDATE_PROGRESS_DEVICE));
    }

    public boolean checkUpdate(String key){
        boolean isUpdate = false;
        if(!TextUtils.isEmpty(key) && updateMap.containsKey(key)){
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * shutdownNow interrupts the sleeping thread, but it is clearing the instance that makes its
     * loop exit.
     */
    public void exit() {
        try {
            mExecutorService.shutdownNow();
            clearInstance();
        } catch (Exception e) {
            BaseApplication.getLogger().e(e.getMessage());
        }
    }

    public int getUpdateUseTime(String key){
        int time = 0;
        if(TextUtils.isEmpty(key)){
            return time;
        }

        Date startTime = updateMap.get(key);
        if(startTime == null){
            return time;
        }

        Date nowTime = Calendar.getInstance().getTime();
        // Whole seconds since addUpdate, truncated: a start 65,400 ms ago gives 65. An empty or
        // unknown key returns 0.
        time = (int) ((nowTime.getTime() - startTime.getTime()) / 1000);
        return time;
    }

    public void removeUpdate(String key){
        if(TextUtils.isEmpty(key)){
            return;
        }

        updateMap.remove(key);
        BaseApplication.getMyApplication().sendBroadcast(new Intent(Constant.BROADCAST_ACTION_UPDATE_PROGRESS_DEVICE));
    }
}
