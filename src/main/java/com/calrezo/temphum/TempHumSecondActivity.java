package com.calrezo.temphum;

import android.os.Bundle;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.temphum.fragment.TempHumDetailsFragment;
import com.jaeger.library.StatusBarUtil;

/**
 * Screen of a temperature and humidity sensor (type 21). It hosts TempHumDetailsFragment, which
 * reaches the sensor, the progress HUD and the screen's navigation through the static methods
 * below while this screen exists.
 */
public class TempHumSecondActivity extends GwBaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy; the static methods act on it.
     */
    private static TempHumSecondActivity instance;

    /**
     * The sensor of the open screen, null when there is none.
     */
    public static SubDevice getTempHum() {
        return instance != null ? instance.subDevice : null;
    }

    public static boolean isVirtualDevice() {
        return instance != null && instance.isVirtualDevice;
    }

    public static void showProgress() {
        if (instance != null) {
            instance.showHUDProgress();
        }
    }

    public static void dismisProgress() {
        if (instance != null) {
            instance.dismissHUMProgress();
        }
    }

    public static void finishTempHumActivity() {
        if (instance != null) {
            instance.finish();
        }
    }

    /**
     * Opens a screen from the open sensor screen, with the given extras.
     */
    public static void openActivityStatic(Class<?> cls, Bundle bundle) {
        if (instance != null) {
            instance.openActivity(cls, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temphum_activity_second);
        instance = this;
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }
        // A virtual sensor shows fixed live readings, like the ones its records are made of.
        if (isVirtualDevice) {
            subDevice.setHumidity("60");
            subDevice.setTemp("26");
        }
        StatusBarUtil.setTranslucent(this, 0);
        XlinkUtils.StatusBarLightMode(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_temp_hum_details, new TempHumDetailsFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
