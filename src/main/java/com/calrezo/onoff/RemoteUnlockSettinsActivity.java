/*
 * Clicking save turns the typed password into a one-field {"PWS": password} setting and sends it
 * with a fresh serial number. That number is also kept in cmdSn. Once the send goes out, the
 * password waits in pendingPassword until deviceData sees the lock's reply. deviceData works only
 * while a password waits. It skips delayed replies and replies for other items, and it stores the
 * password on the sub-device only when RC is positive.
 */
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
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the lock password that remote unlocking uses (the lock's PWS, which FingerPrinterActivity
 * sends after a fingerprint match). The password is written to the lock sub-device of the
 * standard extras through its gateway; once the gateway accepts it, the app keeps it in the
 * sub-device record too and the screen closes.
 */
public class RemoteUnlockSettinsActivity extends GwBaseActivity {

    private EditText editPassword;
    /** The password of the command that waits for its reply, or null. */
    private String pendingPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onoff_activity_remote_unlock_settings);
        // Everything below reads subDevice, so without one the screen closes at once and returns
        // before touching it.
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }
        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.devicecommon_Remote_unlock_settings);
        findViewById(R.id.title_bar_return).setOnClickListener(this);
        editPassword = (EditText) findViewById(R.id.edit_remote_unlock_password);
        findViewById(R.id.btn_save_remote_unlock).setOnClickListener(this);
    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.btn_save_remote_unlock) {
            // A demo device has no gateway to send to, so it is stopped before the password is
            // even read.
            if (isVirtualDevice) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.tips_virtual_device_not_support), 3, null);
                return;
            }
            String password = editPassword.getText().toString().trim();
            if (SmartHomeUtils.isEmptyString(password)) {
                XlinkUtils.shortTips(this, getString(R.string.onoff_enter_lock_password), 2, null);
                return;
            }
            try {
                JSONObject setting = new JSONObject();
                setting.put("PWS", password);
                int sn = SmartPlug.mgetSN();
                // The serial number goes into both the frame and cmdSn, so the two carry the same
                // value.
                String command = CalrezoCom.setSubData(sn, 1, subDevice.getDeviceType(), "" + subDevice.getIndex(), setting.toString());
                cmdSn = sn + "";
                // pendingPassword is set only when sendData reports the command went out. After a
                // failed send no password waits, and deviceData ignores every reply.
                if (sendData(command)) {
                    pendingPassword = password;
                    showHUDProgress();
                }
            } catch (JSONException e) {
                BaseApplication.getLogger().e(e);
            }
        }
    }

    @Override
    public void deviceData(String data) {
        // A null pendingPassword means no save is waiting, so replies to anything else are dropped
        // here.
        if (pendingPassword == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject(data);
            JSONObject pl = object.getJSONObject("PL");
            // The key names this lock's item by the two type parts, the sub-device index and a
            // trailing 32; for index 3 it ends in ".3.32".
            String itemKey = "2.1.1.0." + SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "."
                    + SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "." + subDevice.getIndex() + ".32";
            int rc = object.getInt("RC");
            // RC 2 is a delayed reply whose result follows, and a PL without this item answers
            // some other device. Both leave the password waiting.
            if (rc == 2 || !pl.has(itemKey)) {
                return;
            }
            dismissHUMProgress();
            if (rc <= 0) {
                // Clearing the password on failure makes later replies fall through the null check
                // above.
                pendingPassword = null;
                XlinkUtils.shortTips(this, getString(R.string.operator_error), 2, null);
                return;
            }
            // The record takes the new PWS only after the gateway accepted it. It is then handed
            // back to SubDeviceManage so the saved record matches the lock.
            subDevice.setPWS(pendingPassword);
            SubDeviceManage.getInstance().addDevice(subDevice);
            pendingPassword = null;
            showSuccessTisp();
            finish();
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
    }
}
