/*
 * The menu forwards the extras it was opened with to whichever screen the user picks. This lets
 * each of them resolve the same sensor. Before the shared settings are opened, it registers a
 * delete listener with MoreMenuActivity. When a delete is reported, the listener closes this menu
 * and then the sensor screen through TempHumSecondActivity's static finish, which does nothing
 * when that screen is already gone.
 */
package com.calrezo.temphum;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.jaeger.library.StatusBarUtil;

/**
 * The "more" menu of a temperature and humidity sensor, opened with the sensor's standard
 * extras: its alarm thresholds (TempHumAlarmSettingActivity) and the shared device settings
 * (MoreMenuActivity: name, room, diary, delete). Deleting the sensor there closes this menu and
 * the sensor's screen.
 */
public class TempHumMoreMenuActivity extends GwBaseActivity {

    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private TextView txtAlarmSetting;
    private TextView txtDeviceSetting;

    /**
     * Held in a field so the same listener object is handed over each time the settings are
     * opened.
     */
    private MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener = new MoreMenuActivity.OnDeviceDeleteListener() {
        @Override
        public void onDeviceDelete() {
            finish();
            TempHumSecondActivity.finishTempHumActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temphum_activity_more_menu);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        txtAlarmSetting = (TextView) findViewById(R.id.txt_temp_hum_alarm_setting);
        txtDeviceSetting = (TextView) findViewById(R.id.txt_temp_hum_device_setting);

        titleBarTitle.setText(R.string.temphum_more_menu_title);
        titleBarReturn.setOnClickListener(this);
        txtAlarmSetting.setOnClickListener(this);
        txtDeviceSetting.setOnClickListener(this);
    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.txt_temp_hum_alarm_setting) {
            // The extras are passed on unchanged, so the alarm screen resolves the same sensor as
            // this menu.
            openActivity(TempHumAlarmSettingActivity.class, getIntent().getExtras());
        } else if (id == R.id.txt_temp_hum_device_setting) {
            // The listener is registered before the start, so it is in place by the time a delete
            // can happen. The string must match MoreMenuActivity's full class name.
            MoreMenuActivity.setOnDeviceDeleteListener(onDeviceDeleteListener);
            startActivityForName("com.calrezo.devicecommon.MoreMenuActivity", getIntent().getExtras());
        }
    }
}
