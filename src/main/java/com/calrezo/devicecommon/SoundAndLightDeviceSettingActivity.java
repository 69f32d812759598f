/*
 * Shows and edits the list of sub-devices linked to one sound-and-light alarm, plus an enable
 * switch, and writes the result back to the gateway. onCreate binds the views, wires the listeners
 * and the adapter, then asks for the attribute key built from the current subDevice's type and
 * index. deviceData parses the reply into soundLightSetting and posts MESSAGE_UP_DATA, and the
 * handler rebuilds clothDeviceList from it. The add and edit screens return through
 * onActivityResult and change clothDeviceList in place. The Complete button sends the whole list
 * and sets isSend, so the next parsed reply closes the screen instead of redrawing it.
 */
package com.calrezo.devicecommon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SoundLightSetting;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.HeaderAndFooterViewUtil;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.modle.ClothDevice;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*声光警报设备设置*/
public class SoundAndLightDeviceSettingActivity extends GwBaseActivity implements View.OnTouchListener {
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
    private FloatingActionButton fabAdd;
    private RelativeLayout rlEnable;
    private ToggleButton tbEnable;
    /**
     * Draws clothDeviceList directly, so every change to that list must be followed by
     * notifyDataSetChanged for the rows to match it.
     */
    private FamiliarEasyAdapter<ClothDevice> mAdapter;
    /**
     * The only message mHandler handles; deviceData posts it after each reply it parses.
     */
    private final int MESSAGE_UP_DATA = 1004;
    /**
     * Working copy of the linked devices, one ClothDevice per DS entry, created empty in initView
     * and rebuilt by upData. It is what the Complete button sends.
     */
    private List<ClothDevice> clothDeviceList;
    /**
     * Set to true only once a save has been sent. The handler then treats the next parsed reply as
     * the save's answer and finishes rather than redrawing.
     */
    private boolean isSend = false;
    /**
     * Last setting parsed from the gateway, or one created on first add or edit. It stays null
     * until a reply arrives, and while it is null the enable switch records nothing and Complete
     * sends nothing.
     */
    private SoundLightSetting soundLightSetting;
    private final int REQUEST_ADD_EXECLIST = 100;//添加设备
    private final int REQUEST_MODIFY_EXECLIST = 10000;//修改设备
    private TextView tvName;
    private boolean isView = false;//是否编辑模式

    /**
     * initView must run before initEven, because initEven uses the bound views and builds the
     * adapter over the list that initView creates; getData runs last so a reply always finds the
     * adapter in place.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);
        initView();
        initEven();
        getData();
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
    }

    /**
     * Builds the attribute key from the template "2.1.1.0.y1.y2.index.41". For example, if
     * typeToY1 gives 3, typeToY2 gives 5 and the index is 7, the key becomes "2.1.1.0.3.5.7.41".
     * deviceData rebuilds the same key to find the reply payload, so the two templates must stay
     * identical.
     */
    private void getData() {

        if (subDevice == null) return;
        // The progress HUD stays up until the handler dismisses it when a parsed reply arrives.
        showHUDProgress();
        List<String> attrs = new ArrayList<>();
        String type = ("2.1.1.0.y1.y2.index.41").
                replace("y1", "" + SmartHomeUtils.typeToY1(subDevice.getDeviceType()))
                .replace("y2", "" + SmartHomeUtils.typeToY2(subDevice.getDeviceType()))
                .replace("index", "" + subDevice.getIndex());
        attrs.add(type);

        String strJson = CalrezoCom.getOID(
                SmartPlug.mgetSN(), 1, attrs);

        BaseApplication.getLogger().json(strJson);
        sendData(strJson, null);
    }

    /**
     * Sets up the title bar, builds the adapter over clothDeviceList, and attaches the header,
     * row-click, switch and add-button listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEven() {
        tvName.setText(R.string.devicecommon_linkage_alarm_siren);
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(getString(R.string.devicecommon_Alarm_Device_Setting));
        titleTvRight.setText(getString(R.string.btn_complete));
        titleTvRight.setTextColor(getResources().getColor(R.color.btn_regist_pressed_color));
        titleTvRight.setOnClickListener(this);
        // The touch listener only dims the button while it is pressed; the click itself reaches
        // onClickListener.
        titleTvRight.setOnTouchListener(this);

        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        subDeviceSort();
        mAdapter = new FamiliarEasyAdapter<ClothDevice>(this, R.layout.devicecommon_item_cloth_setting, clothDeviceList) {
            @Override
            public void onBindViewHolder(ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {

                final ClothDevice clothDevice = clothDeviceList.get(position);
                final SubDevice subDevice = clothDevice.getSubDevice();

                ImageView imageDevice = (ImageView) viewHolder.findView(R.id.image_device);
                ImageView imgNew = (ImageView) viewHolder.findView(R.id.img_new);
                TextView deviceState = (TextView) viewHolder.findView(R.id.device_state);
                TextView deviceName = (TextView) viewHolder.findView(R.id.device_name);
                TextView deviceId = (TextView) viewHolder.findView(R.id.device_id);
                TextView deviceOffline = (TextView) viewHolder.findView(R.id.device_offline);
                ImageView deviceLid = (ImageView) viewHolder.findView(R.id.lowbattery);
                ToggleButton tbView = (ToggleButton) viewHolder.findView(R.id.toggle_cloth_enable);
                final ImageButton imageLeft = (ImageButton) viewHolder.findView(R.id.image_Left);

                // Removes the row at the position bound to this view, but only while that index is
                // still inside the list; the list is then re-sorted and redrawn.
                imageLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (clothDeviceList != null) {
                            if (position < clothDeviceList.size()) {
                                clothDeviceList.remove(position);
                            }
                        }
                        subDeviceSort();
                        mAdapter.notifyDataSetChanged();
                    }
                });

                //是否编辑模式
                if (clothDevice.isAthome()) {
                    imageLeft.setVisibility(View.VISIBLE);
                } else {
                    imageLeft.setVisibility(View.GONE);
                }

                //子设备
                if (subDevice != null) {

                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imageDevice, subDevice.getDeviceType(), subDevice.getIconNumber(), R.drawable.bg_custom_layout_send);
                    deviceName.setText(subDevice.getDeviceName());
                    deviceState.setText(SmartHomeUtils.getSoundAlarmName(
                            SoundAndLightDeviceSettingActivity.this, subDevice.getDeviceType(),
                            clothDevice.getZS()));
                }
                // The per-row toggle follows the entry's view flag: upData copies isView into it,
                // and add and edit results clear it.
                tbView.setVisibility(clothDevice.isView() ? View.VISIBLE : View.GONE);
            }
        };

        subDeviceSort();
        recyclerDevice.setAdapter(mAdapter);
        recyclerDevice.setNestedScrollingEnabled(false);
        recyclerDevice.setHasFixedSize(true);
        recyclerDevice.addHeaderView(HeaderAndFooterViewUtil.getHeadView(
                this, true, 0,
                getString(R.string.devicecommon_Alarm_Device),
                R.color.btn_regist_pressed_color,
                getString(R.string.Edat),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips edit mode and copies it into every entry's athome flag, so the
                        // delete buttons appear or disappear together. Putting each element back
                        // at the same index leaves the list's order and size unchanged.
                        isView = !isView;

                        for (int i = 0; i < clothDeviceList.size(); i++) {

                            ClothDevice clothDevice = clothDeviceList.get(i);
                            clothDevice.setAthome(isView);
                            clothDeviceList.remove(i);
                            clothDeviceList.add(i, clothDevice);
                        }
                        subDeviceSort();
                        mAdapter.notifyDataSetChanged();
                    }
                }));
        recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView parent, View view, int position) {

                // Positions at or past the list size are ignored.
                if (position < clothDeviceList.size()) {
                    ClothDevice clothDevice = clothDeviceList.get(position);
                    if (clothDevice == null || clothDevice.getSubDevice() == null) return;
                    final SubDevice device = clothDevice.getSubDevice();
                    BaseApplication.getLogger().e("deviceName:" + device.getDeviceName());

                    Bundle bundle = new Bundle();
                    bundle.putInt("device-up-type", device.getDeviceType());
                    bundle.putString("name", device.getDeviceName());
                    bundle.putString("zigbee-mac", device.getZigbeeMac());
                    bundle.putString("device-mac", device.getDeviceMac());

                    // Opens the alarm-type chooser for the tapped device; its result comes back
                    // under REQUEST_MODIFY_EXECLIST and only updates that entry's ZS.
                    Intent intent = new Intent(SoundAndLightDeviceSettingActivity.this, ChoiceAlarmTypeActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_MODIFY_EXECLIST);
                }
            }
        });

        tbEnable.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View view, boolean on) {
                // The switch change is stored only while a setting exists; it takes effect at the
                // next Complete.
                if (soundLightSetting != null) {
                    soundLightSetting.setEB(on ? 1 : 0);
                }
            }
        });
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs both the current sub-device and the gateway device, because their MACs are
                // passed to the chooser.
                if (subDevice == null || device == null) return;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isdevice", true);
                bundle.putString("device-mac", device.getDeviceMac());
                bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
                bundle.putBoolean("is-sub", true);

                // Collects the index of every entry that has a sub-device and passes them as a
                // JSON string under "linkedIndexs". When the list is empty, that extra is not
                // added.
                if (clothDeviceList != null && clothDeviceList.size() > 0) {
                    List<Integer> indexs = new ArrayList<Integer>();
                    for (int i = 0; i < clothDeviceList.size(); i++) {
                        try {
                            ClothDevice clothDevice = clothDeviceList.get(i);
                            if (clothDevice == null || clothDevice.getSubDevice() == null) {
                                continue;
                            }
                            indexs.add(clothDevice.getSubDevice().getIndex());
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e.getMessage());
                        }
                    }
                    bundle.putString("linkedIndexs", UsefullUtill.getJSONStr(indexs));
                }
                Intent intent = new Intent(SoundAndLightDeviceSettingActivity.this, ChoiceDeviceActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_ADD_EXECLIST);
            }
        });
    }


    /**
     * Binds every view and makes visible the add button, the Complete text and the enable row. It
     * also creates the empty list that the adapter will wrap.
     */
    private void initView() {
        recyclerDevice = (FamiliarRecyclerView) findViewById(R.id.recycler_device);
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        rlEnable = (RelativeLayout) findViewById(R.id.rl_enable);
        tbEnable = (ToggleButton) findViewById(R.id.tb_enable);
        tvName = (TextView) findViewById(R.id.tv_name);
        fabAdd = (FloatingActionButton) findViewById(R.id.fab_add);

        fabAdd.setVisibility(View.VISIBLE);
        titleTvRight.setVisibility(View.VISIBLE);
        rlEnable.setVisibility(View.VISIBLE);
        clothDeviceList = new ArrayList<>();
    }


    /**
     * Sorts in place with SmartHomeUtils.deviceCompare on device type, online status and Zigbee
     * MAC. A pair in which either entry or its sub-device is null compares as equal.
     */
    private void subDeviceSort() {

        Collections.sort(clothDeviceList, new Comparator<ClothDevice>() {
            @Override
            public int compare(ClothDevice fir, ClothDevice sec) {
                if (fir != null && sec != null && fir.getSubDevice() != null && sec.getSubDevice() != null) {
                    return SmartHomeUtils.deviceCompare(fir.getSubDevice().getDeviceType()
                            , sec.getSubDevice().getDeviceType()
                            , fir.getSubDevice().isOnlineStatus()
                            , sec.getSubDevice().isOnlineStatus()
                            , fir.getSubDevice().getZigbeeMac()
                            , sec.getSubDevice().getZigbeeMac());
                }
                return 0;
            }
        });
    }

    /**
     * Rebuilds the list from the DS entries of the parsed setting. It looks up each entry's ZX
     * under the gateway MAC and skips entries whose device cannot be found. If device is null,
     * every entry is skipped and the list stays empty.
     */
    private void upData() {
        clothDeviceList.clear();
        if (soundLightSetting != null) {
            List<SoundLightSetting.DSBean> list = soundLightSetting.getDS();
            if (list != null) {
                for (SoundLightSetting.DSBean dsBean : list) {
                    if (device == null) continue;
                    ClothDevice clothDevice = new ClothDevice();
                    SubDevice subDevice = SubDeviceManage.getInstance().getDevice(device.getDeviceMac(), dsBean.getZX());
                    if (subDevice == null) continue;
                    clothDevice.setSubDevice(subDevice);
                    clothDevice.setZS(dsBean.getZS());
                    clothDevice.setView(isView);
                    // Rebuilt rows always start with their delete button hidden, even when edit
                    // mode is on.
                    clothDevice.setAthome(false);
                    clothDeviceList.add(clothDevice);
                }
            }
            // Only EB equal to 1 turns the switch on; any other value turns it off.
            if (soundLightSetting.getEB() == 1) {
                tbEnable.setToggleOn();
            } else {
                tbEnable.setToggleOff();
            }
        }
        // The list view is hidden when there are no linked devices.
        recyclerDevice.setVisibility(SmartHomeUtils.isEmptyList(clothDeviceList) ? View.GONE : View.VISIBLE);
        subDeviceSort();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the reply's "PL" object and takes the entry under the same key that getData requested.
     * A missing key or bad JSON is only logged, so no message is posted and the HUD stays up.
     */
    @Override
    public void deviceData(String strdata) {
        BaseApplication.getLogger().e(strdata);
        try {
            JSONObject jsonObject = new JSONObject(strdata);
            JSONObject plObject = jsonObject.getJSONObject("PL");
            String type = ("2.1.1.0.y1.y2.index.41").
                    replace("y1", "" + SmartHomeUtils.typeToY1(subDevice.getDeviceType()))
                    .replace("y2", "" + SmartHomeUtils.typeToY2(subDevice.getDeviceType()))
                    .replace("index", "" + subDevice.getIndex());
            JSONObject soundObject = plObject.getJSONObject(type);
            soundLightSetting = Convert.fromJson(soundObject.toString(), SoundLightSetting.class);
            // Posting to mHandler moves the list and switch updates onto the looper of the thread
            // that created the activity.
            mHandler.sendEmptyMessage(MESSAGE_UP_DATA);
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e.getMessage());
        } catch (Exception e) {
            BaseApplication.getLogger().e(e.getMessage());
        }
    }


    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_UP_DATA:
                    dismissHUMProgress();
                    // Uses isSend to tell the first load apart from the answer to a save.
                    if (!isSend) {
                        upData();
                    } else {
                        finish();
                    }
                    break;
            }
        }
    };


    /**
     * The back arrow just finishes. Complete rebuilds DS from the rows; for example, entries with
     * index 3 and ZS 1 and index 8 and ZS 2 become [{ZS:1,ZX:3},{ZS:2,ZX:8}].
     */
    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.title_tv_Right) {
            if (soundLightSetting == null) return;
            List<SoundLightSetting.DSBean> list = new ArrayList<>();
            for (ClothDevice clothDevice : clothDeviceList) {
                SoundLightSetting.DSBean dsBean = new SoundLightSetting.DSBean();
                dsBean.setZS(clothDevice.getZS());
                // ZX is written as the sub-device index, and each row must have a sub-device here.
                dsBean.setZX(clothDevice.getSubDevice().getIndex());
                list.add(dsBean);
                BaseApplication.getLogger().e("ZS:"+clothDevice.getZS()+"\nZX:"+clothDevice.getSubDevice().getIndex());
            }
            soundLightSetting.setDS(list);

            showHUDProgress();
            // The save targets the current subDevice's type and index and carries the whole
            // setting, including EB from the switch.
            String strMac = CalrezoCom.setSubSoundLink(SmartPlug.mgetSN(),
                    1, subDevice.getDeviceType(), subDevice.getIndex()+"", CalrezoCom.getLinkSoundLingt
                            (soundLightSetting));
            BaseApplication.getLogger().json(strMac);
            sendData(strMac, null);
            // Set after sending, so the handler finishes the activity when the next reply is
            // parsed.
            isSend = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns are handled; any other result code goes straight to super.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_EXECLIST) {
                if (data != null) {

                    // Alarm type from the chooser; it is 0 when the extra is missing.
                    int ZS = data.getIntExtra("Cloice_Alarm", 0);
                    String zigbeeMac = data.getStringExtra("zigbee-mac");
                    String deviceMac = data.getStringExtra("device-mac");

                    // A result without a Zigbee MAC is dropped, with nothing changed.
                    if (SmartHomeUtils.isEmptyString(zigbeeMac)) {
                        BaseApplication.getLogger().i("device is empty!");
                        return;
                    }
                    // When the result carries no device MAC, the current subDevice's MAC is used
                    // for the lookup.
                    if (TextUtils.isEmpty(deviceMac) && subDevice != null) {
                        deviceMac = subDevice.getDeviceMac();
                    }
                    if (soundLightSetting == null) {
                        soundLightSetting = new SoundLightSetting();
                    }
                    // Adding a device enables the setting and the switch before the lookup below,
                    // so this stays in place even if that lookup returns early.
                    soundLightSetting.setEB(1);
                    tbEnable.setToggleOn();


                    final SubDevice tempObject = SubDeviceManage.getInstance().getDevice(deviceMac, zigbeeMac);
                    if (tempObject == null) {
                        BaseApplication.getLogger().e("device is empty!");
                        return;
                    }
                    boolean isAdd = false;
                    int position = 0;
                    // Looks for an entry with the same sub-device index. If one is found, a new
                    // entry replaces it at the same position; otherwise the new entry is appended,
                    // so an index never appears twice.
                    for (int i = 0; i < clothDeviceList.size(); i++) {
                        ClothDevice clothDevice = clothDeviceList.get(i);
                        if (clothDevice != null && clothDevice.getSubDevice() != null && clothDevice.getSubDevice().getIndex() == tempObject.getIndex()) {
                            isAdd = true;
                            position = i;
                            break;
                        }
                    }
                    ClothDevice clothDevice = new ClothDevice();
                    clothDevice.setSubDevice(tempObject);
                    clothDevice.setZS(ZS);
                    clothDevice.setView(false);
                    if (isAdd) {
                        clothDeviceList.remove(position);
                        clothDeviceList.add(position, clothDevice);
                    } else {
                        clothDeviceList.add(clothDevice);
                    }

                    // The list view is shown or hidden to match whether the list has any entries.
                    if (!SmartHomeUtils.isEmptyList(clothDeviceList)) {
                        recyclerDevice.setVisibility(View.VISIBLE);
                    } else {
                        recyclerDevice.setVisibility(View.GONE);
                    }

                    subDeviceSort();
                    mAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == REQUEST_MODIFY_EXECLIST) {
                if (data != null) {

                    int ZS = data.getIntExtra("Cloice_Alarm", 0);
                    String zigbeeMac = data.getStringExtra("zigbee-mac");
                    String deviceMac = data.getStringExtra("device-mac");

                    if (SmartHomeUtils.isEmptyString(zigbeeMac)) {
                        BaseApplication.getLogger().e("device is empty!");
                        return;
                    }
                    if (TextUtils.isEmpty(deviceMac) && subDevice != null) {
                        deviceMac = subDevice.getDeviceMac();
                    }
                    // As with an add, a setting is created if none has loaded, and it is enabled
                    // before the device lookup.
                    if (soundLightSetting == null) {
                        soundLightSetting = new SoundLightSetting();
                    }
                    soundLightSetting.setEB(1);
                    tbEnable.setToggleOn();

                    final SubDevice tempObject = SubDeviceManage.getInstance().getDevice(deviceMac, zigbeeMac);

                    if (tempObject == null) {
                        BaseApplication.getLogger().e("device is empty!");
                        return;
                    }
                    for (int i = 0; i < clothDeviceList.size(); i++) {
                        ClothDevice clothDevice = clothDeviceList.get(i);
                        if (clothDevice != null && clothDevice.getSubDevice() != null && clothDevice.getSubDevice().getIndex() == tempObject.getIndex()) {
                            clothDevice.setZS(ZS);
                            clothDevice.setView(false);
                            break;
                        }
                    }

                    if (!SmartHomeUtils.isEmptyList(clothDeviceList)) {
                        recyclerDevice.setVisibility(View.VISIBLE);
                    } else {
                        recyclerDevice.setVisibility(View.GONE);
                    }
                    subDeviceSort();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dims the pressed view to half opacity and restores it on release or cancel. It returns false
     * so the touch is not consumed and the click still fires.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
        }
        return false;
    }
}
