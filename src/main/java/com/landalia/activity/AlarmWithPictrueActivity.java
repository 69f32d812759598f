package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.ipc.R;
import com.landalia.data.SharedPreferencesManager;

/**
 * Shows an alarm a camera raised: the camera's id, the alarm type, when it came and the camera's
 * own message, if it sent one. SettingListener starts it with the alarm's extras. The picture the
 * camera took of the alarm shows once it has come to the phone (the camera's alarm image answer,
 * broadcast as com.calrezo.RET_GET_ALLARMIMAGE with the camera, the local file and error code 0).
 * Closing it sets the alarm aside: the alarms that come within the alarm interval after it are
 * dropped (SharedPreferencesManager's ignore time).
 */
public class AlarmWithPictrueActivity extends AppCompatActivity {

    private int alarmId;
    private ImageView pictureView;

    private final BroadcastReceiver pictureReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("deviceId", 0) == alarmId && intent.getIntExtra("errorCode", -1) == 0) {
                pictureView.setImageBitmap(BitmapFactory.decodeFile(intent.getStringExtra("filename")));
                pictureView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_with_pictrue);

        alarmId = getIntent().getIntExtra("alarm_id", 0);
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
        pictureView = (ImageView) findViewById(R.id.iv_alarm_picture);
        registerReceiver(pictureReceiver, new IntentFilter("com.calrezo.RET_GET_ALLARMIMAGE"));
        findViewById(R.id.btn_alarm_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesManager.getInstance().putIgnoreAlarmTime(AlarmWithPictrueActivity.this,
                        System.currentTimeMillis());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(pictureReceiver);
        super.onDestroy();
    }
}
