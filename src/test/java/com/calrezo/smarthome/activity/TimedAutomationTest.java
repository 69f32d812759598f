/*
 * Drives the automation editor the way a user does. It starts from a main screen that has one
 * gateway and one lamp sub-device, then goes through the gateway's automation list to the editor.
 * There it makes two time-picker rounds and adds a lamp action, then checks the save command sent
 * to the gateway. The helper time runs one pick-and-return round and returns the picker's result
 * intent. The assertions reuse that intent's month and day extras, because those values come from
 * the picker and not from the test. Once the gateway's reply gives the automation a number, the
 * list reopens it and only the check's end time is changed. The steps must run in this order,
 * because each screen is built from the intent that the previous one started.
 */
package com.calrezo.smarthome.activity;

import static com.calrezo.Screens.open;
import static com.calrezo.smarthome.activity.SceneSteps.choose;
import static com.calrezo.smarthome.activity.SceneSteps.handBack;
import static com.calrezo.smarthome.activity.SceneSteps.press;
import static com.calrezo.smarthome.activity.SceneSteps.startedForResult;
import static com.calrezo.smarthome.activity.SceneSteps.tap;
import static com.calrezo.smarthome.activity.SceneSteps.withoutUnset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.devicecommon.TimerActivity;
import com.calrezo.smarthome.HomeSession;
import com.calrezo.smarthome.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * An automation started by a time and checked against a time window, as a user makes it from the
 * sign-in: the home tab's gateway opens its automations, and the editor's "Time" choice sets the
 * trigger and the check in the time picker. Both go to the gateway with the rest.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedAutomationTest {

    /**
     * The same MAC opens the main screen, reports the sub-device, reads back the last command and
     * receives the reply, so all of these lookups meet on one gateway.
     */
    private static final String MAC = "ACCF23A1B2C3";

    /**
     * Kept in a field so that tearDown can close the main screen even after an assertion fails
     * partway through.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        HomeSession.close(main);
    }

    @Test
    public void aTimeStartsTheAutomationAndATimeWindowChecksIt() throws Exception {
        // The gateway's MAC, product and name are what the home tab shows, and later commands are
        // keyed by the MAC.
        main = HomeSession.openMainWith(HomeSession.reset(), MAC, HomeSession.GATEWAY_PRODUCT, "Hall gateway");
        // The ZN name reported here is the text the action chooser picks further down, so the two
        // strings must match.
        HomeSession.subDevices(MAC, new JSONObject().put("ZX", 5).put("ZM", "00124B0005").put("ZN", "Hall lamp").put("ZT", 2));
        // Waits until the home tab has drawn the gateway name, because the taps that follow go
        // through that view.
        Await.until(() -> ((TextView) main.get().findViewById(R.id.tv_gateway_name)).getText().length() > 0);
        tap(main.get().findViewById(R.id.rb_main_home));
        tap(main.get().findViewById(R.id.tv_gateway_name));
        // The list screen is built from the intent that the tap on the gateway name started.
        SceneLinkListActivity list = open(SceneLinkListActivity.class, AddDeviceSteps.started(main.get(), SceneLinkListActivity.class));
        tap(list.findViewById(R.id.txt_add_link));
        // The editor is built in the same way, from the intent that the add tap started.
        LinkEditActivity edit = open(LinkEditActivity.class, AddDeviceSteps.started(list, LinkEditActivity.class));

        // At 07:30 on Mondays and Fridays,
        Intent start = time(edit, R.id.txt_link_condition, 7, 30, 9, 0, R.id.cbx_week_mon, R.id.cbx_week_fri);
        // only between 18:00 and 22:00 on Saturdays and Sundays,
        Intent window = time(edit, R.id.txt_link_add_check, 18, 0, 22, 0, R.id.cbx_week_sat, R.id.cbx_week_sun);
        // the hall lamp comes on.
        tap(edit.findViewById(R.id.txt_link_add_exec));
        // The chooser is matched by its visible text, here the sub-device name reported above.
        choose("Hall lamp");
        // The request intent is kept because handBack needs it to deliver the action screen's
        // result to the editor.
        Intent lampIntent = startedForResult(edit, LinkDeviceExecActivity.class);
        LinkDeviceExecActivity lamp = open(LinkDeviceExecActivity.class, lampIntent);
        // Picks the row by the localized power-on string, so the test does not depend on the
        // resource language.
        SceneSteps.tapRow((RecyclerView) lamp.findViewById(R.id.recycler_device_exec), R.id.txt_device_exec,
                lamp.getString(R.string.devicecommon_Power_on));
        tap(lamp.findViewById(R.id.title_tv_Right));
        handBack(edit, lampIntent, lamp);

        // Saving sends the whole automation to the gateway, and lastCommand returns the most
        // recent command sent to this MAC.
        tap(edit.findViewById(R.id.title_tv_Right));
        JSONObject save = HomeSession.lastCommand(MAC);
        // A new automation is saved under the key ending in 0; after the gateway answers with LD
        // 4, the edit further down is saved under the key ending in 4.
        JSONObject link = save.getJSONObject("PL").getJSONObject("2.1.1.3.0");
        // The trigger is passed through withoutUnset before its fields are read.
        JSONObject trigger = withoutUnset(link.getJSONObject("ConList").toString());
        // TY 2 is also what the check gets below, since both were made with the Time choice.
        assertEquals(2, trigger.getInt("TY"));
        // TS is month, day, hour, minute; month and day come from the picker's extras (0 if
        // absent), so only 07:30 is fixed by the test.
        assertEquals(new JSONArray().put(start.getIntExtra("startMM", 0)).put(start.getIntExtra("startDD", 0)).put(7).put(30)
                .toString(), trigger.getJSONObject("TM").getJSONArray("TS").toString());
        // The mask expected for Monday and Friday; the 0x80 bit is also present in the Saturday
        // and Sunday mask below.
        assertEquals(0x80 | 0x01 | 0x10, trigger.getJSONObject("TM").getInt("WF"));
        // Only the first check is read, because the editor was given exactly one.
        JSONObject check = link.getJSONArray("CheckList").getJSONObject(0);
        assertEquals(2, check.getInt("TY"));
        assertEquals(new JSONArray().put(window.getIntExtra("startMM", 0)).put(window.getIntExtra("startDD", 0)).put(18).put(0)
                .toString(), check.getJSONObject("TM").getJSONArray("TS").toString());
        // TE is built from the end extras plus the 22:00 end that was set in the picker.
        assertEquals(new JSONArray().put(window.getIntExtra("endMM", 0)).put(window.getIntExtra("endDD", 0)).put(22).put(0)
                .toString(), check.getJSONObject("TM").getJSONArray("TE").toString());
        // The check's weekdays are under WK, while the trigger's were under WF.
        assertEquals(0x80 | 0x20 | 0x40, check.getJSONObject("TM").getInt("WK"));

        // The gateway keeps it as automation 4, which the list shows by its trigger.
        HomeSession.sends(MAC, new JSONObject().put("SN", save.getInt("SN")).put("CID", 30012).put("RC", 1)
                .put("PL", new JSONObject().put("2.1.1.3.0", new JSONObject(link.toString()).put("LD", 4))));
        // The reply carries the save's SN and the automation with LD 4; waiting on isFinishing
        // shows that the editor accepted it.
        Await.until(edit::isFinishing);
        // A single row means the list holds only the new automation.
        Await.until(() -> ((ViewGroup) list.findViewById(R.id.ll_links)).getChildCount() == 1);
        String shown = ((TextView) ((ViewGroup) list.findViewById(R.id.ll_links)).getChildAt(0)
                .findViewById(R.id.txt_item_name)).getText().toString();
        // The row shows the trigger's weekdays as localized names followed by the start time with
        // a leading zero, 07:30.
        assertEquals(list.getString(R.string.utils_week_mon) + " " + list.getString(R.string.utils_week_fri) + " 07:30", shown);

        // Edited: the trigger's and the check's pickers open at their saved times and days, and
        // only the check's end changes.
        tap(((ViewGroup) list.findViewById(R.id.ll_links)).getChildAt(0).findViewById(R.id.txt_item_name));
        // Tapping the row reopens the editor for the saved automation.
        LinkEditActivity again = open(LinkEditActivity.class, AddDeviceSteps.started(list, LinkEditActivity.class));
        tap(again.findViewById(R.id.txt_link_condition));
        choose(again.getString(R.string.link_edit_time));
        TimerActivity triggerTimer = open(TimerActivity.class, startedForResult(again, TimerActivity.class));
        // 7:30 and the Friday box come from the saved trigger, not from the last pick, which was
        // 18:00 on Saturday and Sunday.
        assertEquals(7, ((TimePicker) triggerTimer.findViewById(R.id.time_picker_start)).getHour());
        assertEquals(30, ((TimePicker) triggerTimer.findViewById(R.id.time_picker_start)).getMinute());
        assertTrue(((CheckBox) triggerTimer.findViewById(R.id.cbx_week_fri)).isChecked());
        // The check is opened by tapping its row, and this picker's request intent is kept so its
        // result can be handed back.
        tap(((ViewGroup) again.findViewById(R.id.ll_link_checks)).getChildAt(0));
        Intent checkIntent = startedForResult(again, TimerActivity.class);
        TimerActivity checkTimer = open(TimerActivity.class, checkIntent);
        ((TimePicker) checkTimer.findViewById(R.id.time_picker_end)).setHour(23);
        ((TimePicker) checkTimer.findViewById(R.id.time_picker_end)).setMinute(30);
        // Only the end time was changed; the start and the weekdays stay as they were loaded.
        tap(checkTimer.findViewById(R.id.title_tv_Right));
        handBack(again, checkIntent, checkTimer);
        // Saving again sends the automation under its assigned number.
        tap(again.findViewById(R.id.title_tv_Right));
        JSONObject edited = HomeSession.lastCommand(MAC).getJSONObject("PL").getJSONObject("2.1.1.3.4")
                .getJSONArray("CheckList").getJSONObject(0).getJSONObject("TM");
        // TS and TE are month, day, hour, minute.
        assertEquals("18:0 23:30", edited.getJSONArray("TS").getInt(2) + ":" + edited.getJSONArray("TS").getInt(3) + " "
                + edited.getJSONArray("TE").getInt(2) + ":" + edited.getJSONArray("TE").getInt(3));
        // Saturday and Sunday are still set, so the picker kept the loaded weekdays.
        assertEquals(0x80 | 0x20 | 0x40, edited.getInt("WK"));
    }

    /**
     * Chooses "Time" for the trigger or a check, sets it in the time picker (start and end, and
     * the weekdays it repeats on) and hands it back; returns what the picker returned.
     */
    private static Intent time(LinkEditActivity edit, int addId, int startHour, int startMinute, int endHour,
                               int endMinute, int... weekdays) {
        // addId selects whether the trigger row or the add-check row is tapped.
        tap(edit.findViewById(addId));
        choose(edit.getString(R.string.link_edit_time));
        // The request intent is kept so that handBack can return the picker's result to the
        // editor.
        Intent intent = startedForResult(edit, TimerActivity.class);
        TimerActivity timer = open(TimerActivity.class, intent);
        ((TimePicker) timer.findViewById(R.id.time_picker_start)).setHour(startHour);
        ((TimePicker) timer.findViewById(R.id.time_picker_start)).setMinute(startMinute);
        ((TimePicker) timer.findViewById(R.id.time_picker_end)).setHour(endHour);
        ((TimePicker) timer.findViewById(R.id.time_picker_end)).setMinute(endMinute);
        // Each id is a weekday checkbox in the picker; with an empty list no box is pressed.
        for (int weekday : weekdays) {
            press((CheckBox) timer.findViewById(weekday));
        }
        tap(timer.findViewById(R.id.title_tv_Right));
        // Returns the result intent, whose start and end date extras the caller compares with the
        // saved TS and TE.
        return handBack(edit, intent, timer);
    }
}
