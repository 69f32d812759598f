/*
 * Lets the user pick an icon for the current device or sub-device. The screen shows the current
 * icon and a grid of the icons available for its device type, with the selected one checked. For a
 * main device, a tap goes through an HTTP call, and the success callback stores the new number.
 * For a sub-device, a tap sends a command, and the new number only arrives later through
 * deviceData. Both paths end by posting MSG_REFRESH_DATA, whose handler dismisses the HUD and
 * redraws the preview and the grid.
 */
package com.calrezo.devicecommon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceIconManage;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.DeviceIcon;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.utils.UsefullUtill;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class DeviceIconSettingActivity extends GwBaseActivity {

    /**
     * Message code handled by mHandler. It is posted from the HTTP callbacks and from deviceData,
     * so that the redraw runs in the handler rather than in those callbacks.
     */
    private static final int MSG_REFRESH_DATA = 10000;

    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarShare;


    private ImageView imgIconCurrent;
    private FamiliarRecyclerView recyclerDeviceIcons;
    /**
     * Icons for deviceType from DeviceIconManage, sorted by number in onCreate. The adapter and
     * the click listener both index into this same list, so positions in the two always match.
     */
    private List<DeviceIcon> deviceIcons;
    private FamiliarEasyAdapter<DeviceIcon> adapter;
    private int deviceType;
    /**
     * The icon number currently treated as selected. It drives both the preview image and which
     * checkbox is ticked, and it only changes once a server or device response confirms a new
     * value.
     */
    private int iconNumber;

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the activity. Messages sent from network or device callbacks are handled on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_DATA:
                    // In this class, the progress HUD shown after an item tap is dismissed only
                    // here, so every result path must post MSG_REFRESH_DATA.
                    dismissHUMProgress();
                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgIconCurrent, deviceType, iconNumber, R.drawable.main_right_image_head);
                    setData();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devicecommon_activity_device_icon_setting);

        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);


        imgIconCurrent = (ImageView) findViewById(R.id.img_icon_current);
        recyclerDeviceIcons = (FamiliarRecyclerView) findViewById(R.id.recycler_device_icon);

        titleBarReturn.setOnClickListener(this);
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);

        // The main device is required even on the sub-device path, since isSub is only checked
        // after this guard passes.
        if (device == null) {
            BaseApplication.sendDeviceSyncErrBroadcast();
            finish();
            return;
        }

        if (isSub) {
            if (subDevice == null) {
                BaseApplication.sendSubdeviceSyncErrBroadcast();
                finish();
                return;
            }
            String deviceName = subDevice.getDeviceName();
            // For types 3 and 4 the title rejoins the split name parts with "|". For example,
            // parts ["Hall", "Bed"] give "Hall|Bed".
            if (subDevice.getDeviceType() == 3 || subDevice.getDeviceType() == 4) {
                String[] split = subDevice.getSplitName();
                deviceName = split[0];
                for (int i = 1; i < split.length; i++) {
                    deviceName += "|" + split[i];
                }
            }
            titleBarTitle.setText(deviceName);

            // Type and number come from the sub-device when isSub is set, and from the main device
            // otherwise. Later code uses only these two fields.
            deviceType = subDevice.getDeviceType();
            iconNumber = subDevice.getIconNumber();
        } else {
            titleBarTitle.setText(device.getDeviceName());

            deviceType = device.getDeviceType();
            iconNumber = device.getIconNumber();
        }

        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imgIconCurrent, deviceType, iconNumber, R.drawable.main_right_image_head);
        deviceIcons = DeviceIconManage.getInstance().getDeviceIcons(deviceType);
        // Sorts ascending by device number; for example, numbers 3, 1, 2 become 1, 2, 3.
        Collections.sort(deviceIcons, new Comparator<DeviceIcon>() {
            @Override
            public int compare(DeviceIcon deviceIcon, DeviceIcon t1) {
                return deviceIcon.getDeviceNumber() - t1.getDeviceNumber();
            }
        });
        // The first call creates the adapter; later calls from the handler only rebind rows, so
        // the ticks follow the new iconNumber.
        setData();
    }


    @Override
    public void deviceData(String response) {
        BaseApplication.getLogger().e(response);
        if (isSub) { //子设备
            try {
                // The placeholder "index" is replaced by the sub-device index, so index 5 gives
                // the key "2.1.1.0.253.5". The value is looked up inside the "PL" object.
                String key = "2.1.1.0.253.index".replace("index", subDevice.getIndex() + "");
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("PL")) {
                    jsonObject = jsonObject.getJSONObject("PL");
                    if (jsonObject.has(key)) {
                        jsonObject = jsonObject.getJSONObject(key);
                        if (jsonObject.has("RD")) {
                            // The current iconNumber is passed as the second argument, next to the
                            // "RD" string. The result is stored on the sub-device and re-added to
                            // SubDeviceManage before the refresh is posted.
                            iconNumber = UsefullUtill.stringToInt(jsonObject.getString("RD"), iconNumber);
                            subDevice.setIconNumber(iconNumber);
                            SubDeviceManage.getInstance().addDevice(subDevice);
                            mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
                        }
                    }
                }
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }
        }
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
    public void onClickListener(View view) {
        // When judgeClick returns false, the tap is dropped and only logged.
        if (!UsefullUtill.judgeClick(R.layout.devicecommon_activity_device_icon_setting, 100)) {
            BaseApplication.getLogger().i("点击过快！");
            return;
        }
        if (view.getId() == titleBarReturn.getId()) {
            finish();
        }

    }

    private void setData() {
        // The adapter and item listener are created only once; both read the deviceIcons field
        // directly rather than a copy.
        if (adapter == null) {
            adapter = new FamiliarEasyAdapter<DeviceIcon>(this, R.layout.devicecommon_device_icons_item, deviceIcons) {

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                    // Out-of-range positions leave the recycled row unchanged instead of throwing.
                    if (i < 0 || i >= deviceIcons.size()) {
                        return;
                    }
                    DeviceIcon deviceIcon = deviceIcons.get(i);
                    ImageView img = (ImageView) viewHolder.itemView.findViewById(R.id.img_item_device_icon);
                    CheckBox cbx = (CheckBox) viewHolder.itemView.findViewById(R.id.cbx_device_icon);
                    // Exactly the rows whose number equals iconNumber are ticked; if no icon in
                    // the list has that number, none is ticked.
                    cbx.setChecked(iconNumber == deviceIcon.getDeviceNumber());

                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), img, deviceIcon.getDeviceUrl());
                }
            };
            recyclerDeviceIcons.setAdapter(adapter);
            recyclerDeviceIcons.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
                    // A tap does not change iconNumber or the ticks by itself. It only starts the
                    // request and shows the HUD until a refresh message arrives.
                    if (position < 0 || position >= deviceIcons.size()) {
                        return;
                    }
                    DeviceIcon deviceIcon = deviceIcons.get(position);
                    if (isSub) {
                        setSubDeviceIcon(deviceIcon.getDeviceNumber());
                    } else {
                        setDeviceIcon(deviceIcon.getDeviceNumber());
                    }
                    showHUDProgress();
                }
            });
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The local device and iconNumber are updated only after the server reports success. On error
     * there is a tip and a log line, the HUD is dismissed, and the old number stays selected.
     */
    private void setDeviceIcon(final int iconNumberSetting) {
        // The device ID is sent as a string built from getDeviceId(). The new number is captured
        // as a final parameter for the callbacks.
        HttpManage.getInstance().onSetDeviceIconNumber(BaseApplication.getMyApplication(), device.getProductId(), device.getDeviceId()+"", iconNumberSetting, new HttpManage.ResultCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String response) {
                BaseApplication.getLogger().i("response:" + response);
                // The device object and its manager entry are updated before iconNumber, so the
                // refresh posted below sees the stored device and the selection agree.
                device.setIconNumber(iconNumberSetting);
                DeviceManage.getInstance().addDevice(device);
                iconNumber = iconNumberSetting;
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                XlinkUtils.shortErrTips("设置图标失败");
                String friendShowErr = "设置图标失败";
                if (error != null) {
                    friendShowErr += "\t" + error.getCode() + "\t" + SmartHomeUtils.showHttpCode(error.getCode());
                }
                BaseApplication.getLogger().i(friendShowErr);
                // Posting the refresh here also dismisses the HUD and redraws with the unchanged
                // iconNumber.
                mHandler.sendEmptyMessage(MSG_REFRESH_DATA);
            }
        });
    }

    private void setSubDeviceIcon(int iconNumberSetting) {
        // The command only sends the index and the number; nothing local changes here. The
        // selection updates when deviceData later sees an "RD" value for this sub-device.
        String sendData = CalrezoCom.setIconNumber(subDevice.getIndex(), iconNumberSetting + "");
        BaseApplication.getLogger().i(sendData);
        sendData(sendData);
    }

}
