package com.calrezo.baselibrary.manage;

import android.content.Intent;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.mode.NotifyControlSetting;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the shortcuts of the notification-bar remote, in slot order (slot 0 first). The list is
 * kept as JSON in Hawk, so the shortcuts survive a restart.
 */
public class NotifyControlSettingManage {

    private static final String KEY_SETTINGS = "notify_control_settings";

    private static NotifyControlSettingManage instance;
    private List<NotifyControlSetting> settings = new ArrayList<>();
    private Gson gson = new Gson();

    public static synchronized NotifyControlSettingManage getInstance() {
        if (instance == null) {
            instance = new NotifyControlSettingManage();
            instance.load();
        }
        return instance;
    }

    private NotifyControlSettingManage() {
    }

    private void load() {
        String json = Hawk.get(KEY_SETTINGS, "");
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            List<NotifyControlSetting> stored = gson.fromJson(json,
                    new TypeToken<List<NotifyControlSetting>>() {}.getType());
            if (stored != null) {
                settings.addAll(stored);
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
    }

    /**
     * A new list of the shortcuts in slot order.
     */
    public synchronized List<NotifyControlSetting> getSettings() {
        return new ArrayList<>(settings);
    }

    /**
     * Replaces every shortcut with the given ones, in their order, stores them and announces the
     * change (the service redraws the notification bar's remote).
     */
    public synchronized void resetNotifyControlSettings(List<NotifyControlSetting> newSettings) {
        settings.clear();
        if (newSettings != null) {
            settings.addAll(newSettings);
        }
        Hawk.put(KEY_SETTINGS, settingsToJsonString(settings));
        BaseApplication.getMyApplication().sendBroadcast(new Intent(Constant.BROADCAST_ACTION_NOTIFY_CONTROL_SETTING_CHANGE));
    }

    /**
     * The shortcuts as a JSON array, e.g. [{"deviceMac":"AB12","deviceName":"Gateway",
     * "deviceType":770,"controlType":0}].
     */
    public String settingsToJsonString(List<NotifyControlSetting> settingList) {
        return gson.toJson(settingList == null ? new ArrayList<NotifyControlSetting>() : settingList);
    }
}
