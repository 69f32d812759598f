/*
 * Lets the user choose what a gateway does as a link action, then hands that choice back to the
 * calling screen as JSON. onCreate builds the views and posts MSG_INIT_DATA. The handler then
 * reads the intent extras, looks the device up by MAC and fills the controls from any earlier
 * ExecBean. The three alarm checkboxes, the light toggle, the ring chosen in
 * LinkGwRingExecActivity and the picked delay all write shared fields, and each change calls
 * setTimeDelayMessage to rebuild the preview line. Confirm turns those same fields into an
 * ExecBean of type 1 holding an SEBean and returns it under the extra "execBean".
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.Link;
import com.calrezo.baselibrary.mode.SEBean;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ExecBean;
import com.calrezo.baselibrary.utils.ExecBeanUtil;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.jaeger.library.StatusBarUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own listener for the alarm checkboxes and the light toggle, and both paths end in
 * setTimeDelayMessage.
 */
public class LinkGatewayExecActivity extends GwBaseActivity implements CompoundButton.OnCheckedChangeListener, ToggleButton.OnToggleChanged {


    private TextView txtTitle;

    private TextView txtTitleRight;
    private XlinkDevice device;
    private Link link;
    /**
     * Delay before the action runs, in seconds. It is set from the incoming ExecBean or from the
     * time picker, and it is written to the result only when nonzero.
     */
    private int countDown;

    private CheckBox cbxGatewayHomeAlarm;
    private CheckBox cbxGatewayOutAlarm;
    private CheckBox cbxGatewayDisAlarm;

    private ToggleButton toggleGatewayLightOnOff;
    private TextView txtGatewayLightState;
    /**
     * Null means the light is not part of the action. Once prefilled or toggled it stays true or
     * false, and it maps to LO 1 or LO 0.
     */
    private Boolean lightOnOff = null;

    private View containerGatewayLightOnOff;


    private TextView txtTimeExecDelay;
    private TextView txtAddTimeExecDelay;
    private TextView txtGatewayLightOnOff;

    private ImageView imgBack;

    /**
     * Holds the ExecBean passed in for prefilling; on confirm it is replaced by the newly built
     * one.
     */
    private ExecBean execBean;

    private View viewSelectRing;
    /**
     * Ring number sent as AU; 0 means no ring is chosen and AU is left out.
     */
    private int selectedRingNum;
    private TextView txtSelectedRing;
    /**
     * Request code that onActivityResult matches for answers from the ring screen.
     */
    private static final int REQUEST_SELECT_RING = 10086;
    private static final int MSG_INIT_DATA = 10000;

    /**
     * Created with the activity on its thread, so the message posted from onCreate is handled
     * after onCreate returns, by which time initView has found every view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_DATA:

                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {

                        String linkStr = bundle.getString("link");

                        // Both extras are JSON strings parsed by UsefullUtill.getModelFromJSONStr.
                        // The device is looked up only when "isdevice" is true and a non-empty
                        // "device-mac" is given.
                        execBean = UsefullUtill.getModelFromJSONStr(bundle.getString("execBean"), ExecBean.class);

                        link = UsefullUtill.getModelFromJSONStr(linkStr, Link.class);

                        boolean isdevice = bundle.getBoolean("isdevice", false);
                        if (isdevice) {
                            String mac = bundle.getString("device-mac", "");
                            if (!TextUtils.isEmpty(mac)) {
                                device = DeviceManage.getInstance().getDevice(mac);
                            }
                        }
                    }
                    // Without a device nothing is prefilled and no preview is shown, and confirm
                    // then closes the screen without a result.
                    if (device != null) {

                        txtTitle.setText(device.getDeviceName());
                        SmartHomeUtils.loadImageToTextLeft(LinkGatewayExecActivity.this, txtGatewayLightOnOff, SmartHomeUtils.typeToIcon(device.getDeviceType(), device.getIconNumber()), R.drawable.main_right_image_head, true);


                        if (execBean != null && execBean.getSE() != null) {
                            countDown = execBean.getDelay();
                            // An SEBean field equal to Integer.MAX_VALUE is skipped, leaving the
                            // control as it is. AT 0 checks cbxGatewayDisAlarm, 1 checks
                            // cbxGatewayOutAlarm and 2 checks cbxGatewayHomeAlarm, which is the
                            // same mapping used when the result is built. These setChecked calls
                            // are not presses, so onCheckedChanged ignores them.
                            if (execBean.getSE().getAT() != Integer.MAX_VALUE) {
                                if (execBean.getSE().getAT() == 0) {
                                    cbxGatewayDisAlarm.setChecked(true);
                                } else if (execBean.getSE().getAT() == 1) {
                                    cbxGatewayOutAlarm.setChecked(true);
                                } else if (execBean.getSE().getAT() == 2) {
                                    cbxGatewayHomeAlarm.setChecked(true);
                                }
                            }
                            // A ring of 0 leaves the label unchanged.
                            if (execBean.getSE().getAU() != Integer.MAX_VALUE) {
                                selectedRingNum = execBean.getSE().getAU();
                                if (selectedRingNum > 0) {
                                    txtSelectedRing.setText(getString(R.string.txt_link_ring) + selectedRingNum);
                                }
                            }
                        }

                        // only this gateway type offers the light switch
                        if (device.getDeviceType() == 770) {
                            containerGatewayLightOnOff.setVisibility(View.VISIBLE);
                            if (execBean != null && execBean.getSE() != null) {
                                if (execBean.getSE().getLO() != Integer.MAX_VALUE) {
                                    // LO 0 or 1 sets the label and lightOnOff as well as the
                                    // switch, so the light stays in the action even if the user
                                    // never touches the toggle.
                                    if (execBean.getSE().getLO() == 0) {
                                        txtGatewayLightState.setText(BaseApplication.getMyApplication().getString(R.string.gateway_rgb_off));
                                        lightOnOff = false;
                                        toggleGatewayLightOnOff.setToggleOff();
                                    } else if (execBean.getSE().getLO() == 1) {
                                        txtGatewayLightState.setText(BaseApplication.getMyApplication().getString(R.string.gateway_rgb_on));
                                        lightOnOff = true;
                                        toggleGatewayLightOnOff.setToggleOn();
                                    }
                                }
                            }


                        }
                        // Runs after all controls are filled, so the preview reflects the
                        // prefilled choices.
                        setTimeDelayMessage();
                    }


                    break;
            }
        }
    };

    /**
     * Rebuilds the preview from the current controls. When no alarm mode, light or ring is chosen,
     * it hides both delay views and returns early.
     */
    private void setTimeDelayMessage() {
        if (cbxGatewayHomeAlarm.isChecked() || cbxGatewayOutAlarm.isChecked() || cbxGatewayDisAlarm.isChecked() || lightOnOff != null || selectedRingNum > 0) {
            txtTimeExecDelay.setVisibility(View.VISIBLE);
            txtAddTimeExecDelay.setVisibility(View.VISIBLE);

        } else {
            txtTimeExecDelay.setVisibility(View.INVISIBLE);
            txtAddTimeExecDelay.setVisibility(View.INVISIBLE);
            return;

        }


        // Only minutes and seconds are printed. A countDown of 125 gives minute 2 and seconds 5,
        // while a countDown of 45 gives minute 0, so only "45" plus the seconds unit is shown.
        int minute = (countDown % 3600) / 60;
        int seconds = countDown % 60;
        String time = "";
        if (minute == 0) {
            time = seconds + " " + getString(R.string.second);
        } else {
            time = minute + " " + getString(R.string.minite) + " " + seconds + " " + getString(R.string.second);
        }

        time = String.format(getString(R.string.scene_mana_time_delay_action), time);
        // Builds a throwaway SEBean under the same rules as the confirm path (disarm wins over
        // home, and home over out) so ExecBeanUtil.execToString can describe the action after the
        // delay text. This preview ExecBean carries no delay.
        SEBean seBean = new SEBean();
        if (cbxGatewayDisAlarm.isChecked()) {
            seBean.setAT(0);
        } else if (cbxGatewayHomeAlarm.isChecked()) {
            seBean.setAT(2);
        } else if (cbxGatewayOutAlarm.isChecked()) {
            seBean.setAT(1);
        }
        if (lightOnOff != null) {
            if (lightOnOff == true) {
                seBean.setLO(1);
            } else {
                seBean.setLO(0);
            }
        }

        if (selectedRingNum > 0) {
            seBean.setAU(selectedRingNum);
        }

        ExecBean execBean = new ExecBean();
        execBean.setType(1);
        execBean.setSE(seBean);
        time = time + "\t";

        time += ExecBeanUtil.execToString(execBean, device);
        txtTimeExecDelay.setText(time);

    }


    @Override
    public void deviceData(String result) {
    }


    /**
     * Only the ring request is handled, and only with RESULT_OK and non-null data. A returned 0
     * drops the ring from the preview and from the result, but leaves the label's earlier text.
     */
    protected void onActivityResult(int whichRequest, int resultCode, Intent data) {
        super.onActivityResult(whichRequest, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                if (data != null) {
                    if (whichRequest == REQUEST_SELECT_RING) {
                        selectedRingNum = data.getIntExtra("selectedRingNum", 0);
                        if (selectedRingNum > 0) {
                            txtSelectedRing.setText(getString(R.string.txt_link_ring) + selectedRingNum);
                        }
                        setTimeDelayMessage();
                    }
                }
                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // isPressed limits this to user taps, so setChecked calls from prefilling or from this
        // method do not trigger it again. Clearing all three boxes and re-checking the tapped one
        // makes them a single choice. Tapping a checked box to clear it is not handled here.
        if (compoundButton.isPressed() && b) {
            cbxGatewayHomeAlarm.setChecked(false);
            cbxGatewayOutAlarm.setChecked(false);
            cbxGatewayDisAlarm.setChecked(false);
            switch (compoundButton.getId()) {

                case R.id.cbx_gateway_dis_alarm:
                    cbxGatewayDisAlarm.setChecked(true);
                    break;
                case R.id.cbx_gateway_out_alarm:
                    cbxGatewayOutAlarm.setChecked(true);
                    break;
                case R.id.cbx_exec_gateway_at_home:
                    cbxGatewayHomeAlarm.setChecked(true);
                    break;
            }
            setTimeDelayMessage();
        }


    }

    @Override
    public void onClickListener(View arg0) {
        // Taps that UsefullUtill.judgeClick rejects are logged and dropped before any action runs.
        if (!UsefullUtill.judgeClick(R.layout.activity_link_gateway_exec,100)) {
            MyApplication.getLogger().e("点击过快！");
            return;
        }
        switch (arg0.getId()) {
            case R.id.title_bar_return:
                finish();
                break;
            case R.id.title_tv_Right:
                BaseApplication.getLogger().e("点击提交！");
                // Without a device the screen closes with no result set.
                if (device == null) {
                    BaseApplication.getLogger().e("device = null!");
                    finish();
                    return;
                }
                // At least one of alarm mode, light or ring must be chosen. Otherwise a toast is
                // shown and the screen stays open.
                if (cbxGatewayHomeAlarm.isChecked() || cbxGatewayOutAlarm.isChecked() || cbxGatewayDisAlarm.isChecked() || lightOnOff != null || selectedRingNum > 0) {
                    SEBean seBean = new SEBean();
                    if (cbxGatewayDisAlarm.isChecked()) {
                        seBean.setAT(0);
                    } else if (cbxGatewayHomeAlarm.isChecked()) {
                        seBean.setAT(2);
                    } else if (cbxGatewayOutAlarm.isChecked()) {
                        seBean.setAT(1);
                    }

                    if (lightOnOff != null) {
                        if (lightOnOff == true) {
                            seBean.setLO(1);
                        } else {
                            seBean.setLO(0);
                        }
                    }
                    if (selectedRingNum > 0) {
                        seBean.setAU(selectedRingNum);
                    }
                    execBean = new ExecBean();
                    execBean.setType(1);
                    execBean.setSE(seBean);
                    // A zero delay is left out of the ExecBean rather than written as 0.
                    if (countDown != 0) {
                        execBean.setDelay(countDown);
                    }


                    Intent intent = new Intent();

                    intent.putExtra("execBean", UsefullUtill.getJSONStr(execBean));
                    setResult(RESULT_OK, intent);
                } else {
                    Toast.makeText(LinkGatewayExecActivity.this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
                    return;
                }
                finish();
                break;
            case R.id.txt_link_exec_add_time_delay:
                showSetTimeDelay();
                break;
            case R.id.container_select_ring:
                Intent intent = new Intent(this, LinkGwRingExecActivity.class);
                // Forwards every extra this screen received plus the current ring, so the ring
                // screen can preselect it. Its answer comes back through onActivityResult.
                intent.putExtras(getIntent().getExtras());
                intent.putExtra("selectedRingNum", selectedRingNum);
                startActivityForResult(intent, REQUEST_SELECT_RING);
                break;


        }
    }

    private void showSetTimeDelay() {
        Calendar mycalendar = Calendar.getInstance();
        // Zeroing the calendar makes the picker start at 0 minutes 0 seconds.
        mycalendar.set(0, 0, 0, 0, 0, 0);

        // The boolean array shows only the last two columns, minutes and seconds, and isCyclic
        // lets them wrap around.
        TimePickerView pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                try {
                    BaseApplication.getLogger().e("h:" + date.getHours() + "\tm:" + date.getMinutes() + "\ts:" + date.getSeconds());
                    // The text built here is only logged; the delay shown on screen comes from
                    // setTimeDelayMessage.
                    String time = getString(R.string.scene_mana_time_delay_action);
                    time = time.replace("0", date.getSeconds() + "");
                    if (date.getHours() == 0) {
                        if (date.getMinutes() != 0) {
                            time = date.getMinutes() + getString(R.string.picker_minite) + time;
                        }
                    } else {
                        time = date.getHours() + getString(R.string.hour) + date.getMinutes() + getString(R.string.picker_minite) + time;
                    }

                    BaseApplication.getLogger().e(time);
                    txtTimeExecDelay.setVisibility(View.VISIBLE);
                    // Total seconds: 2 minutes 30 seconds gives 30 + 2*60 = 150. Hours are
                    // included too, although the picker shows only the minute and second columns.
                    countDown = date.getSeconds() + date.getMinutes() * 60 + date.getHours() * 60 * 60;
                    setTimeDelayMessage();
                } catch (Exception e) {
                    MyApplication.getLogger().e(e.getMessage());
                }


            }
        })
                .setType(new boolean[]{false, false, false, false, true, true})
                .setDate(mycalendar)
                .isCyclic(true)
                .setTextColorCenter(getResources().getColor(R.color.ml_blue))
                .setCancelColor(getResources().getColor(R.color.btn_regist_color))
                .setSubmitColor(getResources().getColor(R.color.btn_regist_color))
                .build();
        pvTime.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_gateway_exec);
        StatusBarUtil.setTranslucent(this, 50);
        initView();
        // The views must exist before MSG_INIT_DATA is handled, so initView runs first.
        mHandler.sendEmptyMessage(MSG_INIT_DATA);
    }

    private void initView() {

        txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);

        cbxGatewayHomeAlarm = (CheckBox) findViewById(R.id.cbx_exec_gateway_at_home);
        cbxGatewayOutAlarm = (CheckBox) findViewById(R.id.cbx_gateway_out_alarm);
        cbxGatewayDisAlarm = (CheckBox) findViewById(R.id.cbx_gateway_dis_alarm);

        txtGatewayLightState = (TextView) findViewById(R.id.txt_gateway_light_state);
        toggleGatewayLightOnOff = (ToggleButton) findViewById(R.id.toggle_gateway_light_on_off);
        containerGatewayLightOnOff = findViewById(R.id.container_gateway_light_on_off);

        txtAddTimeExecDelay = (TextView) findViewById(R.id.txt_link_exec_add_time_delay);
        txtTimeExecDelay = (TextView) findViewById(R.id.txt_link_exec_time_delay);

        txtGatewayLightOnOff = (TextView) findViewById(R.id.txt_gateway_light_on_off);

        imgBack = (ImageView) findViewById(R.id.title_bar_return);
        txtTitle = (TextView) findViewById(R.id.title_bar_title);

        viewSelectRing = findViewById(R.id.container_select_ring);
        txtSelectedRing = (TextView) findViewById(R.id.tv_Right);

        // Sets a default icon for type 770, which the handler replaces with the device's own icon
        // once the device is known.
        SmartHomeUtils.loadImageToTextLeft(BaseApplication.getMyApplication(), txtGatewayLightOnOff, SmartHomeUtils.typeToIcon(770), R.drawable.main_right_image_head, true);


        // This activity is registered as the click listener, and onClickListener switches on these
        // same ids.
        txtTitleRight.setOnClickListener(this);
        txtAddTimeExecDelay.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        viewSelectRing.setOnClickListener(this);

        cbxGatewayHomeAlarm.setOnCheckedChangeListener(this);
        cbxGatewayOutAlarm.setOnCheckedChangeListener(this);
        cbxGatewayDisAlarm.setOnCheckedChangeListener(this);
        toggleGatewayLightOnOff.setOnToggleChanged(this);


        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.confirm);
        txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onToggle(View v, boolean isOn) {
        if (v.getId() == R.id.toggle_gateway_light_on_off) {
            // Any toggle makes the light part of the action; lightOnOff never goes back to null on
            // this screen.
            lightOnOff = isOn;
            if (isOn) {
                txtGatewayLightState.setText(BaseApplication.getMyApplication().getString(R.string.gateway_rgb_on));
            } else {
                txtGatewayLightState.setText(BaseApplication.getMyApplication().getString(R.string.gateway_rgb_off));
            }


            setTimeDelayMessage();
        }
    }
}
