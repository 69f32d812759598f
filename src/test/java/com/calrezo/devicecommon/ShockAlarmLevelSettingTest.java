package com.calrezo.devicecommon;

import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static com.calrezo.devicecommon.DeviceScreens.awaitCommand;
import static com.calrezo.devicecommon.DeviceScreens.extras;
import static com.calrezo.devicecommon.DeviceScreens.lastCommand;
import static com.calrezo.devicecommon.DeviceScreens.sentBytes;
import static com.calrezo.devicecommon.SoundAndLightTest.checked;
import static com.calrezo.devicecommon.SoundAndLightTest.controlKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.mode.SubDevice;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The vibration sensor's (type 28) sensitivity, opened from its settings: the level the sensor
 * reports is checked, and a new level goes to it and shows once it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ShockAlarmLevelSettingTest {

    @Before
    public void setUp() {
        DeviceScreens.reset();
    }

    @Test
    public void theSensorsLevelIsReadAndANewOneIsSet() throws Exception {
        String mac = DeviceScreens.newMac();
        DeviceScreens.device(mac, 770, 11);
        SubDevice shock = DeviceScreens.subDevice(mac, "Z-SHOCK", 28, 9, "Safe");
        MoreMenuActivity more = open(MoreMenuActivity.class, extras(mac, "Z-SHOCK"));
        tapRow((RecyclerView) more.findViewById(R.id.recycler_device), R.id.tv_Left, more.getString(R.string.shock_set_alarm_level));
        ShockAlarmLevelSetting screen = open(ShockAlarmLevelSetting.class, AddDeviceSteps.started(more, ShockAlarmLevelSetting.class));
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_shock_alarm_level_setting);

        String key = controlKey(shock);
        JSONObject read = lastCommand(mac);
        assertEquals(key, read.getJSONObject("PL").getJSONArray("OID").getString(0));
        DeviceScreens.reply(mac, read.getInt("SN"), 1, key, new JSONObject().put("SE", new JSONObject().put("ST", 2)));
        final String level2 = screen.getString(R.string.devicecommon_2_sensitivity);
        final String level4 = screen.getString(R.string.devicecommon_4_sensitivity);
        Await.until(() -> checked(rows, level2));

        byte[] before = sentBytes(mac);
        tapRow(rows, R.id.tv_Left, level4);
        JSONObject command = awaitCommand(mac, before);
        assertEquals(4, command.getJSONObject("PL").getJSONObject(key).getInt("ST"));
        DeviceScreens.reply(mac, command.getInt("SN"), 1, key, new JSONObject().put("ST", 4));
        Await.until(() -> checked(rows, level4));
        assertFalse(checked(rows, level2));
        assertEquals(4, shock.getShockAlarmSetting());
    }
}
