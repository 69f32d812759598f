/*
 * Runs the screen for one watch device, which pages between a health view and a step-count view.
 * The device record comes from the launch extras in onCreate. Each onResume fetches the latest
 * data point, hands it to both fragments and reverse-geocodes the watch position into an address
 * for them. Static helpers reach the live screen through a weak reference that onResume sets, so
 * they only work after the screen has been resumed. Any failure inside them, including a missing
 * or cleared reference, is caught and logged.
 */
package com.calrezo.protecthousekeeper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.calrezo.MapUtil;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.mode.LatLng;
import com.calrezo.baselibrary.mode.watch.WatchesLocation;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.MapNaviUtils;
import com.calrezo.greendao.SettingTool;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.protecthousekeeper.dialog.ResetStepsTargetDialogFragment;
import com.calrezo.protecthousekeeper.fragment.HealthFragment;
import com.calrezo.protecthousekeeper.fragment.StepCountFragment;
import com.calrezo.protecthousekeeper.mode.HmProtectHusekeeperDpoint;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.rd.PageIndicatorView;
import com.lzy.okgo.model.Response;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen for one watch device: it shows the device's health and step-count fragments, refreshes
 * their data and resolves the watch location into an address.
 */
public class WatchActivity extends BaseActivity {
    private ViewPager viewPager;
    private PageIndicatorView pageIndicatorView;
    private List<Fragment> mFragments;
    private FragmentPagerAdapter mAdapter;
    private StepCountFragment stepCountFragment;
    private HealthFragment healthFragment;
    /**
     * Latest data point from the server. It stays null until the first successful fetch in
     * onResume.
     */
    private HmProtectHusekeeperDpoint hmNbPoint;
    /**
     * Stays null unless the launch extras mark the screen as opened for a device. In that case
     * onResume fetches nothing and sets no title.
     */
    private HmDeviceBase hmDeviceBase;
    private GeoCoder mSearch = null;
    /**
     * Weak, so this static field does not keep a finished screen alive. It is replaced on every
     * onResume, so the static helpers always act on the most recently resumed instance.
     */
    private static WeakReference<WatchActivity> instance;
    /**
     * Registered with MoreMenuActivity before it opens, so deleting the device there closes this
     * screen. If the reference is null or cleared, the exception is only logged.
     */
    private static MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener = new MoreMenuActivity.OnDeviceDeleteListener() {
        @Override
        public void onDeviceDelete() {
            try{
                instance.get().finish();
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }
    };
    /**
     * Looks up the device by the MAC address in the extras. It runs only when the "isdevice" flag
     * is true.
     */
    private void initDeviceData()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle==null||!bundle.getBoolean("isdevice",false))return;
        String mac = bundle.getString("device-mac");
        hmDeviceBase = HmDeviceBaseManage.getInstance().getHmDeviceBase(mac);
    }
    /**
     * Opens the history chart with a copy of this screen's extras plus the chart type. The copy
     * passes the same device identifiers on.
     */
    public static void openHistoryRecordChartActivity(int type){
        try {
            Bundle bundle = new Bundle();
            bundle.putAll(instance.get().getIntent().getExtras());
            bundle.putInt("watch_chart_type",type);
            instance.get().openActivity(HistoryRecordActivity.class,bundle);
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }
    }
    /**
     * Opens the live location screen with a copy of this screen's extras.
     */
    public static void openLocation(){
        try {
            Bundle bundle = new Bundle();
            bundle.putAll(instance.get().getIntent().getExtras());
            instance.get().openActivity(WatchLocationActivity.class, bundle);
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }

    }
    /**
     * Opens the location history screen with a copy of this screen's extras.
     */
    public static void openLocationHistory(){
        try {
            Bundle bundle = new Bundle();
            bundle.putAll(instance.get().getIntent().getExtras());
            instance.get().openActivity(LocationHistoryActivity.class, bundle);
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }

    }
    /**
     * Opens fence management with a copy of this screen's extras.
     */
    public static void openSmartFenceManager(){
        try {
            Bundle bundle = new Bundle();
            bundle.putAll(instance.get().getIntent().getExtras());
            instance.get().openActivity(SmartFenceManagerActivity.class, bundle);
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }

    }
    /**
     * Sends a check request for this watch by MAC while showing progress. Both callbacks dismiss
     * the progress before any toast.
     */
    public static void setWatchCheck(){
        try {
            instance.get().showHUDProgress();
            HmHttpManage.getInstance().setWatchCheck(instance.get().hmDeviceBase.getMac(), new Dialogback<String>(instance.get()) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        BaseApplication.getLogger().d("response:"+response.body());
                        instance.get().dismissHUMProgress();
                        String err = instance.get().getString(R.string.operator_error);
                        // The request counts as successful only when the body has code 200 and a
                        // data object containing "commandid". Every other shape, such as code 200
                        // with no data, ends in the error toast below.
                        JSONObject jsonObject = new JSONObject(response.body());
                        if(jsonObject.has("code")){
                            int code =jsonObject.getInt("code");
                            if(code==200){
                                if(jsonObject.has("data")){
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    if(data.has("commandid")){
                                        XlinkUtils.shortSucceedTips(instance.get().getString(R.string.gpio_success));
                                        return;
                                    }
                                }
                            }
                        }
                        XlinkUtils.shortErrTips(err);
                    }catch (Exception e){
                        BaseApplication.getLogger().e(e);
                        // Uses the application context for the message, because the screen
                        // reference may be what failed.
                        XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.operator_error));
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    try {
                        BaseApplication.getLogger().e("code:"+response.code());
                        instance.get().dismissHUMProgress();
                        XlinkUtils.shortErrTips(instance.get().getString(R.string.operator_error));
                    }catch (Exception e){
                        BaseApplication.getLogger().e(e);
                    }
                }
            });
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }
    }
    /**
     * The dialog starts from the stored target, keyed by the device id as text, with 0 when none
     * is stored.
     */
    public static void showResetTargetStepsDialog(){
        try {
            new ResetStepsTargetDialogFragment()
                    .setCurrentSteps(SettingTool.getInstance(instance.get()).getWatchTargetSteps(""+instance.get().hmDeviceBase.getId(),0))
                    .setOnTargetStepsSetListener(new ResetStepsTargetDialogFragment.OnTargetStepsSetListener() {
                @Override
                public void onSet(int currentSteps) {
                    try {
                        // Stores the new target, then passes the current data point to the step
                        // fragment again so it redraws against the new target.
                        SettingTool.getInstance(instance.get()).addWatchTargetSteps(""+instance.get().hmDeviceBase.getId(), currentSteps);
                        instance.get().stepCountFragment.setHmProtectHusekeeperDpoint(instance.get().hmNbPoint);
                    }catch (Exception e){
                        BaseApplication.getLogger().e(e);
                    }
                }
            }).setSize(255,0).show(instance.get().getSupportFragmentManager());
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }
    }
    @Override
    protected void onClickTopRightText(View topRightTextView) {
        BaseApplication.getLogger().d("点击更多");
        Bundle bundle = new Bundle();
        bundle.putAll(getIntent().getExtras());
        // Must be set before the menu opens so the menu can report a deletion back to this screen.
        MoreMenuActivity.setOnDeviceDeleteListener(onDeviceDeleteListener);
        openActivity(MoreMenuActivity.class, bundle);
    }

    /**
     * Receives geocoder results. A reverse result fills the location text in both fragments.
     */
    private OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        // 反地理编码查询结果回调函数
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                BaseApplication.getLogger().e(result==null?"":""+result.error);
                // Calls the outer activity directly, so the progress shown before the reverse
                // query is dismissed even on error.
                dismissHUMProgress();
                return;
            }
            String address = result.getAddress();
            try {
                instance.get().dismissHUMProgress();
                instance.get().stepCountFragment.setLocationText(address);
                instance.get().healthFragment.setLocationText(address);
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            try {
                instance.get().dismissHUMProgress();
            }catch (Exception e){
                BaseApplication.getLogger().e(e);
            }
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // 详情请查看{@link SearchResult#ERRORNO}
                BaseApplication.getLogger().e(result==null?"":""+result.error);
                return;
            }


        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.protecthousekeeper_activity_watch);
        // Must run before the fragments are built, because they receive hmDeviceBase here and
        // would otherwise get null.
        initDeviceData();
        // The map SDK is set up before the GeoCoder is created and used for reverse queries.
        MapUtil.initSDK(BaseApplication.getMyApplication());
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        mFragments = new ArrayList<>();
        // Health is page 0 and step count is page 1. Each gets the device before it is added to
        // the list.
        healthFragment = new HealthFragment();
        healthFragment.setHmDeviceBase(hmDeviceBase);
        mFragments.add(healthFragment);
        stepCountFragment = new StepCountFragment();
        stepCountFragment.setHmDeviceBase(hmDeviceBase);
        mFragments.add(stepCountFragment);
        //设置Adapter
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(mAdapter);
        // The indicator follows the pager, so it must be attached after the adapter is set.
        pageIndicatorView.setViewPager(viewPager);
        showMoreView(true);
        findViewById(R.id.title_bar).setBackgroundColor(getResources().getColor(R.color.main_bg));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume so the static helpers target this visible instance.
        instance = new WeakReference<>(this);
        if(hmDeviceBase!=null){
            setTitle(hmDeviceBase.getName());
            HmHttpManage.getInstance().getPoint(hmDeviceBase.getId(), new Dialogback<HmProtectHusekeeperDpoint>(this) {
                @Override
                public void onSuccess(Response<HmProtectHusekeeperDpoint> response) {
                    // The body is passed to both fragments even when it is null. The location
                    // steps that follow stop early on a null point or a null inner point.
                    if (response != null && response.code() == 200) {
                        hmNbPoint = response.body();
                        BaseApplication.getLogger().i("hmNbPoint:"+ Convert.formatJson(hmNbPoint));
                        stepCountFragment.setHmProtectHusekeeperDpoint(hmNbPoint);
                        healthFragment.setHmProtectHusekeeperDpoint(hmNbPoint);
                        dismissHUMProgress();
                        if(hmNbPoint==null)return;
                        HmProtectHusekeeperDpoint.DPointBean pointBean = hmNbPoint.getDPoint();
                        if(pointBean==null)return;
                        WatchesLocation location = pointBean.getLocation();
                        if(location!=null){
                            double lng = UsefullUtill.stringToDouble(location.getLng());
                            double lat = UsefullUtill.stringToDouble(location.getLat());
                            // The server position is treated as GCJ-02 and converted to BD-09
                            // before the Baidu reverse query. Note the LatLng takes latitude
                            // first, then longitude.
                            LatLng bdPoint = MapNaviUtils.GCJ02ToBD09(new LatLng(lat, lng));
                            // Progress is shown again for the reverse query. The listener
                            // dismisses it on both success and failure.
                            showHUDProgress();
                            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new com.baidu.mapapi.model.LatLng(bdPoint.latitude, bdPoint.longitude)));
                        }
                    }
                }
            });
            // Shown after the fetch is issued. The success callback dismisses it only on a
            // code-200 response.
            showHUDProgress();
            // An offline device still gets the data request. The offline guide is added on top of
            // it.
            if(!hmDeviceBase.isOnline()){
                initGuideDeviceOffline();
            }
        }

    }
}
