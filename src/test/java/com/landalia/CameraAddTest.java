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

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.calrezo.Await;
import com.calrezo.ipc.ConfigureDeviceWiFiActivity;
import com.calrezo.ipc.DeviceReadyActivity;
import com.calrezo.ipc.IPCAddDeviceActivity;
import com.calrezo.ipc.R;
import com.landalia.activity.ApModeListActivity;
import com.landalia.activity.WaitApConnectWifiActivity;
import com.landalia.data.Contact;
import com.landalia.global.FList;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.MyUtils;
import com.p2p.core.utils.UDPApHander;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * A camera added from the device picker's camera item (IPCAddDeviceActivity): in AP mode, where
 * the phone joins the camera's hotspot, hands it the home Wi-Fi over UDP and waits for its
 * announce on the home Wi-Fi; and by Wi-Fi configuration, where the camera hears the Wi-Fi from
 * the phone and announces itself.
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
        config.findViewById(R.id.txt_wifi_name).performClick();
        Dialog wifiList = ShadowDialog.getLatestDialog();
        RecyclerView rows = (RecyclerView) wifiList.findViewById(R.id.rc_wifi);
        assertEquals(1, rows.getAdapter().getItemCount());
        tapRow(rows, R.id.tx_wifi_name, "HomeNet");
        ((EditText) config.findViewById(R.id.edit_wifi_pwd)).setText("homepass1");
        ((EditText) config.findViewById(R.id.edit_create_pwd)).setText(CameraSteps.CAMERA_PASSWORD);
        later();
        config.findViewById(R.id.btn_next).performClick();

        Intent listIntent = started(config, ApModeListActivity.class);
        assertEquals("HomeNet", listIntent.getStringExtra("ssidName"));
        ApModeListActivity list = steps.open(ApModeListActivity.class, listIntent);
        tapRow((RecyclerView) list.findViewById(R.id.rv_ap_device), R.id.tx_phone, "GW_AP_" + CAMERA);

        // The phone joins the camera's hotspot, then the camera gets the home Wi-Fi.
        assertTrue(steps.networksAdded().contains("GW_AP_" + CAMERA));
        assertTrue(steps.apPackets.isEmpty());
        steps.phoneJoins("GW_AP_" + CAMERA);
        assertEquals(Arrays.asList(CAMERA, "HomeNet", "homepass1", CameraSteps.CAMERA_PASSWORD),
                strings(steps.apPackets.get(0)));
        UDPApHander.getInstance(steps.app).deliverReply(CAMERA, 100);
        idle();

        Intent waitIntent = started(list, WaitApConnectWifiActivity.class);
        assertTrue(list.isFinishing());
        assertTrue(steps.networksAdded().contains("HomeNet"));
        assertEquals(CAMERA, waitIntent.getStringExtra("deviceId"));
        WaitApConnectWifiActivity waiting = steps.open(WaitApConnectWifiActivity.class, waitIntent);
        CameraSteps.announce(9988, Integer.parseInt(CAMERA), 7, 2, 1);
        Await.until(() -> FList.getInstance().isContact(CAMERA) != null);

        Contact camera = FList.getInstance().isContact(CAMERA);
        assertEquals(CameraSteps.CAMERA_PASSWORD, camera.userPassword);
        assertEquals(P2PHandler.getInstance().EntryPassword(CameraSteps.CAMERA_PASSWORD), camera.contactPassword);
        assertEquals(7, camera.contactType);
        assertEquals(CameraSteps.ACCOUNT, camera.activeUser);
        assertTrue(waiting.isFinishing());
        assertTrue(config.isFinishing());
        assertTrue(add.isFinishing());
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
