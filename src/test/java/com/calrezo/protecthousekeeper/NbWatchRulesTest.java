/*
 * Checks the parts the NB and watch screens depend on, one test each. These are the map view's
 * status and bounds, reverse geocoding and location delivery, JSON parsing of the watch's data
 * point, paged record sync into the local database, a set-point command's JSON, and the input
 * guards of the add-device, gas-valve and step-target screens. setUp starts a fresh NbWatchCloud
 * server before every test, and later assertions read its request log. Map, geocoder and location
 * callbacks are posted to the main looper, so tests idle it before asserting.
 */
package com.calrezo.protecthousekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calrezo.Await;
import com.calrezo.NbWatchCloud;
import com.calrezo.Screens;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.mode.watch.WatchesStep;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.hwnbiot.NbAddDeviceActivity;
import com.calrezo.hwnbiot.NbGasActivity;
import com.calrezo.hwnbiot.modle.HmSetPoint;
import com.calrezo.protecthousekeeper.dialog.ResetStepsTargetDialogFragment;
import com.calrezo.protecthousekeeper.mode.HmProtectHusekeeperDpoint;
import com.calrezo.widget.dialog.widget.NormalDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.cloud.CloudServer;

/**
 * The rules the NB device and watch screens rest on: the map, geocoding and location stand-ins,
 * the watch's data point and record fetching, the commands' payload, and the guards of the add,
 * valve and step-target screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NbWatchRulesTest {

    /**
     * Fresh per test; its recorded requests and commands are what the assertions inspect.
     */
    private CloudServer server;

    @Before
    public void setUp() throws Exception {
        server = NbWatchCloud.start();
        // Runs before each test so the map classes created below start from an initialized SDK
        // bound to the application context.
        SDKInitializer.initialize(BaseApplication.getMyApplication());
    }

    // ---- map, geocoding and location stand-ins ---------------------------------------------------

    @Test
    public void theMapShowsAnAreaByItsZoomAndSizeAndTellsItsMoves() {
        MapView view = new MapView(BaseApplication.getMyApplication());
        // Laying out at 512 by 256 pixels gives the map a size, which the bound computed below
        // depends on.
        view.layout(0, 0, 512, 256);
        BaiduMap map = view.getMap();
        final List<String> heard = new ArrayList<>();
        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                heard.add("start");
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
                heard.add("start" + reason);
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                heard.add("change");
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                heard.add("finish");
            }
        });
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(0, 10)).zoom(10).build()));
        assertTrue(heard.isEmpty()); // told afterwards, on the main thread
        shadowOf(Looper.getMainLooper()).idle();
        // A status set from code reports start with reason 3, then one change and one finish; the
        // one-argument start is not called.
        assertEquals("[start3, change, finish]", heard.toString());
        // 512 pixels at zoom 10 span 512 * 360 / (256 * 1024) degrees of longitude
        MapStatus status = map.getMapStatus();
        // The span works out to 184320 / 262144 = 0.703125 degrees, so each bound lies 0.3515625
        // degrees from the target longitude 10.
        assertEquals(10 + 0.3515625, status.bound.northeast.longitude, 1e-9);
        assertEquals(10 - 0.3515625, status.bound.southwest.longitude, 1e-9);
        // a status without zoom keeps the zoom
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(1, 1)).build()));
        assertEquals(10f, map.getMapStatus().zoom, 0);
        // one degree of latitude is about 111.2 km
        assertEquals(111195, DistanceUtil.getDistance(new LatLng(0, 0), new LatLng(1, 0)), 1);
    }

    @Test
    public void geocodingAnswersWithTheAddressTheRunSets() {
        final List<ReverseGeoCodeResult> results = new ArrayList<>();
        GeoCoder coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                results.add(result);
            }
        });
        // This request is made before any address is set, so it answers RESULT_NOT_FOUND; the
        // second sees the address set in between, and both arrive in order once the looper idles.
        coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(1, 2)));
        GeoCoder.setAddress("2 Main Street, Springfield", "Main Street");
        coder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(3, 4)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SearchResult.ERRORNO.RESULT_NOT_FOUND, results.get(0).error);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, results.get(1).error);
        assertEquals("2 Main Street, Springfield", results.get(1).getAddress());
        assertEquals("Main Street", results.get(1).getAddressDetail().street);
        // getLastAsked holds the location of the latest request, here latitude 3.
        assertEquals(3, GeoCoder.getLastAsked().latitude, 0);
    }

    @Test
    public void theLocationGoesToStartedClientsOnly() {
        final List<BDLocation> fixes = new ArrayList<>();
        LocationClient client = new LocationClient(BaseApplication.getMyApplication());
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                fixes.add(location);
            }
        });
        BDLocation fix = new BDLocation();
        fix.setLatitude(22.5);
        fix.setLongitude(113.9);
        LocationClient.setLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // A fix set while no client is started reaches nobody.
        assertTrue(fixes.isEmpty());
        client.start();
        // After start, the current fix is delivered to this client on the next idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.5, fixes.get(0).getLatitude(), 0);
        client.stop();
        LocationClient.setLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // After stop, a new fix is not delivered, so the list stays at one entry.
        assertEquals(1, fixes.size());
    }

    // ---- the watch's data ------------------------------------------------------------------------

    @Test
    public void theWatchDataPointReadsItsReadingsPositionAndFences() throws Exception {
        // Readings are JSON numbers, while the position fields and the fence radius are strings,
        // and the bean keeps lat and createtime as strings.
        String json = new JSONObject().put("code", 200).put("dPoint", new JSONObject()
                .put("heartrate", 66).put("systolic", 121).put("diastolic", 79).put("step", 3100).put("fenceEnable", true)
                .put("location", new JSONObject().put("lat", "22.54").put("lng", "113.95").put("createtime", "1700000000"))
                .put("fences", new org.json.JSONArray().put(new JSONObject().put("address", "Home").put("radius", "300")))).toString();
        HmProtectHusekeeperDpoint point = Convert.fromJson(json, HmProtectHusekeeperDpoint.class);
        HmProtectHusekeeperDpoint.DPointBean dPoint = point.getDPoint();
        assertEquals(66, dPoint.getHeartrate());
        assertEquals(121, dPoint.getSystolic());
        assertEquals(79, dPoint.getDiastolic());
        assertEquals(3100, dPoint.getStep());
        assertTrue(dPoint.isFenceEnable());
        assertEquals("22.54", dPoint.getLocation().getLat());
        assertEquals("1700000000", dPoint.getLocation().getCreatetime());
        assertEquals("Home", dPoint.getFences().get(0).getAddress());
    }

    @Test
    public void recordsComePageByPageStampedWithTheWatchTheUserAndTheirTime() throws Exception {
        // 150 step records for device 7, one a minute, with step = id × 10, so record 150 has step
        // 1500.
        for (int id = 1; id <= 150; id++) {
            NbWatchCloud.record(server, "step", new JSONObject().put("id", id).put("deviceId", 7).put("step", id * 10)
                    .put("createtime", "" + (1700000000L + id * 60)));
        }
        com.calrezo.baselibrary.mode.HmDeviceBase watch = new com.calrezo.baselibrary.mode.HmDeviceBase();
        watch.setId(7);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicBoolean done = new AtomicBoolean();
        WatchRecords.sync(host, watch, WatchesStep.class, new Runnable() {
            @Override
            public void run() {
                done.set(true);
            }
        });
        // sync is asynchronous; the callback flag is the only completion signal the test waits on.
        Await.until(done::get);
        List<CloudServer.Request> pages = NbWatchCloud.requests(server, "/hm/watch/step");
        assertEquals(2, pages.size()); // a full page of 100, then the rest
        assertEquals("2", pages.get(1).params.get("page"));
        // Rows are filtered by watch id and the cloud's user id and ordered by recordId, so index
        // 149 is record 150.
        List<WatchesStep> stored = DataSupport.where("deviceid=? and userid=?", "7", "" + NbWatchCloud.USER)
                .order("recordId asc").find(WatchesStep.class);
        assertEquals(150, stored.size());
        assertEquals(1500, stored.get(149).getStep());
        assertEquals(150, stored.get(149).getRecordId());
        // The first record's time is 1700000000 + 60 seconds; formatting it with the same Time
        // helper keeps the check independent of the time zone.
        assertEquals(com.calrezo.utils.Time.dateToString(new java.util.Date(1700000060000L), "HH"), stored.get(0).getHH());
    }

    // ---- commands and guards ---------------------------------------------------------------------

    @Test
    public void aCommandCarriesOnlyTheParameterItSets() {
        HmSetPoint setPoint = new HmSetPoint();
        setPoint.setMethod("language");
        HmSetPoint.ParamsBean params = new HmSetPoint.ParamsBean();
        params.setLanguage(1);
        setPoint.setParams(params);
        // Only method and the one parameter set appear; the params bean's unset fields are left
        // out of the JSON.
        assertEquals("{\"method\":\"language\",\"params\":{\"language\":1}}", setPoint.getJsonString());
    }

    @Test
    public void aDeviceAddedWithoutANameIsNamedNbAndItsSerial() throws Exception {
        Intent intent = new Intent(BaseApplication.getMyApplication(), NbAddDeviceActivity.class).putExtra("type", 3007);
        NbAddDeviceActivity add = Screens.open(NbAddDeviceActivity.class, intent);
        add.findViewById(R.id.txt_add_online_device).performClick();
        Intent entry = shadowOf(add).getNextStartedActivityForResult().intent;
        // The entry screen returns serial 123 with an empty name, which makes the device register
        // as "nb" plus the serial.
        shadowOf(add).receiveResult(entry, Activity.RESULT_OK, new Intent().putExtra("nbiot-sn", "123").putExtra("nbiot-name", ""));
        // The screen finishes after registering, so waiting for that ensures the register request
        // has been recorded.
        Await.until(add::isFinishing);
        CloudServer.Request register = NbWatchCloud.requests(server, "/hm/device/register").get(0);
        assertEquals("nb123", register.params.get("name"));
        // Add type 3007 is sent to the cloud as product id 10023.
        assertEquals("10023", register.params.get("productId"));
    }

    @Test
    public void theValveIsNotOpenedDuringASeriousLeak() throws Exception {
        NbWatchCloud.device(server, 5, "866000000012345", "Kitchen gas", 10017);
        // The report with gas 900, alarmType 2 and handonoff 0 is the state the valve guard is
        // checked against.
        NbWatchCloud.report(server, 5, new JSONObject().put("gas", 900).put("alarmType", 2).put("handonoff", 0));
        final NbGasActivity gas = Screens.open(NbGasActivity.class, NbWatchCloud.deviceIntent(NbGasActivity.class, "866000000012345"));
        // The gas screen's second fragment holds the valve control.
        final View manipulator = gas.getSupportFragmentManager().getFragments().get(1).getView();
        // Waits for the first data-point fetch and for the control to appear, then idles so
        // pending UI posts run before the click.
        Await.until(() -> NbWatchCloud.requests(server, "/hm/device/point").size() == 1
                && manipulator.findViewById(R.id.txt_manipulator_controller).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        manipulator.findViewById(R.id.txt_manipulator_controller).performClick();
        // Confirming the dialog reaches the guard, which shows a toast instead of opening the
        // valve.
        Screens.dialog(NormalDialog.class).findViewById(R.id.widget_alert_btn_right).performClick();
        assertEquals(gas.getString(R.string.gas_manipulator_can_not_open), ShadowToast.getTextOfLatestToast());
        // Lets 500 ms pass so a late command would have been recorded before the empty check.
        Screens.later(500);
        assertTrue(NbWatchCloud.commands(server).isEmpty());
    }

    @Test
    public void aStepTargetMustBeAboveZero() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Integer> set = new ArrayList<>();
        ResetStepsTargetDialogFragment dialog = new ResetStepsTargetDialogFragment().setCurrentSteps(6000)
                .setOnTargetStepsSetListener(new ResetStepsTargetDialogFragment.OnTargetStepsSetListener() {
                    @Override
                    public void onSet(int currentSteps) {
                        set.add(currentSteps);
                    }
                });
        dialog.setSize(255, 0).show(host.getSupportFragmentManager());
        // Idling lets the dialog create its view before getView is used.
        shadowOf(Looper.getMainLooper()).idle();
        EditText steps = (EditText) dialog.getView().findViewById(R.id.edit_target_steps);
        // The field starts with the current steps passed to setCurrentSteps.
        assertEquals("6000", steps.getText().toString());
        // A target of 0 is refused with a toast, the listener is not called and the dialog stays
        // shown.
        steps.setText("0");
        dialog.getView().findViewById(R.id.txt_target_steps_ok).performClick();
        assertEquals(host.getString(R.string.tips_watch_target_steps_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(set.isEmpty());
        assertNotNull(dialog.getDialog());
        steps.setText("10000");
        dialog.getView().findViewById(R.id.txt_target_steps_ok).performClick();
        // A valid target reaches the listener once, and after idling the dialog is no longer
        // added.
        assertEquals("[10000]", set.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
