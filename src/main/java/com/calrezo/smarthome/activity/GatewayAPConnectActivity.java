/*
 * Asks the user to join the gateway's own Wi-Fi hotspot, then opens SmartlinkActivity with
 * ap_smart-link set and the incoming extras carried over. Pressing Next checks Wi-Fi, network and
 * fine-location permissions. If they are granted and the current SSID counts as the gateway
 * hotspot, it derives the device MAC and passes it on; if the SSID doesn't match, a dialog offers
 * the system Wi-Fi settings. If the permissions are denied, it still moves on, without a MAC.
 * Leaving for SmartlinkActivity finishes this page.
 */
package com.calrezo.smarthome.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.baselibrary.utils.WifiUtils;
import com.calrezo.devicecommon.SmartlinkActivity;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.utils.permission.PerimissionsCallback;
import com.calrezo.utils.permission.PermissionEnum;
import com.calrezo.widget.dialog.MLAlertDialog;

import java.util.ArrayList;

/**
 * 连接网关AP热点页面
 *
 */

public class GatewayAPConnectActivity extends BaseActivity implements View.OnClickListener ,View.OnTouchListener{
    private Button btnNext;
    @Override
    public void onClick(View view) {
        if (view == null){
            return;
        }
        // Drops repeated clicks on the same view id within 200 ms, as judgeClick decides.
        if (!UsefullUtill.judgeClick(view.getId(),200)){
            BaseApplication.getLogger().d("点击过快！");
            return;
        }
        switch (view.getId()) {
            case R.id.btn_next://下一步
                checkPermissions(new PerimissionsCallback() {
                    @Override
                    public void onGranted(ArrayList<PermissionEnum> mAuthorizedPermissions) {
                        // Reading the SSID needs the permissions just checked; without them the
                        // value can't be trusted to match the hotspot.
                        String ssid = SmartHomeUtils.getSSid(GatewayAPConnectActivity.this);
                        if (!WifiUtils.isGatewayApWifi(ssid)) {
                            MLAlertDialog.Builder builder = new MLAlertDialog.Builder(GatewayAPConnectActivity.this);
                            builder.setTitle("");
                            builder.setMessage(getString(R.string.notice_connect_device_wifi));
                            builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    GatewayAPConnectActivity.this.startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                                }

                            });
                            // Cancel only closes the dialog, leaving the user on this page.
                            builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create();
                            builder.show();

                        } else {

                            String gatewayMac;
                            String wifi_mac = WifiUtils.getConnectedWifiMacAddress(GatewayAPConnectActivity.this);
                            BaseApplication.getLogger().d("wifiMac:"+wifi_mac);
                            // The MAC comes from the connected Wi-Fi's address with colons removed
                            // and letters upper-cased, e.g. "a1:b2:c3:d4:e5:f6" becomes
                            // "A1B2C3D4E5F6". If that address is empty, it falls back to the SSID
                            // with "HM_" and colons removed, e.g. "HM_a1b2c3" becomes "A1B2C3".
                            if (TextUtils.isEmpty(wifi_mac)){
                                gatewayMac = ssid.replace("HM_","").replaceAll(":","").toUpperCase();
                            }else {
                                gatewayMac = wifi_mac.replaceAll(":","").toUpperCase();
                            }
                            BaseApplication.getLogger().d("wifiMac:"+gatewayMac);
                            Bundle bundle = new Bundle();
                            // Copies every incoming extra so the setup data from earlier pages
                            // reaches SmartlinkActivity, then adds the MAC and AP-mode flag.
                            bundle.putAll(getIntent().getExtras());
                            bundle.putString("device-mac", gatewayMac);
                            bundle.putBoolean("ap_smart-link",true);
                            openActivity(SmartlinkActivity.class, bundle);
                            // Finishing keeps this page out of the back stack once setup moves on.
                            finish();

                        }
                    }

                    @Override
                    public void onDenied(ArrayList<PermissionEnum> mCannelPermissions) {
                        // On denial the flow continues in AP mode without a "device-mac" extra,
                        // leaving SmartlinkActivity to work without one.
                        Bundle bundle = new Bundle();
                        bundle.putAll(getIntent().getExtras());
                        bundle.putBoolean("ap_smart-link",true);
                        openActivity(SmartlinkActivity.class, bundle);
                        finish();
                    }
                },PermissionEnum.ACCESS_WIFI_STATE,PermissionEnum.ACCESS_NETWORK_STATE,PermissionEnum.ACCESS_FINE_LOCATION);
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_gateway_ap_connect);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.connect_device_wifi));
        // Asks for the permissions as soon as the page opens, so a later Next press usually finds
        // them granted; a denial here is passed to PermissionDenied.
        checkPermissions(new PerimissionsCallback() {
            @Override
            public void onGranted(ArrayList<PermissionEnum> mAuthorizedPermissions) {

            }

            @Override
            public void onDenied(ArrayList<PermissionEnum> mCannelPermissions) {
                PermissionDenied(mCannelPermissions);
            }
        },PermissionEnum.ACCESS_WIFI_STATE,PermissionEnum.ACCESS_NETWORK_STATE,PermissionEnum.ACCESS_FINE_LOCATION);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Scales the view to 95% while pressed and back to full size on release or cancel; other
        // actions return early without scaling, and false is returned so clicks still arrive.
        float showAlpha = 1.0f;
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN://按下
                showAlpha = 0.95f;
                break;
            case MotionEvent.ACTION_UP://抬起
            case MotionEvent.ACTION_CANCEL://抬起
                showAlpha = 1.0f;
                break;
            default:
                return false;
        }
        v.setScaleX(showAlpha);
        v.setScaleY(showAlpha);
        return false;
    }

}
