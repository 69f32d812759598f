/*
 * Drives the plug screen and its timer list against a GatewayPlayer started for each test. The
 * screens send their reads and writes to it, and the test checks them with wasRead and lastWrite.
 * The test then feeds answers with sends and waits for the redraw with Await.until. A screen
 * reached from another is built from the intent that screen started, so its extras come from the
 * real navigation.
 */
package com.calrezo.wifimetrtingplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.Screens;
import com.calrezo.baselibrary.mode.WifiMetrtingPluginTiming;
import com.calrezo.devicecommon.TimerActivity;
import com.calrezo.metrtingplugin.R;
import com.calrezo.widget.dialog.MLAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi metering plug (type 1042), opened as the device list opens it: its screen switches
 * the relay and shows the state and power the plug reports, and its timer list reads, adds,
 * enables and deletes timers through the pipe, redrawn from the plug's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiMetrtingPluginScreensTest {

    private GatewayPlayer plug;

    @Before
    public void setUp() {
        // A new plug is built for each test and stopped in tearDown, so each test has its own
        // plug.
        plug = GatewayPlayer.device(1042).startService();
    }

    @After
    public void tearDown() {
        plug.stop();
    }

    @Test
    public void theRelayIsSwitchedAndThePlugsStateAndPowerAreShown() throws Exception {
        final Activity screen = Robolectric.buildActivity(WifiMetrtingPluginActivity.class, plug.screenIntent(null)).setup().get();
        // Creating the screen alone reads both the relay OID and the power OID.
        assertTrue(plug.wasRead("2.1.1.255.2.1"));
        assertTrue(plug.wasRead("2.1.1.255.2.2"));
        assertEquals(screen.getString(R.string.wifi_metrting_plug_off), text(screen, R.id.txt_plug_on_off_state));

        screen.findViewById(R.id.txt_plug_power_onoff).performClick();
        // The shown state is off, so a tap on the power button writes RO 1 to ask for on.
        assertEquals(1, plug.lastWrite("2.1.1.255.2.1").getInt("RO"));

        plug.sends(GatewayPlayer.reply(7, 30012, "2.1.1.255.2.1", new JSONObject().put("RO", 1)));
        plug.sends(GatewayPlayer.reply(8, 30022, "2.1.1.255.2.2", new JSONObject().put("PW", "12.5")));
        final String on = screen.getString(R.string.wifi_metrting_plug_on);
        // The power answer "12.5" is shown with two decimals and the watt string after it: "12.50"
        // plus that string.
        Await.until(() -> on.equals(text(screen, R.id.txt_plug_on_off_state))
                && ("12.50" + screen.getString(R.string.wifi_metrting_plug_watt)).equals(text(screen, R.id.txt_plug_power)));

        // The chart and the timers open with the plug's extras.
        screen.findViewById(R.id.txt_plug_elect).performClick();
        Intent chart = shadowOf(screen).getNextStartedActivity();
        assertEquals(WifiPowerColumnChartActivity.class.getName(), chart.getComponent().getClassName());
        // The chart screen is given the plug's MAC under "device-mac".
        assertEquals(plug.mac, chart.getStringExtra("device-mac"));
    }

    @Test
    public void timersAreListedAddedEnabledAndDeletedThroughThePipe() throws Exception {
        Activity plugScreen = Robolectric.buildActivity(WifiMetrtingPluginActivity.class, plug.screenIntent(null)).setup().get();
        plugScreen.findViewById(R.id.txt_plug_timer).performClick();
        Intent open = shadowOf(plugScreen).getNextStartedActivity();
        // The list is built from the intent the plug screen started, so it gets that screen's
        // extras.
        final WifiMetrtingPluginTimerListActivity screen = Robolectric.buildActivity(WifiMetrtingPluginTimerListActivity.class, open).setup().get();
        assertTrue(plug.wasRead("2.1.1.5"));

        // The plug lists two timers: every weekday at 08:00-18:30 (on), and once on 05-01 (off).
        JSONArray two = new JSONArray()
                .put(timer(1, "[3,7,8,0]", "[3,7,18,30]", 128 + 0x1F))
                .put(timer(2, "[5,1,7,15]", "[5,1,9,0]", 0));
        plug.sends(GatewayPlayer.reply(9, 30022, "2.1.1.5", two));
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_timer_list);
        Await.until(() -> list.getChildCount() == 2);
        assertEquals("08:00-18:30", rowText(list, 0, R.id.txt_start_time));
        // Rows read TSr and TEr as month, day, hour and minute. The weekly timer shows only hour
        // and minute. The one-time [5,1,7,15] becomes "05-01 07:15" and is joined to its end by a
        // dash.
        assertEquals("05-01 07:15-05-01 09:00", rowText(list, 1, R.id.txt_start_time));
        // A WFr of 0 labels the row as one-time.
        assertEquals(screen.getString(R.string.one_time), rowText(list, 1, R.id.txt_week_flag));

        // Add: the timer screen's result goes to slot 0.
        screen.findViewById(R.id.title_bar_more).performClick();
        Intent timerScreen = shadowOf(screen).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), timerScreen.getComponent().getClassName());
        Intent result = new Intent();
        result.putExtra("weekFalg", 128 + 0x60);
        result.putExtra("startH", 6);
        result.putExtra("startM", 30);
        result.putExtra("endH", 7);
        result.putExtra("endM", 0);
        // The test hands the result back itself, because Robolectric does not route results
        // between activities.
        shadowOf(screen).receiveResult(timerScreen, Activity.RESULT_OK, result);
        JSONObject added = plug.lastWrite("2.1.1.5.0");
        assertEquals("[0,0,6,30]", added.getJSONArray("TSr").toString());
        assertEquals("[0,0,7,0]", added.getJSONArray("TEr").toString());
        // The result's hours and minutes are placed after two zero fields, giving [0,0,6,30], and
        // weekFalg passes through unchanged as WFr.
        assertEquals(128 + 0x60, added.getInt("WFr"));
        // The answer is built on a copy of two, so two is left as it was, and it adds the new
        // timer with TD 3.
        plug.sends(GatewayPlayer.reply(10, 30022, "2.1.1.5", new JSONArray(two.toString())
                .put(timer(3, "[0,0,6,30]", "[0,0,7,0]", 128 + 0x60))));
        Await.until(() -> list.getChildCount() == 3);

        // Enable: the toggle of the second timer turns on its bit 128.
        list.getChildAt(1).findViewById(R.id.toggle_timer_enable).performClick();
        // Row 1 is TD 2 with WFr 0, so its toggle writes 0 plus 128 to that timer's slot
        // "2.1.1.5.2".
        assertEquals(128, plug.lastWrite("2.1.1.5.2").getInt("WFr"));
        plug.sends(GatewayPlayer.reply(11, 30012, "2.1.1.5.2", new JSONObject().put("WFr", 128)));
        final View toggle = list.getChildAt(1).findViewById(R.id.toggle_timer_enable);
        // Each toggle's tag holds its timing model, and the wait ends once the reply has set its
        // WFr.
        Await.until(() -> ((WifiMetrtingPluginTiming) toggle.getTag()).getWFr() == 128);
        // An enabled row draws its time in the pressed colour.
        assertEquals(screen.getResources().getColor(R.color.txt_wifi_metrting_plugin_timer_pressed),
                ((TextView) list.getChildAt(1).findViewById(R.id.txt_start_time)).getCurrentTextColor());

        // Delete: a long press on the first timer, confirmed, deletes slot 1.
        list.getChildAt(0).findViewById(R.id.txt_start_time).performLongClick();
        Dialog dialog = Screens.dialog(MLAlertDialog.class);
        dialog.findViewById(R.id.widget_ml_dialog_positive).performClick();
        // Row 0 is TD 1. Deleting it writes an empty object under its slot OID with .254 added.
        assertEquals(0, plug.lastWrite("2.1.1.5.1.254").length());
        plug.sends(GatewayPlayer.reply(12, 30012, "2.1.1.5.1.254", new JSONObject()));
        Await.until(() -> list.getChildCount() == 2);
        // With TD 1 gone, the one-time timer moves up to row 0.
        assertEquals("05-01 07:15-05-01 09:00", rowText(list, 0, R.id.txt_start_time));
    }

    private static JSONObject timer(int id, String start, String end, int weekFlags) throws Exception {
        return new JSONObject().put("TD", id).put("TSr", new JSONArray(start)).put("TEr", new JSONArray(end)).put("WFr", weekFlags);
    }

    /**
     * Reads from the laid-out child view at that index, not from the adapter.
     */
    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
