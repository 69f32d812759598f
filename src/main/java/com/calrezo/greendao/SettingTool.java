/*
 * Wraps one private SharedPreferences file behind a single shared instance. Every key is a fixed
 * prefix followed by an id, so one prefix holds a separate value per user, home, member or watch.
 * Getters read with a default, and setters write each value on its own edit with apply.
 */
package com.calrezo.greendao;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's small persistent settings, kept in SharedPreferences: named setting values (such as
 * "setting_temp_company", "on" for Celsius), unread-message counters per user, home and member
 * details cached per home or user name, and the step target per watch.
 */
public class SettingTool {

    /**
     * One file holds all of these values; renaming it leaves everything already stored behind.
     */
    private static final String PREFS_NAME = "setting_tool";

    /**
     * Each prefix has the caller's id appended, so setAlarmTimes("u1", 3) stores 3 under
     * alarm_times_u1. Changing a prefix orphans the values stored under the old one.
     */
    private static final String KEY_SETTING = "setting_";
    private static final String KEY_ALARM_TIMES = "alarm_times_";
    private static final String KEY_LOW_POWER_TIMES = "low_power_times_";
    private static final String KEY_DEVICE_STATE_TIMES = "device_state_times_";
    private static final String KEY_SCENE_TIMES = "scene_times_";
    private static final String KEY_LINK_TIMES = "link_times_";
    private static final String KEY_DEVICE_SHARE_TIMES = "device_share_times_";
    private static final String KEY_HOME_SHARE_TIMES = "home_share_times_";
    private static final String KEY_HOME_ICON_URL = "home_icon_url_";
    private static final String KEY_HOME_LAT = "home_lat_";
    private static final String KEY_HOME_LON = "home_lon_";
    private static final String KEY_HOME_LOCATION = "home_location_";
    private static final String KEY_MEMBER_ICON_URL = "member_icon_url_";
    private static final String KEY_MEMBER_NAME = "member_name_";
    private static final String KEY_WATCH_TARGET_STEPS = "watch_target_steps_";

    private static SettingTool instance;

    private final SharedPreferences preferences;

    private SettingTool(Context context) {
        // The application context is kept so the singleton does not hold on to whichever activity
        // first asked for it.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two first callers cannot build two instances. Only the first call's context
     * is used.
     */
    public static synchronized SettingTool getInstance(Context context) {
        if (instance == null) {
            instance = new SettingTool(context);
        }
        return instance;
    }

    // ---- named settings -----------------------------------------------------------------------

    public String getSettingValue(String name, String def) {
        // No other prefix starts with setting_, so a setting name cannot clash with the per-id
        // keys. The caller supplies the default.
        return preferences.getString(KEY_SETTING + name, def);
    }

    public void setSettingValue(String name, String value) {
        putString(KEY_SETTING + name, value);
    }

    // ---- unread counters per user -------------------------------------------------------------

    public int getAlarmTimes(String userId) {
        // Gives 0 for a user with no stored count. A null id is concatenated as the text null, so
        // all null ids share one key.
        return getInt(KEY_ALARM_TIMES + userId);
    }

    public void setAlarmTimes(String userId, int times) {
        putInt(KEY_ALARM_TIMES + userId, times);
    }

    public int getLowPowerTimes(String userId) {
        return getInt(KEY_LOW_POWER_TIMES + userId);
    }

    public void setLowPowerTimes(String userId, int times) {
        putInt(KEY_LOW_POWER_TIMES + userId, times);
    }

    public int getDeviceStateTimes(String userId) {
        return getInt(KEY_DEVICE_STATE_TIMES + userId);
    }

    public void setDeviceStateTimes(String userId, int times) {
        putInt(KEY_DEVICE_STATE_TIMES + userId, times);
    }

    public int getSceneTimes(String userId) {
        return getInt(KEY_SCENE_TIMES + userId);
    }

    public void setSceneTimes(String userId, int times) {
        putInt(KEY_SCENE_TIMES + userId, times);
    }

    public void setLinkTimes(String userId, int times) {
        putInt(KEY_LINK_TIMES + userId, times);
    }

    public int getDeviceShareTimes(String userId) {
        return getInt(KEY_DEVICE_SHARE_TIMES + userId);
    }

    public void setDeviceShareTimes(String userId, int times) {
        putInt(KEY_DEVICE_SHARE_TIMES + userId, times);
    }

    public void clearDeviceShareTimes(String userId) {
        // Removing the key makes the next getDeviceShareTimes return 0 again.
        preferences.edit().remove(KEY_DEVICE_SHARE_TIMES + userId).apply();
    }

    public int getHomeShareTimes(String userId) {
        return getInt(KEY_HOME_SHARE_TIMES + userId);
    }

    public void setHomeShareTimes(String userId, int times) {
        putInt(KEY_HOME_SHARE_TIMES + userId, times);
    }

    public void clearHomeShareTimes(String userId) {
        preferences.edit().remove(KEY_HOME_SHARE_TIMES + userId).apply();
    }

    // ---- homes and members ("" when nothing is stored) ----------------------------------------

    public String getHomeIconUrl(String home) {
        return getString(KEY_HOME_ICON_URL + home);
    }

    public void addHomeIconUrl(String home, String url) {
        putString(KEY_HOME_ICON_URL + home, url);
    }

    public String getHomeLat(String home) {
        return getString(KEY_HOME_LAT + home);
    }

    public void addHomeLat(String home, String lat) {
        putString(KEY_HOME_LAT + home, lat);
    }

    public String getHomeLon(String home) {
        return getString(KEY_HOME_LON + home);
    }

    public void addHomeLon(String home, String lon) {
        putString(KEY_HOME_LON + home, lon);
    }

    public String getHomeLocation(String home) {
        return getString(KEY_HOME_LOCATION + home);
    }

    public void addHomeLocation(String home, String location) {
        putString(KEY_HOME_LOCATION + home, location);
    }

    public String getMemberIconUrl(String username) {
        return getString(KEY_MEMBER_ICON_URL + username);
    }

    public void addMemberIconUrl(String username, String url) {
        putString(KEY_MEMBER_ICON_URL + username, url);
    }

    public String getMemberName(String username) {
        return getString(KEY_MEMBER_NAME + username);
    }

    public void addMemberName(String username, String name) {
        putString(KEY_MEMBER_NAME + username, name);
    }

    // ---- watches ------------------------------------------------------------------------------

    public int getWatchTargetSteps(String watchId, int def) {
        // Unlike the counters, the caller chooses the default for a watch with no stored target.
        return preferences.getInt(KEY_WATCH_TARGET_STEPS + watchId, def);
    }

    public void addWatchTargetSteps(String watchId, int steps) {
        putInt(KEY_WATCH_TARGET_STEPS + watchId, steps);
    }

    private int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    private void putInt(String key, int value) {
        // apply updates the in-memory values at once, so a following get sees them. The disk write
        // happens in the background and reports no failure.
        preferences.edit().putInt(key, value).apply();
    }

    private String getString(String key) {
        return preferences.getString(key, "");
    }

    private void putString(String key, String value) {
        // Each put is its own edit, so storing a home's lat, lon and location makes three separate
        // writes.
        preferences.edit().putString(key, value).apply();
    }
}
