/*
 * Shows and controls one RGB light held in the inherited subDevice. onCreate resolves which light
 * to control, binds the views and registers the data-subdevice receiver. onResume redraws from the
 * cached model and, for a real light, asks the gateway for fresh values. Each user action checks
 * that the light is online and on, then sends an RGBSet or, for a virtual light, edits subDevice
 * directly. Every redraw goes through myHandler's UP_DATA message, and the receiver swaps in the
 * updated SubDevice from SubDeviceManage before posting it.
 */
package com.calrezo.rgb;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.RGBSet;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.widget.holocolorpicker.ColorPickerView;
import com.calrezo.widget.holocolorpicker.OpacityBar;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Control screen of an RGB light (types 1 and 12): on/off, colour from the colour ring and
 * brightness from the bar. Commands go to the gateway as RGBSet values (OF, R/G/B, LE) under the
 * light's ".32" OID, and the screen redraws when the data-subdevice broadcast for the light
 * arrives. Opened from a dimmer switch (type 16) with the dimmer's extras, it controls the light
 * the dimmer is bound to (its ZX index). Virtual devices change the local model and redraw after
 * 300 ms.
 */
public class RGBControlActivity extends GwBaseActivity implements View.OnTouchListener, OpacityBar.OnOpacitySelectedListener {
    /**
     * The one message myHandler acts on; it redraws the screen from subDevice.
     */
    private final static int UP_DATA = 1;
    /** The dimmer switch, whose ZX names the light it is bound to. */
    private final static int TYPE_DIMMER_SWITCH = 16;

    private ImageView titleBarReturn;
    private TextView titleBarTitle;
    private ImageView titleBarMore;
    private View titleBarNew;
    private ImageView imageRgbTop;
    private ColorPickerView colorPickerView;
    private OpacityBar opacitybar;
    private ImageView imgBrightnessMin;
    private ImageView imgBrightnessMax;
    private TextView txtRgbPowerOnoff;
    private TextView txtRgbOnOffState;

    /**
     * Set only in initFilters, so onDestroy does not unregister a receiver that an early finish in
     * onCreate never registered, which would throw IllegalArgumentException.
     */
    private boolean isRegisterBroadcast = false;

    /**
     * Closes this screen once the light is deleted from the more-menu screen.
     */
    private MoreMenuActivity.OnDeviceDeleteListener onDeviceDeleteListener = new MoreMenuActivity.OnDeviceDeleteListener() {
        @Override
        public void onDeviceDelete() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rgb_activity_rgb_control);
        // finish() followed by return skips view binding; onResume's null check keeps the unbound
        // title views from being touched.
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }
        if (subDevice.getDeviceType() == TYPE_DIMMER_SWITCH) {
            // Looks up the light by the dimmer's gateway MAC and ZX. From here on, subDevice is
            // the light, so every OID and command uses the light's type and index.
            subDevice = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getZX());
            if (subDevice == null) {
                finish();
                BaseApplication.sendSubdeviceSyncErrBroadcast();
                return;
            }
        }
        // Views must be bound before initEven wires them and before the receiver can trigger a
        // redraw, so initFilters runs last.
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
        initView();
        initEven();
        initFilters();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisterBroadcast) {
            unregisterReceiver(myBroadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (subDevice != null) {
            titleBarTitle.setText(subDevice.getDeviceName());
            titleBarNew.setVisibility(subDevice.isNews() ? View.VISIBLE : View.GONE);
            // Redraws at once from cached values; a real light is then re-read, while a virtual
            // one only has its local model.
            myHandler.sendEmptyMessage(UP_DATA);
            if (!isVirtualDevice) {
                getData();
            }
        }
    }

    private void initView() {
        titleBarReturn = (ImageView) findViewById(R.id.title_bar_return);
        titleBarTitle = (TextView) findViewById(R.id.title_bar_title);
        titleBarMore = (ImageView) findViewById(R.id.title_bar_more);
        titleBarNew = findViewById(R.id.title_bar_new);
        imageRgbTop = (ImageView) findViewById(R.id.image_rgb_top);
        colorPickerView = (ColorPickerView) findViewById(R.id.colorPickerView);
        opacitybar = (OpacityBar) findViewById(R.id.opacitybar);
        imgBrightnessMin = (ImageView) findViewById(R.id.img_brightness_min);
        imgBrightnessMax = (ImageView) findViewById(R.id.img_brightness_max);
        txtRgbPowerOnoff = (TextView) findViewById(R.id.txt_rgb_power_onoff);
        txtRgbOnOffState = (TextView) findViewById(R.id.txt_rgb_on_off_state);
    }

    private void initEven() {
        titleBarMore.setVisibility(View.VISIBLE);
        titleBarReturn.setOnClickListener(this);
        titleBarMore.setOnClickListener(this);
        imgBrightnessMin.setOnClickListener(this);
        imgBrightnessMax.setOnClickListener(this);
        txtRgbPowerOnoff.setOnClickListener(this);
        // The touch listener only scales the view and returns false, so the click listener still
        // fires.
        titleBarReturn.setOnTouchListener(this);
        titleBarMore.setOnTouchListener(this);
        txtRgbPowerOnoff.setOnTouchListener(this);

        opacitybar.setOnOpacitySelectedListener(this);
        // Links the ring to the brightness bar.
        colorPickerView.setmOpacityBar(opacitybar);
        colorPickerView.setColorListener(new ColorPickerView.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                onColorPicked(color);
            }
        });
    }

    /**
     * Reads the light's control values; the reply reaches this screen as a data-subdevice
     * broadcast once the service has stored it.
     */
    private void getData() {
        List<String> oids = new ArrayList<>();
        // The y1, y2 and index placeholders are replaced with values derived from the light's type
        // and its index, giving 2.1.1.0.<y1>.<y2>.<index>.32.
        oids.add("2.1.1.0.y1.y2.index.32"
                .replace("y1", SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "")
                .replace("y2", SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "")
                .replace("index", subDevice.getIndex() + ""));
        String data = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, oids);
        BaseApplication.getLogger().json(data);
        sendData(data);
    }

    /**
     * Sends the colour of the ring as R, G and B. An offline light or a light that is off only
     * gets a tip.
     */
    private void onColorPicked(int color) {
        // Offline is checked before off. Both cases return before the HUD is shown.
        if (!subDevice.isOnlineStatus()) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
            return;
        }
        if (subDevice.getRgbOnoff() == 0) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getDeviceName()
                    + getResources().getString(R.string.rgb_not_open), 3, null);
            return;
        }
        // The top image takes the picked colour at once; the next redraw sets it back to the
        // model's colour.
        imageRgbTop.setColorFilter(color);
        showHUDProgress();
        if (isVirtualDevice) {
            subDevice.setR(Color.red(color));
            subDevice.setG(Color.green(color));
            subDevice.setB(Color.blue(color));
            redrawLater();
        } else {
            RGBSet rgbSet = new RGBSet();
            rgbSet.setRed(Color.red(color));
            rgbSet.setGreen(Color.green(color));
            rgbSet.setBlue(Color.blue(color));
            send(rgbSet);
        }
    }

    /**
     * Brightness: the bar's 0 to 255 goes to the light as a whole percent (255 gives 100, 128
     * gives 50).
     */
    @Override
    public void onOpacitySelected(int opacity) {
        if (!subDevice.isOnlineStatus()) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
            return;
        }
        if (subDevice.getRgbOnoff() == 0) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getDeviceName()
                    + getResources().getString(R.string.rgb_not_open), 3, null);
            return;
        }
        // Integer division truncates: 200 gives 20000 / 255 = 78, and 0 gives 0.
        int level = opacity * 100 / 255;
        showHUDProgress();
        if (isVirtualDevice) {
            subDevice.setRgblevel(level);
            redrawLater();
        } else {
            RGBSet rgbSet = new RGBSet();
            rgbSet.setLevel(level);
            send(rgbSet);
        }
    }

    /**
     * Sends the opposite of the light's on/off state.
     */
    private void onPowerOnoff() {
        if (!subDevice.isOnlineStatus()) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
            return;
        }
        // A state of 0 becomes 1, and any other value becomes 0.
        int onOff = subDevice.getRgbOnoff() == 0 ? 1 : 0;
        showHUDProgress();
        if (isVirtualDevice) {
            subDevice.setRgbOnoff(onOff);
            redrawLater();
        } else {
            RGBSet rgbSet = new RGBSet();
            rgbSet.setOnoff(onOff);
            send(rgbSet);
        }
    }

    private void send(RGBSet rgbSet) {
        // Targets the light by type and index. The HUD shown by the caller stays until a
        // data-subdevice broadcast arrives.
        String string = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(),
                subDevice.getIndex() + "", CalrezoCom.getRGBSeting(rgbSet));
        BaseApplication.getLogger().json(string);
        sendData(string, null);
    }

    /** A virtual light has no gateway: the HUD closes and the model is redrawn 300 ms later. */
    private void redrawLater() {
        // Runs on myHandler's thread, so the redraw happens on the same thread as broadcast-driven
        // redraws.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissHUMProgress();
                myHandler.sendEmptyMessage(UP_DATA);
            }
        }, 300);
    }

    @Override
    public void onClickListener(View v) {
        int id = v.getId();
        if (id == R.id.title_bar_return) {
            finish();
        } else if (id == R.id.title_bar_more) {
            // Virtual devices get a tip instead of the more menu.
            if (isVirtualDevice) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isdevice", true);
            bundle.putBoolean("is-sub", true);
            bundle.putString("device-mac", subDevice.getDeviceMac());
            bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
            // The listener is set before the menu starts, so deleting the light there finishes
            // this screen.
            MoreMenuActivity.setOnDeviceDeleteListener(onDeviceDeleteListener);
            startActivityForName("com.calrezo.devicecommon.MoreMenuActivity", bundle);
        } else if (id == R.id.img_brightness_min) {
            // The min and max buttons take the bar's path with 0 and 255, which gives levels 0 and
            // 100.
            onOpacitySelected(0);
        } else if (id == R.id.img_brightness_max) {
            onOpacitySelected(255);
        } else if (id == R.id.txt_rgb_power_onoff) {
            onPowerOnoff();
        }
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || subDevice == null) {
                return;
            }
            if ("data-subdevice".equals(intent.getAction())) {
                // The HUD closes on any data-subdevice broadcast, even one for another device, and
                // before the virtual check.
                dismissHUMProgress();
                if (isVirtualDevice) {
                    return;
                }
                // Re-reads the light by gateway MAC and index. If it is no longer in
                // SubDeviceManage, the screen closes with a sync error.
                SubDevice updatedDevice = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getIndex());
                if (updatedDevice == null) {
                    finish();
                    BaseApplication.sendSubdeviceSyncErrBroadcast();
                    return;
                }
                // subDevice is replaced on every broadcast, but the redraw only happens when both
                // the gateway MAC and the zigbee MAC of the broadcast match.
                subDevice = updatedDevice;
                if (subDevice.getDeviceMac().equals(intent.getStringExtra("device-mac"))
                        && subDevice.getZigbeeMac().equals(intent.getStringExtra("zigbee-mac"))) {
                    myHandler.sendEmptyMessage(UP_DATA);
                }
            }
        }
    };

    private void initFilters() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("data-subdevice");
        // Set together with the registration, so onDestroy unregisters exactly when this has run.
        isRegisterBroadcast = true;
        registerReceiver(myBroadcastReceiver, filter);
    }

    /**
     * Shows the on/off state; a light that is on shows its colour at the top, on the ring and on
     * the brightness bar, one that is off is tinted black.
     */
    private void setlightOnOffState() {
        if (subDevice == null) {
            return;
        }
        if (subDevice.getRgbOnoff() == 1) {
            // Uses the model's R, G and B as a 0 to 255 colour, which also moves the ring to it.
            int color = Color.rgb(subDevice.getR(), subDevice.getG(), subDevice.getB());
            txtRgbOnOffState.setText(R.string.rgb_on_off_state_on);
            imageRgbTop.setColorFilter(color);
            colorPickerView.setSelectedColor(color);
        } else {
            txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
            imageRgbTop.setColorFilter(getResources().getColor(R.color.black));
        }
        // Maps the percent back to the bar: 50 gives 12750 / 100 = 127, and 100 gives 255. Because
        // of truncation, a bar value of 128 comes back as 127.
        opacitybar.setOpacity(subDevice.getRgblevel() * 255 / 100);
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UP_DATA) {
                setlightOnOffState();
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A pressed view shrinks to 90% and is restored on up or cancel; other actions leave it as
        // is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setScaleX(0.9f);
                v.setScaleY(0.9f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setScaleX(1f);
                v.setScaleY(1f);
                break;
        }
        return false;
    }
}
