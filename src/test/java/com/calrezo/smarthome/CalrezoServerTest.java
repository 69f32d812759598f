/*
 * Runs CalrezoServer as the app starts it and feeds it gateway messages through the pipe path via
 * gatewaySends, or straight to XlinkAgent. Each test then waits for the stored sub-devices,
 * scenes, links, keys or message records, and for the broadcasts the service sends. Other tests
 * seed the cloud server's routes and sign in, or press the notification remote's PendingIntents.
 * Most checks wait with Await because the messages are handled off the test thread.
 */
package com.calrezo.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.manage.LinkManage;
import com.calrezo.baselibrary.manage.NotifyControlSettingManage;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.Link;
import com.calrezo.baselibrary.mode.NotifyControlSetting;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.UserInfo;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.datacom.aes.AES128Utils;
import com.orhanobut.hawk.Hawk;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Arrays;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * CalrezoServer started as the app starts it: gateway messages that arrive through the pipe
 * (xlink stand-in, MyApplication, the pipe broadcast, the service), the message poll, the
 * notification-bar remote and the silent re-login.
 */
@RunWith(RobolectricTestRunner.class)
public class CalrezoServerTest extends CalrezoServerTestBase {

    @Test
    public void theSubDeviceListIsStoredAndDevicesItNoLongerHoldsAreRemoved() throws Exception {
        // A device at index 9 that the incoming list lacks, so storing the list must remove it.
        subDevice("00124B00FF", 9, 2);
        JSONArray list = new JSONArray()
                .put(new JSONObject().put("ZX", 1).put("ZM", "00124B0001").put("ZN", "Door").put("ZT", 17).put("RD", "2"))
                .put(new JSONObject().put("ZX", 2).put("ZM", "00124B0002").put("ZN", "Plug").put("ZT", 68).put("RD", "3"));
        // Each DEV entry maps ZX to the index, ZM to the mac, ZN to the name and ZT to the type.
        gatewaySends(message(30021, "2.1.1.0", new JSONObject().put("PG", 1).put("NU", 1).put("DEV", list)));

        Await.until(() -> SubDeviceManage.getInstance().getDevice(mac, "00124B00FF") == null);
        SubDevice door = SubDeviceManage.getInstance().getDevice(mac, "00124B0001");
        assertEquals("Door", door.getDeviceName());
        assertEquals(1, door.getIndex());
        assertEquals(17, door.getDeviceType());
        // The same list can be looked up by index as well as by mac.
        assertEquals(68, SubDeviceManage.getInstance().getDevice(mac, 2).getDeviceType());
        // Only the two listed devices remain for this gateway.
        assertEquals(2, SubDeviceManage.getInstance().getGwDevices(mac).size());
    }

    @Test
    public void statesReachTheKnownSubDevices() throws Exception {
        SubDevice sensor = subDevice("00124B0001", 1, 26);
        // The entry for index 5 matches no known device; only index 1's battery value 80 is
        // expected to be stored.
        gatewaySends(message(30021, "2.1.1.0.252", new JSONObject().put("DEV", new JSONArray()
                .put(new JSONObject().put("ZX", 1).put("SS", new JSONObject().put("BA", 80)))
                .put(new JSONObject().put("ZX", 5).put("SS", new JSONObject().put("BA", 10))))));
        Intent states = awaitBroadcast("data-subdevice");
        assertEquals("data_subdevice_type_ss", states.getStringExtra("data_subdevice_type"));
        assertEquals(mac, states.getStringExtra("device-mac"));
        assertEquals(80, sensor.getBatteryPercent());

        // One sub-device's report: "2.1.1.0.y1.y2.index.31" carries its state.
        gatewaySends(new JSONObject().put("CID", 40000).put("PL", new JSONObject().put("2.1.1.0.1.10.1.31", new JSONObject().put("TP", "21.5"))));
        Await.until(() -> "21.5".equals(sensor.getTemp()));
        // Waits for a sub-device broadcast that names this sensor's mac, among any others sent.
        Await.until(() -> {
            for (Intent intent : broadcasts("data-subdevice")) {
                if ("00124B0001".equals(intent.getStringExtra("zigbee-mac"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void scenesAreStoredRunAndDeleted() throws Exception {
        // The scene's exec entry sends DI 0, and the test expects it stored as this gateway's
        // device id, 77.
        gateway.setDeviceId(77);
        JSONArray exec = new JSONArray().put(new JSONObject().put("TY", 1).put("DI", 0));
        gatewaySends(message(30021, "2.1.1.2.0", new JSONObject()
                .put("SD", 20).put("name", "Leave").put("ICON", 1).put("ExecList", exec).put("PG", 1).put("NU", 1)));
        awaitBroadcast("scene_modify");
        // SD 20 becomes the scene id used for the lookup.
        Scene leave = SceneManage.getInstance().getScene(20, mac);
        assertEquals("Leave", leave.getPL().getOID().getName());
        assertEquals(77, (int) leave.getPL().getOID().getExecList().get(0).getDeviceId());

        // A scene sent under its own key "2.1.1.2.S" is read as scene S.
        gatewaySends(message(30021, "2.1.1.2.21", new JSONObject().put("name", "Back").put("ICON", 2).put("ExecList", exec)));
        Await.until(() -> SceneManage.getInstance().getScene(21, mac) != null);

        // A 30003 message whose key ends in ".1" runs scene 20 and reports its id as the string
        // "20".
        gatewaySends(message(30003, "2.1.1.2.20.1", new JSONObject()));
        assertEquals("20", awaitBroadcast("scene_exec").getStringExtra("scene_id"));

        // The ".254" suffix deletes scene 20 and leaves scene 21.
        gatewaySends(message(30003, "2.1.1.2.20.254", new JSONObject()));
        awaitBroadcast("scene_del");
        assertNull(SceneManage.getInstance().getScene(20, mac));
        assertNotNull(SceneManage.getInstance().getScene(21, mac));

        // A scene reply with no scene in it changes nothing, and the screens are told to refresh.
        int refreshes = broadcasts("scene_modify").size();
        gatewaySends(new JSONObject().put("CID", 30022).put("RC", 1).put("PL", new JSONObject().put("2.1.1.2.0", JSONObject.NULL)));
        Await.until(() -> broadcasts("scene_modify").size() > refreshes);
        assertNotNull(SceneManage.getInstance().getScene(21, mac));
    }

    @Test
    public void linksAreStoredAndSwitchedOff() throws Exception {
        // As with scenes, DI 0 in ConList is expected to be stored as the gateway's device id, 77.
        gateway.setDeviceId(77);
        gatewaySends(message(30021, "2.1.1.3.0", new JSONObject().put("LD", 3).put("EB", 1)
                .put("ConList", new JSONObject().put("TY", 1).put("DI", 0))
                .put("ExecList", new JSONArray().put(new JSONObject().put("TY", 1).put("DI", 0)))
                .put("PG", 1).put("NU", 1)));
        awaitBroadcast("link_modify");
        // LD 3 is the link id, and EB 1 stores it as enabled.
        Link link = LinkManage.getInstance().getLink(3, mac);
        assertTrue(link.getPL().getOID().isEnable());
        assertEquals(77, link.getPL().getOID().getConList().getDeviceid());

        // A 30023 message with EB 0 under the link's ".1" key turns link 3 off.
        gatewaySends(message(30023, "2.1.1.3.3.1", new JSONObject().put("EB", 0)));
        Await.until(() -> !LinkManage.getInstance().getLink(3, mac).getPL().getOID().isEnable());

        // A read reply with no link in it (the gateway has none left) deletes the stored ones.
        gatewaySends(new JSONObject().put("CID", 30022).put("RC", 1).put("PL", new JSONObject().put("2.1.1.3.0", JSONObject.NULL)));
        Await.until(() -> LinkManage.getInstance().getLink(3, mac) == null);
    }

    @Test
    public void theAesKeyIsKeptAndTheNextQueryGoesOutWithIt() throws Exception {
        // Starts with no key and an empty name, so the service is expected to ask for the name
        // once the key is stored.
        gateway.setAesKey(null);
        gateway.setDeviceName("");
        String key = "fedcba9876543210";
        // The key reply comes as plain JSON, its key encrypted under the product key.
        JSONObject reply = message(30021, "2.1.1.1.1", new JSONObject()
                .put("KEY", AES128Utils.HmEncrypt(key, SmartHomeUtils.getKey(PRODUCT_ID))));
        // Sent straight into XlinkAgent as UTF-8 bytes rather than through gatewaySends, because
        // the key reply is not encrypted with a gateway key.
        XlinkAgent.getInstance().deliverPipeData(new XDevice(mac), reply.toString().getBytes(Charset.forName("UTF-8")));

        Await.until(() -> key.equals(gateway.getAesKey()));
        settle();
        // A second later a gateway without a name is asked for it, encrypted with the new key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reads the last command with the new key, so a query encrypted under any other key would
        // not parse.
        JSONObject query = lastCommand(key);
        assertEquals("2.1.1.254", query.getJSONObject("PL").getJSONArray("OID").getString(0));
    }

    @Test
    public void anErrorReplyRemovesTheGoneSubDeviceAndReportsTheFailedScene() throws Exception {
        subDevice("00124B0004", 4, 2);
        // RC 0 with two keys: the removal of sub-device 4 and the run of scene 20.
        JSONObject error = new JSONObject().put("CID", 30011).put("RC", 0).put("PL", new JSONObject()
                .put("2.1.1.0.255.4", new JSONObject())
                .put("2.1.1.2.20.1", new JSONObject()));
        gatewaySends(error);

        // The error reply is reported with status 1.
        assertEquals(1, awaitBroadcast("dataString-code").getIntExtra("status", 0));
        Intent failed = awaitBroadcast("exec_scene_fail");
        assertEquals("20", failed.getStringExtra("scene_id"));
        assertEquals(mac, failed.getStringExtra("mac"));
        assertNull(SubDeviceManage.getInstance().getDevice(mac, "00124B0004"));
        assertFalse(broadcasts("remove-device").isEmpty());
        // A failed run sends exec_scene_fail and no scene_exec.
        assertTrue(broadcasts("scene_exec").isEmpty());
    }

    @Test
    public void theMessagePollAsksForTheDevicesMessagesAndStoresNewOnes() throws Exception {
        // Device id 11 links the gateway to the cloud device that the poll asks about.
        gateway.setDeviceId(11);
        XlinkCloudRoutes.addDevice(cloud, 1001, new JSONObject().put("id", 11).put("mac", mac).put("product_id", PRODUCT_ID));
        // alert_value is stored as a JSON string whose subMac and body_loc_key end up in the
        // record.
        XlinkCloudRoutes.add(cloud, "messages", new JSONObject().put("id", "m-1").put("from", 11)
                .put("create_date", "2026-12-17T05:12:47.000Z").put("is_read", false)
                .put("alert_name", "gcm notification").put("alert_value", new JSONObject().put("subMac", "00124B0001")
                        .put("notification", new JSONObject().put("title", "Door").put("body_loc_key", "LOW_POWER_17")).toString()));
        // The gateway's own report: its state values, a list among them, and no sub-device.
        String m2 = XlinkCloudRoutes.report(cloud, 11, "message_notice", new JSONObject().put("MT", 1)
                .put("SS", new JSONObject().put("TP", "21.5").put("OFL", new JSONArray().put(1).put(0))), 1000L).getString("id");
        signIn();
        // The poll runs on a (wall-clock) timer, 300 ms after the start and then every 3.5 s.
        Await.until(() -> DataSupport.where("messageID in (?, ?)", "m-1", m2).count(DataDevice.class) == 2);
        // messageRequests() - 1 picks the most recent poll request.
        CloudServer.Request asked = messageRequest(messageRequests() - 1);
        assertEquals(new JSONArray().put(11).toString(),
                asked.json().getJSONObject("query").getJSONObject("from").getJSONArray("$in").toString());
        DataDevice record = DataSupport.where("messageID = ?", "m-1").find(DataDevice.class).get(0);
        assertEquals("1001", record.getUserId());
        assertEquals(mac, record.getDeviceMac());
        assertEquals("gcm notification", record.getAlertName());
        assertEquals("LOW_POWER_17", record.getBodyLocKey());
        assertEquals("00124B0001", record.getSubMac());
        DataDevice report = DataSupport.where("messageID = ?", m2).find(DataDevice.class).get(0);
        assertEquals(1, report.getMT());
        // With no sub-device in the report, its subMac is the gateway's mac.
        assertEquals(mac, report.getSubMac());
        assertEquals("21.5", report.getTP());
        assertEquals("[1,0]", report.getOFL());
        // The test expects ET to be Integer.MAX_VALUE for a report that sends none.
        assertEquals(Integer.MAX_VALUE, report.getET());

        // Started again with a stored diary, the service first asks for older messages, then for
        // what comes after the newest stored one.
        controller.destroy();
        // Lets the destroyed service's requests end before a new one starts against the same cloud
        // and database.
        AddDeviceSteps.settleRequests();
        controller = Robolectric.buildService(CalrezoServer.class).create().startCommand(0, 1);
        server = controller.get();
        signIn();
        // Reported at the current time, so it comes after the newest stored message and must be
        // fetched by the restarted service.
        String m3 = XlinkCloudRoutes.report(cloud, 11, "message_notice", new JSONObject().put("MT", 1)
                .put("SS", new JSONObject().put("TP", "22")), System.currentTimeMillis()).getString("id");
        Await.until(() -> DataSupport.where("messageID = ?", m3).count(DataDevice.class) == 1);
    }

    @Test
    public void aClickOnTheNotificationRemoteArmsTheGateway() throws Exception {
        // Two remote slots for the gateway, with control types 1 and 3.
        NotifyControlSettingManage.getInstance().resetNotifyControlSettings(Arrays.asList(
                new NotifyControlSetting(mac, "Gateway", 770, 1),
                new NotifyControlSetting(mac, "Gateway", 770, 3)));
        // Lets the settings change reach the service before any click.
        shadowOf(Looper.getMainLooper()).idle();

        // A click without this service's token does nothing.
        app.sendBroadcast(new Intent(Constant.BROADCAST_ACTION_NOTIFY_CONTROL_CLICK).putExtra("remote_id", 0).putExtra("control_token", "old"));
        shadowOf(Looper.getMainLooper()).idle();
        // No data was sent to the gateway, so the stale token was refused.
        assertNull(XlinkAgent.getInstance().getLastSentData(mac));

        // Slot 0 (control type 1, away) sets arm type 1.
        slot(0).send();
        shadowOf(Looper.getMainLooper()).idle();
        // The arm command is read with the gateway's AES key.
        JSONObject arm = lastCommand(AES_KEY);
        assertEquals(1, arm.getJSONObject("PL").getJSONObject("2.1.1.255.0.1").getInt("AT"));
        assertEquals(1, gateway.getArmtype());
        // The arm command is expected to raise showProgress1.
        assertTrue(server.showProgress1);

        // Slot 1 (control type 3) runs scene 20; the gateway's scene reply ends the spinner.
        slot(1).send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lastCommand(AES_KEY).getJSONObject("PL").has("2.1.1.2.20.1"));
        assertTrue(server.showProgress2);
        // The scene's run reply clears showProgress2.
        gatewaySends(message(30003, "2.1.1.2.20.1", new JSONObject()));
        Await.until(() -> !server.showProgress2);
    }

    @Test
    public void aLoginBroadcastSignsInAgainWithTheSavedAccount() throws Exception {
        Hawk.put("MY_ACCOUNT", "demo@example.com");
        Hawk.put("MY_PASSWORD", "demo1234");
        app.sendBroadcast(new Intent(Constant.BROADCAST_LOGIN));

        // The sign-in ends with the user's info, which clears isLogin.
        Await.until(() -> app.getAccessToken() != null && app.getUserInfo().getId() == 1001 && !server.isLogin);
        // The sign-in is expected to fill the app's id and auth key, and to save both and the user
        // info in Hawk.
        assertEquals(1001, app.getAppid());
        assertEquals("demo-authorize-key", app.getAuthKey());
        assertNotNull(app.getRefresh_token());
        assertEquals(1001, (int) Hawk.get("appId", 0));
        assertEquals("demo-authorize-key", Hawk.get("authKey", ""));
        assertEquals(1001, Hawk.<UserInfo>get("UserInfo").getId());
        // The service broadcasts app_reLogin once it signs in again.
        assertFalse(broadcasts("app_reLogin").isEmpty());
        assertFalse(server.isLogin);
    }

    private void signIn() throws Exception {
        Hawk.put("MY_ACCOUNT", "demo@example.com");
        Hawk.put("MY_PASSWORD", "demo1234");
        server.goHome();
        Await.until(() -> app.getAccessToken() != null && app.getUserInfo().getId() == 1001);
    }

    /** The PendingIntent of the remote's slot, as the notification holds it. */
    private PendingIntent slot(int remoteId) {
        // Built like the notification's click Intent, with the app's package set, so PendingIntent
        // matching finds the same one.
        Intent click = new Intent(Constant.BROADCAST_ACTION_NOTIFY_CONTROL_CLICK).setPackage(app.getPackageName());
        // FLAG_NO_CREATE returns the existing PendingIntent for this request code, or null when
        // the notification made none, in which case send() fails.
        return PendingIntent.getBroadcast(app, remoteId, click, PendingIntent.FLAG_NO_CREATE);
    }

    private int messageRequests() {
        int count = 0;
        for (int i = 0; i < cloud.received.size(); i++) {
            // Counts only requests whose path is exactly "/v2/messages".
            if ("/v2/messages".equals(cloud.received.get(i).path)) {
                count++;
            }
        }
        return count;
    }

    private CloudServer.Request messageRequest(int n) {
        for (CloudServer.Request request : cloud.received) {
            // n is decremented only for matching paths, because && skips n-- for others. So n = 0
            // gives the first poll request, and messageRequests() - 1 gives the last.
            if ("/v2/messages".equals(request.path) && n-- == 0) {
                return request;
            }
        }
        // Returns null when fewer than n + 1 poll requests were received.
        return null;
    }
}
