package com.calrezo.devicecommon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.devicecommon.fragment.AlarmDiaryFragment;
import com.calrezo.devicecommon.fragment.OrdinaryDiaryFragment;
import com.jaeger.library.StatusBarUtil;

import java.lang.ref.WeakReference;

/**
 * The diary of one device or sub-device (the standard extras; "mode" "Scene" limits the
 * operation diary to scene runs), in two tabs: the alarm diary (AlarmDiaryFragment) and the
 * operation diary (OrdinaryDiaryFragment). The fragments read the device through the static
 * getters, which answer for the diary screen that is open (the last one created).
 */
public class DeviceDiaryActivity extends GwBaseActivity {

    private static final String TAG_ALARM = "alarm_diary";
    private static final String TAG_ORDINARY = "ordinary_diary";

    private static WeakReference<DeviceDiaryActivity> instance;

    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private RadioGroup rgpDiary;

    private String mode;
    private AlarmDiaryFragment alarmDiaryFragment;
    private OrdinaryDiaryFragment ordinaryDiaryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicecommon_activity_device_diary);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        rgpDiary = (RadioGroup) findViewById(R.id.rgp_diary);
        titleBarReturn.setOnClickListener(this);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBarTitle.setText(R.string.devicecommon_device_diary);

        if (device == null) {
            BaseApplication.sendDeviceSyncErrBroadcast();
            finish();
            return;
        }
        if (isSub && subDevice == null) {
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            finish();
            return;
        }
        mode = getIntent().getStringExtra("mode");
        // The fragments read this screen through the static getters as soon as their views exist.
        instance = new WeakReference<>(this);

        alarmDiaryFragment = (AlarmDiaryFragment) getSupportFragmentManager().findFragmentByTag(TAG_ALARM);
        ordinaryDiaryFragment = (OrdinaryDiaryFragment) getSupportFragmentManager().findFragmentByTag(TAG_ORDINARY);
        FragmentTransaction addTransaction = getSupportFragmentManager().beginTransaction();
        if (alarmDiaryFragment == null) {
            alarmDiaryFragment = new AlarmDiaryFragment();
            addTransaction.add(R.id.fl_diary_content, alarmDiaryFragment, TAG_ALARM);
        }
        if (ordinaryDiaryFragment == null) {
            ordinaryDiaryFragment = new OrdinaryDiaryFragment();
            addTransaction.add(R.id.fl_diary_content, ordinaryDiaryFragment, TAG_ORDINARY)
                    .hide(ordinaryDiaryFragment);
        }
        addTransaction.commit();
        rgpDiary.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId == R.id.rdo_alarm_diary ? alarmDiaryFragment : ordinaryDiaryFragment);
            }
        });
        rgpDiary.check(R.id.rdo_alarm_diary);
    }

    private void showTab(Fragment shown) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(shown == alarmDiaryFragment ? ordinaryDiaryFragment : alarmDiaryFragment);
        transaction.show(shown);
        transaction.commit();
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.title_bar_return) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance != null && instance.get() == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /** The open diary screen, or null. */
    private static DeviceDiaryActivity current() {
        return instance == null ? null : instance.get();
    }

    public static void showProgress() {
        final DeviceDiaryActivity activity = current();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showHUDProgress();
                }
            });
        }
    }

    /** Hides the progress; the fragments call it from the thread that delivers their rows. */
    public static void dismissProgress() {
        final DeviceDiaryActivity activity = current();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.dismissHUMProgress();
                }
            });
        }
    }

    public static boolean isSub() {
        DeviceDiaryActivity activity = current();
        return activity != null && activity.isSub;
    }

    /**
     * The cloud id of the device, or of the sub-device's gateway. (Not getDeviceId: a static
     * method of that name clashes with Context.getDeviceId of API 34.)
     */
    public static int getDiaryDeviceId() {
        DeviceDiaryActivity activity = current();
        return activity != null && activity.device != null ? activity.device.getDeviceId() : 0;
    }

    /** The MAC of the device, or of the sub-device's gateway. */
    public static String getDeviceMac() {
        DeviceDiaryActivity activity = current();
        return activity != null && activity.device != null ? activity.device.getDeviceMac() : "";
    }

    public static String getDeviceName() {
        DeviceDiaryActivity activity = current();
        return activity != null && activity.device != null ? activity.device.getDeviceName() : "";
    }

    /** The type of the device, or of the sub-device's gateway. */
    public static int getDeviceType() {
        DeviceDiaryActivity activity = current();
        return activity != null && activity.device != null ? activity.device.getDeviceType() : 0;
    }

    public static int getDeviceIconNumber() {
        DeviceDiaryActivity activity = current();
        return activity != null && activity.device != null ? activity.device.getIconNumber() : 0;
    }

    public static String getZigbeeMac() {
        DeviceDiaryActivity activity = current();
        return activity != null && activity.subDevice != null ? activity.subDevice.getZigbeeMac() : "";
    }

    public static String getSubDeviceName() {
        DeviceDiaryActivity activity = current();
        return activity != null && activity.subDevice != null ? activity.subDevice.getDeviceName() : "";
    }

    public static int getSubDeviceType() {
        DeviceDiaryActivity activity = current();
        return activity != null && activity.subDevice != null ? activity.subDevice.getDeviceType() : 0;
    }

    /** The "mode" extra: "Scene" for the scene-run diary, else null. */
    public static String getMode() {
        DeviceDiaryActivity activity = current();
        return activity != null ? activity.mode : null;
    }
}
