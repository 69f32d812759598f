/*
 * Tests the gas detector's settings page against a GatewayPlayer that plays the detector: the test
 * makes it send statuses and replies, and awaits or counts the writes the app makes to it. The
 * language test checks that a write changes the marks only once the detector answers. The rename
 * test signs in and checks the cloud PUT, the write to the detector, and that a confirmed name is
 * not written again. The valve test checks that the toggle is refused while a serious leak is
 * reported and works after a new reading. openMore gives the first two tests the same way in.
 */
package com.calrezo.gas;

import static com.calrezo.Screens.follow;
import static com.calrezo.Screens.later;
import static com.calrezo.Screens.open;
import static com.calrezo.air.AirGasScreens.awaitRequest;
import static com.calrezo.air.AirGasScreens.awaitWrite;
import static com.calrezo.air.AirGasScreens.message;
import static com.calrezo.air.AirGasScreens.rowValue;
import static com.calrezo.air.AirGasScreens.tapRow;
import static com.calrezo.air.AirGasScreens.text;
import static com.calrezo.air.AirGasScreens.toast;
import static com.calrezo.air.AirGasScreens.writes;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.Screens;
import com.calrezo.air.AirGasScreens;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.gas.activity.GasInstructionsActity;
import com.calrezo.gas.activity.GasLanguageActiviy;
import com.calrezo.gas.activity.GasManipulatorActivity;
import com.calrezo.gas.activity.GasMoreActivity;
import com.calrezo.gas.activity.SecondGasActivity;
import com.calrezo.widget.dialog.MDDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;
import standin.cloud.XlinkCloudRoutes;

/**
 * The gas detector's settings page, opened from the detector screen's "more" button, and the
 * pages it opens: the voice language, the rename (cloud, then the detector), the instructions,
 * and the valve manipulator page.
 */
@RunWith(RobolectricTestRunner.class)
public class GasMoreActivityTest {

    /**
     * The product that the cloud device is registered under; the rename's PUT path is built from
     * it.
     */
    private static final String PRODUCT_ID = "160fa2b1c2d3e4f5a6b7c8d9e0f1a2b3";

    private GatewayPlayer device;

    @Before
    public void setUp() throws Exception {
        // Stored state from earlier tests is cleared before the type-1044 device is made.
        AddDeviceSteps.forgetEarlierTests();
        device = GatewayPlayer.device(1044);
    }

    @After
    public void tearDown() {
        // Stops the player after each test, even when an assertion has failed.
        device.stop();
    }

    @Test
    public void theDetectorsLanguageIsSwitched() throws Exception {
        GasMoreActivity more = openMore();
        final RecyclerView menu = (RecyclerView) more.findViewById(R.id.recycler_device);
        // After this status from SecondGasActivityTest, the menu's language row must read Chinese.
        device.sends(SecondGasActivityTest.status(0, 12, 0));
        Await.until(() -> "Chinese".equals(rowValue(menu, "Device language")));

        tapRow(menu, "Device language");
        final GasLanguageActiviy language = follow(more, GasLanguageActiviy.class);
        // The language page gets the current choice as the Choice extra, 1 for the first option,
        // matching the mark on the first row.
        assertEquals(1, language.getIntent().getIntExtra("Choice", -1));
        assertEquals(View.VISIBLE, language.findViewById(R.id.choice_first_check).getVisibility());
        language.findViewById(R.id.choice_second).performClick();
        // Tapping the second choice writes language US under BASIC; the marks do not move yet.
        assertEquals("US", ((JSONObject) awaitWrite(device, SecondGasActivityTest.BASIC)).getString("language"));

        // The detector's answer carries the other BASIC fields too; only once it arrives must the
        // second mark show and the menu read English.
        device.sends(message(30012, 1, SecondGasActivityTest.BASIC,
                new JSONObject().put("language", "US").put("handonoff", 0).put("beepsoundlevel", 1)));
        Await.until(() -> language.findViewById(R.id.choice_second_check).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, language.findViewById(R.id.choice_first_check).getVisibility());
        Await.until(() -> "English".equals(rowValue(menu, "Device language")));
    }

    @Test
    public void theDetectorIsRenamedInTheCloudAndOnTheDetector() throws Exception {
        CloudServer cloud = AirGasScreens.signIn();
        // The player's device is given the same product and id as the cloud record, so the menu
        // shows ID 44 and the rename can address the device.
        device.device.setProductId(PRODUCT_ID);
        device.device.setDeviceId(44);
        XlinkCloudRoutes.addDevice(cloud, GatewayPlayer.USER_ID, new JSONObject().put("id", 44).put("mac", device.mac)
                .put("product_id", PRODUCT_ID).put("name", "Device 1044"));
        GasMoreActivity more = openMore();
        final RecyclerView menu = (RecyclerView) more.findViewById(R.id.recycler_device);
        assertEquals("44", rowValue(menu, "Device ID"));
        assertEquals(device.mac, rowValue(menu, "MAC address"));

        tapRow(menu, "Modify name");
        Dialog nameDialog = Screens.dialog(MDDialog.class);
        ((EditText) nameDialog.findViewById(R.id.edit0)).setText("Kitchen gas");
        nameDialog.findViewById(R.id.widget_md_dialog_positive).performClick();
        CloudServer.Request rename = awaitRequest(cloud, "PUT", "/v2/product/" + PRODUCT_ID + "/device/44");
        assertEquals("Kitchen gas", rename.json().getString("name"));
        JSONObject named = (JSONObject) awaitWrite(device, "2.1.1.254");
        assertEquals("Kitchen gas", named.getString("name"));
        Await.until(() -> "Kitchen gas".equals(rowValue(menu, "Modify name")));
        assertEquals("Kitchen gas", DeviceManage.getInstance().getDevice(device.mac).getDeviceName());
        // The detector confirms the name, and it is not sent again.
        device.sends(message(30012, 1, "2.1.1.254", new JSONObject().put("name", "Kitchen gas")));
        // The scheduler is advanced, real threads get time to run, and the scheduler is flushed
        // again, so any delayed resend has a chance to happen before the write count is checked.
        later(6000);
        Thread.sleep(1500);
        later(10);
        assertEquals(1, writes(device, "2.1.1.254"));

        tapRow(menu, "Instructions");
        GasInstructionsActity instructions = follow(more, GasInstructionsActity.class);
        assertEquals("Instructions", text(instructions, R.id.title_bar_title));
    }

    @Test
    public void theValvePageOpensTheValveButNotDuringASeriousLeak() throws Exception {
        // The page as GasMoreActivity opens it: "isdevice" and "device-mac".
        final GasManipulatorActivity valve = open(GasManipulatorActivity.class, device.screenIntent(null));
        // The page reads BASIC when it opens; the status is sent only after that read, so that it
        // answers it.
        Await.until(() -> device.wasRead(SecondGasActivityTest.BASIC));
        // This status must show the valve as closed and count as a serious leak for the tap below.
        device.sends(SecondGasActivityTest.status(0, 900, 2));
        Await.until(() -> "Valve closed".equals(text(valve, R.id.txt_valve_state)));

        valve.findViewById(R.id.manipulator_togb).performClick();
        Await.until(() -> "The valve cannot be opened during a serious leak".equals(toast()));
        // The refused tap writes nothing under the valve path and leaves the toggle off.
        assertEquals(0, writes(device, SecondGasActivityTest.VALVE));
        assertEquals(false, SecondGasActivityTest.isOn((com.calrezo.widget.togglebutton.ToggleButton)
                valve.findViewById(R.id.manipulator_togb)));

        // After a new reading built from 10 and 0, the same tap is no longer refused.
        device.sends(message(30022, 1, SecondGasActivityTest.READING, SecondGasActivityTest.reading(10, 0)));
        later(10);
        valve.findViewById(R.id.manipulator_togb).performClick();
        // The valve write is the value 1, and the page shows the valve opening only once the
        // detector answers with 1.
        assertEquals(1, awaitWrite(device, SecondGasActivityTest.VALVE));
        device.sends(message(30012, 1, SecondGasActivityTest.VALVE, 1));
        Await.until(() -> "Valve opening".equals(text(valve, R.id.txt_valve_state)));
    }

    /** Opens the detector screen and taps its "more" button. */
    private GasMoreActivity openMore() throws Exception {
        SecondGasActivity screen = open(SecondGasActivity.class, device.screenIntent(null));
        // Gives the detector screen 300 ms of delayed work before its more button is looked up
        // through SecondGasActivityTest.main's view; follow returns the settings page that the tap
        // starts.
        later(300);
        SecondGasActivityTest.main(screen).getView().findViewById(R.id.title_bar_more).performClick();
        return follow(screen, GasMoreActivity.class);
    }
}
