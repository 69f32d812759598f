package com.landalia;

import static com.calrezo.AddDeviceSteps.started;
import static com.landalia.CameraSteps.CAMERA;
import static com.landalia.CameraSteps.idle;
import static com.landalia.CameraSteps.later;
import static com.landalia.CameraSteps.network;
import static com.landalia.CameraSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.ipc.ConfigureDeviceWiFiActivity;
import com.calrezo.ipc.DeviceReadyActivity;
import com.calrezo.ipc.IPCAddDeviceActivity;
import com.calrezo.ipc.R;
import com.landalia.activity.ApModeListActivity;
import com.landalia.activity.UnableConnectWifiActivity;
import com.landalia.activity.WaitApConnectWifiActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.landalia.widget.ChooseWifiDialog;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.MyUtils;
import com.p2p.core.utils.UDPApHander;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * A camera added from the device picker's camera item (IPCAddDeviceActivity): in AP mode, where
 * the phone joins the camera's hotspot, hands it the home Wi-Fi over UDP and waits for its
 * announce on the home Wi-Fi; and by Wi-Fi configuration, where the camera hears the Wi-Fi from
 * the phone and announces itself. Either way the camera is still listed when the app starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraAddTest {

    private static final int PHONE_IP = 0x0A01A8C0;
    private CameraSteps steps;

    @Before
    public void setUp() throws Exception {
        steps = new CameraSteps();
    }

    @After
    public void tearDown() {
        steps.closeScreens();
    }

    @Test
    public void aCameraIsAddedInApMode() throws Exception {
        steps.phoneOnWifi("HomeNet", PHONE_IP, network("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2412, -40),
                network("GW_AP_" + CAMERA, "[ESS]", 2437, -50), network("Fast5G", "[WPA2-PSK-CCMP][ESS]", 5180, -30));

        IPCAddDeviceActivity add = steps.open(IPCAddDeviceActivity.class, new Intent());
        add.findViewById(R.id.txt_add_online_device).performClick();
        Intent configIntent = started(add, ConfigureDeviceWiFiActivity.class);
        assertEquals(1, configIntent.getIntExtra("connectType", -1));
        ConfigureDeviceWiFiActivity config = steps.open(ConfigureDeviceWiFiActivity.class, configIntent);

        // The Wi-Fi list leaves out the camera's hotspot and the 5 GHz network.
        chooseHomeWifi(config);
        assertEquals(1, ((RecyclerView) Screens.dialog(ChooseWifiDialog.class).findViewById(R.id.rc_wifi)).getAdapter().getItemCount());

        Intent listIntent = started(config, ApModeListActivity.class);
        ApModeListActivity list = steps.open(ApModeListActivity.class, listIntent);
        tapRow((RecyclerView) list.findViewById(R.id.rv_ap_device), R.id.tx_phone, "GW_AP_" + CAMERA);

        // The camera's screen of the AP route joins the camera's hotspot with what was typed.
        Intent apIntent = started(list, ConfigureDeviceWiFiActivity.class);
        assertEquals(2, apIntent.getIntExtra("connectType", -1));
        assertEquals(CAMERA, apIntent.getStringExtra("apDeciceid"));
        ConfigureDeviceWiFiActivity apConfig = steps.open(ConfigureDeviceWiFiActivity.class, apIntent);

        // The phone does not stay on the camera's hotspot; in time the user is asked to join it and
        // try again.
        assertTrue(steps.networksAdded().contains("GW_AP_" + CAMERA));
        steps.phoneJoins("HomeNet");
        Screens.later(21000);
        Intent unableIntent = started(apConfig, UnableConnectWifiActivity.class);
        assertTrue(steps.apPackets.isEmpty());
        UnableConnectWifiActivity unable = steps.open(UnableConnectWifiActivity.class, unableIntent);
        unable.findViewById(R.id.btn_retry).performClick();
        Intent retryIntent = started(unable, ConfigureDeviceWiFiActivity.class);
        assertEquals(2, retryIntent.getIntExtra("connectType", -1));
        assertEquals("GW_AP_" + CAMERA, retryIntent.getStringExtra("apWifiName"));
        assertEquals(CAMERA, retryIntent.getStringExtra("apDeciceid"));
        ConfigureDeviceWiFiActivity retry = steps.open(ConfigureDeviceWiFiActivity.class, retryIntent);

        // This time the phone joins the hotspot that the app asked for, and the camera gets the home
        // Wi-Fi, takes it, and the phone goes back to the home Wi-Fi.
        assertTrue(steps.apPackets.isEmpty());
        steps.phoneJoins("GW_AP_" + CAMERA);
        assertEquals(Arrays.asList(CAMERA, "HomeNet", "homepass1", CameraSteps.CAMERA_PASSWORD),
                strings(steps.apPackets.get(0)));
        UDPApHander.getInstance(steps.app).deliverReply(CAMERA, 100);
        idle();

        Intent waitIntent = started(retry, WaitApConnectWifiActivity.class);
        assertTrue(retry.isFinishing());
        assertTrue(steps.networksAdded().contains("HomeNet"));
        assertEquals(CAMERA, waitIntent.getStringExtra("deviceId"));
        WaitApConnectWifiActivity waiting = steps.open(WaitApConnectWifiActivity.class, waitIntent);
        CameraSteps.announce(9988, Integer.parseInt(CAMERA), 7, 2, 1);
        Await.until(() -> FList.getInstance().isContact(CAMERA) != null);

        Contact camera = FList.getInstance().isContact(CAMERA);
        assertEquals(CameraSteps.CAMERA_PASSWORD, camera.userPassword);
        assertEquals(P2PHandler.getInstance().EntryPassword(CameraSteps.CAMERA_PASSWORD), camera.contactPassword);
        assertEquals(7, camera.contactType);
        assertEquals(steps.account(), camera.activeUser);
        assertTrue(waiting.isFinishing());
        assertTrue(config.isFinishing());
        assertTrue(add.isFinishing());

        // The camera is still listed after the app starts again.
        awaitKept(camera);
        steps.startApp();
        assertEquals(camera.contactPassword, FList.getInstance().isContact(CAMERA).contactPassword);
    }

    @Test
    public void aCameraIsAddedByWifiConfiguration() throws Exception {
        steps.phoneOnWifi("HomeNet", PHONE_IP, network("HomeNet", "[WPA2-PSK-CCMP][ESS]", 2412, -40));

        IPCAddDeviceActivity add = steps.open(IPCAddDeviceActivity.class, new Intent());
        add.findViewById(R.id.txt_add_new_device).performClick();
        Intent configIntent = started(add, ConfigureDeviceWiFiActivity.class);
        assertEquals(0, configIntent.getIntExtra("connectType", -1));
        ConfigureDeviceWiFiActivity config = steps.open(ConfigureDeviceWiFiActivity.class, configIntent);
        steps.networkReported();
        ((EditText) config.findViewById(R.id.edit_wifi_pwd)).setText("homepass1");
        config.findViewById(R.id.btn_next).performClick();

        Intent readyIntent = started(config, DeviceReadyActivity.class);
        assertEquals("HomeNet", readyIntent.getStringExtra("ssidname"));
        DeviceReadyActivity ready = steps.open(DeviceReadyActivity.class, readyIntent);
        ready.findViewById(R.id.btn_device_ready).performClick();
        List<Object> smartLink = steps.lastRequest("startSmartLink");
        assertNotNull(smartLink);
        assertEquals(Arrays.<Object>asList("startSmartLink", "HomeNet", "homepass1", 7, PHONE_IP), smartLink);

        CameraSteps.announce(DeviceReadyActivity.ANNOUNCE_PORT, Integer.parseInt(CAMERA), 7, 0, 0);
        Await.until(ready::isFinishing);
        assertEquals(CAMERA, FList.getInstance().isContact(CAMERA).contactName);
        assertEquals(7, FList.getInstance().isContact(CAMERA).contactType);
        assertNotNull(steps.lastRequest("stopSmartLink"));
        idle();
        assertTrue(config.isFinishing());
        assertTrue(add.isFinishing());
        assertTrue(shadowOf(steps.app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.calrezo.RADAR_SET_WIFI_SUCCESS".equals(i.getAction())));

        // The camera is still listed after the app starts again.
        awaitKept(FList.getInstance().isContact(CAMERA));
        steps.startApp();
        assertEquals(CAMERA, FList.getInstance().isContact(CAMERA).contactName);
    }

    /** The home Wi-Fi picked from the list, with its password and the camera's new password, and Next. */
    private static void chooseHomeWifi(ConfigureDeviceWiFiActivity config) {
        config.findViewById(R.id.txt_wifi_name).performClick();
        tapRow((RecyclerView) Screens.dialog(ChooseWifiDialog.class).findViewById(R.id.rc_wifi), R.id.tx_wifi_name, "HomeNet");
        ((EditText) config.findViewById(R.id.edit_wifi_pwd)).setText("homepass1");
        ((EditText) config.findViewById(R.id.edit_create_pwd)).setText(CameraSteps.CAMERA_PASSWORD);
        later();
        config.findViewById(R.id.btn_next).performClick();
    }

    /** Waits until the camera cloud has the camera, as the app sent it. */
    private void awaitKept(final Contact camera) throws Exception {
        Await.until(() -> {
            synchronized (steps.cloud) {
                JSONArray kept = steps.cloud.collection("camera_devices");
                return kept.length() == 1 && camera.contactId.equals(kept.getJSONObject(0).getString("deviceID"));
            }
        });
    }

    /** The texts of the Wi-Fi packet: device id, SSID, Wi-Fi password, device password. */
    private static List<String> strings(byte[] packet) {
        String[] texts = new String[4];
        int offset = 8;
        for (int i = 0; i < texts.length; i++) {
            int length = MyUtils.bytesToInt(packet, offset);
            texts[i] = new String(packet, offset + 4, length, Charset.forName("UTF-8"));
            offset += 4 + length;
        }
        return Arrays.asList(texts);
    }
}
