/*
 * Routes numbered messages for the home screen to work on its HomeFragment: refreshes the device
 * list, parses a server device list, syncs it with DeviceManage, and updates scene and
 * unread-message views. Heavy steps (device refresh, list parsing and subscription) run on the
 * fragment's mExecutorService, and results come back as new messages posted to fragment.handler.
 * Message 7 parses the list, subscribes each device, posts 10007 for each device's property fetch
 * and 10008 for each device to remove, and always ends by asking for a refresh with 2 (or with 1
 * on a parse failure). Cases that break rather than return fall through to a final refresh
 * request.
 */
package com.calrezo.smarthome.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.HttpManage;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.AntiShake;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.MyApplication;
import com.calrezo.smarthome.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every case reads or changes fields and methods of the wrapped
 * fragment.
 */
class HomeFragmentHandler extends Handler {
    final HomeFragment fragment;

    /**
     * Cases 8 and 10005 break and so reach the trailing refresh request; every other case returns
     * directly.
     */
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: {
                this.fragment.swipeLayout.setRefreshing(false);
                return;
            }
            case 2: {
                // Internal requests come through sendEmptyMessage with a null obj, so they pass
                // the AntiShake gate and are dropped when check returns true for "refreshDevice";
                // a message carrying any obj skips the gate and always refreshes.
                if (message.obj == null && AntiShake.getInstance().check("refreshDevice")) {
                    BaseApplication.getLogger().i("antiShake return");
                    return;
                } else {
                    this.fragment.mExecutorService.execute(() -> this.fragment.refreshDevice());
                    return;
                }
            }

            case 3: {
                this.fragment.initDevice();
                return;
            }

            case 5: {
                return;
            }
            case 6: {
                this.fragment.refreshGwBasic();
                return;
            }
            case 7: {
                // A null obj ends the case with no work and no refresh.
                if (message.obj != null) {
                    final String string = message.obj.toString();
                    this.fragment.mExecutorService.execute(() -> {
                        try {
                            // Expects an object with a "list" array; a missing key or malformed
                            // text throws JSONException and is handled below.
                            JSONArray deviceArray = new JSONObject(string).getJSONArray("list");
                            int len = deviceArray.length();
                            List<XlinkDevice> list = new ArrayList<>();
                            if (len > 0) {
                                for (int i = 0; i < len; i++) {
                                    // subscribeToDevice gets the handler so it can post device
                                    // events back; a null result skips that entry.
                                    XlinkDevice xlinkDevice = SmartHomeUtils.subscribeToDevice(deviceArray.getJSONObject(i).toString(), this.fragment.handler);
                                    if (xlinkDevice != null) {
                                        list.add(xlinkDevice);
                                        Message deviceMessage = new Message();
                                        deviceMessage.what = 10007;
                                        deviceMessage.obj = xlinkDevice;
                                        // Queues a property fetch (case 10007) for the device on
                                        // the fragment's handler.
                                        this.fragment.handler.sendMessage(deviceMessage);
                                        MainActivity.setXLinkDevice(xlinkDevice);
                                        MainActivity.setIsDevice(true);
                                        MainActivity mainActivity = (MainActivity) this.fragment.getActivity();
                                        // When connectDevice is true, a device with no AES key
                                        // first fetches one; otherwise types 769, 770 and 771 call
                                        // upGwSub, type 100 calls upDateTemp, and every keyed
                                        // device then calls getBasicInfoRmation. When false,
                                        // checkUpDate runs instead.
                                        if (mainActivity.connectDevice()) {
                                            if (SmartHomeUtils.isEmptyString(xlinkDevice.getAesKey())) {
                                                this.fragment.getAesKey();
                                            } else {
                                                if (xlinkDevice.getDeviceType() == 770 || xlinkDevice.getDeviceType() == 769 || xlinkDevice.getDeviceType() == 771) {
                                                    this.fragment.upGwSub();
                                                } else if (xlinkDevice.getDeviceType() == 100) {
                                                    this.fragment.upDateTemp();
                                                }
                                                this.fragment.getBasicInfoRmation();
                                            }
                                        } else {
                                            this.fragment.checkUpDate(xlinkDevice);
                                        }
                                    }
                                }
                            }
                            // Replaced only after the whole array parses; an empty "list" still
                            // sets an empty list, which the checks below treat as no server
                            // devices.
                            this.fragment.xlinkDeviceList = list;
                        } catch (JSONException e) {
                            BaseApplication.getLogger().e(e);
                            // Any failure stops the spinner through case 1 and leaves both device
                            // lists unchanged.
                            this.fragment.handler.sendEmptyMessage(1);
                            return;
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                            this.fragment.handler.sendEmptyMessage(1);
                            return;
                        }

                        // Copies the manager's devices so the comparison does not iterate its live
                        // collection. Example: the server returns 0 devices while the manager
                        // holds 2; the manager is not empty, the new list is, so clearAllDevice
                        // runs and a refresh follows.
                        List<XlinkDevice> deviceList = new ArrayList<>(DeviceManage.getInstance().getDevices());
                        if (SmartHomeUtils.isEmptyList(deviceList)) {
                            this.fragment.handler.sendEmptyMessage(2);
                            return;
                        }
                        if (SmartHomeUtils.isEmptyList(this.fragment.xlinkDeviceList)) {
                            DeviceManage.getInstance().clearAllDevice();
                            this.fragment.handler.sendEmptyMessage(2);
                            return;
                        }
                        // Each device in the list that getDiffrent returns for the two lists is
                        // removed by MAC through case 10008.
                        List<XlinkDevice> devices = SmartHomeUtils.getDiffrent(this.fragment.xlinkDeviceList, deviceList);
                        for (int i = 0; i < devices.size(); i++) {
                            XlinkDevice xlinkDevice = devices.get(i);
                            if (xlinkDevice != null) {
                                Message msg = new Message();
                                msg.what = 10008;
                                msg.obj = xlinkDevice.getDeviceMac();
                                // Placed at the front of the queue so these removals are handled
                                // before the refresh message sent after the loop.
                                this.fragment.handler.sendMessageAtFrontOfQueue(msg);
                            }
                        }
                        this.fragment.handler.sendEmptyMessage(2);
                        this.fragment.handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    });
                    return;
                } else {
                    return;
                }
            }
            case 8: {
                // Same comparison as at the end of case 7, but run on the handler thread and
                // removing devices directly; break then sends the refresh.
                List<XlinkDevice> deviceList = new ArrayList<>(DeviceManage.getInstance().getDevices());
                if (SmartHomeUtils.isEmptyList(deviceList)) {
                    this.fragment.handler.sendEmptyMessage(2);
                    return;
                }
                if (SmartHomeUtils.isEmptyList(this.fragment.xlinkDeviceList)) {
                    DeviceManage.getInstance().clearAllDevice();
                    this.fragment.handler.sendEmptyMessage(2);
                    return;
                }
                List<XlinkDevice> devices = SmartHomeUtils.getDiffrent(this.fragment.xlinkDeviceList, deviceList);
                for (int i = 0; i < devices.size(); i++) {
                    DeviceManage.getInstance().removeDevice(devices.get(i).getDeviceMac());
                }
                break;
            }
            case 15: {
                // Asks for RoomDevice data with offset 0 and limit 500 as strings; the reply goes
                // to MyCkDataCallback2.
                HttpManage.getInstance().ckData(MyApplication.getMyApplication(), "{\n" +
                        "    \"offset\":\"0\",\n" +
                        "    \"limit\":\"500\"}", "RoomDevice", new HomeFragment.MyCkDataCallback2(this.fragment));
                return;
            }

            case 10: {
                this.fragment.specialUpdate();
                return;
            }

            case 11: {
                this.fragment.initSencen();
                return;
            }

            case 10003: {//删除执行的自动化
                // The instanceof test also rules out null; the adapter may not exist yet, so both
                // checks guard the call.
                if (message.obj != null && message.obj instanceof Integer) {
                    if (this.fragment.sceneAdapter != null) {
                        this.fragment.sceneAdapter.removeProgressSceneId((Integer) message.obj);
                    }
                }
                return;
            }

            case 10004: {
                if (message.obj != null && message.obj instanceof Integer) {
                    if (this.fragment.sceneAdapter != null) {
                        this.fragment.sceneAdapter.sceneExeComplite((Integer) message.obj);
                    }
                }
                return;
            }

            case 10005: {
                break;
            }

            case 10006: {//信息未读消息变化
                this.fragment.newMessage.setVisibility(MainActivity.getHasNewMessage() ? View.VISIBLE : View.INVISIBLE);
                return;
            }

            case 10007: {
                if (message.obj != null && message.obj instanceof XlinkDevice) {
                    XlinkDevice curXlinkDevice = (XlinkDevice) message.obj;
                    // The device id is turned into a string; the reply is handled by
                    // MyGetDevicePropertyCallback, which is given this device.
                    HttpManage.getInstance().onGetDeviceProperty(BaseApplication.getMyApplication(), curXlinkDevice.getProductId(), curXlinkDevice.getDeviceId() + "", new HomeFragment.MyGetDevicePropertyCallback(this.fragment, curXlinkDevice));
                    return;
                } else
                    return;
            }

            case 10008: {
                if (message.obj != null) {
                    DeviceManage.getInstance().removeDevice(message.obj.toString());
                }
                return;
            }

            default:
                return;
        }

        // Reached only from cases that break (8 and 10005).
        this.fragment.handler.sendEmptyMessage(2);
    }

    public HomeFragmentHandler(HomeFragment fragment) {
        this.fragment = fragment;
    }
}
