/*
 * Drives a gateway from the add-device picker all the way to being registered in the cloud and
 * cached, with a PairingDevice playing the gateway on the network. Two paths are covered: the
 * guide followed by smartlink on the phone's Wi-Fi, and, for debug builds, the network mode
 * screen, AP mode from the gateway's hotspot, then smartlink. A wired gateway that is already
 * online is found by the LAN scan straight after the guide, and with no Wi-Fi connection smartlink
 * does not start. Each test first sets the build flag through debugBuild, because that flag
 * decides whether a 770 gateway goes through the mode screen. The smartlink tests pause the
 * Choreographer and drive frames themselves, and tearDown always unpauses it.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.find;
import static com.calrezo.AddDeviceSteps.layOut;
import static com.calrezo.AddDeviceSteps.phoneOnWifi;
import static com.calrezo.AddDeviceSteps.started;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static com.calrezo.Screens.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.Screens;
import com.calrezo.baselibrary.dialog.ChooseWifiDialog;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.ScanDevuceActivity;
import com.calrezo.devicecommon.SmartlinkActivity;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.cloud.CloudServer;
import standin.device.PairingDevice;

/**
 * A gateway (type 770) added from the add-device picker: through the set-up guide and smartlink
 * (the credentials broadcast on the phone's Wi-Fi), and, in debug builds, through AP mode (the
 * phone on the gateway's hotspot); either way the gateway that answers is found on the Wi-Fi and
 * added to the user's devices in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class AddGatewayTest {

    /**
     * The product id the PairingDevice reports. assertAdded expects the cloud registration to
     * carry exactly this value as "product_id".
     */
    private static final String GATEWAY_PRODUCT = "03020000a1c2e3f403020000a1c2e3f4";
    /**
     * Upper case without colons. The AP test expects the hotspot's BSSID "ac:cf:23:a1:b2:c3" to
     * come out in this form as "device-mac".
     */
    private static final String GATEWAY_MAC = "ACCF23A1B2C3";

    /**
     * Returned by AddDeviceSteps.signIn in setUp; assertAdded reads the requests recorded on it.
     */
    private CloudServer cloud;
    /**
     * Set only by the tests that start a device, so tearDown checks for null before stopping it.
     */
    private PairingDevice gateway;

    @Before
    public void setUp() throws Exception {
        // Sub-devices are cleared as well as devices, so no gateway or sub-device from an earlier
        // test is counted as already added.
        AddDeviceSteps.forgetEarlierTests();
        DeviceManage.getInstance().clearAllDevice();
        SubDeviceManage.deviceMap.clear();
        cloud = AddDeviceSteps.signIn();
    }

    @After
    public void tearDown() {
        // Several tests pause frames. Unpausing here, even after a failure, keeps later tests from
        // running with a frozen Choreographer.
        ShadowChoreographer.setPaused(false);
        if (gateway != null) {
            gateway.stop();
        }
    }

    @Test
    public void aGatewayIsAddedBySmartlinkThroughTheGuide() throws Exception {
        // A release build sends type 770 straight to the guide; with the flag set, the mode screen
        // would open instead.
        debugBuild(false);
        phoneOnWifi("Home", "aa:bb:cc:dd:ee:01");
        // The gateway is listening before smartlink starts, so it can pick up the broadcast
        // credentials and answer.
        gateway = PairingDevice.start(GATEWAY_MAC, "192.168.1.23", GATEWAY_PRODUCT);

        AddDeviceChooseActivity chooser = open(AddDeviceChooseActivity.class, new Intent());
        tapGateway(chooser);
        Intent guideIntent = started(chooser, ConfigurationWizardActivity.class);
        assertEquals(770, guideIntent.getIntExtra("type", 0));
        assertFalse(guideIntent.getBooleanExtra("is-sub", true));
        // The picker finishes itself once it has started the guide.
        assertTrue(chooser.isFinishing());

        // The guide page of the gateway; next only once the steps are confirmed.
        ConfigurationWizardActivity guide = open(ConfigurationWizardActivity.class, guideIntent);
        // Icon number is not set, so the plain gateway page is loaded; the rules test shows icon 3
        // gives device_gw_3_en.html.
        WebView page = (WebView) guide.findViewById(R.id.webview);
        assertEquals("http://guide.example:8080/steps/device_gw_en.html", shadowOf(page).getLastLoadedUrl());
        assertFalse(guide.findViewById(R.id.btn_next).isEnabled());
        guide.findViewById(R.id.tv_checkbox).performClick();
        guide.findViewById(R.id.btn_next).performClick();
        Intent smartlinkIntent = started(guide, SmartlinkActivity.class);
        assertEquals(770, smartlinkIntent.getIntExtra("type", 0));

        // Smartlink: the phone's Wi-Fi and its password go out until the gateway answers.
        ActivityController<SmartlinkActivity> smartlinkScreen = Robolectric.buildActivity(SmartlinkActivity.class, smartlinkIntent).setup();
        // The SSID field is filled from the Wi-Fi the phone is on, "Home" as set by phoneOnWifi.
        SmartlinkActivity smartlink = smartlinkScreen.get();
        assertEquals("Home", ((TextView) smartlink.findViewById(R.id.tv_ssid)).getText().toString());
        ((EditText) smartlink.findViewById(R.id.pwd_smartlink)).setText("homepass1");
        // The wave rings run without end: frames are drawn only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // The button starts sending. awaitStartedFrameByFrame then moves the clock one frame at a
        // time until the screen starts ScanDevuceActivity, which happens once the gateway has
        // answered.
        smartlink.findViewById(R.id.btn_peizhi).performClick();
        Intent scanIntent = AddDeviceSteps.awaitStartedFrameByFrame(smartlink, ScanDevuceActivity.class);
        assertEquals("smartlink", gateway.mode());
        assertEquals("Home", gateway.ssid());
        assertEquals("homepass1", gateway.password());
        // The "smart-link" extra is JSON whose "device" object holds the gateway's MAC and LAN IP
        // exactly as the PairingDevice announced them.
        JSONObject announced = new JSONObject(scanIntent.getStringExtra("smart-link")).getJSONObject("device");
        assertEquals(GATEWAY_MAC, announced.getString("macAddress"));
        assertEquals("192.168.1.23", announced.getString("deviceIP"));

        // The smartlink screen is destroyed before frames are unpaused, so its endless animation
        // no longer schedules work. The 100 ms idle then lets the teardown settle before the scan
        // screen opens.
        smartlinkScreen.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertAdded(open(ScanDevuceActivity.class, scanIntent));
    }

    @Test
    public void aGatewayIsAddedInApModeFromItsHotspot() throws Exception {
        // With the debuggable bit on, the network mode screen offers AP mode.
        debugBuild(true);
        phoneOnWifi("HM_A1B2C3", "ac:cf:23:a1:b2:c3");
        WifiManager wifi = (WifiManager) MyApplication.getMyApplication().getSystemService(Context.WIFI_SERVICE);
        // Three networks: the home WPA2 network on 2412 MHz, the open gateway hotspot on 2437 MHz,
        // and a neighbour on 5180 MHz (5 GHz). The Wi-Fi picker later shows only "Home".
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Home", "aa:bb:cc:dd:ee:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("HM_A1B2C3", "ac:cf:23:a1:b2:c3", "[ESS]", -40, 2437),
                ShadowScanResult.newInstance("Neighbour", "aa:bb:cc:dd:ee:09", "[WPA2-PSK-CCMP][ESS]", -70, 5180)));
        // Location is switched on, because on Android Wi-Fi scan results depend on location being
        // enabled.
        Settings.Secure.putInt(MyApplication.getMyApplication().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        gateway = PairingDevice.start(GATEWAY_MAC, "192.168.1.23", GATEWAY_PRODUCT);

        // Debug builds ask how the gateway joins: AP mode.
        AddDeviceChooseActivity chooser = open(AddDeviceChooseActivity.class, new Intent());
        tapGateway(chooser);
        GatewayNetworkModeActivity mode = open(GatewayNetworkModeActivity.class, started(chooser, GatewayNetworkModeActivity.class));
        mode.findViewById(R.id.txt_ap_connect).performClick();
        Intent apIntent = started(mode, GatewayAPConnectActivity.class);
        assertEquals(770, apIntent.getIntExtra("type", 0));

        // The phone is on the gateway's hotspot: its MAC comes from the access point.
        GatewayAPConnectActivity ap = open(GatewayAPConnectActivity.class, apIntent);
        // The phone is on the hotspot, so next turns the access point's BSSID into the gateway MAC
        // and flags the smartlink screen as AP mode.
        ap.findViewById(R.id.btn_next).performClick();
        Intent smartlinkIntent = started(ap, SmartlinkActivity.class);
        assertTrue(smartlinkIntent.getBooleanExtra("ap_smart-link", false));
        assertEquals(GATEWAY_MAC, smartlinkIntent.getStringExtra("device-mac"));

        // The home Wi-Fi is picked from the phone's scan (not the hotspot, not 5 GHz).
        ActivityController<SmartlinkActivity> smartlinkScreen = Robolectric.buildActivity(SmartlinkActivity.class, smartlinkIntent).setup();
        // Tapping the SSID opens ChooseWifiDialog to pick the home network from the scan, rather
        // than using the hotspot the phone is on.
        SmartlinkActivity smartlink = smartlinkScreen.get();
        smartlink.findViewById(R.id.tv_ssid).performClick();
        Dialog choose = Screens.dialog(ChooseWifiDialog.class);
        RecyclerView networks = find(choose.getWindow().getDecorView(), RecyclerView.class);
        List<String> names = AddDeviceSteps.rowTexts(networks, R.id.name);
        // The hotspot is left out as a gateway AP and the neighbour as 5 GHz, so exactly one row
        // remains.
        assertEquals(Arrays.asList("Home"), names);
        tapRow(networks, R.id.name, "Home");
        assertEquals("Home", ((TextView) smartlink.findViewById(R.id.tv_ssid)).getText().toString());
        ((EditText) smartlink.findViewById(R.id.pwd_smartlink)).setText("homepass1");
        // The wave rings run without end: frames are drawn only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // This loop polls for up to 10 s of real time. Each pass moves the paused clock by one 16
        // ms frame, then sleeps 10 ms so the network exchange with the gateway can progress, until
        // the gateway reports "ap_config".
        smartlink.findViewById(R.id.btn_peizhi).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!"ap_config".equals(gateway.mode()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        assertEquals("ap_config", gateway.mode());
        assertEquals("Home", gateway.ssid());
        assertEquals("homepass1", gateway.password());

        // The hand-over waits until the phone is back on the home Wi-Fi.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds pass with the phone still on the hotspot, and nothing may have been started
        // yet.
        assertEquals(null, shadowOf(smartlink).peekNextStartedActivity());
        // Moving the phone back to the home Wi-Fi lets the hand-over go on. It is checked up to
        // three times, 5 s of looper time each, so at most 15 s.
        phoneOnWifi("Home", "aa:bb:cc:dd:ee:01");
        Intent scanIntent = null;
        for (int check = 0; check < 3 && scanIntent == null; check++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            scanIntent = shadowOf(smartlink).getNextStartedActivity();
        }
        assertEquals(ScanDevuceActivity.class.getName(), scanIntent.getComponent().getClassName());
        JSONObject announced = new JSONObject(scanIntent.getStringExtra("smart-link")).getJSONObject("device");
        assertEquals(GATEWAY_MAC, announced.getString("macAddress"));
        assertEquals("192.168.1.1", announced.getString("deviceIP"));

        smartlinkScreen.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertAdded(open(ScanDevuceActivity.class, scanIntent));
    }

    @Test
    public void aWiredGatewayIsFoundOnTheLanAfterTheGuide() throws Exception {
        debugBuild(false);
        // The gateway is started already online, with its own MAC, IP and product. No phoneOnWifi
        // call is made, since no credentials are sent.
        gateway = PairingDevice.start("ACCF23D4E5F6", "192.168.1.24", "03030000a1c2e3f403030000a1c2e3f4").online();

        AddDeviceChooseActivity chooser = open(AddDeviceChooseActivity.class, new Intent());
        layOut(chooser.getWindow().getDecorView());
        tapRow((RecyclerView) chooser.findViewById(R.id.recycler_wifi_device), R.id.tv_txt, SmartHomeUtils.typeToNikeName(false, 771));
        // Type 771 goes from the picker to the guide in a release build, and the guide loads its
        // own page, device_gw2_en.html.
        ConfigurationWizardActivity guide = open(ConfigurationWizardActivity.class, started(chooser, ConfigurationWizardActivity.class));
        assertEquals("http://guide.example:8080/steps/device_gw2_en.html",
                shadowOf((WebView) guide.findViewById(R.id.webview)).getLastLoadedUrl());
        guide.findViewById(R.id.tv_checkbox).performClick();
        guide.findViewById(R.id.btn_next).performClick();
        // Next leads from the guide straight to the scan screen, with no smartlink step, and keeps
        // type 771.
        Intent scanIntent = started(guide, ScanDevuceActivity.class);
        assertEquals(771, scanIntent.getIntExtra("type", 0));

        final ScanDevuceActivity scan = open(ScanDevuceActivity.class, scanIntent);
        // The scan screen finishes first, then the test waits for the gateway to show up in the
        // device cache with type 771.
        Await.until(scan::isFinishing);
        Await.until(() -> DeviceManage.getInstance().getDevice("ACCF23D4E5F6") != null);
        assertEquals(771, DeviceManage.getInstance().getDevice("ACCF23D4E5F6").getDeviceType());
        // No SSID was ever sent, which shows the wired path skipped smartlink.
        assertEquals(null, gateway.ssid());
    }

    @Test
    public void withThePhoneOffWifiSmartlinkDoesNotStart() throws Exception {
        debugBuild(false);
        phoneOnWifi("Home", "aa:bb:cc:dd:ee:01");
        WifiManager wifi = (WifiManager) MyApplication.getMyApplication().getSystemService(Context.WIFI_SERVICE);
        // A blank WifiInfo replaces the Home connection set above, so the phone has no SSID and
        // the field shows an empty string.
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        gateway = PairingDevice.start(GATEWAY_MAC, "192.168.1.23", GATEWAY_PRODUCT);
        Intent intent = new Intent(MyApplication.getMyApplication(), SmartlinkActivity.class).putExtra("type", 770);
        SmartlinkActivity smartlink = Robolectric.buildActivity(SmartlinkActivity.class, intent).setup().get();
        assertEquals("", ((TextView) smartlink.findViewById(R.id.tv_ssid)).getText().toString());

        ShadowChoreographer.setPaused(true);
        // Tapping configure must not start sending. The button keeps its idle PeiZhi label, and
        // the gateway never receives an SSID.
        smartlink.findViewById(R.id.btn_peizhi).performClick();
        assertEquals(smartlink.getString(R.string.PeiZhi), ((TextView) smartlink.findViewById(R.id.btn_peizhi)).getText().toString());
        assertEquals(null, gateway.ssid());
    }

    /** Taps the first gateway tile of the picker's Wi-Fi grid. */
    private static void tapGateway(AddDeviceChooseActivity chooser) {
        // Lays out the picker before searching the grid, so its rows exist; the tile is found by
        // the nickname of type 770.
        layOut(chooser.getWindow().getDecorView());
        RecyclerView grid = (RecyclerView) chooser.findViewById(R.id.recycler_wifi_device);
        tapRow(grid, R.id.tv_txt, SmartHomeUtils.typeToNikeName(false, 770));
    }

    /** The gateway was found and added: the cloud subscribed the user to it, and it is cached. */
    private void assertAdded(final ScanDevuceActivity scan) throws Exception {
        // Waits for the scan screen to finish. After that, exactly one register_subscribe POST
        // must exist, built on the app id and carrying the gateway's MAC and product id.
        Await.until(scan::isFinishing);
        String path = "/v2/user/" + MyApplication.getMyApplication().getAppid() + "/register_subscribe";
        List<CloudServer.Request> added = requests(cloud, "POST", path);
        assertEquals(1, added.size());
        assertEquals(GATEWAY_MAC, added.get(0).json().getString("mac"));
        assertEquals(GATEWAY_PRODUCT, added.get(0).json().getString("product_id"));
        // The cache is filled after the request, so the test waits for the device, then checks its
        // type and that the cloud gave it a positive id.
        Await.until(() -> DeviceManage.getInstance().getDevice(GATEWAY_MAC) != null);
        XlinkDevice device = DeviceManage.getInstance().getDevice(GATEWAY_MAC);
        assertEquals(770, device.getDeviceType());
        assertTrue(device.getDeviceId() > 0);
    }

    /** The app's build: debug builds take the gateway through the network mode choice. */
    private static void debugBuild(boolean debug) {
        // Sets or clears only the debuggable bit and leaves the other flags as they were.
        ApplicationInfo info = MyApplication.getMyApplication().getApplicationInfo();
        info.flags = debug ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
    }
}
