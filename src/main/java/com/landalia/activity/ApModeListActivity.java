/*
 * Lists the camera hotspots found by the Wi-Fi scan. onCreate fills the list at once from
 * WifiUtils' stored list, then rebuilds it on each scan-results broadcast. refreshDevices keeps
 * only SSIDs that ApUtils maps to a camera id, one row per SSID, and replaces FList's AP device
 * list. The adapter is given no list of its own and is only told to redraw after that replacement.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.ipc.ConfigureDeviceWiFiActivity;
import com.calrezo.ipc.R;
import com.landalia.adapter.ApModeListAdapter;
import com.landalia.entity.LocalDevice;
import com.landalia.global.FList;
import com.landalia.utils.ApUtils;
import com.landalia.utils.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AP mode, second step: the cameras whose hotspots are around (from the Wi-Fi scan). Picking one
 * goes on to ConfigureDeviceWiFiActivity's AP branch (connectType 2) with the camera's hotspot
 * ("apWifiName") and id ("apDeciceid") and what the user typed on the first step (ssidName,
 * ssidPwd, ssidType, devicePwd), which joins the hotspot and hands the camera the Wi-Fi.
 */
public class ApModeListActivity extends BaseActivity {

    private ApModeListAdapter adapter;

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshDevices(WifiUtils.getInstance().getScanResults());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.landalia_activity_ap_mode_list);
        setTitle(getString(R.string.choose_ap_device));

        RecyclerView list = (RecyclerView) findViewById(R.id.rv_ap_device);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ApModeListAdapter(this);
        adapter.setOnItemClickListenr(new ApModeListAdapter.onApItemClickListener() {
            @Override
            public void onItemClick(String name, String did) {
                Intent intent = new Intent(ApModeListActivity.this, ConfigureDeviceWiFiActivity.class);
                // Copies every extra of the first step, such as the Wi-Fi name and password, onto
                // the next screen.
                intent.putExtras(getIntent());
                intent.putExtra("connectType", 2);
                intent.putExtra("apWifiName", name);
                intent.putExtra("apDeciceid", did);
                startActivity(intent);
                // Closing the list means going back from the next step does not return to a stale
                // scan.
                finish();
            }
        });
        list.setAdapter(adapter);
        // Fills the list before any new scan arrives, so an empty screen is avoided while the
        // first scan runs.
        refreshDevices(WifiUtils.getInstance().getLists());

        // Registered only after the adapter exists, since the receiver's refresh notifies it.
        registerReceiver(wifiReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }

    /** The cameras' hotspots in the scan become the list. */
    private void refreshDevices(List<ScanResult> scan) {
        List<LocalDevice> devices = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ScanResult result : scan) {
            // ApUtils gives null for hotspots that are not cameras, and those are skipped.
            String id = ApUtils.getApDeviceId(result.SSID);
            // One scan can hold the same SSID several times. Only the first becomes a row: two
            // results named the same give one entry.
            if (id != null && !names.contains(result.SSID)) {
                LocalDevice device = new LocalDevice();
                device.contactId = id;
                device.name = result.SSID;
                devices.add(device);
                names.add(result.SSID);
            }
        }
        // The whole list is replaced each time, so hotspots missing from the newest scan drop out.
        FList.getInstance().setApDevices(devices);
        adapter.notifyDataSetChanged();
    }
}
