package com.calrezo.devicecommon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calrezo.baselibrary.BaseActivity;

import java.util.Calendar;

/**
 * Edits the timer of a device (or of one way of it): a start and an end time, the weekdays it
 * repeats on and whether it is on. The device screens open it for a result with the timer they
 * hold: "wf" (weekday flags, bit 0 Monday .. bit 6 Sunday, bit 7 the timer is on), "sh"/"sm" and
 * "smm"/"sdd" (start hour, minute, month, day), "eh"/"em" and "emm"/"edd" (the end), plus
 * "deviceType", "device-mac", "zigbee-mac" and "zigbee_onoff_switch_way" (which way). Without a
 * timer the editor starts now and ends an hour later.
 * <p>
 * Save returns the timer as "weekFalg", "startH", "startM", "startMM", "startDD", "endH", "endM",
 * "endMM" and "endDD"; the month and day are those of the next start, and of the first end after
 * it. The count-down returns a one-off timer from now to the chosen number of minutes later. The
 * calling screen sends the timer to the device.
 */
public class TimerActivity extends BaseActivity implements View.OnClickListener {

    /** Bit 7 of the weekday flags: the timer is on. */
    private static final int FLAG_ENABLE = 0x80;
    private static final int WEEK_DAYS = 0x7F;

    private TimePicker timePickerStart;
    private TimePicker timePickerEnd;
    private CheckBox[] cbxWeekDays;
    private CheckBox cbxTimerEnable;
    private NumberPicker pickerCountDown;
    private Button btnCountDown;
    private TextView txtTimerWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.devicecommon_activity_timer);
        setTitle(R.string.devicecommon_timer);
        showRightText(getString(R.string.btn_complete));

        timePickerStart = (TimePicker) findViewById(R.id.time_picker_start);
        timePickerEnd = (TimePicker) findViewById(R.id.time_picker_end);
        cbxWeekDays = new CheckBox[]{
                (CheckBox) findViewById(R.id.cbx_week_mon), (CheckBox) findViewById(R.id.cbx_week_tue),
                (CheckBox) findViewById(R.id.cbx_week_wed), (CheckBox) findViewById(R.id.cbx_week_thu),
                (CheckBox) findViewById(R.id.cbx_week_fri), (CheckBox) findViewById(R.id.cbx_week_sat),
                (CheckBox) findViewById(R.id.cbx_week_sun)};
        cbxTimerEnable = (CheckBox) findViewById(R.id.cbx_timer_enable);
        pickerCountDown = (NumberPicker) findViewById(R.id.picker_count_down);
        btnCountDown = (Button) findViewById(R.id.btn_count_down);
        txtTimerWay = (TextView) findViewById(R.id.txt_timer_way);

        timePickerStart.setIs24HourView(true);
        timePickerEnd.setIs24HourView(true);
        pickerCountDown.setMinValue(1);
        pickerCountDown.setMaxValue(24 * 60);
        pickerCountDown.setValue(30);
        btnCountDown.setOnClickListener(this);

        initData(getIntent().getExtras());
    }

    /** Shows the timer the device screen passed, or a new one from now to an hour later. */
    private void initData(Bundle extras) {
        Calendar now = Calendar.getInstance();
        int startHour = now.get(Calendar.HOUR_OF_DAY);
        int startMinute = now.get(Calendar.MINUTE);
        int endHour = (startHour + 1) % 24;
        int endMinute = startMinute;
        int weekFlag = 0;
        boolean enable = true;
        if (extras != null) {
            if (extras.containsKey("sh")) {
                startHour = extras.getInt("sh");
                startMinute = extras.getInt("sm");
                endHour = extras.getInt("eh");
                endMinute = extras.getInt("em");
            }
            int wf = extras.getInt("wf", 0);
            // 0 (and the models' "absent" value) is a device without a timer yet: a new one is on.
            if (wf != 0 && wf != Integer.MAX_VALUE) {
                weekFlag = wf & WEEK_DAYS;
                enable = (wf & FLAG_ENABLE) != 0;
            }
            String way = extras.getString("zigbee_onoff_switch_way");
            if (way != null) {
                txtTimerWay.setText(wayName(way));
                txtTimerWay.setVisibility(View.VISIBLE);
            }
        }
        setTime(timePickerStart, startHour, startMinute);
        setTime(timePickerEnd, endHour, endMinute);
        for (int i = 0; i < cbxWeekDays.length; i++) {
            cbxWeekDays[i].setChecked((weekFlag & (1 << i)) != 0);
        }
        cbxTimerEnable.setChecked(enable);
    }

    private String wayName(String way) {
        switch (way) {
            case "first_way":
                return getString(R.string.devicecommon_timer_first_way);
            case "second_way":
                return getString(R.string.devicecommon_timer_second_way);
            case "third_way":
                return getString(R.string.devicecommon_timer_third_way);
            case "fourth_way":
                return getString(R.string.devicecommon_timer_fourth_way);
            default:
                return way;
        }
    }

    private void showRightText(String text) {
        TextView titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        titleTvRight.setText(text);
        titleTvRight.setVisibility(View.VISIBLE);
    }

    /** Save: returns the timer as edited. */
    @Override
    protected void onClickTopRightText(View v) {
        int weekFlag = 0;
        for (int i = 0; i < cbxWeekDays.length; i++) {
            if (cbxWeekDays[i].isChecked()) {
                weekFlag |= 1 << i;
            }
        }
        if (cbxTimerEnable.isChecked()) {
            weekFlag |= FLAG_ENABLE;
        }
        returnTimer(weekFlag, getHour(timePickerStart), getMinute(timePickerStart),
                getHour(timePickerEnd), getMinute(timePickerEnd), Calendar.getInstance());
    }

    /** The count-down: a one-off timer, on now and off the chosen minutes later. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_count_down) {
            Calendar now = Calendar.getInstance();
            Calendar end = (Calendar) now.clone();
            end.add(Calendar.MINUTE, pickerCountDown.getValue());
            Intent data = new Intent();
            putTimer(data, FLAG_ENABLE, now, end);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Returns the timer: the start is its next time from now on, the end the first end time
     * after the start.
     */
    private void returnTimer(int weekFlag, int startHour, int startMinute, int endHour, int endMinute, Calendar now) {
        Calendar start = (Calendar) now.clone();
        start.set(Calendar.HOUR_OF_DAY, startHour);
        start.set(Calendar.MINUTE, startMinute);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (start.before(now)) {
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, endHour);
        end.set(Calendar.MINUTE, endMinute);
        if (!end.after(start)) {
            end.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent data = new Intent();
        putTimer(data, weekFlag, start, end);
        setResult(RESULT_OK, data);
        finish();
    }

    private static void putTimer(Intent data, int weekFlag, Calendar start, Calendar end) {
        data.putExtra("weekFalg", weekFlag);
        data.putExtra("startH", start.get(Calendar.HOUR_OF_DAY));
        data.putExtra("startM", start.get(Calendar.MINUTE));
        data.putExtra("startMM", start.get(Calendar.MONTH) + 1);
        data.putExtra("startDD", start.get(Calendar.DAY_OF_MONTH));
        data.putExtra("endH", end.get(Calendar.HOUR_OF_DAY));
        data.putExtra("endM", end.get(Calendar.MINUTE));
        data.putExtra("endMM", end.get(Calendar.MONTH) + 1);
        data.putExtra("endDD", end.get(Calendar.DAY_OF_MONTH));
    }

    // The Integer getters and setters, as the app still runs on API 19.
    private static void setTime(TimePicker picker, int hour, int minute) {
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    private static int getHour(TimePicker picker) {
        return picker.getCurrentHour();
    }

    private static int getMinute(TimePicker picker) {
        return picker.getCurrentMinute();
    }
}
