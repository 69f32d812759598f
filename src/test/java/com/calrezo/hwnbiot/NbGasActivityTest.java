/*
 * Opens NbGasActivity with the intent a device tile uses and checks how its main fragment and its
 * manipulator fragment render the data and act on it. Before that, setUp seeds the server with one
 * device of product 10017 and a single data report. The first test waits for the reported values,
 * then holds the progress ring with a raw touch while time passes and expects a check command. The
 * second test confirms the valve dialog and expects a handonoff command, with both pages showing
 * the closing state. Each test gets its own server from setUp, so its command list starts empty.
 */
package com.calrezo.hwnbiot;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.NbWatchCloud;
import com.calrezo.Screens;
import com.calrezo.hwnbiot.fragment.NbGasMainFragment;
import com.calrezo.widget.dialog.widget.NormalDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

/**
 * The NB gas detector's screen, opened as its device tile opens it: the readings it reports, the
 * self-check started by holding the ring, and the valve closed from the manipulator page.
 */
@RunWith(RobolectricTestRunner.class)
public class NbGasActivityTest {

    /**
     * Server-side device id; the screen is opened by MAC and must resolve it to this id, as the
     * point request's deviceId shows.
     */
    private static final int ID = 5;
    private static final String MAC = "866000000012345";

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = NbWatchCloud.start();
        NbWatchCloud.device(server, ID, MAC, "Kitchen gas", 10017);
        // slight leak of 35 ppm, the valve open
        NbWatchCloud.report(server, ID, new JSONObject().put("gas", 35).put("temp", 22).put("alarmType", 1)
                .put("handonoff", 1).put("language", 0));
    }

    @Test
    public void theReadingsShowAndHoldingTheRingSendsTheSelfCheck() throws Exception {
        final NbGasActivity gas = Screens.open(NbGasActivity.class, NbWatchCloud.deviceIntent(NbGasActivity.class, MAC));
        final View main = gas.gasMainFragment.getView();
        // The values arrive after a request to the server, so the gas figure is awaited first;
        // alarmType 1 is then expected as the slight-leak text and handonoff 1 as the valve
        // opened.
        Await.until(() -> "35".equals(text(main, R.id.tv_gasData)));
        assertEquals(gas.getString(R.string.Gas_Slight), text(main, R.id.txt_gas_state));
        assertEquals(gas.getString(R.string.status_gas_valve_opened), text(main, R.id.txt_valve_state));
        assertEquals("Kitchen gas", text(main, R.id.title_bar_title));
        // The point request names the device by its id 5, not by its MAC.
        assertEquals("" + ID, NbWatchCloud.requests(server, "/hm/device/point").get(0).params.get("deviceId"));

        // hold the ring until it has filled (about 4 s)
        View ring = main.findViewById(R.id.circleProgress_gas);
        long down = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent here; the ACTION_UP below reuses the same downTime so both
        // events form one gesture.
        ring.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Screens.later lets time pass while the finger stays down; the test then waits both for
        // the command on the server and for tv_gasTemp to show the self-testing text.
        Screens.later(200);
        Await.until(() -> !NbWatchCloud.commands(server).isEmpty());
        Await.until(() -> gas.getString(R.string.status_gas_self_testing).equals(text(main, R.id.tv_gasTemp)));
        ring.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));

        JSONObject check = NbWatchCloud.commands(server).get(0);
        assertEquals(ID, check.getInt("deviceId"));
        assertEquals("check", check.getString("method"));
        // params must serialize to exactly this string, so any extra key in the command fails the
        // test.
        assertEquals("{\"check\":1}", check.getJSONObject("params").toString());
    }

    @Test
    public void theValveClosesFromTheManipulatorPageAfterConfirming() throws Exception {
        final NbGasActivity gas = Screens.open(NbGasActivity.class, NbWatchCloud.deviceIntent(NbGasActivity.class, MAC));
        NbGasMainFragment mainFragment = gas.gasMainFragment;
        final View main = mainFragment.getView();
        // The manipulator page is taken as the second fragment in the support manager's list, so
        // this relies on the fragments' order.
        final View manipulator = gas.getSupportFragmentManager().getFragments().get(1).getView();
        // Waits for the opened state from the report, since the click below is checked to close
        // the valve from there.
        Await.until(() -> gas.getString(R.string.status_gas_valve_opened).equals(text(manipulator, R.id.txt_valve_state)));

        // The controller opens a NormalDialog asking to close the manipulator; its right button
        // confirms.
        manipulator.findViewById(R.id.txt_manipulator_controller).performClick();
        android.app.Dialog dialog = Screens.dialog(NormalDialog.class);
        assertEquals(gas.getString(R.string.Determine_closing_manipulator),
                ((TextView) dialog.findViewById(R.id.widget_alert_content)).getText().toString());
        dialog.findViewById(R.id.widget_alert_btn_right).performClick();

        // Exactly one command is expected after confirming; a second would never satisfy the size
        // check and the wait would fail.
        Await.until(() -> NbWatchCloud.commands(server).size() == 1);
        JSONObject close = NbWatchCloud.commands(server).get(0);
        assertEquals(ID, close.getInt("deviceId"));
        assertEquals("handonoff", close.getString("method"));
        // The valve goes from the reported 1 to 0.
        assertEquals("{\"handonoff\":0}", close.getJSONObject("params").toString());
        // both pages show the valve closing
        assertEquals(gas.getString(R.string.status_gas_valve_closing), text(main, R.id.txt_valve_state));
        assertEquals(gas.getString(R.string.status_gas_valve_closing), text(manipulator, R.id.txt_valve_state));
    }

    /**
     * Reads the text of the TextView with this id under root; a view of another type would fail
     * the cast.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
