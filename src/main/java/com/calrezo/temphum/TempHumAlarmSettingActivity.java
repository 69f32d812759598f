/*
 * The screen reads the sensor's alarm thresholds each time it becomes visible and writes them back
 * when the user saves. Reads and writes both go out through sendData, and every answer comes back
 * in deviceData. There a message is first checked against cmdSn as the answer to a save, and then
 * searched for the sensor's OID entry to fill the fields. tempValid and humValid hold the switch
 * states between onToggle, showSetting and save.
 */
package com.calrezo.temphum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.dialog.listener.OnBtnClickL;
import com.calrezo.widget.dialog.widget.MaterialDialog;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.jaeger.library.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Temperature and humidity alarm of a sensor sub-device, opened with its standard extras: an
 * upper and a lower temperature bound (°C) with an on/off switch, and the same for humidity (%).
 * The values are the sub-device's control values t_ckup, t_cklow, t_ckvalid, h_ckup, h_cklow and
 * h_ckvalid under its ".32" OID: read when the screen shows, written by the save button; the
 * gateway's answer to the write (matched by its SN) tells whether the setting took.
 */
public class TempHumAlarmSettingActivity extends GwBaseActivity implements ToggleButton.OnToggleChanged {

    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private TextView titleTvRight;
    private ToggleButton toggleTempAlarm;
    private ToggleButton toggleHumAlarm;
    private EditText editTempUp;
    private EditText editTempLow;
    private EditText editHumUp;
    private EditText editHumLow;

    /** 1 while the temperature check is on. */
    private int tempValid;
    /** 1 while the humidity check is on. */
    private int humValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temphum_activity_alarm_setting);
        // Returning here skips binding the views, so nothing below runs for a missing sensor.
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        toggleTempAlarm = (ToggleButton) findViewById(R.id.toggle_temp_alarm);
        toggleHumAlarm = (ToggleButton) findViewById(R.id.toggle_hum_alarm);
        editTempUp = (EditText) findViewById(R.id.edit_temp_up);
        editTempLow = (EditText) findViewById(R.id.edit_temp_low);
        editHumUp = (EditText) findViewById(R.id.edit_hum_up);
        editHumLow = (EditText) findViewById(R.id.edit_hum_low);

        titleBarTitle.setText(R.string.temphum_alarm_setting_title);
        titleTvRight.setText(R.string.temphum_alarm_setting_save);
        titleTvRight.setVisibility(View.VISIBLE);
        // The return arrow and the save text are told apart by view id in onClickListener.
        titleBarReturn.setOnClickListener(this);
        titleTvRight.setOnClickListener(this);
        // Both switches report through onToggle. Until the sensor's values arrive, tempValid and
        // humValid stay 0.
        toggleTempAlarm.setOnToggleChanged(this);
        toggleHumAlarm.setOnToggleChanged(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen asks again. A virtual sensor is never
        // asked, which leaves its fields empty and its switches off. The SN of this read is not
        // kept, so its answer is recognised by the OID in PL, not by SN.
        if (subDevice != null && !isVirtualDevice) {
            List<String> oids = new ArrayList<>();
            oids.add(getSettingOid());
            String data = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids);
            BaseApplication.getLogger().json(data);
            sendData(data);
        }
    }

    /** "2.1.1.0.y1.y2.index.32", the OID of the sensor's control values. */
    private String getSettingOid() {
        // With index 3 the OID is "2.1.1.0.<y1>.<y2>.3.32". The same string is used to ask for the
        // values and to find them in the answer, so both uses change together.
        return "2.1.1.0." + SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "."
                + SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "." + subDevice.getIndex() + ".32";
    }

    @Override
    public void onToggle(View view, boolean on) {
        // Toggles other than these two are ignored.
        if (view.getId() == R.id.toggle_temp_alarm) {
            tempValid = on ? 1 : 0;
        } else if (view.getId() == R.id.toggle_hum_alarm) {
            humValid = on ? 1 : 0;
        }
    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.title_tv_Right) {
            save();
        }
    }

    /** Writes the six values as they are on screen. */
    private void save() {
        // The virtual and offline checks come first, so nothing is sent in those cases and the HUD
        // does not appear.
        if (isVirtualDevice) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.tips_virtual_device_not_support), 3, null);
            return;
        }
        if (!subDevice.isOnlineStatus()) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.device_offline_operation_failed), 2, null);
            return;
        }
        try {
            JSONObject setting = new JSONObject();
            // Each bound is sent as the integer parsed from its field. The on/off values come from
            // tempValid and humValid rather than being read back from the switches.
            setting.put("t_ckup", UsefullUtill.stringToInt(editTempUp.getText().toString()));
            setting.put("t_cklow", UsefullUtill.stringToInt(editTempLow.getText().toString()));
            setting.put("t_ckvalid", tempValid);
            setting.put("h_ckup", UsefullUtill.stringToInt(editHumUp.getText().toString()));
            setting.put("h_cklow", UsefullUtill.stringToInt(editHumLow.getText().toString()));
            setting.put("h_ckvalid", humValid);
            // The SN goes into cmdSn before sending, so deviceData can tell this save's answer
            // from other traffic. The HUD is shown only when sendData reports the data as sent.
            int sn = SmartPlug.mgetSN();
            cmdSn = sn + "";
            String data = CalrezoCom.setSubData(sn, 1, subDevice.getDeviceType(), subDevice.getIndex() + "", setting.toString());
            BaseApplication.getLogger().json(data);
            if (sendData(data)) {
                showHUDProgress();
            }
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
    }

    /**
     * The answer to the save (its SN is cmdSn) reports the result by RC; an entry for the
     * sensor's OID, alone or under "SE", carries the current values.
     */
    @Override
    public void deviceData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            // cmdSn is cleared on the first match, so a repeated answer is not handled twice. RC 1
            // means success. Any other RC opens a dialog whose second button calls save again,
            // which sends a fresh SN.
            if (cmdSn != null && cmdSn.equals(json.optString("SN"))) {
                cmdSn = null;
                dismissHUMProgress();
                if (json.optInt("RC") == 1) {
                    showSuccessTisp();
                } else {
                    final MaterialDialog dialog = showFailTisp();
                    dialog.setOnBtnClickL(
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                }
                            },
                            new OnBtnClickL() {
                                @Override
                                public void onBtnClick() {
                                    dialog.dismiss();
                                    save();
                                }
                            });
                }
            }
            // Reached after the save check too, so one message can both settle the save and carry
            // values to show.
            JSONObject pl = json.optJSONObject("PL");
            if (pl == null) {
                return;
            }
            JSONObject setting = pl.optJSONObject(getSettingOid());
            if (setting == null) {
                return;
            }
            // Values may sit directly under the OID or be wrapped in an "SE" object.
            if (setting.has("SE")) {
                setting = setting.getJSONObject("SE");
            }
            showSetting(setting);
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
    }

    /**
     * Only keys present in the message are changed; the rest of the screen keeps what it shows. A
     * validity value other than 1 counts as off: for example t_ckvalid 2 sets tempValid to 0 and
     * the switch to off.
     */
    private void showSetting(JSONObject setting) {
        if (setting.has("t_ckup")) {
            editTempUp.setText(setting.optInt("t_ckup") + "");
        }
        if (setting.has("t_cklow")) {
            editTempLow.setText(setting.optInt("t_cklow") + "");
        }
        if (setting.has("h_ckup")) {
            editHumUp.setText(setting.optInt("h_ckup") + "");
        }
        if (setting.has("h_cklow")) {
            editHumLow.setText(setting.optInt("h_cklow") + "");
        }
        if (setting.has("t_ckvalid")) {
            tempValid = setting.optInt("t_ckvalid") == 1 ? 1 : 0;
            toggleTempAlarm.setToggleStatus(tempValid == 1);
        }
        if (setting.has("h_ckvalid")) {
            humValid = setting.optInt("h_ckvalid") == 1 ? 1 : 0;
            toggleHumAlarm.setToggleStatus(humValid == 1);
        }
    }
}
