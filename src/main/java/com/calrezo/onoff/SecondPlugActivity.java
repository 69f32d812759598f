/*
 * Shows a two-way plug sub-device as two PlugFragment pages in a ViewPager, one for the relay
 * output and one for the USB output. onCreate builds both pages, registers a receiver for
 * "data-subdevice" broadcasts and sends a first status query through getData. The receiver reloads
 * the sub-device from SubDeviceManage and refreshes both pages. The static methods work through
 * the single static instance, which is set in onCreate and cleared in onDestroy; they toggle an
 * output, open the timer or more-menu screens, or read the device. Timer results return through
 * onActivityResult and are sent to the device as PlugSet settings. Virtual devices are handled in
 * memory only.
 */
package com.calrezo.onoff;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.PlugSet;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.devicecommon.TimerActivity;
import com.calrezo.onoff.fragment.PlugFragment;
import com.calrezo.widget.rd.PageIndicatorView;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SecondPlugActivity extends GwBaseActivity {

    /**
     * Request codes tell onActivityResult which output's timer screen returned: 1000 for the
     * relay, 1001 for USB.
     */
    private static final int REQUEST_RELAY_TIMER = 1000;
    private static final int REQUEST_USB_TIMER = 1001;

    /**
     * Backs the pager adapter in the order added in onCreate: index 0 is the relay page, index 1
     * the USB page.
     */
    private List<Fragment> mFragments;
    private ViewPager viewPager;
    private PageIndicatorView pageIndicatorView;
    private FragmentPagerAdapter mAdapter;
    private PlugFragment relayFragment, usbFragment;

    /**
     * Stays false when onCreate exits early for a missing sub-device, so onDestroy then skips
     * unregisterReceiver.
     */
    private boolean isRegisterBroadcast = false;
    /**
     * Reloads the current sub-device on each data broadcast and refreshes both pages only when the
     * broadcast's MAC pair matches that device.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("data-subdevice")) {  // 接收广播

                BaseApplication.getLogger().i("接收广播");
                // Every "data-subdevice" broadcast closes the progress indicator, including
                // broadcasts for virtual or other devices; this is how progress opened by the
                // real-device toggles ends.
                dismissHUMProgress();

                // Virtual devices keep their state in memory through the toggle methods below, so
                // broadcast data would not apply to them.
                if (isVirtualDevice) { // 虚拟设备不处理
                    return;
                }

                // The manager lookup needs at least one non-empty MAC; with both empty the
                // broadcast is ignored.
                if (subDevice != null && (!SmartHomeUtils.isEmptyString(subDevice.getDeviceMac())
                        || !SmartHomeUtils.isEmptyString(subDevice.getZigbeeMac()))) {

                    //获取由广播通知改变之后的设备信息
                    SubDevice device = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getZigbeeMac());
                    // When the manager has no entry for these MACs, the screen closes and a
                    // sync-error broadcast is sent instead of showing stale data.
                    if (device == null) {
                        finish();
                        BaseApplication.sendSubdeviceSyncErrBroadcast();
                        return;
                    }

                    //把当前的设备信息覆盖掉原本广播之前的设备信息
                    SecondPlugActivity.this.subDevice = device;
                    // subDevice has already been replaced above, so even a broadcast for another
                    // device refreshes the stored copy, though the pages are redrawn only on a
                    // match.
                    String deviceMac = intent.getStringExtra("device-mac");
                    String zigbeeMac = intent.getStringExtra("zigbee-mac");

                    //判断当前设备是不是真是别改变的设备
                    if (device.getDeviceMac().equals(deviceMac) && device.getZigbeeMac().equals(zigbeeMac)) {

                        // The optional type extra lets updates be filtered by the parent device's
                        // type before the pages are redrawn.
                        String dataSubDeviceType = intent.getStringExtra("data_subdevice_type");
                        //是否存在子设备广播状态类型
                        if (!TextUtils.isEmpty(dataSubDeviceType)) {
                            BaseApplication.getLogger().d("dataSubDeviceType:" + dataSubDeviceType);
                            //获取父设备信息
                            XlinkDevice parentDevice = DeviceManage.getInstance().getDevice(deviceMac);
                            //如果父设备是大网关，忽略se状态更新
                            if (parentDevice != null && parentDevice.getDeviceType() == 771 &&
                                    "data_subdevice_type_se".equals(dataSubDeviceType)) {
                                // A parent of device type 771 with an "se" update type returns
                                // here without redrawing; every other type or parent falls through
                                // to the refresh.
                                BaseApplication.getLogger().d("大网关忽略掉se状态更新");
                                return;
                            }
                        }
                        /*加载开关状态*/
                        relayFragment.showOnOffState();
                        usbFragment.showOnOffState();

                    } else {
                        // The broadcast's MAC pair differs from this device, so the pages keep
                        // their current state.
                        BaseApplication.getLogger().d("广播收到不是当前设备状态改变无需刷新界面");
                    }
                }
            }
        }
    };
    /**
     * Static handle through which the static methods below reach the live screen; it stays null
     * until onCreate passes the sub-device check and returns to null in onDestroy.
     */
    private static SecondPlugActivity instance;

    @Override
    public void deviceData(String jsonObject) {
        // Raw device data is only logged here; the visible state is updated through the broadcast
        // receiver.
        BaseApplication.getLogger().e(jsonObject);
    }

    @Override
    public void onClickListener(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.onoff_activity_plug_second);
        StatusBarUtil.setTranslucentForImageViewInFragment(this,0,null);

        // subDevice is inherited from the base activity; when it is null the screen closes before
        // instance is set, so the static methods stay no-ops.
        if (subDevice == null) { // 无子设备时直接退出
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }

        instance = this;

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageIndicatorView = (PageIndicatorView) findViewById(R.id.pageIndicatorView);
        mFragments = new ArrayList<>();

        /*二路开关*/
        relayFragment = new PlugFragment();
        // The same fragment class serves both outputs; setRelay(true) marks the relay page and
        // setRelay(false) the USB page.
        relayFragment.setRelay(true);

        usbFragment = new PlugFragment();
        usbFragment.setRelay(false);

        mFragments.add(relayFragment);
        mFragments.add(usbFragment);

        // getItem hands out the very objects held in relayFragment and usbFragment, which the
        // receiver and the toggle methods refresh directly.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        viewPager.setAdapter(mAdapter);
        pageIndicatorView.setViewPager(viewPager);

        /*注册广播*/
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("data-subdevice");
        try {
            // The flag is raised before registering so onDestroy knows to unregister the receiver.
            isRegisterBroadcast = true;
            registerReceiver(mBroadcastReceiver, intentFilter);
        } catch (Exception ignore) {
        }

        // Asks the device for its current state; the reply reaches the pages through the broadcast
        // receiver.
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Cleared first so the delayed runnables in the toggle methods and any later static call
        // find null and do nothing.
        instance = null;
        if (isRegisterBroadcast) {
            unregisterReceiver(mBroadcastReceiver);
        }

        super.onDestroy();
    }

    /**
     * Fills the OID template from the device type and index. For example, if typeToY1 gives 5,
     * typeToY2 gives 3 and the index is 2, "2.1.1.0.y1.y2.index.32" becomes "2.1.1.0.5.3.2.32".
     */
    private void getData() {
        List<String> list = new ArrayList<>();
        list.add("2.1.1.0.y1.y2.index.32"
                .replace("y1", SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "")
                .replace("y2", SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "")
                .replace("index", subDevice.getIndex() + "")
        );
        // Each query takes a fresh serial number from SmartPlug.mgetSN.
        String data = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, list);
        BaseApplication.getLogger().json(data);
        sendData(data);
    }

    /**
     * Opens the shared more-menu screen for this sub-device, identified by its device MAC and
     * Zigbee MAC; virtual devices get a not-supported tip instead.
     */
    public static void openMoreMenu() {

        if (instance == null || instance.subDevice == null) {
            return;
        }

        if (instance.isVirtualDevice) { // 虚拟设备不支持

            XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                    BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);

            return;
        }

        // 设置参数
        Bundle bundle = new Bundle();
        bundle.putBoolean("isdevice", true);
        bundle.putBoolean("is-sub", true);
        bundle.putString("device-mac", instance.subDevice.getDeviceMac());
        bundle.putString("zigbee-mac", instance.subDevice.getZigbeeMac());
        // The delete listener is set statically on MoreMenuActivity so that deleting the device
        // there finishes this screen through onDeviceDeleteListener.
        MoreMenuActivity.setOnDeviceDeleteListener(instance.onDeviceDeleteListener);

        // 跳转到MoreMenuActivity，把相关参数传送过去
        instance.startActivityForName("com.calrezo.devicecommon.MoreMenuActivity", bundle);
    }

    /**
     * Closes this screen once the more-menu screen reports that the device was deleted.
     */
    private MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener = new MoreMenuActivity.OnDeviceDeleteListener() {
        @Override
        public void onDeviceDelete() {
            finish();
        }
    };

    /**
     * Toggles the relay output: a stored value of 0 sends 1, and any other value (such as 1) sends
     * 0. Offline devices only get a tip.
     */
    public static void relayOnOffStateChange() {
        if (null == instance || null == instance.subDevice) {
            return;
        }

        if (!instance.subDevice.isOnlineStatus()) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                    instance.getResources().getString(R.string.device_offline_operation_failed), 2, null);
            return;
        }

        PlugSet plugSet = new PlugSet();
        int stateInt = instance.subDevice.getRelayOnoff() == 0 ? 1 : 0;
        plugSet.setRelayonoff(stateInt);

        String data;
        // A virtual device updates the in-memory value right away and fakes a successful reply
        // after 300 ms.
        if (instance.isVirtualDevice) {

            // 更新内存里的值
            instance.subDevice.setRelayOnoff(stateInt);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The activity may be destroyed during the 300 ms delay; onDestroy nulls
                    // instance, so the refresh is skipped then.
                    if (instance != null) {
                        instance.dismissHUMProgress(); // 关闭等待框
                        instance.relayFragment.showOnOffState(); // 默认成功
                    }

                }
            }, 300);

        } else {

            // The PlugSet carries only the relay value set above. The stored state is not changed
            // here; the new state arrives later through the broadcast receiver.
            data = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, instance.subDevice.getDeviceType(),
                    instance.subDevice.getIndex() + "", CalrezoCom.getPlugSeting(plugSet));

            BaseApplication.getLogger().json(data);

            instance.sendData(data, null);
        }

        // Progress is shown on both paths; the virtual path closes it after 300 ms, and the real
        // path closes it when the next data broadcast arrives.
        instance.showHUDProgress();
    }

    /**
     * Works like relayOnOffStateChange but flips the USB value and refreshes only the USB page in
     * the virtual case.
     */
    public static void usbOnOffStateChange() {

        if (null == instance || null == instance.subDevice) {
            return;
        }

        if (!instance.subDevice.isOnlineStatus()) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                    instance.getResources().getString(R.string.device_offline_operation_failed), 2, null);
            return;
        }

        PlugSet plugSet = new PlugSet();
        int stateInt = instance.subDevice.getUsbOnoff() == 0 ? 1 : 0;
        plugSet.setUsbonoff(stateInt);

        String data;

        if (instance.isVirtualDevice) {

            // 更新内存里的值
            instance.subDevice.setUsbOnoff(stateInt);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (instance != null) {
                        instance.dismissHUMProgress(); // 关闭等待框
                        instance.usbFragment.showOnOffState(); // 默认成功
                    }

                }
            }, 300);
        } else {

        data = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, instance.subDevice.getDeviceType(),
                instance.subDevice.getIndex() + "", CalrezoCom.getPlugSeting(plugSet));

        BaseApplication.getLogger().json(data);

        instance.sendData(data, null);
        }
        instance.showHUDProgress();
    }

    /**
     * Opens TimerActivity for the relay output with its stored schedule; virtual devices get a
     * not-supported tip and offline devices an offline tip.
     */
    public static void relayTiming() {
        if (null == instance || null == instance.subDevice) {
            return;
        }

        if (instance.isVirtualDevice) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                    BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
            return;
        }


        if (instance.subDevice.isOnlineStatus()) {

            Intent intent = new Intent(instance, TimerActivity.class);
            if (instance.subDevice != null) {

                Bundle bundle = new Bundle();
                bundle.putInt("deviceType", instance.subDevice.getDeviceType());
                bundle.putString("device-mac", instance.subDevice.getDeviceMac());
                bundle.putString("zigbee-mac", instance.subDevice.getZigbeeMac());
                // "first_way" marks the relay output for TimerActivity, and the schedule values
                // come from the getters without the 1 suffix.
                bundle.putString("zigbee_onoff_switch_way", "first_way");
                bundle.putInt("wf", instance.subDevice.getWf());
                bundle.putInt("sh", instance.subDevice.getSh());
                bundle.putInt("sm", instance.subDevice.getSm());
                bundle.putInt("eh", instance.subDevice.getEh());
                bundle.putInt("em", instance.subDevice.getEm());
                bundle.putInt("smm", instance.subDevice.getMm());
                bundle.putInt("sdd", instance.subDevice.getDd());
                bundle.putInt("emm", instance.subDevice.getEmm());
                bundle.putInt("edd", instance.subDevice.getEdd());
                intent.putExtras(bundle);
            }
            // The result comes back to onActivityResult under REQUEST_RELAY_TIMER.
            instance.startActivityForResult(intent, REQUEST_RELAY_TIMER);
        } else {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                    instance.getResources().getString(R.string.device_offline_operation_failed), 2, null);
        }

    }

    /**
     * Same as relayTiming, but it passes "second_way" and the schedule getters with the 1 suffix,
     * and the result returns under REQUEST_USB_TIMER.
     */
    public static void usbTiming() {
        if (null == instance || null == instance.subDevice) {
            return;
        }

        if (instance.isVirtualDevice) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                    BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
            return;
        }

        if (instance.subDevice.isOnlineStatus()) {

            Intent intent = new Intent(instance, TimerActivity.class);
            if (instance.subDevice != null) {

                Bundle bundle = new Bundle();
                bundle.putInt("deviceType", instance.subDevice.getDeviceType());
                bundle.putString("device-mac", instance.subDevice.getDeviceMac());
                bundle.putString("zigbee-mac", instance.subDevice.getZigbeeMac());
                bundle.putString("zigbee_onoff_switch_way", "second_way");
                bundle.putInt("wf", instance.subDevice.getWf1());
                bundle.putInt("sh", instance.subDevice.getSh1());
                bundle.putInt("sm", instance.subDevice.getSm1());
                bundle.putInt("eh", instance.subDevice.getEh1());
                bundle.putInt("em", instance.subDevice.getEm1());
                bundle.putInt("smm", instance.subDevice.getMm1());
                bundle.putInt("sdd", instance.subDevice.getDd1());
                bundle.putInt("emm", instance.subDevice.getEmm1());
                bundle.putInt("edd", instance.subDevice.getEdd1());
                intent.putExtras(bundle);
            }
            instance.startActivityForResult(intent, REQUEST_USB_TIMER);
        } else {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(),
                    instance.getResources().getString(R.string.device_offline_operation_failed), 2, null);
        }
    }

    /**
     * Returns null before onCreate passes its sub-device check and after onDestroy.
     */
    public static SecondPlugActivity getInstance() {
        return instance;
    }

    /**
     * Stores the command serial in the inherited cmdSn, which the code marks as the way to
     * recognise replies to its own commands, and shows progress.
     */
    public static void setCmdSn(String cmdSn) {
        if (instance == null) return;
        instance.cmdSn = cmdSn;
        instance.showHUDProgress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled timer screens, or results without an Intent, send nothing to the device.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                switch (requestCode) {
                    case REQUEST_RELAY_TIMER:

                        Bundle bundle = data.getExtras();
                        if (bundle == null) break;
                        // Result keys are read as TimerActivity names them; a missing key reads as
                        // 0.
                        int weekFalg = bundle.getInt("weekFalg");
                        int startH = bundle.getInt("startH");
                        int startM = bundle.getInt("startM");
                        int startMM = bundle.getInt("startMM");
                        int startDD = bundle.getInt("startDD");
                        int endH = bundle.getInt("endH");
                        int endM = bundle.getInt("endM");
                        int endMM = bundle.getInt("endMM");
                        int endDD = bundle.getInt("endDD");

                        PlugSet plugSet = new PlugSet();

                        // Start and end lists are both ordered as month, day, hour, minute, taken
                        // from the MM, DD, H and M values in turn.
                        List<Integer> list = new ArrayList<>();
                        list.add(startMM);
                        list.add(startDD);
                        list.add(startH);
                        list.add(startM);
                        plugSet.setTSr(list);

                        List<Integer> list2 = new ArrayList<>();
                        list2.add(endMM);
                        list2.add(endDD);
                        list2.add(endH);
                        list2.add(endM);
                        plugSet.setTEr(list2);

                        plugSet.setWf_r(weekFalg);

                        // The same serial is stored through setCmdSn and used in the outgoing
                        // command, so the reply can be matched to this request.
                        int sn = SmartPlug.mgetSN();
                        setCmdSn(sn + ""); // 用于判断接收到的数据是自己

                        String s = CalrezoCom.setSubData(sn, 1, instance.subDevice.getDeviceType(),
                                instance.subDevice.getIndex() + "", CalrezoCom.getPlugSeting(plugSet));

                        BaseApplication.getLogger().json(s);

                        instance.sendData(s, null);

                        instance.showHUDProgress();
                        break;

                    // Mirrors the relay case but fills the TSu/TEu lists and Wf_u, and sends only
                    // while instance is still set.
                    case REQUEST_USB_TIMER:
                        Bundle bundle2 = data.getExtras();
                        if (bundle2 == null) break;

                        int weekFalg2 = bundle2.getInt("weekFalg");
                        int startH2 = bundle2.getInt("startH");
                        int startM2 = bundle2.getInt("startM");
                        int startMM2 = bundle2.getInt("startMM");
                        int startDD2 = bundle2.getInt("startDD");
                        int endH2 = bundle2.getInt("endH");
                        int endM2 = bundle2.getInt("endM");
                        int endMM2 = bundle2.getInt("endMM");
                        int endDD2 = bundle2.getInt("endDD");

                        PlugSet plugSet2 = new PlugSet();

                        List<Integer> list3 = new ArrayList<>();
                        list3.add(startMM2);
                        list3.add(startDD2);
                        list3.add(startH2);
                        list3.add(startM2);
                        plugSet2.setTSu(list3);

                        List<Integer> list4 = new ArrayList<>();
                        list4.add(endMM2);
                        list4.add(endDD2);
                        list4.add(endH2);
                        list4.add(endM2);
                        plugSet2.setTEu(list4);

                        plugSet2.setWf_u(weekFalg2);

                        if (instance != null) {

                            int sn2 = SmartPlug.mgetSN();
                            setCmdSn(sn2 + ""); // 用于判断接收到的数据是自己

                            String s2 = CalrezoCom.setSubData(sn2, 1, instance.subDevice.getDeviceType(),
                                    instance.subDevice.getIndex() + "", CalrezoCom.getPlugSeting(plugSet2));

                            BaseApplication.getLogger().json(s2);

                            instance.sendData(s2, null);
                            instance.showHUDProgress();
                        }
                        break;
                }
            }
        }

        // The base class receives every result after this handling, including those for unknown
        // request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives callers the current sub-device, or null when no screen is live.
     */
    public static SubDevice getPlug() {
        return instance != null ? instance.subDevice : null;
    }

}
