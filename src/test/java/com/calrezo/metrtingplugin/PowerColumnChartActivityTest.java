package com.calrezo.metrtingplugin;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calrezo.Await;
import com.calrezo.GatewayPlayer;
import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.widget.ColumnChart.ColumnChart;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The Zigbee metering plug (types 68 and 71), opened as the device list opens it: the energy
 * counter ET of the readings that the gateway reports to the cloud (in 1/10000 kWh) becomes the
 * energy used per day, shown as totals and as the week's columns.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerColumnChartActivityTest {

    private GatewayPlayer gateway;

    @Before
    public void setUp() throws Exception {
        gateway = GatewayPlayer.device(770).signedInWithService();
        DataSupport.deleteAll(DataDevice.class);
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    @Test
    public void theCounterReadingsBecomeDailyEnergyTotalsAndColumns() throws Exception {
        SubDevice plug = gateway.subDevice("00158D0000E1", 4, 68);
        // The counter stood at 0.1 kWh 40 days ago, 3.1 kWh two days ago and 5.6 kWh now.
        row(plug, daysAgo(40), 1000);
        row(plug, daysAgo(2), 31000);
        row(plug, daysAgo(0), 56000);
        PowerColumnChartActivity screen = openWhenTheYearShows(plug, "5.60");
        assertEquals("2.50", text(screen, R.id.txt_today_power_elect_statistics));
        assertEquals("5.50", text(screen, R.id.txt_week_power_elect_statistics));
        assertEquals("5.50", text(screen, R.id.txt_month_power_elect_statistics));

        // The week is checked: seven columns, the last one today.
        ColumnChart chart = (ColumnChart) screen.findViewById(R.id.column_chart_power_elect_statistics);
        List<String> labels = labels(chart);
        assertEquals(7, labels.size());
        assertEquals(screen.getString(R.string.today), labels.get(6));
        assertEquals(Integer.valueOf(25000), values(chart).get(labels.get(6)));
        assertEquals(Integer.valueOf(30000), values(chart).get(labels.get(4)));
        assertEquals(Integer.valueOf(0), values(chart).get(labels.get(5)));
        assertEquals("0", plug.getEarliest());
    }

    @Test
    public void aReadingEarlyOnTheFirstShownDayCountsAsThatDaysUse() throws Exception {
        SubDevice plug = gateway.subDevice("00158D0000E1", 4, 68);
        // 0.1 kWh 40 days ago, 2.0 kWh just after midnight 29 days ago, 5.6 kWh now.
        Calendar firstShownDay = daysAgo(29);
        firstShownDay.set(Calendar.HOUR_OF_DAY, 0);
        firstShownDay.set(Calendar.MINUTE, 0);
        firstShownDay.set(Calendar.SECOND, 1);
        row(plug, daysAgo(40), 1000);
        row(plug, firstShownDay, 20000);
        row(plug, daysAgo(0), 56000);
        PowerColumnChartActivity screen = openWhenTheYearShows(plug, "5.60");
        assertEquals("5.50", text(screen, R.id.txt_month_power_elect_statistics));
    }

    /** Opens the plug's chart once its readings are stored, and waits until the year total shows. */
    private PowerColumnChartActivity openWhenTheYearShows(SubDevice plug, String yearTotal) throws Exception {
        gateway.awaitStored();
        PowerColumnChartActivity screen = Robolectric.buildActivity(PowerColumnChartActivity.class,
                gateway.screenIntent(plug)).setup().get();
        final TextView year = (TextView) screen.findViewById(R.id.txt_year_power_elect_statistics);
        Await.until(() -> yearTotal.equals(year.getText().toString()));
        return screen;
    }

    public static Calendar daysAgo(int days) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, -days);
        return at;
    }

    /** The plug's energy counter, which the gateway reports to the cloud at a time. */
    private void row(SubDevice plug, Calendar at, int et) throws Exception {
        gateway.reports("message_notice", new JSONObject().put("MT", 0).put("subMac", plug.getZigbeeMac())
                .put("subType", plug.getDeviceType()).put("SS", new JSONObject().put("ET", et)), at.getTimeInMillis());
    }

    private static String text(PowerColumnChartActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    public static List<String> labels(ColumnChart chart) throws Exception {
        Field field = ColumnChart.class.getDeclaredField("labels");
        field.setAccessible(true);
        return (List<String>) field.get(chart);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Integer> values(ColumnChart chart) throws Exception {
        Field field = ColumnChart.class.getDeclaredField("values");
        field.setAccessible(true);
        return (Map<String, Integer>) field.get(chart);
    }
}
