/*
 * Shows and controls a wall-switch sub-device that has one, two or three switch ways, with one
 * pager page for each way. onCreate builds the pages from the device type, registers for
 * "data-subdevice" broadcasts and, for a real device, asks the device for its state. onResume
 * labels the title and tabs from the stored device name. A click either toggles the checked way or
 * opens a timer screen whose result is sent as a schedule. Each command shows progress that a
 * broadcast or a 5-second timeout clears, and each fresh state is pushed to all page fragments
 * through refreshView.
 */
package com.calrezo.onoff;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.MusicManger;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.OnOffSet;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.devicecommon.TimerActivity;
import com.calrezo.onoff.fragment.OnOffFragment;
import com.calrezo.utils.UsefullUtill;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for touches only to give press feedback on the title-bar icons, and for radio changes to
 * move the pager; clicks arrive through the base class's onClickListener, because this activity is
 * passed to setOnClickListener and to each fragment.
 */
public class SecondOnOffActivity extends GwBaseActivity implements View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
    private TextView titleBarTitle;
    private TextView titleTvRight;
    private MaterialSpinner titleBarTitleSpinner;
    private ImageView titleBarReturn;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarShare;
    private FrameLayout titleBar;
    private RadioButton rdoFirstSwitchControl;
    private RadioButton rdoSecondSwitchControl;
    private RadioButton rdoThirdSwitchControl;
    private RadioGroup rgpSwitchControl;
    private ViewPager viewPager;
    /**
     * Holds one fragment per switch way, in way order, so list index, pager position and
     * radio-button order all agree (0 = first way); the list stays empty when the device type is
     * not 2, 3 or 4.
     */
    private List<OnOffFragment> mFragments;
    private FragmentPagerAdapter mAdapter;

    /**
     * The value is only the message code checked in handleMessage; the wait itself is the 5000 ms
     * given to sendEmptyMessageDelayed.
     */
    private static final int MSG_CONTROL_SWITCH_ON_OFF_TIMEOUT = 10000;  //指令控制超时
    /**
     * Request code that onActivityResult matches to know the result came from TimerActivity.
     */
    private static final int REQUEST_TIMER = 1000;
    private View viewNew;

    /**
     * Created while the activity is constructed, so it handles messages on that thread. Its only
     * job is to drop the progress indicator when no state broadcast came in time. A broadcast does
     * not remove this message, so after one the timeout still fires and simply dismisses a second
     * time.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONTROL_SWITCH_ON_OFF_TIMEOUT:
                    //超时处理
                    dismissHUMProgress();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handed to MoreMenuActivity before it is started, so that deleting the device from that menu
     * also closes this screen instead of leaving it on a device that no longer exists.
     */
    private MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener = new MoreMenuActivity.OnDeviceDeleteListener() {
        @Override
        public void onDeviceDelete() {
            finish();
        }
    };

    /**
     * Asks the device for its current state; the answer is expected back as a "data-subdevice"
     * broadcast, which the receiver below turns into a view refresh.
     */
    private void getData() {
        List<String> strings = new ArrayList<>();
        // The three placeholders are replaced in order; if typeToY1 gave 5, typeToY2 gave 2 and
        // the index were 7, the template would become "2.1.1.0.5.2.7.32".
        strings.add("2.1.1.0.y1.y2.index.32".replace("y1", "" + SmartHomeUtils.typeToY1(subDevice
                .getDeviceType())).replace("y2", "" + SmartHomeUtils.typeToY2(subDevice.getDeviceType())).replace
                ("index", "" + subDevice.getIndex()));
        // The one-entry OID list is wrapped into a query that carries a new serial from
        // SmartPlug.mgetSN().
        String sendMsg = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, strings);
        BaseApplication.getLogger().json(sendMsg);
        sendData(sendMsg);
    }

    /**
     * Records whether the receiver is registered, so onDestroy unregisters only what was
     * registered.
     */
    private boolean isRegisterBroadcast = false;
    private void initFilters() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("data-subdevice");
        // When onCreate leaves early for a null sub-device this line never runs, the flag stays
        // false, and onDestroy skips unregisterReceiver.
        isRegisterBroadcast = true;
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Raw device data is ignored here; this screen updates its state only through the
     * "data-subdevice" broadcast.
     */
    @Override
    public void deviceData(String data) {
    }

    /**
     * Applies a state update for the shown sub-device. It reloads the device from SubDeviceManage,
     * closes the screen if the device is gone, and refreshes the fragments only when the
     * broadcast's MACs match this device.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            if (action.equals("data-subdevice")) {
                BaseApplication.getLogger().i("接收广播");
                // Progress is dismissed on every such broadcast, before any of the filters below,
                // so even an update for another device ends the wait.
                dismissHUMProgress();
                // A virtual device keeps its state only in memory after a toggle, so a broadcast
                // must not overwrite it.
                if (isVirtualDevice) {
                    return;
                }
                if (subDevice != null) {
                    // With both MACs empty there is no key to look the device up by, so the
                    // broadcast is dropped.
                    if (SmartHomeUtils.isEmptyString(subDevice.getDeviceMac())
                            && SmartHomeUtils.isEmptyString(subDevice.getZigbeeMac())) {
                        return;
                    }
                    SubDevice newDevice = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice
                            .getZigbeeMac());
                    // The manager no longer knows this device, so the screen closes and a
                    // sync-error broadcast is sent.
                    if (newDevice == null) {
                        finish();
                        BaseApplication.sendSubdeviceSyncErrBroadcast();
                        return;
                    }
                    // The field is replaced before the MAC check, so the cached device is
                    // refreshed from the manager even when the broadcast concerns another device.
                    subDevice = newDevice;
                    String deviceMac = intent.getStringExtra("device-mac");
                    String zigbeeMac = intent.getStringExtra("zigbee-mac");
                    // Both extras must match; a missing extra is null, and String.equals(null) is
                    // false, so such a broadcast never refreshes the view.
                    if (newDevice.getDeviceMac().equals(deviceMac) && newDevice.getZigbeeMac().equals(zigbeeMac)) {
                        String dataSubDeviceType = intent.getStringExtra("data_subdevice_type");
                        if (!TextUtils.isEmpty(dataSubDeviceType)) {
                            BaseApplication.getLogger().d("dataSubDeviceType:" + dataSubDeviceType);
                            XlinkDevice xlinkDevice = DeviceManage.getInstance().getDevice(deviceMac);
                            // Updates of type "data_subdevice_type_se" are dropped when the parent
                            // device's type is 771; any other type, or an unknown parent, still
                            // refreshes.
                            if (xlinkDevice != null && xlinkDevice.getDeviceType() == 771 && "data_subdevice_type_se".equals(dataSubDeviceType)) {
                                BaseApplication.getLogger().d("大网关忽略掉se状态更新");
                                return;
                            }
                        }
                        refreshView(newDevice);
                    } else {
                        BaseApplication.getLogger().d("广播收到不是当前设备状态改变无需刷新界面");
                    }
                }
            }
        }
    };

    /**
     * Builds the title bar, radio group and pager. It registers the receiver before any command is
     * sent and queries a real device last, once the views exist to show the answer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onoff_activity_second);

        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);

        // Without a sub-device nothing can be shown; the early return means no views are bound and
        // no receiver is registered, and onResume and onDestroy both cope with that.
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }

        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);

        rgpSwitchControl = (RadioGroup) findViewById(R.id.three_way_switch_control);
        rdoFirstSwitchControl = (RadioButton) findViewById(R.id.rdo_first_way_switch_control);
        rdoSecondSwitchControl = (RadioButton) findViewById(R.id.rdo_second_way_switch_control);
        rdoThirdSwitchControl = (RadioButton) findViewById(R.id.rdo_third_way_switch_control);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewNew = findViewById(R.id.title_bar_new);
        // Registered before getData runs, so the device's answer cannot arrive before the receiver
        // exists.
        initFilters();

        // The same two icons get both a click listener and a touch listener: onTouch only scales
        // them and returns false, so the click still happens.
        titleBarMore.setOnClickListener(this);
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnTouchListener(this);
        titleBarReturn.setOnTouchListener(this);
        rgpSwitchControl.setOnCheckedChangeListener(this);
        titleBar.setBackgroundColor(BaseApplication.getMyApplication().getResources().getColor(R.color.transparent));
        titleBarTitle.setTextColor(BaseApplication.getMyApplication().getResources().getColor(R.color.white));
        titleBarReturn.setImageResource(R.drawable.icon_back_white);
        titleBarMore.setImageResource(R.drawable.icon_more_white);
        titleBarMore.setVisibility(View.VISIBLE);

        mFragments = new ArrayList<>();
        // The device type sets how many ways get a page: type 4 gets three, type 3 two, type 2
        // one, and any other type none; each fragment gets its 1-based way number.
        if (subDevice.getDeviceType() == 4) {
            mFragments.add(OnOffFragment.createOnOffFragment(subDevice, this, 1));
            mFragments.add(OnOffFragment.createOnOffFragment(subDevice, this, 2));
            mFragments.add(OnOffFragment.createOnOffFragment(subDevice, this, 3));
        } else if (subDevice.getDeviceType() == 3) {
            mFragments.add(OnOffFragment.createOnOffFragment(subDevice, this, 1));
            mFragments.add(OnOffFragment.createOnOffFragment(subDevice, this, 2));

        } else if (subDevice.getDeviceType() == 2) {
            mFragments.add(OnOffFragment.createOnOffFragment(subDevice, this, 1));

        }
        // The adapter reads straight from mFragments, so its count always matches the list built
        // above.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        };
        viewPager.setAdapter(mAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Moves the radio check to match a swiped page; the cases cover positions 0 to 2,
                // the most pages the list can hold.
                switch (position) {
                    case 0:
                        rdoFirstSwitchControl.setChecked(true);
                        break;
                    case 1:
                        rdoSecondSwitchControl.setChecked(true);
                        break;
                    case 2:
                        rdoThirdSwitchControl.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A virtual device has nothing to query, so it starts with its in-memory state.
        if (!isVirtualDevice) {
            getData();
        }
    }

    /**
     * Handles the title icons plus the switch and timing controls, which this class does not wire
     * itself.
     */
    @Override
    public void onClickListener(View view) {
        // Clicks are throttled per this layout with a 500 ms window; a second click inside it is
        // logged and dropped.
        if (!UsefullUtill.judgeClick(R.layout.onoff_activity_second, 500L)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.title_bar_return) {
            finish();
        } else if (viewId == R.id.title_bar_more) {
            // Virtual devices cannot open the device menu; a tip is shown instead.
            if (isVirtualDevice) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support),
                        3, null);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isdevice", true);
            bundle.putBoolean("is-sub", true);
            // The device MAC comes from the base-class device field, while the zigbee MAC comes
            // from the sub-device.
            bundle.putString("device-mac", device.getDeviceMac());
            bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
            // The delete listener is set before the menu starts, so it is in place whenever a
            // delete happens there.
            MoreMenuActivity.setOnDeviceDeleteListener(onDeviceDeleteListener);
            startActivityForName("com.calrezo.devicecommon.MoreMenuActivity", bundle);
        }
        else if (viewId == R.id.img_switch_on_off_control || viewId == R.id.img_on_off_light_state) { //控制开关开或者关
            MusicManger.getInstance().starBtnMusic(SecondOnOffActivity.this);

            // An offline device is refused before any state or command is touched.
            if (!subDevice.isOnlineStatus()) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
                return;
            }

            // Only the checked way's value is set, so the command changes just that way; with no
            // way checked the set stays empty.
            OnOffSet onOffSet = new OnOffSet();

            int checkedRadioButtonId = rgpSwitchControl.getCheckedRadioButtonId();
            if (checkedRadioButtonId == R.id.rdo_first_way_switch_control) {
                // The value is flipped against the cached state: onoff1 0 sends 1, and any other
                // value, such as 1, sends 0.
                onOffSet.setOnoff1(subDevice.getOnoff1() == 0 ? 1 : 0);
                if (isVirtualDevice) {
                    subDevice.setOnoff1(subDevice.getOnoff1() == 0 ? 1 : 0);
                }
            } else if (checkedRadioButtonId == R.id.rdo_second_way_switch_control) {
                onOffSet.setOnoff2(subDevice.getOnoff2() == 0 ? 1 : 0);
                if (isVirtualDevice) {
                    subDevice.setOnoff2(subDevice.getOnoff2() == 0 ? 1 : 0);
                }
            } else if (checkedRadioButtonId == R.id.rdo_third_way_switch_control) {
                onOffSet.setOnoff3(subDevice.getOnoff3() == 0 ? 1 : 0);
                if (isVirtualDevice) {
                    subDevice.setOnoff3(subDevice.getOnoff3() == 0 ? 1 : 0);
                }
            }
            // For a virtual device the change is only simulated: after 300 ms the already flipped
            // state is shown and progress ends.
            if (isVirtualDevice) {
                // The runnable runs after the progress and timeout lines below have run, so
                // removeMessages finds the pending timeout and cancels it.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissHUMProgress();
                        refreshView(subDevice);
                        mHandler.removeMessages(MSG_CONTROL_SWITCH_ON_OFF_TIMEOUT);
                    }
                }, 300);
            } else {
                // A real device gets the change as a sub-device set command built from its type,
                // index and the one-way setting.
                String sendMessage = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), "" + subDevice.getIndex(), CalrezoCom.getOnOffSeting(onOffSet));
                BaseApplication.getLogger().json(sendMessage);
                sendData(sendMessage, null);
            }
            // Both paths show progress and arm the 5-second timeout; for a real device the state
            // broadcast or this timeout ends it.
            showHUDProgress();
            mHandler.sendEmptyMessageDelayed(MSG_CONTROL_SWITCH_ON_OFF_TIMEOUT, 5000);
        }
        else if (viewId == R.id.txt_timing) { //定时
            if (isVirtualDevice) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support),
                        3, null);
                return;
            }
            // The checked way decides which of the device's three timer field sets is handed to
            // TimerActivity.
            int checkedRadioButtonId = rgpSwitchControl.getCheckedRadioButtonId();
            if (!subDevice.isOnlineStatus()) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
                return;
            }
            Intent intent = new Intent(this, TimerActivity.class);
            if (subDevice != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceType", subDevice.getDeviceType());
                bundle.putString("device-mac", subDevice.getDeviceMac());
                bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
                // Way one uses the unsuffixed getters, way two those ending in 1 and way three
                // those ending in 2, all sent under the same key names.
                if (checkedRadioButtonId == R.id.rdo_first_way_switch_control) {
                    bundle.putString("zigbee_onoff_switch_way", "first_way");
                    bundle.putInt("wf", subDevice.getWf());
                    bundle.putInt("sh", subDevice.getSh());
                    bundle.putInt("sm", subDevice.getSm());
                    bundle.putInt("eh", subDevice.getEh());
                    bundle.putInt("em", subDevice.getEm());
                    bundle.putInt("smm", subDevice.getMm());
                    bundle.putInt("sdd", subDevice.getDd());
                    bundle.putInt("emm", subDevice.getEmm());
                    bundle.putInt("edd", subDevice.getEdd());
                } else if (checkedRadioButtonId == R.id.rdo_second_way_switch_control) {
                    bundle.putString("zigbee_onoff_switch_way", "second_way");
                    bundle.putInt("wf", subDevice.getWf1());
                    bundle.putInt("sh", subDevice.getSh1());
                    bundle.putInt("sm", subDevice.getSm1());
                    bundle.putInt("eh", subDevice.getEh1());
                    bundle.putInt("em", subDevice.getEm1());
                    bundle.putInt("smm", subDevice.getMm1());
                    bundle.putInt("sdd", subDevice.getDd1());
                    bundle.putInt("emm", subDevice.getEmm1());
                    bundle.putInt("edd", subDevice.getEdd1());
                } else if (checkedRadioButtonId == R.id.rdo_third_way_switch_control) {
                    bundle.putString("zigbee_onoff_switch_way", "third_way");
                    bundle.putInt("wf", subDevice.getWf2());
                    bundle.putInt("sh", subDevice.getSh2());
                    bundle.putInt("sm", subDevice.getSm2());
                    bundle.putInt("eh", subDevice.getEh2());
                    bundle.putInt("em", subDevice.getEm2());
                    bundle.putInt("smm", subDevice.getMm2());
                    bundle.putInt("sdd", subDevice.getDd2());
                    bundle.putInt("emm", subDevice.getEmm2());
                    bundle.putInt("edd", subDevice.getEdd2());
                }
                intent.putExtras(bundle);
            }
            // The result is handled in onActivityResult under REQUEST_TIMER.
            startActivityForResult(intent, REQUEST_TIMER);
        }
    }

    /**
     * Turns an accepted timer result into a schedule command for the checked way; any other result
     * or request code passes straight to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TIMER: {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // Bundle.getInt returns 0 for a missing key, so absent fields are sent as
                        // 0.
                        int weekFalg = bundle.getInt("weekFalg");
                        int startH = bundle.getInt("startH");
                        int startM = bundle.getInt("startM");
                        int startMM=bundle.getInt("startMM");
                        int startDD=bundle.getInt("startDD");
                        int endH = bundle.getInt("endH");
                        int endM = bundle.getInt("endM");
                        int endMM = bundle.getInt("endMM");
                        int endDD = bundle.getInt("endDD");

                        OnOffSet onOffSet = new OnOffSet();
                        int checkedRadioButtonId = rgpSwitchControl.getCheckedRadioButtonId();
                        // Each time is sent as [month, day, hour, minute]; a start of March 15 at
                        // 8:30 gives [3, 15, 8, 30]. Way one fills TS1/TE1/Wf1, way two the set
                        // ending in 2, way three the set ending in 3.
                        if (checkedRadioButtonId == R.id.rdo_first_way_switch_control) {
                            List<Integer> start = new ArrayList<>();
                            start.add(startMM);
                            start.add(startDD);
                            start.add(startH);
                            start.add(startM);
                            onOffSet.setTS1(start);
                            List<Integer> end = new ArrayList<>();
                            end.add(endMM);
                            end.add(endDD);
                            end.add(endH);
                            end.add(endM);
                            onOffSet.setTE1(end);
                            onOffSet.setWf1(weekFalg);
                        } else if (checkedRadioButtonId == R.id.rdo_second_way_switch_control) {
                            List<Integer> start = new ArrayList<>();
                            start.add(startMM);
                            start.add(startDD);
                            start.add(startH);
                            start.add(startM);
                            onOffSet.setTS2(start);
                            List<Integer> end = new ArrayList<>();
                            end.add(endMM);
                            end.add(endDD);
                            end.add(endH);
                            end.add(endM);
                            onOffSet.setTE2(end);
                            onOffSet.setWf2(weekFalg);
                        } else if (checkedRadioButtonId == R.id.rdo_third_way_switch_control) {
                            List<Integer> start = new ArrayList<>();
                            start.add(startMM);
                            start.add(startDD);
                            start.add(startH);
                            start.add(startM);
                            onOffSet.setTS3(start);
                            List<Integer> end = new ArrayList<>();
                            end.add(endMM);
                            end.add(endDD);
                            end.add(endH);
                            end.add(endM);
                            onOffSet.setTE3(end);
                            onOffSet.setWf3(weekFalg);
                        }
                        // The serial is kept in cmdSn as text, and the same number is put in the
                        // command.
                        int sn = SmartPlug.mgetSN();
                        cmdSn = sn + "";
                        String sendMessage = CalrezoCom.setSubData(sn, 1, subDevice.getDeviceType(), "" + subDevice.getIndex(), CalrezoCom.getOnOffSeting(onOffSet));
                        BaseApplication.getLogger().json(sendMessage);
                        sendData(sendMessage, null);
                        // As with a toggle, progress ends on a broadcast or after 5 s.
                        showHUDProgress();
                        mHandler.sendEmptyMessageDelayed(MSG_CONTROL_SWITCH_ON_OFF_TIMEOUT, 5000);

                    }
                    break;

                }
            }

        }
        // super is called for every request and result, whether handled above or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Labels are set on every resume, not only at creation, so a name changed elsewhere shows when
     * the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (subDevice != null) {
            if (subDevice.getDeviceType() == 4) {
                // The stored name holds the way names joined by the literal "&^$" (the regex
                // escapes each mark); "Hall&^$Bed&^$Porch" gives title "Hall|Bed|Porch" and one
                // tab label per part.
                String[] deviceNames = subDevice.getDeviceName().split("\\&\\^\\$");
                if (deviceNames.length > 2) {
                    titleBarTitle.setText(deviceNames[0] + "|" + deviceNames[1] + "|" + deviceNames[2]);
                    rdoFirstSwitchControl.setText(deviceNames[0]);
                    rdoSecondSwitchControl.setText(deviceNames[1]);
                    rdoThirdSwitchControl.setText(deviceNames[2]);
                } else if (deviceNames.length > 1) {
                    titleBarTitle.setText(deviceNames[0] + "|" + deviceNames[1]);
                    rdoFirstSwitchControl.setText(deviceNames[0]);
                    rdoSecondSwitchControl.setText(deviceNames[1]);
                    // Ways with no name part get fixed labels such as "3st".
                    rdoThirdSwitchControl.setText("3st");
                } else {
                    titleBarTitle.setText(subDevice.getDeviceName());
                    rdoFirstSwitchControl.setText("1st");
                    rdoSecondSwitchControl.setText("2st");
                    rdoThirdSwitchControl.setText("3st");
                }
            }
            else if (subDevice.getDeviceType() == 3) {
                String[] deviceNames = subDevice.getDeviceName().split("\\&\\^\\$");
                // A two-way switch has no third page, so its third button is hidden.
                rdoThirdSwitchControl.setVisibility(View.GONE);
                if (deviceNames.length > 1) {
                    titleBarTitle.setText(deviceNames[0] + "|" + deviceNames[1]);
                    rdoFirstSwitchControl.setText(deviceNames[0]);
                    rdoSecondSwitchControl.setText(deviceNames[1]);
                } else {
                    titleBarTitle.setText(subDevice.getDeviceName());
                    rdoFirstSwitchControl.setText("1st");
                    rdoSecondSwitchControl.setText("2st");
                }
            }
            else {
                titleBarTitle.setText(subDevice.getDeviceName());
                // A single-way device needs no tabs; INVISIBLE hides the group but keeps its
                // layout space.
                rgpSwitchControl.setVisibility(View.INVISIBLE);
            }
            
            // The "new" badge follows the device's news flag and is skipped when the layout has no
            // such view.
            if (viewNew != null) {
                if (subDevice.isNews()) {
                    viewNew.setVisibility(View.VISIBLE);
                }else{
                    viewNew.setVisibility(View.GONE);
                }
            }
        }

    }
    /**
     * Pushes one device state to every fragment; the parameter shadows the field, so callers
     * choose which copy is shown. With no fragments nothing happens.
     */
    private void refreshView(SubDevice subDevice) {
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).refreshData(subDevice);
        }
    }
    /**
     * Gives pressed feedback by scaling the view to 90% on down and back to full size on up or
     * cancel; other actions change nothing.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        float scale;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                scale = 0.9f;
                break;

            case MotionEvent.ACTION_UP:
                scale = 1.0f;
                break;

            case MotionEvent.ACTION_CANCEL:
                scale = 1.0f;
                break;

            default:
                return false;
        }

        v.setScaleX(scale);
        v.setScaleY(scale);

        // Returning false leaves the event unconsumed, so the click listener still fires.
        return false;

    }

    /**
     * Clears the handler before super so neither a pending timeout nor the 300 ms virtual-device
     * runnable can run after destruction.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (isRegisterBroadcast) {
            // The flag is cleared first so the receiver is unregistered at most once.
            isRegisterBroadcast = false;
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Moves the pager to the checked way's page. onPageSelected checks the matching button in
     * turn, which keeps tabs and swipes in step.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getCheckedRadioButtonId() == R.id.rdo_first_way_switch_control) {
            viewPager.setCurrentItem(0, true);
        } else if (group.getCheckedRadioButtonId() == R.id.rdo_second_way_switch_control) {
            viewPager.setCurrentItem(1, true);

        } else if (group.getCheckedRadioButtonId() == R.id.rdo_third_way_switch_control) {
            viewPager.setCurrentItem(2, true);

        }
        // Every tab change pushes the current device state to all fragments, so the newly shown
        // page is up to date.
        refreshView(subDevice);
    }
}
