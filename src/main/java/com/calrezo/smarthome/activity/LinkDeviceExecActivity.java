/*
 * Lets the user choose one action for a single device or sub-device in a linkage rule, optionally
 * with a delay, and returns it to the caller as a JSON ExecBean. onCreate sets up the views and
 * posts MSG_INIT_DATA, and the handler then reads the intent extras, resolves the device and
 * sub-device and calls initDeviceExec to build the action list. onClick drives the rest: selecting
 * a row, the brightness, temperature and colour dialogs, the delay picker, and the confirm button,
 * which converts the selected label through getExec and finishes with RESULT_OK. These steps share
 * the adapter's selected label, countDown, temp, lighting and the colour fields.
 */
package com.calrezo.smarthome.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.LinkManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Link;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.link.plBean.LinkBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ExecBean;
import com.calrezo.baselibrary.utils.ConListBeanUtils;
import com.calrezo.baselibrary.utils.ExecBeanUtil;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.adapter.ExecAdapter;
import com.calrezo.smarthome.modle.DeviceCondition;
import com.calrezo.smarthome.view.DeviceActionDecoration;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.colorpicker.ColorPicker;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 联动 执行动作
 */
public class LinkDeviceExecActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Created only in initDeviceExec. The selected action label it holds is the single source that
     * onClick, getExec and setTimeDelayMessage all read.
     */
    private ExecAdapter execAdapter;
    private static final int MSG_INIT_DATA = 10000;
    /**
     * The linkage being edited, parsed from the "link" extra. initDeviceExec adds it to the saved
     * links it scans for disabled entries, and skips it there if it is null.
     */
    private Link link;
    /**
     * The action being edited, parsed from the "execBean" extra. When it is non-null,
     * initDeviceExec preselects its label and restores its delay.
     */
    private ExecBean execBean;
    private TextView txtTitleRight;
    private TextView txtTimeDelay;
    private TextView txtAddTimeDelay;
    private SwipeMenuRecyclerView recyclerDeviceExec;
    /** 设备的默认延时数值 */
    private int countDown;

    /**
     * Initialisation is posted through this Handler, so it runs on a later pass of the UI thread's
     * message queue after onCreate returns, not inside onCreate.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_INIT_DATA:
                    // Extras carry the link and action as JSON strings, plus the MAC addresses
                    // used to look the devices up.
                    Bundle bundle = getIntent().getExtras();
                    if (bundle != null) {
                        String jLink = bundle.getString("link");
                        String jExec = bundle.getString("execBean");
                        execBean = UsefullUtill.getModelFromJSONStr(jExec, ExecBean.class);
                        link = UsefullUtill.getModelFromJSONStr(jLink, Link.class);
                        // The device is looked up only when "isdevice" is true. The sub-device
                        // additionally needs "is-sub" and non-empty values for both the device MAC
                        // and the zigbee MAC.
                        if(bundle.getBoolean("isdevice",false)){
                            String deviceMac = bundle.getString("device-mac", "");
                            if(!TextUtils.isEmpty(deviceMac)){
                                device = DeviceManage.getInstance().getDevice(deviceMac);
                            }
                            if(bundle.getBoolean("is-sub", false)){
                                String zigbeeMac = bundle.getString("zigbee-mac", "");
                                if(!TextUtils.isEmpty(deviceMac)&&!TextUtils.isEmpty(zigbeeMac)){
                                    subDevice = SubDeviceManage.getInstance().getDevice(deviceMac,zigbeeMac);
                                }
                            }
                        }
                        // A sub-device takes precedence for the title. If neither lookup
                        // succeeded, the method returns before initDeviceExec, so execAdapter
                        // stays null and no actions are listed.
                        if(subDevice!=null){
                            setTitle(subDevice.getDeviceName());
                        }else if(device!=null){
                            setTitle(device.getDeviceName());
                        }else {
                            return;
                        }
                        //设置设备执行的List
                        initDeviceExec();
                    }
                    break;
            }
        }
    };
    /**
     * Last colour picked in the colour dialog, each component 0–255 and 0 at start. Colour confirm
     * refuses when all three are 0.
     */
    private int colorR;
    private int colorG;
    private int colorB;
    /**
     * The parent device. It is used even when subDevice is set: execToString receives it, and the
     * disabled-action lookup uses its MAC.
     */
    private XlinkDevice device;
    private SubDevice subDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_link_device_exec);
        txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);
        recyclerDeviceExec = (SwipeMenuRecyclerView) findViewById(R.id.recycler_device_exec);
        txtAddTimeDelay = (TextView) findViewById(R.id.txt_link_exec_add_time_delay);
        txtTimeDelay = (TextView) findViewById(R.id.txt_link_exec_time_delay);
        txtTitleRight.setOnClickListener(this);
        txtAddTimeDelay.setOnClickListener(this);
        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.confirm);
        txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.device_name_plug));
        setReturnImage(R.drawable.personal_back);
        // Defers reading extras and building the list to the handler.
        mHandler.sendEmptyMessage(MSG_INIT_DATA);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Dialog buttons store their Dialog as the default tag, and this reads it back to close it.
     * The instanceof check also rejects a null tag.
     */
    private void dismissDialog(View v){
        Object btnObj = v.getTag();
        if(btnObj!=null&&btnObj instanceof Dialog){
            ((Dialog) btnObj).dismiss();
        }
    }

    /**
     * 显示颜色设置窗口
     */
    private void showColorSetting() {
        // Inflation or lookup errors here are logged instead of propagated, so in that case no
        // dialog appears.
        try{
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_color_set_layout, null);
            final Dialog dialog = new Dialog(this, R.style.dialog_exit_account);
            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            Button btnCancel = (Button) view.findViewById(R.id.btn_set_color_cancel);
            Button btnConfirm = (Button) view.findViewById(R.id.btn_setcolor_confirm);
            ColorPicker colorPicker = (ColorPicker) view.findViewById(R.id.color_picker);
            final View viewColor = view.findViewById(R.id.view_color);
            // The preview starts at the previously picked colour.
            viewColor.setBackgroundColor(Color.rgb(colorR,colorG,colorB));
            // Components are stored as soon as a colour is picked, not on confirm, so cancelling
            // keeps them. For example, picking 0xFF8040 stores R=255, G=128, B=64.
            colorPicker.setOnColorSelectListener(new ColorPicker.OnColorSelectListener() {
                @Override
                public void onColorSelect(int color) {
                    viewColor.setBackgroundColor(color);
                    colorR = Color.red(color);
                    colorG = Color.green(color);
                    colorB = Color.blue(color);
                    BaseApplication.getLogger().e("R:"+colorR+"\tG:"+colorG+"\tB:"+colorB);
                }
            });
            // Tagging both buttons with the dialog lets the shared onClick close it through
            // dismissDialog.
            btnCancel.setTag(dialog);
            btnConfirm.setTag(dialog);
            btnCancel.setOnClickListener(this);
            btnConfirm.setOnClickListener(this);
            dialog.show();
        }catch (Exception e){
            BaseApplication.getLogger().e(e);
        }
    }
    /**
     * Brightness (0–255) and temperature (0–100) from the last confirmed seek-bar dialog. temp
     * feeds the thermostat_control action in getExec.
     */
    private int lighting;
    private int temp;

    /**
     * 显示亮度/温度设置窗口
     * @param text
     * @param max
     * @param progress
     */
    private void showLightSetting(String text,int max,int progress) {
        // One dialog serves both brightness and temperature. The max passed in (255 or 100) is
        // what onClick later uses to tell which field to update.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_lighting_layout, null);
        final Dialog dialog = new Dialog(this, R.style.dialog_exit_account);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        TextView txtLighting = (TextView) view.findViewById(R.id.txt_lighting);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        Button btnConfirm = (Button)view.findViewById(R.id.btn_confirm);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekBar_brightness);
        txtLighting.setText(text);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        btnCancel.setTag(dialog);
        btnConfirm.setTag(dialog);
        // A keyed tag stores the SeekBar next to the default dialog tag, so the confirm handler
        // can read its progress.
        btnConfirm.setTag(R.id.seekBar_brightness,seekBar);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        dialog.show();
    }

    /**
     * 显示设置时间延时弹窗
     */
    private void showSetTimeDelay() {
        // Zeroing the calendar makes the picker open at 0 minutes 0 seconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(0,0,0,0,0,0);
        TimePickerView timePicker = new TimePickerView.Builder(this,new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                try{
                    BaseApplication.getLogger().e("h:"+date.getHours()+"\tm:"+date.getMinutes()+"\ts:"+date.getSeconds());
                    String delayStr = getString(R.string.scene_mana_time_delay_action).replace("0", ""+date.getSeconds());
                    if(date.getHours()==0){
                        if(date.getMinutes()!=0){
                            delayStr = date.getMinutes()+getString(R.string.picker_minite)+delayStr;
                        }
                    }else{
                        delayStr = date.getHours()+getString(R.string.hour)+date.getMinutes()+getString(R.string.picker_minite)+delayStr;
                    }
                    BaseApplication.getLogger().e(delayStr);
                    txtTimeDelay.setVisibility(View.VISIBLE);
                    // Total delay in seconds. For example, 2 minutes 15 seconds gives 15 + 120 =
                    // 135.
                    countDown = date.getSeconds()+date.getMinutes()*60+date.getHours()*60*60;
                    setTimeDelayMessage();
                }catch (Exception e){
                    MyApplication.getLogger().e(e.getMessage());
                }
            }
        }).setType(new boolean[]{false, false, false, false, true,true})
                .setDate(calendar)
                .isCyclic(true)
                .setTextColorCenter(getResources().getColor(R.color.ml_blue))
                .setCancelColor(getResources().getColor(R.color.btn_regist_color))
                .setSubmitColor(getResources().getColor(R.color.btn_regist_color))
                .build();
        timePicker.show();
    }

    /**
     * 设置设备联动延时提示
     */
    private void setTimeDelayMessage() {
        // Splits countDown into minutes and seconds for display; the %3600 discards whole hours.
        // For example, 135 gives 2 minutes 15 seconds, and 3725 gives 2 minutes 5 seconds.
        int minite;
        int seconds;
        seconds = countDown%60;
        minite = (countDown%3600)/60;
        String delayStr = seconds+" "+getString(R.string.second);
        if(minite!=0){
            delayStr = minite+" "+getString(R.string.minite)+" "+delayStr;
        }
        // The minute and second text is placed into the resource's format placeholder.
        delayStr = String.format(getString(R.string.scene_mana_time_delay_action), delayStr);
        String execStr;
        // The current selection is converted to an action and described after the delay. A
        // sub-device is addressed by its index, and a direct device by its device id.
        if(subDevice!=null){
            execStr = ExecBeanUtil.execToString(getExec(true,subDevice.getDeviceType(),subDevice.getIndex(),execAdapter.getSelectedExec()),device);
        }else{
            execStr = ExecBeanUtil.execToString(getExec(false,device.getDeviceType(),device.getDeviceId(),execAdapter.getSelectedExec()),device);
        }
        delayStr+="\t"+execStr;
        txtTimeDelay.setText(delayStr);
    }

    @Override
    public void onClick(View v) {
        // Clicks are throttled to one per 500 ms under a single key for this screen, so rapid taps
        // on any button or row are dropped.
        if(!UsefullUtill.judgeClick(R.layout.activity_link_device_exec,500L)){
            MyApplication.getLogger().e("点击过快！");
            return;
        }
        ExecBean exec = null;
        switch (v.getId()) {
            case R.id.title_tv_Right:
                BaseApplication.getLogger().e("点击提交！");
                // Confirm requires a selected action label.
                if(execAdapter==null||TextUtils.isEmpty(execAdapter.getSelectedExec())){
                    Toast.makeText(this, R.string.toast_do_not_set_operation,Toast.LENGTH_SHORT).show();
                    return;
                }
                //设置动作
                if(subDevice!=null){
                    exec = getExec(true, subDevice.getDeviceType(), subDevice.getIndex(), execAdapter.getSelectedExec());
                }else{
                    exec = getExec(false, device.getDeviceType(), device.getDeviceId(), execAdapter.getSelectedExec());
                }
                //设置延时时间
                if(exec!=null){
                    // The delay is written only when countDown is non-zero. Otherwise the ExecBean
                    // keeps whatever delay getExec produced.
                    if(countDown!=0)
                        exec.setDelay(countDown);
                    BaseApplication.getLogger().e("jsonStr:"+UsefullUtill.getJSONStr(exec));
                    Intent intent = new Intent();
                    // The result uses the same "execBean" key this activity reads on entry.
                    intent.putExtra("execBean",UsefullUtill.getJSONStr(exec));
                    setResult(RESULT_OK,intent);
                    finish();
                }
                return;
            // A row's tag holds its action label. Actions that need a value open a dialog and
            // return. Plain actions break out to show the delay entry and refresh the summary.
            case R.id.txt_device_exec:
                if(v.getTag()==null){
                    return;
                }
                String selectedExec = v.getTag().toString();
                BaseApplication.getLogger().e("选中了："+selectedExec);
                execAdapter.setSelectedExec(selectedExec);
                if(selectedExec.equals(getResources().getString(R.string.rgb_color_255))){
                    showLightSetting(getResources().getString(R.string.gateway_Lamp_brightness),255,lighting);
                    return;
                }else if(selectedExec.equals(getResources().getString(R.string.rgb_color_65535))){
                    showColorSetting();
                    return;
                }else if(selectedExec.equals(getResources().getString(R.string.thermostat_control))){
                    showLightSetting(getResources().getString(R.string.title_temp),100,temp);
                    return;
                }
                break;
            // Cancelling either value dialog clears the selection, so the action that opened the
            // dialog is not left selected.
            case R.id.btn_set_color_cancel:
            case R.id.btn_cancel:
                dismissDialog(v);
                execAdapter.setSelectedExec(null);
                return;
            // Confirming with the starting colour (all components 0) is refused, and the dialog
            // stays open.
            case R.id.btn_setcolor_confirm:
                if(colorR==0&&colorG==0&&colorB==0){
                    Toast.makeText(this,R.string.toast_choose_color,Toast.LENGTH_SHORT).show();
                    return;
                }
                dismissDialog(v);
                break;
            // The max of the stored SeekBar decides the target field: 255 updates lighting and 100
            // updates temp. Without a SeekBar tag, nothing further happens.
            case R.id.btn_confirm:
                dismissDialog(v);
                if(v.getTag(R.id.seekBar_brightness)!=null&&v.getTag(R.id.seekBar_brightness) instanceof SeekBar){
                    SeekBar seekBar = (SeekBar)v.getTag(R.id.seekBar_brightness);
                    if(seekBar.getMax()==255){
                        lighting = seekBar.getProgress();
                    }else
                    if(seekBar.getMax()==100){
                        temp = seekBar.getProgress();
                    }
                }else{
                    return;
                }
                break;
            // Opens the delay picker without changing the selection.
            case R.id.txt_link_exec_add_time_delay:
                showSetTimeDelay();
                return;
            default:
                return;
        }
        // Reached after a plain action is selected or a value dialog is confirmed. It reveals the
        // add-delay entry and rebuilds the summary text.
        txtAddTimeDelay.setVisibility(View.VISIBLE);
        setTimeDelayMessage();
    }

    /**
     * 获取动作
     * @param isSub
     * @param deviceType
     * @param deviceIndex
     * @param selectActionStr
     * @return
     */
    private ExecBean getExec(boolean isSub, int deviceType, int deviceIndex,String selectActionStr) {
        // Maps the device type and selected label to an ExecBean by comparing the label with the
        // same string resources initDeviceExec used. Returns null when the type or label has no
        // match, and then confirm finishes nothing.
        ExecBean exec = null;
        switch (deviceType){
            case 23:
                //声光报警
                if(selectActionStr.equals(getString(R.string.sound_and_light_alarm_device_alarm))){
                    exec = ExecBeanUtil.setSoundAndLightAlarmExec(isSub,deviceIndex,true);
                }
                break;
            case 5:
                //AC万能遥控器
                exec = ExecBeanUtil.setRc(isSub,deviceIndex,getResources().getString(R.string.rc_code_rc));
                break;
            case 6:
                //延电器
                if(selectActionStr.equals(getString(R.string.relay_on))){
                    exec = ExecBeanUtil.setRelayExec(isSub,deviceIndex,true);
                }else if(selectActionStr.equals(getString(R.string.relay_off))){
                    exec = ExecBeanUtil.setRelayExec(isSub,deviceIndex,false);
                }
                break;
            case 769:
            case 770:
            case 771:
                //网关
               if(selectActionStr.equals(getString(R.string.gateway_at_home))){
                   // The gateway branches do not pass isSub to their builders.
                   exec = ExecBeanUtil.setGatwayArm(deviceIndex,2);
               }else if(selectActionStr.equals(getString(R.string.OutAway))){
                   exec = ExecBeanUtil.setGatwayArm(deviceIndex,1);
               }else if(selectActionStr.equals(getString(R.string.Disarm))){
                   exec = ExecBeanUtil.setGatwayArm(deviceIndex,0);
               }else if(selectActionStr.equals(getString(R.string.gateway_rgb_on))){
                   exec = ExecBeanUtil.setGatewayOnOff(deviceIndex,true);
               }else if(selectActionStr.equals(getString(R.string.gateway_rgb_off))){
                   exec = ExecBeanUtil.setGatewayOnOff(deviceIndex,false);
               }
                break;
            case 27:
                if(selectActionStr.equals(getString(R.string.thermostat_on))){
                    exec = ExecBeanUtil.setThermostatOnOff(deviceIndex,true);
                }else if(selectActionStr.equals(getString(R.string.thermostat_off))){
                    exec = ExecBeanUtil.setThermostatOnOff(deviceIndex,false);
                }else if(selectActionStr.equals(getString(R.string.thermostat_control))){
                    // Uses temp from the last confirmed temperature dialog, or 0 if the dialog was
                    // never confirmed.
                    exec = ExecBeanUtil.setThermostat(deviceIndex,temp);
                }
                break;
            case 68:
            case 71:
                if(selectActionStr.equals(getString(R.string.devicecommon_Power_on))){
                    exec = ExecBeanUtil.setMetrtingPluginState(isSub,deviceIndex,true);
                }else if(selectActionStr.equals(getString(R.string.devicecommon_Power_off))){
                    exec = ExecBeanUtil.setMetrtingPluginState(isSub,deviceIndex,false);
                }
                break;
            case 2:
                if(selectActionStr.equals(getString(R.string.devicecommon_Power_on))){
                    // For plain lights the second argument is always 0.
                    exec = ExecBeanUtil.setOnOffState(deviceIndex, 0, true);
                }else if(selectActionStr.equals(getString(R.string.devicecommon_Power_off))){
                    exec = ExecBeanUtil.setOnOffState(deviceIndex, 0, false);
                }
                break;
        }
        return exec;
    }

    /**
     * 初始化设备操作
     */
    private void initDeviceExec() {
        // Builds the selectable rows as an icon and label pair per device type. Each label must
        // equal a string compared in getExec and onClick, because selection travels as the label
        // text.
        List<DeviceCondition> deviceExec = new ArrayList<DeviceCondition>();
        int deviceType = device.getDeviceType();

        //通过子设备类型
        int deviceIndex = device.getDeviceId();
        int iconNumber = device.getIconNumber();
        // A sub-device overrides the type, index and icon taken from the parent device.
        if(subDevice!=null){
            deviceType = subDevice.getDeviceType();
            deviceIndex = subDevice.getIndex();
            iconNumber = subDevice.getIconNumber();
        }
        BaseApplication.getLogger().e("deviceType:"+deviceType);
        switch (deviceType){
            case 23:
                //声光报警
                deviceExec.add(new DeviceCondition(SmartHomeUtils.typeToIcon(23,iconNumber),getString(R.string.sound_and_light_alarm_device_alarm)));
                break;
            case 5:
                //AC万能遥控器
                deviceExec.add(new DeviceCondition(0,getString(R.string.rc_code_rc)));
                break;
            case 6:
                //延电器
                deviceExec.add(new DeviceCondition(R.drawable.diary_dc_open,getString(R.string.relay_on)));
                deviceExec.add(new DeviceCondition(R.drawable.diary_dc_close,getString(R.string.relay_off)));
                break;
            case 769:
            case 770:
            case 771:
                //网关
                deviceExec.add(new DeviceCondition(R.drawable.diary_zaijiabufang,getString(R.string.gateway_at_home)));
                deviceExec.add(new DeviceCondition(R.drawable.diary_waichubufang,getString(R.string.OutAway)));
                deviceExec.add(new DeviceCondition(R.drawable.diary_chefang,getString(R.string.Disarm)));
                deviceExec.add(new DeviceCondition(R.drawable.diary_light_open,getString(R.string.gateway_rgb_on)));
                deviceExec.add(new DeviceCondition(R.drawable.diary_light_close,getString(R.string.gateway_rgb_off)));
                break;
            case 27:
                //温控器
                deviceExec.add(new DeviceCondition(0,getString(R.string.thermostat_on)));
                deviceExec.add(new DeviceCondition(0,getString(R.string.thermostat_off)));
                deviceExec.add(new DeviceCondition(0,getString(R.string.thermostat_control)));
                break;
            case 68:
            case 71:
                //插座
                deviceExec.add(new DeviceCondition(R.drawable.diary_plug_on,getString(R.string.devicecommon_Power_on)));
                deviceExec.add(new DeviceCondition(R.drawable.diary_plug_off,getString(R.string.devicecommon_Power_off)));
                break;
            case 2:
                //灯
                deviceExec.add(new DeviceCondition(R.drawable.diary_light_on,getString(R.string.devicecommon_Power_on)));
                deviceExec.add(new DeviceCondition(R.drawable.diary_light_off,getString(R.string.devicecommon_Power_off)));
                break;
            default:
                break;
        }
        // Lights (2) and plugs (68, 71) get a disabled list. It gathers the condition text of
        // every saved link for the parent MAC, plus the current link, whose condition targets this
        // same device index.
        List<String> disableds = new ArrayList<String>();
        if(deviceType == 2||deviceType == 68||deviceType == 71){
            List<Link> linkList = new ArrayList<Link>();
            linkList.addAll(LinkManage.getInstance().findAllLink(device.getDeviceMac()));
            linkList.add(link);
            for(int i = 0;i<linkList.size();i++){
                // Shadows the field, so from here on "link" means the loop item.
                Link link = linkList.get(i);
                if(link == null||link.getPL()==null||link.getPL().getOID()==null){
                    continue;
                }
                LinkBean linkBean = link.getPL().getOID();
                // Only conditions whose device id equals deviceIndex are collected, and the
                // condition text is added before the on/off state is checked.
                if(linkBean.getConList()!=null&&linkBean.getConList().getDeviceid() == deviceIndex){
                    disableds.add(ConListBeanUtils.conListToString(linkBean.getConList(),device));
                    String onOffText = "";
                    if(deviceType == 2){
                        // OF1 (lights) or RO (plugs) equal to 0 maps to the power-off label and 1
                        // to the power-on label. For example, a saved condition on light index 3
                        // with OF1=1 adds the power-on label to the disabled list. Any other value
                        // adds no label.
                        if(linkBean.getConList().getSS().getOF1() == 0){
                            onOffText = getString(R.string.devicecommon_Power_off);
                        }else if(linkBean.getConList().getSS().getOF1() == 1){
                            onOffText = getString(R.string.devicecommon_Power_on);
                        }else {
                            continue;
                        }
                    }
                    else if(deviceType == 68||deviceType == 71){
                        if(linkBean.getConList().getSS().getRO() == 0){
                            onOffText = getString(R.string.devicecommon_Power_off);
                        }else if(linkBean.getConList().getSS().getRO() == 1){
                            onOffText = getString(R.string.devicecommon_Power_on);
                        }else {
                            continue;
                        }
                    }

                    disableds.add(onOffText);
                }
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        execAdapter = new ExecAdapter(this,deviceExec,this);
        execAdapter.setDisableds(disableds);
        // In edit mode the existing action is preselected by converting it back to its label, and
        // the delay entry is shown.
        if(execBean!=null){
            execAdapter.setSelectedExec(ExecBeanUtil.execToString(execBean,device));
            //在编辑模式下，开启时间延时
            txtAddTimeDelay.setVisibility(View.VISIBLE);
            // A stored delay of Integer.MAX_VALUE is treated as no delay, so countDown becomes 0
            // and the delay summary stays hidden.
            countDown = execBean.getDelay() == Integer.MAX_VALUE?0:execBean.getDelay();
            if(countDown!=0){
                txtTimeDelay.setVisibility(View.VISIBLE);
                setTimeDelayMessage();
            }
        }
        // Decoration and layout manager are attached with the adapter, so the list renders once
        // initialisation completes.
        recyclerDeviceExec.addItemDecoration(new DeviceActionDecoration());
        recyclerDeviceExec.setAdapter(execAdapter);
        recyclerDeviceExec.setLayoutManager(linearLayoutManager);
    }
}
