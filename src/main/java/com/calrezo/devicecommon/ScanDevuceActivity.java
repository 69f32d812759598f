/*
 * A single scan drives the screen. onCreate reads the expected product type and MAC, then scan
 * starts the DeviceScanner with a listener that filters each reported device. The first match
 * stops the scanner and goes to addDevice, which registers the device with the cloud. Both
 * listener callbacks share the adding flag, so a late find or the end of the scan cannot start a
 * second add or show the not-found state during the request. Each failure path (scanner error,
 * scan end without a match, cloud error, unusable reply) ends in notFound, whose button calls scan
 * again.
 */
package com.calrezo.devicecommon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.smartlinkutils.DeviceScanner;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.modle.SmartLink;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.button.FButton;

import org.apache.http.Header;

import java.io.IOException;

/**
 * The last step of adding a gateway or Wi-Fi device: finds the device on the phone's Wi-Fi and
 * adds it to the user's devices in the cloud. The device is the one of "type" (its xlink
 * product); after smartlink or AP configuration "smart-link" (a SmartLink) names its MAC, and
 * only that device is taken. The added device is cached, announced with "data_xlinkdevice", and
 * the screen closes; a device not found shows a tip and the search can be run again.
 */
public class ScanDevuceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The scan's duration, handed to DeviceScanner.start; when it runs out, the listener's
     * onScanEnd is called.
     */
    private static final int SCAN_TIME = 30000;

    private TextView tvScanState;
    private FButton btnScanAgain;
    private int deviceType;
    private int iconNumber;
    /** The MAC the configured device announced (no separators, upper case), null for any. */
    private String deviceMac;
    /**
     * Set once a match is being registered and cleared on each failed add. While it is true,
     * further finds are ignored and the end of the scan shows nothing.
     */
    private boolean adding;
    private final DeviceScanner scanner = new DeviceScanner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.devicecommon_activity_scan_devuce);
        setTitle(R.string.devicecommon_scan_device_title);
        tvScanState = (TextView) findViewById(R.id.tv_scan_state);
        btnScanAgain = (FButton) findViewById(R.id.btn_scan_again);
        btnScanAgain.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceType = bundle.getInt("type");
            // Defaults to 1 when absent. 1 is also the value addDevice does not write to the
            // cloud.
            iconNumber = bundle.getInt("icon_number", 1);
            String smartLinkJson = bundle.getString("smart-link");
            if (!TextUtils.isEmpty(smartLinkJson)) {
                SmartLink smartLink = UsefullUtill.getModelFromJSONStr(smartLinkJson, SmartLink.class);
                if (smartLink != null && smartLink.getDevice() != null) {
                    // Normalised so that a MAC written with colons, dashes or lower case still
                    // equals the scanner's normalised MAC.
                    deviceMac = normalMac(smartLink.getDevice().getMacAddress());
                }
            }
        }
        scan();
    }

    @Override
    protected void onDestroy() {
        // Stops a scan that is still running, so the scan does not outlive the screen.
        scanner.stop();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_scan_again) {
            scan();
        }
    }

    private void scan() {
        tvScanState.setText(R.string.devicecommon_scanning);
        // Hidden while a scan runs; only notFound shows it again, so a second scan cannot be
        // started over a running one.
        btnScanAgain.setVisibility(View.GONE);
        try {
            scanner.start(SCAN_TIME, new DeviceScanner.Listener() {
                @Override
                public void onDeviceFound(String mac, String ip, String productId) {
                    BaseApplication.getLogger().d("found " + mac + " " + ip + " " + productId);
                    // A find is skipped when an add is already under way, when a non-zero type was
                    // given and the product maps to another type, or when a MAC was given and
                    // differs after normalising. Type 0 and a null MAC accept any device. Example:
                    // deviceMac "ACCF23A1B2C3" matches a reported "ac-cf-23-a1-b2-c3".
                    if (adding || (deviceType != 0 && SmartHomeUtils.getTypeByProductId(productId) != deviceType)
                            || (deviceMac != null && !deviceMac.equals(normalMac(mac)))) {
                        return;
                    }
                    // Stopped before the add, so no other device is reported while the first one
                    // is being registered.
                    scanner.stop();
                    addDevice(productId, normalMac(mac));
                }

                @Override
                public void onScanEnd() {
                    if (!adding) {
                        notFound();
                    }
                }
            });
        } catch (IOException e) {
            // The scanner could not start, so the screen goes straight to the not-found state and
            // the user can retry.
            BaseApplication.getLogger().e(e);
            notFound();
        }
    }

    private void notFound() {
        tvScanState.setText(R.string.devicecommon_scan_not_found);
        btnScanAgain.setVisibility(View.VISIBLE);
    }

    /** Subscribes the user to the device, caches it and closes the screen. */
    private void addDevice(final String productId, final String mac) {
        // Set before the request, so any find or scan end that arrives meanwhile is ignored.
        adding = true;
        tvScanState.setText(R.string.devicecommon_scan_adding);
        final int type = SmartHomeUtils.getTypeByProductId(productId);
        HttpManage.getInstance().registerSubscribe(BaseApplication.getMyApplication(), productId, mac,
                SmartHomeUtils.typeToNikeName(false, type), new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        // Cleared so that the next scan, started from the retry button, can add
                        // again.
                        adding = false;
                        if (error != null) {
                            XlinkUtils.shortErrTips(error.getCode());
                        }
                        notFound();
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        // Turns the cloud reply into the cached device. A null result means the
                        // reply gave no usable device, and the add counts as failed.
                        XlinkDevice device = SmartHomeUtils.subscribeToDevice(response, new Handler(Looper.getMainLooper()));
                        if (device == null) {
                            adding = false;
                            notFound();
                            return;
                        }
                        device.setIconNumber(iconNumber);
                        // The default icon 1 is kept only locally; any other choice is also stored
                        // in the cloud. A failure there is only logged, so the screen still closes
                        // as added.
                        if (iconNumber != 1) {
                            HttpManage.getInstance().onSetDeviceIconNumber(BaseApplication.getMyApplication(), productId,
                                    device.getDeviceId() + "", iconNumber, new HttpManage.ResultCallback<String>() {
                                        @Override
                                        public void onError(Header[] headers, HttpManage.Error error) {
                                            BaseApplication.getLogger().e("icon number not stored");
                                        }

                                        @Override
                                        public void onSuccess(int code, String response) {
                                        }
                                    });
                        }
                        // Tells listening screens which device was added, identified by its MAC.
                        sendBroadcast(new Intent("data_xlinkdevice").putExtra("device-mac", device.getDeviceMac()));
                        XlinkUtils.shortSucceedTips(getString(R.string.devicecommon_scan_added));
                        finish();
                    }
                });
    }

    /** A MAC without separators, in upper case: "ac:cf:23:a1:b2:c3" gives "ACCF23A1B2C3". */
    private static String normalMac(String mac) {
        // Null stays null, which is why a null deviceMac means no MAC filter.
        return mac == null ? null : mac.replace(":", "").replace("-", "").toUpperCase();
    }
}
