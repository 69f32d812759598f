/*
 * Lets the user pick a gateway night-light duration (rows labelled 1 to 4 minutes, sent as 60 to
 * 240), set the light level, and choose which door/window and motion sensors switch the light on,
 * then writes these to the gateway. On creation it requests the night-light parameters and at once
 * draws both lists from the cached device state. It redraws them when deviceData parses a reply
 * and posts to mHandler, which updates the views on the main thread. The complete button sends the
 * timer first and the sensor selection 300 ms later. It then sets isSend, so the next night-light
 * reply closes the screen.
 */
package com.calrezo.gateway;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;
import cn.iwgang.familiarrecyclerview.baservadapter.FamiliarEasyAdapter;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.CalrezoSet;
import com.calrezo.baselibrary.mode.MoreMenu;
import com.calrezo.baselibrary.mode.NigjtLightDevice;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.HeaderAndFooterViewUtil;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.modle.ClothDevice;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class GwNightLightTimeActivity extends GwBaseActivity {

    /**
     * Shows the four timer rows from moreMenuList; recyclerDevices below shows the sensors from
     * clothDeviceList.
     */
    private FamiliarRecyclerView recyclerDevice;
    private FamiliarRecyclerView recyclerDevices;
    private FrameLayout titleBar;
    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private MaterialSpinner titleBarTitleSpinner;
    private TextView subTitleBarTitle;
    private ImageView titleBarMore;
    private ImageView titleBarRedpoint;
    private ImageView titleBarShare;
    private TextView titleTvRight;
    private LinearLayout llLight;
    private ImageView imageBrightnessMin;
    private ImageView imageBrightnessMax;
    private SeekBar seekBarBrightness;
    private FamiliarEasyAdapter<MoreMenu> mAdapter;
    private List<MoreMenu> moreMenuList;
    /**
     * Last night-light parameters parsed from a reply, null until one arrives. Its DS list of
     * sub-device indexes decides which sensor toggles start on. The complete button creates one if
     * it is still null.
     */
    private NigjtLightDevice nigjtLightDevice;

    /**
     * Holds only this gateway's sub-devices of type 17 or 19, each paired with its night-light
     * flag. It is rebuilt on every MESSAGE_UP_DATA_LIST and edited in place by the toggles.
     */
    private List<ClothDevice> clothDeviceList;
    private FamiliarEasyAdapter<ClothDevice> nightLightAdapter;


    /**
     * What codes for mHandler. MESSAGE_UP_DATA redraws the timer rows and light level from device;
     * MESSAGE_UP_DATA_LIST rebuilds the sensor list.
     */
    private final int MESSAGE_UP_DATA = 1004;
    private final int MESSAGE_UP_DATA_LIST = 1005;
    /**
     * Row index 0 to 3 of the chosen timer; the complete button maps it to 60 × (index + 1), so 2
     * sends 180. Starts at 0, so 60 is sent if no row is tapped and no valid timer is read.
     */
    private int choiceTimer = 0;
    /**
     * Set once the complete button's sensor write has gone out. From then on, a night-light reply
     * in deviceData finishes the activity.
     */
    private boolean isSend = false;
    /**
     * Requests the night-light parameters under a single OID and shows the progress HUD. The reply
     * comes back through deviceData's fallback branch, and the HUD is dismissed when either
     * handler message runs.
     */
    private void getData() {
        showHUDProgress();
        List<String> oidList = new ArrayList();
        oidList.add("2.1.1.255.0.1.1"); //读取夜灯参数
        String str = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oidList);
        BaseApplication.getLogger().json(str);
        sendData(str, null);
    }

    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    @Override
    protected void onDestroy() {
        // Stops the single-thread executor before the base teardown so its thread does not outlive
        // the activity.
        if (executorService != null && !executorService.isShutdown()){
            executorService.shutdown();
        }
        super.onDestroy();
    }
    /**
     * Must run after initView, because it reads the views and the lists created there. It must
     * also run before any handler message, since those call notifyDataSetChanged on the adapters
     * built here.
     */
    private void initEven() {
        titleBarReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBarMore.setVisibility(View.GONE);
        titleBarShare.setVisibility(View.GONE);
        titleBarTitle.setText(getString(R.string.gateway_Night_light_time));

        titleTvRight.setText(getString(R.string.btn_complete));
        // The activity itself is the listener; the tap is handled by the title_tv_Right branch of
        // onClickListener.
        titleTvRight.setOnClickListener(this);
        titleTvRight.setTextColor(getResources().getColor(R.color.btn_regist_pressed_color));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        // Every row gets the same selected-check icon, and isVRightImage alone decides whether it
        // shows, so only the row flagged by initMenuData displays a tick.
        mAdapter = new FamiliarEasyAdapter<MoreMenu>(this, R.layout.item_more_menu, moreMenuList) {
            @Override
            public void onBindViewHolder(ViewHolder holder, final int position) {
                MoreMenu moreMenu = moreMenuList.get(position);
                ImageView imageArrowRight = (ImageView) holder.findView(R.id.image_arrow_right);
                TextView tvLeft = (TextView) holder.findView(R.id.tv_Left);
                TextView tvRigth = (TextView) holder.findView(R.id.tv_Right);

                tvLeft.setText(moreMenu.getLeftText());
                tvRigth.setText(moreMenu.getRightText());

                imageArrowRight.setImageResource(R.drawable.common_check_icon_selected);

                imageArrowRight.setVisibility(moreMenu.isVRightImage() ? View.VISIBLE : View.GONE);
            }
        };

        recyclerDevice.setAdapter(mAdapter);

        recyclerDevice.setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(FamiliarRecyclerView familiarRecyclerView, View view, int position) {
                // Stores the row for the complete button and redraws so only that row is ticked.
                // Positions 0 to 3 map to 60, 120, 180 and 240. Nothing is sent to the gateway
                // until complete is tapped.
                choiceTimer = position;
                switch (position) {
                    case 0: {
                        initMenuData(60);
                        break;
                    }
                    case 1: {
                        initMenuData(120);
                        break;
                    }
                    case 2: {
                        initMenuData(180);
                        break;
                    }
                    case 3: {
                        initMenuData(240);
                        break;
                    }
                    default:
                        break;
                }
            }
        });

        // Binds each sensor to a row with a toggle for its night-light flag. Type 17 rows get the
        // door/window text and type 19 rows the passer-by text, while the state text shows the
        // sub-device name.
        nightLightAdapter = new FamiliarEasyAdapter<ClothDevice>(this, R.layout.devicecommon_item_cloth_setting, clothDeviceList) {
            @Override
            public void onBindViewHolder(FamiliarEasyAdapter.ViewHolder holder, final int position) {

                ClothDevice cloth = clothDeviceList.get(position);
                SubDevice subDevice = cloth.getSubDevice();

                ImageView imageView = (ImageView) holder.findView(R.id.image_device);
                ImageView imgNew = (ImageView) holder.findView(R.id.img_new);

                TextView tvState = (TextView) holder.findView(R.id.device_state);
                TextView tvName = (TextView) holder.findView(R.id.device_name);
                TextView tvId = (TextView) holder.findView(R.id.device_id);
                TextView tvOnline = (TextView) holder.findView(R.id.device_offline);
                ImageView imageLower = (ImageView) holder.findView(R.id.lowbattery);

                ToggleButton toggle = (ToggleButton) holder.findView(R.id.toggle_cloth_enable);
                SmartHomeUtils.loadImage(BaseApplication.getMyApplication(), imageView, subDevice.getDeviceType(), subDevice.getIconNumber(), R.drawable.bg_custom_layout_send);
                // The toggle is set from the model on every bind, so a recycled row shows this
                // item's flag instead of the one from its previous item.
                if (cloth.isNightLight()) {
                    toggle.setToggleOn();
                } else {
                    toggle.setToggleOff();
                }
                if (subDevice.getDeviceType() == 17) {
                    tvName.setText(BaseApplication.getMyApplication().getResources().getString(R.string.door_or_window_open));
                } else if (subDevice.getDeviceType() == 19) {
                    tvName.setText(BaseApplication.getMyApplication().getResources().getString(R.string.somebody_passby));
                }
                tvState.setText(subDevice.getDeviceName());

                toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
                    @Override
                    public void onToggle(View v, boolean on) {
                        // Replaces the item at the same position with the updated flag, so order
                        // is kept. This only changes the list; the gateway learns of it when
                        // complete is tapped.
                        ClothDevice device = clothDeviceList.get(position);
                        device.setNightLight(on);
                        clothDeviceList.remove(position);
                        clothDeviceList.add(position,device);
                        notifyDataSetChanged();
                    }
                });
            }
        };
        recyclerDevices.setAdapter(nightLightAdapter);
        // Nested scrolling is off and sizes are fixed for both lists so they scroll with the outer
        // layout; each gets its own header text.
        recyclerDevices.setNestedScrollingEnabled(false);
        recyclerDevices.setHasFixedSize(true);
        recyclerDevices.addHeaderView(HeaderAndFooterViewUtil.getHeadView(this, true, 0, getString(R.string.gateway_need_start_device)));
        recyclerDevice.setNestedScrollingEnabled(false);
        recyclerDevice.setHasFixedSize(true);
        recyclerDevice.addHeaderView(HeaderAndFooterViewUtil.getHeadView(this, true, 0, getString(R.string.gateway_light_timer_setttings)));

        // Only onStopTrackingTouch sends, so a drag produces one write with the final level rather
        // than one per step.
        seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendBrightness(seekBar.getProgress());
            }
        });
    }

    /**
     * Rebuilds all four rows, ticking the one whose value equals timeMinite; for example, 120
     * ticks row 1. Any value not among 60, 120, 180 and 240 leaves every row unticked. It also
     * resets the light bar from device, so this happens both after a reply and after each row tap.
     */
    private void initMenuData(int timeMinite) {
        moreMenuList.clear();

        if (timeMinite == 60) {
            moreMenuList.add(new MoreMenu("1" + getString(R.string.minite), "", true));
        } else {
            moreMenuList.add(new MoreMenu("1" + getString(R.string.minite), "", false));
        }

        if (timeMinite == 120) {
            moreMenuList.add(new MoreMenu("2" + getString(R.string.minite), "", true));
        } else {
            moreMenuList.add(new MoreMenu("2" + getString(R.string.minite), "", false));
        }

        if (timeMinite == 180) {
            moreMenuList.add(new MoreMenu("3" + getString(R.string.minite), "", true));
        } else {
            moreMenuList.add(new MoreMenu("3" + getString(R.string.minite), "", false));
        }
        if (timeMinite == 240) {
            moreMenuList.add(new MoreMenu("4" + getString(R.string.minite), "", true));
        } else {
            moreMenuList.add(new MoreMenu("4" + getString(R.string.minite), "", false));
        }

        // Any exception from the refresh is swallowed, so the brightness reset below still runs.
        try {
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
        seekBarBrightness.setProgress(device.getGwlightlevel());
    }

    /**
     * The handler is built while the activity is constructed, so it runs on the main looper.
     * deviceData posts here, and views are only touched inside these cases.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MESSAGE_UP_DATA: {
                    dismissHUMProgress();
                    // Maps a valid timer back to its row: 180 gives 180 / 60 − 1 = 2. Any other
                    // value keeps the previous choiceTimer, though initMenuData then ticks no row.
                    int lgtimer = device.getLgtimer();
                    if (lgtimer >= 60 && lgtimer <= 240 && lgtimer % 60 == 0) {
                        choiceTimer = lgtimer / 60 - 1;
                    }
                    initMenuData(lgtimer);
                    break;
                }
                case MESSAGE_UP_DATA_LIST: {
                    dismissHUMProgress();

                    clothDeviceList.clear();
                    List<SubDevice> subDeviceList = new ArrayList<>();
                    // Copies the sub-devices registered under this gateway's MAC before filtering
                    // them.
                    subDeviceList.addAll(SubDeviceManage.getInstance().getGwDevices(device.getDeviceMac()));
                    for (int i = 0; i < subDeviceList.size(); i++) {
                        // A failure on one sub-device is logged and skipped, so the remaining
                        // sensors still appear.
                        try {
                            SubDevice subDevice = subDeviceList.get(i);
                            BaseApplication.getLogger().i("设备有:" + subDevice.getDeviceName());
                            // 17: door/window sensor, 19: motion sensor
                            if (subDevice.getDeviceType() == 17 || subDevice.getDeviceType() == 19) {
                                ClothDevice clothDevice = new ClothDevice();
                                clothDevice.setNightLight(false);
                                clothDevice.setSubDevice(subDevice);

                                BaseApplication.getLogger().i("添加设备:" + subDevice.getDeviceName());

                                // With no parameters received yet every sensor starts off;
                                // otherwise a sensor is on when its index appears in DS.
                                if (nigjtLightDevice != null) {
                                    List<Integer> dsList = nigjtLightDevice.getDS();
                                    if (!SmartHomeUtils.isEmptyList(dsList)) {
                                        for (Integer ds : dsList) {
                                            if (ds == subDevice.getIndex()) {
                                                clothDevice.setNightLight(true);
                                            }
                                        }
                                    }
                                }
                                clothDeviceList.add(clothDevice);
                            }
                        } catch (Exception e) {
                            BaseApplication.getLogger().e(e);
                        }
                    }
                    // An empty result hides the sensor list together with its header.
                    if (SmartHomeUtils.isEmptyList(clothDeviceList)) {
                        BaseApplication.getLogger().i("数据为空");
                        recyclerDevices.setVisibility(View.GONE);
                    }
                    nightLightAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * Looks up the views, routes the two light icons to onClickListener, and creates the lists
     * that the adapters in initEven wrap. The adapters hold these same list objects, so the lists
     * are cleared and refilled later, never replaced.
     */
    private void initView() {
        recyclerDevice = (FamiliarRecyclerView) findViewById(R.id.recycler_device);
        recyclerDevices = (FamiliarRecyclerView) findViewById(R.id.recycler_devices);
        titleBar = (FrameLayout) findViewById(R.id.title_bar);
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarTitleSpinner = (MaterialSpinner) findViewById(R.id.title_bar_title_spinner);
        subTitleBarTitle = (TextView) findViewById(R.id.sub_title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarRedpoint = (ImageView) findViewById(R.id.title_bar_redpoint);
        titleBarShare = (ImageView) findViewById(R.id.title_bar_share);
        titleTvRight = (TextView) findViewById(R.id.title_tv_Right);
        llLight = (LinearLayout) findViewById(R.id.ll_light);
        imageBrightnessMin = (ImageView) findViewById(R.id.image_brightness_min);
        imageBrightnessMax = (ImageView) findViewById(R.id.image_brightness_max);
        seekBarBrightness = (SeekBar) findViewById(R.id.seekBar_brightness);

        imageBrightnessMin.setOnClickListener(this);
        imageBrightnessMax.setOnClickListener(this);

        recyclerDevices.setVisibility(View.VISIBLE);
        titleTvRight.setVisibility(View.VISIBLE);
        moreMenuList = new ArrayList<>();
        clothDeviceList = new ArrayList<>();
        llLight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);
        initView();
        initEven();
        getData();

        // Draws both lists immediately from cached device data. nigjtLightDevice is still null
        // here, so every toggle starts off. deviceData posts the same messages again when the
        // reply arrives.
        mHandler.sendEmptyMessage(MESSAGE_UP_DATA);
        mHandler.sendEmptyMessage(MESSAGE_UP_DATA_LIST);

        StatusBarUtil.setTranslucent(this, (int) 50);
        XlinkUtils.StatusBarLightMode(this);
    }

    /**
     * Writes only the light level field: the icons send 0 or 100, and the bar sends its current
     * progress. A reply carrying the basic key updates device and redraws through MESSAGE_UP_DATA.
     */
    private void sendBrightness(int brightness) {
        showHUDProgress();
        CalrezoSet.PLBean.GwBasicOID gwBasicOID = new CalrezoSet.PLBean.GwBasicOID();
        gwBasicOID.setGwlightlevel(brightness);
        String str = CalrezoCom.setBasic(SmartPlug.mgetSN(), 0, gwBasicOID);
        BaseApplication.getLogger().json(str);
        sendData(str, null);
    }

    /**
     * Reads a reply's PL object. If it has the basic key, each numeric field other than
     * Integer.MAX_VALUE is copied into device; that value marks a field as absent, and a blank
     * language is skipped too. Any exception in that branch, such as the key being missing, falls
     * through to the night-light key instead. A reply without PL is dropped silently.
     */
    @Override
    public void deviceData(String meassage) {
        try {
            JSONObject jsonObject = new JSONObject(meassage).getJSONObject("PL");
            try {
                CalrezoSet.PLBean.GwBasicOID gwOIDBasic = Convert.fromJson(jsonObject.getJSONObject("2.1.1.255.0.1").toString(), CalrezoSet.PLBean.GwBasicOID.class);
                if (gwOIDBasic.getArmtype() != Integer.MAX_VALUE) {
                    device.setArmtype(gwOIDBasic.getArmtype());
                }
                if (gwOIDBasic.getAlarmlevel() != Integer.MAX_VALUE) {
                    device.setAlarmlevel(gwOIDBasic.getAlarmlevel());
                }
                if (gwOIDBasic.getSoundlevel() != Integer.MAX_VALUE) {
                    device.setSoundlevel(gwOIDBasic.getSoundlevel());
                }
                if (gwOIDBasic.getBetimer() != Integer.MAX_VALUE) {
                    device.setBetimer(gwOIDBasic.getBetimer());
                }
                if (!SmartHomeUtils.isEmptyString(gwOIDBasic.getGwlanguage())) {
                    device.setGwlanguage(gwOIDBasic.getGwlanguage());
                }
                if (gwOIDBasic.getGwlightlevel() != Integer.MAX_VALUE) {
                    device.setGwlightlevel(gwOIDBasic.getGwlightlevel());
                }
                if (gwOIDBasic.getGwlightonoff() != Integer.MAX_VALUE) {
                    device.setGwlightonoff(gwOIDBasic.getGwlightonoff());
                }
                if (gwOIDBasic.getLgtimer() != Integer.MAX_VALUE) {
                    device.setLgtimer(gwOIDBasic.getLgtimer());
                }

                // Saves the merged device first and then posts MESSAGE_UP_DATA, so the redraw
                // reads the updated values on the handler's thread.
                DeviceManage.getInstance().addDevice(device);
                mHandler.sendEmptyMessage(MESSAGE_UP_DATA);
            } catch (Exception e) {
                try {
                    JSONObject subObject = jsonObject.getJSONObject("2.1.1.255.0.1.1");
                    BaseApplication.getLogger().e(subObject.toString());
                    nigjtLightDevice = Convert.fromJson(subObject.toString(), NigjtLightDevice.class);
                    mHandler.sendEmptyMessage(MESSAGE_UP_DATA_LIST);
                    // After a complete press, the night-light reply counts as the answer to the
                    // sensor write and closes the screen.
                    if (isSend){
                        finish();
                    }
                } catch (Exception ex) {
                    BaseApplication.getLogger().e(ex.toString());
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Complete sends the timer now and the sensor selection 300 ms later as two separate writes.
     * The light icons send the fixed levels 0 and 100.
     */
    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_tv_Right) {
            CalrezoSet.PLBean.GwBasicOID gwBasicOID = new CalrezoSet.PLBean.GwBasicOID();
            switch (choiceTimer) {
                case 0: {
                    gwBasicOID.setLgtimer(60);
                    break;
                }
                case 1: {
                    gwBasicOID.setLgtimer(120);
                    break;
                }
                case 2: {
                    gwBasicOID.setLgtimer(180);
                    break;
                }
                case 3: {
                    gwBasicOID.setLgtimer(240);
                }
                default:
                    break;
            }
            String str = CalrezoCom.setBasic(SmartPlug.mgetSN(), 0, gwBasicOID);
            BaseApplication.getLogger().json(str);
            sendData(str,null);
            showHUDProgress(getString(R.string.gateway_Send_in));
            // The delayed task runs on the main looper and reads clothDeviceList as it stands 300
            // ms after the tap, so toggles changed in that gap are included.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                // Collects the index of every sensor whose toggle is on. For example, enabled
                // sensors with indexes 3 and 5 give DS [3, 5] with EB 1, while no enabled sensor
                // gives EB 0.
                List<Integer> dsList = new ArrayList<>();
                for (ClothDevice clothDevice : clothDeviceList) {
                    if (clothDevice.isNightLight()) {
                        dsList.add(clothDevice.getSubDevice().getIndex());
                        BaseApplication.getLogger().e("ZS:"+clothDevice.getZS()+"\n"+"ZX:"+clothDevice.getSubDevice().getIndex());
                    }
                }
                if (nigjtLightDevice == null) {
                    nigjtLightDevice = new NigjtLightDevice();
                }
                if (SmartHomeUtils.isEmptyList(dsList)) {
                    nigjtLightDevice.setEB(0);
                } else {
                    nigjtLightDevice.setEB(1);
                    nigjtLightDevice.setDS(dsList);
                }

                String str = CalrezoCom.setNightLightDevice(SmartPlug.mgetSN(), 1, CalrezoCom.getNightLight(nigjtLightDevice));
                BaseApplication.getLogger().json(str);
                    sendData(str, null);

                    // From here on, the next night-light reply handled in deviceData finishes the
                    // activity.
                    isSend = true;
                }
            },300);
        } else if (id == R.id.image_brightness_min) {
            sendBrightness(0);
        } else if (id == R.id.image_brightness_max) {
            sendBrightness(100);
        }
    }
}
