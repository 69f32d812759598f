package com.landalia.data;

import android.content.Context;

/**
 * The camera side's settings in SharedPreferences (file PREFS_NAME): the alarm interval, the time
 * until which alarms are ignored, and the password of each Wi-Fi by its name.
 */
public class SharedPreferencesManager {

    public static final String PREFS_NAME = "camera_settings";
    public static final String KEY_ALARM_TIME_INTERVAL = "alarm_time_interval";
    public static final String KEY_IGNORE_ALARM_TIME = "ignore_alarm_time";
    private static final String KEY_WIFI_PWD = "wifi_pwd_";

    /** Seconds after an ignored alarm during which the next alarms are dropped. */
    public static final int DEFAULT_ALARM_TIME_INTERVAL = 10;

    private static SharedPreferencesManager instance;

    public static synchronized SharedPreferencesManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesManager();
        }
        return instance;
    }

    private SharedPreferencesManager() {
    }

    /** The interval, in seconds, during which alarms after an ignored one are dropped. */
    public int getAlarmTimeInterval(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_ALARM_TIME_INTERVAL, DEFAULT_ALARM_TIME_INTERVAL);
    }

    /** When the user last ignored an alarm (ms since the epoch), 0 if never. */
    public long getIgnoreAlarmTime(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_IGNORE_ALARM_TIME, 0);
    }

    /** Keeps when the user ignored an alarm (ms since the epoch). */
    public void putIgnoreAlarmTime(Context context, long time) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_IGNORE_ALARM_TIME, time).apply();
    }

    public void putWifiPwd(Context context, String ssid, String pwd) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_WIFI_PWD + ssid, pwd).apply();
    }
}
