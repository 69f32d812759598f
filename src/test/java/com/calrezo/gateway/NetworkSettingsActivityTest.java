/*
 * Opens NetworkSettingsActivity with the intent GwActivity's network row starts, answers the
 * screen's three reads with one reply frame, and edits the settings through the connection picker
 * and the Wi-Fi dialogs. The test then checks that confirm writes NS and three SD/PS slot pairs
 * under NETWORK. It also checks that the gateway's reply with result code 1 brings the success
 * toast. setUp and tearDown make and stop a fresh type-770 gateway.
 */
package com.calrezo.gateway;

import static com.calrezo.AddDeviceSteps.find;
import static com.calrezo.AddDeviceSteps.layOut;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.AddDeviceSteps.started;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.Screens;
import com.calrezo.baselibrary.dialog.ChooseWifiDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The gateway's network settings, opened from the gateway's screen: its IP, how it connects and
 * the Wi-Fi networks it may join, read from the gateway; a network picked from the gateway's own
 * Wi-Fi scan is added with its password, and confirm writes the settings to the gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingsActivityTest {

    /**
     * The reply and the write under this key carry NS, the connection mode, and numbered SD/PS
     * pairs, each a network name and its password.
     */
    private static final String NETWORK = "2.1.1.255.0.8";

    private GatewayPlayer gateway;

    @Before
    public void setUp() {
        gateway = GatewayPlayer.device(770);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void theGatewaysNetworkIsReadAndItsWifiListSet() throws Exception {
        GwActivity gw = open(GwActivity.class, gateway.screenIntent(null));
        gw.findViewById(R.id.tv_gw_network).performClick();
        // started returns the intent GwActivity fired, so the screen gets the same extras the app
        // gives it.
        final NetworkSettingsActivity screen = open(NetworkSettingsActivity.class, started(gw, NetworkSettingsActivity.class));

        // It reads the IP, the Wi-Fi list it keeps and its own Wi-Fi scan; the gateway answers.
        assertTrue(gateway.wasRead("2.1.1.1"));
        assertTrue(gateway.wasRead(NETWORK));
        assertTrue(gateway.wasRead("2.1.1.11"));
        // One frame answers all three reads. The kept list holds only Home, so the list shows Home
        // alone; Office and Guest come only from the gateway's scan in 2.1.1.11.
        gateway.sends(new JSONObject().put("SN", 1).put("CID", 30022).put("RC", 1).put("PL", new JSONObject()
                .put("2.1.1.1", new JSONObject().put("IP", "192.168.1.50"))
                .put(NETWORK, new JSONObject().put("NS", "wifi").put("SD1", "Home").put("PS1", "homepass1"))
                .put("2.1.1.11", new JSONObject().put("PG", 1).put("NU", 0).put("WL", new JSONArray()
                        .put(new JSONObject().put("WN", "Office").put("ISP", 1).put("DBM", 120))
                        .put(new JSONObject().put("WN", "Guest").put("ISP", 0).put("DBM", 100))))));
        final TextView ip = (TextView) screen.findViewById(R.id.tv_ip);
        Await.until(() -> "192.168.1.50".equals(ip.getText().toString()));
        final RecyclerView wifis = (RecyclerView) screen.findViewById(R.id.recycler_wifi_list);
        assertEquals(Arrays.asList("Home"), rowTexts(wifis, R.id.tv_Left));

        // How it connects: "lan" from the picker.
        screen.findViewById(R.id.btn_network_switch).performClick();
        Dialog picker = Screens.dialogHolding(NumberPicker.class);
        // Value 2 on the picker is the entry the screen shows as "lan" once the picker's OK is
        // handled.
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(2);
        picker.findViewById(R.id.tv_ok).performClick();
        // Runs the main looper's pending work so that the picker's result reaches the connection
        // text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("lan", ((TextView) screen.findViewById(R.id.tv_network_switch)).getText().toString());

        // Office, from the gateway's scan, with its password.
        screen.findViewById(R.id.btn_wifi_list).performClick();
        Dialog choose = Screens.dialog(ChooseWifiDialog.class);
        RecyclerView scan = find(choose.getWindow().getDecorView(), RecyclerView.class);
        // Tapping a scanned network opens a dialog holding an EditText, titled with that network's
        // name.
        tapRow(scan, R.id.name, "Office");
        Dialog password = Screens.dialogHolding(EditText.class);
        assertEquals("Office", ((TextView) password.findViewById(R.id.txt_wifi_name)).getText().toString());
        ((EditText) password.findViewById(R.id.edit_wifi_pwd)).setText("officepass");
        password.findViewById(R.id.btn_confirm).performClick();
        // Lays the list out again so that the added row is bound before its texts are read.
        layOut(wifis);
        assertEquals(2, rowTexts(wifis, R.id.tv_Left).size());
        assertTrue(rowTexts(wifis, R.id.tv_Left).containsAll(Arrays.asList("Home", "Office")));

        // Confirm writes the networks (unused slots empty) and the connection; the gateway takes them.
        screen.findViewById(R.id.title_tv_Right).performClick();
        JSONObject sent = gateway.lastWrite(NETWORK);
        assertEquals("lan", sent.getString("NS"));
        Map<String, String> networks = new HashMap<>();
        // Collecting the three slots into a map leaves their order unchecked; the expected map
        // holds the two networks and the one unused slot.
        for (int i = 1; i <= 3; i++) {
            networks.put(sent.getString("SD" + i), sent.getString("PS" + i));
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("Home", "homepass1");
        expected.put("Office", "officepass");
        expected.put("", "");
        assertEquals(expected, networks);
        // The reply reuses the SN of the last write so that the screen can match it to its
        // request.
        int sn = gateway.writes().get(gateway.writes().size() - 1).getInt("SN");
        gateway.sends(GatewayPlayer.reply(sn, 30012, NETWORK, sent));
        Await.until(() -> screen.getString(R.string.set_wifi_success).equals(ShadowToast.getTextOfLatestToast()));
    }
}
