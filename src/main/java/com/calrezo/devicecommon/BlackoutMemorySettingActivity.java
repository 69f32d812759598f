package com.calrezo.devicecommon;

/**
 * The power-on state of a switch or plug after a power cut ("PM": 0 stays off, 1 turns on, 2
 * restores the state before the cut). Opened with the standard extras of the sub-device.
 */
public class BlackoutMemorySettingActivity extends SubDeviceOptionActivity {

    @Override
    protected int getTitleRes() {
        return R.string.title_blackout_memory;
    }

    @Override
    protected String getKey() {
        return "PM";
    }

    @Override
    protected int[] getOptionNames() {
        return new int[]{R.string.devicecommon_blackout_memory_off, R.string.devicecommon_blackout_memory_on, R.string.devicecommon_blackout_memory_restore};
    }

    @Override
    protected int[] getOptionValues() {
        return new int[]{0, 1, 2};
    }
}
