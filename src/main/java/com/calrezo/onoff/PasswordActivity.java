package com.calrezo.onoff;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.LockSet;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.datacom.aes.AES128Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlocks the lock sub-device of the standard extras with the password the user types: the
 * password goes out AES-encrypted with onoff 1 (getLock), keyed as FingerPrinterActivity keys it.
 * The lock's reply under its own key closes the screen with a success tip; an RC 0 reply shows
 * the failure. A demo device has no lock to send to and only shows the tip. The lock can also be
 * unlocked with a fingerprint (FingerPrinterActivity, with the same extras).
 */
public class PasswordActivity extends GwBaseActivity {

    private EditText editPassword;
    /** Set while an unlock command waits for its reply. */
    private boolean isSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onoff_activity_password);
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }
        ((TextView) findViewById(R.id.title_bar_title)).setText(subDevice.getDeviceName());
        findViewById(R.id.title_bar_return).setOnClickListener(this);
        editPassword = (EditText) findViewById(R.id.edit_lock_password);
        findViewById(R.id.btn_unlock).setOnClickListener(this);
        findViewById(R.id.txt_fingerprint_unlock).setOnClickListener(this);
    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.btn_unlock) {
            String password = editPassword.getText().toString().trim();
            if (SmartHomeUtils.isEmptyString(password)) {
                XlinkUtils.shortTips(this, getString(R.string.onoff_enter_lock_password), 2, null);
                return;
            }
            if (isVirtualDevice) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.gpio_success), 1, null);
                finish();
                return;
            }
            unlock(password);
        } else if (id == R.id.txt_fingerprint_unlock) {
            openActivity(FingerPrinterActivity.class, getIntent().getExtras());
        }
    }

    /**
     * The key is the zigbee MAC from character 10 onward followed by the command's serial number,
     * so the same serial number goes into the key and the frame.
     */
    private void unlock(String password) {
        int sn = SmartPlug.mgetSN();
        String key = subDevice.getZigbeeMac().substring(10) + sn;
        LockSet lockSet = new LockSet();
        lockSet.setOnoff(1);
        try {
            lockSet.setPassword(AES128Utils.HmEncrypt(password, key));
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
            return;
        }
        String command = CalrezoCom.setSubData(sn, 1, subDevice.getDeviceType(), "" + subDevice.getIndex(),
                CalrezoCom.getLock(lockSet));
        BaseApplication.getLogger().json(command);
        cmdSn = sn + "";
        isSend = true;
        if (sendData(command, null)) {
            showHUDProgress();
        } else {
            isSend = false;
        }
    }

    @Override
    public void deviceData(String data) {
        if (!isSend) {
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            JSONObject pl = object.getJSONObject("PL");
            String itemKey = "2.1.1.0." + SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "."
                    + SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "." + subDevice.getIndex() + ".32";
            int rc = object.getInt("RC");
            // RC 2 is a delayed reply; the result follows.
            if (rc == 2 || !pl.has(itemKey)) {
                return;
            }
            isSend = false;
            dismissHUMProgress();
            if (rc <= 0) {
                XlinkUtils.shortTips(this, getString(R.string.operator_error), 2, null);
                return;
            }
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.gpio_success), 1, null);
            finish();
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
    }
}
