/*
 * Screen for adding an NB-IoT device, either by scanning a QR code or by typing it in by hand.
 * Both choices open a child screen for a result. onActivityResult reads the serial and name from
 * that result, shows progress and registers the device under a pid derived from the "type" extra.
 * A successful registration is passed to mHandler, which subscribes to the device by its id, adds
 * it to HmDeviceBaseManage, broadcasts a change and closes the screen. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, also closes the screen when any of four
 * app-wide actions arrives.
 */
package com.calrezo.hwnbiot;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.hwnbiot.modle.NbIotDevice;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.utils.permission.PerimissionsCallback;
import com.calrezo.utils.permission.PermissionEnum;
import com.libzxing.activity.CaptureActivity;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

public class NbAddDeviceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The message code mHandler uses to tell the subscribe step apart; any other code is ignored
     * there.
     */
    private static final int MESSAGE_SUBSCRIBE_DEVICE = 1090;

    /**
     * Set from the "type" extra; if the intent has no extras it keeps 0. It is used only to pick
     * the pid when registering.
     */
    private int deviceType;



    /**
     * Any of the four actions listed in regFilter closes this screen; other actions fall through
     * the switch.
     */
    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.calrezo.RADAR_SET_WIFI_SUCCESS":
                case "com.calrezo.RADAR_SET_WIFI_FAILED":
                case "com.calrezo.ADD_CONTACT_SUCCESS":
                case "com.calrezo.EXIT_ADD_DEVICE":
                    finish();
                    break;
            }
        }
    };

    /**
     * Set by regFilter, so onDestroy unregisters the receiver only after it was registered, and
     * only once.
     */
    private boolean isRegFilter;
    /**
     * Both child screens are opened with this one request code, so scanned and hand-typed results
     * take the same path.
     */
    private int REQUEST_GET_DEVICE_INFO = 0;
    private TextView txtAddNewDevice;
    private TextView txtOnlineDevice;

    private void initDeviceData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            deviceType = bundle.getInt("type");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child result leaves the screen as it is, with no request sent.
        if (requestCode == REQUEST_GET_DEVICE_INFO && resultCode == RESULT_OK) {
            String sn = data.getStringExtra("nbiot-sn");
            String name = data.getStringExtra("nbiot-name");
            if (SmartHomeUtils.isEmptyString(name)) {
                // With no name given, the serial gets a prefix: serial "123" becomes "nb123".
                name = "nb" + sn;
            }
            // The progress HUD is dismissed when registration fails or is refused, and when the screen closes.
            showHUDProgress();

            String pid = SmartHomeUtils.getNbTypeToPid(deviceType);
            BaseApplication.getLogger().i("pid:" + pid);
            HmHttpManage.getInstance().onRegisterDevice(pid, sn,
                    "1", "1", name, new Dialogback<NbIotDevice>(this) {
                        @Override
                        public void onError(Response<NbIotDevice> response) {
                            NbAddDeviceActivity.this.dismissHUMProgress();
                            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.devicecommon_Add_failed), 2, null);
                        }

                        @Override
                        public void onSuccess(Response<NbIotDevice> response) {
                            Message message = new Message();
                            message.obj = response.body();
                            message.what = MESSAGE_SUBSCRIBE_DEVICE;
                            mHandler.sendMessage(message);
                        }
                    });

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_SUBSCRIBE_DEVICE) {

                NbIotDevice nbIotDevice = (NbIotDevice) msg.obj;
                // Codes 0 and 200 both count as accepted. Any other code hides the progress and
                // shows the add-failed tip.
                if (nbIotDevice.code == 0 || nbIotDevice.code == 200) {
                    HmHttpManage.getInstance().onSubscribeDevice(nbIotDevice.getId(), new Dialogback<Object>(NbAddDeviceActivity.this) {
                        @Override
                        public void onSuccess(Response<Object> response) {
                            dismissHUMProgress();
                            // The subscribed device joins the user's NB devices, and the device
                            // lists redraw, as when the service lists them.
                            HmDeviceBaseManage.getInstance().addHmDeviceBase(Convert.fromJson(Convert.toJson(nbIotDevice), HmDeviceBase.class));
                            sendBroadcast(new Intent("change-device-room-id"));
                            finish();
                        }
                    });
                    // Returning here skips the failure tip; on this path the progress is hidden by
                    // the subscribe success callback.
                    return;
                }
                dismissHUMProgress();
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.devicecommon_Add_failed), 2, null);
            }
        }
    };


















    @Override
    public void onClick(View v) {
        // Clicks that UsefullUtill.judgeClick rejects are dropped before any branch runs.
        if (!UsefullUtill.judgeClick(R.layout.activity_ipc_add_device, 100))
            return;
        int id = v.getId();
        if (id == R.id.txt_add_new_device) {//新建设备
            // The scanner opens only once camera and storage permissions are granted. A denial
            // shows a tip and hands the list to PermissionDenied.
            checkPermissions(new PerimissionsCallback() {
                @Override
                public void onDenied(ArrayList<PermissionEnum> permissions) {
                    XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.Permission_denied));
                    PermissionDenied(permissions);
                }

                @Override
                public void onGranted(ArrayList<PermissionEnum> permissions) {
                    // Debug builds also show a tip saying the permission was granted.
                    if (BaseApplication.isApkInDebug(BaseApplication.getMyApplication()))
                        XlinkUtils.shortSucceedTips(BaseApplication.getMyApplication().getString(R.string.Permission_is_granted));

                    startActivityForResult(new Intent(NbAddDeviceActivity.this, CaptureActivity.class), REQUEST_GET_DEVICE_INFO);
                }
            }, PermissionEnum.READ_EXTERNAL_STORAGE, PermissionEnum.WRITE_EXTERNAL_STORAGE, PermissionEnum.CAMERA);
        } else if (id == R.id.txt_add_online_device) {//手动添加设备
            // Hand entry needs no permissions and returns its result the same way the scanner
            // does.
            startActivityForResult(new Intent(this, NbManuallyAddActivity.class), REQUEST_GET_DEVICE_INFO);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's two text views get their labels here, one per adding method.
        setContentLayout(R.layout.activity_ipc_add_device);
        txtAddNewDevice = (TextView) findViewById(R.id.txt_add_new_device);
        txtOnlineDevice = (TextView) findViewById(R.id.txt_add_online_device);
        txtAddNewDevice.setText(R.string.QR_Subscribe);
        txtOnlineDevice.setText(R.string.Manually_add);
        txtAddNewDevice.setOnClickListener(this);
        txtOnlineDevice.setOnClickListener(this);
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.moni_shuju1));
        // The receiver is registered for the whole life of the screen, before the device type is
        // read.
        regFilter();
        initDeviceData();
    }


    @Override
    protected void onDestroy() {
        if (isRegFilter) {
            isRegFilter = false;
            unregisterReceiver(br);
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
    }

    public void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calrezo.ADD_CONTACT_SUCCESS");
        filter.addAction("com.calrezo.RADAR_SET_WIFI_SUCCESS");
        filter.addAction("com.calrezo.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.calrezo.EXIT_ADD_DEVICE");
        registerReceiver(br, filter);
        isRegFilter = true;
    }


}
