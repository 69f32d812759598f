/*
 * Collects a Wi-Fi SSID and password, hands them to a Smartlink built for the device type and
 * mode, and turns its asynchronous result into a handoff to the next screen. Pressing the
 * configure button starts an attempt, posts a 150 s failure timeout and shows six staggered
 * pulsing rings. A second press, a callback error or the timeout stops the attempt and restores
 * the idle UI. Success callbacks become a SmartLink payload routed through mHandler, which in AP
 * mode first waits until the phone is back on the chosen Wi-Fi. On success the password is saved
 * per SSID and the result goes as JSON to ScanDevuceActivity.
 */
package com.calrezo.devicecommon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.adapter.ChooseWifiAdapter;
import com.calrezo.baselibrary.dialog.ChooseWifiDialog;
import com.calrezo.baselibrary.dialog.ScanResult;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.smartlinkutils.ConfigCallback;
import com.calrezo.baselibrary.smartlinkutils.Smartlink;
import com.calrezo.baselibrary.smartlinkutils.SmartlinkFactory;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.baselibrary.utils.WifiUtils;
import com.calrezo.devicecommon.modle.SmartLink;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.utils.permission.PerimissionsCallback;
import com.calrezo.utils.permission.PermissionEnum;
import com.calrezo.widget.button.FButton;
import com.calrezo.widget.dialog.MLAlertDialog;
import com.jaeger.library.StatusBarUtil;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * All clicks arrive in onClick, which branches on the view id; an id that matches no branch does
 * nothing.
 */
public class SmartlinkActivity extends BaseActivity implements View.OnClickListener {

    private boolean apSmartlink;//是否AP配网 true ap 配网  false Smart-Link 配网
    /**
     * Read from the "type" extra; it selects the Smartlink implementation and the device icon, and
     * is forwarded to the scan screen.
     */
    private int deviceType;

    private Button btnecho;
    private Button btnechos;
    private FButton btnPeizhi;
    private TextView titleBarTitle;
    private ImageView titleBarReturn;

    // smartlink相关
    private static final int MSG_SMARTLINK_FAIL = 10004;
    /**
     * Message codes for mHandler: SUCCEED carries a SmartLink in obj, AP_SMARTLINK_CHECK carries
     * the same payload plus an optional checkedTimes count in its data Bundle, and FAIL carries
     * nothing.
     */
    private static final int MSG_SMARTLINK_SUCCEED = 10000;
    private static final int MSG_AP_SMARTLINK_CHECK = 10001;
    /**
     * Starts non-focusable, so in AP mode it acts as a tap target for the Wi-Fi chooser and
     * otherwise shows the current connection; it becomes typeable only after a permission denial.
     */
    private EditText tvSsid;
    private ImageView iv_show_pwd;

    /**
     * True while idle: the configure button starts an attempt when true and stops it when false.
     * It turns false only after startConfig returns, and back to true on a manual stop or a
     * failure.
     */
    private boolean isStart = true;
    private ImageView wave1;
    private ImageView wave2;
    private ImageView wave3;
    private ImageView wave4;
    private ImageView wave5;
    private ImageView wave6;
    private AnimationSet aniSet, aniSet2, aniSet3, aniSet4, aniSet5, aniSet6;
    /**
     * Delay in ms between the starts of consecutive rings.
     */
    private static final int ANIMATIONEACHOFFSET = 600;
    /**
     * 150000 ms, that is 150 s; used both as the handler failure timeout and as the timeout given
     * to startConfig, so both run for the same length.
     */
    private static final int UPDATE_FIRMWARE_FAIL_TIME = 150000;

    /**
     * Created once in onCreate and reused across attempts: a stop or a failure only stops it and
     * clears its callback, while release happens on success, the back arrow and destroy.
     */
    private Smartlink smartLink;
    private ImageView ivGif;
    private GifImageView gifImage;
    private ImageView imgDeviceIcon;
    /**
     * From the "icon_number" extra with default 1; used for the device image and forwarded to the
     * scan screen.
     */
    private int iconNumber;

    /**
     * Reused by every opening of the Wi-Fi chooser; it is cleared and refilled from a fresh scan
     * each time.
     */
    private List<ScanResult> wifiList = new ArrayList<>();
    private ChooseWifiDialog chooseWifiDialog;
    /**
     * From the "device-mac" extra with default ""; in AP mode it stands in when the callback
     * reports no MAC.
     */
    private String deviceMac;
    /**
     * The SSID of the current attempt, captured when the configure button is pressed; the AP check
     * compares the phone's connected SSID with it.
     */
    private String configWiFiSsid;

    /**
     * Stops all six rings and drops the delayed starts still queued on waveHandler, so no ring
     * begins after a stop. Only five ids are removed because wave1 is started directly, not by a
     * message.
     */
    private void cancalWaveAnimation() {
        wave1.clearAnimation();
        wave2.clearAnimation();
        wave3.clearAnimation();
        wave4.clearAnimation();
        wave5.clearAnimation();
        wave6.clearAnimation();
        waveHandler.removeMessages(546);
        waveHandler.removeMessages(819);
        waveHandler.removeMessages(1092);
        waveHandler.removeMessages(1365);
        waveHandler.removeMessages(1638);
    }

    /**
     * Builds one ring pulse: a scale from 1 to 2.3 about the view centre combined with a fade from
     * alpha 1 to 0.1. It is called six times so each ring owns its own animation and can be
     * started at its own offset.
     */
    private AnimationSet getNewAnimationSet() {
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2.3f, 1, 2.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(1800);
        scaleAnimation.setRepeatCount(-1);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);

        alphaAnimation.setRepeatCount(-1);
        // A duration set on an AnimationSet is pushed down to its children, which is how the alpha
        // animation gets its 1800 ms without setting one itself.
        animationSet.setDuration(1800);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        return animationSet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.devicecommon_activity_smartlink);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        // Launch extras: "type" has no default and reads 0 when absent, "icon_number" defaults to
        // 1, "ap_smart-link" to false and "device-mac" to an empty string.
        Bundle bundle = getIntent().getExtras();
        deviceType = bundle.getInt("type");
        iconNumber = bundle.getInt("icon_number", 1);
        apSmartlink = bundle.getBoolean("ap_smart-link", false);
        deviceMac = bundle.getString("device-mac", "");

        iv_show_pwd = findViewById(R.id.iv_show_pwd);
        titleBarReturn = findViewById(R.id.title_bar_return);
        titleBarTitle = findViewById(R.id.title_bar_title);
        titleBarTitle.setText(R.string.gateway_Device_SmartLink);
        titleBarTitle.setTextColor(getResources().getColor(R.color.class_V));
        tvSsid = findViewById(R.id.tv_ssid);

        btnPeizhi = findViewById(R.id.btn_peizhi);
        btnecho = findViewById(R.id.btn_eco);
        btnechos = findViewById(R.id.btn_ecos);

        ivGif = findViewById(R.id.ivGif);
        gifImage = findViewById(R.id.gif_image);
        imgDeviceIcon = (ImageView) findViewById(R.id.device);

        wave1 = findViewById(R.id.wave1);
        wave2 = findViewById(R.id.wave2);
        wave3 = findViewById(R.id.wave3);
        wave4 = findViewById(R.id.wave4);
        wave5 = findViewById(R.id.wave5);
        wave6 = findViewById(R.id.wave6);

        aniSet = getNewAnimationSet();
        aniSet2 = getNewAnimationSet();
        aniSet3 = getNewAnimationSet();
        aniSet4 = getNewAnimationSet();
        aniSet5 = getNewAnimationSet();
        aniSet6 = getNewAnimationSet();

        // 加载设备图标
        SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgDeviceIcon, deviceType, iconNumber, R.drawable.bg_custom_layout_send);
        gifImage.setVisibility(View.GONE);
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE);//缓存原始数据

        btnecho.setOnClickListener(this);
        btnechos.setOnClickListener(this);
        iv_show_pwd.setOnClickListener(this);

        // In AP mode a tap on the SSID field opens the chooser; otherwise the field is filled from
        // the current connection once permissions are granted.
        tvSsid.setFocusable(false);
        if (apSmartlink) {
            tvSsid.setOnClickListener(this);
        } else {
            checkPermissions(new PerimissionsCallback() {
                @Override
                public void onGranted(ArrayList<PermissionEnum> permissionsEnums) {
                    // getSSid needs the Wi-Fi, network and location permissions requested here; an
                    // empty result shows a hint in place of text.
                    String ssid = SmartHomeUtils.getSSid(SmartlinkActivity.this);
                    if (TextUtils.isEmpty(ssid)) {
                        tvSsid.setHint(R.string.mobile_not_connect_wifi);
                        tvSsid.setHintTextColor(getResources().getColor(R.color.txt_hint_color2));
                    } else {
                        tvSsid.setText(ssid);
                    }
                    // Passwords live in Hawk keyed by the SSID string, the same key written after
                    // a successful configuration.
                    if (Hawk.contains(ssid)) {
                        String pwd = Hawk.get(ssid);
                        getPwdSmartlink().setText(pwd);
                    }
                }

                @Override
                public void onDenied(ArrayList<PermissionEnum> deniedList) {
                    // On denial the SSID cannot be read, so the field is made focusable for the
                    // user to type it.
                    PermissionDenied(deniedList);
                    tvSsid.setFocusable(true);
                }
            }, PermissionEnum.ACCESS_WIFI_STATE, PermissionEnum.ACCESS_NETWORK_STATE, PermissionEnum.ACCESS_FINE_LOCATION);
        }

        // The block ends by building the Smartlink from deviceType and apSmartlink with
        // configCallback; that field is already set because field initializers run before
        // onCreate.
        btnPeizhi.setOnClickListener(this);
        titleBarReturn.setOnClickListener(this);

        //Smart-link配网
        smartLink = SmartlinkFactory.getSmartlink(this, deviceType, configCallback, apSmartlink);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop the attempt, detach the callback so no late result is posted,
        // release, then clear queued messages so none run against a finished activity.
        smartLink.stopConfig();
        smartLink.setConfigCallback(null);
        smartLink.release();
        mHandler.removeMessages(MSG_SMARTLINK_FAIL);
        mHandler.removeMessages(MSG_SMARTLINK_SUCCEED);
        mHandler.removeMessages(MSG_AP_SMARTLINK_CHECK);

        cancalWaveAnimation();
        vosobilityGONE();
        super.onDestroy();
    }

    /**
     * Runs on the main thread and is the one place where results become UI changes; success, the
     * AP check and failure all pass through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AP_SMARTLINK_CHECK: {
                    // Drops any other queued check so only one chain of rechecks runs.
                    removeMessages(MSG_AP_SMARTLINK_CHECK);
                    // the message is recycled after handling, keep its contents for the callback
                    final Object obj = msg.obj;
                    final Bundle data = msg.getData();
                    checkPermissions(new PerimissionsCallback() {
                        @Override
                        public void onGranted(ArrayList<PermissionEnum> permissionsEnums) {
                            // The phone is back on the configured Wi-Fi, so the payload moves on
                            // as a success.
                            if (configWiFiSsid.equals(SmartHomeUtils.getSSid(SmartlinkActivity.this))) {
                                Message message = new Message();
                                message.what = MSG_SMARTLINK_SUCCEED;
                                message.obj = obj;
                                sendMessage(message);
                            } else {
                                // Otherwise the check is counted and repeated every 5 s. Trace:
                                // the first check has no Bundle, so 0, and reposts with 1; the
                                // second reposts with 2; from the third check on (checkedTimes 2)
                                // each check shows a dialog asking to join configWiFiSsid, with OK
                                // opening Wi-Fi settings.
                                int checkedTimes = 0;
                                Bundle bundle = data;
                                if (bundle != null) {
                                    checkedTimes = bundle.getInt("checkedTimes", 0);
                                }
                                if (checkedTimes > 1) {
                                    String tips = String.format(getString(R.string.tips_phone_connect_wifi_must_same_device_wif), configWiFiSsid);
                                    MLAlertDialog.Builder builder = new MLAlertDialog.Builder(SmartlinkActivity.this);
                                    builder.setTitle("");
                                    builder.setMessage(tips);
                                    builder.setPositiveButton(getString(R.string.ok_button), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                        }
                                    });
                                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    builder.create();
                                    builder.show();
                                }
                                // 更新checkedTimes
                                Message message = new Message();
                                message.what = MSG_AP_SMARTLINK_CHECK;
                                message.obj = obj;
                                Bundle bundle2 = new Bundle();
                                bundle2.putInt("checkedTimes", checkedTimes + 1);
                                message.setData(bundle2);
                                sendMessageDelayed(message, 5 * 1000);
                            }
                        }

                        @Override
                        public void onDenied(ArrayList<PermissionEnum> deniedList) {
                            // Without the permissions the SSID cannot be compared, so the check is
                            // skipped and the payload is treated as a success.
                            Message message = new Message();
                            message.what = MSG_SMARTLINK_SUCCEED;
                            message.obj = obj;
                            sendMessage(message);
                        }
                    }, PermissionEnum.ACCESS_WIFI_STATE, PermissionEnum.ACCESS_NETWORK_STATE, PermissionEnum.ACCESS_FINE_LOCATION);
                    break;
                }
                case MSG_SMARTLINK_SUCCEED:
                    // Only a SmartLink payload is acted on; any other obj is ignored.
                    if (msg.obj != null && msg.obj instanceof SmartLink) {
                        BaseApplication.getLogger().d("activityState:" + activityState);
                        // While activityState is anything but 3, the same payload is reposted
                        // every 5 s, so the handoff waits until it becomes 3.
                        if (activityState != 3) {
                            Message message = new Message();
                            message.what = msg.what;
                            message.obj = msg.obj;
                            sendMessageDelayed(message, 5 * 1000);
                        } else {
                            // This local shadows the field, so the config object is reached
                            // through SmartlinkActivity.this.smartLink below.
                            SmartLink smartLink = (SmartLink) msg.obj;
                            String msgStr = UsefullUtill.getJSONStr(smartLink);
                            SmartlinkActivity.this.smartLink.stopConfig();
                            SmartlinkActivity.this.smartLink.setConfigCallback(null);
                            SmartlinkActivity.this.smartLink.release();
                            // Saves the password under the SSID text shown, the key read back when
                            // that SSID is filled in again.
                            Hawk.put(tvSsid.getText().toString(), getPwdSmartlink().getText().toString());
                            Bundle mBundle = new Bundle();
                            mBundle.putString("smart-link", msgStr);
                            mBundle.putInt("type", deviceType);
                            mBundle.putInt("icon_number", iconNumber);
                            // Opens ScanDevuceActivity by class name with the result JSON, device
                            // type and icon number, then this screen finishes.
                            startActivityForName("com.calrezo.devicecommon.ScanDevuceActivity", mBundle);
                            BaseApplication.getLogger().d("TEST", "IP:" + smartLink.getDevice().getDeviceIP() + "MAC:" + smartLink.getDevice().getMacAddress());
                            finish();
                        }
                    }
                    break;
                case MSG_SMARTLINK_FAIL:
                    // Stops and detaches without release, so the same Smartlink can start again on
                    // the next press; then the idle UI is restored and a failure toast shown.
                    smartLink.stopConfig();
                    smartLink.setConfigCallback(null);
                    isStart = true;
                    cancalWaveAnimation();

                    vosobilityGONE();
                    btnPeizhi.setText(getString(R.string.PeiZhi));
                    getPwdSmartlink().setFocusable(true);
                    getPwdSmartlink().setFocusableInTouchMode(true);
                    getPwdSmartlink().requestFocus();
                    Toast.makeText(SmartlinkActivity.this, R.string.devicecommon_SmartLInk_failure, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_peizhi) {
            if (isStart) {
                // The failure timeout (150 s) is posted before anything else. Only the callbacks,
                // the empty-SSID return, the catch and the stop below remove it, so it is what
                // ends an attempt that never reports back.
                mHandler.sendEmptyMessageDelayed(MSG_SMARTLINK_FAIL, UPDATE_FIRMWARE_FAIL_TIME);
                // configWiFiSsid is set from the field text before the empty check, so it holds
                // the value of the latest press.
                String ssid = tvSsid.getText().toString();
                configWiFiSsid = ssid;
                if (TextUtils.isEmpty(ssid)) {
                    mHandler.removeMessages(MSG_SMARTLINK_FAIL);
                    XlinkUtils.shortErrTips(getString(R.string.mobile_not_connect_wifi));
                    return;
                }
                // If setup throws, isStart is still true and the catch swaps the timeout for an
                // immediate failure, which runs the usual reset and toast.
                try {
                    smartLink.setConfigCallback(configCallback);
                    smartLink.startConfig(ssid, getBssId(), getPwdSmartlink().getText().toString(), UPDATE_FIRMWARE_FAIL_TIME);
                    // The UI switches to the running state only after startConfig has returned.
                    isStart = false;
                    vosobility();
                    showWaveAnimation();

                    btnPeizhi.setText(getString(R.string.stopPeiZhi));
                    // The password field is locked and the keyboard hidden while an attempt runs,
                    // so the entered password stays as sent.
                    getPwdSmartlink().setFocusable(false);
                    getPwdSmartlink().clearFocus();
                    getPwdSmartlink().setFocusableInTouchMode(false);

                    View view = getPwdSmartlink();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        view.clearFocus();
                    }
                } catch (Exception e) {
                    mHandler.removeMessages(MSG_SMARTLINK_FAIL);
                    mHandler.sendEmptyMessage(MSG_SMARTLINK_FAIL);
                    BaseApplication.getLogger().e(e);
                }
            } else {
                // Manual stop: the pending timeout is removed first, then the same reset as the
                // failure handler runs, without its toast.
                mHandler.removeMessages(MSG_SMARTLINK_FAIL);
                smartLink.stopConfig();
                smartLink.setConfigCallback(null);
                isStart = true;
                cancalWaveAnimation();

                vosobilityGONE();
                btnPeizhi.setText(getString(R.string.PeiZhi));
                getPwdSmartlink().setFocusable(true);
                getPwdSmartlink().setFocusableInTouchMode(true);
                getPwdSmartlink().requestFocus();
            }
        } else if (id == R.id.title_bar_return) {
            // Back arrow: stops, detaches and releases the Smartlink before finishing.
            smartLink.stopConfig();
            smartLink.setConfigCallback(null);
            smartLink.release();
            finish();
        } else if (id == R.id.iv_show_pwd) {//显示密码
            // Visible state sets the visible-password variation alone and hidden state sets text
            // class plus password variation, so this exact comparison flips the mode on each
            // press.
            if (getPwdSmartlink().getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
                getPwdSmartlink().
                        setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                iv_show_pwd.setImageResource(R.drawable.show_password);
            } else {
                getPwdSmartlink().setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                iv_show_pwd.setImageResource(R.drawable.hide_password);
            }
            // Puts the cursor at the end of the existing password after the type change.
            String pwdStr = getPwdSmartlink().getText().toString();
            if (!TextUtils.isEmpty(pwdStr)) {
                getPwdSmartlink().setSelection(pwdStr.length());
            }
        } else if (id == R.id.tv_ssid) {
            // AP mode SSID tap: with permissions and location on, the chooser opens; with location
            // off, a tip shows and openGps is called.
            checkPermissions(new PerimissionsCallback() {
                @Override
                public void onGranted(ArrayList<PermissionEnum> permissionsEnums) {
                    if (WifiUtils.getInstance().isLocationEnabled(SmartlinkActivity.this)) {
                        showChooseWifiDialog();
                    } else {
                        XlinkUtils.shortInfoTips(getString(R.string.tips_wifi_list_get));
                        WifiUtils.getInstance().openGps(SmartlinkActivity.this);
                    }
                }

                @Override
                public void onDenied(ArrayList<PermissionEnum> deniedList) {
                    PermissionDenied(deniedList);
                    tvSsid.setFocusable(true);
                }
            }, PermissionEnum.ACCESS_WIFI_STATE, PermissionEnum.ACCESS_NETWORK_STATE, PermissionEnum.ACCESS_FINE_LOCATION);
        }

    }

    /**
     * Looked up on every call rather than cached in a field.
     */
    private EditText getPwdSmartlink() {
        return findViewById(R.id.pwd_smartlink);
    }

    /**
     * Starts rings 2 to 6 as their delayed messages arrive; the ids must match showWaveAnimation
     * and cancalWaveAnimation.
     */
    Handler waveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 546:
                    wave2.startAnimation(aniSet2);
                    break;
                case 819:
                    wave3.startAnimation(aniSet3);
                    break;
                case 1092:
                    wave4.startAnimation(aniSet4);
                    break;
                case 1365:
                    wave5.startAnimation(aniSet5);
                    break;
                case 1638:
                    wave6.startAnimation(aniSet6);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Staggers the six rings 600 ms apart: wave1 at 0, wave2 at 600 ms, and so on up to wave6 at
     * 3000 ms. The message ids must match the cases in waveHandler and the removals in
     * cancalWaveAnimation.
     */
    private void showWaveAnimation() {
        wave1.startAnimation(aniSet);
        waveHandler.sendEmptyMessageDelayed(546, ANIMATIONEACHOFFSET);
        waveHandler.sendEmptyMessageDelayed(819, ANIMATIONEACHOFFSET * 2);
        waveHandler.sendEmptyMessageDelayed(1092, ANIMATIONEACHOFFSET * 3);
        waveHandler.sendEmptyMessageDelayed(1365, ANIMATIONEACHOFFSET * 4);
        waveHandler.sendEmptyMessageDelayed(1638, ANIMATIONEACHOFFSET * 5);

    }

    /**
     * Shows all six rings; undone by vosobilityGONE on stop, failure and destroy.
     */
    private void vosobility() {
        wave1.setVisibility(View.VISIBLE);
        wave2.setVisibility(View.VISIBLE);
        wave3.setVisibility(View.VISIBLE);
        wave4.setVisibility(View.VISIBLE);
        wave5.setVisibility(View.VISIBLE);
        wave6.setVisibility(View.VISIBLE);
    }

    private void vosobilityGONE() {
        wave1.setVisibility(View.GONE);
        wave2.setVisibility(View.GONE);
        wave3.setVisibility(View.GONE);
        wave4.setVisibility(View.GONE);
        wave5.setVisibility(View.GONE);
        wave6.setVisibility(View.GONE);
    }

    /**
     * Smartlink results only post to mHandler, so all UI work happens in its handleMessage.
     */
    private ConfigCallback configCallback = new ConfigCallback() {
        @Override
        public void onConfigSucceed(String ip, String mac) {
            if (apSmartlink) {
                ip = "192.168.1.1";
                if (TextUtils.isEmpty(mac)) {
                    mac = deviceMac;
                }
                if (TextUtils.isEmpty(mac)) {
                    onErr();
                    return;
                }
            }
            BaseApplication.getLogger().d("ip:" + ip + "\tmac:" + mac);
            Message msg = new Message();
            msg.what = MSG_SMARTLINK_SUCCEED;
            SmartLink smartLink = new SmartLink();
            smartLink.setDevice(new SmartLink.DeviceBean());
            smartLink.getDevice().setMacAddress(mac);
            smartLink.getDevice().setDeviceIP(ip);
            smartLink.getDevice().setDeviceName("");
            msg.obj = smartLink;
            // In AP mode the payload is routed through the Wi-Fi check before it can succeed.
            if (apSmartlink) {
                msg.what = MSG_AP_SMARTLINK_CHECK;
            }
            mHandler.sendMessage(msg);
            // The timeout is removed after the result is posted, so it cannot fire after a
            // success.
            mHandler.removeMessages(MSG_SMARTLINK_FAIL);
        }

        @Override
        public void onErr() {
            // Replaces the pending timeout with an immediate failure, so the reset runs once and
            // now.
            mHandler.removeMessages(MSG_SMARTLINK_FAIL);
            mHandler.sendEmptyMessage(MSG_SMARTLINK_FAIL);
        }
    };

    private void showChooseWifiDialog() {
        // The list is rebuilt from a fresh scan, each result wrapped in the dialog's ScanResult
        // type.
        wifiList.clear();
        List<android.net.wifi.ScanResult> scanResults = new ArrayList<android.net.wifi.ScanResult>();
        scanResults.addAll(WifiUtils.getWifiList(this));
        for (int i = 0; i < scanResults.size(); i++) {
            wifiList.add(new ScanResult(scanResults.get(i)));
        }
        // With no networks found, only a tip is shown and no dialog opens.
        if (wifiList.size() <= 0) {
            XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.gateway_scan_result_no_wifis));
            return;
        }
        // In AP mode the network the phone is currently joined to is removed; the loop stops after
        // the first match, so only one entry with that SSID goes.
        if (apSmartlink) {
            //去除已连接的设备热点wifi
            String ssid = SmartHomeUtils.getSSid(this);
            if (!TextUtils.isEmpty(ssid)) {
                for (int i = 0; i < wifiList.size(); i++) {
                    ScanResult scanResult = wifiList.get(i);
                    if (scanResult != null && ssid.equals(scanResult.SSID)) {
                        wifiList.remove(scanResult);
                        break;
                    }
                }
            }
        }

        // The dialog is built on first use and refreshed with the new list afterwards.
        if (chooseWifiDialog == null) {
            chooseWifiDialog = new ChooseWifiDialog(mContext, wifiList, "", false, false, false, wifiAdapterListener);
            chooseWifiDialog.setAddWifiOnClickListener(this);
        } else {
            chooseWifiDialog.setNowWifis(wifiList, "");
        }
        chooseWifiDialog.show();
    }

    private ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener = new ChooseWifiAdapter.ChooseWifiAdapterListener() {
        @Override
        public void wifiItemClick(String ssid, int position, boolean use5G, boolean isNeedEnterPwd) {

            // A 5 GHz pick is refused with a tip and leaves the SSID unchanged; otherwise the SSID
            // is set and any saved password restored.
            chooseWifiDialog.dismiss();
            BaseApplication.getLogger().e("ssid:" + ssid);
            if (!use5G) {
                tvSsid.setText(ssid);
                if (Hawk.contains(ssid)) {
                    String pwd = Hawk.get(ssid);
                    getPwdSmartlink().setText(pwd);
                }
            } else {//5G wifi
                XlinkUtils.shortErrTips(BaseApplication.getMyApplication().getString(R.string.not_support_5g_network));
            }
        }
    };

    /**
     * 获取当前连接wifi bssid
     */
    public String getBssId() {
        // Returns "" when WifiManager or its connection info is missing, the BSSID is empty, or an
        // exception is thrown.
        String bssId = "";
        try {
            WifiManager wifiManager = (WifiManager) (getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getBSSID())) {
                bssId = wifiInfo.getBSSID();
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
            return "";
        }
        BaseApplication.getLogger().e("bssId:" + bssId);
        return bssId;
    }
}
