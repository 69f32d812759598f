package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.ipc.ConfigureDeviceWiFiActivity;
import com.calrezo.ipc.R;

/**
 * AP mode could not reach the camera: the phone did not join its hotspot ("apWifiName") or the
 * camera did not answer in time. It tells the user to join the hotspot in the phone's Wi-Fi
 * settings (a button opens them) and then try again, which goes back to the step that sends the
 * camera the Wi-Fi: ConfigureDeviceWiFiActivity's AP branch (connectType 2) with what it was
 * given (the camera's hotspot and id, the Wi-Fi and the passwords).
 */
public class UnableConnectWifiActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.landalia_activity_unable_connect_wifi);
        setTitle(getString(R.string.configure_camera));
        ((TextView) findViewById(R.id.tx_unable_reason)).setText(
                getString(R.string.unable_connect_ap_wifi, getIntent().getStringExtra("apWifiName")));
        findViewById(R.id.btn_wifi_settings).setOnClickListener(this);
        findViewById(R.id.btn_retry).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_wifi_settings) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (v.getId() == R.id.btn_retry) {
            startActivity(new Intent(this, ConfigureDeviceWiFiActivity.class).putExtras(getIntent()));
            finish();
        }
    }
}
