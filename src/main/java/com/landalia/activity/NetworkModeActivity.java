package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.ipc.ConfigureDeviceWiFiActivity;
import com.calrezo.ipc.R;

/**
 * Adding a camera did not work the way tried ("connectType"): choose how to try again, by Wi-Fi
 * configuration (the camera hears the Wi-Fi from the phone) or in AP mode (the phone joins the
 * camera's hotspot).
 */
public class NetworkModeActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_ipc_add_device);
        setTitle(getString(R.string.choose_network_mode));
        TextView txWifiConfig = (TextView) findViewById(R.id.txt_add_new_device);
        TextView txApMode = (TextView) findViewById(R.id.txt_add_online_device);
        txWifiConfig.setText(R.string.add_by_wifi_config);
        txApMode.setText(R.string.add_by_ap_mode);
        txWifiConfig.setOnClickListener(this);
        txApMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, ConfigureDeviceWiFiActivity.class);
        intent.putExtra("connectType", v.getId() == R.id.txt_add_new_device ? 0 : 1);
        startActivity(intent);
        finish();
    }
}
