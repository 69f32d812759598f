package com.calrezo.baselibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SingleThreadUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.datacom.aes.AES128Utils;
import com.calrezo.widget.dialog.MDDialog;
import com.calrezo.widget.dialog.widget.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.SendPipeListener;

/**
 * Base of the device screens. Before the screen's own onCreate code runs, the standard extras
 * ("isdevice", "device-mac", "is-sub", "zigbee-mac", and "virtual_device" for the demo devices)
 * are turned into device, subDevice and the flags. sendData sends a command to the device's
 * gateway over the xlink pipe, encrypted with the gateway's AES key; each reply from that
 * gateway (the app broadcasts it decrypted as Constant.BROADCAST_RECVPIPE) is handed to
 * deviceData while the screen exists. Clicks on views given this screen as listener go to
 * onClickListener. The progress HUD and opening screens come from BaseActivity.
 */
public class GwBaseActivity extends BaseActivity implements View.OnClickListener {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** The OID that asks the gateway for its AES key. */
    private static final String OID_AES_KEY = "2.1.1.1.1";

    /** The gateway or Wi-Fi device of the screen; for a sub-device, its gateway. */
    public XlinkDevice device;
    /** The sub-device of the screen, when "is-sub" is set. */
    public SubDevice subDevice;
    public boolean isDevice;
    public boolean isSub;
    /** A demo device: it has no gateway, so the screen changes only its local state. */
    public boolean isVirtualDevice;
    /** The serial number of the last command whose reply the screen waits for. */
    public String cmdSn;
    /** Work queued on SingleThreadUtils for this screen; what has not run is cancelled in onDestroy. */
    protected List<Runnable> runnableList = new ArrayList<>();

    private boolean isRegisterPipe;

    private final BroadcastReceiver pipeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mac = intent.getStringExtra("device-mac");
            if (mac != null && mac.equals(getGatewayMac())) {
                deviceData(intent.getStringExtra("data"));
            }
        }
    };

    /** The default result listener of sendData: logs the result, as CalrezoServer does. */
    private final SendPipeListener sendPipeListener = new SendPipeListener() {
        @Override
        public void onSendLocalPipeData(XDevice xDevice, int code, int messageId) {
            switch (code) {
                case 0:
                    BaseApplication.getLogger().i("sent pipe data, msgId:" + messageId);
                    break;
                case -100:
                    BaseApplication.getLogger().e("pipe data timed out, msgId:" + messageId);
                    break;
                case 10:
                    BaseApplication.getLogger().e("device offline");
                    break;
                // 5: the account is not subscribed to the device; the screens refresh from
                // "data-subdevice" with data_xlinkdevice set.
                case 5:
                    BaseApplication.getLogger().e("account not subscribed to the device");
                    Intent intent = new Intent("data-subdevice");
                    intent.putExtra("data_xlinkdevice", true);
                    sendBroadcast(intent);
                    break;
                default:
                    BaseApplication.getLogger().e("pipe data error code:" + code);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDevice(getIntent().getExtras());
        registerReceiver(pipeReceiver, new IntentFilter(Constant.BROADCAST_RECVPIPE));
        isRegisterPipe = true;
    }

    @Override
    protected void onDestroy() {
        if (isRegisterPipe) {
            isRegisterPipe = false;
            unregisterReceiver(pipeReceiver);
        }
        SingleThreadUtils.getIntance().cancelExec(runnableList);
        super.onDestroy();
    }

    /**
     * Reads the standard extras: with "isdevice", device is the cached device of "device-mac";
     * with "is-sub" as well, subDevice is the cached sub-device of "device-mac" and "zigbee-mac".
     * A demo device ("virtual_device") is made here from "type" and "icon_number", since the
     * managers keep none.
     */
    private void initDevice(Bundle extras) {
        if (extras == null) {
            return;
        }
        isVirtualDevice = extras.getBoolean("virtual_device", false);
        isDevice = extras.getBoolean("isdevice", false);
        isSub = extras.getBoolean("is-sub", false);
        if (isVirtualDevice) {
            initVirtualDevice(extras.getInt("type"), extras.getInt("icon_number", 1));
            return;
        }
        if (isDevice) {
            String deviceMac = extras.getString("device-mac");
            device = DeviceManage.getInstance().getDevice(deviceMac);
            if (isSub) {
                subDevice = SubDeviceManage.getInstance().getDevice(deviceMac, extras.getString("zigbee-mac"));
            }
        }
    }

    private void initVirtualDevice(int type, int iconNumber) {
        String name = getString(R.string.txt_virtual_device);
        device = new XlinkDevice();
        device.setDeviceMac(name);
        device.setDeviceName(name);
        device.setIconNumber(iconNumber);
        device.setDeviceState(1);
        if (isSub) {
            subDevice = new SubDevice();
            subDevice.setDeviceMac(name);
            subDevice.setZigbeeMac(name);
            subDevice.setDeviceName(name);
            subDevice.setDeviceType(type);
            subDevice.setIconNumber(iconNumber);
            subDevice.setOnlineStatus(true);
        } else {
            device.setDeviceType(type);
        }
    }

    /** The MAC of the gateway whose replies belong to this screen. */
    private String getGatewayMac() {
        if (device != null) {
            return device.getDeviceMac();
        }
        return subDevice != null ? subDevice.getDeviceMac() : null;
    }

    @Override
    public void onClick(View v) {
        onClickListener(v);
    }

    /** Clicks on the views that have this screen as their listener. */
    public void onClickListener(View v) {
    }

    /** A reply (plain JSON) from the screen's gateway. */
    public void deviceData(String data) {
    }

    /** Sends the command; a failure is shown to the user. Returns whether the command went out. */
    public boolean sendData(String json) {
        return send(json, null, true);
    }

    /** Sends the command; showTips false keeps a failure silent (for callers that retry). */
    public boolean sendData(String json, boolean showTips) {
        return send(json, null, showTips);
    }

    /** Sends the command; the listener (the default one when null) gets the SDK's result. */
    public boolean sendData(String json, SendPipeListener listener) {
        return send(json, listener, true);
    }

    /**
     * Encrypts the command with the gateway's AES key and hands it to the xlink agent. A gateway
     * without a key gets the key request "2.1.1.1.1" instead, in plain text, and the command is
     * not sent (false); once the reply has stored the key, commands go out.
     */
    private boolean send(String json, SendPipeListener listener, boolean showTips) {
        if (device == null || device.getxDevice() == null) {
            BaseApplication.getLogger().e("no device to send to");
            sendFailed(showTips);
            return false;
        }
        String payload;
        boolean keyRequest = SmartHomeUtils.isEmptyString(device.getAesKey());
        if (keyRequest) {
            List<String> oids = new ArrayList<>();
            oids.add(OID_AES_KEY);
            payload = CalrezoCom.getOID(SmartPlug.mgetSN(), 0, oids);
        } else {
            try {
                payload = AES128Utils.HmEncrypt(json, device.getAesKey());
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
                sendFailed(showTips);
                return false;
            }
        }
        int result = XlinkAgent.getInstance().sendPipeData(device.getxDevice(), payload.getBytes(UTF_8),
                listener != null ? listener : sendPipeListener);
        BaseApplication.getLogger().i("sendPipeData:" + result);
        if (result < 0) {
            sendFailed(showTips);
            return false;
        }
        return !keyRequest;
    }

    private void sendFailed(boolean showTips) {
        if (showTips) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.base_send_failed), 2, null);
        }
    }

    /**
     * Connects to the device again: its SDK handle is made anew from its cloud entry (MAC, id,
     * product, name) and cached, and a device without an AES key is asked for it.
     */
    public void connectDevice() throws JSONException {
        if (device == null) {
            return;
        }
        JSONObject entry = new JSONObject();
        entry.put("mac", device.getDeviceMac());
        entry.put("id", device.getDeviceId());
        entry.put("product_id", device.getProductId());
        entry.put("name", device.getDeviceName());
        device.setxDevice(null);
        XlinkDevice connected = SmartHomeUtils.subscribeToDevice(entry.toString(), new Handler(Looper.getMainLooper()));
        if (connected != null) {
            device = connected;
        }
        if (SmartHomeUtils.isEmptyString(device.getAesKey())) {
            List<String> oids = new ArrayList<>();
            oids.add(OID_AES_KEY);
            send(CalrezoCom.getOID(SmartPlug.mgetSN(), 0, oids), null, false);
        }
    }

    /**
     * The name dialog: one name field (R.id.edit0) holding name, with hint; the listener gets the
     * OK click and reads the field.
     */
    public void showChangeNameDialog(String title, String hint, String name, MDDialog.OnMultiClickListener listener) {
        BaseActivity.showNameDialog(this, 0, title, hint, name, listener);
    }

    /** The name dialog with the name capped at maxLength UTF-8 bytes (the gateway's name field). */
    public void showChangeNameDialog(int maxLength, String title, String hint, String name, MDDialog.OnMultiClickListener listener) {
        BaseActivity.showNameDialog(this, maxLength, title, hint, name, listener);
    }

    /** Asks whether to delete name; the listeners get the delete and the cancel button. */
    public void showDeleteDialog(String name, DialogInterface.OnClickListener deleteListener,
                                 DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.base_delete_title)
                .setMessage(getString(R.string.base_delete_confirm, name))
                .setPositiveButton(R.string.base_ok, deleteListener)
                .setNegativeButton(R.string.base_cancel, cancelListener)
                .show();
    }

    /**
     * Shows that a setting failed, with a cancel and a retry button; the caller sets what they do
     * with setOnBtnClickL.
     */
    public MaterialDialog showFailTisp() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.title(getString(R.string.base_tips))
                .content(getString(R.string.base_set_failed))
                .btnText(getString(R.string.base_cancel), getString(R.string.base_retry));
        dialog.show();
        return dialog;
    }

    /** Shows that a setting succeeded. */
    public void showSuccessTisp() {
        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.base_set_succeeded), 3, null);
    }

    /** Opens the screen with this class name (screens of other modules). */
    public void openActivity(String className, Bundle bundle) {
        startActivityForName(className, bundle);
    }
}
