/*
 * Checks the sensitivity screen of a type-28 sub-device end to end. A gateway session is opened,
 * the sensor is listed under it, and its settings menu, reached by a long press, opens the level
 * screen. Opening that screen sends a read for the sensor's control key. The test answers that
 * read with level 2, then taps level 4 and answers the write that follows. After each reply it
 * checks the row marks, and at the end the stored SubDevice.
 */
package com.calrezo.devicecommon;

import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static com.calrezo.devicecommon.DeviceScreens.awaitCommand;
import static com.calrezo.devicecommon.DeviceScreens.lastCommand;
import static com.calrezo.devicecommon.DeviceScreens.sentBytes;
import static com.calrezo.devicecommon.SoundAndLightTest.checked;
import static com.calrezo.devicecommon.SoundAndLightTest.controlKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The vibration sensor's (type 28) sensitivity, as a user reaches it from the sign-in: the
 * sensor has no screen of its own, so a long press on its tile opens its settings, whose row
 * opens the sensitivity. The level the sensor reports is checked, and a new level goes to it and
 * shows once it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ShockAlarmLevelSettingTest {

    /**
     * Gateway address that commands are read from and replies are sent to.
     */
    private static final String MAC = "ACCF23A1B2C3";

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        HomeSession.close(main);
    }

    @Test
    public void theSensorsLevelIsReadAndANewOneIsSet() throws Exception {
        main = HomeSession.openMainWith(HomeSession.reset(), MAC, HomeSession.GATEWAY_PRODUCT, "Hall gateway");
        // ZT 28 makes the long press open the settings menu; ZM is the address used below to fetch
        // the stored SubDevice.
        HomeSession.subDevices(MAC, new JSONObject().put("ZX", 9).put("ZM", "00124B0009").put("ZN", "Safe").put("ZT", 28));

        MoreMenuActivity more = HomeSession.longPress(main.get(), "Safe", MoreMenuActivity.class);
        tapRow((RecyclerView) more.findViewById(R.id.recycler_device), R.id.tv_Left, more.getString(R.string.shock_set_alarm_level));
        ShockAlarmLevelSetting screen = open(ShockAlarmLevelSetting.class, AddDeviceSteps.started(more, ShockAlarmLevelSetting.class));
        final RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recycler_shock_alarm_level_setting);

        SubDevice shock = SubDeviceManage.getInstance().getDevice(MAC, "00124B0009");
        // The key is built from the stored device's type and index, so it can only be built after
        // subDevices has registered the sensor.
        String key = controlKey(shock);
        JSONObject read = lastCommand(MAC);
        assertEquals(key, read.getJSONObject("PL").getJSONArray("OID").getString(0));
        // The reply reuses the SN of the read it answers; here ST is nested inside SE, while the
        // write reply below puts ST at the top level.
        DeviceScreens.reply(MAC, read.getInt("SN"), 1, key, new JSONObject().put("SE", new JSONObject().put("ST", 2)));
        final String level2 = screen.getString(R.string.devicecommon_2_sensitivity);
        final String level4 = screen.getString(R.string.devicecommon_4_sensitivity);
        Await.until(() -> checked(rows, level2));

        // Bytes sent so far are kept, so that awaitCommand waits for a command sent after them and
        // does not return the earlier read.
        byte[] before = sentBytes(MAC);
        tapRow(rows, R.id.tv_Left, level4);
        JSONObject command = awaitCommand(MAC, before);
        assertEquals(4, command.getJSONObject("PL").getJSONObject(key).getInt("ST"));
        DeviceScreens.reply(MAC, command.getInt("SN"), 1, key, new JSONObject().put("ST", 4));
        Await.until(() -> checked(rows, level4));
        // Only one level is marked at a time: level 2 loses its mark when level 4 gains it.
        assertFalse(checked(rows, level2));
        // The reply also updates the SubDevice fetched before the tap; the tap alone does not.
        assertEquals(4, shock.getShockAlarmSetting());
    }
}
