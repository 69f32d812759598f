/*
 * Lets the user name the sub-devices held in SubNewAddDeviceManage before moving on to
 * ChoiceRoomActivity. Types 3, 4 and 10 get one editable row per part of their split name, and
 * every other type gets one row. Each row's EditText writes back into its DeviceNameData through a
 * TextWatcher. On completion, every row must be non-empty. The code then sends one name command
 * per plain sub-device and one joined name per multi-part group, shows the HUD, and after one
 * second opens ChoiceRoomActivity with this activity's extras and finishes.
 */
package com.calrezo.devicecommon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SubNewAddDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.UsefullUtill;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DevicesNameChangeActivity extends GwBaseActivity implements View.OnTouchListener {

    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarShare;

    private ListView listDevices;
    private Button btnComplete;
    /**
     * One entry per visible row, in display order. The adapter reads it by position, and
     * completion empties it.
     */
    private List<DeviceNameData> deviceNameDataList = new ArrayList<>();
    /**
     * The same DeviceNameData objects as the multi-part rows in deviceNameDataList, grouped so
     * their edited texts can be joined per sub-device. A later sub-device with the same MAC
     * replaces the list stored for that key.
     */
    private Map<String, List<DeviceNameData>> deviceNameMap = new HashMap<>(); //按 ZigBee MAC 分组的分段名称

    /**
     * No message codes are handled; the handler is used only for the delayed hand-off to
     * ChoiceRoomActivity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicecommon_activity_devices_name_change);

        StatusBarUtil.setTranslucent(DevicesNameChangeActivity.this, 0);
        XlinkUtils.StatusBarLightMode(DevicesNameChangeActivity.this);

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);

        listDevices = (ListView) findViewById(R.id.list_devices);

        btnComplete = (Button) findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(this);

        titleBarReturn.setOnClickListener(this);
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(R.string.title_devices_name_change_installation_guide);
        titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));

        setData();
    }

    private void setData() {

        try {
            // Any exception while building rows is logged, and the adapter is still set on
            // whatever rows were added so far.
            List<SubDevice> subDevices = SubNewAddDeviceManage.getInstance().getDevices();
            if (!SmartHomeUtils.isEmptyList(subDevices)) {
                for (int i = 0; i < subDevices.size(); i++) {
                    SubDevice subDevice = subDevices.get(i);
                    if (subDevice != null) {
                        switch (subDevice.getDeviceType()) {
                            // Multi-part types get one row per part, with j as the part position.
                            // The rows go both into the flat list and into the group list for this
                            // MAC.
                            case 3:
                            case 4:
                            case 10:
                                List<DeviceNameData> deviceNames = new ArrayList<>();
                                String[] splitName = subDevice.getSplitName();
                                for (int j = 0; j < splitName.length; j++) {
                                    DeviceNameData deviceNameData = new DeviceNameData(subDevice, splitName[j], j);
                                    deviceNameDataList.add(deviceNameData);
                                    deviceNames.add(deviceNameData);
                                }
                                deviceNameMap.put(subDevice.getZigbeeMac(), deviceNames);
                                break;
                            default:
                                // Every other type gets a single row holding the full device name.
                                DeviceNameData deviceNameData = new DeviceNameData(subDevice, subDevice.getDeviceName(), 0);
                                deviceNameDataList.add(deviceNameData);
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }

        listDevices.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return deviceNameDataList.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup viewGroup) {
                final ViewHold hold;
                if (convertView == null) {
                    // The ViewHold is stored as the view's tag, so recycled rows skip the
                    // findViewById lookups.
                    convertView = LayoutInflater.from(DevicesNameChangeActivity.this).inflate(R.layout.devicecommon_list_item, null);
                    hold = new ViewHold();
                    hold.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
                    hold.editDeviceName = (EditText) convertView.findViewById(R.id.edit_device_name);
                    hold.imgDelete = (ImageView) convertView.findViewById(R.id.img_delete);
                    convertView.setTag(hold);
                } else {
                    hold = (ViewHold) convertView.getTag();
                }
                if (i >= 0 && i < deviceNameDataList.size()) {
                    final DeviceNameData deviceNameData = deviceNameDataList.get(i);
                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), hold.imgIcon, deviceNameData.subDevice.getDeviceType(), deviceNameData.subDevice.getIconNumber(), R.drawable.scene_cheng);
                    // A recycled EditText still carries the watcher of the row it showed before.
                    // Removing it before setText stops the new text from being written into the
                    // previous row's DeviceNameData.
                    if (hold.editDeviceName.getTag() != null && hold.editDeviceName.getTag() instanceof TextWatcher) {
                        hold.editDeviceName.removeTextChangedListener((TextWatcher) hold.editDeviceName.getTag());
                    }
                    hold.editDeviceName.setText(deviceNameData.nameTxt);
                    // The limit given to MyTextWatcher depends on the type: 22 for type 3, 14 for
                    // type 4, 9 for type 10, and 48 otherwise.
                    int maxLength = 48;
                    if (deviceNameData != null && deviceNameData.subDevice != null) {
                        switch (deviceNameData.subDevice.getDeviceType()) {
                            case 3:
                                maxLength = 22;
                                break;
                            case 4:
                                maxLength = 14;
                                break;
                            case 10:
                                maxLength = 9;
                                break;
                            default:
                                break;
                        }
                    }
                    // The watcher captures this row's DeviceNameData, so any edit, including a
                    // clear from the delete icon, updates nameTxt for that row.
                    TextWatcher textWatcher = new BaseActivity.MyTextWatcher(hold.editDeviceName, maxLength) {
                        @Override
                        public void afterTextChanged(Editable s) {
                            super.afterTextChanged(s);
                            deviceNameData.nameTxt = hold.editDeviceName.getText().toString();
                        }
                    };
                    hold.editDeviceName.setTag(textWatcher);
                    hold.editDeviceName.addTextChangedListener(textWatcher);
                    // The delete icon carries the holder, so the click handler can reach this
                    // row's EditText.
                    hold.imgDelete.setTag(hold);
                    hold.imgDelete.setOnClickListener(DevicesNameChangeActivity.this);
                    hold.imgDelete.setOnTouchListener(DevicesNameChangeActivity.this);
                }
                return convertView;
            }

        });
    }

    @Override
    public void deviceData(String response) {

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
        // Removes the pending delayed runnable, so ChoiceRoomActivity is not opened after this
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClickListener(View view) {
        // When judgeClick returns false, the click is ignored; this also limits repeated taps on
        // the complete button.
        if (!UsefullUtill.judgeClick(R.layout.devicecommon_activity_devices_name_change, 100)) {
            return;
        }
        if (view.getId() == titleBarReturn.getId()) {
            finish();
        } else if (view.getId() == R.id.img_delete) { //清除文本框内容
            // Clearing the text fires this row's watcher, which sets nameTxt to "", so completion
            // is blocked until the row is filled in again.
            if (view.getTag() != null && view.getTag() instanceof ViewHold) {
                ViewHold hold = (ViewHold) view.getTag();
                if (hold.editDeviceName != null) {
                    hold.editDeviceName.setText("");
                }
            }
        } else if (view.getId() == R.id.btn_complete) { //完成
            // Set to true when any single row is empty, not only when all rows are.
            boolean allNull = false; //是否有空名称
            for (DeviceNameData deviceNameData : deviceNameDataList) {
                if (TextUtils.isEmpty(deviceNameData.nameTxt)) {
                    allNull = true;
                    break;
                }
            }
            if (allNull) {
                XlinkUtils.shortErrTips(getString(R.string.input_contact_name));
                return;
            }


            // Removes every row from the list. Rows of types 3, 4 and 10 are only dropped here,
            // since their names are sent from deviceNameMap below; after the notify, the list
            // shows no rows.
            while (deviceNameDataList.size() > 0) {
                DeviceNameData deviceNameData = deviceNameDataList.remove(0);
                if (deviceNameData.subDevice.getDeviceType() != 4 &&
                        deviceNameData.subDevice.getDeviceType() != 3 &&
                        deviceNameData.subDevice.getDeviceType() != 10) {
                    sendSetDeviceNameCmd(deviceNameData.subDevice, deviceNameData.nameTxt);
                }
            }
            ((BaseAdapter) listDevices.getAdapter()).notifyDataSetChanged();

            if (deviceNameMap.size() > 0) {
                for (List<DeviceNameData> deviceNameDatas : deviceNameMap.values()) {
                    if (deviceNameDatas.size() > 0) {
                        // The first entry's sub-device is the one the command is sent for, and
                        // every entry's text is appended in part order.
                        DeviceNameData deviceNameData = deviceNameDatas.remove(0);
                        String sendName = deviceNameData.nameTxt;
                        while (deviceNameDatas.size() > 0) {
                            DeviceNameData deviceNameData2 = deviceNameDatas.remove(0);
                            // For example, parts "Hall" and "Bed" give the name "Hall&^$Bed". The
                            // group lists are emptied as they are read.
                            sendName += "&^$" + deviceNameData2.nameTxt;
                        }
                        sendSetDeviceNameCmd(deviceNameData.subDevice, sendName);
                    }
                }
            }
            // The HUD stays for a fixed 1000 ms; the navigation does not wait for any reply to the
            // commands sent above.
            showHUDProgress();

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissHUMProgress();
                    // The incoming extras are passed on unchanged to ChoiceRoomActivity.
                    openActivity(ChoiceRoomActivity.class, getIntent().getExtras());
                    finish();
                }
            }, 1000);

        }
    }

    private void sendSetDeviceNameCmd(SubDevice subDevice, String name) {
        // A null sub-device or an empty name sends nothing. Otherwise the name is stored on the
        // sub-device and re-added to SubNewAddDeviceManage before the command goes out.
        if (subDevice != null && !TextUtils.isEmpty(name)) {
            subDevice.setDeviceName(name);
            SubNewAddDeviceManage.getInstance().addDevice(subDevice);
            // The command carries the value from SmartPlug.mgetSN(), the fixed value 1, the
            // sub-device index and the name.
            String sendData = CalrezoCom.setSubName(SmartPlug.mgetSN(), 1, subDevice.getIndex(), name);
            BaseApplication.getLogger().json(sendData);
            sendData(sendData);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setAlpha(0.5F);
                break;
            case MotionEvent.ACTION_UP:
                view.setAlpha(1F);
                break;
            case MotionEvent.ACTION_CANCEL:
                view.setAlpha(1F);
                break;
            default:
                break;
        }

        // Returning false leaves the event unconsumed, so the click listener on the same view
        // still fires.
        return false;
    }

    private static class ViewHold {
        private ImageView imgIcon;
        private EditText editDeviceName;
        private ImageView imgDelete;
    }

    /**
     * One editable row: the sub-device it names and the current text. For multi-part types, index
     * is the part position from the split name.
     */
    private static class DeviceNameData {

        private SubDevice subDevice;
        private String nameTxt;
        private int index;

        public DeviceNameData(SubDevice subDevice, String nameTxt, int index) {
            this.subDevice = subDevice;
            this.nameTxt = nameTxt;
            this.index = index;
        }
    }
}
