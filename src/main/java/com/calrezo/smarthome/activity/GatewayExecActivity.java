/*
 * Lets the user pick one alarm mode as a scene action for a device, plus a light on/off state for
 * one device type, and returns the choice to the caller as JSON. onCreate binds the views and
 * listeners, then posts MSG_INIT_DATA. The handler for that message reads the existing
 * ExecListBean and the device MAC from the intent extras and pre-fills the checkboxes and toggle.
 * The checkbox and toggle listeners keep the current choice in the three checkboxes and in
 * lightOnOff. The confirm branch of onClick turns that state back into an SEBean, using the same
 * numeric codes the init step reads.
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

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.SEBean;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.togglebutton.ToggleButton;

/**
 * 自建网关执行情景Activity
 */
public class GatewayExecActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ToggleButton.OnToggleChanged {
   
    private TextView txtTitleRight;
    private CheckBox cbxGatewayHomeAlarm;
    private CheckBox cbxGatewayOutAlarm;
    private CheckBox cbxGatewayDisAlarm;
    private TextView txtGatewayLightState;
    private ToggleButton toggleGatewayLightOnOff;
    private View containerGatewayLightOnOff;
    private TextView txtGatewayLightOnOff;

    /**
     * Looked up through DeviceManage from the "device-mac" extra during init; it stays null when
     * "isdevice" is false or the MAC is empty, and confirm then finishes without setting a result.
     */
    private XlinkDevice device;
    private Scene scene;
    /**
     * Holds the action passed in, used only for pre-filling; onClick replaces it with a newly
     * built bean before returning.
     */
    private ExecListBean execListBean;
 
    private static final int MSG_INIT_DATA = 10000;
    /**
     * Three states: null means the light was never set, either by the loaded data or by the user,
     * so confirm leaves it out of the SEBean; true and false become 1 and 0.
     */
    private Boolean lightOnOff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_gateway_exec);

        txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);
        cbxGatewayHomeAlarm = (CheckBox) findViewById(R.id.cbx_exec_gateway_at_home);
        cbxGatewayOutAlarm = (CheckBox) findViewById(R.id.cbx_gateway_out_alarm);
        cbxGatewayDisAlarm = (CheckBox) findViewById(R.id.cbx_gateway_dis_alarm);
        txtGatewayLightState = (TextView) findViewById(R.id.txt_gateway_light_state);
        toggleGatewayLightOnOff = (ToggleButton) findViewById(R.id.toggle_gateway_light_on_off);
        containerGatewayLightOnOff = findViewById(R.id.container_gateway_light_on_off);
        txtGatewayLightOnOff = (TextView) findViewById(R.id.txt_gateway_light_on_off);

        //Icon
        SmartHomeUtils.loadImageToTextLeft(BaseApplication.getMyApplication(), txtGatewayLightOnOff, SmartHomeUtils.typeToIcon(770), R.drawable.main_right_image_head, true);

        txtTitleRight.setOnClickListener(this);
        cbxGatewayHomeAlarm.setOnCheckedChangeListener(this);
        cbxGatewayOutAlarm.setOnCheckedChangeListener(this);
        cbxGatewayDisAlarm.setOnCheckedChangeListener(this);
        toggleGatewayLightOnOff.setOnToggleChanged(this);

        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.confirm);
        txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));

        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        // Init is posted rather than run inline, so it runs on the main looper after onCreate
        // returns, when all views and listeners are already bound.
        mHandler.sendEmptyMessage(MSG_INIT_DATA);
    }

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so its messages are handled on that thread's looper.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_DATA://初始化数据
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        {//关联场景
                            scene = UsefullUtill.getModelFromJSONStr(bundle.getString("scene"), Scene.class);

                            // The existing action arrives as a JSON string under "execListBean"
                            // and is null-checked before each use below.
                            execListBean = UsefullUtill.getModelFromJSONStr(bundle.getString("execListBean"), ExecListBean.class);
                        }

                        //关联设备
                        if (bundle.getBoolean("isdevice", false)) {
                            String deviceMac = bundle.getString("device-mac", "");
                            if (!TextUtils.isEmpty(deviceMac)) {
                                device = DeviceManage.getInstance().getDevice(deviceMac);
                            }
                        }
                        // Everything below needs a resolved device; without one, the screen keeps
                        // its defaults.
                        if (device != null) {
                            setTitle(device.getDeviceName());
                            //Icon
                            SmartHomeUtils.loadImageToTextLeft(BaseApplication.getMyApplication(), txtGatewayLightOnOff, SmartHomeUtils.typeToIcon(device.getDeviceType(), device.getIconNumber()), R.drawable.main_right_image_head, true);
                            // Integer.MAX_VALUE marks an unset value. Codes 0, 1 and 2 check the
                            // disarm, out and home boxes, and any other code checks none. These
                            // calls are programmatic, so the isPressed test in onCheckedChanged
                            // ignores them.
                            if (null != execListBean && null != execListBean.getSE() && execListBean.getSE().getAT() != Integer.MAX_VALUE) {
                                if (execListBean.getSE().getAT() == 0) {
                                    cbxGatewayDisAlarm.setChecked(true);
                                }else if (execListBean.getSE().getAT() == 1) {
                                    cbxGatewayOutAlarm.setChecked(true);
                                }else if (execListBean.getSE().getAT() == 2) {
                                    cbxGatewayHomeAlarm.setChecked(true);
                                }
                            }

                            // The light row is made visible only for device type 770, so only then
                            // can the user set lightOnOff through the toggle.
                            if (device.getDeviceType() == 770) {
                                containerGatewayLightOnOff.setVisibility(View.VISIBLE);
                                if (null != execListBean && null != execListBean.getSE() && execListBean.getSE().getLO() != Integer.MAX_VALUE) {
                                    // lightOnOff is set along with the label and toggle, so an
                                    // untouched toggle is still returned. For example, a loaded
                                    // value of 1 confirmed without a touch gives an SEBean with LO
                                    // 1.
                                    if (execListBean.getSE().getLO() == 0) {
                                        txtGatewayLightState.setText(BaseApplication.getMyApplication().getString(R.string.gateway_rgb_off));
                                        lightOnOff = false;
                                        toggleGatewayLightOnOff.setToggleOff();
                                    }else if (execListBean.getSE().getLO() == 1) {
                                        txtGatewayLightState.setText(BaseApplication.getMyApplication().getString(R.string.gateway_rgb_on));
                                        lightOnOff = true;
                                        toggleGatewayLightOnOff.setToggleOn();
                                    }
                                }
                            }
                        }
                    }
                    break;
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user touches are handled, which makes the three boxes a single choice. Checking one
        // clears all three and then re-checks the touched box. Unchecking a box just leaves none
        // checked.
        if (buttonView.isPressed() ) {
            if (isChecked) { //选中true, 不选中false
                cbxGatewayHomeAlarm.setChecked(false);
                cbxGatewayOutAlarm.setChecked(false);
                cbxGatewayDisAlarm.setChecked(false);
                switch (buttonView.getId()) {
                    case R.id.cbx_exec_gateway_at_home:
                        cbxGatewayHomeAlarm.setChecked(isChecked);
                        break;
                    case R.id.cbx_gateway_out_alarm:
                        cbxGatewayOutAlarm.setChecked(isChecked);
                        break;
                    case R.id.cbx_gateway_dis_alarm:
                        cbxGatewayDisAlarm.setChecked(isChecked);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that judgeClick rejects, with the layout id as key and 100, are logged as too
        // fast and dropped.
        if (!UsefullUtill.judgeClick(R.layout.activity_gateway_exec, 100)) {
            MyApplication.getLogger().e("点击过快！");
            return;
        }
        switch (v.getId()){
            case R.id.title_tv_Right://Confirm
                BaseApplication.getLogger().e("点击提交！");
                if (device == null) {
                    BaseApplication.getLogger().e("device = null!");
                    finish();
                    return;
                }
                // At least one choice is required; otherwise a toast is shown and the screen stays
                // open.
                if (cbxGatewayHomeAlarm.isChecked() || cbxGatewayOutAlarm.isChecked() || cbxGatewayDisAlarm.isChecked() || lightOnOff != null) {//有选择操作去确认添加
                    SEBean seBean = new SEBean();
                    // Tested in disarm, home, out order with codes 0, 2 and 1, matching what init
                    // reads, so if several boxes were somehow checked, disarm wins, then home.
                    if (cbxGatewayDisAlarm.isChecked()) {
                        seBean.setAT(0);
                    }else if (cbxGatewayHomeAlarm.isChecked()) {
                        seBean.setAT(2);
                    }else if (cbxGatewayOutAlarm.isChecked()) {
                        seBean.setAT(1);
                    }

                    if (lightOnOff != null) {
                        if (lightOnOff) {
                            seBean.setLO(1);
                        }else {
                            seBean.setLO(0);
                        }
                    }
                    // A new bean of type 1 holding only this SEBean replaces the loaded one. The
                    // caller reads it as JSON under "exec" from the RESULT_OK intent.
                    execListBean = new ExecListBean();
                    execListBean.setType(1);
                    execListBean.setSE(seBean);
                    Intent intent = new Intent();
                    intent.putExtra("exec", UsefullUtill.getJSONStr(execListBean));
                    setResult(RESULT_OK, intent);
                    finish();
                }else {//没有选择操作提示
                    Toast.makeText(this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    @Override
    public void onToggle(View button, boolean noChecked) {
        switch (button.getId()) {
            case R.id.toggle_gateway_light_on_off: //开关
                lightOnOff = noChecked;
                if (noChecked) {
                    txtGatewayLightState.setText(BaseApplication.getMyApplication().getString(R.string.gateway_rgb_on));
                }else {
                    txtGatewayLightState.setText(BaseApplication.getMyApplication().getString(R.string.gateway_rgb_off));
                }
                break;
        }
    }
}
