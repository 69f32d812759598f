package com.calrezo.smarthome.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.BaseFragment;
import com.calrezo.baselibrary.Constant;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.RoomManage;
import com.calrezo.baselibrary.manage.SceneManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.Room;
import com.calrezo.baselibrary.mode.RoomDevice;
import com.calrezo.baselibrary.mode.Scene;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.activity.MainActivity;
import com.calrezo.smarthome.activity.SceneLinkListActivity;
import com.calrezo.smarthome.adapter.HomeSceneAdapter;
import com.calrezo.utils.UsefullUtill;
import com.landalia.global.FList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The home tab: the home's gateway (its name and whether it is online) and the gateway's scenes,
 * which run on a tap. It keeps the cached devices in step with the cloud: on start and on pull to
 * refresh it fetches the subscribed devices, which HomeFragmentHandler parses into DeviceManage
 * (asking each reachable device for its key, sub-devices and basics, and dropping the devices the
 * account no longer has), each device's icon (its property icon_number), the rooms (data table
 * "Room", into RoomManage) and the room of each device (data table "RoomDevice").
 * <p>
 * Messages of handler (HomeFragmentHandler): 1 stops the pull-to-refresh spinner, 2 refreshes
 * the device list (at most once a second unless the message carries an object), 3 fetches the
 * subscribed devices, 6 shows the gateway, 7 parses the subscribed devices, 10 polls the
 * readings of the Wi-Fi devices, 11 shows the scenes, 15 fetches the rooms of the devices,
 * 10003 and 10004 end a running scene (failed or done), 10006 shows the new-message dot, 10007
 * fetches a device's properties and 10008 drops a device.
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TABLE_ROOM = "Room";
    private static final String ALL_RECORDS = "{\"offset\":\"0\",\"limit\":\"500\"}";
    /** How long a scene may run before its spinner stops. */
    private static final long SCENE_TIMEOUT = 10000;
    /** How often the Wi-Fi devices are asked for their readings. */
    private static final long SPECIAL_UPDATE_INTERVAL = 60000;

    final Handler handler = new HomeFragmentHandler(this);
    final ExecutorService mExecutorService = SmartHomeUtils.getExecutorService();
    SwipeRefreshLayout swipeLayout;
    View newMessage;
    HomeSceneAdapter sceneAdapter;
    /** The devices of the last subscribed-device list. */
    List<XlinkDevice> xlinkDeviceList = new ArrayList<>();

    /** The cloud's device-to-room links, applied again to devices cached later. */
    private volatile List<RoomDevice> roomDevices = new ArrayList<>();
    /** The MAC of the gateway the list was last refreshed for. */
    private String gatewayMac;
    private View view;
    private TextView tvGatewayName;
    private TextView tvGatewayState;
    private boolean isRegisterBroadcast;

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                case "scene_exec":
                case "exec_scene_fail": {
                    XlinkDevice gateway = MainActivity.getSelectedGateway();
                    if (gateway == null || !gateway.getDeviceMac().equals(intent.getStringExtra("mac"))) {
                        return;
                    }
                    int sceneId = UsefullUtill.stringToInt(intent.getStringExtra("scene_id"), -1);
                    if (action.equals("exec_scene_fail")) {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.home_scene_failed), 2, null);
                        handler.sendMessage(handler.obtainMessage(10003, sceneId));
                    } else {
                        handler.sendMessage(handler.obtainMessage(10004, sceneId));
                    }
                    break;
                }
                case "scene_modify":
                case "scene_del":
                    handler.sendEmptyMessage(11);
                    break;
                case "data-gwbase":
                case "data-seledevice_gw":
                    handler.sendEmptyMessage(6);
                    break;
                case ".new_message_state_change":
                    handler.removeMessages(10006);
                    handler.sendEmptyMessage(10006);
                    break;
                case Constant.BROADCAST_RECVPIPE:
                    askWithKey(intent.getStringExtra("device-mac"), intent.getStringExtra("data"));
                    break;
                case "data-subdevice":
                    // A gateway's sub-device list: the cloud's room links are applied to it.
                    if (TextUtils.isEmpty(intent.getStringExtra("zigbee-mac")) && applyRoomDevices(roomDevices)) {
                        context.sendBroadcast(new Intent("change-device-room-id"));
                    }
                    break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("scene_exec");
        intentFilter.addAction("exec_scene_fail");
        intentFilter.addAction("scene_modify");
        intentFilter.addAction("scene_del");
        intentFilter.addAction("data-gwbase");
        intentFilter.addAction("data-seledevice_gw");
        intentFilter.addAction(".new_message_state_change");
        intentFilter.addAction(Constant.BROADCAST_RECVPIPE);
        intentFilter.addAction("data-subdevice");
        activity.registerReceiver(mBroadcastReceiver, intentFilter);
        isRegisterBroadcast = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView titleBarReturn = (ImageView) view.findViewById(R.id.title_bar_return);
        TextView titleBarTitle = (TextView) view.findViewById(R.id.title_bar_title);
        newMessage = view.findViewById(R.id.indicator_new);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        tvGatewayName = (TextView) view.findViewById(R.id.tv_gateway_name);
        tvGatewayState = (TextView) view.findViewById(R.id.tv_gateway_state);
        RecyclerView recyclerScene = (RecyclerView) view.findViewById(R.id.recycler_scene);

        titleBarReturn.setImageResource(R.mipmap.home_menu);
        titleBarTitle.setText(R.string.home_title);
        titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openDrawers();
            }
        });
        swipeLayout.setOnRefreshListener(this);
        // The gateway opens its scenes and automations.
        tvGatewayName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XlinkDevice gateway = MainActivity.getSelectedGateway();
                if (gateway != null) {
                    Intent intent = new Intent(getActivity(), SceneLinkListActivity.class);
                    intent.putExtra("isdevice", true);
                    intent.putExtra("device-mac", gateway.getDeviceMac());
                    startActivity(intent);
                }
            }
        });
        sceneAdapter = new HomeSceneAdapter(getActivity(), new HomeSceneAdapter.OnSceneClickListener() {
            @Override
            public void onSceneClick(Scene scene) {
                execScene(scene);
            }
        });
        recyclerScene.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerScene.setAdapter(sceneAdapter);

        handler.sendEmptyMessage(3);
        loadRooms();
        handler.sendEmptyMessage(6);
        handler.sendEmptyMessage(11);
        handler.sendEmptyMessageDelayed(10, SPECIAL_UPDATE_INTERVAL);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.sendEmptyMessage(10006);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            handler.sendEmptyMessage(6);
            handler.sendEmptyMessage(11);
            handler.sendEmptyMessage(10006);
        }
    }

    @Override
    public void onDestroy() {
        if (isRegisterBroadcast) {
            isRegisterBroadcast = false;
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        handler.sendEmptyMessage(3);
        loadRooms();
    }

    /** Fetches the subscribed devices; HomeFragmentHandler parses them (message 7). */
    void initDevice() {
        HttpManage.getInstance().getSubscribe(MyApplication.getMyApplication(), new HttpManage.ResultCallback<String>() {
            @Override
            public void onError(Header[] headers, HttpManage.Error error) {
                BaseApplication.getLogger().e("subscribed devices:" + error.getMsg() + "\t" + error.getCode());
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(int code, String response) {
                handler.sendMessage(handler.obtainMessage(7, response));
            }
        });
    }

    /** Fetches the rooms; then message 15 fetches which device is in which room. */
    private void loadRooms() {
        HttpManage.getInstance().ckData(MyApplication.getMyApplication(), ALL_RECORDS, TABLE_ROOM, new MyCkDataCallback(this));
    }

    /**
     * Runs on mExecutorService after the device list changed: places the devices in their rooms,
     * and has the device lists redraw ("data-seledevice_gw" when the home's gateway changed,
     * else "data_xlinkdevice"); then the gateway and its scenes are shown again.
     */
    void refreshDevice() {
        applyRoomDevices(roomDevices);
        XlinkDevice gateway = MainActivity.getSelectedGateway();
        String mac = gateway == null ? null : gateway.getDeviceMac();
        boolean gatewayChanged = !TextUtils.equals(mac, gatewayMac);
        gatewayMac = mac;
        BaseApplication.getMyApplication().sendBroadcast(new Intent(gatewayChanged ? "data-seledevice_gw" : "data_xlinkdevice"));
        handler.sendEmptyMessage(6);
        handler.sendEmptyMessage(11);
        handler.sendEmptyMessage(1);
    }

    /** Shows the home's gateway: its name, and whether it is online. */
    void refreshGwBasic() {
        if (tvGatewayName == null) {
            return;
        }
        XlinkDevice gateway = MainActivity.getSelectedGateway();
        if (gateway == null) {
            tvGatewayName.setText(R.string.home_no_gateway);
            tvGatewayState.setText("");
            return;
        }
        tvGatewayName.setText(gateway.getDeviceName());
        tvGatewayState.setText(gateway.getDeviceState() != 0 ? R.string.online : R.string.offline);
    }

    /** Shows the scenes of the home's gateway. */
    void initSencen() {
        if (sceneAdapter == null) {
            return;
        }
        XlinkDevice gateway = MainActivity.getSelectedGateway();
        sceneAdapter.setScenes(gateway == null ? new ArrayList<Scene>()
                : SceneManage.getInstance().findAllScene(gateway.getDeviceMac()));
    }

    /** Runs the scene on the home's gateway; the spinner stops on its result or after SCENE_TIMEOUT. */
    private void execScene(Scene scene) {
        XlinkDevice gateway = MainActivity.getSelectedGateway();
        if (gateway == null || gateway.getDeviceState() == 0) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                    getString(R.string.device_offline_operation_failed), 2, null);
            return;
        }
        int sceneId = scene.getPL().getOID().getSceneID();
        MainActivity mainActivity = (MainActivity) getActivity();
        MainActivity.setXLinkDevice(gateway);
        MainActivity.setIsDevice(true);
        mainActivity.sendData(CalrezoCom.actionScene(SmartPlug.mgetSN(), 1, sceneId), mainActivity.sendPipeListener);
        sceneAdapter.addProgressSceneId(sceneId);
        handler.sendMessageDelayed(handler.obtainMessage(10003, sceneId), SCENE_TIMEOUT);
    }

    /** Asks the chosen device (MainActivity.setXLinkDevice) for its AES key. */
    void getAesKey() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.sendData(CalrezoCom.getOID(SmartPlug.mgetSN(), 0, Arrays.asList("2.1.1.1.1")), false);
        }
    }

    /**
     * On the chosen gateway's reply to the key request ("2.1.1.1.1"), which the service has handled
     * first: once its key is stored, it is asked for its sub-devices and basics, as a gateway that
     * has its key is when the devices are fetched (message 7). Another gateway's reply changes
     * nothing.
     */
    private void askWithKey(String mac, String data) {
        XlinkDevice device = MainActivity.getSelectedGateway();
        if (device == null || !device.getDeviceMac().equals(mac) || SmartHomeUtils.isEmptyString(device.getAesKey())) {
            return;
        }
        try {
            if (!new JSONObject(data).getJSONObject("PL").has("2.1.1.1.1")) {
                return;
            }
        } catch (JSONException e) {
            return;
        }
        MainActivity.setXLinkDevice(device);
        MainActivity.setIsDevice(true);
        upGwSub();
        getBasicInfoRmation();
    }

    /** Asks the chosen gateway for its sub-devices, their states and its scenes. */
    void upGwSub() {
        query(Arrays.asList("2.1.1.0", "2.1.1.0.252", "2.1.1.2.0"));
    }

    /** Asks the chosen Wi-Fi remote (type 100) for its temperature. */
    void upDateTemp() {
        query(readingOids(100));
    }

    /**
     * Asks the chosen device for its firmware versions and its basics: a gateway for its
     * settings, a Wi-Fi plug, air or gas device for its readings.
     */
    void getBasicInfoRmation() {
        XlinkDevice device = MainActivity.getXLinkDevice();
        if (device == null) {
            return;
        }
        List<String> oids = new ArrayList<>();
        oids.add("2.1.1.1");
        int type = device.getDeviceType();
        if (type == 769 || type == 770 || type == 771) {
            oids.add("2.1.1.255.0.1");
        } else if (type != 100) {
            oids.addAll(readingOids(type));
        }
        query(oids);
    }

    /**
     * For a device the pipe does not reach: asks the cloud for its firmware and marks whether an
     * update is available.
     */
    void checkUpDate(final XlinkDevice device) {
        HttpManage.getInstance().onVersion(BaseApplication.getMyApplication(), device.getProductId(), device.getDeviceId() + "",
                null, null, new HttpManage.ResultCallback<String>() {
                    @Override
                    public void onError(Header[] headers, HttpManage.Error error) {
                        BaseApplication.getLogger().e("firmware of " + device.getDeviceMac() + ":" + error.getCode());
                    }

                    @Override
                    public void onSuccess(int code, String response) {
                        try {
                            JSONObject version = new JSONObject(response);
                            String newest = version.optString("newest");
                            device.setIsupdevice(!SmartHomeUtils.isEmptyString(newest) && !newest.equals(version.optString("current")));
                            DeviceManage.getInstance().addDevice(device);
                        } catch (JSONException e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                });
    }

    /**
     * Asks each online Wi-Fi device (remote, plug, air, gas) for the readings its tile shows, and
     * comes back after SPECIAL_UPDATE_INTERVAL.
     */
    void specialUpdate() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        for (XlinkDevice device : DeviceManage.getInstance().getDevices()) {
            List<String> oids = readingOids(device.getDeviceType());
            if (!oids.isEmpty() && device.getDeviceState() != 0 && !SmartHomeUtils.isEmptyString(device.getAesKey())) {
                MainActivity.setXLinkDevice(device);
                mainActivity.sendData(CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids), false);
            }
        }
        handler.removeMessages(10);
        handler.sendEmptyMessageDelayed(10, SPECIAL_UPDATE_INTERVAL);
    }

    /** The OIDs of a Wi-Fi device's readings; none for other types. */
    private static List<String> readingOids(int deviceType) {
        switch (deviceType) {
            case 100:
                return Arrays.asList("2.1.1.255.3.3");
            case 1042:
                return Arrays.asList("2.1.1.255.2.1", "2.1.1.255.2.2");
            case 1043:
                return Arrays.asList("2.1.1.255.5.8");
            case 1044:
                return Arrays.asList("2.1.1.255.4.5");
            default:
                return new ArrayList<>();
        }
    }

    /** Sends a read of the OIDs to the chosen device. */
    private void query(List<String> oids) {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.sendData(CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids), false);
        }
    }

    /**
     * Puts the cached devices into the rooms that the links name: main devices by MAC, sub-devices
     * by gateway and Zigbee MAC, gateway cameras ("GWIPC" and the camera id) through FList.
     * Returns whether a sub-device changed its room.
     */
    private static boolean applyRoomDevices(List<RoomDevice> links) {
        boolean moved = false;
        for (RoomDevice link : links) {
            String deviceId = link.getDevice_id();
            if (SmartHomeUtils.isEmptyString(deviceId)) {
                continue;
            }
            if (deviceId.startsWith("GWIPC")) {
                FList.getInstance().sycnRoomDevice(deviceId.substring("GWIPC".length()), link.getRoom_id(), link.getObjectId());
            } else if (!SmartHomeUtils.isEmptyString(link.getSubdevice_id())) {
                SubDevice subDevice = SubDeviceManage.getInstance().getDevice(deviceId, link.getSubdevice_id());
                if (subDevice != null && (!TextUtils.equals(subDevice.getRoomDeviceId(), link.getObjectId())
                        || !TextUtils.equals(subDevice.getRoomID(), link.getRoom_id()))) {
                    subDevice.setRoomID(link.getRoom_id());
                    subDevice.setRoomDeviceId(link.getObjectId());
                    SubDeviceManage.getInstance().addDeviceSync(subDevice);
                    moved = true;
                }
            } else {
                XlinkDevice device = DeviceManage.getInstance().getDevice(deviceId);
                if (device != null) {
                    device.setRoomID(link.getRoom_id());
                    device.setRoomDeviceId(link.getObjectId());
                }
            }
        }
        return moved;
    }

    /** The rooms (table "Room"): they replace RoomManage's, then message 15 fetches the links. */
    static class MyCkDataCallback extends HttpManage.ResultCallback<String> {
        private final WeakReference<HomeFragment> fragment;

        MyCkDataCallback(HomeFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            BaseApplication.getLogger().e("rooms:" + error.getMsg() + "\t" + error.getCode());
        }

        @Override
        public void onSuccess(int code, String response) {
            try {
                JSONArray list = new JSONObject(response).getJSONArray("list");
                List<Room> rooms = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject record = list.getJSONObject(i);
                    Room room = new Room(record.optString("room_name"), record.optString("room_bg_url"));
                    room.setObjectId(record.getString("objectId"));
                    rooms.add(room);
                }
                RoomManage.getInstance().setHome(rooms);
            } catch (JSONException e) {
                BaseApplication.getLogger().e(e);
                return;
            }
            HomeFragment homeFragment = fragment.get();
            if (homeFragment != null) {
                homeFragment.handler.sendEmptyMessage(15);
            }
        }
    }

    /**
     * The links of table "RoomDevice" (room_id, device_id, subdevice_id): kept, applied to the
     * cached devices, and the device lists redraw ("change-device-room-id").
     */
    static class MyCkDataCallback2 extends HttpManage.ResultCallback<String> {
        private final WeakReference<HomeFragment> fragment;

        MyCkDataCallback2(HomeFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            BaseApplication.getLogger().e("room devices:" + error.getMsg() + "\t" + error.getCode());
        }

        @Override
        public void onSuccess(int code, String response) {
            List<RoomDevice> links = new ArrayList<>();
            try {
                JSONArray list = new JSONObject(response).getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    links.add(UsefullUtill.getModelFromJSONStr(list.getJSONObject(i).toString(), RoomDevice.class));
                }
            } catch (JSONException e) {
                BaseApplication.getLogger().e(e);
                return;
            }
            HomeFragment homeFragment = fragment.get();
            if (homeFragment != null) {
                homeFragment.roomDevices = links;
            }
            applyRoomDevices(links);
            BaseApplication.getMyApplication().sendBroadcast(new Intent("change-device-room-id"));
        }
    }

    /** The properties of one device: its icon_number; its tile redraws ("data_xlinkdevice"). */
    static class MyGetDevicePropertyCallback extends HttpManage.ResultCallback<String> {
        private final WeakReference<HomeFragment> fragment;
        private final XlinkDevice device;

        MyGetDevicePropertyCallback(HomeFragment fragment, XlinkDevice device) {
            this.fragment = new WeakReference<>(fragment);
            this.device = device;
        }

        @Override
        public void onError(Header[] headers, HttpManage.Error error) {
            BaseApplication.getLogger().e("properties of " + device.getDeviceMac() + ":" + error.getCode());
        }

        @Override
        public void onSuccess(int code, String response) {
            try {
                JSONObject properties = new JSONObject(response);
                if (!properties.has("icon_number")) {
                    return;
                }
                device.setIconNumber(properties.getInt("icon_number"));
            } catch (JSONException e) {
                BaseApplication.getLogger().e(e);
                return;
            }
            DeviceManage.getInstance().addDevice(device);
            if (fragment.get() != null) {
                Intent intent = new Intent("data_xlinkdevice");
                intent.putExtra("device-mac", device.getDeviceMac());
                BaseApplication.getMyApplication().sendBroadcast(intent);
            }
        }
    }
}
