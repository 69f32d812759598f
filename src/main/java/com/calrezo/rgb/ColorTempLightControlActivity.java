/*
 * Controls one color-temperature light sub-device. It shows a ten-swatch palette, a picker view
 * and an opacity bar, and turns taps on them into setting commands passed to sendData; for a
 * virtual device it writes the new values straight into subDevice instead. Each resume sends OID
 * state queries. Replies arrive as a "data-subdevice" broadcast, which reloads subDevice from
 * SubDeviceManage and posts UP_DATA to myHandler, whose handler redraws the power state, swatch
 * and brightness through setlightOnOffState. Virtual devices never use the broadcast path and post
 * UP_DATA themselves after a 300 ms delay, while subDevice, device, isVirtualDevice and cmdSn are
 * inherited fields shared by every handler here.
 */
package com.calrezo.rgb;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.ColorTempLightSet;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.devicecommon.TimerActivity;
import com.calrezo.widget.dragindicator.DragIndicatorView;
import com.calrezo.widget.holocolorpicker.ColorPickerPalette;
import com.calrezo.widget.holocolorpicker.ColorPickerSwatch;
import com.calrezo.widget.holocolorpicker.ColorPickerView;
import com.calrezo.widget.holocolorpicker.OpacityBar;
import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：色温灯界面
 */
public class ColorTempLightControlActivity extends GwBaseActivity implements View.OnTouchListener, ColorPickerSwatch.OnColorSelectedListener, OpacityBar.OnOpacitySelectedListener {
    /**
     * Message code that makes myHandler call setlightOnOffState. It is posted by the broadcast
     * receiver after a matching state change and by the 300 ms virtual-device delays.
     */
    private final static int UP_DATA = 1;
    /**
     * Request code given to startActivityForResult when TimerActivity opens; onActivityResult only
     * builds a timer command when this code comes back with RESULT_OK.
     */
    private final static int REQUEST_TIMER = 1000;
    @BindView(R.id.color_picker_view)
    ColorPickerView colorPickerView;
    @BindView(R.id.color_picker)
    ColorPickerPalette colorPicker;
    @BindView(R.id.rgb_imageview)
    ImageView rgbImageview;
    @BindView(R.id.txt_rgb_power_onoff)
    TextView txtRgbPowerOnoff;
    @BindView(R.id.opacitybar)
    OpacityBar opacitybar;
    @BindView(R.id.txt_rgb_timing)
    TextView txtRgbTiming;
    @BindView(R.id.txt_rgb_on_off_state)
    TextView txtRgbOnOffState;
    @BindView(R.id.image_rgb_top)
    ImageView imageRgbTop;
    @BindView(R.id.title_bar_return)
    ImageView titleBarReturn;
    @BindView(R.id.title_bar_redpoint)
    ImageView titleBarRedpoint;
    @BindView(R.id.title_tv_right)
    TextView titleTvRight;
    @BindView(R.id.title_bar_share)
    ImageView titleBarShare;
    @BindView(R.id.title_bar_more)
    ImageView titleBarMore;
    @BindView(R.id.title_bar_new)
    ImageView titleBarNew;
    @BindView(R.id.title_bar_title_spinner)
    MaterialSpinner titleBarTitleSpinner;
    @BindView(R.id.title_bar_title)
    TextView titleBarTitle;
    @BindView(R.id.sub_title_bar_title)
    TextView subTitleBarTitle;
    @BindView(R.id.title_bar)
    FrameLayout titleBar;
    @BindView(R.id.img_brightness_min)
    ImageView imgBrightnessMin;
    @BindView(R.id.img_brightness_max)
    ImageView imgBrightnessMax;
    @BindView(R.id.indicator_new)
    DragIndicatorView indicatorNew;
    /**
     * Ten palette swatches. A swatch's position, not its value, is what
     * SmartHomeUtils.getColorTemp receives, and SmartHomeUtils.getColorRgb returns a position in
     * this array, so reordering or resizing it changes both the command sent and the swatch shown.
     */
    private int[] colors = new int[]{-16371, -12227,
            -7936, -6615,
            -5556, -2304,
            -4496, -3180,
            -2120, -1061};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rgb_activity_color_temp_light);
        ButterKnife.bind(this);
        // subDevice can be null when the screen opens without a usable device. The activity then
        // finishes and broadcasts a sync error before any view setup, and the return keeps
        // initEven and initFilters from running.
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }
        // For sub-device type 0x0010 the object is replaced by the manager's stored copy, looked
        // up by MAC and getZX(). A failed lookup ends the screen the same way as a missing device.
        if (subDevice.getDeviceType() == 0x0010) {
            //刷新子设备数据
            subDevice = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getZX());
            if (subDevice == null) {
                finish();
                BaseApplication.sendSubdeviceSyncErrBroadcast();
                return;
            }
        }
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
        // initEven must follow ButterKnife.bind because it touches bound views; initFilters
        // registers the receiver and sets the flag that onDestroy checks.
        initEven();
        initFilters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate can return before initFilters runs, and unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered, so the flag guards
        // the call.
        if (isRegisterBroadcast) {
            unregisterReceiver(myBroadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume still runs after an early finish() in onCreate left subDevice null, so the
        // title refresh and queries are skipped in that case.
        if (subDevice != null) {
            // 刷新标题
            titleBarTitle.setText(subDevice.getDeviceName());
            if (titleBarNew != null) {
                titleBarNew.setVisibility(subDevice.isNews() ? View.VISIBLE : View.GONE);
            }
            // Queries run on every resume, so state is requested again whenever the screen returns
            // to the front, for example after TimerActivity closes.
            getData();
        }
    }

    /**
     * Builds each OID from a template by replacing y1, y2 and index with values derived from the
     * sub-device type and its index, wraps it under a fresh SmartPlug.mgetSN serial with getOID,
     * and sends it. For example, if typeToY1 gives 3, typeToY2 gives 4 and the index is 2, the
     * first OID becomes "2.1.1.0.3.4.2.32".
     */
    private void getData() {
        String data;
        List<String> oids = new ArrayList<>();
        oids.add("2.1.1.0.y1.y2.index.32"
                .replace("y1", SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "")
                .replace("y2", SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "")
                .replace("index", subDevice.getIndex() + ""));
        data = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids);
        BaseApplication.getLogger().json(data);
        sendData(data);
        // The check reads the type of device, not subDevice; when it is 0x0303 a second query is
        // sent for the same path without the trailing ".32".
        if (device.getDeviceType() == 0x0303) {
            List<String> oids2 = new ArrayList<>();
            oids2.add("2.1.1.0.y1.y2.index"
                    .replace("y1", SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "")
                    .replace("y2", SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "")
                    .replace("index", subDevice.getIndex() + ""));
            data = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids2);
            BaseApplication.getLogger().json(data);
            sendData(data);
        }
    }

    private void initEven() {
        titleBarMore.setVisibility(View.VISIBLE);
        opacitybar.setOnOpacitySelectedListener(this);
        // The activity itself is the swatch listener, so a palette tap arrives in onColorSelected
        // further down.
        colorPicker.init(2, 5, ColorTempLightControlActivity.this);

        // colors[6] stays marked as selected until the first UP_DATA redraw replaces it with the
        // device's stored color.
        colorPicker.drawPalette(colors, colors[6]);
        colorPickerView.setmOpacityBar(opacitybar);

        // onTouch only scales the pressed view and returns false, so these views still reach the
        // @OnClick handler.
        titleBarReturn.setOnTouchListener(this);
        titleBarMore.setOnTouchListener(this);
        txtRgbPowerOnoff.setOnTouchListener(this);
        txtRgbTiming.setOnTouchListener(this);
        // Runs the same steps as the swatch onColorSelected below, except that it does not call
        // setSelectedColor, because the color already came from this picker.
        colorPickerView.setColorListener(new ColorPickerView.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                if (!subDevice.isOnlineStatus()) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed)
                            , 2, null);
                    return;
                }
                if (subDevice.getDeviceOnoff() == 0) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getDeviceName() +
                                    getResources().getString(R.string.rgb_not_open)
                            , 3, null);
                    return;
                }
                // getG() is the fallback when the picked color equals no swatch. Otherwise the
                // loop stops at the first equal swatch, and its position i becomes the first
                // argument of getColorTemp.
                int colorTemp = subDevice.getG();
                StringBuilder data = new StringBuilder();
                for (int i = 0; i < colors.length; i++) {
                    if (color == colors[i]) {
                        colorTemp = SmartHomeUtils.getColorTemp(i, subDevice.getG(), subDevice.getB());
                        data.append("这个i是").append(i).append("\nG:").append(subDevice.getG()).append("\n").append(subDevice.getB());
                        data.append("\ncolorTemp:").append(colorTemp);
                        BaseApplication.getLogger().d(data.toString());
                        break;
                    }
                }
                // The palette is redrawn with the picked color marked. If that color is not one of
                // the swatches, the value sent is the fallback from above.
                colorPicker.drawPalette(colors, color);
                imageRgbTop.setColorFilter(color);
                showHUDProgress();
                // A virtual device has nothing to send to. The value goes into the sub-device's R,
                // and after 300 ms the HUD closes and UP_DATA redraws the screen, as a real reply
                // would.
                if (isVirtualDevice) {
                    try {
                        subDevice.setR(colorTemp);
                        myHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissHUMProgress();
                                myHandler.sendEmptyMessage(UP_DATA);
                            }
                        }, 300);
                    } catch (Exception e) {
                        BaseApplication.getLogger().e(e);
                    }

                } else {
                    // Only the WY field is set, so the command carries the color temperature and
                    // none of the power, brightness or timer fields.
                    ColorTempLightSet colorTempLightSet = new ColorTempLightSet();
                    colorTempLightSet.setWY(colorTemp);
                    String string = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(),
                            subDevice.getIndex() + "", CalrezoCom.getColorTempSeting(colorTempLightSet));
                    BaseApplication.getLogger().json(string);
                    sendData(string, null);
                }
            }
        });
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A "data-subdevice" broadcast is the only action in the filter, so the action string
            // can be compared directly once the intent exists.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (subDevice == null) {
                return;
            }
            if (action.equals("data-subdevice")) {
                BaseApplication.getLogger().i("接收修改状态广播!");
                // The HUD closes for every such broadcast, even one about another device or a
                // virtual one, so a pending progress indicator never stays up once any update
                // arrives.
                dismissHUMProgress();

                // 虚拟设备不接收广播处理
                if (isVirtualDevice) {
                    return;
                }
                // subDevice is re-read by MAC and getIndex() so the redraw uses the manager's
                // latest values. If the device is gone, the screen finishes with a sync error
                // broadcast.
                SubDevice updatedDevice = SubDeviceManage
                        .getInstance()
                        .getDevice(subDevice.getDeviceMac(), subDevice.getIndex());
                if (updatedDevice == null) {
                    finish();
                    BaseApplication.sendSubdeviceSyncErrBroadcast();
                    return;
                } else {
                    subDevice = updatedDevice;
                }
                String deviceMac = intent.getStringExtra("device-mac");
                String zigbeeMac = intent.getStringExtra("zigbee-mac");
                // The redraw happens only when both the device-mac and zigbee-mac extras match
                // this sub-device. A missing extra makes equals return false, so it is logged as
                // another device's change.
                if (updatedDevice.getDeviceMac().equals(deviceMac)
                        && updatedDevice.getZigbeeMac().equals(zigbeeMac)) {
                    String dataSubDeviceType = intent.getStringExtra("data_subdevice_type");
                    if (!TextUtils.isEmpty(dataSubDeviceType)) {
                        BaseApplication.getLogger().d("dataSubDeviceType:" + dataSubDeviceType);
                        DeviceManage.getInstance().getDevice(deviceMac);
                    }
                    // The redraw goes through myHandler as a queued message, so setlightOnOffState
                    // runs after onReceive has returned.
                    Message msg = new Message();
                    msg.what = UP_DATA;
                    myHandler.sendMessage(msg);
                } else {
                    BaseApplication.getLogger().d("广播收到不是当前设备状态改变无需刷新界面");
                }
            }
        }
    };

    /**
     * Set to true just before registerReceiver in initFilters; onDestroy reads it to decide
     * whether to unregister.
     */
    private boolean isRegisterBroadcast = false;

    private void initFilters() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("data-subdevice");
        isRegisterBroadcast = true;
        registerReceiver(myBroadcastReceiver, myIntentFilter);

    }

    @Override
    public void deviceData(String data) {

    }

    /**
     * Handed to MoreMenuActivity through its static setter before that screen starts, so deleting
     * the device there also closes this screen.
     */
    private MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener = new MoreMenuActivity.OnDeviceDeleteListener() {
        @Override
        public void onDeviceDelete() {
            finish();
        }
    };

    @Override
    public void onClickListener(View v) {

    }

    /**
     * The brightness icons call onOpacitySelected with 0 and 255, the ends of the bar's range,
     * which become 0 and 100 percent.
     */
    @OnClick({R.id.title_bar_return, R.id.title_bar_more, R.id.img_brightness_min, R.id.img_brightness_max, R.id.txt_rgb_power_onoff, R.id.txt_rgb_timing})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.title_bar_more) {
            if (!isVirtualDevice) {
                MoreMenuActivity.setOnDeviceDeleteListener(onDeviceDeleteListener);
                // The menu starts by class name and gets this activity's own extras, so it sees
                // the same device identifiers.
                startActivityForName("com.calrezo.devicecommon.MoreMenuActivity", getIntent().getExtras());
            } else {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support)
                        , 3, null);
            }
        } else if (id == R.id.img_brightness_min) {
            onOpacitySelected(0);
        } else if (id == R.id.img_brightness_max) {
            onOpacitySelected(255);
        } else if (id == R.id.txt_rgb_power_onoff) {
            onPowerOnoff();
        } else if (id == R.id.txt_rgb_timing) {
            if (!isVirtualDevice) {
                // TimerActivity receives the current timer fields of the sub-device so it can show
                // them. If subDevice is null it starts with no extras.
                Intent intent = new Intent(ColorTempLightControlActivity.this, TimerActivity.class);
                if (subDevice != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("deviceType", subDevice.getDeviceType());
                    bundle.putString("device-mac", device.getDeviceMac());
                    bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
                    bundle.putInt("wf", subDevice.getWf());
                    bundle.putInt("sh", subDevice.getSh());
                    bundle.putInt("sm", subDevice.getSm());
                    bundle.putInt("eh", subDevice.getEh());
                    bundle.putInt("em", subDevice.getEm());
                    bundle.putInt("smm", subDevice.getMm());
                    bundle.putInt("sdd", subDevice.getDd());
                    bundle.putInt("emm", subDevice.getEmm());
                    bundle.putInt("edd", subDevice.getEdd());
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, REQUEST_TIMER);
            } else {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support)
                        , 3, null);
            }
        }

    }

    /**
     * 定时处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result from the timer screen builds a command. Any other result or
        // request code falls through to super.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_TIMER) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Bundle.getInt returns 0 for any key that is absent, so a missing field is
                    // sent as 0, not rejected.
                    int weekFalg = bundle.getInt("weekFalg");
                    int startHour = bundle.getInt("startH");
                    int startMinute = bundle.getInt("startM");
                    int startMonth = bundle.getInt("startMM");
                    int startDay = bundle.getInt("startDD");

                    int endHour = bundle.getInt("endH");
                    int endMinute = bundle.getInt("endM");
                    int endMonth = bundle.getInt("endMM");
                    int endDay = bundle.getInt("endDD");

                    ColorTempLightSet colorTempLightSet = new ColorTempLightSet();
                    colorTempLightSet.setWf(weekFalg);
                    // TS and TE each hold month, day, hour and minute in that order, for the start
                    // and end of the timer.
                    List<Integer> ts = new ArrayList<>();
                    ts.add(startMonth);
                    ts.add(startDay);
                    ts.add(startHour);
                    ts.add(startMinute);
                    colorTempLightSet.setTS(ts);
                    List<Integer> te = new ArrayList<>();
                    te.add(endMonth);
                    te.add(endDay);
                    te.add(endHour);
                    te.add(endMinute);
                    colorTempLightSet.setTE(te);
                    // The serial is kept in cmdSn before sending, so the reply to this timer
                    // command can be matched by its number.
                    int sn = SmartPlug.mgetSN();
                    cmdSn = sn + "";
                    String string = CalrezoCom.setSubData(sn, 1, subDevice.getDeviceType(),
                            subDevice.getIndex() + "", CalrezoCom.getColorTempSeting(colorTempLightSet));
                    BaseApplication.getLogger().json(string);
                    sendData(string, null);
                    showHUDProgress();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onColorSelected(int color) {
        if (!subDevice.isOnlineStatus()) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed)
                    , 2, null);
            return;
        }
        if (subDevice.getDeviceOnoff() == 0) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getDeviceName() +
                            getResources().getString(R.string.rgb_not_open)
                    , 3, null);
            return;
        }
        // The palette and top image update before any reply arrives. A later UP_DATA redraw
        // replaces them with whatever the device reports.
        colorPicker.drawPalette(colors, color);
        colorPickerView.setSelectedColor(color);
        imageRgbTop.setColorFilter(color);
        int colorTemp = subDevice.getG();
        StringBuilder data = new StringBuilder();
        for (int i = 0; i < colors.length; i++) {
            if (color == colors[i]) {
                colorTemp = SmartHomeUtils.getColorTemp(i, subDevice.getG(), subDevice.getB());
                data.append("这个i是").append(i).append("\nG:").append(subDevice.getG()).append("\n").append(subDevice.getB());
                data.append("\ncolorTemp:").append(colorTemp);
                BaseApplication.getLogger().d(data.toString());
                break;
            }
        }
        showHUDProgress();
        if (isVirtualDevice) {
            try {
                subDevice.setR(colorTemp);
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissHUMProgress();
                        myHandler.sendEmptyMessage(UP_DATA);
                    }
                }, 300);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }

        } else {
            ColorTempLightSet colorTempLightSet = new ColorTempLightSet();
            colorTempLightSet.setWY(colorTemp);
            String string = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(),
                    subDevice.getIndex() + "", CalrezoCom.getColorTempSeting(colorTempLightSet));
            BaseApplication.getLogger().json(string);
            sendData(string, null);
        }
    }

    /**
     * 亮度调节，透明度值 [0，255] 换算为百分比下发
     *
     * @param opacity 透明度的值
     */
    @Override
    public void onOpacitySelected(int opacity) {
        if (!subDevice.isOnlineStatus()) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed)
                    , 2, null);
            return;
        }
        if (subDevice.getDeviceOnoff() == 0) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getDeviceName() +
                            getResources().getString(R.string.rgb_not_open)
                    , 3, null);
            return;
        }
        ColorTempLightSet colorTempLightSet = new ColorTempLightSet();
        // Integer division truncates: opacity 128 gives 12800 / 255 = 50, 255 gives 100 and 0
        // gives 0.
        int i = opacity * 100 / 255;
        colorTempLightSet.setLE(i);
        showHUDProgress();
        if (isVirtualDevice) {
            try {
                // A virtual device keeps the percentage in its brightness level, which
                // setlightOnOffState reads back for real devices only.
                subDevice.setRgblevel(i);
                myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissHUMProgress();
                        myHandler.sendEmptyMessage(UP_DATA);
                    }
                }, 300);
            } catch (Exception e) {
                BaseApplication.getLogger().e(e);
            }

        } else {
            String string = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(),
                    subDevice.getIndex() + "", CalrezoCom.getColorTempSeting(colorTempLightSet));
            BaseApplication.getLogger().json(string);
            sendData(string, null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.9f);
                v.setScaleY(0.9f);
                break;
            case MotionEvent.ACTION_UP:
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
        }

        return false;
    }

    /**
     * 开关机
     */
    private void onPowerOnoff() {
        // Only the online state is checked, since this must also work while the light is off. OF
        // is set to the opposite of the current state.
        if (!subDevice.isOnlineStatus()) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed)
                    , 2, null);
            return;
        }
        String string;
        ColorTempLightSet colorTempLightSet = new ColorTempLightSet();
        if (subDevice.getDeviceOnoff() == 0) {
            colorTempLightSet.setOF(1);
            //虚拟设备通过修改数据模拟
            if (isVirtualDevice) {
                // Virtual devices flip their stored state at once; real devices keep the old state
                // until the broadcast reports the change.
                subDevice.setDeviceOnoff(1);
            }
        } else {
            colorTempLightSet.setOF(0);
            if (isVirtualDevice) {
                subDevice.setDeviceOnoff(0);
            }
        }
        showHUDProgress();
        if (isVirtualDevice) {
            // Virtual path: after 300 ms the HUD closes and UP_DATA redraws from the state flipped
            // above.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissHUMProgress();
                    myHandler.sendEmptyMessage(UP_DATA);
                }
            }, 300);
        } else {
            string = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(),
                    subDevice.getIndex() + "", CalrezoCom.getColorTempSeting(colorTempLightSet));
            BaseApplication.getLogger().json(string);
            sendData(string, null);
        }

    }

    /**
     * 根据设备状态刷新开关状态和颜色显示
     */
    private void setlightOnOffState() {
        // Called only from myHandler. It returns quietly if the broadcast receiver or onCreate
        // have left no device.
        if (subDevice == null) {
            return;
        }
        if (subDevice.getDeviceOnoff() == 1) {
            txtRgbOnOffState.setText(R.string.rgb_on_off_state_on);
            // getColorRgb's result is used as an index into colors, so it must lie between 0 and 9
            // or this line throws.
            imageRgbTop.setColorFilter(colors[SmartHomeUtils.getColorRgb(subDevice.getR(),subDevice.getG(),subDevice.getB())]);
        } else {
            txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
            imageRgbTop.setColorFilter(getResources().getColor(R.color.black));
        }
        // Virtual devices stop after the state text and top image, so their palette, picker and
        // brightness bar are not reset from stored values.
        if (isVirtualDevice) {
            return;
        }
        StringBuilder data = new StringBuilder();
        data.append("这个i是").append(SmartHomeUtils.getColorRgb(subDevice.getR(),subDevice.getG(),subDevice.getB()));
        data.append("\nG:").append(subDevice.getG()).append("\n").append(subDevice.getB());
        data.append("\ncolorTemp:").append(subDevice.getR());
        BaseApplication.getLogger().d(data.toString());
        colorPicker.drawPalette(colors, colors[SmartHomeUtils.getColorRgb(subDevice.getR(),subDevice.getG(),subDevice.getB())]);
        colorPickerView.setSelectedColor(colors[SmartHomeUtils.getColorRgb(subDevice.getR(),subDevice.getG(),subDevice.getB())]);
        // Converts the stored percentage back to the 0 to 255 bar range. Both directions truncate,
        // so opacity 128 is sent as 50 and comes back as 50 * 255 / 100 = 127.
        opacitybar.setOpacity(subDevice.getRgblevel() * 255 / 100);

    }

    /**
     * Built with the no-argument constructor while the activity is created, so it uses the main
     * thread's looper, and every UP_DATA redraw runs on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        @SuppressLint("DefaultLocale")
        public void handleMessage(Message msg) {
            if (msg.what == UP_DATA) {
                BaseApplication.getLogger().d("改变状态");
                setlightOnOffState();
            }
            super.handleMessage(msg);
        }
    };
}
