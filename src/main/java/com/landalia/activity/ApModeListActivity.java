package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.ipc.R;
import com.landalia.adapter.ApModeListAdapter;
import com.landalia.entity.LocalDevice;
import com.landalia.global.FList;
import com.landalia.utils.ApUtils;
import com.landalia.utils.T;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.NormalDialog;
import com.p2p.core.utils.MyUtils;
import com.p2p.core.utils.UDPApHander;

import java.util.ArrayList;
import java.util.List;

/**
 * AP mode, second step: the cameras whose hotspots are around (from the Wi-Fi scan). Picking one
 * joins its hotspot and hands the camera the Wi-Fi chosen before ("ssidName", "ssidPwd",
 * "ssidType") and its new device password ("devicePwd") over UDP. When the camera answers that it
 * took them, the phone goes back to that Wi-Fi and WaitApConnectWifiActivity waits for the camera
 * to come up there; a camera that cannot do it is reported, and a hotspot that cannot be joined
 * (or a camera that does not answer) in time leads to UnableConnectWifiActivity.
 */
public class ApModeListActivity extends BaseActivity {

    /** The port a camera in AP mode takes the Wi-Fi packet on and answers from. */
    public static final int AP_PORT = 8899;
    /** How long joining the hotspot and the camera's answer may take. */
    private static final int AP_TIMEOUT = 20 * 1000;
    /** The camera's answers: it took the Wi-Fi, or it cannot be configured this way. */
    private static final int RESULT_WIFI_TAKEN = 100;
    private static final int RESULT_NOT_SUPPORT = 0xFF;

    private String ssidName;
    private String ssidPwd;
    private int ssidType;
    private String devicePwd;
    private String apWifiName;
    private String apDeviceId;
    private boolean sent;
    private ApModeListAdapter adapter;
    private NormalDialog loadingDialog;

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                refreshDevices(WifiUtils.getInstance().getScanResults());
            } else if (loadingDialog != null && loadingDialog.isShowing() && !sent
                    && WifiUtils.getInstance().isConnectWifi(apWifiName)) {
                sendWifi();
            }
        }
    };

    private final Handler apHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!msg.getData().getString("deviceId", "").equals(apDeviceId)
                    || loadingDialog == null || !loadingDialog.isShowing()) {
                return;
            }
            int result = msg.getData().getInt("result");
            if (result == RESULT_WIFI_TAKEN) {
                loadingDialog.dismiss();
                stopUdp();
                WifiUtils.getInstance().connectWifi(ssidName, ssidPwd, ssidType);
                Intent intent = new Intent(ApModeListActivity.this, WaitApConnectWifiActivity.class);
                intent.putExtra("deviceId", apDeviceId);
                intent.putExtra("apWifiName", apWifiName);
                intent.putExtra("ssidName", ssidName);
                intent.putExtra("ssidPwd", ssidPwd);
                intent.putExtra("ssidType", ssidType);
                intent.putExtra("devicePwd", devicePwd);
                intent.putExtra("connectType", 1);
                startActivity(intent);
                finish();
            } else if (result == RESULT_NOT_SUPPORT) {
                loadingDialog.dismiss();
                stopUdp();
                WifiUtils.getInstance().connectWifi(ssidName, ssidPwd, ssidType);
                T.showShort(ApModeListActivity.this, R.string.device_not_support);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.landalia_activity_ap_mode_list);
        setTitle(getString(R.string.choose_ap_device));
        ssidName = getIntent().getStringExtra("ssidName");
        ssidPwd = getIntent().getStringExtra("ssidPwd");
        ssidType = getIntent().getIntExtra("ssidType", 0);
        devicePwd = getIntent().getStringExtra("devicePwd");

        RecyclerView list = (RecyclerView) findViewById(R.id.rv_ap_device);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ApModeListAdapter(this);
        adapter.setOnItemClickListenr(new ApModeListAdapter.onApItemClickListener() {
            @Override
            public void onItemClick(String name, String did) {
                connectAndSend(name, did);
            }
        });
        list.setAdapter(adapter);
        refreshDevices(WifiUtils.getInstance().getLists());

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wifiReceiver);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /** The cameras' hotspots in the scan become the list. */
    private void refreshDevices(List<ScanResult> scan) {
        List<LocalDevice> devices = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ScanResult result : scan) {
            String id = ApUtils.getApDeviceId(result.SSID);
            if (id != null && !names.contains(result.SSID)) {
                LocalDevice device = new LocalDevice();
                device.contactId = id;
                device.name = result.SSID;
                devices.add(device);
                names.add(result.SSID);
            }
        }
        FList.getInstance().setApDevices(devices);
        adapter.notifyDataSetChanged();
    }

    /** Joins the camera's hotspot (at once when the phone is on it) and sends it the Wi-Fi. */
    private void connectAndSend(String name, String did) {
        apWifiName = name;
        apDeviceId = did;
        sent = false;
        loadingDialog = new NormalDialog(this);
        loadingDialog.showLoadingDialog();
        loadingDialog.setTimeOut(AP_TIMEOUT);
        loadingDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                stopUdp();
                Intent intent = new Intent(ApModeListActivity.this, UnableConnectWifiActivity.class);
                intent.putExtra("apWifiName", apWifiName);
                intent.putExtra("apDeciceid", apDeviceId);
                intent.putExtra("ssidName", ssidName);
                intent.putExtra("ssidPwd", ssidPwd);
                intent.putExtra("ssidType", ssidType);
                intent.putExtra("devicePwd", devicePwd);
                intent.putExtra("connectType", 1);
                startActivity(intent);
            }
        });
        if (WifiUtils.getInstance().isConnectWifi(name)) {
            sendWifi();
        } else {
            WifiUtils.getInstance().connectWifi(name, "", WifiUtils.TYPE_OPEN);
        }
    }

    private void sendWifi() {
        sent = true;
        UDPApHander hander = UDPApHander.getInstance(this);
        hander.startListner(AP_PORT);
        hander.setHandler(apHandler);
        hander.send(MyUtils.getApSendWifi(apDeviceId, ssidName, ssidPwd, ssidType, devicePwd), AP_PORT, apDeviceId);
    }

    private void stopUdp() {
        UDPApHander.getInstance(this).stopSend();
        UDPApHander.getInstance(this).StopListen();
    }
}
