/*
 * Checks a device's firmware against the cloud and, for a device that is not a sub-device,
 * installs a newer one. onCreate decides whether the sub-device is checked, checkVersion asks the
 * cloud, and showVersion fills the three text views and decides whether the upgrade button shows.
 * Tapping the button runs upgrade, which tells the cloud and then calls sendUpgrade to send the
 * command to the device. The progress stays up until deviceData receives the result under
 * OID_UPDATE. The field newest ties these steps together: showVersion sets it, upgrade sends it,
 * and a successful result shows it as the current version.
 */
package com.calrezo.devicecommon;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.DeviceUpDateManage;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.jaeger.library.StatusBarUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Checks a device's firmware with the cloud (standard extras; "device-up-type" "wifi" for a
 * Wi-Fi device or gateway, "sub" for a sub-device, whose version is the one the gateway
 * reported). A newer firmware of a device that is not a sub-device can be installed: the cloud
 * is told of the upgrade, then the device gets the upgrade command ("2.1.1.6.1") and its
 * result RT (1 done, 0/2/3 failed) comes back under the same key.
 */
public class CheckFirmwareUpgradeActivity extends GwBaseActivity {

    /**
     * Key under "PL" in the device's messages that carries the upgrade result; deviceData ignores
     * any message without an "RT" under it.
     */
    private static final String OID_UPDATE = "2.1.1.6.1";

    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarShare;
    private TextView txtCurrentVersion;
    private TextView txtNewestVersion;
    private TextView txtVersionDescription;
    private Button btnUpgrade;

    /** Whether the sub-device's firmware is checked. */
    private boolean checkSub;
    /**
     * Newest version from the cloud's answer; it starts empty, so with no usable answer the
     * isEmptyString check keeps the button hidden.
     */
    private String newest = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicecommon_activity_check_firmware_upgrade);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        txtCurrentVersion = (TextView) findViewById(R.id.txt_current_version);
        txtNewestVersion = (TextView) findViewById(R.id.txt_newest_version);
        txtVersionDescription = (TextView) findViewById(R.id.txt_version_description);
        btnUpgrade = (Button) findViewById(R.id.btn_upgrade);
        titleBarReturn.setOnClickListener(this);
        btnUpgrade.setOnClickListener(this);
        btnUpgrade.setVisibility(View.GONE);
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(R.string.Check_firmware_upgrade);
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        // Without a device nothing can be checked, so the sync error is broadcast and the screen
        // closes before any request is made.
        if (device == null) {
            BaseApplication.sendDeviceSyncErrBroadcast();
            finish();
            return;
        }
        // A sub-device is checked only if the extra says "sub" and the screen was opened for an
        // existing sub-device; otherwise the device itself is checked, even when "sub" was asked
        // for.
        checkSub = "sub".equals(getIntent().getStringExtra("device-up-type")) && isSub && subDevice != null;
        if (checkSub) {
            // The sub-device's version is known locally, so it is shown before the cloud answers.
            txtCurrentVersion.setText(getString(R.string.devicecommon_current_version, subDevice.getZigbeeSoftwareVersion()));
        }
        checkVersion();
    }

    private void checkVersion() {
        showHUDProgress();
        // The sub-device's type goes with the request only when checkSub is set, and null
        // otherwise; showVersion parses the answer.
        HttpManage.getInstance().onVersion(BaseApplication.getMyApplication(), device.getProductId(), device.getDeviceId() + "",
                null, checkSub ? subDevice.getDeviceType() + "" : null, new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        dismissHUMProgress();
                        // error can be null, so the tip shows only when it is present; the screen
                        // then stays with no versions filled in.
                        if (error != null) {
                            XlinkUtils.shortErrTips(error.getCode());
                        }
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        dismissHUMProgress();
                        showVersion(response);
                    }
                });
    }

    /** Shows the answer {"current","newest","description"}; the description may be {"CN","US"}. */
    private void showVersion(String response) {
        // For a sub-device the current version is the one the gateway reported, not the cloud's
        // "current".
        String current = checkSub ? subDevice.getZigbeeSoftwareVersion() : "";
        String description = "";
        try {
            JSONObject version = new JSONObject(response);
            if (!checkSub) {
                current = version.optString("current");
            }
            newest = version.optString("newest");
            description = version.optString("description");
            try {
                // When the description is itself JSON, the "CN" or "US" text is picked by the
                // app's language; for example, {"US":"Fixes"} shows "Fixes" on an English device.
                // Plain text or a missing key throws here and leaves the raw description.
                description = new JSONObject(description).getString(SmartHomeUtils.isZh(this) ? "CN" : "US");
            } catch (Exception e) {
                // A plain-text description is shown as it is.
            }
        } catch (Exception e) {
            // A response that is not JSON leaves newest empty and current as set above, so the
            // screen reports the firmware as the latest.
            BaseApplication.getLogger().e(e);
        }
        txtCurrentVersion.setText(getString(R.string.devicecommon_current_version, current));
        // Only a strictly greater newest counts: "1.2.0" against "1.2" compares as equal, so no
        // upgrade is offered.
        boolean newer = !SmartHomeUtils.isEmptyString(newest) && compareVersions(newest, current) > 0;
        if (newer) {
            txtNewestVersion.setText(getString(R.string.devicecommon_newest_version, newest));
            txtVersionDescription.setText(description);
        } else {
            txtNewestVersion.setText(R.string.devicecommon_firmware_is_latest);
            txtVersionDescription.setText("");
        }
        // Sub-devices never get the button; only a newer version of a device that is not a
        // sub-device can be installed from here.
        btnUpgrade.setVisibility(newer && !checkSub ? View.VISIBLE : View.GONE);
        // When the device is already current but still flagged as having an update, the flag is
        // cleared and the device is stored again through DeviceManage.
        if (!checkSub && !newer && device.isupdevice()) {
            device.setIsupdevice(false);
            DeviceManage.getInstance().addDevice(device);
        }
    }

    /** Compares dotted versions part by part as numbers ("1.10" is above "1.9"). */
    static int compareVersions(String first, String second) {
        // A null version counts as having no parts, which compares like 0; otherwise the trimmed
        // text is split on dots.
        String[] a = first == null ? new String[0] : first.trim().split("\\.");
        String[] b = second == null ? new String[0] : second.trim().split("\\.");
        // Missing parts count as 0, so "1.0" equals "1". The first unequal part decides: "1.10"
        // against "1.9" compares 10 with 9 and returns 1.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parsePart(a[i]) : 0;
            long y = i < b.length ? parsePart(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        // Non-digits are dropped before parsing, so "v2" reads as 2, and "beta" or "" read as 0.
        String digits = part.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    /** Tells the cloud, then (whatever it answers) starts the device's upgrade. */
    private void upgrade() {
        showHUDProgress(getString(R.string.devicecommon_firmware_upgrading));
        // The cloud is told the target version newest. The command to the device is sent whatever
        // the cloud answers, so a cloud error does not stop the upgrade.
        HttpManage.getInstance().onUpdevice(BaseApplication.getMyApplication(), device.getProductId(), device.getDeviceId() + "",
                "", newest, new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        if (error != null) {
                            BaseApplication.getLogger().e("code:" + error.getCode());
                        }
                        sendUpgrade();
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        sendUpgrade();
                    }
                });
    }

    private void sendUpgrade() {
        String json = CalrezoCom.upData(SmartPlug.mgetSN(), 1, 1, 2, 0);
        BaseApplication.getLogger().json(json);
        // After a successful send, the device's MAC is recorded in DeviceUpDateManage and its
        // update flag is cleared, and the progress stays up until deviceData gets RT. If the send
        // fails, the progress is hidden so the button can be tapped again.
        if (sendData(json)) {
            DeviceUpDateManage.getInstance().addUpdate(device.getDeviceMac());
            device.setIsupdevice(false);
            DeviceManage.getInstance().addDevice(device);
        } else {
            dismissHUMProgress();
        }
    }

    @Override
    public void deviceData(String data) {
        try {
            JSONObject pl = new JSONObject(data).getJSONObject("PL");
            if (!pl.has(OID_UPDATE) || !pl.getJSONObject(OID_UPDATE).has("RT")) {
                return;
            }
            int rt = pl.getJSONObject(OID_UPDATE).getInt("RT");
            // Any RT ends the upgrade, so the MAC is removed from DeviceUpDateManage and the
            // progress is hidden before success and failure are told apart.
            DeviceUpDateManage.getInstance().removeUpdate(device.getDeviceMac());
            dismissHUMProgress();
            // RT 1 is success: the screen is updated locally to newest without asking the cloud
            // again. Any other RT is shown as a failure.
            if (rt == 1) {
                btnUpgrade.setVisibility(View.GONE);
                txtCurrentVersion.setText(getString(R.string.devicecommon_current_version, newest));
                txtNewestVersion.setText(R.string.devicecommon_firmware_is_latest);
                txtVersionDescription.setText("");
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.update_firmware_succeed), 1, null);
            } else {
                XlinkUtils.shortErrTips(getString(R.string.update_firmware_fail));
            }
        } catch (Exception e) {
            // Messages that are not JSON or lack "PL" throw here and are only logged.
            BaseApplication.getLogger().e(e);
        }
    }

    @Override
    public void onClickListener(View v) {
        if (v.getId() == R.id.title_bar_return) {
            finish();
        } else if (v.getId() == R.id.btn_upgrade) {
            upgrade();
        }
    }
}
