package com.calrezo.devicecommon;

/**
 * Whether a sensor raises alarms ("AE": 1 alarms, 0 only reports its state). Opened with the
 * standard extras of the sub-device.
 */
public class DeviceAlarmSetingsActivity extends SubDeviceOptionActivity {

    @Override
    protected int getTitleRes() {
        return R.string.devicecommon_alarm_settins;
    }

    @Override
    protected String getKey() {
        return "AE";
    }

    @Override
    protected int[] getOptionNames() {
        return new int[]{R.string.devicecommon_alarm_enable, R.string.devicecommon_alarm_disable};
    }

    @Override
    protected int[] getOptionValues() {
        return new int[]{1, 0};
    }
}
