package com.calrezo.air;

import static com.calrezo.Screens.follow;
import static com.calrezo.Screens.open;
import static com.calrezo.air.AirGasScreens.message;
import static com.calrezo.air.AirGasScreens.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.calrezo.AddDeviceSteps;
import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.Screens;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.utils.Time;
import com.calrezo.widget.recyclerview.MyFamiliarRefreshRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * The day (24-hour) and week (7-day) charts of one air reading, opened from its tile on the air
 * screen, drawn from the readings that the device reported to the cloud (which the service keeps)
 * and the live value.
 */
@RunWith(RobolectricTestRunner.class)
public class AirChartActivityTest {

    static final long HOUR = 60L * 60 * 1000;
    static final long DAY = 24 * HOUR;

    private GatewayPlayer device;

    @Before
    public void setUp() throws Exception {
        AddDeviceSteps.forgetEarlierTests();
        Air2Activity.istmpec = 1;
        DataSupport.deleteAll(DataDevice.class);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void thePm25TileShowsTheDayAndWeekCurves() throws Exception {
        device = GatewayPlayer.device(1043).signedInWithService();
        long now = now();
        store(device, now - 2 * HOUR, 50);
        store(device, now - 3 * HOUR, 70);
        store(device, now - 3 * DAY, 20);
        store(device, now - 3 * DAY, 40);
        device.awaitStored();

        final Air2Activity screen = open(Air2Activity.class, device.screenIntent(null));
        // The last stored reading (none with humidity here) is drawn first.
        Await.until(() -> "0".equals(text(screen, R.id.pm25)));
        device.sends(message(30022, 1, "2.1.1.255.5.8", Air2ActivityTest.reading()));
        Await.until(() -> "80".equals(text(screen, R.id.pm25)));
        Screens.later(300);
        screen.findViewById(R.id.pm25_layout).performClick();

        final AirChartActivity chart = follow(screen, AirChartActivity.class);
        assertEquals(3, chart.getIntent().getIntExtra("air-type", 0));
        assertEquals("PM2.5 record", text(chart, R.id.title_bar_title));
        assertEquals("80", text(chart, R.id.tdata));
        assertEquals("μg/m³", text(chart, R.id.tunit));
        Await.until(() -> dayList(chart).size() == 7);

        // 24 hours: x 24 is now (the live value), x 24 - k the hour k hours ago.
        List<PointValue> day = points(chart, R.id.curve_24hous);
        assertEquals(25, day.size());
        assertEquals(80f, y(day, 24), 0.01);
        assertEquals(50f, y(day, 22), 0.01);
        assertEquals(70f, y(day, 21), 0.01);
        assertEquals(0f, y(day, 20), 0.01);

        // 7 days: x 6 is today, x 3 three days ago with its average; the list runs oldest first.
        List<PointValue> week = points(chart, R.id.curve_7day);
        assertEquals(7, week.size());
        assertEquals(30f, y(week, 3), 0.01);
        assertEquals(0f, y(week, 1), 0.01);
        List<String[]> days = dayList(chart);
        assertEquals(Time.dateToString(new Date(now - 3 * DAY), "MM/dd"), days.get(3)[0]);
        assertEquals("30.0", days.get(3)[1]);
        assertEquals(Time.dateToString(new Date(now), "MM/dd"), days.get(6)[0]);
    }

    @Test
    public void inFahrenheitTheLiveTemperatureIsDrawnInFahrenheit() throws Exception {
        device = GatewayPlayer.device(1043).signedInWithService();
        final AirChartActivity chart = open(AirChartActivity.class, device.screenIntent(null)
                .putExtra("air-type", 1).putExtra("air-tempc", 0).putExtra("air-data", "25"));
        assertEquals("77.0", text(chart, R.id.tdata));
        Await.until(() -> dayList(chart).size() == 7);
        // With nothing stored, both curves end in the live 25 °C, drawn as 77 °F.
        assertEquals(77f, y(points(chart, R.id.curve_24hous), 24), 0.01);
        assertEquals(77f, y(points(chart, R.id.curve_7day), 6), 0.01);
    }

    /** Now, to the second, as the stored records' times are. */
    static long now() {
        return System.currentTimeMillis() / 1000 * 1000;
    }

    /** A PM2.5 reading that the Wi-Fi box reports to the cloud at time. */
    static void store(GatewayPlayer device, long time, int pm25) throws Exception {
        device.reports("message_notice", new JSONObject().put("MT", 0).put("SS", new JSONObject().put("P2", pm25)), time);
    }

    static List<PointValue> points(AirChartActivity chart, int chartId) {
        return ((LineChartView) chart.findViewById(chartId)).getLineChartData().getLines().get(0).getValues();
    }

    static float y(List<PointValue> points, int x) {
        for (PointValue point : points) {
            if (point.getX() == x) {
                return point.getY();
            }
        }
        throw new AssertionError("no point at x " + x);
    }

    /** The day list's rows, left to right: {date, value}. */
    static List<String[]> dayList(AirChartActivity chart) {
        MyFamiliarRefreshRecyclerView list = (MyFamiliarRefreshRecyclerView) chart.findViewById(R.id.mRecyclerView7day);
        List<String[]> rows = new ArrayList<>();
        if (list == null) {
            return rows;
        }
        AddDeviceSteps.layOut(list.getFamiliarRecyclerView());
        for (int i = 0; i < list.getFamiliarRecyclerView().getChildCount(); i++) {
            View row = list.getFamiliarRecyclerView().getChildAt(i);
            View time = row.findViewById(R.id.tTime);
            if (time instanceof TextView) {
                rows.add(new String[]{((TextView) time).getText().toString(), text(row, R.id.tData)});
            }
        }
        return rows;
    }
}
