/*
 * Main screen of one NB gas detector, showing a main fragment and a control fragment as two pages
 * of a ViewPager with an indicator. The device is looked up by MAC from the intent extras. On each
 * resume it posts MSG_GET_POINT, and the handler fetches the device's point data and pushes
 * temperature, gas, alarm type and hand on/off state into both fragments. A static instance lets
 * other screens read the current device, open the "more" screen or close this screen; these calls
 * do nothing or return null when no instance is set.
 */
package com.calrezo.hwnbiot;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.hwnbiot.fragment.NbGasMainFragment;
import com.calrezo.hwnbiot.fragment.NbGasManipulatorFragment;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.hwnbiot.modle.HmNbPoint;
import com.calrezo.widget.rd.PageIndicatorView;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class NbGasActivity extends GwBaseActivity implements NbMoreActivity.OnDeviceDeleteListener {

    /**
     * The what value of the point refresh message sent in onResume.
     */
    private static final int MSG_GET_POINT = 0x3e8;

    private FragmentPagerAdapter mAdapter;
    private PageIndicatorView pageIndicatorView;
    private ViewPager viewPager;
    private List<Fragment> mFragments;
    /**
     * Set in initView and cleared in both finish and onDestroy, so the static helpers see null
     * once the screen is going away.
     */
    private static NbGasActivity instance = null;

    private HmDeviceBase hmDeviceBase;
    private HmNbPoint hmNbPoint;
    public NbGasMainFragment gasMainFragment;
    private NbGasManipulatorFragment gasManipulatorFragment;

    private void initDeviceData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            isDevice = bundle.getBoolean("isdevice", false);
            // Without isdevice true, hmDeviceBase stays null, and onResume then never fetches
            // point data.
            if (isDevice) {
                String mac = bundle.getString("device-mac");
                hmDeviceBase = HmDeviceBaseManage.getInstance().getHmDeviceBase(mac);
            }
        }
    }

    @Override
    public void onClickListener(View v) {

    }

    @Override
    public void deviceData(String mac) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_gas);
        initView();
        // Views are built before the device is read. onResume runs only after onCreate, so the
        // device is known by the first refresh.
        initDeviceData();
    }

    private void initView() {
        instance = this;
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        mFragments = new ArrayList<>();
        gasMainFragment = new NbGasMainFragment();
        gasManipulatorFragment = new NbGasManipulatorFragment();
        mFragments.add(gasMainFragment);
        mFragments.add(gasManipulatorFragment);
        // Fixed two-page adapter: page 0 is the main fragment and page 1 is the control fragment,
        // in the order they were added.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        // The indicator is bound after the adapter is set, so it can take its page count from the
        // pager.
        pageIndicatorView.setViewPager(viewPager);
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GET_POINT){
                HmHttpManage.getInstance().getPoint(hmDeviceBase.getId(), new Dialogback<HmNbPoint>(NbGasActivity.this) {
                    @Override
                    public void onSuccess(Response<HmNbPoint> response) {
                        // Only a 200 response updates the screen; anything else leaves the
                        // fragments showing their last values.
                        if (response != null && response.code() == 200){
                            hmNbPoint = response.body();
                            BaseApplication.getLogger().e(response.body().toString());
                            gasMainFragment.showGasData(hmNbPoint.getDPoint().getTemp(), hmNbPoint.getDPoint().getGas(),hmNbPoint.getDPoint().getAlarmType());
                            // Alarm type and hand on/off go to both fragments from the same reply,
                            // so the two pages agree.
                            gasManipulatorFragment.setGasAlarmLeve(hmNbPoint.getDPoint().getAlarmType());
                            gasMainFragment.showHandOnOff(hmNbPoint.getDPoint().getHandonoff());
                            gasManipulatorFragment.showHandOnOff(hmNbPoint.getDPoint().getHandonoff());
                        }
                    }
                });
            }
        }
    };

    @Override
    public void finish() {
        instance = null;
        super.finish();
    }

    public static void finishNbGasActivity(){
        if (instance != null)
            instance.finish();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With no device, no refresh is posted; otherwise each return to this screen fetches fresh
        // data.
        if (hmDeviceBase == null) return;
        mHandler.sendEmptyMessage(MSG_GET_POINT);
    }

    public static NbGasActivity getInstance() {
        return instance;
    }

    public static HmDeviceBase getGasDevice() {
        if (instance != null) {
            return instance.hmDeviceBase;
        }
        return null;
    }

    /**
     * Called by NbMoreActivity through the listener registered in openNbMoreActivity; it closes
     * this screen.
     */
    @Override
    public void onDeviceDelete() {
        finish();
    }

    public static void openNbMoreActivity() {
        // Needs both a live screen and a known device, because the MAC is passed on to
        // NbMoreActivity.
        if (instance != null && instance.hmDeviceBase != null) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("isdevice", true);
            bundle.putString("device-mac", instance.hmDeviceBase.getMac());
            bundle.putBoolean("is-sub", false);
            instance.openActivity(NbMoreActivity.class, bundle);
            // Registered just after the open call, so a deletion made in NbMoreActivity reaches
            // onDeviceDelete and closes this screen.
            NbMoreActivity.setOnDeviceDeleteListener(instance);
        }
    }
}
