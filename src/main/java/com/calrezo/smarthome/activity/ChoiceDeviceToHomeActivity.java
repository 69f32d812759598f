/*
 * Shows a multi-select list of devices that have no room yet and posts the checked ones to the
 * server as room-device records for the room id passed in the intent extras. The list draws from
 * three sources: gateway devices from DeviceManage, sub-devices from SubDeviceManage and, when the
 * gateway account login flag is set, camera contacts from FList. Each source is wrapped in a
 * ChoiceDevice and kept in two lists: allDeviceList holds the full set and shownDevices is what
 * the adapter draws. Typing in the search box posts a Handler message that either rebuilds the
 * lists or filters them. Tapping a row toggles its check flag, and the Save button posts a message
 * that runs sendRoom. On a server reply, sendRoom writes the room ids back into the local
 * managers, and the Handler then closes the progress indicator and finishes the activity.
 */
package com.calrezo.smarthome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.RoomDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.modle.ChoiceDevice;
import com.landalia.data.Contact;
import com.landalia.global.FList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此界面可以多选
 */
public class ChoiceDeviceToHomeActivity extends BaseActivity implements TextWatcher {

    private FamiliarRecyclerView recyclerDevice;
    /**
     * The list object the adapter is bound to; filtering and rebuilding replace its contents but
     * never the list itself.
     */
    private List<ChoiceDevice> shownDevices;
    /**
     * Full result of the last initMenuData. Its elements are the same objects as in shownDevices,
     * so a check mark set while the list is filtered is still seen by sendRoom.
     */
    private List<ChoiceDevice> allDeviceList = new ArrayList<>();
    private FamiliarEasyAdapter<ChoiceDevice> mAdapter;
    /**
     * Stays null when the intent has no extras or no such key, and that value is then placed in
     * every RoomDevice that is sent.
     */
    private String seleRoomId;
    private TextView txtIntelligentDevice, txtTitleRight;
    /**
     * Message codes handled by mHandler: search change, save request and server success.
     */
    private static final int MSG_INIT_DEVICES_DATA = 10001;
    private static final int MSG_SEND_DEVICE_ROOM = 10002;
    private static final int MESSAGE_SUCEESS = 10003;

    @Override
    protected void onCreate(Bundle savedInstancState) {
        super.onCreate(savedInstancState);
        setContentLayout(R.layout.activity_choice_device_to_home);
        Bundle dataBundle = getIntent().getExtras();
        if (dataBundle != null) {
            seleRoomId = dataBundle.getString("seleRoomId");
        }
        BaseApplication.getLogger().i("seleRoomId:" + seleRoomId);
        // Order matters. initView creates shownDevices and finds the views, initEvent wraps that
        // same list in the adapter, and initMenuData then fills it and calls notifyDataSetChanged
        // on the adapter.
        initView();
        initEvent();
        initMenuData();
    }

    /**
     * Looked up on each call instead of cached; used both to attach the text watcher and to read
     * the current query.
     */
    private EditText getEditDeviceSearch() {
        return (EditText) findViewById(R.id.edit_device_search);
    }

    private View getViewTopLine() {
        return findViewById(R.id.view_top_line);
    }

    private void initEvent() {
        // The adapter keeps a reference to shownDevices. The list is only ever changed in place
        // (clear/add/remove), so the adapter always sees its current contents.
        mAdapter = new FamiliarEasyAdapter<ChoiceDevice>(this, R.layout.item_choice_device, shownDevices) {

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // The position indexes shownDevices, the same list the adapter holds, so rows line
                // up with the filtered contents.
                ChoiceDevice choiceDevice = shownDevices.get(position);

                ImageView vRightImage = holder.findView(R.id.image_arrow_right);
                TextView txtDeviceName = holder.findView(R.id.device_name);
                ImageView imageDevice = holder.findView(R.id.image_device);
                //设置数据
                if (choiceDevice.isSub()) {
                    String deviceName = choiceDevice.getSubDevice().getDeviceName();
                    // For sub-device types 3 and 4 the shown name is built from getSplitName
                    // joined with "|", so {"Hall","Porch"} shows as "Hall|Porch". An empty array
                    // leaves the plain device name.
                    if (choiceDevice.getSubDevice().getDeviceType() == 4 ||
                            choiceDevice.getSubDevice().getDeviceType() == 3) {
                        String[] names = choiceDevice.getSubDevice().getSplitName();
                        for (int i = 0; i < names.length; i++) {
                            if (i == 0) {
                                deviceName = names[i];
                            } else {
                                deviceName = deviceName + "|" + names[i];
                            }
                        }
                    }
                    txtDeviceName.setText(deviceName);

                    //显示图片
                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imageDevice, choiceDevice.getSubDevice().getDeviceType(), choiceDevice.getSubDevice().getIconNumber(), R.drawable.bg_custom_layout_send);
                } else if (choiceDevice.isIpc()) {
                    txtDeviceName.setText(choiceDevice.getContact().contactName);
                    // Cameras pass a fixed type value instead of a per-device type and icon
                    // number.
                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imageDevice, 0x801);
                } else {
                    txtDeviceName.setText(choiceDevice.getXlinkDevice().getDeviceName());
                    SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imageDevice, choiceDevice.getXlinkDevice().getDeviceType(), choiceDevice.getXlinkDevice().getIconNumber(), R.drawable.bg_custom_layout_send);
                }

                // The check icon is always assigned, so selection is shown only through
                // visibility.
                vRightImage.setImageResource(R.drawable.common_check_icon_selected);
                vRightImage.setVisibility(choiceDevice.isvRightImage() ? View.VISIBLE : View.GONE);
            }
        };

        recyclerDevice.setAdapter(mAdapter);
        // Flips the check flag on the shared object. The remove and add at the same position leave
        // the order unchanged before the full redraw.
        recyclerDevice.setOnItemClickListener((familiarRecyclerView, view, position) -> {
            ChoiceDevice choiceDevice = shownDevices.get(position);
            choiceDevice.setvRightImage(!choiceDevice.isvRightImage());
            shownDevices.remove(choiceDevice);
            shownDevices.add(position, choiceDevice);
            mAdapter.notifyDataSetChanged();
        });

        // Save posts a message instead of calling sendRoom directly, so the upload starts on the
        // next turn of the main-thread Handler.
        txtTitleRight.setOnClickListener((view) -> {
            mHandler.sendEmptyMessage(MSG_SEND_DEVICE_ROOM);
        });

        // Every edit, including deleting characters, ends in afterTextChanged and a Handler
        // message.
        getEditDeviceSearch().addTextChangedListener(this);
    }

    /**
     * Keeps only devices whose room id is empty. New ChoiceDevice objects are made on each call,
     * so earlier check marks are lost whenever this runs again, such as when the search box is
     * emptied.
     */
    private void initMenuData() {
        shownDevices.clear();
        //获取设备列表
        List<XlinkDevice> devices = DeviceManage.getInstance().getDevices();
        for (int i = 0; i < devices.size(); i++) {
            if (SmartHomeUtils.isEmptyString(devices.get(i).getRoomID())) {
                //没有设置房间设备
                ChoiceDevice choiceDevice = new ChoiceDevice();
                choiceDevice.setXlinkDevice(devices.get(i));
                choiceDevice.setSub(false);
                choiceDevice.setvRightImage(false);
                shownDevices.add(choiceDevice);
            }
        }

        //子设备 智能设备
        List<SubDevice> subDevices = new ArrayList<>();
        // The sub-devices are copied into a local list before the loop iterates over it.
        subDevices.addAll(SubDeviceManage.getInstance().getDevices());
        for (int i = 0; i < subDevices.size(); i++) {
            if (SmartHomeUtils.isEmptyString(subDevices.get(i).getRoomID())) {
                //没有设置房间设备
                ChoiceDevice choiceDevice = new ChoiceDevice();
                choiceDevice.setSubDevice(subDevices.get(i));
                choiceDevice.setSub(true);
                choiceDevice.setvRightImage(false);
                shownDevices.add(choiceDevice);
            }
        }

        //网关账号下的摄像头
        if (BaseApplication.GW_ACCOUNT_LOGIN_SUCCEED) {
            //说明网关账号登录成功了

            BaseApplication.getLogger().e("Contact size:" + FList.getInstance().size());
            // Each contact read is wrapped in its own try, so a failing entry is logged and
            // skipped while the rest are still added.
            if (FList.getInstance().size() > 0) {
                for (int i = 0; i < FList.getInstance().size(); i++) {
                    try {
                        if (FList.getInstance().get(i) != null) {
                            Contact contact = FList.getInstance().get(i);
                            if (TextUtils.isEmpty(contact.roomID)) {
                                ChoiceDevice choiceDevice = new ChoiceDevice();
                                choiceDevice.setContact(contact);
                                choiceDevice.setIpc(true);
                                choiceDevice.setvRightImage(false);
                                shownDevices.add(choiceDevice);
                            }
                        }
                    } catch (Exception ex) {
                        BaseApplication.getLogger().e(ex);
                    }
                }
            }
        }

        // Snapshot taken after all three sources are added; filterData and sendRoom both read this
        // list.
        allDeviceList.clear();
        allDeviceList.addAll(shownDevices);
        //刷新列表
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.add_device));

        txtTitleRight = (TextView) findViewById(R.id.title_tv_Right);
        txtTitleRight.setVisibility(View.VISIBLE);
        txtTitleRight.setText(R.string.Save);
        txtTitleRight.setTextColor(getResources().getColor(R.color.btn_regist_color));

        txtIntelligentDevice = (TextView) findViewById(R.id.txt_intelligent_device);
        recyclerDevice = (FamiliarRecyclerView) findViewById(R.id.recycler_device);
        // Must exist before initEvent runs, because the adapter is built around this list.
        shownDevices = new ArrayList<>();
    }

    /**
     * Builds one RoomDevice per checked entry, posts them as a JSON array and applies the returned
     * records to the local device stores.
     */
    private void sendRoom() {
        showHUDProgress();
        final Gson gson = new GsonBuilder()
                .addSerializationExclusionStrategy(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes f) {
                        // Fields marked @Expose whose deserialize flag is true (the annotation
                        // default) are left out, and so are all int and Integer fields. This
                        // strategy is registered for serialization only, so the gson.fromJson call
                        // on the response is unaffected.
                        final Expose expose = f.getAnnotation(Expose.class);
                        return expose != null && expose.deserialize();
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return (clazz == int.class || clazz == Integer.class);
                    }
                })
                .create();
        JSONArray jsonArrays = new JSONArray();

        // Iterates allDeviceList rather than shownDevices, so checked entries hidden by the
        // current filter are still sent.
        for (int i = 0; i < allDeviceList.size(); i++) {
            ChoiceDevice choiceDevice = allDeviceList.get(i);
            if (choiceDevice.isvRightImage()) {
                String json = "";
                // Gateway devices send their MAC with a null second id; sub-devices send their MAC
                // and zigbee MAC. Cameras send "GWIPC" plus the contact id, a prefix the response
                // handler recognises and strips.
                if (!choiceDevice.isSub()) {
                    //设备
                    if (choiceDevice.isIpc()) {
                        //添加GWIPC
                        json = gson.toJson(new RoomDevice(seleRoomId, "GWIPC" + choiceDevice.getContact().contactId, null));
                    } else {
                        json = gson.toJson(new RoomDevice(seleRoomId, choiceDevice.getXlinkDevice().getDeviceMac(), null));
                    }
                } else {
                    //子设备
                    json = gson.toJson(new RoomDevice(seleRoomId, choiceDevice.getSubDevice().getDeviceMac(), choiceDevice.getSubDevice().getZigbeeMac()));
                }

                JSONObject jsonObject = null;
                try {
                    // The Gson string is parsed again into a JSONObject so it can be added to the
                    // org.json array.
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArrays.put(jsonObject);
            }
        }

        BaseApplication.getLogger().i("jsonArrays:" + jsonArrays.toString());

        // All checked entries go out in one request named "RoomDevice". onError closes the
        // progress indicator itself, while onSuccess leaves that to the MESSAGE_SUCEESS case.
        HttpManage.getInstance().postDataList(MyApplication.getMyApplication(), jsonArrays.toString(), "RoomDevice", new HttpManage.ResultCallback<String>() {

            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                //上传网络服务器失败
                MyApplication.getLogger().e("msg:" + error.getMsg() + "\tcode:" + error.getCode());
                XlinkUtils.shortTips(MyApplication.getMyApplication(), SmartHomeUtils.showHttpCode(error.getCode()), 3, null);
                // After a failure the activity stays open with its selections, so Save can be
                // pressed again.
                dismissHUMProgress();
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                //成功
                MyApplication.getLogger().json(response);

                try {
                    // If the response is not a JSON array, or an element fails to parse, the
                    // JSONException ends the loop. Records applied before that point stay applied,
                    // and the success message is still sent.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        RoomDevice roomDevice = gson.fromJson(jsonArray.getJSONObject(i).toString(), RoomDevice.class);
                        // Each returned record is applied by device_id. A record with a
                        // subdevice_id updates that sub-device, a "GWIPC" id updates the camera
                        // contact, and anything else updates the gateway device. A record is
                        // skipped when its device_id is empty or, unless it is a "GWIPC" id, not
                        // found in DeviceManage.
                        if (!SmartHomeUtils.isEmptyString(roomDevice.getDevice_id())) {
                            XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(roomDevice.getDevice_id());
                            if (xlinkDevice != null || roomDevice.getDevice_id().contains("GWIPC")) {
                                if (!SmartHomeUtils.isEmptyString(roomDevice.getSubdevice_id())) {
                                    //说明是ZigBee
                                    SubDevice subDevice = SubDeviceManage.getInstance().getDevice(roomDevice.getDevice_id(), roomDevice.getSubdevice_id());
                                    if (subDevice != null) {
                                        //说明添加子设备
                                        subDevice.setRoomID(roomDevice.getRoom_id());
                                        subDevice.setRoomDeviceId(roomDevice.getObjectId());
                                        // Stores the updated sub-device with its room id and
                                        // room-device object id.
                                        SubDeviceManage.getInstance().addDeviceSync(subDevice);
                                    }
                                } else {
                                    if (roomDevice.getDevice_id().contains("GWIPC")) {
                                        //摄像头
                                        String contactId = roomDevice.getDevice_id().replace("GWIPC", "");
                                        // Every "GWIPC" occurrence is removed, so "GWIPC" followed
                                        // by a contact id gives back the id used when sending.
                                        FList.getInstance().sycnRoomDevice(contactId, roomDevice.getRoom_id(), roomDevice.getObjectId());
                                    } else {
                                        xlinkDevice.setRoomID(roomDevice.getRoom_id());
                                        xlinkDevice.setRoomDeviceId(roomDevice.getObjectId());
                                        BaseApplication.getLogger().i("修改设备属性");
                                        // Writes the updated gateway device back through
                                        // DeviceManage.
                                        DeviceManage.getInstance().addDevice(xlinkDevice);
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //修改成功
                mHandler.sendEmptyMessage(MESSAGE_SUCEESS);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the box directly instead of the Editable argument, and trims it, so a query of
        // only spaces counts as empty.
        String filterStr = getEditDeviceSearch().getText().toString().trim();
        Message msg = new Message();
        msg.what = MSG_INIT_DEVICES_DATA;
        msg.obj = filterStr;
        mHandler.sendMessage(msg);
    }

    /**
     * Replaces the contents in place, so the adapter's reference to shownDevices stays valid.
     */
    public void updateGridView(List<ChoiceDevice> devices) {
        this.shownDevices.clear();
        this.shownDevices.addAll(devices);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on the thread that creates the activity. The save request, server success and search
     * changes are all processed here in posting order.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_DEVICE_ROOM:
                    //将设备通知服务器添加设备到房间
                    sendRoom();
                    break;

                case MESSAGE_SUCEESS:
                    // The screen closes only on the success path.
                    dismissHUMProgress();
                    finish();
                    break;

                case MSG_INIT_DEVICES_DATA:
                    // An empty query rebuilds the full list from the managers; any other text
                    // filters the current allDeviceList.
                    if ((SmartHomeUtils.isEmptyString((String) msg.obj)) || msg.obj == null || !(msg.obj instanceof String)) {
                        initMenuData();
                    } else {
                        filterData((String) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * 按搜索内容筛选设备列表
     */
    private void filterData(String filterStr) {
        // Filtering reads allDeviceList, the full list built by initMenuData, so deleting
        // characters widens the result again.
        List<ChoiceDevice> typeSet = new ArrayList<ChoiceDevice>();

        if (TextUtils.isEmpty(filterStr)) {
            typeSet = shownDevices;
        } else {
            typeSet.clear();
            for (ChoiceDevice info : allDeviceList) {
                try {
                    // The name is built the same way as in onBindViewHolder, so a search can match
                    // the "|"-joined names that the user sees.
                    String name = "";
                    if (info.isSub()) {
                        //子设备
                        name = info.getSubDevice().getDeviceName();
                        if (info.getSubDevice().getDeviceType() == 4 ||
                                info.getSubDevice().getDeviceType() == 3) {
                            String[] names = info.getSubDevice().getSplitName();
                            for (int i = 0; i < names.length; i++) {
                                if (i == 0) {
                                    name = names[i];
                                } else {
                                    name = name + "|" + names[i];
                                }
                            }
                        }
                    } else if (info.isIpc()) {
                        name = info.getContact().contactName;
                    } else {
                        name = info.getXlinkDevice().getDeviceName();
                    }
                    BaseApplication.getLogger().e("name:" + name);
                    // The match is a case-sensitive substring test of the trimmed name against the
                    // trimmed query.
                    if (name.trim().contains(filterStr)) {
                        typeSet.add(info);
                    }

                } catch (Exception e) {
                    BaseApplication.getLogger().e(e);
                }
            }
        }
        // The filtered result becomes the contents of shownDevices and the list is redrawn.
        updateGridView(typeSet);
    }
}
