package com.calrezo.devicecommon;

import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.devicecommon.DeviceScreens.awaitCommand;
import static com.calrezo.devicecommon.DeviceScreens.sentBytes;
import static com.calrezo.devicecommon.SoundAndLightTest.controlKey;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.calrezo.Await;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The curtain controller (type 69), as a user reaches it from the sign-in: it has no screen of its
 * own, so a long press on its tile opens its settings, whose rows reverse the motor and clear its
 * limits; the page closes once the controller echoes the command. The thermostat (27) has no screen
 * either: its settings open, with its diary.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainControllerTest {

    private static final String MAC = "ACCF23A1B2C9";

    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        HomeSession.close(main);
    }

    @Test
    public void theMotorIsReversedFromTheControllersSettings() throws Exception {
        main = HomeSession.openMainWith(HomeSession.reset(), MAC, HomeSession.GATEWAY_PRODUCT, "Hall gateway");
        HomeSession.subDevices(MAC, new JSONObject().put("ZX", 4).put("ZM", "00124B0069").put("ZN", "Curtain").put("ZT", 69),
                new JSONObject().put("ZX", 5).put("ZM", "00124B0027").put("ZN", "Thermostat").put("ZT", 27));

        MoreMenuActivity thermostat = HomeSession.longPress(main.get(), "Thermostat", MoreMenuActivity.class);
        assertTrue(rowTexts((RecyclerView) thermostat.findViewById(R.id.recycler_device), R.id.tv_Left)
                .contains(thermostat.getString(R.string.devicecommon_device_diary)));

        MoreMenuActivity more = HomeSession.longPress(main.get(), "Curtain", MoreMenuActivity.class);
        RecyclerView rows = (RecyclerView) more.findViewById(R.id.recycler_device);
        assertTrue(rowTexts(rows, R.id.tv_Left).contains(more.getString(R.string.devicecommon_Clear_controller_limits)));
        String key = controlKey(SubDeviceManage.getInstance().getDevice(MAC, "00124B0069"));
        byte[] before = sentBytes(MAC);
        tapRow(rows, R.id.tv_Left, more.getString(R.string.devicecommon_Direction_of_switch_controller));
        JSONObject command = awaitCommand(MAC, before);
        assertEquals(3, command.getJSONObject("PL").getJSONObject(key).getInt("OF"));
        DeviceScreens.reply(MAC, command.getInt("SN"), 1, key, new JSONObject().put("OF", 3));
        Await.until(more::isFinishing);
    }
}
