/*
 * Three Robolectric tests, each driving a played device with product 1043 or 1044 against the
 * screen under test. setUp clears the click guards left by earlier tests and every stored
 * DataDevice row, and tearDown stops the device. The chart test feeds readings through cloud
 * reports that the service stores, then calls onLoadMore directly. The gas tests send device
 * messages and check the drawn text or the writes the screen sends back.
 */
package com.calrezo.air;

import static com.calrezo.Screens.open;
import static com.calrezo.air.AirChartActivityTest.DAY;
import static com.calrezo.air.AirChartActivityTest.dayList;
import static com.calrezo.air.AirChartActivityTest.store;
import static com.calrezo.air.AirGasScreens.awaitWrite;
import static com.calrezo.air.AirGasScreens.message;
import static com.calrezo.air.AirGasScreens.text;
import static com.calrezo.air.AirGasScreens.writes;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.Screens;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.gas.activity.GasTempAlarmActivity;
import com.calrezo.gas.activity.SecondGasActivity;
import com.calrezo.gas.fragment.GasMainFragment;
import com.calrezo.utils.Time;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The rules the air and gas screens rest on: the air chart's day list pages back seven days at a
 * time down to the earliest stored reading; the gas detector's alarm levels and the 55-70 °C range
 * of its temperature alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class AirGasRulesTest {

    private GatewayPlayer device;

    @Before
    public void setUp() throws Exception {
        AddDeviceSteps.forgetEarlierTests();
        // Rows left by an earlier test would add days to the list and break the row counts checked
        // below.
        DataSupport.deleteAll(DataDevice.class);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void theDayListPagesBackSevenDaysAtATimeToTheEarliestReading() throws Exception {
        device = GatewayPlayer.device(1043).signedInWithService();
        long now = AirChartActivityTest.now();
        store(device, now - 10 * DAY, 10);
        store(device, now - 8 * DAY, 16);
        store(device, now - 3 * DAY, 20);
        // The chart queries the stored rows, so it must not open before the service has saved all
        // three readings.
        device.awaitStored();

        // The PM2.5 chart as the air screen's tile opens it.
        Intent intent = device.screenIntent(null);
        intent.putExtra("air-type", 3);
        intent.putExtra("air-data", "80");
        final AirChartActivity chart = open(AirChartActivity.class, intent);
        // The first block holds the seven most recent days, from six days ago to today.
        Await.until(() -> dayList(chart).size() == 7);

        // The next block goes back to the earliest reading, ten days ago: four more days.
        chart.onLoadMore();
        // The next block would span days 13 to 7 back, but the earliest reading is 10 days back.
        // That gives rows for days 10, 9, 8 and 7, so 7 + 4 = 11 rows, oldest first.
        Await.until(() -> dayList(chart).size() == 11);
        List<String[]> days = dayList(chart);
        assertEquals(Time.dateToString(new Date(now - 10 * DAY), "MM/dd"), days.get(0)[0]);
        // A day's value is the average of its readings; one reading of 10 shows as 10.0.
        assertEquals("10.0", days.get(0)[1]);
        assertEquals("16.0", days.get(2)[1]);
        assertEquals(Time.dateToString(new Date(now - 6 * DAY), "MM/dd"), days.get(4)[0]);

        // One more block is asked for (and is empty); after it the earliest record is reached.
        chart.onLoadMore();
        // The empty block is loaded off the main thread, so the count is checked only after that
        // work has run.
        drainWorker();
        assertEquals(11, dayList(chart).size());
        chart.onLoadMore();
        // The third call adds nothing and only reports that the earliest record is reached.
        assertEquals("This is the earliest record", AirGasScreens.toast());
        assertEquals(11, dayList(chart).size());
    }

    @Test
    public void theGasLevelsShowNormalSlightAndSeriousAndOtherLevelsChangeNothing() throws Exception {
        device = GatewayPlayer.device(1044);
        SecondGasActivity screen = open(SecondGasActivity.class, device.screenIntent(null));
        View page = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GasMainFragment) {
                page = fragment.getView();
            }
        }
        final View main = page;
        String[] states = {"Normal", "Slight leak", "Serious leak"};
        for (int level = 0; level < 3; level++) {
            // GAS 0, 100 and 200 go with levels 0, 1 and 2. Each state is awaited before the next
            // message is sent.
            device.sends(message(30022, 1, "2.1.1.255.4.5", new JSONObject().put("GAS", 100 * level).put("GASAlarm", level)));
            final String state = states[level];
            Await.until(() -> state.equals(text(main, R.id.txt_gas_state)));
        }
        device.sends(message(30022, 1, "2.1.1.255.4.5", new JSONObject().put("GAS", 999).put("GASAlarm", 7)));
        // Level 7 is outside 0 to 2. Waiting for 999 proves the message was handled before the
        // unchanged state is checked.
        Await.until(() -> "999".equals(text(main, R.id.tv_gasData)));
        assertEquals("Serious leak", text(main, R.id.txt_gas_state));
    }

    @Test
    public void theTemperatureAlarmLimitIsKeptBetween55And70() throws Exception {
        device = GatewayPlayer.device(1044);
        final GasTempAlarmActivity alarm = open(GasTempAlarmActivity.class, device.screenIntent(null));
        assertEquals("( 55°C-70°C )", text(alarm, R.id.t_temp_up));
        // The screen reads the alarm setting on opening, so the reply sent below answers that
        // read.
        Await.until(() -> device.wasRead("2.1.1.255.4.31"));

        device.sends(message(30022, 1, "2.1.1.255.4.31", new JSONObject().put("t_ckup", 80).put("t_ckvalid_up", 0)));
        // Runs the main looper so the reply is applied before the toggle is tapped.
        Screens.later(10);
        alarm.findViewById(R.id.temp_up_togb).performClick();
        // The limit of 80 is above the range, so turning the alarm on writes 70.
        assertEquals(70, ((JSONObject) awaitWrite(device, "2.1.1.255.4.31")).getInt("t_ckup"));

        // Now the limit of 40 is below the range and the alarm is on. The tap turns it off and
        // writes 55.
        device.sends(message(30022, 1, "2.1.1.255.4.31", new JSONObject().put("t_ckup", 40).put("t_ckvalid_up", 1)));
        Screens.later(10);
        alarm.findViewById(R.id.temp_up_togb).performClick();
        // Waiting for the second write keeps lastWriteValue from returning the first one.
        Await.until(() -> writes(device, "2.1.1.255.4.31") == 2);
        JSONObject set = (JSONObject) AirGasScreens.lastWriteValue(device, "2.1.1.255.4.31");
        assertEquals(55, set.getInt("t_ckup"));
        assertEquals(0, set.getInt("t_ckvalid_up"));
    }

    /** Waits until the single worker thread has run what was queued on it. */
    private static void drainWorker() throws Exception {
        final AtomicBoolean ran = new AtomicBoolean();
        // Once this task has run, the tasks queued before it on the same worker have run too.
        SingleThreadUtils.getIntance().execute(() -> ran.set(true));
        Await.until(ran::get);
    }
}
