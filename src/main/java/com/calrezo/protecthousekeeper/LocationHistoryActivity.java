/*
 * Wires the map, the geocoder and the record list, then resolves the watch from the extras. A sync
 * through WatchRecords starts only when a watch is found, and its done callback calls showRecords,
 * which reads LitePal and fills the list. The first record after loading, and each tapped row
 * after that, goes through showRecord. showRecord moves and marks the map, then starts a reverse
 * geocode whose answer arrives later in listener. The map view's lifecycle calls follow the
 * activity's own, and the geocoder is destroyed with the activity.
 */
package com.calrezo.protecthousekeeper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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
import com.calrezo.utils.Time;
import com.calrezo.utils.UsefullUtill;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Where the watch of the standard extras ("isdevice", "device-mac") has been: its location records,
 * brought from the cloud into LitePal, listed newest first by time (the latest MAX_RECORDS). The
 * picked record (at first the newest) is marked on the map, GCJ-02 turned into BD-09, with its
 * address above the list.
 */
public class LocationHistoryActivity extends BaseActivity {

    /**
     * Caps how many records showRecords reads; with recordId descending, these are the ones with
     * the highest recordIds.
     */
    private static final int MAX_RECORDS = 100;
    private static final float ZOOM = 17;
    /** The marker's radius in metres. */
    private static final int MARKER_RADIUS = 10;

    private MapView map;
    private BaiduMap mBaiduMap;
    private GeoCoder mSearch;
    private TextView txtAddress;
    private TextView txtEmpty;
    private ListView listView;
    private HmDeviceBase hmDeviceBase;
    /**
     * Replaced wholesale by showRecords; row positions index into it, because the adapter's rows
     * are built from this same list in the same order.
     */
    private List<WatchesLocation> records = new ArrayList<>();

    /**
     * Fills the address line when a reverse geocode answers. On failure only the error code is
     * logged, and the line stays empty as showRecord left it.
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
        setContentLayout(R.layout.protecthousekeeper_activity_location_history);
        setTitle(getString(R.string.title_watch_location_history));
        map = (MapView) findViewById(R.id.map_location_history);
        txtAddress = (TextView) findViewById(R.id.txt_location_history_address);
        txtEmpty = (TextView) findViewById(R.id.txt_location_history_empty);
        listView = (ListView) findViewById(R.id.list_location_history);
        mBaiduMap = map.getMap();
        map.showZoomControls(false);
        // One geocoder serves every record shown; it is released in onDestroy.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showRecord(records.get(position));
            }
        });
        Bundle bundle = getIntent().getExtras();
        // Without "isdevice" true and a watch known under "device-mac", hmDeviceBase stays null,
        // no sync runs and showRecords is never called.
        if (bundle != null && bundle.getBoolean("isdevice", false)) {
            hmDeviceBase = HmDeviceBaseManage.getInstance().getHmDeviceBase(bundle.getString("device-mac"));
        }
        if (hmDeviceBase != null) {
            // The sync runs first so showRecords sees the records it just saved. Its callback runs
            // also when the cloud fails, so records stored earlier are still listed.
            WatchRecords.sync(this, hmDeviceBase, WatchesLocation.class, new Runnable() {
                @Override
                public void run() {
                    showRecords();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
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

    private void showRecords() {
        // Filters by this watch and the logged-in user, as WatchRecords stamped them, and takes
        // the highest recordIds first, so row 0 is the latest record.
        records = DataSupport.where("deviceid=? and userid=?", "" + hmDeviceBase.getId(),
                "" + BaseApplication.getMyApplication().getUserInfo().getId())
                .order("recordId desc").limit(MAX_RECORDS).find(WatchesLocation.class);
        List<String> times = new ArrayList<>();
        // One label per record, in the same order as records; a createtime of "1500" becomes
        // 1500000 ms before formatting.
        for (WatchesLocation record : records) {
            // createtime is in seconds.
            times.add(Time.dateToString(new Date(UsefullUtill.stringToLong(record.getCreatetime()) * 1000),
                    "yyyy-MM-dd HH:mm:ss"));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, times));
        txtEmpty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
        // With at least one record, the one with the highest recordId is shown at once; with none,
        // the map is left as it was.
        if (!records.isEmpty()) {
            showRecord(records.get(0));
        }
    }

    private void showRecord(WatchesLocation record) {
        // The stored coordinates are GCJ-02 strings, and the map wants BD-09, so they are
        // converted before use.
        LatLng bdPoint = MapNaviUtils.GCJ02ToBD09(new LatLng(UsefullUtill.stringToDouble(record.getLat()),
                UsefullUtill.stringToDouble(record.getLng())));
        com.baidu.mapapi.model.LatLng point = new com.baidu.mapapi.model.LatLng(bdPoint.latitude, bdPoint.longitude);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(ZOOM).build()));
        // clear removes the previous record's circle, so only the picked record is marked.
        mBaiduMap.clear();
        mBaiduMap.addOverlay(new CircleOptions().center(point).radius(MARKER_RADIUS)
                .fillColor(getResources().getColor(R.color.color_0bae8b)));
        // Clears the old address so it is not shown against the new point while the reverse
        // geocode is pending.
        txtAddress.setText("");
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }
}
