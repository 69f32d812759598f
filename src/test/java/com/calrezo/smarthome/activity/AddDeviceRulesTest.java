/*
 * Checks the rules that adding a device depends on, each in isolation: the Wi-Fi helpers, where
 * the set-up guide and the picker send each device type, which guide page each type and icon
 * number loads, and how a gateway tile and the main screen's add-device entry open their screens.
 * Most tests build a single screen with an Intent made by hand, act on it, and read the Intent it
 * started. They never run the whole chain. Screens are opened through Screens.open or
 * AddDeviceSteps helpers. Each test starts from a release build, and only thePickerSendsEachTypeOn
 * switches the debug flag on.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.layOut;
import static com.calrezo.AddDeviceSteps.phoneOnWifi;
import static com.calrezo.AddDeviceSteps.started;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.baselibrary.utils.WifiUtils;
import com.calrezo.devicecommon.ScanDevuceActivity;
import com.calrezo.devicecommon.SmartlinkActivity;
import com.calrezo.devicecommon.SubScanDeviceActivity;
import com.calrezo.gateway.GwActivity;
import com.calrezo.hwnbiot.NbAddDeviceActivity;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

/**
 * The rules adding devices rests on: the Wi-Fi checks (5 GHz, device and gateway hotspots, open
 * networks, the access point's MAC), where the picker and the set-up guide send each device type,
 * the guide page of each type, and the app's ways in (the drawer's add-device entry, a gateway
 * tile's long press).
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceRulesTest {

    @Before
    public void setUp() {
        // Runs before the device list is cleared, so each test starts with no gateway known to
        // DeviceManage. The picker test depends on that to get the "no gateway" tip.
        AddDeviceSteps.forgetEarlierTests();
        DeviceManage.getInstance().clearAllDevice();
        ApplicationInfo info = MyApplication.getMyApplication().getApplicationInfo();
        // Clears only the debuggable bit and keeps the other flags. thePickerSendsEachTypeOn sets
        // this bit, so without this reset a later test would be sent through the debug-only
        // network mode screen.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
    }

    @Test
    public void wifiChecks() {
        // 5180 MHz is a 5 GHz channel and 2412 MHz a 2.4 GHz one; a negative frequency must not
        // count as 5 GHz.
        assertTrue(WifiUtils.is5GWifi(5180));
        assertFalse(WifiUtils.is5GWifi(2412));
        assertFalse(WifiUtils.is5GWifi(-5180));
        // The hotspot prefixes are matched case-sensitively: "GW_AP_" and "GW_IPC_" pass, the
        // lower-case form and the empty name do not.
        assertTrue(WifiUtils.isApWifi("GW_AP_12"));
        assertTrue(WifiUtils.isApWifi("GW_IPC_7"));
        assertFalse(WifiUtils.isApWifi("gw_ap_12"));
        assertFalse(WifiUtils.isApWifi(""));
        // The gateway hotspot check is also case-sensitive and must return false for a null SSID
        // rather than throw.
        assertTrue(WifiUtils.isGatewayApWifi("HM_A1B2C3"));
        assertFalse(WifiUtils.isGatewayApWifi("hm_a1b2c3"));
        assertFalse(WifiUtils.isGatewayApWifi(null));
        // A network counts as open only when its capabilities show no security. "[ESS]" alone is
        // open, while WPA2 and WEP are both treated as secured.
        assertTrue(WifiUtils.isWifiOpen(ShadowScanResult.newInstance("Cafe", "aa:bb:cc:dd:ee:02", "[ESS]", -60, 2412)));
        assertFalse(WifiUtils.isWifiOpen(ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412)));
        assertFalse(WifiUtils.isWifiOpen(ShadowScanResult.newInstance("Old", "aa:bb:cc:dd:ee:03", "[WEP][ESS]", -50, 2412)));
        // The phone is put on the gateway hotspot with this BSSID. The "MAC" the app reads back is
        // the access point's BSSID, unchanged and lower case with colons.
        phoneOnWifi("HM_A1B2C3", "ac:cf:23:a1:b2:c3");
        assertEquals("ac:cf:23:a1:b2:c3", WifiUtils.getConnectedWifiMacAddress(MyApplication.getMyApplication()));
        assertEquals("HM_A1B2C3", SmartHomeUtils.getSSid(MyApplication.getMyApplication()));
    }

    @Test
    public void theGuideSendsEachTypeToItsSetUpScreen() {
        // These five types all go through smartlink, and each keeps its type in the "type" extra.
        int[] smartlinkTypes = {770, 100, 1042, 1043, 1044};
        for (int type : smartlinkTypes) {
            Intent next = next(guide(type, 1, false, null));
            assertEquals(SmartlinkActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(type, next.getIntExtra("type", 0));
            // The default of true makes this fail if the "isdevice" extra is missing, so it proves
            // the extra is present and false.
            assertFalse(next.getBooleanExtra("isdevice", true));
        }
        // Type 771 skips smartlink and goes straight to the LAN scan; AddGatewayTest shows this is
        // the wired gateway.
        assertEquals(ScanDevuceActivity.class.getName(), next(guide(771, 1, false, null)).getComponent().getClassName());
        // For type 1041 the guide's next button starts no screen but still finishes the guide.
        ConfigurationWizardActivity plug = guide(1041, 1, false, null);
        plug.findViewById(R.id.btn_next).performClick();
        assertNull(shadowOf(plug).getNextStartedActivity());
        assertTrue(plug.isFinishing());

        // A sub-device goes to the gateway's permit join, with the gateway's MAC.
        GatewayPlayer gateway = GatewayPlayer.device(770);
        // Icon 3 with is-sub true and the gateway's MAC. The join screen must get isdevice true
        // and the same MAC as "device-mac".
        Intent join = next(guide(19, 3, true, gateway.mac));
        assertEquals(SubScanDeviceActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(join.getBooleanExtra("isdevice", false));
        assertEquals(gateway.mac, join.getStringExtra("device-mac"));
        gateway.stop();
    }

    @Test
    public void theGuidePageFollowsTheTypeAndIcon() {
        // The page name follows type and icon number. For example, type 19 with icon 3 gives
        // device_pir_3_en.html, and the same type with icon 1 drops the "_3".
        assertEquals("http://guide.example:8080/steps/device_pir_3_en.html", page(guide(19, 3, true, "AC01")));
        assertEquals("http://guide.example:8080/steps/device_pir_en.html", page(guide(19, 1, true, "AC01")));
        assertEquals("http://guide.example:8080/steps/device_irc_en.html", page(guide(5, 1, true, "AC01")));
        assertEquals("http://guide.example:8080/steps/device_gw_3_en.html", page(guide(770, 3, false, null)));
        assertEquals("http://guide.example:8080/steps/device_aq_en.html", page(guide(1043, 1, false, null)));
        // Type 0 has no device page, so the URL falls back to the bare base name with no "/" and
        // no device part.
        assertEquals("http://guide.example:8080/stepsen.html", page(guide(0, 1, false, null)));
    }

    @Test
    public void thePickerSendsEachTypeOn() {
        // NB devices to the NB add screen; a sub-device without a gateway stays with a tip.
        AddDeviceChooseActivity chooser = picker();
        // Rows are found by their label, the nickname SmartHomeUtils gives the type. Type 3000 is
        // looked up in the NB grid and must reach the NB add screen with its type.
        tapRow((RecyclerView) chooser.findViewById(R.id.recycler_nb_device), R.id.tv_txt, SmartHomeUtils.typeToNikeName(false, 3000));
        assertEquals(3000, started(chooser, NbAddDeviceActivity.class).getIntExtra("type", 0));
        chooser = picker();
        // setUp left no gateway in DeviceManage, so tapping sub-device type 67 starts nothing and
        // shows the No_gateway toast instead.
        tapRow((RecyclerView) chooser.findViewById(R.id.recycler_sub_device), R.id.tv_txt, SmartHomeUtils.typeToNikeName(true, 67));
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertEquals(chooser.getString(R.string.No_gateway), ShadowToast.getTextOfLatestToast());

        // Debug builds ask how the gateway joins; quick connect is the guide.
        MyApplication.getMyApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The picker is built after the flag is set. With the debuggable bit on, type 770 opens
        // the network mode screen, not the guide.
        chooser = picker();
        tapRow((RecyclerView) chooser.findViewById(R.id.recycler_wifi_device), R.id.tv_txt, SmartHomeUtils.typeToNikeName(false, 770));
        GatewayNetworkModeActivity mode = open(GatewayNetworkModeActivity.class, started(chooser, GatewayNetworkModeActivity.class));
        // Choosing Wi-Fi connect on the mode screen leads to the same guide, with type 770 kept.
        mode.findViewById(R.id.txt_wifi_connect).performClick();
        assertEquals(770, started(mode, ConfigurationWizardActivity.class).getIntExtra("type", 0));

        // "More" searches; for a gateway's sub-devices the search is its permit join.
        chooser = open(AddDeviceChooseActivity.class, new Intent().putExtra("is-sub", true).putExtra("device-mac", "AC01"));
        // The picker was opened with is-sub and "AC01", and "More" carries both on. The search
        // screen then starts the gateway's permit join as soon as it is set up, with no further
        // tap.
        chooser.findViewById(R.id.title_bar_more).performClick();
        Activity search = open(AddDeviceActivity.class, started(chooser, AddDeviceActivity.class));
        Intent join = started(search, SubScanDeviceActivity.class);
        assertEquals("AC01", join.getStringExtra("device-mac"));
        assertTrue(join.getBooleanExtra("is-sub", false));
    }

    @Test
    public void theAppsWaysInOpenThePickerAndTheGatewayScreen() throws Exception {
        // A gateway tile's long press opens the gateway's screen, for each gateway type.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // onClickDevice is called directly on a plain Activity for each of the three gateway
        // types. Each must start GwActivity with the tile's MAC, built here as "AC0" plus the
        // type, for example "AC0770".
        for (int type : new int[]{769, 770, 771}) {
            XlinkDevice gateway = new XlinkDevice();
            gateway.setDeviceMac("AC0" + type);
            gateway.setDeviceType(type);
            SmartHomeUtils.onClickDevice(home, gateway);
            assertEquals("AC0" + type, started(home, GwActivity.class).getStringExtra("device-mac"));
        }

        // The drawer's add-device entry opens the picker.
        CloudServer.start().reset();
        Hawk.put("MY_ACCOUNT", "demo@example.com");
        Hawk.put("MY_PASSWORD", "demo1234");
        final SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Await.until(splash::isFinishing);
        MainActivity main = open(MainActivity.class, started(splash, MainActivity.class));
        main.findViewById(R.id.tv_main_add_device).performClick();
        started(main, AddDeviceChooseActivity.class);
    }

    /**
     * Builds the guide as the picker would. "device-mac" is added only for a non-null gateway MAC,
     * so calls without a gateway carry no such extra at all.
     */
    private static ConfigurationWizardActivity guide(int type, int iconNumber, boolean isSub, String gatewayMac) {
        Intent intent = new Intent().putExtra("type", type).putExtra("icon_number", iconNumber).putExtra("is-sub", isSub);
        if (gatewayMac != null) {
            intent.putExtra("device-mac", gatewayMac);
        }
        return open(ConfigurationWizardActivity.class, intent);
    }

    /** Confirms the guide's steps and goes on; the screen it started. */
    private static Intent next(ConfigurationWizardActivity guide) {
        // The checkbox is ticked first because the guide keeps next disabled until the steps are
        // confirmed. getNextStartedActivity consumes the Intent and may return null.
        guide.findViewById(R.id.tv_checkbox).performClick();
        guide.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertTrue(guide.isFinishing());
        return next;
    }

    /**
     * Reads the URL last loaded into the guide's WebView through Robolectric's shadow; no page is
     * fetched.
     */
    private static String page(ConfigurationWizardActivity guide) {
        return shadowOf((WebView) guide.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Lays out the whole window before returning, so that the picker's grids have rows for tapRow
     * to find by label.
     */
    private static AddDeviceChooseActivity picker() {
        AddDeviceChooseActivity chooser = open(AddDeviceChooseActivity.class, new Intent());
        layOut(chooser.getWindow().getDecorView());
        return chooser;
    }
}
