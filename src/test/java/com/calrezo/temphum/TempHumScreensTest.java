/*
 * Feeds four sensor readings through the GatewayPlayer into the stored history, then checks what
 * each screen derives from them: chart points from the last day and seven dated record rows. The
 * live values 23.6 and 48 are set on the sub-device and feed the header and today's row, not the
 * charts. assertRecords builds the expected dates from the calendar, with the newest last, so the
 * checks hold on any day. points and ys read the y values of the first chart line. The Fahrenheit
 * test switches the unit setting off and restores it in finally, so that later tests get Celsius
 * again.
 */
package com.calrezo.temphum;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.greendao.SettingTool;
import com.calrezo.utils.Time;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * The temperature and humidity sensor (type 21): its readings, which the gateway reports to the
 * cloud and the service stores, become the 24-hour chart points (temperature drawn 10 above its
 * value) and the seven day rows (daily averages, today's live reading), on the sensor's screen
 * (TempHumSecondActivity, which the device list opens) and on TempHumThirdActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class TempHumScreensTest {

    private GatewayPlayer gateway;
    private SubDevice sensor;

    @Before
    public void setUp() throws Exception {
        // The gateway is recreated for each test together with the sensor and its readings.
        gateway = GatewayPlayer.device(770).signedInWithService();
        // Local DataDevice rows are cleared first so that only this test's readings are present.
        DataSupport.deleteAll(DataDevice.class);
        sensor = gateway.subDevice("00158D0000D1", 2, 21);
        // The live reading 23.6 is shown as 23, so the value is cut, not rounded.
        sensor.setTemp("23.6");
        sensor.setHumidity("48");
        // Two readings within the last day, and two two days ago.
        row(hoursAgo(3), "22", "47");
        // Three and two hours ago both fall inside the charts' 24-hour range.
        row(hoursAgo(2), "21", "45");
        Calendar twoDaysAgo = Calendar.getInstance();
        // Two days ago at 09:00 and at 15:00 keeps both readings on one calendar day whatever the
        // time of the run.
        twoDaysAgo.add(Calendar.DATE, -2);
        twoDaysAgo.set(Calendar.HOUR_OF_DAY, 9);
        row(twoDaysAgo, "20", "50");
        twoDaysAgo.set(Calendar.HOUR_OF_DAY, 15);
        row(twoDaysAgo, "24", "60");
        // Waits until the reported readings are stored, before any screen asks for them.
        gateway.awaitStored();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void theSensorScreenShowsTheReadingsChartsAndDayRecords() throws Exception {
        Activity screen = Robolectric.buildActivity(TempHumSecondActivity.class, gateway.screenIntent(sensor)).setup().get();
        final LineChartView tempChart = (LineChartView) screen.findViewById(R.id.chart_temp_today);
        final LineChartView humChart = (LineChartView) screen.findViewById(R.id.chart_hum_today);
        // Each chart holds only the two recent readings; the two from two days ago fall outside
        // it.
        Await.until(() -> points(humChart).size() == 2);
        // The temperatures 22 and 21 come out as 32.0 and 31.0.
        assertEquals("[32.0, 31.0]", ys(points(tempChart)).toString());
        // Humidity is drawn at its own values.
        assertEquals("[47.0, 45.0]", ys(points(humChart)).toString());

        assertEquals("23", text(screen, R.id.txt_temp));
        assertEquals("48", text(screen, R.id.txt_hum));
        // With the default setting, the unit label is the Celsius one.
        assertEquals(screen.getString(R.string.cCompany), text(screen, R.id.txt_temp_company));
        assertRecords(screen);
    }

    @Test
    public void theThirdScreenShowsTheSameChartsRecordsAndLiveReadings() throws Exception {
        TempHumThirdActivity screen = Robolectric.buildActivity(TempHumThirdActivity.class, gateway.screenIntent(sensor)).setup().get();
        final LineChartView tempChart = (LineChartView) screen.findViewById(R.id.chart_temp_today);
        final LineChartView humChart = (LineChartView) screen.findViewById(R.id.chart_hum_today);
        // Both charts are awaited, because they fill independently.
        Await.until(() -> points(humChart).size() == 2 && points(tempChart).size() == 2);
        assertEquals("[32.0, 31.0]", ys(points(tempChart)).toString());
        assertEquals("[47.0, 45.0]", ys(points(humChart)).toString());
        assertRecords(screen);

        // The header pager's pages show the live temperature and humidity.
        assertEquals("23", text(screen, R.id.txt_temp));
        assertEquals("48", text(screen, R.id.txt_hum));

        // "More" opens the sensor's menu with its standard extras.
        screen.findViewById(R.id.title_bar_more).performClick();
        android.content.Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(TempHumMoreMenuActivity.class.getName(), next.getComponent().getClassName());
        // The menu receives the sensor's Zigbee MAC under the zigbee-mac extra.
        assertEquals(sensor.getZigbeeMac(), next.getStringExtra("zigbee-mac"));
    }

    @Test
    public void inFahrenheitTodaysRowShowsTheLiveReadingConvertedLikeTheOtherDays() throws Exception {
        // For this key, off selects Fahrenheit; finally sets it back to on.
        SettingTool.getInstance(BaseApplication.getMyApplication()).setSettingValue("setting_temp_company", "off");
        try {
            // Both screens are held to the same expectations.
            for (Class<? extends Activity> type : Arrays.asList(TempHumSecondActivity.class, TempHumThirdActivity.class)) {
                Activity screen = Robolectric.buildActivity(type, gateway.screenIntent(sensor)).setup().get();
                final LinearLayout records = (LinearLayout) screen.findViewById(R.id.ll_container_records);
                Await.until(() -> records.getChildCount() == 7);
                String f = screen.getString(R.string.fCompany);
                // 22 °C is 71 °F, and the live 23.6 °C counts as 23 °C, 73 °F.
                assertEquals("71" + f, ((TextView) records.getChildAt(4).findViewById(R.id.txt_temp_record)).getText().toString());
                assertEquals("73" + f, ((TextView) records.getChildAt(6).findViewById(R.id.txt_temp_record)).getText().toString());
            }
        } finally {
            SettingTool.getInstance(BaseApplication.getMyApplication()).setSettingValue("setting_temp_company", "on");
        }
    }

    /** Seven rows, oldest first: two days ago averages 22 °C / 55 %, today is the live reading. */
    private void assertRecords(Activity screen) throws Exception {
        // Waits for all seven rows, because the history is filled in asynchronously.
        final LinearLayout records = (LinearLayout) screen.findViewById(R.id.ll_container_records);
        Await.until(() -> records.getChildCount() == 7);
        Calendar day = Calendar.getInstance();
        String[][] expected = new String[7][];
        // Filled from index 6 (today) down to 0 (six days ago), going back one day per step.
        for (int i = 6; i >= 0; i--) {
            // Each date reads MM-dd; a day without readings shows a dash for both values.
            expected[i] = new String[]{Time.dateToString(day.getTime(), "MM") + "-" + Time.dateToString(day.getTime(), "dd"), "-", "-"};
            day.add(Calendar.DATE, -1);
        }
        expected[6][1] = "23" + screen.getString(R.string.cCompany);
        expected[6][2] = "48%";
        // The averages are (20 + 24) / 2 = 22 and (50 + 60) / 2 = 55.
        expected[4][1] = "22" + screen.getString(R.string.cCompany);
        expected[4][2] = "55%";
        for (int i = 0; i < 7; i++) {
            View row = records.getChildAt(i);
            // Every row must be visible, including the empty ones.
            assertEquals(View.VISIBLE, row.getVisibility());
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.txt_day_temp_hum_record)).getText().toString());
            if (i != 5) {
                // Yesterday may hold the readings of a few hours ago.
                assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.txt_temp_record)).getText().toString());
                assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.txt_hum_record)).getText().toString());
            }
        }
    }

    public static List<PointValue> points(LineChartView chart) {
        // An empty chart has no lines, so an empty list is returned instead of failing on get(0).
        if (chart.getLineChartData().getLines().isEmpty()) {
            return new ArrayList<>();
        }
        // Only the first line is read; each chart here draws one series.
        return chart.getLineChartData().getLines().get(0).getValues();
    }

    public static List<Float> ys(List<PointValue> points) {
        List<Float> ys = new ArrayList<>();
        for (PointValue point : points) {
            ys.add(point.getY());
        }
        return ys;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Going back by hours can cross midnight, which is why the record check skips yesterday's
     * values.
     */
    public static Calendar hoursAgo(int hours) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, -hours);
        return at;
    }

    /** A reading of the sensor, which the gateway reports to the cloud. */
    void row(Calendar at, String tp, String hy) throws Exception {
        // Reports with this test's gateway and sensor.
        row(gateway, sensor, at, tp, hy);
    }

    public static void row(GatewayPlayer gateway, SubDevice sensor, Calendar at, String tp, String hy) throws Exception {
        // Sent as a message_notice with MT 0, the sensor's subMac and subType, and SS holding TP
        // and HY as strings, stamped with the given time instead of now.
        gateway.reports("message_notice", new JSONObject().put("MT", 0).put("subMac", sensor.getZigbeeMac())
                .put("subType", sensor.getDeviceType()).put("SS", new JSONObject().put("TP", tp).put("HY", hy)), at.getTimeInMillis());
    }
}
