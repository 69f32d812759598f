/*
 * Collects the Wi-Fi network and password a camera should join, then acts according to the
 * connectType extra read in onCreate. Type 0 hands the values to DeviceReadyActivity, type 1 to
 * ApModeListActivity, and type 2 joins the camera's own hotspot and sends the values to it over
 * UDP. A BroadcastReceiver tracks the phone's current network, refills any saved password from
 * Hawk and derives mAuthMode from the scan capabilities. In type 2 it also triggers the send once
 * the phone lands on the hotspot. Replies from UDPApHander reach myhandler, which works together
 * with the 20-second loading timeout to move on to WaitApConnectWifiActivity, open the failure
 * screen or close.
 */
package com.calrezo.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.utils.permission.PerimissionsCallback;
import com.calrezo.utils.permission.PermissionEnum;
import com.landalia.activity.ApModeListActivity;
import com.landalia.activity.UnableConnectWifiActivity;
import com.landalia.activity.WaitApConnectWifiActivity;
import com.landalia.adapter.ChooseWifiAdapter;
import com.landalia.data.SharedPreferencesManager;
import com.landalia.utils.ApUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.ChooseWifiDialog;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.MyPassLinearLayout;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.PromptDialog;
import com.orhanobut.hawk.Hawk;
import com.p2p.core.utils.MyUtils;
import com.p2p.core.utils.UDPApHander;

import java.util.ArrayList;
import java.util.List;

public class ConfigureDeviceWiFiActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private TextView txtWifiName;
    private EditText editWifiPassword;
    private Button btnNext;
    /**
     * SSID currently shown for type 0, written by the permission callback, the receiver and the
     * chooser, and used as the Hawk key for the saved password.
     */
    private String ssid;
    private String wifiPwd;
    private ConfirmDialog dialog;
    private TextView txtWifiRequire;
    private PromptDialog promptDialog;
    private boolean isRegFilter;
    /**
     * wifiType reported by the chooser, copied into ssidType on Next in types 1 and 2; it stays 0
     * until a network is picked.
     */
    private int currentType;
    private ConfirmOrCancelDialog confirmDialog;


    private TextView txtNotSupport5G;

    private TextView txtConnectWifi;
    private TextView txtCreatePwd;
    private EditText editCreatePwd;
    /**
     * Taken from the intent with default 0; it selects the Next branch and whether the type 1/2
     * layout changes in onCreate are applied.
     */
    private int connectType;
    private MyPassLinearLayout llPass;
    /**
     * Hotspot name the phone must be on before a send, and the device id that replies in myhandler
     * are matched against; both come from the intent.
     */
    private String apWifiName;
    private String apDeciceid;
    /**
     * Its showing state gates the receiver's send and the handler's 0xFF and 100 branches, so
     * replies that arrive after it is dismissed are ignored.
     */
    private NormalDialog loadingdialog;
    private ChooseWifiDialog chooseWifiDialog;
    /**
     * Set from the scan frequency by the receiver or from the chooser; a true value blocks Next in
     * every mode.
     */
    private boolean is5GWifi;
    private boolean wpaPsk;
    private boolean wpa2Psk;
    private boolean wpaEap;
    private boolean wpa2Eap;
    private boolean isWifiEncrypt;
    //add wifi auth for setting
    private byte mAuthMode;
    /**
     * Auth-mode codes the receiver chooses from when it reads a network's capability string.
     */
    private byte AuthModeAutoSwitch = (byte) 2;

    private byte AuthModeOpen = (byte) 0;
    private byte AuthModeShared = (byte) 1;
    private byte AuthModeWPA = (byte) 3;
    private byte AuthModeWPA1PSKWPA2PSK = (byte) 9;
    private byte AuthModeWPA1WPA2 = (byte) 8;
    private byte AuthModeWPA2 = (byte) 6;
    private byte AuthModeWPA2PSK = (byte) 7;
    private byte AuthModeWPANone = (byte) 5;
    private byte AuthModeWPAPSK = (byte) 4;
    /**
     * These four values are the UDP payload and the extras for the follow-up screens; they come
     * from the intent or are set on Next.
     */
    private String ssidName;
    private String ssidPwd;
    private int ssidType;
    private String devicePwd;
    private ConfirmOrCancelDialog confirmOrCancelDialog;
    private boolean isSwitchNetWork = false;
    /**
     * Phone IPv4 address as the int WifiInfo returns, forwarded as "LocalIp" in type 0; it keeps
     * its last value when no WifiInfo is available.
     */
    private int mLocalIp;
    /**
     * Reset by each sendApWifiMsg and set by a 0 result from the matching device; the loading
     * timeout uses it to pick between the wait screen and the failure screen.
     */
    boolean isReceive = false;


    /**
     * If the phone is already on the hotspot, it sends at once. Otherwise it only requests the
     * connection and shows the loading dialog, and the send happens later in the receiver when a
     * connectivity change reports the hotspot while that dialog is up. If the connection request
     * throws, the failure screen opens.
     */
    private void connectApWifiAndsend(){
        if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
            showApLoading();
            sendApWifiMsg();
        }else {
            try {
                WifiUtils.getInstance().connectWifi(apWifiName, "", 2);
                showApLoading();
            }catch (Exception e){
                e.printStackTrace();
                unableConnectApWifi(false);
            }
        }
    }

    /**
     * Opens the failure screen with every value needed to retry and requests a result with code 1;
     * both calls in this class pass false for isSwitchSingle.
     */
    private void unableConnectApWifi(boolean isSwitchSingle){
        Intent intent = new Intent(mContext, UnableConnectWifiActivity.class);
        intent.putExtra("apWifiName", apWifiName);
        intent.putExtra("apDeciceid", apDeciceid);
        intent.putExtra("ssidName", ssidName);
        intent.putExtra("ssidPwd", ssidPwd);
        intent.putExtra("ssidType", ssidType);
        intent.putExtra("devicePwd", devicePwd);
        intent.putExtra("connectType", connectType);
        intent.putExtra("isSwitchSingle", isSwitchSingle);
        intent.putExtra("isSwitchNetWork", isSwitchNetWork);
        startActivityForResult(intent,1);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. It refreshes the network shown on each
     * connectivity change and closes the screen on any of the four com.calrezo actions.
     */
    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Sticky or malformed broadcasts without an action are dropped before any string
            // comparison.
            if (intent == null || intent.getAction() == null) {
                return;
            }

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Once the phone has joined the camera's hotspot while the AP loading shows, the
                // camera is sent the Wi-Fi.
                if (loadingdialog != null && loadingdialog.isShowing() && !TextUtils.equals(ssid, apWifiName)
                        && WifiUtils.getInstance().isConnectWifi(apWifiName)) {
                    sendApWifiMsg();
                }
                // ssid is refreshed only after the send check above, so that check compares
                // against the network shown before this change, and the send fires on the move
                // onto the hotspot rather than on every later broadcast.
                ssid = SmartHomeUtils.getSSid(ConfigureDeviceWiFiActivity.this);
                WifiInfo connectWifiInfo = WifiUtils.getInstance().getConnectWifiInfo();
                // A null WifiInfo leaves mLocalIp at its previous value instead of zeroing it.
                if(connectWifiInfo!=null) {
                    mLocalIp = connectWifiInfo.getIpAddress();
                }

                // An empty SSID shows the not-connected hint in hint colour; a name shows in blue.
                if (TextUtils.isEmpty(ssid)) {
                    txtWifiName.setText(R.string.mobile_not_connect_wifi);
                    txtWifiName.setTextColor(getResources().getColor(R.color.txt_hint_color2));
                } else {
                    txtWifiName.setText(ssid);
                    txtWifiName.setTextColor(getResources().getColor(R.color.radar_blue));
                }

                // The field is cleared when nothing is stored, so a password typed for the
                // previous network is not carried over to the new one.
                if (Hawk.contains(ssid)) {
                    String s = Hawk.get(ssid);
                    editWifiPassword.setText(s);
                } else {
                    editWifiPassword.setText("");
                }
                // Walks every scan entry whose SSID equals the current one. For capabilities
                // "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]", wpaPsk and wpa2Psk are both true, so
                // mAuthMode becomes 9. "[WPA2-PSK-CCMP]" alone does not contain "WPA-PSK", so it
                // gives 7.
                List<ScanResult> lists = WifiUtils.getInstance().getLists();
                if(lists == null) return;
                for (int i = 0; i < lists.size(); i++) {
                    ScanResult wifiName = lists.get(i);
                    if (wifiName.SSID.equals(ssid)) {
                        is5GWifi = Utils.is5GWifi(wifiName.frequency);
                        wpaPsk = wifiName.capabilities.contains("WPA-PSK");
                        wpa2Psk = wifiName.capabilities.contains("WPA2-PSK");
                        wpaEap = wifiName.capabilities.contains("WPA-EAP");
                        wpa2Eap = wifiName.capabilities.contains("WPA2-EAP");
                        // WEP first sets the open code. A WPA flag then overwrites it, while the
                        // final else returns and keeps it.
                        if (wifiName.capabilities.contains("WEP")) {
                            mAuthMode = AuthModeOpen;
                        }
                        if (wpaPsk && wpa2Psk) {
                            mAuthMode = AuthModeWPA1PSKWPA2PSK;
                        } else if (wpa2Psk) {
                            mAuthMode = AuthModeWPA2PSK;
                        } else if (wpaPsk) {
                            mAuthMode = AuthModeWPAPSK;
                        } else if (wpaEap && wpa2Eap) {
                            mAuthMode = AuthModeWPA1WPA2;
                        } else if (wpa2Eap) {
                            mAuthMode = AuthModeWPA2;
                        } else if (wpaEap) {
                            mAuthMode = AuthModeWPA;
                        } else {
                            return;
                        }
                    }
                }
            }
            else if(intent.getAction().equals("com.calrezo.ADD_CONTACT_SUCCESS")
                    ||intent.getAction().equals("com.calrezo.RADAR_SET_WIFI_SUCCESS")
                    ||intent.getAction().equals("com.calrezo.RADAR_SET_WIFI_FAILED")
                    ||intent.getAction().equals("com.calrezo.EXIT_ADD_DEVICE"))
            {
                finish();
            }
        }
    };


    /**
     * Dispatches on the view id with separate if blocks, one per clickable view. Next validates
     * differently per connectType before leaving this screen.
     */
    @Override
    public void onClick(View v) {
        // ignore rapid repeated clicks
        if (!UsefullUtill.judgeClick(R.layout.activity_configure_device_wifi, 100)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
        // Help dialog on the Wi-Fi requirements; the showing check stops a second copy from
        // stacking on a double tap.
        if (v.getId() == txtWifiRequire.getId()) {

            if (promptDialog != null && promptDialog.isShowing()) {
                return;
            }
            promptDialog = new PromptDialog(mContext);
            promptDialog.setTitle(getResources().getString(R.string.camera_wifi_require));
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_wifi_require, null);
            TextView edit = (TextView) view.findViewById(R.id.tx_reason4);
            // Reason 4 is filled in at runtime with a "4." prefix, unlike the rest of the inflated
            // layout.
            edit.setText("4." + getResources().getString(R.string.wifi_fail_reason4));
            promptDialog.addView(view);
            promptDialog.show();
        }
        if (v.getId() == btnNext.getId()) {
            // The Wi-Fi password is read once here and used by all three modes.
            wifiPwd = editWifiPassword.getText().toString();

            // Type 0 checks in this order: the phone is on Wi-Fi, the network is not 5 GHz, an
            // SSID is known, and finally an empty password must be confirmed.
            if (connectType == 0) {
                if (!WifiUtils.getInstance().isWifiConnected(mContext)) {
                    dialog = new ConfirmDialog(mContext);
                    dialog.setTitle(getResources().getString(R.string.please_connect_wifi));
                    dialog.setGravity(Gravity.TOP);
                    dialog.setTxButton(getResources().getString(R.string.i_get_it));
                    dialog.show();
                    return;
                }
                if (is5GWifi) {
                    T.showShort(mContext, R.string.not_support_5g_network);
                    return;
                }
                if (ssid == null || ssid.equals("")) {
                    T.showShort(mContext, R.string.please_choose_wireless);
                } else if (wifiPwd != null && wifiPwd.equals("")) {
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        return;
                    }
                    confirmDialog = new ConfirmOrCancelDialog(mContext,
                            ConfirmOrCancelDialog.SELECTOR_BLUE_TEXT,
                            ConfirmOrCancelDialog.SELECTOR_GARY_TEXT);
                    confirmDialog.setTitle(getResources()
                            .getString(R.string.wifi_no_pwd));
                    confirmDialog.setTextYes(getResources().getString(
                            R.string.confirm));
                    confirmDialog.setTextNo(getResources().getString(
                            R.string.exit));
                    confirmDialog.setOnYesClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Hawk.put(ssid, wifiPwd);
                            Intent intent = new Intent(mContext, DeviceReadyActivity.class);
                            intent.putExtra("ssidname", ssid);
                            intent.putExtra("wifiPwd", wifiPwd);
                            intent.putExtra("type", mAuthMode);
                            intent.putExtra("LocalIp", mLocalIp);
                            startActivity(intent);
                        }
                    });
                    confirmDialog
                            .setOnNoClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    confirmDialog.dismiss();
                                }
                            });
                    confirmDialog.show();
                } else if (wifiPwd != null && wifiPwd.length() > 0) {
                    // Saved under the SSID so the receiver and chooser can prefill it the next
                    // time this network is shown.
                    Hawk.put(ssid, wifiPwd);
                    Intent intent = new Intent(this, DeviceReadyActivity.class);
                    intent.putExtra("ssidname", ssid);
                    intent.putExtra("wifiPwd", wifiPwd);
                    intent.putExtra("type", mAuthMode);
                    intent.putExtra("LocalIp", mLocalIp);
                    startActivity(intent);
                } else {
                    T.showShort(mContext, R.string.input_wifi_pwd);
                }
            } else if (connectType == 1) {
                String wifiName = txtWifiName.getText().toString().trim();
                devicePwd = editCreatePwd.getText().toString().trim();

                if (TextUtils.isEmpty(devicePwd)) {
                    T.showShort(this, R.string.input_device_pwd);
                    return;
                } else if (devicePwd.length() > 30) {
                    T.showShort(this, R.string.device_password_invalid);
                    return;
                } else if (llPass.isWeakpassword()) {
                    T.showShort(mContext, R.string.simple_password);
                    return;
                }

                // Rejects no network, the chooser placeholder text, the not-connected tip, and a
                // name ApUtils treats as a device AP network.
                if (TextUtils.isEmpty(wifiName) || ApUtils.isApWifi(wifiName) || wifiName.equals(getResources().getString(R.string.choose_wifi))
                        || wifiName.equals(getResources().getString(R.string.mobile_not_connect_wifi))) {
                    dialog = new ConfirmDialog(mContext);
                    dialog.setTitle(getResources().getString(R.string.please_connect_wifi));
                    dialog.setGravity(Gravity.TOP);
                    dialog.setTxButton(getResources().getString(R.string.i_get_it));
                    dialog.show();
                    return;
                }

                if (is5GWifi) {
                    T.showShort(mContext, R.string.not_support_5g_network);
                    return;
                }


                // isWifiEncrypt comes only from the chooser and is false until a network is picked
                // there. While it is false, an empty password stops here, so the no-password
                // confirmation below is reachable only after picking a network flagged true.
                if (!isWifiEncrypt) {
                    if (wifiPwd == null || wifiPwd.length() <= 0) {
                        T.showShort(mContext, R.string.input_wifi_pwd);
                        return;
                    }
                }

                // The network name is taken from the trimmed label text, not from the ssid field,
                // and the type from the chooser's last pick.
                ssidName = txtWifiName.getText().toString().trim();
                ssidPwd = wifiPwd;
                ssidType = currentType;
                // Yes opens ApModeListActivity without storing the empty password; the non-empty
                // path stores it through SharedPreferencesManager rather than Hawk.
                if (ssidPwd.equals("")) {
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        return;
                    }
                    confirmDialog = new ConfirmOrCancelDialog(mContext,
                            ConfirmOrCancelDialog.SELECTOR_BLUE_TEXT,
                            ConfirmOrCancelDialog.SELECTOR_GARY_TEXT);
                    confirmDialog.setTitle(getResources()
                            .getString(R.string.wifi_no_pwd));
                    confirmDialog.setTextYes(getResources().getString(
                            R.string.confirm));
                    confirmDialog.setTextNo(getResources().getString(
                            R.string.exit));
                    confirmDialog
                            .setOnYesClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Intent intent = new Intent(mContext, ApModeListActivity.class);
                                    intent.putExtra("ssidName", ssidName);
                                    intent.putExtra("ssidPwd", ssidPwd);
                                    intent.putExtra("ssidType", ssidType);
                                    intent.putExtra("devicePwd", devicePwd);
                                    startActivity(intent);
                                }
                            });
                    confirmDialog
                            .setOnNoClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    confirmDialog.dismiss();
                                }
                            });
                    confirmDialog.show();
                } else {
                    SharedPreferencesManager.getInstance().putWifiPwd(mContext, ssidName, ssidPwd);
                    Intent intent = new Intent(this, ApModeListActivity.class);
                    intent.putExtra("ssidName", ssidName);
                    intent.putExtra("ssidPwd", ssidPwd);
                    intent.putExtra("ssidType", ssidType);
                    intent.putExtra("devicePwd", devicePwd);
                    startActivity(intent);
                }
            } else if (connectType == 2) {
                String wifiName = txtWifiName.getText().toString().trim();
                devicePwd = editCreatePwd.getText().toString().trim();

                if (TextUtils.isEmpty(devicePwd)) {
                    T.showShort(this, R.string.input_device_pwd);
                    return;
                } else if (devicePwd.length() > 30) {
                    T.showShort(this, R.string.device_password_invalid);
                    return;
                } else if (llPass.isWeakpassword()) {
                    T.showShort(mContext, R.string.simple_password);
                    return;
                }

                if (TextUtils.isEmpty(wifiName) || ApUtils.isApWifi(wifiName) || wifiName.equals(getResources().getString(R.string.choose_wifi))
                        || wifiName.equals(getResources().getString(R.string.mobile_not_connect_wifi))) {
                    dialog = new ConfirmDialog(mContext);
                    dialog.setTitle(getResources().getString(R.string.please_connect_wifi));
                    dialog.setGravity(Gravity.TOP);
                    dialog.setTxButton(getResources().getString(R.string.i_get_it));
                    dialog.show();
                    return;
                }

                if (is5GWifi) {
                    T.showShort(mContext, R.string.not_support_5g_network);
                    return;
                }


                if (!isWifiEncrypt) {
                    if (wifiPwd == null || wifiPwd.length() <= 0) {
                        T.showShort(mContext, R.string.input_wifi_pwd);
                        return;
                    }
                }

                ssidName = txtWifiName.getText().toString().trim();
                ssidPwd = wifiPwd;
                ssidType = currentType;
                if (ssidPwd.equals("")) {
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        return;
                    }
                    confirmDialog = new ConfirmOrCancelDialog(mContext,
                            ConfirmOrCancelDialog.SELECTOR_BLUE_TEXT,
                            ConfirmOrCancelDialog.SELECTOR_GARY_TEXT);
                    confirmDialog.setTitle(getResources()
                            .getString(R.string.wifi_no_pwd));
                    confirmDialog.setTextYes(getResources().getString(
                            R.string.confirm));
                    confirmDialog.setTextNo(getResources().getString(
                            R.string.exit));
                    confirmDialog
                            .setOnYesClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Confirming an empty password sends it as is; nothing is
                                    // stored in that case.
                                    connectApWifiAndsend();
                                }
                            });
                    confirmDialog
                            .setOnNoClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    confirmDialog.dismiss();
                                }
                            });
                    confirmDialog.show();
                } else {
                    // The password is stored before the hotspot switch, which takes the phone off
                    // the home network.
                    SharedPreferencesManager.getInstance().putWifiPwd(mContext, ssidName, ssidPwd);
                    connectApWifiAndsend();
                }
            }

        }

        // The name label gets this click listener only in types 1 and 2 (set in onCreate), so the
        // chooser never opens in type 0.
        if (v.getId() == txtWifiName.getId()) {
            //判断是否开启定位
            WifiManager mWifiManager = (WifiManager) BaseApplication.getMyApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null != mWifiManager) {
                List<ScanResult> list = mWifiManager.getScanResults();
                // On API 23 and above, scan results come back empty while location is off, so an
                // empty list there prompts to enable location instead of showing an empty chooser.
                if (list.size() <= 0 && Build.VERSION.SDK_INT > 22 && !Utils.isOPen(BaseApplication.getMyApplication())) {
                    showOpenGpsDialog();
                    return;
                }
                // The dialog is built once and reused; later opens refresh it with a new
                // getScanResults call.
                if (chooseWifiDialog == null) {
                    chooseWifiDialog = new ChooseWifiDialog(mContext, list, "", false, false, false, wifiAdapterListener);
                } else {
                    chooseWifiDialog.setNowWifis(mWifiManager.getScanResults(), "");
                }
                chooseWifiDialog.show();
            }
        }
    }

    /**
     * A pick fills the label, type, 5 GHz and encryption flags, and prefills the password from
     * Hawk. Hawk is written only in type 0, so passwords stored by types 1 and 2 are not found
     * here. mAuthMode is not touched, and the next connectivity broadcast overwrites the label and
     * ssid with the connected network.
     */
    private ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener = new ChooseWifiAdapter.ChooseWifiAdapterListener() {
        @Override
        public void wifiItemClick(String ssid, int wifiType, boolean is5G, boolean isWifiEncrypt) {
            chooseWifiDialog.dismiss();
            ConfigureDeviceWiFiActivity.this.ssid = ssid;
            if (Hawk.contains(ssid)) {
                String s = Hawk.get(ssid);
                editWifiPassword.setText(s);
            } else {
                editWifiPassword.setText("");
            }
            txtWifiName.setText(ssid);
            currentType = wifiType;
            ConfigureDeviceWiFiActivity.this.is5GWifi = is5G;
            ConfigureDeviceWiFiActivity.this.isWifiEncrypt = isWifiEncrypt;
        }
    };

    /**
     * Binds the views, requests Wi-Fi and location permissions, reads the intent, and reshapes the
     * screen for types 1 and 2. It then registers the receiver and may start the hotspot send
     * immediately.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_configure_device_wifi);
        txtWifiName = (TextView) findViewById(R.id.txt_wifi_name);
        editWifiPassword = (EditText) findViewById(R.id.edit_wifi_pwd);
        btnNext = (Button) findViewById(R.id.btn_next);
        txtWifiRequire = (TextView) findViewById(R.id.txt_wifi_require);
        txtNotSupport5G = (TextView) findViewById(R.id.txt_not_support_5g);
        txtConnectWifi = (TextView) findViewById(R.id.tx_connect_wifi);
        txtCreatePwd = (TextView) findViewById(R.id.txt_create_pwd);
        editCreatePwd = (EditText) findViewById(R.id.edit_create_pwd);
        llPass = (MyPassLinearLayout) findViewById(R.id.ll_p);

        txtWifiRequire.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        llPass.setEditextListener(editCreatePwd);
        txtWifiRequire.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.connect_wifi));
        // The initial SSID needs location permission, so it is read only in the granted callback.
        // Unlike the receiver, it leaves the password field untouched when nothing is saved.
        checkPermissions(new PerimissionsCallback() {
            @Override
            public void onGranted(ArrayList<PermissionEnum> grantedList) {

                ssid = SmartHomeUtils.getSSid(ConfigureDeviceWiFiActivity.this);
                if (TextUtils.isEmpty(ssid)) {
                    txtWifiName.setText(R.string.mobile_not_connect_wifi);
                    txtWifiName.setTextColor(getResources().getColor(R.color.txt_hint_color2));
                } else {
                    txtWifiName.setText(ssid);
                    // This colour differs from the blue the receiver uses for a connected name, so
                    // the label's colour changes after the first connectivity broadcast.
                    txtWifiName.setTextColor(getResources().getColor(R.color.txt_color_ipc_time_search));
                }

                if (Hawk.contains(ssid)) {
                    String s = Hawk.get(ssid);
                    editWifiPassword.setText(s);
                }
            }

            @Override
            public void onDenied(ArrayList<PermissionEnum> deniedList) {
                PermissionDenied(deniedList);
            }
        }, PermissionEnum.ACCESS_WIFI_STATE, PermissionEnum.ACCESS_NETWORK_STATE, PermissionEnum.ACCESS_FINE_LOCATION);


        apWifiName = getIntent().getStringExtra("apWifiName");
        apDeciceid = getIntent().getStringExtra("apDeciceid");
        connectType = getIntent().getIntExtra("connectType", 0);
        isSwitchNetWork = getIntent().getBooleanExtra("isSwitchNetWork", isSwitchNetWork);
        // Types 1 and 2 hide the requirements link and the 5 GHz note, show the device-password
        // field and make the network label a tappable chooser.
        if (connectType == 1 || connectType == 2) {
            txtWifiRequire.setVisibility(View.GONE);
            setTitle(getResources().getString(R.string.configure_camera));
            String networkTip = getResources().getString(R.string.camera_need_network);
            String no5gTip = "(" + getResources().getString(R.string.not_support_5g_network) + ")";
            txtConnectWifi.setText(Utils.getTwoColorSizeStyleString(networkTip, no5gTip));
            txtConnectWifi.setGravity(Gravity.CENTER_VERTICAL);
            txtNotSupport5G.setVisibility(View.GONE);
            txtWifiName.setBackgroundResource(R.drawable.wifi_password_bg);
            txtWifiName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_wifi, 0, 0, 0);
            txtWifiName.setGravity(Gravity.CENTER_VERTICAL);
            txtWifiName.setTextColor(getResources().getColor(R.color.txt_color));
            txtWifiName.setOnClickListener(this);
            txtCreatePwd.setVisibility(View.VISIBLE);
            editCreatePwd.setVisibility(View.VISIBLE);
        }
        // Registered for the whole activity lifetime; isRegFilter ensures onDestroy unregisters
        // only once.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.calrezo.ADD_CONTACT_SUCCESS");
        filter.addAction("com.calrezo.RADAR_SET_WIFI_SUCCESS");
        filter.addAction("com.calrezo.RADAR_SET_WIFI_FAILED");
        filter.addAction("com.calrezo.EXIT_ADD_DEVICE");
        registerReceiver(br, filter);
        isRegFilter = true;
        // The AP route (connectType 2) carries what the user typed on the first screen; with it,
        // the hotspot is joined and the camera sent the Wi-Fi without asking again.
        ssidName = getIntent().getStringExtra("ssidName");
        ssidPwd = getIntent().getStringExtra("ssidPwd");
        ssidType = getIntent().getIntExtra("ssidType", ssidType);
        devicePwd = getIntent().getStringExtra("devicePwd");
        // The send starts only when the intent supplied ssidName; otherwise the user fills the
        // form and presses Next.
        if (connectType == 2 && ssidName != null) {
            connectApWifiAndsend();
        }

    }


    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops broadcasts from reaching the views of a
        // finishing activity.
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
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

    /**
     * Returns false so touches are never consumed and normal view handling continues.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Does nothing unless the phone is on the hotspot. Listening on port 8899 and attaching
     * myhandler happen before the send, so a quick reply is not lost. Exceptions are only printed,
     * which leaves the loading timeout to decide the outcome.
     */
    public void sendApWifiMsg() {
        isReceive = false;
        if (WifiUtils.getInstance().isConnectWifi(apWifiName)) {
            editCreatePwd.getText().toString().trim();
            // The payload is built from the device id, network name, password, network type and
            // device password.
            byte[] apSendWifi = MyUtils.getApSendWifi(apDeciceid, ssidName, ssidPwd, ssidType, devicePwd);
            try {
                UDPApHander.getInstance(mContext).startListner(8899);
                UDPApHander.getInstance(mContext).setHandler(myhandler);
                UDPApHander.getInstance(mContext).send(apSendWifi, 8899, apDeciceid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each call creates a new 20 000 ms loading dialog. On timeout it acts only if the phone is no
     * longer on the hotspot; while still on it, this listener does nothing further.
     */
    public void showApLoading() {
        loadingdialog = new NormalDialog(mContext);
        loadingdialog.showLoadingDialog();
        loadingdialog.setTimeOut(20 * 1000);
        loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                String ssid = WifiUtils.getInstance().getConnectWifiName();
                if (ssid == null || ssid.equals("") || !ssid.equals(apWifiName)) {
                    UDPApHander.getInstance(mContext).stopSend();
                    UDPApHander.getInstance(mContext).StopListen();
                    T.showShort(BaseApplication.getMyApplication(), R.string.other_was_checking);

                    // If a 0 result arrived, the phone rejoins the chosen network and moves on to
                    // the wait screen; otherwise the failure screen opens.
                    if(isReceive){
                        try {
                            WifiUtils.getInstance().connectWifi(ssidName, ssidPwd, ssidType);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(mContext, WaitApConnectWifiActivity.class);
                        intent.putExtra("isSwitchNetWork", isSwitchNetWork);
                        intent.putExtra("deviceId", apDeciceid);
                        intent.putExtra("apWifiName", apWifiName);
                        intent.putExtra("devicePwd", devicePwd);
                        intent.putExtra("connectType", connectType);
                        startActivity(intent);
                        finish();
                    }else {
                        unableConnectApWifi(false);
                    }
                }
            }
        });
    }

    /**
     * Handles UDP replies and ignores any whose deviceId differs from apDeciceid; the "" default
     * means a reply without an id is ignored too. A 0 result only sets isReceive. 0xFF and 100 act
     * only while the loading dialog is showing: both stop the UDP exchange and rejoin the chosen
     * network, then 0xFF shows a toast and closes, while 100 opens the wait screen.
     */
    public Handler myhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            int cmd = data.getInt("result");
            String deviceId = data.getString("deviceId", "");
            if (deviceId.equals(apDeciceid)) {
                if (cmd == 0) {
                    isReceive = true;
                } else if (cmd == 0xFF) {
                    if (loadingdialog != null && loadingdialog.isShowing()) {
                        loadingdialog.dismiss();
                        UDPApHander.getInstance(mContext).stopSend();
                        UDPApHander.getInstance(mContext).StopListen();
                        T.showShort(mContext, getResources().getString(R.string.device_not_support));
                        try {
                            WifiUtils.getInstance().connectWifi(ssidName, ssidPwd, ssidType);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        finish();
                    } else {
                        return;
                    }
                } else if (cmd == 100) {
                    if (loadingdialog != null && loadingdialog.isShowing()) {
                        loadingdialog.dismiss();
                        UDPApHander.getInstance(mContext).stopSend();
                        UDPApHander.getInstance(mContext).StopListen();
                        try {
                            WifiUtils.getInstance().connectWifi(ssidName, ssidPwd, ssidType);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(mContext, WaitApConnectWifiActivity.class);
                        intent.putExtra("isSwitchNetWork", isSwitchNetWork);
                        // The wait screen gets the id from the reply itself, which equals
                        // apDeciceid after the check above.
                        intent.putExtra("deviceId", deviceId);
                        intent.putExtra("devicePwd", devicePwd);
                        intent.putExtra("apWifiName", apWifiName);
                        intent.putExtra("connectType", connectType);
                        startActivity(intent);
                        finish();
                    } else {
                        return;
                    }

                }
            }
        }
    };

    /**
     * Asks the user to turn on location when the scan list is empty; Yes opens the location
     * settings through Utils.toGPS, and the showing check prevents duplicate dialogs.
     */
    public void showOpenGpsDialog() {
        if (confirmOrCancelDialog != null && confirmOrCancelDialog.isShowing()) {
            return;
        }
        confirmOrCancelDialog = new ConfirmOrCancelDialog(mContext, ConfirmOrCancelDialog.SELECTOR_GARY_TEXT,
                ConfirmOrCancelDialog.SELECTOR_BLUE_TEXT);
        confirmOrCancelDialog.setTitle(getResources().getString(R.string.no_search_wifi_list));
        confirmOrCancelDialog.setTextYes(getResources().getString(R.string.open_gps));
        confirmOrCancelDialog.setTextNo(getResources().getString(R.string.confirm));
        confirmOrCancelDialog.setTextGravity(Gravity.CENTER_HORIZONTAL);
        confirmOrCancelDialog.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                confirmOrCancelDialog.dismiss();
                Utils.toGPS(mContext);
            }
        });
        confirmOrCancelDialog.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                confirmOrCancelDialog.dismiss();
            }
        });
        confirmOrCancelDialog.show();
    }
}
