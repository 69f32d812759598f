/*
 * Shows which wireless device a dimmer switch sub-device is bound to, and lets the user bind it to
 * another one. On create it needs a subDevice, wires the title bar and bind button, and registers
 * for "data-subdevice" broadcasts. For a non-virtual device it also sends a query for the binding
 * value and shows a progress HUD. Replies reach deviceData, which stores the bound index (ZX) and
 * may hand off to an RGB or colour-temperature control screen. A switch chosen in
 * ChooseWirelessSwitchBindActivity comes back through onActivityResult, which sends a set command
 * carrying the chosen index.
 */
package com.calrezo.onoff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.utils.UsefullUtill;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DimimmerSwitchActivity extends GwBaseActivity {
    private ImageView imgDimimmerSwitch;
    private TextView txtDimimmerSwitch;
    private Button btnDimimmerSwitch;
    private FrameLayout titleBar;

    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private TextView titleTvRight;
    private ImageView titleBarShare;
    private View viewNew;
    /**
     * Request code that onActivityResult checks to recognise the result from the switch chooser.
     */
    private static final int REQUEST_BIND_DEVICE = 10000;
    /**
     * No message cases are handled; onActivityResult uses this handler only to post a runnable
     * that shows the HUD.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {


                default:
                    break;
            }
        }
    };
    /**
     * Set just before registerReceiver, so onDestroy tries to unregister even if registration
     * threw; that unregister is itself wrapped in try/catch.
     */
    private boolean isRegisterBroadcast = false;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("data-subdevice")) {
                BaseApplication.getLogger().i("接收广播");
                if (isVirtualDevice) {
                    return;
                }
                if (subDevice == null) {
                    return;
                }
                // With both MACs empty there is no key to look the device up by, so the broadcast
                // is ignored.
                if (SmartHomeUtils.isEmptyString(subDevice.getDeviceMac()) && SmartHomeUtils.isEmptyString(subDevice.getZigbeeMac())) {
                    return;
                }
                SubDevice sdv = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getZigbeeMac());
                // The device is gone from SubDeviceManage, so the screen closes and a sync-error
                // broadcast is sent.
                if (sdv == null) {
                    finish();
                    BaseApplication.sendSubdeviceSyncErrBroadcast();
                    return;
                }

                // The fresh copy replaces the field before the MAC comparison, so later reads see
                // the latest state even when the broadcast is for another device.
                subDevice = sdv;
                String maco = intent.getStringExtra("device-mac");
                String zigbee = intent.getStringExtra("zigbee-mac");
                // The label is refreshed only when both MACs in the broadcast match this device;
                // any other device's update is just logged.
                if (sdv.getDeviceMac().equals(maco) && sdv.getZigbeeMac().equals(zigbee)) {
                    BaseApplication.getLogger().e("deviceMac:" + maco + "\tzigbeeMac:" + zigbee);
                    dismissHUMProgress();
                    showBindDeviceInfo();
                } else {
                    BaseApplication.getLogger().d("广播收到不是当前设备状态改变无需刷新界面");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onoff_activity_dimimmer_switch);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        // Without a sub-device nothing can be shown, so the screen closes at once and reports a
        // sync error instead of failing later on null.
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        viewNew = findViewById(R.id.title_bar_new);
        imgDimimmerSwitch = (ImageView) findViewById(R.id.img_dimimmer_switch);
        txtDimimmerSwitch = (TextView) findViewById(R.id.txt_bind_device);
        btnDimimmerSwitch = (Button) findViewById(R.id.btn_bind_device);
        // onClickListener tells the return, more and bind-button clicks apart by view id.
        btnDimimmerSwitch.setOnClickListener(this);
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setVisibility(View.VISIBLE);
        titleBarMore.setOnClickListener(this);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(subDevice.getDeviceName());
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("data-subdevice");
        try {
            isRegisterBroadcast = true;
            registerReceiver(mBroadcastReceiver, intentFilter);
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }


        // Both branches show the cached binding first; only a real device also queries the gateway
        // and waits behind the HUD.
        if (isVirtualDevice) {
            showBindDeviceInfo();
        } else {
            showBindDeviceInfo();
            getData();
            showHUDProgress();
        }


    }

    @Override
    protected void onDestroy() {

        if (isRegisterBroadcast) {
            try {
                unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
            isRegisterBroadcast = false;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so a name or news flag changed on another screen
        // shows up here.
        if (subDevice != null) {
            titleBarTitle.setText(subDevice.getDeviceName());
            if (viewNew != null) {
                viewNew.setVisibility(subDevice.isNews() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 获取绑定设备信息
     */
    private void getData() {
        // The query path is built by filling a template; for example, index 3 turns
        // "2.1.1.0.y1.y2.index.32" into "2.1.1.0.<Y1>.<Y2>.3.32", with Y1 and Y2 taken from the
        // device type.
        List<String> pathList = new ArrayList<String>();
        String str = "2.1.1.0.y1.y2.index.32";
        str = str.replace("y1", "" + SmartHomeUtils.typeToY1(subDevice.getDeviceType()));
        str = str.replace("y2", "" + SmartHomeUtils.typeToY2(subDevice.getDeviceType()));
        str = str.replace("index", subDevice.getIndex() + "");
        pathList.add(str);
        // The request is built with a fresh sequence number from SmartPlug.mgetSN and sent through
        // sendData; the reply arrives in deviceData.
        String jsonStr = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, pathList);
        BaseApplication.getLogger().json(jsonStr);
        sendData(jsonStr);
    }

    private void showBindDeviceInfo() {
        if (subDevice == null) {
            return;
        }
        // Looks up the bound device by this device's MAC plus its stored ZX index.
        SubDevice subDevice1 = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getZX());
        // Only a bound device of type 1 or 12 shows its name; a missing device or any other type
        // shows the "no bind" text.
        if (subDevice1 != null && (subDevice1.getDeviceType() == 1 || subDevice1.getDeviceType() == 12)) {
            txtDimimmerSwitch.setText(subDevice1.getDeviceName());
        } else {
            txtDimimmerSwitch.setText(R.string.txt_dimimmer_switch_no_bind);
        }
    }


    @Override
    public void deviceData(String data) {
        BaseApplication.getLogger().d("dataString:" + data);
        try {
            JSONObject object = new JSONObject(data);
            // Rebuilds the same path as getData, so the reply's PL object can be indexed by it.
            String str = "2.1.1.0.y1.y2.index.32";
            str = str.replace("y1", "" + SmartHomeUtils.typeToY1(subDevice.getDeviceType()));
            str = str.replace("y2", "" + SmartHomeUtils.typeToY2(subDevice.getDeviceType()));
            str = str.replace("index", subDevice.getIndex() + "");
            // getJSONObject throws if PL or this path is missing; the catch below only logs it, so
            // replies for other paths are dropped quietly.
            JSONObject object1 = object.getJSONObject("PL");
            object1 = object1.getJSONObject(str);

            // RC 2 keeps the HUD up and waits for a later reply, RC 0 or below hides it and stops,
            // and any other value goes on to read the payload.
            if (object.has("RC")) {
                BaseApplication.getLogger().d("等待设备回复绑定结果");

                int rc = object.getInt("RC");
                if (rc == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showHUDProgress();
                        }
                    });

                    return;
                }
                if (rc <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissHUMProgress();
                        }
                    });

                    return;
                }
            }
            // The ZX value may sit under an SE object or straight under the path object; both
            // shapes are accepted.
            if (object1.has("SE")) {
                object1 = object1.getJSONObject("SE");
            }
            // getInt throws if ZX is absent, which ends processing in the catch without changing
            // the stored device.
            subDevice.setZX(object1.getInt("ZX"));
            SubDeviceManage.getInstance().addDevice(subDevice);
            SubDevice subDevice1 = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getZX());
            // The bound device is not known locally, so the HUD is hidden and the label shows the
            // unbound text.
            if (subDevice1 == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissHUMProgress();
                        showBindDeviceInfo();
                    }
                });
                return;
            }
            // Types 12 and 1 switch to the RGB screen and type 11 to the colour-temperature
            // screen, passing this screen's extras on; for any other type nothing further happens
            // here.
            if (subDevice1.getDeviceType() == 12 || subDevice1.getDeviceType() == 1) {
                openActivity("com.calrezo.rgb.RGBControlActivity", getIntent().getExtras());
                finish();
            } else if (subDevice1.getDeviceType() == 11) {//色温灯
                openActivity("com.calrezo.rgb.ColorTempLightControlActivity", getIntent().getExtras());
                finish();
            }

        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result that carries data is handled; a cancel or a null intent falls
        // straight through to super.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_BIND_DEVICE) {//绑定设备
                try {
                    JSONObject object = new JSONObject();
                    // The chosen device index becomes the new ZX value; it defaults to 0 when the
                    // extra is absent.
                    object.put("ZX", data.getIntExtra("deviceIndex", 0));
                    int sn = SmartPlug.mgetSN();
                    String cmdString = CalrezoCom.setSubData(sn, 1, subDevice.getDeviceType(), subDevice.getIndex() + "", object.toString());
                    BaseApplication.getLogger().e("jsonCmd:" + cmdString);
                    // The sequence number used in this command is kept in cmdSn as a string.
                    cmdSn = sn + "";
                    sendData(cmdString);
                    // The HUD is posted through mHandler rather than shown directly.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showHUDProgress();
                        }
                    });

                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }

            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClickListener(View v) {
        // judgeClick with this layout id and 100 throttles taps; a tap it rejects is logged and
        // ignored.
        if (!UsefullUtill.judgeClick(R.layout.onoff_activity_dimimmer_switch, 100)) {
            BaseApplication.getLogger().e("点击过快");
            return;
        }
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.title_bar_more) {
            // Virtual devices cannot open the more menu; a short tip is shown instead.
            if (isVirtualDevice) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putAll(getIntent().getExtras());
            // The listener is registered on MoreMenuActivity, so deleting the device there closes
            // this screen as well.
            MoreMenuActivity.setOnDeviceDeleteListener(onDeviceDeleteListener);
            startActivityForName("com.calrezo.devicecommon.MoreMenuActivity", bundle);
        } else if (id == R.id.btn_bind_device) {//选择无线开关
            Intent intent = new Intent(this, ChooseWirelessSwitchBindActivity.class);
            intent.putExtra("device-mac", subDevice.getDeviceMac());
            intent.putExtra("type", subDevice.getDeviceType());
            // The current ZX is passed as deviceIndex and switchIndex is fixed at 1; the chooser's
            // reply comes back under REQUEST_BIND_DEVICE.
            intent.putExtra("deviceIndex", subDevice.getZX());
            intent.putExtra("switchIndex", 1);
            startActivityForResult(intent, REQUEST_BIND_DEVICE);
        }
    }

    /**
     * Called by MoreMenuActivity when the device is deleted; it simply finishes this activity.
     */
    private MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener = new MoreMenuActivity.OnDeviceDeleteListener() {


        @Override
        public void onDeviceDelete() {
            finish();
        }
    };
}
