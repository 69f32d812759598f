/*
 * Lets the user place a circular geofence on a Baidu map and save it for a device. Intent extras
 * supply the device, an optional fence to start from and the fence list already set. When no fence
 * is given, the device's last reported location is fetched from the server and the map centers on
 * it. Dragging the map moves the center and the seek bar sets the radius in steps of 100 m; each
 * change redraws the circle, and the end of a drag also turns the center into the address label.
 * Saving asks for a name, appends the new fence to the list, uploads the whole list and removes
 * the fence again if the upload fails.
 */
package com.calrezo.protecthousekeeper;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calrezo.MapUtil;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.mode.watch.WatchesLocation;
import com.calrezo.baselibrary.mode.watch.WatchesSmartFence;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.MapNaviUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.protecthousekeeper.mode.HmProtectHusekeeperDpoint;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.edittext.ClearEditText;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmartFenceSetActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
    private TextView txtRight;
    private CheckBox cbxSmartFence;
    private TextView txtCenterAddress;
    private TextView txtSmartFenceRange;
    private SeekBar seekBarSmartFenceRange;
    private MapView map;
    private GeoCoder mSearch = null;
    private BaiduMap mBaiduMap;
    private HmDeviceBase hmDeviceBase;
    private HmProtectHusekeeperDpoint hmNbPoint;
    private WatchesSmartFence fence;
    /**
     * Passed unchanged as the enable flag of the save request; it is true when the extra is
     * absent.
     */
    private boolean enable;

    /**
     * Latest reverse-geocoded address of the center. It is null until the first lookup succeeds
     * and is prefilled as the fence name in the save dialog.
     */
    private String street;
    /**
     * Default map center, used when neither a fence extra nor a device location is available. It
     * holds BD-09 values, since every source is converted to BD-09 before it is stored here, and
     * it changes on every map move.
     */
    private double latitude = 39.915;
    private double longitude = 116.404;
    /**
     * Fence radius in meters. The seek bar shows it as radius / 100, so the default 1000 starts at
     * progress 10 with the label 1.0 followed by the unit string.
     */
    private int radius = 1000;
    /**
     * Fences read from the intent; the save request uploads this whole list with the new fence
     * appended.
     */
    private List<WatchesSmartFence> fenceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The map SDK is set up before the layout that holds the MapView is set.
        MapUtil.initSDK(BaseApplication.getMyApplication());
        setContentLayout(R.layout.protecthousekeeper_activity_smart_fence_set);
        // Extras are read first because initEvent centers the map and sizes the circle from the
        // fields they set.
        initDeviceData();
        initView();
        initEvent();
        // With no fence extra, the device's last location is fetched. This runs after initEvent
        // because its callback uses mBaiduMap and mSearch.
        if (fence == null)
        {
            initData();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The MapView and the GeoCoder are released together, matching the pause and resume
        // forwarding below.
        map.onDestroy();
        mSearch.destroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        //在activity执行onResume时执行map.onResume ()，实现地图生命周期管理
        map.onResume();
        // The offline guide is shown on every resume while the device is offline, not only the
        // first time.
        if (hmDeviceBase != null && !hmDeviceBase.isOnline())
        {
            initGuideDeviceOffline();
        }
    }

    private void initDeviceData()
    {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // The device is looked up by MAC only when isdevice is set. Otherwise hmDeviceBase
            // stays null, initData fetches nothing and saving ends with an error tip.
            if (bundle.getBoolean("isdevice", false))
            {
                String mac = bundle.getString("device-mac");
                hmDeviceBase = HmDeviceBaseManage.getInstance().getHmDeviceBase(mac);
            }
            enable = bundle.getBoolean("isEnable", true);
            String fenceJson = bundle.getString("fence");
            fence = UsefullUtill.getModelFromJSONStr(fenceJson, WatchesSmartFence.class);
            if (fence != null)
            {
                //GCJ-02转BD-09坐标系
                com.calrezo.baselibrary.mode.LatLng latLng = new com.calrezo.baselibrary.mode.LatLng(UsefullUtill.stringToDouble(fence.getLat()), UsefullUtill.stringToDouble(fence.getLon()));
                // Fence coordinates arrive in GCJ-02 and are converted to BD-09 for the map; the
                // save path converts back, so uploaded values are GCJ-02 again.
                latLng = MapNaviUtils.GCJ02ToBD09(latLng);
                latitude = latLng.latitude;
                longitude = latLng.longitude;
                radius = UsefullUtill.stringToInt(fence.getRadius());
            }
            String fenceListJson = bundle.getString("fenceList");
            // Any exception while parsing, such as text that is not a JSON array, is only logged
            // and leaves fenceList with the entries added so far. Entries that come back null are
            // skipped.
            try
            {
                JSONArray jsonArray = new JSONArray(fenceListJson);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // This local hides the fence field, so the loop does not change the starting
                    // fence.
                    WatchesSmartFence fence = UsefullUtill.getModelFromJSONStr(jsonArray.getString(i), WatchesSmartFence.class);
                    if (fence != null)
                    {
                        fenceList.add(fence);
                    }
                }
            }
            catch (Exception e)
            {
                BaseApplication.getLogger().e(e);
            }
        }
    }

    private void initView()
    {
        map = (MapView) findViewById(R.id.map);
        txtRight = (TextView) findViewById(R.id.title_tv_Right);
        cbxSmartFence = (CheckBox) findViewById(R.id.cbx_smart_fence);
        txtCenterAddress = (TextView) findViewById(R.id.txt_center_address);
        txtSmartFenceRange = (TextView) findViewById(R.id.txt_smart_fence_range);
        seekBarSmartFenceRange = (SeekBar) findViewById(R.id.seekBar_smart_fence_range);
    }

    private void initEvent()
    {
        //标题
        this.setTitle(getString(R.string.title_watch_smart_fence));

        // The checkbox is hidden, and the title's right text becomes the Save button handled in
        // onClick.
        cbxSmartFence.setVisibility(View.INVISIBLE);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setTextColor(getResources().getColor(R.color.btn_regist_color));
        txtRight.setText(R.string.Save);

        mBaiduMap = map.getMap();
        mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        final LatLng ptCenter = new LatLng(latitude, longitude);
        // A given fence opens at zoom 19. Otherwise the map keeps its default zoom on the default
        // center until initData moves it.
        if (fence == null)
        {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(ptCenter).build()));
        }
        else
        {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .target(ptCenter)
                    .zoom(19).build()));
        }
        // The first circle is drawn straight away, without waiting for a status-change callback.
        drawCircleInMap(latitude, longitude, radius);
        // 反Geo搜索
        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                .location(ptCenter));
        map.showZoomControls(false);
        map.showScaleControl(false);
        txtSmartFenceRange.setText(SmartHomeUtils.numFormat((float) radius / 1000, 1) + getString(R.string.txt_watch_distance_company));
        // Integer division drops meters under 100; for example, a stored radius of 1250 starts the
        // bar at 12. The listener is attached after this call, so setting the progress does not
        // overwrite radius.
        seekBarSmartFenceRange.setProgress(radius / 100);
        seekBarSmartFenceRange.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Moving the bar replaces radius with a multiple of 100. Progress 0 gives radius
                // 0, which draws a zero-size ring and leaves only the center dot.
                radius = progress * 100;
                txtSmartFenceRange.setText(SmartHomeUtils.numFormat((float) radius / 1000, 1) +
                        getString(R.string.txt_watch_distance_company));
                drawCircleInMap(latitude, longitude, radius);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

        txtRight.setOnClickListener(this);
        txtRight.setOnTouchListener(this);

    }

    /**
     * 设置地图中心点，并画圈
     *
     * @param centerLatitude  中心点纬度
     * @param centerLongitude 中心点经度
     * @param radius          半径
     */
    private void drawCircleInMap(double centerLatitude, double centerLongitude, int radius)
    {
        // clear removes every overlay, so each call leaves exactly one ring and one center dot.
        mBaiduMap.clear();
        //获得地图当前可视区域长宽和地图范围
        LatLng northeast = mBaiduMap.getMapStatus().bound.northeast;
        LatLng southwest = mBaiduMap.getMapStatus().bound.southwest;
        //计算最小的可视化距离
        double distance1 = DistanceUtil.getDistance(southwest, new LatLng(southwest.latitude, northeast.longitude));
        double distance2 = DistanceUtil.getDistance(northeast, new LatLng(southwest.latitude, northeast.longitude));
        double distance = distance1 < distance2 ? distance1 : distance2;
        int minRadius = 0;
        // Only the drawn ring is capped. If its diameter does not fit, it shrinks to half the
        // extent: radius 1000 with a 1200 m extent draws 600 m, while the saved radius stays 1000.
        if (distance < radius * 2)
        {
            minRadius = (int) (distance / 2);
        }
        else
        {
            minRadius = radius;
        }
        LatLng ptCenter = new LatLng(centerLatitude, centerLongitude);
        CircleOptions mCircleOptions_down = new CircleOptions().center(ptCenter)
                .radius(minRadius).fillColor(getResources().getColor(R.color.color_200bae8b))
                .stroke(new Stroke(5, getResources().getColor(R.color.color_0bae8b)));
        mBaiduMap.addOverlay(mCircleOptions_down);

        // The filled center dot is one hundredth of the visible extent, for example 12 m for 1200
        // m, so it keeps roughly the same size on screen at any zoom.
        CircleOptions mCircleOptions_up = new CircleOptions().center(ptCenter)
                .radius((int) (distance / 100)).fillColor(getResources().getColor(R.color.color_0bae8b))
                .stroke(new Stroke(0, getResources().getColor(R.color.color_200bae8b)));
        mBaiduMap.addOverlay(mCircleOptions_up);

    }

    private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener()
    {
        //地图状态改变开始
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i)
        {

        }

        //地图状态改变开始
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus)
        {

        }

        //地图状态改变结束
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus)
        {
            // When a move ends, the center is also reverse-geocoded, so the address updates once
            // per move rather than on every frame.
            latitude = mapStatus.target.latitude;
            longitude = mapStatus.target.longitude;
            drawCircleInMap(latitude, longitude, radius);
            //反地理编码查询地址
            LatLng latLng = new LatLng(latitude, longitude);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(latLng));
        }

        //地图状态改变中
        @Override
        public void onMapStatusChange(MapStatus mapStatus)
        {
            // During a drag the circle follows the center, but the address label waits until the
            // move finishes.
            latitude = mapStatus.target.latitude;
            longitude = mapStatus.target.longitude;
            drawCircleInMap(latitude, longitude, radius);
        }
    };

    private OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener()
    {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result)
        {
            // Forward geocoding is never requested in this class, so this callback only logs
            // failures.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
            {
                BaseApplication.getLogger().e(result == null ? "" : result.error + "");
                return;
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result)
        {
            // A failed lookup keeps the previous address label and street.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR)
            {
                BaseApplication.getLogger().e(result == null ? "" : result.error + "");
                return;
            }

            street = result.getAddress();
            txtCenterAddress.setText(street);
        }
    };

    /**
     * 初始化数据-> 后台获取
     */
    private void initData()
    {
        // Without a device nothing is fetched, and the map stays on the default center.
        if (hmDeviceBase != null)
        {
            HmHttpManage.getInstance().getPoint(hmDeviceBase.getId(), new Dialogback<HmProtectHusekeeperDpoint>(this)
            {
                @Override
                public void onSuccess(Response<HmProtectHusekeeperDpoint> response)
                {
                    // The progress HUD is dismissed before a null or non-200 response returns.
                    SmartFenceSetActivity.this.dismissHUMProgress();
                    if (response == null || response.code() != 200)
                    {
                        return;
                    }
                    hmNbPoint = response.body();
                    BaseApplication.getLogger().i("hmNbPoint:" + Convert.formatJson(hmNbPoint));
                    // A missing body, data point or location each ends the callback quietly,
                    // leaving the default center in place.
                    if (hmNbPoint == null)
                    {
                        return;
                    }
                    HmProtectHusekeeperDpoint.DPointBean dPoint = hmNbPoint.getDPoint();
                    if (dPoint == null)
                    {
                        return;
                    }
                    WatchesLocation locationBean = dPoint.getLocation();
                    if (locationBean != null)
                    {
                        double longitude = UsefullUtill.stringToDouble(locationBean.getLng());
                        double latitude = UsefullUtill.stringToDouble(locationBean.getLat());
                        com.calrezo.baselibrary.mode.LatLng latLng = new com.calrezo.baselibrary.mode.LatLng(latitude, longitude);
                        // The device location is GCJ-02 and is converted the same way as fence
                        // coordinates in initDeviceData.
                        latLng = MapNaviUtils.GCJ02ToBD09(latLng); //转坐标系
                        SmartFenceSetActivity.this.latitude = latLng.latitude;
                        SmartFenceSetActivity.this.longitude = latLng.longitude;
                        // The map moves to the same zoom 19 used for a given fence, and the circle
                        // and address follow the new center.
                        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                                .target(new LatLng(latLng.latitude, latLng.longitude))
                                .zoom(19).build()));
                        drawCircleInMap(SmartFenceSetActivity.this.latitude, SmartFenceSetActivity.this.longitude, SmartFenceSetActivity.this.radius);
                        // 反Geo搜索
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(new LatLng(latLng.latitude, latLng.longitude)));
                    }
                }
            });
            // The HUD is shown after the request is queued, and onSuccess dismisses it.
            showHUDProgress();
        }
    }

    @Override
    public void onClick(View v)
    {
        int resId = v.getId();
        // judgeClick receives the view id and 200; when it rejects the click, only a log line is
        // written.
        if (UsefullUtill.judgeClick(resId, 200))
        {
            switch (resId)
            {
                case R.id.title_tv_Right:
                    // The dialog is prefilled with the latest address, which is still null if no
                    // lookup has succeeded yet.
                    showChangeNameDialog(getString(R.string.title_smart_fence_name),
                            getString(R.string.hint_smart_fence_name), street, new MDDialog.OnMultiClickListener()
                            {
                                @Override
                                public void onClick(View view, View dialogView)
                                {
                                    String smartFenceName = ((ClearEditText) dialogView.findViewById(R.id.edit0)).getText().toString().trim();
                                    BaseApplication.getLogger().d("smartFenceName:" + smartFenceName);
                                    // A name that is empty after trimming stops the save and shows
                                    // a tip.
                                    if (TextUtils.isEmpty(smartFenceName))
                                    {
                                        XlinkUtils.shortErrTips(getString(R.string.tips_smart_fence_name_empty));
                                        return;
                                    }
                                    //百度坐标系（BD09）转GCJ-02坐标系
                                    com.calrezo.baselibrary.mode.LatLng latLng = new com.calrezo.baselibrary.mode.LatLng(latitude, longitude);
                                    // The center is converted from BD-09 back to GCJ-02, so saved
                                    // fences use the same system as the ones read from the intent.
                                    latLng = MapNaviUtils.BD09ToGCJ02(latLng);
                                    WatchesSmartFence fence = new WatchesSmartFence();
                                    fence.setAddress(smartFenceName);
                                    fence.setLat(latLng.latitude + "");
                                    fence.setLon(latLng.longitude + "");
                                    fence.setRadius(radius + "");
                                    fence.setUnitLevel("m");
                                    // The device check comes after the fence is built but before
                                    // it is added, so a missing device leaves fenceList unchanged.
                                    if (hmDeviceBase == null)
                                    {
                                        XlinkUtils.shortErrTips(getString(R.string.operator_error));
                                        return;
                                    }
                                    // The fence is appended before the request because the whole
                                    // list is uploaded. The callback removes this same instance on
                                    // failure, so a later retry does not send it twice.
                                    fenceList.add(fence);
                                    HmHttpManage.getInstance().setSmartFence(hmDeviceBase.getMac(), enable, fenceList,
                                            new SetSmartFenceCallback(SmartFenceSetActivity.this, fence));
                                }
                            });
                    break;
            }
        }
        else
        {
            BaseApplication.getLogger().d("点击过快");
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // The press scale goes to 0.95 on down, and both up and cancel restore it, so an
        // interrupted press does not leave the button shrunk.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                view.setScaleX(0.95f);//X轴缩放至0.95倍
                view.setScaleY(0.95f);//Y轴缩放至0.95倍
                break;
            case MotionEvent.ACTION_UP://正常大小
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                break;
            case MotionEvent.ACTION_CANCEL://正常大小
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                break;
        }
        // Returning false lets the event go on to click handling, so the scaling is only visual.
        return false;
    }

    /**
     * Holds the activity weakly so a pending request does not keep a closed screen alive. If it
     * has been collected, get() returns null, and the resulting exception is caught and logged.
     */
    private static class SetSmartFenceCallback extends Dialogback<String>
    {
        private WeakReference<SmartFenceSetActivity> smartFenceSetActivity;
        private WatchesSmartFence fence;

        public SetSmartFenceCallback(SmartFenceSetActivity activity, WatchesSmartFence fence)
        {
            super(activity);
            smartFenceSetActivity = new WeakReference<>(activity);
            this.fence = fence;
        }

        @Override
        public void onError(Response<String> response)
        {
            super.onError(response);
            try
            {
                smartFenceSetActivity.get().dismissHUMProgress();
                XlinkUtils.shortErrTips(smartFenceSetActivity.get().getString(R.string.operator_error));
                // Removing the failed fence returns fenceList to what it was before this save.
                smartFenceSetActivity.get().fenceList.remove(fence); //失败就从列表中移除添加进去的
            }
            catch (Exception e)
            {
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onSuccess(Response<String> response)
        {
            try
            {
                smartFenceSetActivity.get().dismissHUMProgress();
                BaseApplication.getLogger().d("response:" + response.body());
                JSONObject jsonObject = new JSONObject(response.body());
                // Only a JSON body whose code field is 200 counts as success and closes the
                // screen. A missing code or any other value takes the failure path and removes the
                // fence.
                if (jsonObject.has("code"))
                {
                    int code = jsonObject.getInt("code");
                    if (code == 200)
                    {
                        XlinkUtils.shortSucceedTips(smartFenceSetActivity.get().getString(R.string.gpio_success));
                        smartFenceSetActivity.get().finish();
                    }
                    else
                    {
                        XlinkUtils.shortErrTips(smartFenceSetActivity.get().getString(R.string.operator_error));
                        smartFenceSetActivity.get().fenceList.remove(fence); //失败就从列表中移除添加进去的
                    }
                }
                else
                {
                    XlinkUtils.shortErrTips(smartFenceSetActivity.get().getString(R.string.operator_error));
                    smartFenceSetActivity.get().fenceList.remove(fence); //失败就从列表中移除添加进去的
                }
            }
            catch (Exception e)
            {
                BaseApplication.getLogger().e(e);
                // get() is checked here because the exception may come from a collected activity
                // as well as from a body that is not JSON.
                SmartFenceSetActivity activity = smartFenceSetActivity.get();
                if (activity != null)
                {
                    XlinkUtils.shortErrTips(activity.getString(R.string.operator_error));
                    activity.fenceList.remove(fence); //失败就从列表中移除添加进去的
                }
            }
        }
    }
}
