/*
 * Lets the user choose which arm/disarm notification settings to keep, at most four, from devices
 * of type 0x0302 or 0x0303, and saves them to the server. onCreate wires the views and calls
 * initData, which on its first run builds one adapter for the selected list and one for the device
 * list. Each device row gets its own nested list of candidate settings, control types 0 to 5,
 * minus those already selected. Tapping an add or delete icon edits notifyControlSettingsSelected
 * and calls initData again, which then only refreshes both adapters so every row recomputes its
 * candidates. Save serializes the selected list, sends it as the "notice" property, and on success
 * hands it to NotifyControlSettingManage and closes the screen.
 */
package com.calrezo.smarthome.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.NotifyControlSettingManage;
import com.calrezo.baselibrary.mode.NotifyControlSetting;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 撤防/布防设置
 */
public class NotifyControlSettingActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private FamiliarRecyclerView recyclerNotifyControlSelected,recyclerNotifyControlSelect;
    private TextView txtRight;
    private FamiliarEasyAdapter<NotifyControlSetting> adapterNotifyControlSelected;
    private FamiliarEasyAdapter<XlinkDevice> adapterNotifyControlSelect;
    /**
     * Working list that the add and delete taps edit and that Save sends. It starts as a copy of
     * the manager's stored settings, and the manager is only updated after a successful save.
     */
    private List<NotifyControlSetting> notifyControlSettingsSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.activity_notify_control_setting);
        txtRight = (TextView) findViewById(R.id.title_tv_Right);
        recyclerNotifyControlSelected = (FamiliarRecyclerView) findViewById(R.id.recycler_selected_notify_controls);
        recyclerNotifyControlSelect = (FamiliarRecyclerView) findViewById(R.id.recycler_select_notify_controls);

        // The Save text gets the touch listener too, so it dims while pressed like the add and
        // delete icons.
        txtRight.setOnClickListener(this);
        txtRight.setOnTouchListener(this);

        showHeadView(true);
        showReturnView(true);
        showTitleView(true);

        txtRight.setTextColor(getResources().getColor(R.color.btn_regist_color));
        txtRight.setText(R.string.Save);
        txtRight.setVisibility(View.VISIBLE);
        setTitle(getString(R.string.setting_notify_control));

        // Must run after the recycler views are looked up, because initData attaches adapters to
        // them.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void initData(){
        // A null adapter marks the first run. Later calls come from add or delete taps and only
        // need a refresh, because the adapter is bound to the same list object that was edited.
        if (adapterNotifyControlSelected == null){
            //已经保存后并且已经选择的布撤防设置
            notifyControlSettingsSelected.addAll(NotifyControlSettingManage.getInstance().getSettings());
            adapterNotifyControlSelected = new FamiliarEasyAdapter<NotifyControlSetting>(NotifyControlSettingActivity.this,
                    R.layout.item_notify_control_selected,notifyControlSettingsSelected) {
                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                    ImageView imageView = (ImageView) holder.findView(R.id.img_notify_control);
                    TextView textView = (TextView) holder.findView(R.id.txt_notify_control1);
                    ImageView deleteView = (ImageView) holder.findView(R.id.img_notify_control_del);
                    if (notifyControlSettingsSelected.size() > position){
                        NotifyControlSetting setting = notifyControlSettingsSelected.get(position);
                        //显示布撤防图标、文字
                        showData(imageView,textView,setting);
                        // The tag holds the very object stored in notifyControlSettingsSelected,
                        // so the delete branch of onClick can remove it from the list directly.
                        deleteView.setTag(setting);
                        deleteView.setOnClickListener(NotifyControlSettingActivity.this);
                        deleteView.setOnTouchListener(NotifyControlSettingActivity.this);
                    }
                }
            };

            recyclerNotifyControlSelected.setAdapter(adapterNotifyControlSelected);
        }else {
            adapterNotifyControlSelected.notifyDataSetChanged();
        }

        // Same first-run check for the device list. Refreshing it rebinds every device row, which
        // rebuilds that row's candidate list against the current selection.
        if (adapterNotifyControlSelect == null){
            //获取所有设备
            final List<XlinkDevice> devices = new ArrayList<>();
            // Copied into a local list so that the filtering below does not change the manager's
            // device list.
            devices.addAll(DeviceManage.getInstance().getDevices());
            //只保留类型为0x0302、0x0303的设备
            List<XlinkDevice> xlinkDevices = new ArrayList<>();
            for (XlinkDevice mDevice:devices){
                // Null entries are not added to the removal list, so they stay in devices;
                // onBindViewHolder skips them.
                if (mDevice != null){
                    int deviceType = mDevice.getDeviceType();
                    if (deviceType != 0x0302 && deviceType != 0x0303){
                        xlinkDevices.add(mDevice);
                    }
                }
            }

            // Removes every non-null device whose type is neither 0x0302 nor 0x0303. For example,
            // types [0x0302, 0x0412, 0x0303] leave the first and third.
            devices.removeAll(xlinkDevices);

            adapterNotifyControlSelect = new FamiliarEasyAdapter<XlinkDevice>(NotifyControlSettingActivity.this,
                    R.layout.item_device_notify_control_setting,devices) {

                @Override
                public void onBindViewHolder(ViewHolder holder,int position) {
                    TextView textViewDevice = (TextView) holder.findView(R.id.txt_notify_control_device_name);
                    FamiliarRecyclerView recyclerDeviceSetting = (FamiliarRecyclerView)
                            holder.findView(R.id.recycler_select_device_notify_controls);
                    // Guards against a position past the end of the list before reading the
                    // device.
                    if (position < devices.size()){
                        XlinkDevice mDevice = devices.get(position);
                        if (mDevice == null)
                            return;

                        textViewDevice.setText(mDevice.getDeviceName());
                        // Candidate settings are created fresh on each bind, one per control type
                        // 0 to 5, all carrying this device's MAC, name and type.
                        List<NotifyControlSetting> notifyControlSettingsSelect = new ArrayList<>();
                        //取得每个设备的布撤防数据列表
                        switch (mDevice.getDeviceType()){
                            case 0x0303:
                            case 0x0302:{
                                notifyControlSettingsSelect.add(new NotifyControlSetting(mDevice.getDeviceMac(),mDevice.getDeviceName(),mDevice.getDeviceType(),0));
                                notifyControlSettingsSelect.add(new NotifyControlSetting(mDevice.getDeviceMac(),mDevice.getDeviceName(),mDevice.getDeviceType(),1));
                                notifyControlSettingsSelect.add(new NotifyControlSetting(mDevice.getDeviceMac(),mDevice.getDeviceName(),mDevice.getDeviceType(),2));
                                notifyControlSettingsSelect.add(new NotifyControlSetting(mDevice.getDeviceMac(),mDevice.getDeviceName(),mDevice.getDeviceType(),3));
                                notifyControlSettingsSelect.add(new NotifyControlSetting(mDevice.getDeviceMac(),mDevice.getDeviceName(),mDevice.getDeviceType(),4));
                                notifyControlSettingsSelect.add(new NotifyControlSetting(mDevice.getDeviceMac(),mDevice.getDeviceName(),mDevice.getDeviceType(),5));
                            }
                            break;
                            case 0x0412:
                            break;
                        }

                        // Collects the candidates that match an already selected setting on both
                        // MAC and control type. For example, if device A has control type 2
                        // selected, A's row keeps candidates 0, 1, 3, 4 and 5.
                        List<NotifyControlSetting> controlSettings = new ArrayList<>();
                        for (int i = 0;i < notifyControlSettingsSelected.size(); i++){
                            NotifyControlSetting n = notifyControlSettingsSelected.get(i);
                            // Skips selected entries without a MAC, since they cannot be matched
                            // to any device.
                            if (n == null || n.getDeviceMac() == null)
                                continue;

                            for (NotifyControlSetting c:notifyControlSettingsSelect){
                                if (c != null && c.getDeviceMac() != null) {
                                    //过滤已经选择的，删除
                                    if (n.getDeviceMac().equals(c.getDeviceMac())
                                            && n.getControlType() == c.getControlType()) {
                                        controlSettings.add(c);
                                    }
                                }
                            }
                        }

                        // controlSettings holds the candidate objects themselves, so removeAll
                        // takes out exactly the matched ones.
                        notifyControlSettingsSelect.removeAll(controlSettings);

                        // A new nested adapter is attached on every bind, so a refresh of the
                        // outer list is enough to update each device's candidates.
                        FamiliarEasyAdapter<NotifyControlSetting> adapterNotifyControlSelectOne =
                                new FamiliarEasyAdapter<NotifyControlSetting>(NotifyControlSettingActivity.this,
                                R.layout.item_notify_control_select,notifyControlSettingsSelect) {
                            @Override
                            public void onBindViewHolder(ViewHolder holder, int position) {
                                ImageView imageView = (ImageView) holder.findView(R.id.img_notify_control);
                                TextView textView = (TextView) holder.findView(R.id.txt_notify_control1);
                                ImageView addView = (ImageView) holder.findView(R.id.img_notify_control_add);

                                if (notifyControlSettingsSelect.size() > position){
                                    //显示要选择的布撤防设置详情
                                    NotifyControlSetting setting = notifyControlSettingsSelect.get(position);
                                    //显示布撤防图标、文字
                                    showData(imageView,textView,setting);
                                    // The tag carries the candidate to onClick, which appends that
                                    // same object to the selected list.
                                    addView.setTag(setting);
                                    addView.setOnClickListener(NotifyControlSettingActivity.this);
                                    addView.setOnTouchListener(NotifyControlSettingActivity.this);
                                }
                            }
                        };
                        recyclerDeviceSetting.setAdapter(adapterNotifyControlSelectOne);
                    }
                }
            };

            recyclerNotifyControlSelect.setAdapter(adapterNotifyControlSelect);
        }else {
            adapterNotifyControlSelect.notifyDataSetChanged();
        }
    }

    /**
     * 保存布撤防设置
     */
    private void saveNotifyControlSetting(){
        // The whole selected list is sent, so the server value replaces the previous settings
        // rather than adding to them.
        String json = NotifyControlSettingManage.getInstance().settingsToJsonString(notifyControlSettingsSelected);

        BaseApplication.getLogger().i("json notify control setting:" + json);

        // The settings are stored under the "notice" property key. The result arrives in the
        // callback, and the screen stays open until it succeeds.
        HttpManage.getInstance().setProperty(NotifyControlSettingActivity.this, "notice", json, new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                // On failure, a tip shows the error code and its mapped message; the selection
                // stays editable so Save can be pressed again. A null error shows nothing.
                if (error != null)
                    XlinkUtils.shortErrTips("errCode:" + error.getCode() + "errMsg:" + SmartHomeUtils.showHttpCode(error.getCode()));
            }

            @Override
            public void onSuccess(int statusCode, String s) {
                BaseApplication.getLogger().i( "code:" + statusCode + "\tresponse:" + s);
                //保存成功后用已选的布撤防设置重置管理类中的设置
                NotifyControlSettingManage.getInstance().resetNotifyControlSettings(notifyControlSettingsSelected);
                finish();
            }
        });
    }

    private void showData(ImageView imageView,TextView textView,NotifyControlSetting setting){
        // Missing views or a null setting leave the row as it was bound.
        if (setting == null || imageView == null || textView == null){
            return;
        }

        String txtShow = "";
        // Only types 0x0302 and 0x0303 get an icon and label. Any other device type, or a control
        // type outside 0 to 5, sets the text to an empty string and leaves the image unchanged.
        switch (setting.getDeviceType()){
            case 0x0302:
            case 0x0303:{
                switch (setting.getControlType()){
                    case 0:{
                        imageView.setImageResource(R.drawable.homearming_sel);
                        // The label is a space followed by the localized state name, e.g. control
                        // type 0 shows the at-home string.
                        txtShow += "" + " " + BaseApplication.getMyApplication().getString(R.string.gateway_at_home);
                    }
                    break;
                    case 1:{
                        imageView.setImageResource(R.drawable.homeoutarm_sel);
                        txtShow += "" + " " + BaseApplication.getMyApplication().getString(R.string.OutAway);
                    }
                    break;
                    case 2:{
                        imageView.setImageResource(R.drawable.homedisarmed_sel);
                        txtShow += "" + " " + BaseApplication.getMyApplication().getString(R.string.Disarm);
                    }
                    break;
                    case 3:{
                        imageView.setImageResource(R.drawable.home_goout);
                        txtShow += "" + " " + BaseApplication.getMyApplication().getString(R.string.out_home_state);
                    }
                    break;
                    case 4:{
                        imageView.setImageResource(R.drawable.home_athome);
                        txtShow += "" + " " + BaseApplication.getMyApplication().getString(R.string.at_home_state);
                    }
                    break;
                    case 5:{
                        imageView.setImageResource(R.drawable.home_sleep);
                        txtShow += "" + " " + BaseApplication.getMyApplication().getString(R.string.sleeping_state);
                    }
                    break;
                }
            }
            break;
            case 0x0412:
            case 0x0414:
            break;
        }

        textView.setText(txtShow);
    }

    @Override
    public void onClick(View view) {
        // One handler serves the Save text, every add icon and every delete icon, told apart by
        // view id.
        switch (view.getId()){
            case R.id.title_tv_Right:{//保存布撤防设置
                saveNotifyControlSetting();
            }
            break;

            case R.id.img_notify_control_add:{
                // Caps the selection at four. With four already selected, any add tap shows an
                // error and changes nothing; the check runs before the tag is read.
                if (notifyControlSettingsSelected.size() >= 4){
                    XlinkUtils.shortErrTips(getString(R.string.setting_notify_control_err));
                    return;
                }

                if (view.getTag() != null){
                    if (view.getTag() instanceof NotifyControlSetting) {
                        NotifyControlSetting setting = (NotifyControlSetting) view.getTag();

                        //移动到notifyControlSettingsSelected中
                        notifyControlSettingsSelected.add(setting);
                        // Refreshes both lists: the new setting appears in the selected list and
                        // disappears from its device's candidates.
                        initData();
                    }
                }
            }
            break;

            case R.id.img_notify_control_del:{
                if (view.getTag() != null){
                    if (view.getTag() instanceof NotifyControlSetting){
                        NotifyControlSetting setting = (NotifyControlSetting) view.getTag();
                        // Removing it makes the control type reappear among its device's
                        // candidates on the refresh below.
                        notifyControlSettingsSelected.remove(setting);
                        initData();
                    }
                }
            }
            break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Press feedback: a touch-down dims the view to half opacity, and an up or cancel restores
        // full opacity.
        float alpha = 1.0f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                alpha = 0.5f;
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            // Other actions, such as a move, leave the alpha as it is.
            default:
                return false;
        }
        v.setAlpha(alpha);
        // Returning false leaves the event unconsumed, so the click listener still fires and
        // onClick runs.
        return false;
    }
}
