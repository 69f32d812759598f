/*
 * Shows the alarm states available for one device type and returns the states the user ticked as a
 * single combined integer. onCreate runs initView, initEven and initData in that order. initView
 * creates the shared choiceAlarms list. initEven builds the adapter over that same list. initData
 * then fills the list from a string-array resource chosen by the "device-up-type" extra and
 * refreshes the adapter. Tapping a row toggles its choice flag, and the right-hand title text ORs
 * the chosen alarm values together and finishes with RESULT_OK.
 */
package com.calrezo.devicecommon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.modle.ChoiceAlarm;
import com.calrezo.utils.UsefullUtill;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAlarmTypeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {
    private FamiliarRecyclerView recyclerDevice;
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarShare;
    private TextView titleTvRight;

    private String name;
    /**
     * Read from the "device-up-type" extra; a missing extra reads as 0, which matches no case in
     * initData and so yields an empty list.
     */
    private int deviceType;
    private FamiliarEasyAdapter<ChoiceAlarm> mAdapter;
    /**
     * Created once in initView and only ever changed in place, so the adapter built over it in
     * initEven sees every later change without being rebuilt.
     */
    private List<ChoiceAlarm> choiceAlarms;

    /**
     * Depends on initView for titleBarTitle and the list, and on initEven for mAdapter.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // With no extras the list stays empty and the title keeps its layout text.
        if (bundle == null) {
            return;
        }
        deviceType = bundle.getInt("device-up-type");
        name = bundle.getString("name");
        titleBarTitle.setText(name);
        // Clearing first means a repeated call replaces the entries instead of appending
        // duplicates.
        choiceAlarms.clear();

        // Unknown device types leave the list empty
        String[] alarms = null;

        // Some types share an array: 1 and 12 use device_1, 13 to 15 reuse device_9, 16 reads
        // device_7, and 68 and 71 share device_68.
        switch (deviceType) {
            case 1:
            case 12:
                alarms = getResources().getStringArray(R.array.device_1_alarm);
                break;
            case 2:
                alarms = getResources().getStringArray(R.array.device_2_alarm);
                break;
            case 3:
                alarms = getResources().getStringArray(R.array.device_3_alarm);
                break;
            case 4:
                alarms = getResources().getStringArray(R.array.device_4_alarm);
                break;
            case 5:
                alarms = getResources().getStringArray(R.array.device_5_alarm);
                break;
            case 6:
                alarms = getResources().getStringArray(R.array.device_6_alarm);
                break;
            case 8:
                alarms = getResources().getStringArray(R.array.device_8_alarm);
                break;
            case 9:
                alarms = getResources().getStringArray(R.array.device_9_alarm);
                break;
            case 10:
                alarms = getResources().getStringArray(R.array.device_10_alarm);
                break;
            case 11:
                alarms = getResources().getStringArray(R.array.device_11_alarm);
                break;
            case 13:
            case 14:
            case 15:
                alarms = getResources().getStringArray(R.array.device_9_alarm);
                break;
            case 16:
                alarms = getResources().getStringArray(R.array.device_7_alarm);
                break;
            case 17:
                alarms = getResources().getStringArray(R.array.device_17_alarm);
                break;
            case 18:
                alarms = getResources().getStringArray(R.array.device_18_alarm);
                break;
            case 19:
                alarms = getResources().getStringArray(R.array.device_19_alarm);
                break;
            case 20:
                alarms = getResources().getStringArray(R.array.device_20_alarm);
                break;
            case 21:
                alarms = getResources().getStringArray(R.array.device_21_alarm);
                break;
            case 22:
                alarms = getResources().getStringArray(R.array.device_22_alarm);
                break;
            case 23:
                alarms = getResources().getStringArray(R.array.device_23_alarm);
                break;
            case 24:
                alarms = getResources().getStringArray(R.array.device_24_alarm);
                break;
            case 25:
                alarms = getResources().getStringArray(R.array.device_25_alarm);
                break;
            case 26:
                alarms = getResources().getStringArray(R.array.device_26_alarm);
                break;
            case 27:
                alarms = getResources().getStringArray(R.array.device_27_alarm);
                break;
            case 28:
                alarms = getResources().getStringArray(R.array.device_28_alarm);
                break;
            case 49:
                alarms = getResources().getStringArray(R.array.device_49_alarm);
                break;
            case 67:
                alarms = getResources().getStringArray(R.array.device_67_alarm);
                break;
            case 68:
            case 71:
                alarms = getResources().getStringArray(R.array.device_68_alarm);
                break;
            case 69:
                alarms = getResources().getStringArray(R.array.device_69_alarm);
                break;
            case 70:
                alarms = getResources().getStringArray(R.array.device_70_alarm);
                break;
            case 50:
                alarms = getResources().getStringArray(R.array.device_50_alarm);
                break;
        }

        BaseApplication.getLogger().e("DeviceTyoe:" + deviceType);
        if (alarms != null) {
            for (String planet : alarms) {
                ChoiceAlarm choiceAlarm = new ChoiceAlarm();
                choiceAlarm.setChoice(false);
                // The entry is formatted with an empty argument and trimmed, so an entry such as
                // "%s Open" becomes "Open"; an entry with no placeholder passes through unchanged
                // apart from trimming.
                choiceAlarm.setName(String.format(planet, "").trim());
                BaseApplication.getLogger().i("planets:" + SmartHomeUtils.getSoundAlarm(deviceType, planet));
                // The per-entry alarm value comes from the device type and the raw, unformatted
                // entry text; these values are later ORed together in onClick.
                choiceAlarm.setAlarm(SmartHomeUtils.getSoundAlarm(deviceType, planet));
                choiceAlarms.add(choiceAlarm);
            }
        }

        // Needs mAdapter, which is why initEven must run before this method.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Dims the pressed view to half opacity until release or cancel; returning false leaves the
     * event unconsumed, so the click listener still receives the tap.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha((float) 0.5);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha((float) 1);
                break;
        }
        return false;
    }

    /**
     * Wires the title bar and list. It must run after initView, because the adapter captures the
     * choiceAlarms instance created there.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEven() {
        titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);

        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        // Rows are bound straight from choiceAlarms by position, so the list and the adapter's
        // data are the same object.
        mAdapter = new FamiliarEasyAdapter<ChoiceAlarm>(this, R.layout.devicecommon_item_device_exec, choiceAlarms) {
            @Override
            public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder holder, int position) {
                ChoiceAlarm choiceAlarm = choiceAlarms.get(position);
                TextView commandName = (TextView) holder.findView(R.id.txt_device_exec);
                commandName.setText(choiceAlarm.getName());
                // Both branches set the end drawable, because a recycled row may still carry the
                // checkmark from an earlier item.
                if (choiceAlarm.isChoice()) {
                    commandName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_device_exec_sel, 0);
                } else {
                    commandName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        };

        recyclerDevice.setAdapter(mAdapter);

        recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                ChoiceAlarm subDevice = choiceAlarms.get(position);
                // Flips the flag on the object already in the list. The remove and re-insert at
                // the same index leave order and contents unchanged.
                subDevice.setChoice(!subDevice.isChoice());
                choiceAlarms.remove(position);
                choiceAlarms.add(position, subDevice);
                // A full refresh redraws every row so the checkmark follows the new flag.
                mAdapter.notifyDataSetChanged();
            }
        });


        titleTvRight.setText(getString(R.string.btn_complete));

        titleTvRight.setTextColor(getResources().getColor(R.color.btn_regist_pressed_color));
        // The activity is both click and touch listener for the right text: touch gives the press
        // dimming, click does the submit.
        titleTvRight.setOnClickListener(this);
        titleTvRight.setOnTouchListener(this);
    }

    private void initView() {
        recyclerDevice = findViewById(R.id.recycler_device);
        titleBar = findViewById(R.id.title_bar);
        titleBarReturn = findViewById(R.id.title_bar_return);
        titleBarTitle = findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = findViewById(R.id.sub_title_bar_title);
        titleBarMore = findViewById(R.id.title_bar_more);
        titleBarRedpoint = findViewById(R.id.title_bar_redpoint);
        titleBarShare = findViewById(R.id.title_bar_share);
        titleTvRight = findViewById(R.id.title_tv_Right);
        // The right text is hidden by default in the shared title layout; here it becomes the done
        // button.
        titleTvRight.setVisibility(View.VISIBLE);

        choiceAlarms = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);

        // The order matters: views and list first, then the adapter that captures them, then data
        // that notifies that adapter.
        initView();
        initEven();
        initData();

        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onClick(View v) {
        // A false result from the judgeClick gate drops the tap after logging it.
        if (!UsefullUtill.judgeClick(R.layout.devicecommon_activity_timer, 500)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }

        if (v.getId() == R.id.title_bar_return) {//返回
            finish();
        }

        // Combines every chosen item's alarm into one mask. For example, chosen values 1 and 4
        // give 1 | 4 = 5.
        if (v.getId() == R.id.title_tv_Right) {
            int cloiceAlarm = 0;
            for (ChoiceAlarm choiceAlarm : choiceAlarms) {
                if (choiceAlarm.isChoice()) {
                    cloiceAlarm = cloiceAlarm | choiceAlarm.getAlarm();
                }
            }

            // A mask of zero means nothing was chosen, or only items whose alarm value is 0. A tip
            // is shown and the activity stays open.
            if (cloiceAlarm == 0) {
                BaseApplication.getLogger().e("请选择关联的设备状态！");
                XlinkUtils.shortErrTips(getString(R.string.toast_choose_exec));
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("Cloice_Alarm", cloiceAlarm);
            // The MAC extras are copied from this activity's own intent. ChoiceDeviceActivity
            // replaces them with the chosen device's values before forwarding.
            intent.putExtra("zigbee-mac", getIntent().getStringExtra("zigbee-mac"));
            intent.putExtra("device-mac", getIntent().getStringExtra("device-mac"));
            setResult(RESULT_OK, intent);
            BaseApplication.getLogger().e("cloiceAlarm:" + cloiceAlarm);
            finish();
        }
    }

}
