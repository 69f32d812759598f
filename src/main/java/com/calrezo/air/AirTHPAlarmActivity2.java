/*
 * Keeps a local copy of the eight alarm fields, draws it with showAlarm and writes the whole copy
 * with sendAlarm whenever a toggle flips or a picker value is chosen. onResume asks the detector
 * for its settings each time the screen comes forward. deviceData folds the reply into the copy,
 * so the detector's values replace the defaults and any changes the detector did not take. The HUD
 * shown before a read or a write is dismissed when a reply carrying the alarm key arrives.
 */
package com.calrezo.air;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.AirDetector;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Temperature and humidity alarm of the Wi-Fi air detector: upper and lower temperature limits
 * (°C, -20 to 60) and humidity limits (%, 1 to 99), each with an on/off toggle, read and written
 * as one object under "2.1.1.255.5.31". A write is answered with 1 when the detector took it;
 * after a refusal the settings are read again.
 * Temperatures are shown in the unit of the "istmpec" extra (0 Fahrenheit, otherwise Celsius).
 */
public class AirTHPAlarmActivity2 extends GwBaseActivity {

    /**
     * The same key serves the read, the write and both kinds of reply, so deviceData tells them
     * apart by the value's type.
     */
    private static final String OID_THP_ALARM = "2.1.1.255.5.31";
    /**
     * These are the outer bounds of the temperature pickers; the upper picker's floor and the
     * lower picker's ceiling come from the other limit instead.
     */
    private static final int TEMP_MIN = -20;
    private static final int TEMP_MAX = 60;
    private static final int HUM_MIN = 1;
    private static final int HUM_MAX = 99;

    private ToggleButton tempUpTogb, tempLowTogb, humUpTogb, humLowTogb;
    private TextView tTempUp, tTempLow, tHumUp, tHumLow;

    /**
     * These defaults show until the detector's settings arrive, and limits are held in Celsius
     * whatever istmpec says.
     */
    private int t_ckup = 40;
    private int t_cklow = 0;
    private int h_ckup = 80;
    private int h_cklow = 20;
    /**
     * Enable flags hold 1 for on and 0 for off, as the detector's fields carry them.
     */
    private int t_ckvalid_up = 0;
    private int t_ckvalid_low = 0;
    private int h_ckvalid_up = 0;
    private int h_ckvalid_low = 0;
    /**
     * A missing extra leaves 1, which shows Celsius; only tempText reads this value.
     */
    private int istmpec = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a device the screen closes before its layout is set, so nothing below touches
        // views that were never made.
        if (device == null) {
            finish();
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        setContentView(R.layout.activity_airthpalarm);
        StatusBarUtil.setTranslucent(this, 50);
        istmpec = getIntent().getIntExtra("istmpec", 1);
        initView();
        // The views must exist before showAlarm runs; the defaults stay on screen until the read
        // sent in onResume is answered.
        showAlarm();
    }

    private void initView() {
        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.temphumalarmset);
        ((TextView) findViewById(R.id.textView13)).setText(R.string.temphumalarmset);
        findViewById(R.id.title_bar_more).setVisibility(View.GONE);
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_temp_up).setOnClickListener(this);
        findViewById(R.id.btn_temp_low).setOnClickListener(this);
        findViewById(R.id.btn_hum_up).setOnClickListener(this);
        findViewById(R.id.btn_hum_low).setOnClickListener(this);
        tempUpTogb = (ToggleButton) findViewById(R.id.temp_up_togb);
        tempLowTogb = (ToggleButton) findViewById(R.id.temp_low_togb);
        humUpTogb = (ToggleButton) findViewById(R.id.hum_up_togb);
        humLowTogb = (ToggleButton) findViewById(R.id.hum_low_togb);
        tTempUp = (TextView) findViewById(R.id.t_temp_up);
        tTempLow = (TextView) findViewById(R.id.t_temp_low);
        tHumUp = (TextView) findViewById(R.id.t_hum_up);
        tHumLow = (TextView) findViewById(R.id.t_hum_low);

        tempUpTogb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View v, boolean on) {
                // Each toggle writes the full set at once, with the limits as they stand.
                t_ckvalid_up = on ? 1 : 0;
                sendAlarm();
            }
        });
        tempLowTogb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View v, boolean on) {
                t_ckvalid_low = on ? 1 : 0;
                sendAlarm();
            }
        });
        humUpTogb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View v, boolean on) {
                h_ckvalid_up = on ? 1 : 0;
                sendAlarm();
            }
        });
        humLowTogb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View v, boolean on) {
                h_ckvalid_low = on ? 1 : 0;
                sendAlarm();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings are read on every resume, so coming back to the screen redraws it from the
        // detector.
        String jsonCmd = AirDetector.getAirTHPAlarm(BaseApplication.getMyApplication().getUserInfo().getId() + "",
                BaseApplication.getMyApplication().getUserInfo().getNickname());
        // The HUD comes up only when sendData reports that the command went out; otherwise nothing
        // waits for a reply.
        if (sendData(jsonCmd)) {
            showHUDProgress();
        }
    }

    /** Draws the limits and toggles from the current values. */
    private void showAlarm() {
        tTempUp.setText(" :" + tempText(t_ckup));
        tTempLow.setText(" :" + tempText(t_cklow));
        tHumUp.setText(" :" + h_ckup + getString(R.string.hCompany));
        tHumLow.setText(" :" + h_cklow + getString(R.string.hCompany));
        tempUpTogb.setToggleStatus(t_ckvalid_up == 1);
        tempLowTogb.setToggleStatus(t_ckvalid_low == 1);
        humUpTogb.setToggleStatus(h_ckvalid_up == 1);
        humLowTogb.setToggleStatus(h_ckvalid_low == 1);
    }

    /** A Celsius limit in the shown unit, e.g. 30 as "30°C" or, in Fahrenheit, "86°F". */
    private String tempText(int celsius) {
        if (istmpec == 0) {
            // Only the display converts, e.g. -20 gives -20 * 1.8 + 32 = -4.0, which Math.round
            // turns into -4.
            return Math.round(celsius * 1.8 + 32) + getString(R.string.fCompany);
        }
        return celsius + getString(R.string.cCompany);
    }

    /** Writes all limits and flags, so the detector always holds one consistent set. */
    private void sendAlarm() {
        JSONObject alarm = new JSONObject();
        try {
            alarm.put("t_ckup", t_ckup);
            alarm.put("t_cklow", t_cklow);
            alarm.put("h_ckup", h_ckup);
            alarm.put("h_cklow", h_cklow);
            alarm.put("t_ckvalid_up", t_ckvalid_up);
            alarm.put("t_ckvalid_low", t_ckvalid_low);
            alarm.put("h_ckvalid_up", h_ckvalid_up);
            alarm.put("h_ckvalid_low", h_ckvalid_low);
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
            return;
        }
        String jsonCmd = AirDetector.setAirTHPAlarm(BaseApplication.getMyApplication().getUserInfo().getId() + "",
                BaseApplication.getMyApplication().getUserInfo().getNickname(), alarm);
        BaseApplication.getLogger().json(jsonCmd);
        if (sendData(jsonCmd)) {
            showHUDProgress();
        }
    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.btn_temp_up) {
            // With the lower limit at 0 the upper picker offers 1 to 60, 60 items; its unit label
            // is Celsius even when the screen shows Fahrenheit.
            showPicker(id, t_cklow + 1, TEMP_MAX, t_ckup, getString(R.string.cCompany));
        } else if (id == R.id.btn_temp_low) {
            // The lower picker's ceiling is one below the upper limit, so an upper limit of 40
            // gives -20 to 39.
            showPicker(id, TEMP_MIN, t_ckup - 1, t_cklow, getString(R.string.cCompany));
        } else if (id == R.id.btn_hum_up) {
            showPicker(id, h_cklow + 1, HUM_MAX, h_ckup, getString(R.string.hCompany));
        } else if (id == R.id.btn_hum_low) {
            showPicker(id, HUM_MIN, h_ckup - 1, h_cklow, getString(R.string.hCompany));
        }
    }

    /**
     * Offers the limits from min to max (the other limit of the pair bounds them, so the upper one
     * stays above the lower one); the picked one is switched on and written.
     */
    private void showPicker(final int rowId, int min, int max, int current, String unit) {
        final List<Integer> items = new ArrayList<>();
        // Both ends are included, so the list holds max - min + 1 values.
        for (int i = min; i <= max; i++) {
            items.add(i);
        }
        OptionsPickerView picker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is an index into items, and items.get turns it back into the value.
                int value = items.get(options1);
                if (rowId == R.id.btn_temp_up) {
                    t_ckup = value;
                    // Picking a limit switches its alarm on, even if it was off before.
                    t_ckvalid_up = 1;
                } else if (rowId == R.id.btn_temp_low) {
                    t_cklow = value;
                    t_ckvalid_low = 1;
                } else if (rowId == R.id.btn_hum_up) {
                    h_ckup = value;
                    h_ckvalid_up = 1;
                } else {
                    h_cklow = value;
                    h_ckvalid_low = 1;
                }
                // The screen shows the pick before the write is answered; if the write is refused,
                // the read-back redraws over it.
                showAlarm();
                sendAlarm();
            }
        }).setLabels(unit, unit, unit).build();
        picker.setPicker(items);
        // This is the index of the current value in the list: current 40 with min 1 gives index
        // 39. Math.max puts a current value below min on the first item.
        picker.setSelectOptions(Math.max(0, current - min));
        picker.show();
    }

    /**
     * "2.1.1.255.5.31" holds either the detector's alarm settings (an object, missing fields keep
     * their values) or the result of a write (1 taken, other values refused).
     */
    @Override
    public void deviceData(String dataString) {
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(dataString);
            // Replies without the alarm key are ignored and leave the HUD up.
            if (!json.has("PL") || !json.getJSONObject("PL").has(OID_THP_ALARM)) {
                return;
            }
            dismissHUMProgress();
            Object value = json.getJSONObject("PL").get(OID_THP_ALARM);
            // An object is a read's settings, and a plain number is a write's result.
            if (value instanceof JSONObject) {
                JSONObject alarm = (JSONObject) value;
                // optInt falls back to the value already held, so a field the reply lacks keeps
                // what was shown.
                t_ckup = alarm.optInt("t_ckup", t_ckup);
                t_cklow = alarm.optInt("t_cklow", t_cklow);
                h_ckup = alarm.optInt("h_ckup", h_ckup);
                h_cklow = alarm.optInt("h_cklow", h_cklow);
                t_ckvalid_up = alarm.optInt("t_ckvalid_up", t_ckvalid_up);
                t_ckvalid_low = alarm.optInt("t_ckvalid_low", t_ckvalid_low);
                h_ckvalid_up = alarm.optInt("h_ckvalid_up", h_ckvalid_up);
                h_ckvalid_low = alarm.optInt("h_ckvalid_low", h_ckvalid_low);
                showAlarm();
            } else if (json.getJSONObject("PL").getInt(OID_THP_ALARM) == 1) {
                showSuccessTisp();
            } else {
                // Refused: the detector's own settings are read back over the local changes.
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.alarm_setting_modify_fail), 2, null);
                // This read shows no HUD; its reply is drawn by the object branch above.
                sendData(AirDetector.getAirTHPAlarm(BaseApplication.getMyApplication().getUserInfo().getId() + "",
                        BaseApplication.getMyApplication().getUserInfo().getNickname()));
            }
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
    }
}
