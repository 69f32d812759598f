package com.landalia.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.calrezo.ipc.R;

/**
 * Shows an alarm a camera raised: the camera's id, the alarm type, when it came and the camera's
 * own message, if it sent one. SettingListener starts it with the alarm's extras.
 */
public class AlarmWithPictrueActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_with_pictrue);

        int alarmId = getIntent().getIntExtra("alarm_id", 0);
        int alarmType = getIntent().getIntExtra("alarm_type", 0);
        long time = Long.parseLong(getIntent().getStringExtra("alarmTime"));
        String customMsg = getIntent().getStringExtra("customMsg");

        ((TextView) findViewById(R.id.tv_alarm_device)).setText(getString(R.string.alarm_from_camera, alarmId));
        ((TextView) findViewById(R.id.tv_alarm_type)).setText(getString(R.string.alarm_type_value, alarmType));
        ((TextView) findViewById(R.id.tv_alarm_time)).setText(getString(R.string.alarm_time_value,
                DateFormat.format("yyyy-MM-dd HH:mm:ss", time)));
        TextView msgView = (TextView) findViewById(R.id.tv_alarm_msg);
        if (TextUtils.isEmpty(customMsg)) {
            msgView.setVisibility(View.GONE);
        } else {
            msgView.setText(customMsg);
        }
        findViewById(R.id.btn_alarm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
