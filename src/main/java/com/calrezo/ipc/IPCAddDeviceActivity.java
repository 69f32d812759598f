package com.calrezo.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;

/**
 * Adding a camera (the camera item of the device picker): by Wi-Fi configuration, where the
 * camera hears the Wi-Fi from the phone, or in AP mode, where the phone joins the camera's
 * hotspot. Both go on to ConfigureDeviceWiFiActivity; the screen closes when the camera was
 * added or the user gave up.
 */
public class IPCAddDeviceActivity extends BaseActivity implements View.OnClickListener {

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ipc_add_device);
        setTitle(getString(R.string.add_camera));
        TextView txWifiConfig = (TextView) findViewById(R.id.txt_add_new_device);
        TextView txApMode = (TextView) findViewById(R.id.txt_add_online_device);
        txWifiConfig.setText(R.string.add_by_wifi_config);
        txApMode.setText(R.string.add_by_ap_mode);
        txWifiConfig.setOnClickListener(this);
        txApMode.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calrezo.ADD_CONTACT_SUCCESS");
        filter.addAction("com.calrezo.RADAR_SET_WIFI_SUCCESS");
        filter.addAction("com.calrezo.EXIT_ADD_DEVICE");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ConfigureDeviceWiFiActivity.class);
        intent.putExtra("connectType", v.getId() == R.id.txt_add_new_device ? 0 : 1);
        startActivity(intent);
    }
}
