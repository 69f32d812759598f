/*
 * Calls CalrezoServer.analysisData directly with the gateway's mac and a message's JSON text, then
 * checks the gateway or sub-device fields it changed and the broadcasts it sent. The firmware
 * tests sign in, add a firmware record to the cloud's "firmwares" route, and either call
 * checkGatewayMcuFirmware or send a WSV report; they then read the update-dialog broadcast and the
 * gateway's isupdevice flag. The last test counts cloud requests to show that the periodic member
 * sync ends once the service is destroyed.
 */
package com.calrezo.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.manage.DeviceUpDateManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.orhanobut.hawk.Hawk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.cloud.XlinkCloudRoutes;

/**
 * analysisData's branches, called as the pipe path calls it, and the firmware-version checks.
 */
@RunWith(RobolectricTestRunner.class)
public class CalrezoServerAnalysisTest extends CalrezoServerTestBase {

    @Test
    public void gatewayBasicsChangeOnlyTheFieldsSent() throws Exception {
        // Sets a sound level that the message does not carry; it must still be 5 afterwards.
        gateway.setSoundlevel(5);
        // The message sets only AT and gwlightonoff; the asserts show that each is copied to the
        // gateway.
        server.analysisData(mac, message(30021, "2.1.1.255.0.1", new JSONObject().put("AT", 2).put("gwlightonoff", 1)).toString());

        assertEquals(2, gateway.getArmtype());
        assertEquals(1, gateway.getGwlightonoff());
        assertEquals(5, gateway.getSoundlevel());
        awaitBroadcast("data-gwbase");
        // The light broadcast's action carries the gateway's mac as a suffix.
        awaitBroadcast("gw_light_onoff" + mac);
    }

    @Test
    public void timedArmingFillsTheSettingOfEachMode() throws Exception {
        // Two timed-arming entries, each with an AS flag, four TS numbers and a WF value.
        JSONArray am = new JSONArray()
                .put(new JSONObject().put("AS", 1).put("TS", new JSONArray().put(1).put(15).put(8).put(30)).put("WF", 62))
                .put(new JSONObject().put("AS", 0).put("TS", new JSONArray().put(2).put(16).put(22).put(0)).put("WF", 1));
        // AT in the same message sets the gateway's arm type to 1.
        server.analysisData(mac, message(30021, "2.1.1.255.0.5", new JSONObject().put("AT", 1).put("AM", am)).toString());

        XlinkDevice.ArmSetting away = gateway.getAwaySetting();
        // The first entry's TS values 1 and 30 and its WF 62 are expected in the away setting's
        // MM, mm and WF.
        assertEquals(1, away.getMM());
        assertEquals(30, away.getMm());
        assertEquals(62, away.getWF());
        // The second entry's third TS value, 22, is expected as the disarm setting's hour.
        assertEquals(22, gateway.getDisarmSetting().getHH());
        assertEquals(1, gateway.getArmtype());
        assertEquals(mac, awaitBroadcast("gateway_timing_change").getStringExtra("device-mac"));
    }

    @Test
    public void theGatewayNameIsTakenButNotFromADelayedReply() throws Exception {
        // put returns the same object, so the next line sends this message with RC 2 added.
        JSONObject delayed = message(30021, "2.1.1.254", new JSONObject().put("name", "Porch"));
        server.analysisData(mac, delayed.put("RC", 2).toString());
        // A reply marked RC 2 leaves the stored name "Gateway" unchanged.
        assertEquals("Gateway", gateway.getDeviceName());

        server.analysisData(mac, message(30021, "2.1.1.254", new JSONObject().put("name", "Hall")).toString());
        assertEquals("Hall", gateway.getDeviceName());
        awaitBroadcast("change-device-name");
    }

    @Test
    public void subDevicesAreRenamedAndRemovedByIndex() throws Exception {
        // Index 3 is the last number of the rename key "2.1.1.0.254.3" and of the removal key
        // "2.1.1.0.255.3".
        SubDevice plug = subDevice("00124B0003", 3, 68);
        server.analysisData(mac, message(30021, "2.1.1.0.254.3", new JSONObject().put("name", "Kitchen")).toString());
        assertEquals("Kitchen", plug.getDeviceName());

        server.analysisData(mac, message(30021, "2.1.1.0.255.3", new JSONObject()).toString());
        // After the removal, the sub-device can no longer be found by its mac.
        assertNull(SubDeviceManage.getInstance().getDevice(mac, "00124B0003"));
        awaitBroadcast("remove-device");
    }

    @Test
    public void anUpdateReportEndsThePendingUpdate() throws Exception {
        // Registers a pending update for the gateway, which the 40000 report with RT 1 is expected
        // to clear.
        DeviceUpDateManage.getInstance().addUpdate(mac);
        server.analysisData(mac, message(40000, "2.1.1.6.1", new JSONObject().put("RT", 1)).toString());
        assertFalse(DeviceUpDateManage.getInstance().checkUpdate(mac));
    }

    @Test
    public void theCoordinatorFirmwareIsNewerWhenNewestExceedsTheReducedVersion() throws Exception {
        signIn();
        // The description is a JSON string keyed by language, and the dialog is expected to carry
        // its "US" text.
        XlinkCloudRoutes.add(cloud, "firmwares", new JSONObject().put("product_id", PRODUCT_ID).put("type", "3")
                .put("version", "2.4").put("description", "{\"CN\":\"更快\",\"US\":\"Faster\"}"));
        // "1.2.3" reads as 1.23, times 10 less 10: 2.3, below 2.4.
        server.checkGatewayMcuFirmware(gateway, "1.2.3");
        Intent dialog = awaitBroadcast(Constant.BROADCAST_ACTION_SHOW_DEVICE_UPDATE_DIALOG);
        assertEquals("mcu2.4", dialog.getStringExtra("device_version"));
        assertEquals("Faster", dialog.getStringExtra("description"));
        // A newer version sets isupdevice.
        assertTrue(gateway.isupdevice());

        // "1.2.5" gives 2.5, above the newest.
        gateway.setIsupdevice(true);
        int shown = broadcasts(Constant.BROADCAST_ACTION_SHOW_DEVICE_UPDATE_DIALOG).size();
        server.checkGatewayMcuFirmware(gateway, "1.2.5");
        Await.until(() -> !gateway.isupdevice());
        assertEquals(shown, broadcasts(Constant.BROADCAST_ACTION_SHOW_DEVICE_UPDATE_DIALOG).size());
    }

    /** A reply with no newest version (the server knows no firmware) means no update. */
    @Test
    public void withoutANewestFirmwareTheCoordinatorHasNoUpdate() throws Exception {
        signIn();
        // Starts true so that the wait below ends only once the check has cleared it.
        gateway.setIsupdevice(true);
        server.checkGatewayMcuFirmware(gateway, "1.2.3");
        Await.until(() -> !gateway.isupdevice());
    }

    @Test
    public void theWifiFirmwareIsComparedWithTheReducedWsv() throws Exception {
        signIn();
        XlinkCloudRoutes.add(cloud, "firmwares", new JSONObject().put("product_id", PRODUCT_ID).put("version", "1.5"));
        // WSV "1.2.3" reads as 1.23, below 1.5; RN is the ring count.
        server.analysisData(mac, message(30021, "2.1.1.1", new JSONObject().put("WSV", "1.2.3").put("RN", 2)).toString());
        assertEquals(2, gateway.getRingNumber());
        Intent dialog = awaitBroadcast(Constant.BROADCAST_ACTION_SHOW_DEVICE_UPDATE_DIALOG);
        assertEquals("wsv1.5", dialog.getStringExtra("device_version"));
        assertTrue(gateway.isupdevice());
    }

    /** Once the service is destroyed, its five-minute member sync asks the cloud no more. */
    @Test
    public void aDestroyedServiceSyncsNoMore() throws Exception {
        signIn();
        // The sign-in's requests and the first member sync end before the service does.
        Await.until(() -> !Screens.requests(cloud, "POST", "/v2/user/1001/member_messages").isEmpty());
        // Repeats idle, settle and a 200 ms sleep until a whole round adds no cloud request, so
        // the count at destroy time is final.
        int asked;
        do {
            asked = cloud.received.size();
            shadowOf(Looper.getMainLooper()).idle();
            AddDeviceSteps.settleRequests();
            Thread.sleep(200);
        } while (asked != cloud.received.size());
        controller.destroy();
        // Clears the field after destroying, so the destroyed controller is not used again.
        controller = null;
        // Six minutes of main-looper time covers more than one five-minute sync period.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        AddDeviceSteps.settleRequests();
        assertEquals(asked, cloud.received.size());
    }

    private void signIn() throws Exception {
        Hawk.put("MY_ACCOUNT", "demo@example.com");
        Hawk.put("MY_PASSWORD", "demo1234");
        server.goHome();
        // Waits only for an access token; the other class's signIn also waits for the user info.
        Await.until(() -> app.getAccessToken() != null);
    }
}
