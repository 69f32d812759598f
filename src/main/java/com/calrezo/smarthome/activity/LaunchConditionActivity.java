/*
 * Lets the user pick one action to add to a scene's execution list, then returns it to the caller
 * as the result. The scene JSON and a gateway MAC arrive in the launch extras. A main-thread
 * Handler first loads and normalizes the scene, then builds a device list from the gateway's
 * sub-devices, the gateway itself and remote-control devices, filtered by room and by search text.
 * Picking a row either opens a per-type detail screen whose result is passed back, or builds an
 * ExecListBean here and returns it as JSON under "exec". The room popup and the search box both
 * end in the same rebuild message, and the two filters persist in fields between rebuilds.
 */
package com.calrezo.smarthome.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.mode.scene.PLBean;
import com.calrezo.baselibrary.mode.scene.pLBean.SceneBean;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.adapter.DeviceAdapter;
import com.calrezo.smarthome.adapter.LaunchConditionAdapter;
import com.calrezo.smarthome.view.DeviceActionDecoration;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.zigbee.controller.activity.RemoteListActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LaunchConditionActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * Handler message codes: load the scene and gateway from the extras, rebuild the device list,
     * and hide the soft keyboard.
     */
    private static final int MSG_GET_SCENE_ADN_DEVICE = 10000;
    private static final int MSG_INIT_DEVICES_DATA = 10001;
    private static final int MSG_HIDE_KEYBOARD = 10002;

    private TextView titleBarTitle;
    private View viewTopLine;
    private EditText editDeviceSearch;
    private SwipeMenuRecyclerView recyclerDevices;
    private View containerAllLightOn;
    private ImageView imgAllLightOnRight;
    private View containerAllLightOff;
    private ImageView imgAllLightOffRight;
    private PopupWindow mPopupWindow;
    private TextView txtCommon;

    /**
     * Scene being edited, parsed from the "scene" extra; after the load message its PL, OID and
     * exec list are never null, which initDevices relies on.
     */
    private Scene scene;
    /**
     * Gateway found by the "device-mac" extra; while it is null, initDevices returns early and the
     * list stays empty.
     */
    private XlinkDevice device;
    /**
     * The search and room filters are kept separately, so changing one rebuild keeps the other in
     * effect; a null room means no room filter.
     */
    private String searchCondition = "";
    private Room selectedRoom;
    /**
     * initDevices runs on every filter change, so this flag makes sure only one
     * DeviceActionDecoration is ever added to the recycler.
     */
    private boolean devicesDecorationAdded;

    /**
     * Rebuilds the list for a new room choice while keeping the current search text. It gathers
     * the gateway's executable sub-devices, filters them, and marks as selected every device id
     * already in the exec list.
     */
    private void initDevices(Room data) {
        this.selectedRoom = data;

        List<SubDevice> subLists = new ArrayList<>();
        // Without a gateway there are no sub-devices to query, and later lines dereference device,
        // so the list is left as it was.
        if (device == null){
            return;
        }
        subLists.addAll(SubDeviceManage.getInstance().getExecDevices(device.getDeviceMac()));
        final List<SubDevice> devices = filterDevices(subLists);
        XlinkDevice xlinkDevice = filterXlinkDevice();

        final List<Integer> selects = new ArrayList<>();
        int count = 0;
        // Every exec entry adds its device id to selects; type 1 entries also add the gateway's id
        // so the gateway row shows as chosen. Type 5 entries are counted for the remote-control
        // check below.
        for (int i = 0; i < scene.getPL().getOID().getExecList().size(); i++) {
            selects.add(scene.getPL().getOID().getExecList().get(i).getDeviceId());
            if (scene.getPL().getOID().getExecList().get(i).getType() == 1 && device != null) {
                selects.add(device.getDeviceId());
            }

            if (scene.getPL().getOID().getExecList().get(i).getType() == 5) {
                count++;
            }
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        DeviceAdapter mAdapter = new DeviceAdapter(this, devices, xlinkDevice, selects, this);
        mAdapter.setGwOnlineStatus(device.getDeviceState());

        // Remote-control devices are offered only while fewer than two type 5 entries exist.
        // Example: an exec list holding two type 5 entries gives count 2, so no RC list is set on
        // the adapter.
        if (count < 2) {
            List<XlinkDevice> xlinkDevices = new ArrayList<>();
            xlinkDevices.addAll(DeviceManage.getInstance().getRcDevices());
            mAdapter.setRcDevices(xlinkDevices);
        }

        if (!devicesDecorationAdded) {
            recyclerDevices.addItemDecoration(new DeviceActionDecoration());
            devicesDecorationAdded = true;
        }
        recyclerDevices.setAdapter(mAdapter);
        recyclerDevices.setLayoutManager(mLayoutManager);

        // Only for the package name "com.calrezo.smarthomedebug", the recycler gets a fixed height
        // of one dp_size_80 row per sub-device plus one. Example: 3 filtered devices give 4 rows.
        if ("com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName())) {
            ViewGroup.LayoutParams devicesLP = recyclerDevices.getLayoutParams();
            devicesLP.height = getResources().getDimensionPixelSize(R.dimen.dp_size_80) * (devices.size() + 1);
            recyclerDevices.setLayoutParams(devicesLP);
        }
    }

    /**
     * Filters the list in place and returns the same list object: first by name substring, then by
     * room. Each loop steps its index back after a removal, so the element that shifts into the
     * freed slot is still checked.
     */
    private List<SubDevice> filterDevices(List<SubDevice> values) {
        if (!TextUtils.isEmpty(searchCondition)) { //如果条件不为空
            for (int j = 0; j < values.size(); j++) {
                if (!values.get(j).getDeviceName().contains(searchCondition)) {
                    values.remove(j);
                    j--;
                }
            }
        }

        if (selectedRoom != null) {
            // A room with an empty object id is the default room. It keeps only devices that have
            // no room id.
            if (TextUtils.isEmpty(selectedRoom.getObjectId())) { //是默认房间
                for (int i = 0; i < values.size(); i++) {
                    if (!TextUtils.isEmpty(values.get(i).getRoomID())) {
                        values.remove(i);
                        i--;
                    }
                }
            } else {// 就是普通的房间或者分组
                // For a real room, only devices whose room id equals the room's object id are
                // kept. Example: rooms "r1", "" and "r2" with "r1" selected leave just the first
                // device.
                for (int i = 0; i < values.size(); i++) {
                    if (TextUtils.isEmpty(values.get(i).getRoomID())
                            || !selectedRoom.getObjectId().equals(values.get(i).getRoomID())) {
                        values.remove(i);
                        i--;
                    }
                }
            }
        }

        return values;
    }

    /**
     * Applies the same room and search rules to the gateway itself. It returns the gateway when
     * that row should be shown and null to hide it; with no room selected the gateway always
     * passes the room test.
     */
    private XlinkDevice filterXlinkDevice() {
        XlinkDevice result = null;
        if (selectedRoom != null) {
            if (TextUtils.isEmpty(selectedRoom.getObjectId())) { //是默认房间
                if (device != null && TextUtils.isEmpty(device.getRoomID())) {
                    result = device;
                }
            } else {// 就是普通的房间或者分组
                if (device != null && selectedRoom.getObjectId().equals(device.getRoomID())) {
                    result =  device;
                }
            }
        }else {
            result = device;
        }

        if (result != null && !TextUtils.isEmpty(searchCondition) && !result.getDeviceName().contains(searchCondition)) {
            result = null;
        }
        return result;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hides the keyboard 50 ms after resume, so the search field does not leave the soft
        // keyboard open when the screen appears.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_KEYBOARD, 50);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit posts the trimmed text as a String message. The handler routes it to
        // initDevices(String), which rebuilds with the stored room.
        String condition = editDeviceSearch.getText().toString().trim();
        Message msg = new Message();
        msg.what = MSG_INIT_DEVICES_DATA;
        msg.obj = condition;
        mHandler.sendMessage(msg);
    }

    /**
     * Request codes for the result-returning screens. With 1002 the child's result is passed
     * straight back; with 1003 this screen turns the remote-control pick into an exec entry.
     */
    private static final int REQUEST_ADD_EXECLIST = 1002;

    private static final int REQUEST_ADD_RC_EXEC = 1003;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A detail screen has already built the exec data, so its Intent is returned
                // unchanged and this screen closes.
                case REQUEST_ADD_EXECLIST:
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case REQUEST_ADD_RC_EXEC:
                    // Converts the remote-control pick into a type 5 exec entry built from the
                    // returned "DMAC" and "TD" extras (each defaulting to empty), serialized to
                    // JSON under "exec" like the other paths.
                    ExecListBean bean = new ExecListBean();
                    bean.setType(5);
                    bean.setDMAC(data.getExtras().getString("DMAC", ""));
                    bean.setTD(data.getExtras().getString("TD", ""));
                    String content = UsefullUtill.getJSONStr(bean);
                    BaseApplication.getLogger().e(content);
                    Intent result = new Intent();
                    result.putExtra("exec", content);
                    setResult(RESULT_OK, result);
                    finish();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Taps that judgeClick reports as too close together, keyed on this layout id, are logged
        // and ignored.
        if (!UsefullUtill.judgeClick(R.layout.activity_launch_condition, 100)) {
            MyApplication.getLogger().e("点击过快！");
            return;
        }

        Intent data = new Intent();
        ExecListBean bean = new ExecListBean();
        switch (v.getId()) {
            // The two all-light rows, shown only for gateway type 771, return a type 6 entry right
            // away. ZLO is 1 for the on row and 0 for the off row.
            case R.id.rl_all_light_on:
                bean.setType(6);
                bean.setZLO(1);
                data.putExtra("exec", UsefullUtill.getJSONStr(bean));
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.rl_all_light_off:
                bean.setType(6);
                bean.setZLO(0);
                data.putExtra("exec", UsefullUtill.getJSONStr(bean));
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.img_icon_device:
            case R.id.img_icon_right:
            case R.id.txt_device_name:
                // DeviceExecActivity is the default target. A tag that matches none of the
                // branches below, or a sub-device tag while the gateway is null, still opens it,
                // but without the device extras.
                Intent nextIntent = new Intent(this, DeviceExecActivity.class);
                Bundle extras = new Bundle();
                extras.putString("scene", UsefullUtill.getJSONStr(scene));
                if (v.getTag() instanceof SubDevice) {
                    SubDevice subDevice = (SubDevice) v.getTag();
                    if (device != null && subDevice != null) {
                        extras.putBoolean("isdevice", true);
                        extras.putString("device-mac", device.getDeviceMac());
                        extras.putBoolean("is-sub", true);
                        extras.putString("zigbee-mac", subDevice.getZigbeeMac());
                        // The sub-device type number picks the detail screen. Type 5 opens the
                        // zigbee remote list with the RC flags but uses REQUEST_ADD_EXECLIST, so
                        // its result is forwarded as-is.
                        if (subDevice.getDeviceType() == 1 || subDevice.getDeviceType() == 12) {
                            nextIntent = new Intent(this, RGBExecActivity.class);
                        } else if (subDevice.getDeviceType() == 67) {
                            nextIntent = new Intent(this, USBPluginExecActivity.class);
                        } else if (subDevice.getDeviceType() == 3 || subDevice.getDeviceType() == 4) {
                            nextIntent = new Intent(this, OnOffExecActivity.class);
                        } else if (subDevice.getDeviceType() == 10) {
                            nextIntent = new Intent(this, FourLightControlExecActivity.class);
                        } else if (subDevice.getDeviceType() == 11) {
                            nextIntent = new Intent(this, ColorTempLightControlExecActivity.class);
                        } else if (subDevice.getDeviceType() == 69) {
                            nextIntent = new Intent(this, CurtainControllerExecActivity.class);
                        } else if (subDevice.getDeviceType() == 5) {
                            extras.putBoolean("is_rc_link", true);
                            extras.putBoolean("is_rc_scene", true);
                            nextIntent = new Intent(this, RemoteListActivity.class);
                        }
                    }
                } else if (v.getTag() != null && v.getTag() instanceof XlinkDevice) {
                    XlinkDevice dev = (XlinkDevice) v.getTag();
                    // A gateway-level device of type 100 opens the remote-controller list with its
                    // own MAC under REQUEST_ADD_RC_EXEC. The early return keeps the generic launch
                    // below from running as well; its result becomes a type 5 entry in
                    // onActivityResult.
                    if (dev.getDeviceType() == 100) {
                        nextIntent = new Intent(this, com.calrezo.remotecontroller.activity.RemoteListActivity.class);
                        extras.putBoolean("isdevice", true);
                        extras.putString("device-mac", dev.getDeviceMac());
                        extras.putBoolean("is_rc_link", true);
                        extras.putBoolean("is_rc_scene", true);
                        nextIntent.putExtras(extras);
                        startActivityForResult(nextIntent, REQUEST_ADD_RC_EXEC);
                        return;
                    }
                    // Any other XlinkDevice tag opens the gateway screen. It passes the stored
                    // gateway's MAC, not the tag's.
                    if (device != null) {
                        nextIntent = new Intent(this, GatewayExecActivity.class);
                        extras.putBoolean("isdevice", true);
                        extras.putString("device-mac", device.getDeviceMac());
                    }
                }

                nextIntent.putExtras(extras);
                startActivityForResult(nextIntent, REQUEST_ADD_EXECLIST);
                break;
            case R.id.view_popup_fill:
                mPopupWindow.dismiss();
                break;
            case R.id.title_bar_title:
                showLaunchCondition();
                break;
            case R.id.txt_launch_condition:
                // Room rows carry their Room, or null, as the tag. A null tag reaches
                // initDevices(Room) as null, which clears the room filter.
                Message msg = new Message();
                msg.what = MSG_INIT_DEVICES_DATA;
                msg.obj = v.getTag();
                mHandler.sendMessage(msg);
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Builds and shows the room chooser under the top line. Each call inflates a fresh view and
     * popup and replaces mPopupWindow, which the fill view and room clicks then dismiss.
     */
    private void showLaunchCondition() {
        View contentView = getLayoutInflater().inflate(R.layout.popup_launch_condition, null);
        SwipeMenuRecyclerView rLCons = (SwipeMenuRecyclerView) contentView.findViewById(R.id.recycler_conditions);
        View viewPopupFill = contentView.findViewById(R.id.view_popup_fill);

        List<Room> homeDevices = RoomManage.getInstance().getHome();
        // Two entries are put in front of the stored rooms: index 0 is null (no room filter) and
        // index 1 is the default room with an empty object id, which filterDevices treats as "no
        // room assigned".
        homeDevices.add(0, new Room(getResources().getString(R.string.Default_room), ""));
        homeDevices.add(0, null);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        LaunchConditionAdapter mAdapter = new LaunchConditionAdapter(this, homeDevices, this);

        rLCons.addItemDecoration(new DeviceActionDecoration());
        rLCons.setAdapter(mAdapter);
        rLCons.setLayoutManager(mLayoutManager);
        viewPopupFill.setOnClickListener(this);

        // The popup is focusable and touchable outside. A background drawable is set alongside
        // this so that taps outside it dismiss it.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // On API 24 only, the height is set to the screen height minus the bottom of the top
        // line's visible rect, so the popup fills the space below the title bar before it is shown
        // as a drop-down.
        if (Build.VERSION.SDK_INT == 24) {
            Rect rect = new Rect();
            viewTopLine.getGlobalVisibleRect(rect);
            mPopupWindow.setHeight(viewTopLine.getResources().getDisplayMetrics().heightPixels - rect.bottom);

        }
        mPopupWindow.showAsDropDown(viewTopLine);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_launch_condition);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        viewTopLine = findViewById(R.id.view_top_line);
        editDeviceSearch = (EditText) findViewById(R.id.edit_device_search);
        recyclerDevices = (SwipeMenuRecyclerView) findViewById(R.id.recycler_intelligent_devices);
        containerAllLightOn = findViewById(R.id.rl_all_light_on);
        imgAllLightOnRight = (ImageView) findViewById(R.id.img_all_light_on_right);
        containerAllLightOff = findViewById(R.id.rl_all_light_off);
        imgAllLightOffRight = (ImageView) findViewById(R.id.img_all_light_off_right);
        txtCommon = (TextView) findViewById(R.id.txt_common_used);

        titleBarTitle.setOnClickListener(this);
        containerAllLightOn.setOnClickListener(this);
        containerAllLightOff.setOnClickListener(this);
        // This activity is its own TextWatcher, so every edit triggers a full list rebuild through
        // the handler.
        editDeviceSearch.addTextChangedListener(this);

        editDeviceSearch.clearFocus();
        showHeadView(true);
        showReturnView(true);
        showTitleView(true);
        setTitle(getString(R.string.tittle_exec_condition));
        setReturnImage(R.drawable.personal_back);
        titleBarTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.homedrop, 0);
        // Loading is posted instead of done inline. The scene and gateway are read, and the exec
        // list is made non-null, before any rebuild message is handled.
        mHandler.sendEmptyMessage(MSG_GET_SCENE_ADN_DEVICE);
    }

    /**
     * Runs on the thread that creates the activity. Every list rebuild goes through here, so the
     * room and search changes are applied one after another.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_SCENE_ADN_DEVICE:
                    Bundle data = getIntent().getExtras();
                    if (data != null) {
                        scene = UsefullUtill.getModelFromJSONStr(data.getString("scene"), Scene.class);
                        // The gateway is resolved only when "isdevice" is true and the MAC is
                        // non-empty. Gateway type 771 also reveals the all-light-on/off rows and
                        // their heading.
                        if (data.getBoolean("isdevice", false)) {
                            String string = data.getString("device-mac", "");
                            if (!TextUtils.isEmpty(string)) {
                                device = DeviceManage.getInstance().getDevice(string);
                                if (device != null && device.getDeviceType() == 771) {
                                    txtCommon.setVisibility(View.VISIBLE);
                                    containerAllLightOff.setVisibility(View.VISIBLE);
                                    containerAllLightOn.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    // Fills in a missing scene, PL, OID and exec list. The loops in both
                    // initDevices overloads read the exec list without null checks and depend on
                    // this.
                    if (scene == null) {
                        scene = new Scene();
                    }

                    if (scene.getPL() == null) {
                        scene.setPL(new PLBean());
                    }

                    if (scene.getPL().getOID() == null) {
                        scene.getPL().setOID(new SceneBean());
                    }

                    if (scene.getPL().getOID().getExecList() == null) {
                        scene.getPL().getOID().setExecList(new ArrayList<ExecListBean>());
                    }

                    mHandler.sendEmptyMessage(MSG_INIT_DEVICES_DATA);
                    break;
                case MSG_INIT_DEVICES_DATA:
                    Room room = null;
                    // A Room message, from the popup, or a null message, from the initial load or
                    // the null row, goes to the room overload. A String message, from the search
                    // box, goes to the text overload, and the break skips the room call.
                    if (msg.obj != null && msg.obj instanceof Room) {
                        room = (Room) msg.obj;
                    } else if (msg.obj != null && msg.obj instanceof String) {
                        initDevices((String) msg.obj);
                        break;
                    }

                    initDevices(room);
                    break;
                case MSG_HIDE_KEYBOARD:
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(editDeviceSearch.getWindowToken(), 0);
                    editDeviceSearch.clearFocus();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same rebuild as the room overload, but it stores new search text and keeps the current
     * selectedRoom. An empty string removes the name filter, because filterDevices and
     * filterXlinkDevice skip it when the text is empty.
     */
    private void initDevices(String data) {
        this.searchCondition = data;

        List<SubDevice> subLists = new ArrayList<>();
        if (device == null){
            return;
        }
        subLists.addAll(SubDeviceManage.getInstance().getExecDevices(device.getDeviceMac()));
        final List<SubDevice> devices = filterDevices(subLists);
        XlinkDevice xlinkDevice = filterXlinkDevice();

        final List<Integer> selects = new ArrayList<>();
        int count = 0;
        for (int i = 0; i < scene.getPL().getOID().getExecList().size(); i++) {
            selects.add(scene.getPL().getOID().getExecList().get(i).getDeviceId());
            if (scene.getPL().getOID().getExecList().get(i).getType() == 1 && device != null) {
                selects.add(device.getDeviceId());
            }

            if (scene.getPL().getOID().getExecList().get(i).getType() == 5) {
                count++;
            }
        }
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        DeviceAdapter mAdapter = new DeviceAdapter(this, devices, xlinkDevice, selects, this);
        mAdapter.setGwOnlineStatus(device.getDeviceState());

        if (count < 2) {
            List<XlinkDevice> xlinkDevices = new ArrayList<>();
            xlinkDevices.addAll(DeviceManage.getInstance().getRcDevices());
            mAdapter.setRcDevices(xlinkDevices);
        }

        if (!devicesDecorationAdded) {
            recyclerDevices.addItemDecoration(new DeviceActionDecoration());
            devicesDecorationAdded = true;
        }
        recyclerDevices.setAdapter(mAdapter);
        recyclerDevices.setLayoutManager(mLayoutManager);

        if ("com.calrezo.smarthomedebug".equals(BaseApplication.getMyApplication().getPackageName())) {
            ViewGroup.LayoutParams devicesLP = recyclerDevices.getLayoutParams();
            devicesLP.height = getResources().getDimensionPixelSize(R.dimen.dp_size_80) * (devices.size() + 1);
            recyclerDevices.setLayoutParams(devicesLP);
        }
    }
}
