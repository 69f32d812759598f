package com.landalia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The camera side's local store (SQLite database DB_NAME): the cameras' alarm records, messages
 * and system messages, and the cameras found in AP mode, by the name of their Wi-Fi.
 */
public class DataManager {

    public static final String DB_NAME = "landalia.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_ALARM_RECORD = "alarm_record";
    public static final String TABLE_MESSAGE = "message";
    public static final String TABLE_SYS_MESSAGE = "sys_message";
    public static final String TABLE_AP_DEVICE = "ap_device";

    private static DbHelper helper;

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_ALARM_RECORD + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " device_id TEXT, alarm_time TEXT, alarm_type INTEGER, group_index INTEGER,"
                    + " item_index INTEGER, active_user TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " from_id TEXT, to_id TEXT, msg TEXT, msg_time TEXT, msg_flag TEXT, msg_state TEXT,"
                    + " active_user TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_SYS_MESSAGE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " msg TEXT, msg_time TEXT, msg_type INTEGER, msg_state INTEGER, active_user TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_AP_DEVICE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " contact_id TEXT, ap_name TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new DbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public static void insertAlarmRecord(Context context, AlarmRecord record) {
        ContentValues values = new ContentValues();
        values.put("device_id", record.deviceId);
        values.put("alarm_time", record.alarmTime);
        values.put("alarm_type", record.alarmType);
        values.put("group_index", record.group);
        values.put("item_index", record.item);
        values.put("active_user", record.activeUser);
        db(context).insert(TABLE_ALARM_RECORD, null, values);
    }

    public static void insertMessage(Context context, Message message) {
        ContentValues values = new ContentValues();
        values.put("from_id", message.fromId);
        values.put("to_id", message.toId);
        values.put("msg", message.msg);
        values.put("msg_time", message.msgTime);
        values.put("msg_flag", message.msgFlag);
        values.put("msg_state", message.msgState);
        values.put("active_user", message.activeUser);
        db(context).insert(TABLE_MESSAGE, null, values);
    }

    public static void insertSysMessage(Context context, SysMessage message) {
        ContentValues values = new ContentValues();
        values.put("msg", message.msg);
        values.put("msg_time", message.msg_time);
        values.put("msg_type", message.msgType);
        values.put("msg_state", message.msgState);
        values.put("active_user", message.activeUser);
        db(context).insert(TABLE_SYS_MESSAGE, null, values);
    }

    /** Removes the AP-mode cameras whose Wi-Fi has this name. */
    public static void deleteApdeviceByApName(Context context, String apName) {
        db(context).delete(TABLE_AP_DEVICE, "ap_name = ?", new String[]{apName});
    }
}
