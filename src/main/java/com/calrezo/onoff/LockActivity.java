/*
 * Keeps the lock screen's status text in step with the stored sub-device record. onCreate,
 * onResume and the broadcast receiver all post MESSAGES_UP_DATA, and mHandler rebuilds tvInfo from
 * the current subDevice. The receiver first reloads subDevice from SubDeviceManage and posts a
 * refresh only when the broadcast's MAC pair matches it. The receiver is registered at the end of
 * onCreate, and a flag guards its removal in onDestroy. A device deletion in the menu screen
 * finishes this activity through a listener set just before that screen opens.
 */
package com.calrezo.onoff;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

/**
 * Shows how the lock sub-device was last opened and refreshes on "data-subdevice" broadcasts. It
 * opens PasswordActivity to unlock, OperationRecordActivity for its records and MoreMenuActivity
 * for device settings.
 */
public class LockActivity extends GwBaseActivity {
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private TextView titleTvRight;
    private ImageView titleBarShare;
    private ImageView imageIcon;
    private View viewNew;

    private TextView tvInfo;

    /**
     * Stays false when onCreate returns early on a missing subDevice. onDestroy then skips
     * unregisterReceiver, which would throw for a receiver that was never registered.
     */
    private boolean isRegisterBroadcast = false;

    /**
     * Every matching broadcast dismisses the HUD, even one meant for another sub-device.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("data-subdevice")) {
                BaseApplication.getLogger().i("接收修改状态广播!");
                dismissHUMProgress();
                if (subDevice == null){
                    return;
                }
                // Virtual devices keep the record they were opened with and are never redrawn from
                // here.
                if (isVirtualDevice){
                    return;
                }
                // Reloads the record by gateway MAC and index. If the record is gone, the screen
                // closes and a sync error broadcast goes out.
                SubDevice newSubDevice = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getIndex());
                if (newSubDevice == null) {
                    finish();
                    BaseApplication.sendSubdeviceSyncErrBroadcast();
                    return;
                }
                // The fresh copy replaces subDevice before the MAC check, so a broadcast for
                // another sub-device still updates the cached record, just without a redraw.
                subDevice = newSubDevice;
                String deviceMac = intent.getStringExtra("device-mac");
                String zigbeeMac = intent.getStringExtra("zigbee-mac");
                // Both the gateway MAC and the zigbee MAC in the extras must match. Because equals
                // is called on the stored strings, a missing extra simply fails the match.
                if (subDevice.getDeviceMac().equals(deviceMac) && subDevice.getZigbeeMac().equals(zigbeeMac)) {
                    // 识别是否是se数据
                    String dataSubDeviceType = intent.getStringExtra("data_subdevice_type");
                    // For a gateway whose type is 0x303, updates tagged data_subdevice_type_se are
                    // skipped. Without a type extra, or on any other gateway, the refresh goes
                    // ahead.
                    if (!TextUtils.isEmpty(dataSubDeviceType)){
                        BaseApplication.getLogger().d("dataSubDeviceType:"+dataSubDeviceType);
                        XlinkDevice xlinkDevices = DeviceManage.getInstance().getDevice(deviceMac);
                        if (xlinkDevices != null && xlinkDevices.getDeviceType() == 0x303) {
                            if ("data_subdevice_type_se".equals(dataSubDeviceType)){
                                BaseApplication.getLogger().d("大网关忽略掉se状态更新");
                                return;
                            }
                        }
                    }
                    mHandler.sendEmptyMessage(MESSAGES_UP_DATA);
                } else {
                    BaseApplication.getLogger().d("广播收到不是当前设备状态改变无需刷新界面");
                }
            }
        }
    };
    /**
     * The only message id; all three refresh triggers send it.
     */
    private static final int MESSAGES_UP_DATA = 1002;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGES_UP_DATA:
                    dismissHUMProgress();

                    String strType = getResources().getString(R.string.Open);
                    if (subDevice == null) {
                        return;
                    } else {
                        if (subDevice.getOT() != Integer.MAX_VALUE) {
                            if (subDevice.getDeviceOnoff() == 1) {
                                switch (subDevice.getOT()) {
                                    case 0:
                                        strType = getString(R.string.onoff_Password_unlock);
                                        break;// 密码开门
                                    case 2:
                                        strType = getString(R.string.onoff_Fingerprint_unlocking);
                                        break;// 指纹开门
                                    case 3:
                                        strType = getString(R.string.onoff_Access_lock);
                                        break;// 内门锁开门
                                    case 4:
                                        strType = getString(R.string.devicecommon_The_remote_unlock);
                                        break;// app开门
                                }

                                // A set UID puts the result of getIDtoUserName in front of the
                                // method string. For example, OT 2 with UID 7 gives that result
                                // followed by the fingerprint-unlocking text.
                                if (subDevice.getUID() != Integer.MAX_VALUE) {
                                    strType = SmartHomeUtils.getIDtoUserName(subDevice,
                                            strType, subDevice.getUID() + "") + strType;
                                }
                            }

                            tvInfo.setText(strType);

                        } else {
                            tvInfo.setText(R.string.Close);
                        }
                    }

                    break;
            }
        }
    };

    /**
     * Called last in onCreate, after the early return for a missing subDevice.
     */
    private void initFilters() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("data-subdevice");
        isRegisterBroadcast = true;
        registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * Replies are not handled here; status updates arrive through the broadcast receiver.
     */
    @Override
    public void deviceData(String data) {

    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        // Passes the gateway and zigbee MACs to PasswordActivity; a virtual device also passes its
        // icon number and type.
        if (id == R.id.btn_unlock) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isdevice", true);
            bundle.putString("device-mac", subDevice.getDeviceMac());
            bundle.putBoolean("is-sub", true);
            bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
            if (isVirtualDevice) {
                bundle.putBoolean("virtual_device", true);
                bundle.putInt("icon_number", subDevice.getIconNumber());
                bundle.putInt("type", subDevice.getDeviceType());
            }
            BaseApplication.getLogger().i("点击设备类型：" + subDevice.getDeviceType());
            openActivity(PasswordActivity.class, bundle);
        } else if (id == R.id.title_tv_Right) {
            // Forwards this screen's own extras unchanged to the record screen.
            startActivityForName("com.calrezo.devicecommon.OperationRecordActivity", getIntent().getExtras());
        } else if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.title_bar_more) {
            if (isVirtualDevice) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                        BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support),
                        3, null);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isdevice", true);
                bundle.putBoolean("is-sub", true);
                // Uses the gateway device's MAC when device is set, otherwise the one stored on
                // the sub-device.
                bundle.putString("device-mac", device != null ? device.getDeviceMac() : subDevice.getDeviceMac());
                bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
                // Set on MoreMenuActivity before it starts, so a delete there finishes this
                // screen.
                MoreMenuActivity.setOnDeviceDeleteListener(onDeviceDeleteListener);
                startActivityForName("com.calrezo.devicecommon.MoreMenuActivity", bundle);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onoff_activity_lock);
        // Without a sub-device the screen closes before any view is bound or the receiver is
        // registered, which is why onDestroy checks isRegisterBroadcast.
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }

        StatusBarUtil.setTransparent(this);

        findViewById(R.id.btn_unlock).setOnClickListener(this);
        tvInfo = (TextView) findViewById(R.id.tv_info);

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        imageIcon = (ImageView) findViewById(R.id.image_icon);
        viewNew = findViewById(R.id.title_bar_new);


        titleBarReturn.setOnClickListener(this);
        titleBarMore.setVisibility(View.VISIBLE);
        titleBarMore.setOnClickListener(this);
        titleBarShare.setVisibility(View.GONE);
        titleTvRight.setVisibility(View.VISIBLE);
        titleTvRight.setText(R.string.devicecommon_alarm_diary);
        titleTvRight.setTextColor(getResources().getColor(R.color.white));
        titleTvRight.setOnClickListener(this);

        titleBarTitle.setTextColor(getResources().getColor(R.color.white));
        titleBarTitle.setText(subDevice.getDeviceName());
        titleBarReturn.setImageResource(R.drawable.back_white);
        titleBarMore.setImageResource(R.drawable.rc_currency_more);

        titleBar.setBackgroundColor(getResources().getColor(R.color.trans));

        // Draws the status once at start; after that the receiver and onResume keep it current.
        mHandler.sendEmptyMessage(MESSAGES_UP_DATA);

        initFilters();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisterBroadcast) {
            unregisterReceiver(myBroadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws when the screen returns to the front, and also refreshes the title and the
        // visibility of the new-item badge from the current record.
        mHandler.sendEmptyMessage(MESSAGES_UP_DATA);
        if (subDevice != null) {
            titleBarTitle.setText(subDevice.getDeviceName());
            if (viewNew != null) {
                viewNew.setVisibility(subDevice.isNews() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Finishes this screen when MoreMenuActivity reports that the device was deleted.
     */
    private MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener =
            new MoreMenuActivity.OnDeviceDeleteListener() {
                @Override
                public void onDeviceDelete() {
                    finish();
                }
            };
}
