package com.landalia.data;

/**
 * One alarm a camera raised: the camera, when, the alarm type and the defence area (group and
 * item, -1 when the alarm has none).
 */
public class AlarmRecord {

    public String deviceId;
    public String alarmTime;
    public int alarmType;
    public int group;
    public int item;
    /** The camera account the record belongs to. */
    public String activeUser;
}
