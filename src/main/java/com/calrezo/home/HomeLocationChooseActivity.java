/*
 * Lets the user pick a home's position on a map and save it as home properties. If the intent
 * supplies an address and both coordinates, the map centres there; otherwise the device location
 * client runs until it gets a usable fix, then centres the map. Every finished map move stores the
 * new centre in latitude/longitude and reverse-geocodes it, and the geocoder listener turns the
 * result into homeLocation and the centre label. Save sends homeLocation, the coordinates and any
 * cached icon URL as one JSON string, and on success caches them in HomeManage and closes. mHome
 * is loaded by a handler message posted at the end of onCreate, and saving reads its id.
 */
package com.calrezo.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.calrezo.MapUtil;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.HomeManage;
import com.calrezo.baselibrary.mode.Home;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.UsefullUtill;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeLocationChooseActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{

    /**
     * Message code handled by mHandler to load the home named by the intent's "home_id" extra and
     * find the current user in it.
     */
    private static final int MSG_GET_AND_SHOW_ROOM_INFO = 10000;

    private LocationClient mLocationClient = null;

    private BDAbstractLocationListener mLocationListener = null;

    private Home mHome;

    private GeoCoder mSearch = null;

    private MapView mapView;

    private BaiduMap mBaiduMap;

    private TextView txtCenter;

    private TextView txtSave;

    private ImageView imgCurrentLocation;

    /**
     * The current user's entry in mHome's user list, matched by user id; stays null if no entry
     * matches.
     */
    private Home.UserListBean my;

    /**
     * 1000.1 lies outside any real latitude or longitude, so it is the "no coordinate" default
     * used when reading the intent extras and tested in onCreate.
     */
    private double latitude = 1000.1;

    private double longitude = 1000.1;

    /**
     * Address text from the intent at first, then replaced by each reverse-geocode result; when it
     * is empty, Save closes the screen without sending anything.
     */
    private String homeLocation;

    /**
     * Zoom level used both when centring on the intent's coordinates and when centring on a device
     * fix.
     */
    private float zoom = 19;

    /**
     * Runs on the main thread after onCreate has returned, so mHome is still null during onCreate
     * itself.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_GET_AND_SHOW_ROOM_INFO:
                    //获取homeid
                    mHome = HomeManage.getInstance().getHome(getIntent().getStringExtra("home_id"));
                    // An unknown home id shows an error tip and closes the screen before anything
                    // can be saved.
                    if(mHome == null){
                        XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.err_home_data_err));
                        finish();
                        return;
                    }
                    setTitle(mHome.getName());
                    BaseApplication.getLogger().json(UsefullUtill.getJSONStr(mHome.getUser_list()));
                    //获取我在这个Home中的信息
                    for (int i = 0; i < mHome.getUser_list().size(); i++) {
                        Home.UserListBean user = mHome.getUser_list().get(i);
                        if (user.getUser_id() == BaseApplication.getMyApplication().getUserInfo().getId()) {
                            my = user;
                            BaseApplication.getLogger().e(UsefullUtill.getJSONStr(my));
                            break;
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化地图SDK
        MapUtil.initSDK(BaseApplication.getMyApplication());

        //创建定位客户端
        mLocationClient = new LocationClient(BaseApplication.getMyApplication());

        //创建逆地理编码服务搜索对象
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);

        setContentLayout(R.layout.home_activity_location_choose);
        mapView = (MapView) findViewById(R.id.map_main);
        txtCenter = (TextView) findViewById(R.id.txt_center);

        txtSave = (TextView) findViewById(R.id.title_tv_Right);
        imgCurrentLocation = (ImageView) findViewById(R.id.img_current_location);


        txtSave.setOnClickListener(this);
        imgCurrentLocation.setOnClickListener(this);
        txtSave.setOnTouchListener(this);
        imgCurrentLocation.setOnTouchListener(this);

        mBaiduMap = mapView.getMap();
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);

        // The "location", "Lat" and "Lon" extras are optional; any missing coordinate falls back
        // to the 1000.1 default.
        Intent intent = getIntent();
        if(intent != null){
            homeLocation = intent.getStringExtra("location");
            latitude = intent.getDoubleExtra("Lat",1000.1);
            longitude = intent.getDoubleExtra("Lon",1000.1);
        }
        // All three values must be present to reuse them. For example, an intent with "location"
        // but no "Lat" leaves latitude at 1000.1, so the device location lookup runs instead.
        if(!TextUtils.isEmpty(homeLocation) && latitude!=1000.1 && longitude!=1000.1) {
            final LatLng latLng = new LatLng(latitude, longitude);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(zoom).build()));
            // The lookup is posted to mHandler to run 50 ms later rather than being called
            // directly; its result arrives in listener, which fills homeLocation and the centre
            // label.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                }
            }, 50);
        }else {
            getCurrentLocation();
        }
        setTitle(BaseApplication.getMyApplication().getString(R.string.home_location));
        txtSave.setText(R.string.Save);
        txtSave.setVisibility(View.VISIBLE);
        txtSave.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.btn_regist_color));
        // Queued rather than handled inline, so the home lookup runs after onCreate finishes.
        mHandler.sendEmptyMessage(MSG_GET_AND_SHOW_ROOM_INFO);
    }

    @Override
    protected void onDestroy() {
        // The location client, the map view and the geocoder are released before the base class tears down.
        mLocationClient.stop();
        if(mLocationListener != null){
            mLocationClient.unRegisterLocationListener(mLocationListener);
        }
        mapView.onDestroy();
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    /**
     * 创建定位参数
     */
    private LocationClientOption createOption() {
        // Uses high accuracy with GPS on and bd09ll coordinates, the type the map is given here.
        // The 1000 ms scan span asks for repeated fixes, so onReceiveLocation keeps being called
        // until a valid fix stops the client.
        LocationClientOption option = new LocationClientOption();
        //可选，设置定位模式，默认高精度
        //LocationMode.Hight_Accuracy：高精度；
        //LocationMode. Battery_Saving：低功耗；
        //LocationMode. Device_Sensors：仅使用设备；
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        option.setCoorType("bd09ll");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        option.setScanSpan(1000);

        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        option.setOpenGps(true);

        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        option.setLocationNotify(true);

        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.setIgnoreKillProcess(false);

        //可选，设置是否收集Crash信息，默认收集，即参数为false
        option.SetIgnoreCacheException(false);

        //可选，如果设置了该接口，首次启动定位时，会先判断当前WiFi是否超出有效期，若超出有效期，会先重新扫描WiFi，然后定位
        option.setWifiCacheTimeOut(5*60*1000);

        //可选，设置是否允许模拟GPS结果
        option.setEnableSimulateGps(false);

        return option;
    }

    /**
     * Shows progress until a valid fix arrives. A null or failed location leaves the client running and
     * the HUD visible.
     */
    private void getCurrentLocation(){
        showHUDProgress();
        // Removing the previous listener keeps repeated taps from leaving several listeners on the
        // same client.
        if(mLocationListener != null){
            mLocationClient.unRegisterLocationListener(mLocationListener);
        }
        mLocationClient.registerLocationListener(mLocationListener = new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Only GPS, network, offline and cache fix types are accepted; any other type is
                // ignored while the client keeps running.
                if(location!=null && (location.getLocType()==BDLocation.TypeGpsLocation
                        || location.getLocType()==BDLocation.TypeNetWorkLocation
                        || location.getLocType()==BDLocation.TypeOffLineLocation
                        || location.getLocType()==BDLocation.TypeCacheLocation)){
                    // Stopping first keeps later periodic fixes from re-centring the map after the
                    // user has started dragging it.
                    mLocationClient.stop();
                    final LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
                    // Seeding latitude/longitude from the fix means Save has coordinates even if
                    // no map move finishes.
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(zoom).build()));
                    dismissHUMProgress();
                }
            }
        });
        mLocationClient.setLocOption(createOption());
        mLocationClient.start();
    }

    /**
     * Produces a JSON object keyed "location", "Lat", "Lon" and optionally "home_icon", each
     * holding a {"name", "value"} pair. For example, latitude 30.5 is sent as
     * {"name":"Lat","value":"30.5"}. Coordinates are turned into strings by concatenation.
     */
    private void saveHomeLocation(){
        showHUDProgress();
        String homeProperty = "";

        try {
            JSONObject location = new JSONObject();
            location.put("name","location");
            location.put("value", homeLocation);

            JSONObject Lat = new JSONObject();
            Lat.put("name","Lat");
            Lat.put("value", ""+latitude);

            JSONObject Lon = new JSONObject();
            Lon.put("name","Lon");
            Lon.put("value", ""+longitude);

            JSONObject value = new JSONObject();
            value.put("location",location);
            value.put("Lat",Lat);
            value.put("Lon",Lon);

            // The "home_icon" entry is added only when HomeManage holds a non-empty icon URL for
            // this home.
            String homeIconDiownloadUrl = HomeManage.getInstance().getHomeIconUrl(mHome.getId());
            if(!TextUtils.isEmpty(homeIconDiownloadUrl)){
                JSONObject homeIcon = new JSONObject();
                homeIcon.put("name","download_url");
                homeIcon.put("value", homeIconDiownloadUrl);
                value.put("home_icon",homeIcon);
            }

            homeProperty = value.toString();
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
            dismissHUMProgress();
        }catch (Exception e) {
            BaseApplication.getLogger().e(e);
            dismissHUMProgress();
        }
        BaseApplication.getLogger().e(homeProperty);
        // saveHomeLocationCallback dismisses the progress HUD on both outcomes.
        HttpManage.getInstance().setHomeProperty(BaseApplication.getMyApplication(),
                homeProperty,mHome.getId(),saveHomeLocationCallback);
    }

    @Override
    public void onClick(View v) {
        // With no address resolved, Save simply closes the screen without a request.
        if(v.getId()==txtSave.getId()){
            if(TextUtils.isEmpty(homeLocation)){
                finish();
                return;
            }
            saveHomeLocation();
        }else if(v.getId() == imgCurrentLocation.getId()){
            getCurrentLocation();
        }
    }

    /**
     * Only reverse geocoding is requested in this class; the forward-result callback just logs
     * failures.
     */
    private OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                BaseApplication.getLogger().e(result == null ? "" : "" + result.error);
                return;
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                BaseApplication.getLogger().e(result == null ? "" : "" + result.error);
                return;
            }
            txtCenter.setVisibility(View.VISIBLE);
            // The street name is preferred, with the full formatted address as fallback. If both
            // are empty, homeLocation becomes empty and the label is hidden.
            String loc = result.getAddressDetail().street;
            if(TextUtils.isEmpty(loc)){
                loc = result.getAddress();
            }
            homeLocation = loc;
            if(TextUtils.isEmpty(homeLocation)){
                txtCenter.setVisibility(View.INVISIBLE);
            }
            txtCenter.setText(loc);
        }
    };

    /**
     * The centre label is hidden while the map moves, and each finished move stores the new centre
     * and re-geocodes it. So the saved coordinates follow the last map position, not the device
     * fix.
     */
    private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            txtCenter.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            txtCenter.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            latitude = mapStatus.target.latitude;
            longitude = mapStatus.target.longitude;
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            txtCenter.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Failure shows the fail text plus the HTTP code text when an error object is present; success
     * updates the cached home values and closes the screen.
     */
    private HttpManage.ResultCallback<String> saveHomeLocationCallback = new HttpManage.ResultCallback<String>() {
        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            if(error!=null){
                BaseApplication.getLogger().e("err code:"+error.getCode()+ SmartHomeUtils.showHttpCode(error.getCode()));
                XlinkUtils.shortTips(BaseApplication.getMyApplication(),BaseApplication.getMyApplication().getString(R.string.home_location_submit_fail)+"\t"+
                                SmartHomeUtils.showHttpCode(error.getCode()),2,null);
            }else{
                XlinkUtils.shortTips(BaseApplication.getMyApplication(),BaseApplication.getMyApplication().getString(R.string.home_location_submit_fail),2,null);
            }
            dismissHUMProgress();
        }

        @Override
        public void onSuccess(int statusCode, String response) {
            BaseApplication.getLogger().e("response:"+response);
            XlinkUtils.shortTips(BaseApplication.getMyApplication(),BaseApplication.getMyApplication().getString(R.string.home_location_submit_sucesss),3,null);
            // The cache stores the coordinates as strings, in the same form as the request.
            HomeManage.getInstance().putHomeLocation( mHome.getId(),homeLocation);
            HomeManage.getInstance().putHomeLat(mHome.getId(),latitude+"");
            HomeManage.getInstance().putHomeLon(mHome.getId(),longitude+"");
            dismissHUMProgress();
            finish();
        }
    };

    /**
     * Gives pressed feedback by dimming and shrinking the view, then restores it on release or
     * cancel. Returning false lets the click still reach onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                v.setScaleX(0.95f);
                v.setScaleY(0.95f);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
        }
        return false;
    }
}
