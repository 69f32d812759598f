/*
 * Exercises the fence screens through the watch's health fragment, with the cloud seeded before
 * each test with one watch device and a fixed reverse-geocoding address. openManager walks from
 * WatchActivity to SmartFenceManagerActivity, which hands the fence list and the enable flag to
 * SmartFenceSetActivity as extras. Positions are converted with MapNaviUtils between GCJ-02, in
 * which the watch reports and fences are stored, and BD-09, in which the map is drawn. Each save
 * ends in a fence request whose params and JSON body the tests decode.
 */
package com.calrezo.protecthousekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.calrezo.Await;
import com.calrezo.NbWatchCloud;
import com.calrezo.Screens;
import com.calrezo.baselibrary.mode.LatLng;
import com.calrezo.baselibrary.utils.MapNaviUtils;
import com.calrezo.protecthousekeeper.fragment.HealthFragment;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.dialog.widget.MaterialDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.cloud.CloudServer;

/**
 * The watch's smart fences, reached from its dashboard: setting a new fence on the map (centre,
 * radius, name), and managing the fences the watch reports (edit, delete, switch off).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartFenceTest {

    /**
     * Shares the device id and MAC with WatchActivityTest, so that class's helpers and constants
     * match this device.
     */
    private static final int ID = WatchActivityTest.ID;
    private static final String MAC = WatchActivityTest.MAC;

    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = NbWatchCloud.start();
        NbWatchCloud.device(server, ID, MAC, "Grandpa's watch", 10024);
        // Every reverse-geocoding answer in these tests returns this address, which becomes the
        // default fence name.
        GeoCoder.setAddress(WatchActivityTest.ADDRESS, "Chang'an Avenue");
    }

    @Test
    public void aFenceIsSetAroundTheMapCentreWithTheChosenRadiusAndName() throws Exception {
        // An empty fence list with fences enabled makes the manager show its empty text and a
        // checked enable box.
        NbWatchCloud.report(server, ID, new JSONObject().put("fenceEnable", true).put("fences", new JSONArray())
                .put("location", new JSONObject().put("lat", "22.54").put("lng", "113.95").put("createtime", "1700000000")));
        SmartFenceManagerActivity manager = openManager();
        final TextView empty = (TextView) manager.findViewById(R.id.txt_smart_fence_empty);
        Await.until(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(((CheckBox) manager.findViewById(R.id.cbx_smart_fence_enable)).isChecked());

        manager.findViewById(R.id.title_tv_Right).performClick();
        Intent setIntent = Screens.started(manager, SmartFenceSetActivity.class);
        // A new fence gets the current list, empty here, and the enable flag, so the set screen
        // can send the whole list back.
        assertEquals("[]", setIntent.getStringExtra("fenceList"));
        assertTrue(setIntent.getBooleanExtra("isEnable", false));
        final SmartFenceSetActivity set = Screens.open(SmartFenceSetActivity.class, setIntent);

        // the map moves to the watch's position (BD-09) and names it
        final BaiduMap map = ((MapView) set.findViewById(R.id.map)).getMap();
        // The map target is compared in BD-09, so the reported GCJ-02 position is converted first.
        final LatLng watchBd = MapNaviUtils.GCJ02ToBD09(new LatLng(22.54, 113.95));
        Await.until(() -> Math.abs(map.getMapStatus().target.latitude - watchBd.latitude) < 1e-9);
        assertEquals(watchBd.longitude, map.getMapStatus().target.longitude, 1e-9);
        // Centring on the watch sets zoom 19.
        assertEquals(19f, map.getMapStatus().zoom, 0);
        Await.until(() -> WatchActivityTest.ADDRESS.equals(text(set, R.id.txt_center_address)));
        // The address lookup is made at the map centre in BD-09, not at the raw reported position.
        Await.until(() -> watchBd.latitude == GeoCoder.getLastAsked().latitude);

        // 1.5 km, drawn no larger than the map shows
        ((SeekBar) set.findViewById(R.id.seekBar_smart_fence_range)).setProgress(15);
        // Progress 15 reads as 1.5 km, so each seek step is 100 m.
        assertEquals("1.5 km", text(set, R.id.txt_smart_fence_range));
        CircleOptions ring = (CircleOptions) map.getOverlayOptions().get(0);
        // Only the radius sent to the cloud is 1500; the overlay's radius stays strictly below it.
        assertTrue(ring.getRadius() > 0 && ring.getRadius() < 1500);

        // drag the map to the left: the centre moves east
        View mapView = set.findViewById(R.id.map);
        long down = SystemClock.uptimeMillis();
        // A 50-pixel drag to the left, sent as down, move and up, pans the map, and the ring's
        // centre follows the new target.
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 200, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 150, 200, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 150, 200, 0));
        MapStatus moved = map.getMapStatus();
        assertTrue(moved.target.longitude > watchBd.longitude);
        assertEquals(moved.target.latitude, ((CircleOptions) map.getOverlayOptions().get(0)).getCenter().latitude, 1e-9);

        Screens.later(300);
        set.findViewById(R.id.title_tv_Right).performClick();
        Dialog nameDialog = Screens.dialog(MDDialog.class);
        EditText name = (EditText) nameDialog.findViewById(R.id.edit0);
        // The name dialog is filled in with the geocoded address of the centre.
        assertEquals(WatchActivityTest.ADDRESS, name.getText().toString());
        name.setText("Home");
        nameDialog.findViewById(R.id.widget_md_dialog_positive).performClick();
        Await.until(set::isFinishing);
        assertEquals(set.getString(R.string.gpio_success), ShadowToast.getTextOfLatestToast());

        List<CloudServer.Request> sent = NbWatchCloud.requests(server, "/hm/watch/fence");
        assertEquals(1, sent.size());
        assertEquals(MAC, sent.get(0).params.get("mac"));
        // enable travels as a request parameter and the fence list as the JSON body.
        assertEquals("true", sent.get(0).params.get("enable"));
        JSONArray fences = new JSONArray(sent.get(0).body);
        assertEquals(1, fences.length());
        JSONObject fence = fences.getJSONObject(0);
        assertEquals("Home", fence.getString("address"));
        // 15 steps × 100 m gives radius "1500", sent as a string with unit "m".
        assertEquals("1500", fence.getString("radius"));
        assertEquals("m", fence.getString("unitLevel"));
        // stored in GCJ-02, like the watch's positions
        LatLng gcj = MapNaviUtils.BD09ToGCJ02(new LatLng(moved.target.latitude, moved.target.longitude));
        assertEquals(gcj.latitude, Double.parseDouble(fence.getString("lat")), 1e-9);
        assertEquals(gcj.longitude, Double.parseDouble(fence.getString("lon")), 1e-9);
        // Saving also queues a command with method "fence" for the watch.
        assertEquals("fence", NbWatchCloud.commands(server).get(0).getString("method"));
    }

    @Test
    public void theReportedFencesAreEditedDeletedAndSwitchedOff() throws Exception {
        JSONArray reported = new JSONArray()
                .put(fence("Home", "39.915", "116.404", "500"))
                .put(fence("School", "39.920", "116.410", "800"));
        NbWatchCloud.report(server, ID, new JSONObject().put("fenceEnable", true).put("fences", reported));
        SmartFenceManagerActivity manager = openManager();
        final ListView list = (ListView) manager.findViewById(R.id.list_smart_fence);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Each row reads as the address, a comma, then the radius in metres.
        assertEquals("Home, 500 m", list.getAdapter().getItem(0));
        assertEquals("School, 800 m", list.getAdapter().getItem(1));

        // tapping a fence edits it: the others go along as the list it joins again
        list.performItemClick(null, 1, 1);
        Intent edit = Screens.started(manager, SmartFenceSetActivity.class);
        assertEquals("School", new JSONObject(edit.getStringExtra("fence")).getString("address"));
        JSONArray others = new JSONArray(edit.getStringExtra("fenceList"));
        assertEquals(1, others.length());
        assertEquals("Home", others.getJSONObject(0).getString("address"));

        // a long press deletes after confirmation
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Screens.dialog(MaterialDialog.class).findViewById(R.id.widget_alert_btn_right).performClick();
        Await.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("School, 800 m", list.getAdapter().getItem(0));
        List<CloudServer.Request> sent = NbWatchCloud.requests(server, "/hm/watch/fence");
        // The remaining list is sent with enable still true after a delete.
        assertEquals("true", sent.get(0).params.get("enable"));
        JSONArray left = new JSONArray(sent.get(0).body);
        assertEquals(1, left.length());
        assertEquals("School", left.getJSONObject(0).getString("address"));

        // switching off sends the fences with enable false
        final CheckBox enable = (CheckBox) manager.findViewById(R.id.cbx_smart_fence_enable);
        // Unchecking resends the remaining fence with enable false, and the stored fence record
        // changes to match.
        enable.performClick();
        Await.until(() -> NbWatchCloud.requests(server, "/hm/watch/fence").size() == 2);
        Await.until(() -> manager.getString(R.string.gpio_success).equals(ShadowToast.getTextOfLatestToast()));
        sent = NbWatchCloud.requests(server, "/hm/watch/fence");
        assertEquals("false", sent.get(1).params.get("enable"));
        assertEquals(1, new JSONArray(sent.get(1).body).length());
        assertFalse(enable.isChecked());
        synchronized (server) {
            assertFalse(server.collection("hm_fences").getJSONObject(0).getBoolean("enable"));
        }
    }

    /**
     * Opens the watch screen for MAC, taps the smart-fence entry in the health fragment and
     * returns the manager started from it; tests seed the report first so the manager's load sees
     * it.
     */
    private SmartFenceManagerActivity openManager() throws Exception {
        WatchActivity watch = Screens.open(WatchActivity.class, NbWatchCloud.deviceIntent(WatchActivity.class, MAC));
        WatchActivityTest.fragment(watch, HealthFragment.class).getView().findViewById(R.id.txt_watch_smart_fence).performClick();
        return Screens.follow(watch, SmartFenceManagerActivity.class);
    }

    /**
     * Builds a fence in the shape the tests send and read back, with string coordinates and a
     * radius in metres.
     */
    private static JSONObject fence(String address, String lat, String lon, String radius) throws Exception {
        return new JSONObject().put("address", address).put("lat", lat).put("lon", lon).put("radius", radius)
                .put("unitLevel", "m");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
