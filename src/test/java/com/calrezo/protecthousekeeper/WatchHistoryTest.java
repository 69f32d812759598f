/*
 * Robolectric tests that follow the dashboard's links to the heart rate chart, the current
 * position and the location history, against a CloudServer seeded in setUp with one report, three
 * heart rate records and two location records. The chart test opens HistoryRecordActivity twice
 * with one intent. The first visit fetches page 1 and stores the rows locally; the second, after a
 * new record is added, must ask only for ids above the last stored one. The map test checks that
 * each map is centred on the BD-09 form of a GCJ-02 point and carries a single circle marker
 * there.
 */
package com.calrezo.protecthousekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.calrezo.Await;
import com.calrezo.NbWatchCloud;
import com.calrezo.Screens;
import com.calrezo.baselibrary.mode.LatLng;
import com.calrezo.baselibrary.mode.watch.WatchesHeartrate;
import com.calrezo.baselibrary.utils.MapNaviUtils;
import com.calrezo.protecthousekeeper.fragment.HealthFragment;
import com.calrezo.utils.Time;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.view.LineChartView;
import standin.cloud.CloudServer;

/**
 * The watch's history, opened from its dashboard: the heart rate chart of the records brought
 * into the app's database (later only the new ones are fetched), where the watch is now, and where
 * it has been.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchHistoryTest {

    /**
     * It reuses the dashboard test's watch so the intent and fragment helpers match.
     */
    private static final int ID = WatchActivityTest.ID;
    private static final String MAC = WatchActivityTest.MAC;
    /**
     * In epoch seconds; dates are built as T0 * 1000 milliseconds.
     */
    private static final long T0 = 1700000000L;

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = NbWatchCloud.start();
        NbWatchCloud.device(server, ID, MAC, "Grandpa's watch", 10024);
        // The report's position and time equal the second location record (T0 + 3600), so the
        // current position and the newest history entry are the same point.
        NbWatchCloud.report(server, ID, new JSONObject().put("heartrate", 80)
                .put("location", new JSONObject().put("lat", "39.915").put("lng", "116.404").put("createtime", "" + (T0 + 3600))));
        GeoCoder.setAddress(WatchActivityTest.ADDRESS, "Chang'an Avenue");
        // Three records with ids 1 to 3, 600 s apart: 70 at T0, 75 at T0+600 and 80 at T0+1200.
        int[] rates = {70, 75, 80};
        for (int i = 0; i < rates.length; i++) {
            NbWatchCloud.record(server, "heartrate", new JSONObject().put("id", i + 1).put("deviceId", ID)
                    .put("heartrate", rates[i]).put("createtime", "" + (T0 + i * 600)));
        }
        // Two positions an hour apart: id 1 at T0, id 2 at T0+3600.
        NbWatchCloud.record(server, "location", new JSONObject().put("id", 1).put("deviceId", ID)
                .put("lat", "39.908").put("lng", "116.397").put("createtime", "" + T0));
        NbWatchCloud.record(server, "location", new JSONObject().put("id", 2).put("deviceId", ID)
                .put("lat", "39.915").put("lng", "116.404").put("createtime", "" + (T0 + 3600)));
    }

    @Test
    public void theHeartRateChartShowsTheStoredRecordsAndLaterFetchesOnlyNewOnes() throws Exception {
        WatchActivity watch = Screens.open(WatchActivity.class, NbWatchCloud.deviceIntent(WatchActivity.class, MAC));
        WatchActivityTest.fragment(watch, HealthFragment.class).getView().findViewById(R.id.layout_watch_heart_rate).performClick();
        // Screens.started only reads the intent the click launched, so its extras can be checked
        // before the activity is opened with it.
        Intent chartIntent = Screens.started(watch, HistoryRecordActivity.class);
        assertEquals(HistoryRecordActivity.TYPE_HEART_RATE, chartIntent.getIntExtra("watch_chart_type", 0));
        assertEquals(MAC, chartIntent.getStringExtra("device-mac"));

        HistoryRecordActivity history = Screens.open(HistoryRecordActivity.class, chartIntent);
        final LineChartView chart = (LineChartView) history.findViewById(R.id.chart_watch_history);
        // points returns 0 until a line exists, so this waits out the empty chart.
        Await.until(() -> points(chart) == 3);
        Line line = chart.getLineChartData().getLines().get(0);
        assertEquals(70f, line.getValues().get(0).getY(), 0);
        assertEquals(80f, line.getValues().get(2).getY(), 0);
        // The first x label is the oldest record's time, formatted with the same call and pattern
        // the chart is expected to use.
        assertEquals(Time.dateToString(new Date(T0 * 1000), "MM-dd HH:mm"),
                chart.getLineChartData().getAxisXBottom().getValues().get(0).getLabel());
        assertEquals(View.GONE, history.findViewById(R.id.txt_watch_history_empty).getVisibility());
        assertEquals(history.getString(R.string.title_watch_heart_rate_history), history.getTitle().toString());

        List<CloudServer.Request> requests = NbWatchCloud.requests(server, "/hm/watch/heartrate");
        assertEquals("" + ID, requests.get(0).params.get("deviceId"));
        // Nothing is stored yet, so the first fetch is page 1 with no lastId.
        assertEquals("1", requests.get(0).params.get("page"));
        assertNull(requests.get(0).params.get("lastId"));
        // All three fetched rows are saved for this device and the signed-in user.
        assertEquals(3, DataSupport.where("deviceid=? and userid=?", "" + ID, "" + NbWatchCloud.USER)
                .count(WatchesHeartrate.class));

        // a new record: the next visit asks only for what is above the last stored id
        NbWatchCloud.record(server, "heartrate", new JSONObject().put("id", 4).put("deviceId", ID)
                .put("heartrate", 90).put("createtime", "" + (T0 + 1800)));
        // A new activity built from the same intent, so the already stored rows are read again and
        // only the new one is fetched.
        HistoryRecordActivity again = Screens.open(HistoryRecordActivity.class, chartIntent);
        final LineChartView chartAgain = (LineChartView) again.findViewById(R.id.chart_watch_history);
        Await.until(() -> points(chartAgain) == 4);
        // Record id 4 at T0+1800 is the newest, so it becomes the fourth point with value 90.
        assertEquals(90f, chartAgain.getLineChartData().getLines().get(0).getValues().get(3).getY(), 0);
        requests = NbWatchCloud.requests(server, "/hm/watch/heartrate");
        // The last request carries lastId "3", the highest stored id, so only id 4 comes back.
        assertEquals("3", requests.get(requests.size() - 1).params.get("lastId"));
    }

    @Test
    public void whereTheWatchIsAndWhereItHasBeenShowOnTheMap() throws Exception {
        WatchActivity watch = Screens.open(WatchActivity.class, NbWatchCloud.deviceIntent(WatchActivity.class, MAC));
        final View health = WatchActivityTest.fragment(watch, HealthFragment.class).getView();
        // The click below needs the dashboard to have its position first.
        Await.until(() -> WatchActivityTest.ADDRESS.equals(WatchActivityTest.text(health, R.id.txt_watch_health_location)));

        health.findViewById(R.id.txt_watch_health_location).performClick();
        // Screens.follow opens the activity the click started.
        final WatchLocationActivity location = Screens.follow(watch, WatchLocationActivity.class);
        Await.until(() -> WatchActivityTest.ADDRESS.equals(text(location, R.id.txt_watch_location_address)));
        // The time shown comes from the report's createtime, T0+3600, in full date and time.
        assertEquals(Time.dateToString(new Date((T0 + 3600) * 1000), "yyyy-MM-dd HH:mm:ss"),
                text(location, R.id.txt_watch_location_time));
        BaiduMap map = ((MapView) location.findViewById(R.id.map_watch_location)).getMap();
        assertAt(map, 39.915, 116.404);

        health.findViewById(R.id.txt_watch_location_history).performClick();
        final LocationHistoryActivity history = Screens.follow(watch, LocationHistoryActivity.class);
        final ListView list = (ListView) history.findViewById(R.id.list_location_history);
        // The adapter is set only after the location request returns, so the wait checks both null
        // and count.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // newest first, and shown on the map
        assertEquals(Time.dateToString(new Date((T0 + 3600) * 1000), "yyyy-MM-dd HH:mm:ss"), list.getAdapter().getItem(0));
        // Items are date strings, newest first: T0+3600, then T0.
        assertEquals(Time.dateToString(new Date(T0 * 1000), "yyyy-MM-dd HH:mm:ss"), list.getAdapter().getItem(1));
        BaiduMap historyMap = ((MapView) history.findViewById(R.id.map_location_history)).getMap();
        // Before any selection, the history map shows the newest position.
        assertAt(historyMap, 39.915, 116.404);
        assertEquals("" + ID, NbWatchCloud.requests(server, "/hm/watch/location").get(0).params.get("deviceId"));

        // Selecting row 1, the older record, should move the map to 39.908, 116.397 and replace
        // the marker.
        list.performItemClick(null, 1, 1);
        assertAt(historyMap, 39.908, 116.397);
        // The selected point's address arrives asynchronously, so it is waited for after the map
        // check.
        Await.until(() -> WatchActivityTest.ADDRESS.equals(text(history, R.id.txt_location_history_address)));
        // With two records the empty label must not be visible.
        assertFalse(history.findViewById(R.id.txt_location_history_empty).getVisibility() == View.VISIBLE);
    }

    /** The map looks at the GCJ-02 point (turned into BD-09) and marks it. */
    private static void assertAt(BaiduMap map, double lat, double lng) {
        LatLng bd = MapNaviUtils.GCJ02ToBD09(new LatLng(lat, lng));
        assertEquals(bd.latitude, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(bd.longitude, map.getMapStatus().target.longitude, 1e-9);
        // Exactly one overlay: moving to another point must replace the marker, not add one. The
        // cast fails if the overlay is not a circle.
        assertEquals(1, map.getOverlayOptions().size());
        CircleOptions marker = (CircleOptions) map.getOverlayOptions().get(0);
        assertEquals(bd.latitude, marker.getCenter().latitude, 1e-9);
        // Only the centre latitude and a positive radius are checked on the marker.
        assertTrue(marker.getRadius() > 0);
    }

    /** The points of the chart's first line; none while nothing is charted. */
    private static int points(LineChartView chart) {
        List<Line> lines = chart.getLineChartData().getLines();
        // The first line stands for the whole chart, since the heart rate chart is read as a
        // single line.
        return lines.isEmpty() ? 0 : lines.get(0).getValues().size();
    }

    private static String text(android.app.Activity activity, int id) {
        // The same as WatchActivityTest.text, but it searches the whole activity rather than a
        // view.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
