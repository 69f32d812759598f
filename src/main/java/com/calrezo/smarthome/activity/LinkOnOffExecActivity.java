/*
 * Lets the user choose on or off actions for up to three relay channels of one sub-device, plus an
 * optional delay, and returns the result to the caller as a JSON ExecBean. onCreate builds the
 * views and wires the listeners. Each onResume posts MSG_INIT_DATA to the handler, which reads the
 * intent extras, resolves the device and sub-device, labels the checkboxes from the sub-device
 * name, disables the boxes that clash with existing link conditions, and restores any earlier
 * action. onCheckedChanged keeps the three tri-state fields onOff1 to onOff3 in step with the
 * checkboxes, and showSetTimeDelay fills countDown. onClick on the confirm title packs both into
 * an ExecBean, sets the result and finishes.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.LinkManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Link;
import com.calrezo.baselibrary.mode.SEBean;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ConListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ExecBean;
import com.calrezo.baselibrary.utils.ExecBeanUtil;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 开关 执行界面
 */
public class LinkOnOffExecActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Message id handled by mHandler; it is sent on every onResume, so intent data is reloaded
     * each time the screen comes back.
     */
    private static final int MSG_INIT_DATA = 10000;
    private TextView txtTitleRight;
    /**
     * Row containers for each channel; the handler hides only thirdSwitch, and only for sub-device
     * type 3.
     */
    private View firstSwitch;
    private CheckBox cbxFirstSwitchOn;
    private CheckBox cbxFirstSwitchOff;
    private View secondSwitch;
    private CheckBox cbxSecondSwitchOn;
    private CheckBox cbxSecondSwitchOff;
    private View thirdSwitch;
    private CheckBox cbxThirdSwitchOn;
    private CheckBox cbxThirdSwitchOff;
    /**
     * Tapping this link opens the delay picker; it is visible only while at least one channel has
     * an action.
     */
    private TextView txtAddTimeDelay;
    private TextView txtTimeDelay;
    //countdown
    private int countDown;
    /**
     * Parsed from the "link" extra and appended to the device's stored links when the handler
     * checks conditions, so its own condition also disables checkboxes.
     */
    private Link link;//旧联动数据
    private String mode;
    private XlinkDevice device;
    /**
     * Resolved from the "device-mac" and "zigbee-mac" extras; its index becomes the deviceId of
     * the submitted ExecBean, and most steps stop early when it is null.
     */
    private SubDevice subDevice;
    //true:开；false：关；
    private Boolean onOff1 = null;
    /**
     * Same tri-state as onOff1: null means the channel takes no part in the action and is left out
     * of the SEBean; otherwise true becomes 1 and false becomes 0.
     */
    private Boolean onOff2 = null;
    private Boolean onOff3 = null;

    /**
     * Earlier action parsed from the "execBean" extra, used only to restore the checkboxes and
     * countDown; onClick and setTimeDelayMessage build their own local beans.
     */
    private ExecBean execBean;//旧执行数据


    /**
     * Splits countDown in seconds into hours, minutes and seconds: 3725 gives h=1, m=2, s=5.
     * Minutes appear only when non-zero or when hours are shown. The hour branch puts no space
     * between the hour label and the minutes.
     */
    private void setTimeDelayMessage() {
        int h = countDown / 3600;
        int m = (countDown % 3600) / 60;
        int s = countDown % 60;
        String time = s + " " + getString(R.string.second);
        if (h == 0) {
            if (m != 0) time = m + " " + getString(R.string.picker_minite) + " " + time;
        } else {
            time = h + " " + getString(R.string.hour) + m + " " + getString(R.string.picker_minite) + " " + time;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(getString(R.string.scene_mana_time_delay_action), time));


        // Returns before setText when there is no sub-device or no channel is chosen, so the delay
        // text built above is discarded and txtTimeDelay keeps its previous text.
        if (subDevice == null || (onOff1 == null && onOff2 == null && onOff3 == null)) return;
        // Temporary bean built like the one onClick submits, but without the delay; it exists only
        // so ExecBeanUtil can describe the chosen channel actions for display.
        ExecBean execBean = new ExecBean();
        execBean.setType(0);
        execBean.setDeviceId(subDevice.getIndex());
        execBean.setSE(new SEBean());
        if (onOff1 != null) {
            execBean.getSE().setOnoff1(onOff1 ? 1 : 0);
        }
        if (onOff2 != null) {
            execBean.getSE().setOnoff2(onOff2 ? 1 : 0);
        }
        if (onOff3 != null) {
            execBean.getSE().setOnoff3(onOff3 ? 1 : 0);
        }
        String onoffDes = ExecBeanUtil.execToString(execBean, device);

        // A tab separates the delay sentence from the action description in the one TextView.
        builder.append("\t");
        builder.append(onoffDes);
        txtTimeDelay.setText(builder.toString());
    }

    /**
     * Opens a cyclic picker with only the last two of its six column flags set; the chosen time is
     * turned into seconds and shown through setTimeDelayMessage.
     */
    private void showSetTimeDelay() {
        //自定义时间选择器
        Calendar calendar = Calendar.getInstance();
        // Zeroes every calendar field so the picker starts at a zero time instead of the current
        // clock.
        calendar.set(0, 0, 0, 0, 0, 0);
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                try {
                    BaseApplication.getLogger().e("h:" + date.getHours() + "\tm:" + date.getMinutes() + "\ts:" + date.getSeconds());
                    // This string is only logged; the text on screen comes from
                    // setTimeDelayMessage after countDown is updated.
                    String time = LinkOnOffExecActivity.this.getString(R.string.scene_mana_time_delay_action).replace("0", date.getSeconds() + "");
                    if (date.getHours() == 0) {
                        if (date.getMinutes() != 0)
                            time = date.getMinutes() + " " + LinkOnOffExecActivity.this.getString(R.string.picker_minite) + time;
                    } else {
                        time = date.getHours() + LinkOnOffExecActivity.this.getString(R.string.hour) + date.getMinutes() + " " + LinkOnOffExecActivity.this.getString(R.string.picker_minite)
                                + time;
                    }
                    BaseApplication.getLogger().e(time);
                    txtTimeDelay.setVisibility(View.VISIBLE);
                    // Total delay in seconds, for example 2 minutes 30 seconds gives 30 + 2*60 =
                    // 150.
                    countDown = date.getSeconds() + date.getMinutes() * 60 + date.getHours() * 60 * 60;
                    setTimeDelayMessage();
                } catch (Exception e) {
                    // If anything above throws, the error is logged and countDown keeps its value
                    // if the exception came before the assignment.
                    MyApplication.getLogger().e(e.getMessage());
                }
            }
        }).setType(new boolean[]{false, false, false, false, true, true})
                .setDate(calendar)
                .isCyclic(true)
                .setTextColorCenter(getResources().getColor(R.color.ml_blue))
                .setCancelColor(getResources().getColor(R.color.btn_regist_color))
                .setSubmitColor(getResources().getColor(R.color.btn_regist_color))
                .build();
        pvTime.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // isPressed filters out programmatic setChecked calls, such as unchecking the partner box
        // or the handler restoring state. Without it, unchecking the partner would run the else
        // branch and clear the value that was just set.
        if (compoundButton.isPressed()) {
            switch (compoundButton.getId()) {
                case R.id.cbx_first_switch_on:
                    // Each on/off pair acts as a three-state radio: checking one sets the value
                    // and unchecks its partner, and unchecking the checked box clears the value to
                    // null.
                    if (isChecked) {
                        onOff1 = true;
                       cbxFirstSwitchOff.setChecked(false);
                    } else {
                        onOff1 = null;
                    }
                    break;
                case R.id.cbx_first_switch_off:
                    if (isChecked) {
                        onOff1 = false;
                        cbxFirstSwitchOn.setChecked(false);
                    } else {
                        onOff1 = null;
                    }
                    break;
                case R.id.cbx_second_switch_on:
                    if (isChecked) {
                        onOff2 = true;
                        cbxSecondSwitchOff.setChecked(false);
                    } else {
                        onOff2 = null;
                    }
                    break;
                case R.id.cbx_second_switch_off:
                    if (isChecked) {
                        onOff2 = false;
                        cbxSecondSwitchOn.setChecked(false);
                    } else {
                        onOff2 = null;
                    }
                    break;
                case R.id.cbx_third_switch_on:
                    if (isChecked) {
                        onOff3 = true;
                        cbxThirdSwitchOff.setChecked(false);
                    } else {
                        onOff3 = null;
                    }

                    break;
                case R.id.cbx_third_switch_off:
                    if (isChecked) {
                        onOff3 = false;
                        cbxThirdSwitchOn.setChecked(false);
                    } else {
                        onOff3 = null;
                    }
                    break;
            }
        }

        // Runs for every check change, pressed or not, so the delay controls also follow restored
        // states. countDown is not reset when everything is cleared, so an earlier delay reappears
        // once a channel is chosen again.
        if (onOff1 == null && onOff2 == null && onOff3 == null) {
            txtAddTimeDelay.setVisibility(View.INVISIBLE);
            txtTimeDelay.setVisibility(View.INVISIBLE);
        } else {
            txtAddTimeDelay.setVisibility(View.VISIBLE);
            if (countDown != 0) {
                txtTimeDelay.setVisibility(View.VISIBLE);
                setTimeDelayMessage();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by UsefullUtill.judgeClick, keyed by this layout id with 100L, are
        // logged and ignored.
        if (!UsefullUtill.judgeClick(R.layout.activity_link_on_off_exec, 100L)) {
            MyApplication.getLogger().e("点击过快！");
            return;
        }
        switch (view.getId()) {
            case R.id.txt_link_exec_add_time_delay://设置延时

                showSetTimeDelay();

                break;
            case R.id.title_tv_Right://获取执行动作

                BaseApplication.getLogger().e("点击提交！");

                // subDevice stays null when the extras lack the device flags or MACs, or when the
                // lookup fails.
                if (this.subDevice == null) {
                    Toast.makeText(this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // At least one channel must be set, otherwise the bean would carry no switch
                // action.
                if (this.onOff1 == null && this.onOff2 == null && this.onOff3 == null) {
                    Toast.makeText(this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Type 0 with the sub-device index as deviceId matches the condition filter the
                // handler uses; only the chosen channels are written into SE.
                ExecBean execBean = new ExecBean();
                execBean.setType(0);
                execBean.setDeviceId(this.subDevice.getIndex());
                execBean.setSE(new SEBean());
                if (this.onOff1 != null) {
                    execBean.getSE().setOnoff1(this.onOff1 ? 1 : 0);
                }
                if (this.onOff2 != null) {
                    execBean.getSE().setOnoff2(this.onOff2 ? 1 : 0);
                }
                if (this.onOff3 != null) {
                    execBean.getSE().setOnoff3(this.onOff3 ? 1 : 0);
                }
                // A zero delay is not written. The handler treats Integer.MAX_VALUE in a received
                // bean as no delay.
                if (countDown != 0) {
                    execBean.setDelay(countDown);
                }

                BaseApplication.getLogger().e("jsonStr:" + UsefullUtill.getJSONStr(execBean));
                Intent intent = new Intent();
                // The caller gets the action as a JSON string under the "execBean" key, the same
                // key this screen reads when it is opened to edit.
                intent.putExtra("execBean", UsefullUtill.getJSONStr(execBean));
                setResult(RESULT_OK, intent);
                finish();

                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must follow setContentLayout so that findViewById can find the views in the
        // inflated layout.
        setContentLayout(R.layout.activity_link_on_off_exec);
        initView();
    }

    /**
     * Looks up all views, registers this activity as the click listener for the confirm title and
     * the delay link and as the check listener for all six boxes, then turns the title's right
     * text into a confirm button.
     */
    private void initView() {
        txtTitleRight = findViewById(R.id.title_tv_Right);
        firstSwitch = findViewById(R.id.ll_first_switch);
        cbxFirstSwitchOn = findViewById(R.id.cbx_first_switch_on);
        cbxFirstSwitchOff = findViewById(R.id.cbx_first_switch_off);
        secondSwitch = findViewById(R.id.ll_second_switch);
        cbxSecondSwitchOn = findViewById(R.id.cbx_second_switch_on);
        cbxSecondSwitchOff = findViewById(R.id.cbx_second_switch_off);
        thirdSwitch = findViewById(R.id.ll_third_switch);
        cbxThirdSwitchOn = findViewById(R.id.cbx_third_switch_on);
        cbxThirdSwitchOff = findViewById(R.id.cbx_third_switch_off);
        txtAddTimeDelay = findViewById(R.id.txt_link_exec_add_time_delay);
        txtTimeDelay = findViewById(R.id.txt_link_exec_time_delay);

        txtTitleRight.setOnClickListener(this);
        txtAddTimeDelay.setOnClickListener(this);
        cbxFirstSwitchOn.setOnCheckedChangeListener(this);
        cbxFirstSwitchOff.setOnCheckedChangeListener(this);
        cbxSecondSwitchOn.setOnCheckedChangeListener(this);
        cbxSecondSwitchOff.setOnCheckedChangeListener(this);
        cbxThirdSwitchOn.setOnCheckedChangeListener(this);
        cbxThirdSwitchOff.setOnCheckedChangeListener(this);

        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.confirm);
        txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));

        //设置title
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.device_name_plug));
        setReturnImage(R.drawable.personal_back);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because this runs on every resume, returning to the screen re-reads the intent and
        // re-applies the saved channels and delay, replacing selections made before the pause.
        mHandler.sendEmptyMessage(MSG_INIT_DATA);
    }

    /**
     * Created without a Looper argument during activity construction, so messages run on the
     * thread that built the activity, the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_DATA:
                    Bundle args = getIntent().getExtras();
                    // With no extras nothing is loaded and no error toast is shown.
                    if (args != null) {
                        //获取关联信息
                        String linkJsonStr = args.getString("link");
                        mode = args.getString("mode");
                        BaseApplication.getLogger().e("mode:" + mode);
                        link = UsefullUtill.getModelFromJSONStr(linkJsonStr, Link.class);
                        execBean = UsefullUtill.getModelFromJSONStr(args.getString("execBean"), ExecBean.class);


                        // The device is resolved only when "isdevice" is true, and the sub-device
                        // only when "is-sub" is also true and both MACs are non-empty.
                        if (args.getBoolean("isdevice", false)) {
                            String deviceMac = args.getString("device-mac", "");
                            if (!TextUtils.isEmpty(deviceMac)) {
                                device = DeviceManage.getInstance().getDevice(deviceMac);
                            }
                            if (args.getBoolean("is-sub", false)) {
                                String subMac = args.getString("zigbee-mac", "");
                                if (!TextUtils.isEmpty(deviceMac) && !TextUtils.isEmpty(subMac)) {
                                    subDevice = SubDeviceManage.getInstance().getDevice(deviceMac, subMac);
                                }
                            }
                        }


                        if (subDevice != null) {
                            // 4: 三路开关, 3: 二路开关
                            if (subDevice.getDeviceType() == 4) {
                                // The device name holds channel names joined by the "&^$"
                                // separator, escaped for the regex. For example "A&^$B&^$C" gives
                                // the title "A|B|C" and labels such as "A" followed by the
                                // relay_on text.
                                String[] names = subDevice.getDeviceName().split("\\&\\^\\$");
                                if (names.length > 2) {
                                    setTitle(names[0] + "|" + names[1] + "|" + names[2]);
                                    cbxFirstSwitchOn.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                    cbxFirstSwitchOff.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                    cbxSecondSwitchOn.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                    cbxSecondSwitchOff.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                    cbxThirdSwitchOn.setText(names[2] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                    cbxThirdSwitchOff.setText(names[2] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                } else if (names.length > 1) {
                                    setTitle(names[0] + "|" + names[1] + "|");
                                    cbxFirstSwitchOn.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                    cbxFirstSwitchOff.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                    cbxSecondSwitchOn.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                    cbxSecondSwitchOff.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                } else {
                                    setTitle(subDevice.getDeviceName());
                                }
                            } else if (subDevice.getDeviceType() == 3) {
                                String[] names = subDevice.getDeviceName().split("\\&\\^\\$");
                                if (names.length > 1) {
                                    setTitle(names[0] + "|" + names[1]);
                                    cbxFirstSwitchOn.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                    cbxFirstSwitchOff.setText(names[0] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                    cbxSecondSwitchOn.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_on));
                                    cbxSecondSwitchOff.setText(names[1] + BaseApplication.getMyApplication().getString(R.string.relay_off));
                                } else {
                                    setTitle(subDevice.getDeviceName());
                                }
                            } else {
                                setTitle(subDevice.getDeviceName());
                            }

                            // Only type 3 hides the third row; every other type keeps all three
                            // rows visible.
                            if (subDevice.getDeviceType() == 3) {
                                thirdSwitch.setVisibility(View.GONE);
                            }


                            //联动条件使能处理
                            List<Link> links = new ArrayList<>();
                            // Combines every link stored for the parent device with the link
                            // passed in; a null passed-in link is skipped by the check below.
                            links.addAll(LinkManage.getInstance().findAllLink(device.getDeviceMac()));
                            //旧联动
                            links.add(link);
                            for (int i = 0; i < links.size(); i++) {
                                Link currLink = links.get(i);
                                // Only links whose condition has type 0 and targets this
                                // sub-device's index are considered.
                                if (currLink == null || currLink.getPL() == null || currLink.getPL().getOID() == null
                                        || currLink.getPL().getOID().getConList() == null
                                        || currLink.getPL().getOID().getConList().getType() != 0
                                        || currLink.getPL().getOID().getConList().getDeviceid() != subDevice.getIndex())
                                    continue;
                                ConListBean conListBean = currLink.getPL().getOID().getConList();
                                // Integer.MAX_VALUE marks a channel that is absent from the
                                // condition. A value of 0 disables the off box, 1 disables the on
                                // box, and any other value disables both, so an action cannot
                                // match that channel's triggering state.
                                if (conListBean.getSS().getOF1() != Integer.MAX_VALUE) {
                                    if (conListBean.getSS().getOF1() == 0) {
                                        cbxFirstSwitchOff.setEnabled(false);
                                    } else if (conListBean.getSS().getOF1() == 1) {
                                        cbxFirstSwitchOn.setEnabled(false);
                                    } else {
                                        cbxFirstSwitchOff.setEnabled(false);
                                        cbxFirstSwitchOn.setEnabled(false);
                                    }
                                }

                                if (conListBean.getSS().getOF2() != Integer.MAX_VALUE) {
                                    if (conListBean.getSS().getOF2() == 0) {
                                        cbxSecondSwitchOff.setEnabled(false);
                                    } else if (conListBean.getSS().getOF2() == 1) {
                                        cbxSecondSwitchOn.setEnabled(false);
                                    } else {
                                        cbxSecondSwitchOff.setEnabled(false);
                                        cbxSecondSwitchOn.setEnabled(false);
                                    }
                                }

                                if (conListBean.getSS().getOF3() != Integer.MAX_VALUE) {
                                    if (conListBean.getSS().getOF3() == 0) {
                                        cbxThirdSwitchOff.setEnabled(false);
                                    } else if (conListBean.getSS().getOF3() == 1) {
                                        cbxThirdSwitchOn.setEnabled(false);
                                    } else {
                                        cbxThirdSwitchOff.setEnabled(false);
                                        cbxThirdSwitchOn.setEnabled(false);
                                    }
                                }
                            }


                            //获取执行数据
                            if (execBean != null && execBean.getSE() != null) {
                                //开关状态应用处理
                                if (execBean.getSE().getOnoff1() != Integer.MAX_VALUE) {
                                    // Integer.MAX_VALUE means the channel was not set; 1 restores
                                    // on and any other value restores off. These setChecked calls
                                    // are not presses, so onCheckedChanged only refreshes the
                                    // delay controls.
                                    onOff1 = execBean.getSE().getOnoff1() == 1;
                                    if (onOff1) {
                                        cbxFirstSwitchOn.setChecked(true);
                                        cbxFirstSwitchOff.setChecked(false);
                                    } else {
                                        cbxFirstSwitchOn.setChecked(false);
                                        cbxFirstSwitchOff.setChecked(true);
                                    }
                                }
                                if (execBean.getSE().getOnoff2() != Integer.MAX_VALUE) {
                                    onOff2 = execBean.getSE().getOnoff2() == 1;
                                    if (onOff2) {
                                        cbxSecondSwitchOn.setChecked(true);
                                        cbxSecondSwitchOff.setChecked(false);
                                    } else {
                                        cbxSecondSwitchOn.setChecked(false);
                                        cbxSecondSwitchOff.setChecked(true);
                                    }
                                }
                                if (execBean.getSE().getOnoff3() != Integer.MAX_VALUE) {
                                    onOff3 = execBean.getSE().getOnoff3() == 1;
                                    if (onOff3) {
                                        cbxThirdSwitchOn.setChecked(true);
                                        cbxThirdSwitchOff.setChecked(false);
                                    } else {
                                        cbxThirdSwitchOn.setChecked(false);
                                        cbxThirdSwitchOff.setChecked(true);
                                    }
                                }
                                if (execBean != null) {
                                    txtAddTimeDelay.setVisibility(View.VISIBLE);
                                    // A stored Integer.MAX_VALUE maps to no delay; a delay of 90
                                    // shows the delay text and runs setTimeDelayMessage, which
                                    // gives 1 minute 30 seconds.
                                    countDown = execBean.getDelay() == Integer.MAX_VALUE ? 0 : execBean.getDelay();
                                    if (countDown != 0) {
                                        txtTimeDelay.setVisibility(View.VISIBLE);
                                        setTimeDelayMessage();
                                    }
                                }
                            }
                        } else {
                            // Without a sub-device the checkboxes keep their layout labels and
                            // confirming shows this same error.
                            Toast.makeText(LinkOnOffExecActivity.this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };
}
