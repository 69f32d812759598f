/*
 * Adds a Wi-Fi device to the signed-in account in two ways. One is the plug's set-up guide
 * followed by smartlink. The other is picking a device that is already online from the picker's
 * device search. setUp empties the static device managers and signs in, keeping the CloudServer so
 * a test can read the requests the app sent to it. Each test starts a PairingDevice, then walks
 * from screen to screen by opening each activity from the intent the previous one started. It ends
 * by waiting for ScanDevuceActivity to finish and for DeviceManage to hold the device under its
 * MAC.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.AddDeviceSteps.layOut;
import static com.calrezo.AddDeviceSteps.phoneOnWifi;
import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.AddDeviceSteps.started;
import static com.calrezo.AddDeviceSteps.tapRow;
import static com.calrezo.Screens.open;
import static com.calrezo.Screens.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.ScanDevuceActivity;
import com.calrezo.devicecommon.SmartlinkActivity;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.Arrays;

import standin.cloud.CloudServer;
import standin.device.PairingDevice;

/**
 * A Wi-Fi device added from the add-device picker: the metering plug (type 1042) through its
 * set-up guide and smartlink, and a device already on the Wi-Fi through the picker's device
 * search.
 */
@RunWith(RobolectricTestRunner.class)
public class AddWifiDeviceTest {

    /**
     * Product ids the PairingDevice advertises; the plug's is checked again as the product_id of
     * the cloud subscription request.
     */
    private static final String PLUG_PRODUCT = "04120000a1c2e3f404120000a1c2e3f4";
    private static final String AIR_PRODUCT = "04130000a1c2e3f404130000a1c2e3f4";

    private CloudServer cloud;
    private PairingDevice device;

    @Before
    public void setUp() throws Exception {
        // DeviceManage and SubDeviceManage are process-wide singletons, so devices left by an
        // earlier test would otherwise still be listed here.
        AddDeviceSteps.forgetEarlierTests();
        DeviceManage.getInstance().clearAllDevice();
        SubDeviceManage.deviceMap.clear();
        cloud = AddDeviceSteps.signIn();
    }

    @After
    public void tearDown() {
        // Unpausing comes first, so a test that fails after pausing frames does not leave the next
        // test with a stopped choreographer.
        ShadowChoreographer.setPaused(false);
        // The device is null when a test fails before PairingDevice.start returns.
        if (device != null) {
            device.stop();
        }
    }

    @Test
    public void aMeteringPlugIsAddedBySmartlink() throws Exception {
        // The phone is put on a named Wi-Fi network before the device starts and before any screen
        // opens.
        phoneOnWifi("Home", "aa:bb:cc:dd:ee:01");
        device = PairingDevice.start("ACCF2300AA01", "192.168.1.31", PLUG_PRODUCT);

        AddDeviceChooseActivity chooser = open(AddDeviceChooseActivity.class, new Intent());
        layOut(chooser.getWindow().getDecorView());
        // The row is matched by the nickname the app derives for type 1042, so the test follows
        // whatever label the app shows for that type.
        tapRow((RecyclerView) chooser.findViewById(R.id.recycler_wifi_device), R.id.tv_txt, SmartHomeUtils.typeToNikeName(false, 1042));
        // started returns the intent the chooser launched, and open builds the guide screen from
        // it.
        ConfigurationWizardActivity guide = open(ConfigurationWizardActivity.class, started(chooser, ConfigurationWizardActivity.class));
        assertEquals("http://guide.example:8080/steps/device_wifi_e_plug_en.html",
                shadowOf((WebView) guide.findViewById(R.id.webview)).getLastLoadedUrl());
        // The guide's checkbox is ticked before next is pressed, in the order a user would do it.
        guide.findViewById(R.id.tv_checkbox).performClick();
        guide.findViewById(R.id.btn_next).performClick();

        // Built through buildActivity rather than open so the controller is kept; it is needed
        // later to pause, stop and destroy this screen.
        ActivityController<SmartlinkActivity> smartlinkScreen = Robolectric.buildActivity(SmartlinkActivity.class, started(guide, SmartlinkActivity.class)).setup();
        SmartlinkActivity smartlink = smartlinkScreen.get();
        ((EditText) smartlink.findViewById(R.id.pwd_smartlink)).setText("homepass1");
        // The wave rings run without end: frames are drawn only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // While frames are paused, awaitStartedFrameByFrame moves the clock a frame at a time
        // until the screen has started ScanDevuceActivity, and returns that intent.
        smartlink.findViewById(R.id.btn_peizhi).performClick();
        Intent scanIntent = AddDeviceSteps.awaitStartedFrameByFrame(smartlink, ScanDevuceActivity.class);
        // The password typed on the smartlink screen is the one that reached the device.
        assertEquals("homepass1", device.password());
        assertEquals(1042, scanIntent.getIntExtra("type", 0));

        // The smartlink screen is destroyed before frames resume, so its endless animation stops.
        // The 100 ms idle then lets queued main-looper work run before the scan screen opens.
        smartlinkScreen.pause().stop().destroy();
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final ScanDevuceActivity scan = open(ScanDevuceActivity.class, scanIntent);
        Await.until(scan::isFinishing);
        Await.until(() -> DeviceManage.getInstance().getDevice("ACCF2300AA01") != null);
        assertEquals(1042, DeviceManage.getInstance().getDevice("ACCF2300AA01").getDeviceType());
        // The subscription path carries the app id, so it is built from the running application
        // rather than written out.
        String path = "/v2/user/" + MyApplication.getMyApplication().getAppid() + "/register_subscribe";
        assertEquals(PLUG_PRODUCT, requests(cloud, "POST", path).get(0).json().getString("product_id"));
    }

    @Test
    public void aDeviceOnTheWifiIsAddedFromTheDeviceSearch() throws Exception {
        // online() puts the device on the Wi-Fi from the start, so no smartlink step is needed and
        // the search can find it.
        device = PairingDevice.start("ACCF2300BB02", "192.168.1.32", AIR_PRODUCT).online();

        AddDeviceChooseActivity chooser = open(AddDeviceChooseActivity.class, new Intent());
        // The title bar's more button opens the device search instead of a device's guide.
        chooser.findViewById(R.id.title_bar_more).performClick();
        final AddDeviceActivity search = open(AddDeviceActivity.class, started(chooser, AddDeviceActivity.class));
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.recycler_devices);
        // Waits until the list holds exactly one row, and that row shows this device's MAC.
        Await.until(() -> rowTexts(found, R.id.tv_Right).equals(Arrays.asList("ACCF2300BB02")));
        // The left column shows the nickname for type 1043, the type this device reports.
        assertEquals(SmartHomeUtils.typeToNikeName(false, 1043), rowTexts(found, R.id.tv_Left).get(0));
        tapRow(found, R.id.tv_Right, "ACCF2300BB02");

        // Tapping a found row goes straight to the scan screen, with the device's type in the
        // "type" extra.
        Intent scanIntent = started(search, ScanDevuceActivity.class);
        assertEquals(1043, scanIntent.getIntExtra("type", 0));
        final ScanDevuceActivity scan = open(ScanDevuceActivity.class, scanIntent);
        Await.until(scan::isFinishing);
        Await.until(() -> DeviceManage.getInstance().getDevice("ACCF2300BB02") != null);
        assertEquals(1043, DeviceManage.getInstance().getDevice("ACCF2300BB02").getDeviceType());
        // The search screen closes itself once the device has been added.
        assertTrue(search.isFinishing());
    }
}
