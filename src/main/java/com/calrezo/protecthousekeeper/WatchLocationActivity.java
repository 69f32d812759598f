/*
 * onCreate only wires the map and geocoder and resolves the watch; the fetch happens in onResume,
 * so the position is fetched again each time the screen returns. A successful answer hands the
 * data point's location to showLocation. showLocation moves and marks the map, writes the time and
 * starts a reverse geocode whose answer later fills the address through listener. The map view
 * follows the activity's resume, pause and destroy, and the geocoder is released in onDestroy.
 */
package com.calrezo.protecthousekeeper;

import android.os.Bundle;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.calrezo.MapUtil;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.mode.LatLng;
import com.calrezo.baselibrary.mode.watch.WatchesLocation;
import com.calrezo.baselibrary.utils.MapNaviUtils;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.protecthousekeeper.mode.HmProtectHusekeeperDpoint;
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;
import com.lzy.okgo.model.Response;

import java.util.Date;

/**
 * Where the watch of the standard extras ("isdevice", "device-mac") is now: its last reported
 * position (GCJ-02, turned into BD-09 for the map) marked on the map, with its address and the
 * time it was taken. Fetched again on each resume.
 */
public class WatchLocationActivity extends BaseActivity {

    private static final float ZOOM = 17;
    /** The marker's radius in metres. */
    private static final int MARKER_RADIUS = 10;

    private MapView map;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    private TextView txtAddress;
    private TextView txtTime;
    private HmDeviceBase hmDeviceBase;

    /**
     * Writes the address when the reverse geocode answers; on failure only the error code is
     * logged and the address line keeps its earlier text.
     */
    private OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                BaseApplication.getLogger().e(result == null ? "" : "" + result.error);
                return;
            }
            txtAddress.setText(result.getAddress());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the MapView, which needs the map SDK started.
        MapUtil.initSDK(BaseApplication.getMyApplication());
        setContentLayout(R.layout.protecthousekeeper_activity_watch_location);
        setTitle(getString(R.string.title_watch_location));
        map = (MapView) findViewById(R.id.map_watch_location);
        txtAddress = (TextView) findViewById(R.id.txt_watch_location_address);
        txtTime = (TextView) findViewById(R.id.txt_watch_location_time);
        mBaiduMap = map.getMap();
        map.showZoomControls(false);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        Bundle bundle = getIntent().getExtras();
        // Without a watch from the extras, hmDeviceBase stays null and onResume skips the fetch.
        if (bundle != null && bundle.getBoolean("isdevice", false)) {
            hmDeviceBase = HmDeviceBaseManage.getInstance().getHmDeviceBase(bundle.getString("device-mac"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // map.onResume comes before the null check, so the map view is resumed even when there is
        // no watch.
        map.onResume();
        if (hmDeviceBase == null) {
            return;
        }
        HmHttpManage.getInstance().getPoint(hmDeviceBase.getId(), new Dialogback<HmProtectHusekeeperDpoint>(this) {
            @Override
            public void onSuccess(Response<HmProtectHusekeeperDpoint> response) {
                HmProtectHusekeeperDpoint point = response.body();
                // A missing body, data point or location all count as no location.
                WatchesLocation location = point == null || point.getDPoint() == null ? null : point.getDPoint().getLocation();
                if (location == null) {
                    // Only the address line changes here; the map and the time keep what they
                    // showed before.
                    txtAddress.setText(R.string.txt_watch_no_location);
                    return;
                }
                showLocation(location);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        map.onDestroy();
        mSearch.destroy();
    }

    private void showLocation(WatchesLocation location) {
        LatLng bdPoint = MapNaviUtils.GCJ02ToBD09(new LatLng(UsefullUtill.stringToDouble(location.getLat()),
                UsefullUtill.stringToDouble(location.getLng())));
        // The map and the geocoder take the Baidu LatLng type, so the converted app LatLng is
        // copied into one.
        com.baidu.mapapi.model.LatLng point = new com.baidu.mapapi.model.LatLng(bdPoint.latitude, bdPoint.longitude);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(ZOOM).build()));
        // clear removes the previous marker, so a fetch on each resume still leaves a single
        // circle.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new CircleOptions().center(point).radius(MARKER_RADIUS)
                .fillColor(getResources().getColor(R.color.color_0bae8b)));
        // createtime is in seconds.
        txtTime.setText(Time.dateToString(new Date(UsefullUtill.stringToLong(location.getCreatetime()) * 1000),
                "yyyy-MM-dd HH:mm:ss"));
        // The answer arrives asynchronously in listener, which sets the address line.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }
}
