/*
 * Checks the rules in the class comment by opening each screen with Robolectric against a
 * GatewayPlayer that plays the device. The light tests use a gateway with CalrezoServer and read
 * the commands the screen writes, or send replies through the pipe and wait for the screen to show
 * them. The temperature and plug tests sign in, have the device report readings to the cloud, wait
 * until the service has stored them, and only then open the screen. Every test assigns the shared
 * gateway field, which tearDown stops.
 */
package com.calrezo;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.RadioButton;

import com.calrezo.baselibrary.mode.DataDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.metrtingplugin.PowerColumnChartActivityTest;
import com.calrezo.rgb.FourLightControlActivity;
import com.calrezo.rgb.FourLightControlActivityTest;
import com.calrezo.rgb.R;
import com.calrezo.temphum.TempHumScreensTest;
import com.calrezo.temphum.TempHumThirdActivity;
import com.calrezo.widget.ColumnChart.ColumnChart;
import com.calrezo.widget.holocolorpicker.ColorPickerView;
import com.calrezo.widget.holocolorpicker.OpacityBar;
import com.calrezo.wifimetrtingplugin.WifiPowerColumnChartActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * The rules the light, temperature/humidity and metering-plug screens rest on:
 * <ul>
 * <li>FourLightControlActivity: palette colour i is colour level i, both ways, and brightness is
 * the bar's 0..255 as a whole percent;</li>
 * <li>TempHumThirdActivity: the chart ranges come from the readings' extremes, each scan starting
 * from a clamp (-10..80 for temperature, -10..110 for humidity), widened by half the span;</li>
 * <li>WifiPowerColumnChartActivity: the chart is chosen by list size, 7 days, 30 days or 12
 * months, with the values drawn ten times larger.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
public class LightTempPlugRulesTest {

    /**
     * Assigned by every test, including through tempHumRanges, so that tearDown stops whichever
     * player the test used.
     */
    private GatewayPlayer gateway;

    @After
    public void tearDown() {
        // Stopping detaches the player, destroys the service and settles requests in flight, so a
        // late answer cannot reach the next test's screens.
        gateway.stop();
    }

    // ---- FourLightControlActivity: palette <-> level ------------------------------------------

    @Test
    public void fourLightPaletteColourIIsLevelIAndLevelIIsDrawnAsColourI() throws Exception {
        // The running service stores replies into the sub-device and broadcasts "data-subdevice",
        // which the screen listens for.
        gateway = GatewayPlayer.gatewayWithService();
        // Index 1 and type 10 match the "10.1" in the OID that the writes are looked up under
        // below.
        final SubDevice light = gateway.subDevice("00158D0000F1", 1, 10);
        final FourLightControlActivity screen = Robolectric.buildActivity(FourLightControlActivity.class,
                gateway.screenIntent(light)).setup().get();
        String oid = "2.1.1.0.0.10.1.32";
        ((RadioButton) screen.findViewById(R.id.rdo_all_way_light_control)).performClick();
        // All-way control is selected, so each swatch must write the same level to all four ways.
        for (int i = 0; i < 10; i++) {
            FourLightControlActivityTest.swatch(screen, i).performClick();
            // For i = 3 the expected CWL is "[3,3,3,3]"; lastWrite returns the payload of the
            // latest CID 30011 command that holds the OID.
            assertEquals(new JSONArray().put(i).put(i).put(i).put(i).toString(),
                    gateway.lastWrite(oid).getJSONArray("CWL").toString());
        }

        final ColorPickerView ring = (ColorPickerView) screen.findViewById(R.id.colorPickerView);
        // A CID 30012 reply is encrypted with the key and delivered through the pipe, as the
        // device does.
        gateway.sends(GatewayPlayer.reply(1, 30012, oid, new JSONObject().put("CWL", new JSONArray("[7,7,7,7]"))));
        Await.until(() -> ring.getColor() == FourLightControlActivityTest.COLORS[7]);

        // Level 12 has no palette colour: it is kept but the screen keeps showing colour 7.
        int updates = GatewayPlayer.broadcasts("data-subdevice");
        gateway.sends(GatewayPlayer.reply(2, 30012, oid, new JSONObject().put("CWL", new JSONArray("[12,12,12,12]"))));
        // Waiting for more broadcasts than were counted before sending means this reply has been
        // stored and announced, so the asserts below see its effect.
        GatewayPlayer.awaitBroadcasts("data-subdevice", updates);
        assertEquals("[12,12,12,12]", light.getCWL());
        assertEquals(FourLightControlActivityTest.COLORS[7], ring.getColor());
    }

    @Test
    public void fourLightBrightnessIsTheBarAsAWholePercentAndBack() throws Exception {
        gateway = GatewayPlayer.gatewayWithService();
        SubDevice light = gateway.subDevice("00158D0000F2", 2, 10);
        FourLightControlActivity screen = Robolectric.buildActivity(FourLightControlActivity.class,
                gateway.screenIntent(light)).setup().get();
        String oid = "2.1.1.0.0.10.2.32";
        // The pairs show truncation: 2 * 100 / 255 = 0.78 gives 0, 128 gives 50.19 and so 50, and
        // 254 gives 99.6 and so 99. Only 255 reaches 100.
        int[][] barToLevel = {{0, 0}, {2, 0}, {128, 50}, {254, 99}, {255, 100}};
        for (int[] pair : barToLevel) {
            // The callback is called directly, in place of dragging the bar.
            screen.onOpacitySelected(pair[0]);
            assertEquals(pair[1], gateway.lastWrite(oid).getJSONArray("LEL").getInt(0));
            // Only the first LEL entry carries the level; the other entries are written as -1.
            assertEquals(-1, gateway.lastWrite(oid).getJSONArray("LEL").getInt(1));
        }
        // A level of 50 comes back as bar position 127.
        final OpacityBar bar = (OpacityBar) screen.findViewById(R.id.opacitybar);
        gateway.sends(GatewayPlayer.reply(3, 30012, oid, new JSONObject().put("LEL", new JSONArray("[50,-1,-1,-1]"))));
        // Back from a level, 50 * 255 / 100 = 127.5 is also truncated, to 127.
        Await.until(() -> Color.alpha(bar.getColor()) == 127);
    }

    // ---- TempHumThirdActivity: chart ranges -----------------------------------------------------

    @Test
    public void tempHumRangesAreTheReadingsSpanWidenedByHalfOnEachSide() throws Exception {
        Viewport[] ranges = tempHumRanges(new String[][]{{"20", "50"}, {"30", "60"}});
        // Temperature is drawn 10 higher: 30..40, widened to 25..45; the top gets 1 and 1 %.
        assertRange(ranges[0], 25f, 46f * 1.01f);
        // Humidity is not shifted. The readings 50..60 are widened by 5 to 45..65, and the top
        // then gets 1 and 1 %.
        assertRange(ranges[1], 45f, 66f * 1.01f);
    }

    @Test
    public void tempHumExtremesStartFromTheirClamps() throws Exception {
        // All -20 °C: the highest is clamped to -10, so 0..-10 drawn, widened to -15..5.
        // All 120 %: the lowest is clamped to 110, so 110..120, widened to 105..125.
        Viewport[] ranges = tempHumRanges(new String[][]{{"-20", "120"}, {"-20", "120"}});
        assertRange(ranges[0], -15f, 6f * 1.01f);
        // Readings of 120 % never go below the scan's starting value of 110, so the lowest stays
        // at 110.
        assertRange(ranges[1], 105f, 126f * 1.01f);
    }

    @Test
    public void tempHumWithoutReadingsUsesTheClampsAsExtremes() throws Exception {
        // Temperature -10..80 drawn as 0..90, widened to -45..135; humidity -10..110 to -70..170.
        Viewport[] ranges = tempHumRanges(new String[0][]);
        assertRange(ranges[0], -45f, 136f * 1.01f);
        assertRange(ranges[1], -70f, 171f * 1.01f);
    }

    @Test
    public void tempHumFlatReadingsGetAtLeastFiveUnits() throws Exception {
        // All 26 °C: 36..36 becomes 34..39.
        Viewport[] ranges = tempHumRanges(new String[][]{{"26", "40"}, {"26", "40"}});
        assertRange(ranges[0], 34f, 40f * 1.01f);
        // Flat humidity of 40 widens the same way as temperature, two below and three above, to
        // 38..43; the top then becomes 44 before the 1 %.
        assertRange(ranges[1], 38f, 44f * 1.01f);
    }

    /** The temperature and humidity chart ranges of a sensor with these readings in the last hours. */
    private Viewport[] tempHumRanges(String[][] readings) throws Exception {
        // The sensor's readings come from cloud messages, which the service polls only after
        // sign-in and once the device has its cloud id.
        gateway = GatewayPlayer.device(770).signedInWithService();
        // Removes the rows stored by earlier tests, so that only this test's readings set the
        // extremes.
        DataSupport.deleteAll(DataDevice.class);
        SubDevice sensor = gateway.subDevice("00158D0000F3", 3, 21);
        for (int i = 0; i < readings.length; i++) {
            // Reading i is placed i + 2 hours back, so every reading falls within the last hours
            // the screen charts.
            TempHumScreensTest.row(gateway, sensor, TempHumScreensTest.hoursAgo(i + 2), readings[i][0], readings[i][1]);
        }
        // The screen reads what is stored when it opens, so every report must be stored first.
        gateway.awaitStored();
        TempHumThirdActivity screen = Robolectric.buildActivity(TempHumThirdActivity.class, gateway.screenIntent(sensor)).setup().get();
        final LineChartView temp = (LineChartView) screen.findViewById(R.id.chart_temp_today);
        final LineChartView hum = (LineChartView) screen.findViewById(R.id.chart_hum_today);
        // With no readings, the wait ends as soon as both charts have lines, because the humidity
        // chart then has 0 points.
        final int points = readings.length;
        Await.until(() -> !temp.getLineChartData().getLines().isEmpty() && !hum.getLineChartData().getLines().isEmpty()
                && TempHumScreensTest.points(hum).size() == points);
        // The maximum viewport is the chart's range: its bottom and top are the values asserted.
        return new Viewport[]{temp.getMaximumViewport(), hum.getMaximumViewport()};
    }

    private static void assertRange(Viewport viewport, float bottom, float top) {
        // The tolerance of 0.01 absorbs float error from the 1.01 factor.
        assertEquals(bottom, viewport.bottom, 0.01f);
        assertEquals(top, viewport.top, 0.01f);
    }

    // ---- WifiPowerColumnChartActivity: 12 / 7 / 30 ------------------------------------------------

    @Test
    public void wifiPowerChartIsChosenByListSize() throws Exception {
        // Type 1042 is the Wi-Fi plug. Its energy comes from cloud messages, so it needs sign-in
        // and the service rather than a gateway.
        gateway = GatewayPlayer.device(1042).signedInWithService();
        DataSupport.deleteAll(DataDevice.class);
        // 1.5 kWh two days ago and 0.25 kWh now, as the plug's WET readings.
        wifiRow(PowerColumnChartActivityTest.daysAgo(2), "1.5");
        wifiRow(PowerColumnChartActivityTest.daysAgo(0), "0.25");
        gateway.awaitStored();
        WifiPowerColumnChartActivity screen = Robolectric.buildActivity(WifiPowerColumnChartActivity.class,
                gateway.screenIntent(null)).setup().get();
        final android.widget.TextView year = (android.widget.TextView) screen.findViewById(R.id.txt_year_power_elect_statistics);
        // The year total of 1.5 + 0.25 = 1.75 appearing shows that both stored readings have been
        // loaded.
        Await.until(() -> "1.75".equals(year.getText().toString()));
        ColumnChart chart = (ColumnChart) screen.findViewById(R.id.column_chart_power_elect_statistics);

        List<String> week = PowerColumnChartActivityTest.labels(chart);
        assertEquals(7, week.size());
        assertEquals(screen.getString(R.string.today), week.get(6));
        // Today is the last of the 7 columns. 0.25 kWh is drawn as 2500, and 1.5 kWh two days back
        // is drawn as 15000 at index 4.
        assertEquals(Integer.valueOf(2500), PowerColumnChartActivityTest.values(chart).get(week.get(6)));
        assertEquals(Integer.valueOf(15000), PowerColumnChartActivityTest.values(chart).get(week.get(4)));

        ((RadioButton) screen.findViewById(R.id.rdo_month)).performClick();
        List<String> month = PowerColumnChartActivityTest.labels(chart);
        assertEquals(30, month.size());
        assertEquals(screen.getString(R.string.today), month.get(29));
        // Among the 30 columns, today is index 29, so two days ago is index 27.
        assertEquals(Integer.valueOf(15000), PowerColumnChartActivityTest.values(chart).get(month.get(27)));

        ((RadioButton) screen.findViewById(R.id.rdo_year)).performClick();
        List<String> months = PowerColumnChartActivityTest.labels(chart);
        assertEquals(12, months.size());
        Calendar now = Calendar.getInstance();
        // The last of the 12 labels is the current month, zero-padded: March gives "03".
        assertEquals(String.format("%02d", now.get(Calendar.MONTH) + 1), months.get(11));
        int sum = 0;
        for (Integer value : PowerColumnChartActivityTest.values(chart).values()) {
            sum += value;
        }
        // 15000 + 2500 is expected, so both readings must fall within the 12 months shown.
        assertEquals(17500, sum);

        ((RadioButton) screen.findViewById(R.id.rdo_week)).performClick();
        // Switching back from year view must bring back the 7-column chart.
        assertEquals(7, PowerColumnChartActivityTest.labels(chart).size());
    }

    /** The energy that the plug reports to the cloud at a time. */
    private void wifiRow(Calendar at, String wet) throws Exception {
        // The reading goes out as a "message_notice" whose SS holds WET as a string, with MT set
        // to 0.
        gateway.reports("message_notice", new JSONObject().put("MT", 0).put("SS", new JSONObject().put("WET", wet)), at.getTimeInMillis());
    }
}
