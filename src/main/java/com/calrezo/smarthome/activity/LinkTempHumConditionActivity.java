/*
 * Lets the user choose one linkage threshold for a sub-device and returns it to the calling screen
 * as JSON. The threshold can be an upper or lower temperature, an upper or lower humidity, or, for
 * a sub-device of type 26, one air-quality exceed status. onCreate binds the views and posts
 * MSG_INIT_DATA. The handler for that message reads the intent extras, decodes any existing
 * ConListBean or CheckListBean into the four nullable threshold fields and selectedAirStatus, and
 * looks up the device and sub-device. Each picker callback and air-status tap clears the other
 * choices before storing its own, and the confirm tap in the title bar builds the result bean,
 * attaches it and finishes.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SSBean;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.CheckListBean;
import com.calrezo.baselibrary.mode.link.plBean.linkBean.ConListBean;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;

import java.util.ArrayList;

/**
 * 联动相关：温湿度条件监测设置
 */
public class LinkTempHumConditionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message code sent once from onCreate; its handler branch does all loading of extras and the
     * first display of the threshold labels.
     */
    private static final int MSG_INIT_DATA = 10000;

    /**
     * Right-hand title text, which initView turns into the visible confirm button that submits the
     * selection.
     */
    private TextView txtTitleRight;

    /**
     * Each of the four thresholds has a clickable row that opens a picker and a TextView that
     * shows the value with its unit or the not-set string.
     */
    private View tempCheckLow;
    private TextView tTempLow;
    private View tempCheckUp;
    private TextView tTempUp;
    private View humCheckLow;
    private TextView tHumLow;
    private View humCheckUp;
    private TextView tHumUp;
    /**
     * Air-status options; the chosen one carries a check drawable on its right side, and the
     * others keep only their left icon.
     */
    private TextView txtAirStatusHCHOExceed, txtAirStatusPM25Exceed, txtAirStatusPM10Exceed;
    /**
     * Made visible only in the init handler, and only when the resolved sub-device has type 26.
     */
    private View containerAirStatus;

    /**
     * Taken from the "mode" extra. "check" reads and returns a CheckListBean, and "condition"
     * reads a ConListBean; on submit, any value other than "check", null included, returns a
     * ConListBean.
     */
    private String mode;

    /**
     * Threshold values as whole numbers, where null means not set. After any picker or air-status
     * choice at most one of the four is non-null, but values loaded from the extras can set an
     * upper or a lower temperature and humidity pair together.
     */
    private Integer t_cklow;
    private Integer t_ckup;
    private Integer h_cklow;
    private Integer h_ckup;
    /**
     * Resolved from the device-mac and zigbee-mac extras; submit shows a sync error and stops
     * while this is null.
     */
    private SubDevice subDevice;
    /**
     * Looked up by the device-mac extra, only when the isdevice extra is true.
     */
    private XlinkDevice device;
    /**
     * Localized label of the chosen air-status option, or empty when none is chosen. Submit
     * compares it with the same string resources to decide which SS field gets a value.
     */
    private String selectedAirStatus = "";
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, the main thread. That lets handleMessage update views directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_INIT_DATA:{
                    // Everything below needs extras. With none, no threshold is loaded, no label
                    // is updated and not even the sync error toast appears.
                    Bundle bundle = getIntent().getExtras();
                    if(bundle != null){
                        mode = bundle.getString("mode");
                        BaseApplication.getLogger().e("mode:" + mode);
                        // For "condition" the existing JSON from the "conlist" extra is parsed. CD
                        // 3 fills the upper pair and CD 4 fills the lower pair, and an empty TP or
                        // HY leaves that field null. Example: CD 3 with TP "30" and an empty HY
                        // gives t_ckup 30 and h_ckup null.
                        if(mode != null && mode.equals("condition")){
                            String conlist = bundle.getString("conlist");
                            ConListBean conListBean = UsefullUtill.getModelFromJSONStr(conlist, ConListBean.class);
                            if(conListBean != null && conListBean.getSS() != null){
                                if(conListBean.getCD() == 3){       //高值
                                    t_ckup = TextUtils.isEmpty(conListBean.getSS().getTP()) ? null : UsefullUtill.stringToInt(conListBean.getSS().getTP());
                                    h_ckup = TextUtils.isEmpty(conListBean.getSS().getHY()) ? null : UsefullUtill.stringToInt(conListBean.getSS().getHY());
                                }else if(conListBean.getCD() == 4){ //低值
                                    t_cklow = TextUtils.isEmpty(conListBean.getSS().getTP()) ? null : UsefullUtill.stringToInt(conListBean.getSS().getTP());
                                    h_cklow = TextUtils.isEmpty(conListBean.getSS().getHY()) ? null : UsefullUtill.stringToInt(conListBean.getSS().getHY());
                                }
                            }
                        }else if(mode != null && mode.equals("check")){
                            String checklist = bundle.getString("checklist");
                            CheckListBean checkListBean = UsefullUtill.getModelFromJSONStr(checklist, CheckListBean.class);
                            if(checkListBean != null && checkListBean.getSS() != null){
                                if(checkListBean.getCD() == 3){     //高值
                                    t_ckup = TextUtils.isEmpty(checkListBean.getSS().getTP()) ? null : UsefullUtill.stringToInt(checkListBean.getSS().getTP());
                                    h_ckup = TextUtils.isEmpty(checkListBean.getSS().getHY()) ? null : UsefullUtill.stringToInt(checkListBean.getSS().getHY());
                                }else if(checkListBean.getCD() == 4){   //低值
                                    t_cklow = TextUtils.isEmpty(checkListBean.getSS().getTP()) ? null : UsefullUtill.stringToInt(checkListBean.getSS().getTP());
                                    h_cklow = TextUtils.isEmpty(checkListBean.getSS().getHY()) ? null : UsefullUtill.stringToInt(checkListBean.getSS().getHY());
                                }
                            }
                        }
                        // Each label shows the number followed by its unit string, or the not-set
                        // string when the field is null. This four-line block recurs wherever the
                        // fields change, so cleared fields display as not set.
                        tTempUp.setText(t_ckup == null ? getString(R.string.devicecommon_not_settings) : t_ckup.toString() + getString(R.string.cCompany));
                        tTempLow.setText(t_cklow == null ? getString(R.string.devicecommon_not_settings) : t_cklow.toString() + getString(R.string.cCompany));
                        tHumUp.setText(h_ckup == null ? getString(R.string.devicecommon_not_settings) : h_ckup.toString() + getString(R.string.hCompany));
                        tHumLow.setText(h_cklow == null ? getString(R.string.devicecommon_not_settings) : h_cklow.toString() + getString(R.string.hCompany));
                        // Lookups run only when isdevice is true. The sub-device also needs is-sub
                        // to be true and both mac strings to be non-empty.
                        if(bundle.getBoolean("isdevice", false)){
                            String mac = bundle.getString("device-mac", "");
                            if(!TextUtils.isEmpty(mac)){
                                device = DeviceManage.getInstance().getDevice(mac);
                            }
                            if(bundle.getBoolean("is-sub", false)){
                                String zigbeeMac = bundle.getString("zigbee-mac", "");
                                if(!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(zigbeeMac)){
                                    subDevice = SubDeviceManage.getInstance().getDevice(mac, zigbeeMac);
                                }
                            }
                        }
                        // The sub-device name replaces the title set in onCreate. Without a
                        // sub-device the screen only shows a toast and stays open.
                        if(subDevice != null){
                            setTitle(subDevice.getDeviceName());
                            // Only type 26 reveals the air-status options and restores a previous
                            // air-status choice.
                            if(subDevice.getDeviceType() == 26){
                                containerAirStatus.setVisibility(View.VISIBLE);
                                // The stored JSON is parsed a second time to find which air-status
                                // field was set. A value of Integer.MAX_VALUE in CC, P1 or P2
                                // counts as unset, the first set field in the order CC, P1, P2
                                // wins, and only CD 3 entries are examined.
                                if(mode != null && mode.equals("condition")){
                                    String conlist = bundle.getString("conlist");
                                    ConListBean conListBean = UsefullUtill.getModelFromJSONStr(conlist, ConListBean.class);
                                    if(conListBean != null && conListBean.getSS() != null){
                                        if(conListBean.getCD() == 3){       //高值
                                            if(conListBean.getSS().getCC() != Integer.MAX_VALUE){
                                                selectedAirStatus = getString(R.string.txt_status_air_HCHO_exceed);
                                                txtAirStatusHCHOExceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_chco, 0, R.drawable.icon_device_exec_sel, 0);
                                            }else if(conListBean.getSS().getP1() != Integer.MAX_VALUE){
                                                selectedAirStatus = getString(R.string.txt_status_air_PM10_exceed);
                                                txtAirStatusPM10Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm10, 0, R.drawable.icon_device_exec_sel, 0);
                                            }else if(conListBean.getSS().getP2() != Integer.MAX_VALUE){
                                                selectedAirStatus = getString(R.string.txt_status_air_PM25_exceed);
                                                txtAirStatusPM25Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm25, 0, R.drawable.icon_device_exec_sel, 0);
                                            }
                                        }
                                    }
                                }else if(mode != null && mode.equals("check")){
                                    // Same restore logic for the "checklist" extra.
                                    String checklist = bundle.getString("checklist");
                                    CheckListBean checkListBean = UsefullUtill.getModelFromJSONStr(checklist, CheckListBean.class);
                                    if(checkListBean != null && checkListBean.getSS() != null){
                                        if(checkListBean.getCD() == 3){     //高值
                                            if(checkListBean.getSS().getCC() != Integer.MAX_VALUE){
                                                selectedAirStatus = getString(R.string.txt_status_air_HCHO_exceed);
                                                txtAirStatusHCHOExceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_chco, 0, R.drawable.icon_device_exec_sel, 0);
                                            }else if(checkListBean.getSS().getP1() != Integer.MAX_VALUE){
                                                selectedAirStatus = getString(R.string.txt_status_air_PM10_exceed);
                                                txtAirStatusPM10Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm10, 0, R.drawable.icon_device_exec_sel, 0);
                                            }else if(checkListBean.getSS().getP2() != Integer.MAX_VALUE){
                                                selectedAirStatus = getString(R.string.txt_status_air_PM25_exceed);
                                                txtAirStatusPM25Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm25, 0, R.drawable.icon_device_exec_sel, 0);
                                            }
                                        }
                                    }
                                }
                            }
                        }else{
                            // Shown when the sub-device could not be resolved; submit repeats the
                            // same toast later.
                            Toast.makeText(LinkTempHumConditionActivity.this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
            }
        }
    };
    /**
     * initView must run before the message is posted, because the handler writes into the views it
     * binds. Posting a message instead of loading inline makes the load run on the main looper
     * after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_link_temp_hum_condition);

        initView();

        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        // This title stays unless the handler resolves a sub-device, whose name then replaces it.
        setTitle(getString(R.string.device_name_plug));
        setReturnImage(R.drawable.personal_back);

        mHandler.sendEmptyMessage(MSG_INIT_DATA);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Binds the views and routes all eight clickable views to onClick. It also turns the right
     * title text into a visible confirm button in the button color.
     */
    private void initView() {
        txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);
        tempCheckLow = findViewById(R.id.ll_temp_check_low);
        tTempLow = (TextView) findViewById(R.id.txt_temp_check_low);
        tempCheckUp = findViewById(R.id.ll_temp_check_up);
        tTempUp = (TextView) findViewById(R.id.txt_temp_check_up);
        humCheckLow = findViewById(R.id.ll_hum_check_low);
        tHumLow = (TextView) findViewById(R.id.txt_hum_check_low);
        humCheckUp = findViewById(R.id.ll_hum_check_up);
        tHumUp = (TextView) findViewById(R.id.txt_hum_check_up);
        containerAirStatus = findViewById(R.id.container_air_status);
        txtAirStatusHCHOExceed = (TextView) findViewById(R.id.txt_air_status_HCHO_exceed);
        txtAirStatusPM25Exceed = (TextView) findViewById(R.id.txt_air_status_PM25_exceed);
        txtAirStatusPM10Exceed = (TextView) findViewById(R.id.txt_air_status_PM10_exceed);

        txtTitleRight.setOnClickListener(this);
        tempCheckLow.setOnClickListener(this);
        tempCheckUp.setOnClickListener(this);
        humCheckLow.setOnClickListener(this);
        humCheckUp.setOnClickListener(this);
        txtAirStatusHCHOExceed.setOnClickListener(this);
        txtAirStatusPM25Exceed.setOnClickListener(this);
        txtAirStatusPM10Exceed.setOnClickListener(this);

        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.confirm);
        txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));
    }

    /**
     * Replaced by a new instance each time either picker opens.
     */
    private OptionsPickerView pvOptions;
    //温度选择
    private void showTempPicker(final boolean isup, int othersVal, int currentVal, final String title) {
        // The temperature options run from -40 to 65, which is 106 entries, so list index i holds
        // the value i - 40.
        ArrayList<String> temperatures = new ArrayList<>();

        for (int i = -40; i < 66; i++) {
            temperatures.add("" + i);
        }

        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "" + temperatures.get(options1);

                // Picking a temperature discards every other threshold and any air-status choice,
                // including the opposite temperature bound. Only the value picked here survives.
                t_cklow = null;
                t_ckup = null;
                h_cklow = null;
                h_ckup = null;
                selectedAirStatus = "";
                txtAirStatusHCHOExceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_chco, 0, 0, 0);
                txtAirStatusPM10Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm10, 0, 0, 0);
                txtAirStatusPM25Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm25, 0, 0, 0);

                // isup decides whether the value becomes the upper or the lower temperature.
                if (isup) {
                    t_ckup = Integer.parseInt(tx);
                } else {
                    t_cklow = Integer.parseInt(tx);
                }

                tTempUp.setText(t_ckup == null ? getString(R.string.devicecommon_not_settings) : t_ckup.toString() + getString(R.string.cCompany));
                tTempLow.setText(t_cklow == null
                        ? getString(R.string.devicecommon_not_settings) :t_cklow.toString() + getString(R.string.cCompany));
                tHumUp.setText(h_ckup == null ? getString(R.string.devicecommon_not_settings) : h_ckup.toString() + getString(R.string.hCompany));
                tHumLow.setText(h_cklow == null ? getString(R.string.devicecommon_not_settings) : h_cklow.toString() + getString(R.string.hCompany));
            }
        }).setTitleText(title).setCyclic(true, true, true)
                .setLabels(getString(R.string.cCompany), getString(R.string.cCompany), getString(R.string.cCompany))
                .build();
        // Preselects the current bound. The upper picker uses othersVal, which is the current
        // upper value or 65, giving index 105, the last entry. The lower picker uses currentVal,
        // which is the current lower value or -40, giving index 0. A stored value of 30 preselects
        // index 70.
        pvOptions.setPicker(temperatures);
        if (isup) {
            pvOptions.setSelectOptions((othersVal + 40));
        } else {
            pvOptions.setSelectOptions((currentVal + 40));
        }

        pvOptions.show();
    }

    //湿度选择
    private void showHumidityPicker(final boolean isup, int othersVal, int currentVal, final String title) {
        // Opens a humidity picker. The ranges differ from showTempPicker, but the reset and redisplay
        // behaviour is the same.
        ArrayList<String> humidities = new ArrayList<>();

        // The humidity options are 1 to 99, which is 99 entries, so index i holds the value i + 1.
        for (int i = 1; i < 100; i++) {
            humidities.add("" + i);
        }

        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = "" + humidities.get(options1);

                // Because this also clears both temperature fields, a humidity choice replaces a
                // temperature choice rather than adding to it.
                t_cklow = null;
                t_ckup = null;
                h_cklow = null;
                h_ckup = null;
                selectedAirStatus = "";
                txtAirStatusHCHOExceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_chco, 0, 0, 0);
                txtAirStatusPM10Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm10, 0, 0, 0);
                txtAirStatusPM25Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm25, 0, 0, 0);

                if (isup) {
                    // isup decides whether the value becomes the upper or the lower humidity.
                    h_ckup = Integer.parseInt(tx);
                } else {
                    h_cklow = Integer.parseInt(tx);
                }

                tTempUp.setText(t_ckup == null ? getString(R.string.devicecommon_not_settings) : t_ckup.toString() + getString(R.string.cCompany));
                tTempLow.setText(t_cklow == null ? getString(R.string.devicecommon_not_settings) : t_cklow.toString() + getString(R.string.cCompany));
                tHumUp.setText(h_ckup == null
                        ? getString(R.string.devicecommon_not_settings) :h_ckup.toString() + getString(R.string.hCompany));
                tHumLow.setText(h_cklow == null ? getString(R.string.devicecommon_not_settings) : h_cklow.toString() + getString(R.string.hCompany));
            }
        }).setLabels(getString(R.string.hCompany), getString(R.string.hCompany), getString(R.string.hCompany)).setTitleText(title).setCyclic(true, true, true)
                .build();
        pvOptions.setPicker(humidities);
        // The upper picker uses the current h_ckup or 99, giving index 98, the last entry. The
        // lower picker uses h_cklow or 1, giving index 0. A stored humidity of 60 preselects index
        // 59.
        if (isup) {
            pvOptions.setSelectOptions((othersVal - 1));
        } else {
            pvOptions.setSelectOptions((currentVal - 1));
        }

        pvOptions.show();
    }

    @Override
    public void onClick(View v) {
        // Every click first passes UsefullUtill.judgeClick, keyed on this layout id with the
        // argument 100L. Only clicks it accepts are dispatched.
        if(UsefullUtill.judgeClick(R.layout.activity_link_temp_hum_condition, 100L)){
            int id = v.getId();
            switch (id){
                case R.id.ll_temp_check_low:{   //温度低值监测
                    // Defaults for unset fields are 65 for the upper temperature and -40 for the
                    // lower, which match the ends of the list. Both values are passed, and each
                    // picker reads only the one for its own side.
                    showTempPicker(false, t_ckup == null ? 65 : t_ckup, t_cklow == null ? -40 : t_cklow, getString(R.string.Choice) + getString(R.string.title_temp) + "↓");
                    break;
                }
                case R.id.ll_temp_check_up:{    //温度高值监测
                    showTempPicker(true, t_ckup == null ? 65 : t_ckup, t_cklow == null ? -40 : t_cklow, getString(R.string.Choice) + getString(R.string.title_temp) + "↑");
                    break;
                }
                case R.id.ll_hum_check_low:{    //湿度低值监测
                    // Humidity defaults are 99 for the upper bound and 1 for the lower, which are
                    // the first and last list entries.
                    showHumidityPicker(false, h_ckup == null ? 99 : h_ckup, h_cklow == null ? 1 : h_cklow, getString(R.string.Choice) + getString(R.string.title_hum) + "↓");
                    break;
                }
                case R.id.ll_hum_check_up:{     //湿度高值监测
                    showHumidityPicker(true, h_ckup == null ? 99 : h_ckup, h_cklow == null ? 1 : h_cklow, getString(R.string.Choice) + getString(R.string.title_hum) + "↑");
                    break;
                }
                case R.id.txt_air_status_HCHO_exceed:{  //甲醛状态：超标
                    // The air-status options behave like a radio group. A tap clears all four
                    // thresholds, refreshes their labels, stores the option's label and moves the
                    // check drawable onto the tapped option only.
                    t_cklow = null;
                    t_ckup = null;
                    h_cklow = null;
                    h_ckup = null;
                    tTempUp.setText(t_ckup == null ? getString(R.string.devicecommon_not_settings) : t_ckup.toString() + getString(R.string.cCompany));
                    tTempLow.setText(t_cklow == null ? getString(R.string.devicecommon_not_settings) : t_cklow.toString() + getString(R.string.cCompany));
                    tHumUp.setText(h_ckup == null ? getString(R.string.devicecommon_not_settings) : h_ckup.toString() + getString(R.string.hCompany));
                    tHumLow.setText(h_cklow == null ? getString(R.string.devicecommon_not_settings) : h_cklow.toString() + getString(R.string.hCompany));
                    selectedAirStatus = getString(R.string.txt_status_air_HCHO_exceed);
                    txtAirStatusHCHOExceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_chco, 0, R.drawable.icon_device_exec_sel, 0);
                    txtAirStatusPM10Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm10, 0, 0, 0);
                    txtAirStatusPM25Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm25, 0, 0, 0);
                    break;
                }
                case R.id.txt_air_status_PM25_exceed:{  //PM2.5状态：超标
                    // PM2.5 counterpart of the formaldehyde branch; it differs only in the stored
                    // label and in which option gets the check drawable.
                    t_cklow = null;
                    t_ckup = null;
                    h_cklow = null;
                    h_ckup = null;
                    tTempUp.setText(t_ckup == null ? getString(R.string.devicecommon_not_settings) : t_ckup.toString() + getString(R.string.cCompany));
                    tTempLow.setText(t_cklow == null ? getString(R.string.devicecommon_not_settings) : t_cklow.toString() + getString(R.string.cCompany));
                    tHumUp.setText(h_ckup == null ? getString(R.string.devicecommon_not_settings) : h_ckup.toString() + getString(R.string.hCompany));
                    tHumLow.setText(h_cklow == null ? getString(R.string.devicecommon_not_settings) : h_cklow.toString() + getString(R.string.hCompany));
                    selectedAirStatus = getString(R.string.txt_status_air_PM25_exceed);
                    txtAirStatusHCHOExceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_chco, 0, 0, 0);
                    txtAirStatusPM10Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm10, 0, 0, 0);
                    txtAirStatusPM25Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm25, 0, R.drawable.icon_device_exec_sel, 0);
                    break;
                }
                case R.id.txt_air_status_PM10_exceed:{  //PM10.0状态：超标
                    // PM10 counterpart of the formaldehyde branch, with the check drawable on the
                    // PM10 option.
                    t_cklow = null;
                    t_ckup = null;
                    h_cklow = null;
                    h_ckup = null;
                    tTempUp.setText(t_ckup == null ? getString(R.string.devicecommon_not_settings) : t_ckup.toString() + getString(R.string.cCompany));
                    tTempLow.setText(t_cklow == null ? getString(R.string.devicecommon_not_settings) : t_cklow.toString() + getString(R.string.cCompany));
                    tHumUp.setText(h_ckup == null ? getString(R.string.devicecommon_not_settings) : h_ckup.toString() + getString(R.string.hCompany));
                    tHumLow.setText(h_cklow == null ? getString(R.string.devicecommon_not_settings) : h_cklow.toString() + getString(R.string.hCompany));
                    selectedAirStatus = getString(R.string.txt_status_air_PM10_exceed);
                    txtAirStatusHCHOExceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_chco, 0, 0, 0);
                    txtAirStatusPM10Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm10, 0, R.drawable.icon_device_exec_sel, 0);
                    txtAirStatusPM25Exceed.setCompoundDrawablesWithIntrinsicBounds(R.drawable.alarm_pm25, 0, 0, 0);
                    break;
                }
                case R.id.title_tv_Right:{  //提交
                    BaseApplication.getLogger().d("点击提交！");
                    // Submission needs a resolved sub-device, because its index becomes the device
                    // id in the result.
                    if(subDevice == null){
                        Toast.makeText(this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The nothing-chosen check includes the type 26 test. For other types an empty
                    // selection still produces a bean holding the device id, type 0 and an SS with
                    // no values set.
                    if(t_cklow == null && t_ckup == null && h_cklow == null && h_ckup == null && subDevice.getDeviceType() == 26 && TextUtils.isEmpty(selectedAirStatus)){
                        Toast.makeText(this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // "check" returns a CheckListBean under the checkListBean extra; every other
                    // mode returns a ConListBean under conListBean.
                    if(mode != null && mode.equals("check")){
                        CheckListBean checkListBean = new CheckListBean();
                        checkListBean.setDeviceId(subDevice.getIndex());
                        checkListBean.setType(0);
                        checkListBean.setSS(new SSBean());
                        // CD is 4 for a lower bound and 3 for an upper bound, and later checks
                        // overwrite earlier ones. After a picker choice only one branch fires.
                        // Example: t_cklow 18 gives TP "18" and CD 4.
                        if (t_cklow != null) {
                            checkListBean.getSS().setTP(t_cklow.toString());
                            checkListBean.setCD(4);
                        }
                        if (t_ckup != null) {
                            checkListBean.getSS().setTP(t_ckup.toString());
                            checkListBean.setCD(3);
                        }
                        if (h_cklow != null) {
                            checkListBean.getSS().setHY(h_cklow.toString());
                            checkListBean.setCD(4);
                        }
                        if (h_ckup != null) {
                            checkListBean.getSS().setHY(h_ckup.toString());
                            checkListBean.setCD(3);
                        }
                        // An air-status choice forces CD 3 and writes a fixed value into one of
                        // CC, P1 or P2. The field is chosen by comparing selectedAirStatus with
                        // the localized strings it was set from.
                        if(subDevice.getDeviceType() == 26 && !TextUtils.isEmpty(selectedAirStatus)){
                            checkListBean.setCD(3);
                            if(selectedAirStatus.equals(getString(R.string.txt_status_air_HCHO_exceed))){
                                checkListBean.getSS().setCC(100);
                            }else if(selectedAirStatus.equals(getString(R.string.txt_status_air_PM10_exceed))){
                                checkListBean.getSS().setP1(150);
                            }else if(selectedAirStatus.equals(getString(R.string.txt_status_air_PM25_exceed))){
                                checkListBean.getSS().setP2(75);
                            }
                        }
                        // Logs the JSON that is about to be returned.
                        BaseApplication.getLogger().e("jsonStr:" + UsefullUtill.getJSONStr(checkListBean));
                        // The caller receives the bean as a JSON string together with RESULT_OK,
                        // and the activity then closes.
                        Intent intent = new Intent();
                        intent.putExtra("checkListBean", UsefullUtill.getJSONStr(checkListBean));
                        setResult(RESULT_OK, intent);
                        finish();
                    }else{
                        // Same construction as the check branch, except that the id setter is
                        // setDeviceid and the JSON goes under the conListBean extra.
                        ConListBean conListBean = new ConListBean();
                        conListBean.setDeviceid(subDevice.getIndex());
                        conListBean.setType(0);
                        conListBean.setSS(new SSBean());
                        if (t_cklow != null) {
                            conListBean.getSS().setTP(t_cklow.toString());
                            conListBean.setCD(4);
                        }
                        if (t_ckup != null) {
                            conListBean.getSS().setTP(t_ckup.toString());
                            conListBean.setCD(3);
                        }
                        if (h_cklow != null) {
                            conListBean.getSS().setHY(h_cklow.toString());
                            conListBean.setCD(4);
                        }
                        if (h_ckup != null) {
                            conListBean.getSS().setHY(h_ckup.toString());
                            conListBean.setCD(3);
                        }
                        // Same air-status mapping as the check branch, with the same fixed values
                        // per field.
                        if(subDevice.getDeviceType() == 26 && !TextUtils.isEmpty(selectedAirStatus)){
                            conListBean.setCD(3);
                            if(selectedAirStatus.equals(getString(R.string.txt_status_air_HCHO_exceed))){
                                conListBean.getSS().setCC(100);
                            }else if(selectedAirStatus.equals(getString(R.string.txt_status_air_PM10_exceed))){
                                conListBean.getSS().setP1(150);
                            }else if(selectedAirStatus.equals(getString(R.string.txt_status_air_PM25_exceed))){
                                conListBean.getSS().setP2(75);
                            }
                        }
                        BaseApplication.getLogger().e("jsonStr:" + UsefullUtill.getJSONStr(conListBean));
                        Intent intent = new Intent();
                        // The JSON string is returned under the conListBean key together with
                        // RESULT_OK, and the activity closes.
                        intent.putExtra("conListBean", UsefullUtill.getJSONStr(conListBean));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    break;
                }
            }
        }else{
            // Rejected clicks are only logged; no view state changes.
            MyApplication.getLogger().d("点击过快！");
        }
    }
}
