/*
 * Opens TimerActivity the ways the device screens do and checks what it hands back. In the first
 * test the metering plug's timer list starts the editor for a result. The editor's result is
 * passed back by hand, and the list must turn it into a write under 2.1.1.5.0 and then show the
 * plug's reply as a row. The second test feeds an existing timer in through extras, edits it and
 * reads the result extras directly. It then opens the editor with no extras to check the
 * count-down. The date helper rebuilds start and end from those extras, so days and minutes can be
 * compared.
 */
package com.calrezo.devicecommon;

import static com.calrezo.AddDeviceSteps.rowTexts;
import static com.calrezo.Screens.open;
import static com.calrezo.devicecommon.DeviceScreens.awaitCommand;
import static com.calrezo.devicecommon.DeviceScreens.extras;
import static com.calrezo.devicecommon.DeviceScreens.lastCommand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.calrezo.Await;
import com.calrezo.wifimetrtingplugin.WifiMetrtingPluginTimerListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

/**
 * The timer editor as the device screens open it: a new timer of the Wi-Fi metering plug's timer
 * list goes to the plug and the plug's answer is listed; a sub-device's timer is shown and edited;
 * the count-down runs from now.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerActivityTest {

    @Before
    public void setUp() {
        DeviceScreens.reset();
    }

    @Test
    public void aTimerSetInTheEditorGoesToThePlugAndTheReplyListsIt() throws Exception {
        String mac = DeviceScreens.newMac();
        // The 1042 given here is expected back as the editor's deviceType extra.
        DeviceScreens.device(mac, 1042, 21);
        WifiMetrtingPluginTimerListActivity list = open(WifiMetrtingPluginTimerListActivity.class, extras(mac, null));
        assertEquals("2.1.1.5", lastCommand(mac).getJSONObject("PL").getJSONArray("OID").getString(0));

        list.findViewById(R.id.title_bar_more).performClick();
        ShadowActivity.IntentForResult opened = DeviceScreens.startedForResult(list, TimerActivity.class);
        assertEquals(TimerActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(1042, opened.intent.getIntExtra("deviceType", 0));

        TimerActivity timer = open(TimerActivity.class, opened.intent);
        // setTime sets the pickers directly, so no time dialog is involved.
        setTime(timer, R.id.time_picker_start, 7, 30);
        setTime(timer, R.id.time_picker_end, 8, 15);
        ((CheckBox) timer.findViewById(R.id.cbx_week_mon)).setChecked(true);
        ((CheckBox) timer.findViewById(R.id.cbx_week_fri)).setChecked(true);
        timer.findViewById(R.id.title_tv_Right).performClick();
        // Saving finishes the editor with RESULT_OK; nothing goes to the plug until the list
        // receives that result.
        assertTrue(timer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(timer).getResultCode());

        // Taken before the result is delivered, so awaitCommand returns the write that the result
        // causes rather than the earlier read.
        byte[] before = DeviceScreens.sentBytes(mac);
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(timer).getResultIntent());
        JSONObject command = awaitCommand(mac, before);
        JSONObject timing = command.getJSONObject("PL").getJSONObject("2.1.1.5.0");
        // Monday (bit 0) and Friday (bit 4), and bit 7: the timer is on.
        assertEquals(0x80 | 0x01 | 0x10, timing.getInt("WFr"));
        // In TSr and TEr, entries 2 and 3 hold the hour and minute; entries 0 and 1 are only
        // compared with each other below.
        JSONArray start = timing.getJSONArray("TSr");
        JSONArray end = timing.getJSONArray("TEr");
        assertEquals(7, start.getInt(2));
        assertEquals(30, start.getInt(3));
        assertEquals(8, end.getInt(2));
        assertEquals(15, end.getInt(3));
        // The end is on the day of the start, as 08:15 comes after 07:30.
        assertEquals(start.getInt(0), end.getInt(0));
        assertEquals(start.getInt(1), end.getInt(1));

        // The reply lists the timer back with TD 1 and the same times and flags; the row must join
        // the times as 07:30-08:15 and name the days as Mon Fri.
        DeviceScreens.reply(mac, command.getInt("SN"), 1, "2.1.1.5", new JSONArray().put(new JSONObject()
                .put("TD", 1).put("TSr", start).put("TEr", end).put("WFr", timing.getInt("WFr"))));
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_timer_list);
        Await.until(() -> rowTexts(rows, R.id.txt_start_time).contains("07:30-08:15"));
        assertEquals("Mon Fri", rowTexts(rows, R.id.txt_week_flag).get(0));
    }

    @Test
    public void aSubDevicesTimerIsShownAndEditedAndTheCountDownRunsFromNow() throws Exception {
        // As SecondPlugActivity opens it for its relay: every day, on, 06:00 to 22:30.
        Bundle bundle = new Bundle();
        bundle.putInt("deviceType", 67);
        bundle.putString("device-mac", "GW-01");
        bundle.putString("zigbee-mac", "Z-01");
        bundle.putString("zigbee_onoff_switch_way", "first_way");
        // 0x80 | 0x7F is 0xFF, the on bit plus all seven day bits, which is why the Sunday and
        // enable boxes start checked.
        bundle.putInt("wf", 0x80 | 0x7F);
        bundle.putInt("sh", 6);
        bundle.putInt("sm", 0);
        bundle.putInt("eh", 22);
        bundle.putInt("em", 30);
        TimerActivity timer = open(TimerActivity.class, new Intent().putExtras(bundle));
        TimePicker startPicker = (TimePicker) timer.findViewById(R.id.time_picker_start);
        TimePicker endPicker = (TimePicker) timer.findViewById(R.id.time_picker_end);
        assertEquals(6, (int) startPicker.getCurrentHour());
        assertEquals(22, (int) endPicker.getCurrentHour());
        assertEquals(30, (int) endPicker.getCurrentMinute());
        assertTrue(((CheckBox) timer.findViewById(R.id.cbx_week_sun)).isChecked());
        assertTrue(((CheckBox) timer.findViewById(R.id.cbx_timer_enable)).isChecked());

        // Turned off and no longer on Sundays; the end (05:00) is now on the day after the start.
        ((CheckBox) timer.findViewById(R.id.cbx_timer_enable)).setChecked(false);
        ((CheckBox) timer.findViewById(R.id.cbx_week_sun)).setChecked(false);
        setTime(timer, R.id.time_picker_end, 5, 0);
        timer.findViewById(R.id.title_tv_Right).performClick();
        Intent edited = shadowOf(timer).getResultIntent();
        // Clearing the on bit and Sunday from 0xFF leaves 0x3F, so Sunday is bit 6, and the on bit
        // is absent from the result when the timer is off.
        assertEquals(0x3F, edited.getIntExtra("weekFalg", -1));
        assertEquals(6, edited.getIntExtra("startH", -1));
        assertEquals(5, edited.getIntExtra("endH", -1));
        Calendar start = date(edited, "start");
        Calendar end = date(edited, "end");
        // 05:00 comes before the 06:00 start, so the end falls on the next day: one day added to
        // the start must give the end's day of the month.
        start.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(start.get(Calendar.DAY_OF_MONTH), end.get(Calendar.DAY_OF_MONTH));

        // FourLightControlActivity's count-down opens the editor without a timer.
        TimerActivity countDown = open(TimerActivity.class, new Intent());
        ((NumberPicker) countDown.findViewById(R.id.picker_count_down)).setValue(45);
        // Read just before the tap, so the count-down's start can be compared with it to within a
        // minute.
        Calendar before = Calendar.getInstance();
        countDown.findViewById(R.id.btn_count_down).performClick();
        Intent counted = shadowOf(countDown).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(countDown).getResultCode());
        // The count-down result carries the on bit, 0x80, with no day bits.
        assertEquals(0x80, counted.getIntExtra("weekFalg", -1));
        // date clears seconds and milliseconds, so this is a difference of whole minutes and must
        // equal the 45 picked.
        long minutes = (date(counted, "end").getTimeInMillis() - date(counted, "start").getTimeInMillis()) / 60000;
        assertEquals(45, minutes);
        // A delta of 1 minute allows for the clock turning a minute between the read above and the
        // tap.
        assertEquals(before.get(Calendar.HOUR_OF_DAY) * 60 + before.get(Calendar.MINUTE),
                counted.getIntExtra("startH", -1) * 60 + counted.getIntExtra("startM", -1), 1);
    }

    /**
     * Sets the hour and then the minute on the TimePicker with the given id, in 24-hour values.
     */
    private static void setTime(Activity screen, int pickerId, int hour, int minute) {
        TimePicker picker = (TimePicker) screen.findViewById(pickerId);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    /** The month, day, hour and minute of the result's start or end, in the current year. */
    private static Calendar date(Intent result, String which) {
        // Starts from now, so the year comes from the current date; the month extra counts from 1
        // while Calendar counts from 0, hence the minus one.
        Calendar date = Calendar.getInstance();
        date.set(Calendar.MONTH, result.getIntExtra(which + "MM", 0) - 1);
        date.set(Calendar.DAY_OF_MONTH, result.getIntExtra(which + "DD", 0));
        date.set(Calendar.HOUR_OF_DAY, result.getIntExtra(which + "H", 0));
        date.set(Calendar.MINUTE, result.getIntExtra(which + "M", 0));
        // Seconds and milliseconds are cleared so that differences between two results are whole
        // minutes.
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);
        return date;
    }
}
