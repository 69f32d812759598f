package com.calrezo.devicecommon;

/**
 * The alarm type of a door, water, motion or SOS sensor ("EA": 0 a normal alarm, raised only
 * while the home is armed; 1 an emergency alarm, raised at any time). Opened with the standard
 * extras of the sub-device.
 */
public class AlarmTypeSettingActivity extends SubDeviceOptionActivity {

    @Override
    protected int getTitleRes() {
        return R.string.devicecommon_alarm_type_setting;
    }

    @Override
    protected String getKey() {
        return "EA";
    }

    @Override
    protected int[] getOptionNames() {
        return new int[]{R.string.devicecommon_alarm_type_normal, R.string.devicecommon_alarm_type_emergency};
    }

    @Override
    protected int[] getOptionValues() {
        return new int[]{0, 1};
    }
}
