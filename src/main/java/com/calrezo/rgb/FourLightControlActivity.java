/*
 * Drives a screen for one sub-device with four light ways. Radio buttons pick one way or all four,
 * and the user then sets power, a palette colour level, a brightness level or a timer. Each action
 * builds a FourLightSet in which only the affected way's slot carries a value and the other slots
 * hold -1. For a real device that set goes out through CalrezoCom.setSubData and sendData; for a
 * virtual device the same change is written into subDevice and a delayed redraw is scheduled.
 * State from the device comes in as a "data-subdevice" broadcast, which reloads subDevice and
 * posts UP_DATA to myHandler. myHandler then redraws power first and then colour and brightness,
 * parsed from the CWL and LEL JSON arrays and cached per way.
 */
package com.calrezo.rgb;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.skydoves.ElasticAction;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.DeviceManage;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.FourLightSet;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.XlinkDevice;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.MoreMenuActivity;
import com.calrezo.devicecommon.TimerActivity;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.holocolorpicker.ColorPickerPalette;
import com.calrezo.widget.holocolorpicker.ColorPickerSwatch;
import com.calrezo.widget.holocolorpicker.ColorPickerView;
import com.calrezo.widget.holocolorpicker.OpacityBar;
import com.calrezo.widget.holocolorpicker.SVBar;
import com.calrezo.widget.holocolorpicker.SaturationBar;
import com.calrezo.widget.holocolorpicker.ValueBar;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The activity registers itself for touches, radio-group changes, palette swatch picks,
 * opacity-bar changes and the all-ways toggle. subDevice, device, isVirtualDevice and cmdSn are
 * not declared here, so they come from GwBaseActivity; every handler below reads or writes them.
 */
public class FourLightControlActivity extends GwBaseActivity implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener, ColorPickerSwatch.OnColorSelectedListener, OpacityBar.OnOpacitySelectedListener, ToggleButton.OnToggleChanged {

    /**
     * Message code for a full redraw. Broadcasts, radio changes, onResume and every virtual-device
     * path send it, and myHandler reacts to no other code.
     */
    private static final int UP_DATA = 1;
    /**
     * Request code for TimerActivity. Both the timing and the countdown buttons start
     * TimerActivity with it, and onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_TIMER = 1000;
    private static final int REQUEST_COUNT_DOWN_TIMER = 1001;
    /**
     * title
     */
    private TextView txtTitlebarTitle;
    private ImageView imgTitlebarReturn;
    private ImageView imgTitlebarMore;

    /**
     * The checked id of this group selects the target of every action and every redraw. It is
     * compared with the four way buttons and with the all-ways button throughout the class.
     */
    private RadioGroup rgpFourLightControl;
    private RadioButton rdoFirstWayControl;
    private RadioButton rdoSecondWayControl;
    private RadioButton rdoThirdWayControl;
    private RadioButton rdoFourthWayControl;
    private RadioButton rdoallwaylightcontrol;
    private ImageView imgRgbTop;
    private ColorPickerView colorPickerView;
    private ColorPickerPalette colorPickerPalette;
    private SVBar svBar;
    private OpacityBar opacityBar;
    private SaturationBar saturationBar;
    private ValueBar valueBar;
    private ImageView imgMin;
    private ImageView imgMax;

    private TextView txtRgbOnOff;
    private ToggleButton toggleAllOnOff;
    private TextView txtAllOnOff;
    private TextView txtRgbTiming;
    private TextView txtRgbCountDownTiming;
    private TextView txtRgbOnOffState;
    /**
     * new version
     **/
    private View viewNew;

    /**
     * Palette entries in display order. A colour's index here plus lent is the level sent to the
     * device as CWL. drawPalette, the range checks in myHandler and both colour listeners all
     * index this same array. Matching uses exact int equality, so a colour that is not one of
     * these entries is never sent.
     */
    private int[] colors = {-16371, -12227, -7936, -6615, -5556, -2304, -4496, -3180, -2120, -1061};
    /**
     * Last brightness level seen for each way, in the range 0..100. The values persist across
     * UP_DATA passes, so a -1 slot in LEL keeps the previous value. The all-ways view compares all
     * four.
     */
    private int lightLevel1 = 0x00, lightLevel2 = 0x00, lightLevel3 = 0x00, lightLevel4 = 0x00;
    /**
     * Last colour level seen for each way, cached the same way from CWL. The starting value 5,
     * with lent 0, points at colors[5] until a state with a real value is parsed.
     */
    private int cwl1 = 0x05, cwl2 = 0x05, cwl3 = 0x05, cwl4 = 0x05;
    /**
     * Offset between palette index and device colour level. With 0, colors[i] is sent as level i
     * and a received level n is drawn as colors[n]. Changing it shifts the sent levels and the
     * accepted read range together.
     */
    private int lent = 0;
    /**
     * A single drawable created when the activity is constructed. setlightOnOffState tints it blue
     * or red and sets it as the top icon of txtRgbOnOff.
     */
    private Drawable drawableSwitch = BaseApplication.getMyApplication().getResources().getDrawable(R.drawable.rgb_icon_switch);
    /**
     * Handed to MoreMenuActivity before that menu opens, so a device delete reported through it
     * finishes this screen as well.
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
        setContentView(R.layout.rgb_activity_four_light_control);

        // Every handler needs a sub-device, so without one the screen finishes and broadcasts a
        // sync error. The early return skips view binding, getData and initFilters, which leaves
        // isRegisterBroadcast false for onDestroy.
        if (subDevice == null) {
            finish();
            BaseApplication.sendSubdeviceSyncErrBroadcast();
            return;
        }

        // A virtual device has no live state, so both level arrays are seeded with four zeros.
        // myHandler can then parse them, and each way starts at colors[0] and brightness 0.
        if (isVirtualDevice) {
            subDevice.setLEL("[0,0,0,0]");
            subDevice.setCWL("[0,0,0,0]");
        }
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
        txtTitlebarTitle = (TextView) findViewById(R.id.title_bar_title);
        imgTitlebarReturn = (ImageView) findViewById(R.id.title_bar_return);
        imgTitlebarMore = (ImageView) findViewById(R.id.title_bar_more);

        rgpFourLightControl = (RadioGroup) findViewById(R.id.rgp_four_way_light_control);
        rdoFirstWayControl = (RadioButton) findViewById(R.id.rdo_first_way_light_control);
        rdoSecondWayControl = (RadioButton) findViewById(R.id.rdo_second_way_light_control);
        rdoThirdWayControl = (RadioButton) findViewById(R.id.rdo_third_way_light_control);
        rdoFourthWayControl = (RadioButton) findViewById(R.id.rdo_fourth_way_light_control);
        rdoallwaylightcontrol = (RadioButton) findViewById(R.id.rdo_all_way_light_control);
        imgRgbTop = (ImageView) findViewById(R.id.image_rgb_top);
        colorPickerView = (ColorPickerView) findViewById(R.id.colorPickerView);
        colorPickerPalette = (ColorPickerPalette) findViewById(R.id.color_picker);
        svBar = (SVBar) findViewById(R.id.svbar);
        imgMin = (ImageView) findViewById(R.id.img_brightness_min);
        imgMax = (ImageView) findViewById(R.id.img_brightness_max);
        opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
        saturationBar = (SaturationBar) findViewById(R.id.saturationbar);
        valueBar = (ValueBar) findViewById(R.id.valuebar);
        txtRgbOnOff = (TextView) findViewById(R.id.txt_rgb_power_onoff);
        toggleAllOnOff = (ToggleButton) findViewById(R.id.toggle_all_rgb_power_onoff);
        txtAllOnOff = (TextView) findViewById(R.id.txt_all_rgb_power_onoff);
        txtRgbTiming = (TextView) findViewById(R.id.txt_rgb_timing);
        txtRgbCountDownTiming = (TextView) findViewById(R.id.txt_rgb_countdown_time);
        txtRgbOnOffState = (TextView) findViewById(R.id.txt_rgb_on_off_state);
        viewNew = findViewById(R.id.title_bar_new);

        // The activity itself is the click listener for the title-bar buttons and the control
        // views, and handles them in onClickListener. The touch listeners set on the same views
        // only dim a view while it is pressed.
        rgpFourLightControl.setOnCheckedChangeListener(this);
        imgTitlebarReturn.setOnClickListener(this);
        txtAllOnOff.setOnClickListener(this);
        txtRgbOnOff.setOnClickListener(this);
        txtRgbTiming.setOnClickListener(this);
        txtRgbCountDownTiming.setOnClickListener(this);
        imgMin.setOnClickListener(this);
        imgMax.setOnClickListener(this);
        imgTitlebarMore.setOnClickListener(this);

        txtAllOnOff.setOnTouchListener(this);
        txtRgbOnOff.setOnTouchListener(this);
        txtRgbTiming.setOnTouchListener(this);
        txtRgbCountDownTiming.setOnTouchListener(this);
        imgMin.setOnTouchListener(this);
        imgMax.setOnTouchListener(this);
        opacityBar.setOnOpacitySelectedListener(this);
        toggleAllOnOff.setOnToggleChanged(this);

        colorPickerView.setmOpacityBar(opacityBar);

        imgTitlebarMore.setVisibility(View.VISIBLE);

        colorPickerPalette.init(2, 5, this);
        // Starts with -4496 selected, which is colors[6]. Later redraws pass whatever colour is
        // current.
        colorPickerPalette.drawPalette(colors, -4496);
        // Colour-wheel listener. It follows the same lookup, per-way power check and send as
        // onColorSelected, except that it never pushes the colour back into the wheel with
        // setSelectedColor.
        colorPickerView.setColorListener(new ColorPickerView.ColorListener() {
            @Override
            public void onColorSelected(int color) {
                BaseApplication.getLogger().e("color:" + Integer.toHexString(color));

                colorPickerPalette.drawPalette(colors, color);

                // The preview is tinted before the online check, so an offline device still shows
                // the picked colour locally while nothing is sent.
                imgRgbTop.setColorFilter(color);
                if (subDevice.isOnlineStatus() == false) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
                    return;
                }

                // Integer.MAX_VALUE means "not in the palette". A wheel colour between swatches
                // fails the exact match below, so the listener returns without a request.
                int colorLevelselect = Integer.MAX_VALUE;
                FourLightSet seting = new FourLightSet();
                // One slot per way, each starting at -1; only the selected way's slot, or all four
                // for all ways, gets the level. Example: picking colors[3] with the second way
                // selected gives [-1, 3, -1, -1].
                List<Integer> list = new ArrayList<Integer>();
                list.add(0, -1);
                list.add(1, -1);
                list.add(2, -1);
                list.add(3, -1);

                for (int i = 0; i < colors.length; i++) {
                    if (color == colors[i]) {

                        // With lent 0 the level equals the palette index, for example colors[7]
                        // becomes level 7.
                        colorLevelselect = lent + i;
                        break;
                    }
                }
                if (colorLevelselect == Integer.MAX_VALUE) {
                    return;
                }

                int id = rgpFourLightControl.getCheckedRadioButtonId();

                // The power getters are offset from the way numbers: the first way uses
                // getDeviceOnoff, the second getOnoff1, the third getOnoff2 and the fourth
                // getOnoff3. A way that is off refuses a colour change and shows a tip made of its
                // split name and the not-open text.
                if (id == rdoFirstWayControl.getId()) {
                    if (subDevice.getDeviceOnoff() == 0) {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getSplitName()[0] + getResources().getString(R.string.rgb_not_open), 3, null);
                        return;
                    }
                    // remove followed by add at the same index replaces the -1 in place, so the
                    // list always keeps four entries in way order.
                    list.remove(0);
                    list.add(0, colorLevelselect);
                    seting.setCWL(list);
                    showHUDProgress();
                } else if (id == rdoSecondWayControl.getId()) {
                    if (subDevice.getOnoff1() == 0) {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getSplitName()[1] + getResources().getString(R.string.rgb_not_open), 3, null);
                        return;
                    }
                    list.remove(1);
                    list.add(1, colorLevelselect);
                    seting.setCWL(list);
                    showHUDProgress();
                } else if (id == rdoThirdWayControl.getId()) {
                    if (subDevice.getOnoff2() == 0) {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getSplitName()[2] + getResources().getString(R.string.rgb_not_open), 3, null);
                        return;
                    }
                    list.remove(2);
                    list.add(2, colorLevelselect);
                    seting.setCWL(list);
                    showHUDProgress();
                } else if (id == rdoFourthWayControl.getId()) {
                    if (subDevice.getOnoff3() == 0) {
                        XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getSplitName()[3] + getResources().getString(R.string.rgb_not_open), 3, null);
                        return;
                    }
                    list.remove(3);
                    list.add(3, colorLevelselect);
                    seting.setCWL(list);
                    showHUDProgress();
                } else if (id == R.id.rdo_all_way_light_control) {
                    list.remove(0);
                    list.add(0, colorLevelselect);
                    list.remove(1);
                    list.add(1, colorLevelselect);
                    list.remove(2);
                    list.add(2, colorLevelselect);
                    list.remove(3);
                    list.add(3, colorLevelselect);
                    seting.setCWL(list);

                }

                // A virtual device stores the whole list as its CWL, -1 slots included. myHandler
                // skips -1 entries, so the other ways keep their cached levels. After 300 ms the
                // runnable closes the progress and redraws.
                if (isVirtualDevice) {
                    try {
                        subDevice.setCWL(new JSONArray(list).toString());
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
                    // Real devices get the FourLightSet payload wrapped by setSubData with a
                    // serial from SmartPlug.mgetSN(), the sub-device type and the index. No local
                    // state changes on this path, so the redraw waits for the data-subdevice
                    // broadcast.
                    String oid = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(seting));
                    BaseApplication.getLogger().json(oid);
                    sendData(oid, null);
                }

            }
        });
        // getData requests the current state. initFilters then registers the receiver that redraws
        // when state broadcasts arrive.
        getData();
        initFilters();
    }


    @Override
    public void onClickListener(View view) {
        // UsefullUtill.judgeClick gates repeated clicks, keyed on this layout id with 500 as its
        // interval argument. When it rejects a click, the log text reports that the click came too
        // fast and nothing else runs.
        if (!UsefullUtill.judgeClick(R.layout.rgb_activity_four_light_control, 500)) {
            BaseApplication.getLogger().e("点击过快！");
            return;
        }
        if (view.getId() == imgTitlebarReturn.getId()) {
            finish();
        } else if (view.getId() == imgTitlebarMore.getId()) {
            // The More menu works on real devices only; virtual devices get a not-supported tip.
            if (isVirtualDevice) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("isdevice", true);
            bundle.putBoolean("is-sub", true);
            bundle.putString("device-mac", device.getDeviceMac());
            bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
            // The delete listener is registered statically on MoreMenuActivity before that
            // activity is started by class name.
            MoreMenuActivity.setOnDeviceDeleteListener(onDeviceDeleteListener);
            startActivityForName("com.calrezo.devicecommon.MoreMenuActivity", bundle);
        } else if (view.getId() == txtAllOnOff.getId()) {
            // The label beside the all-ways toggle forwards its click to the toggle itself.
            toggleAllOnOff.callOnClick();
        } else {
            // Every remaining button plays the ElasticAction press animation (400 and 0.85 scale
            // arguments) before its own action runs.
            ElasticAction.doAction(view, 400, 0.85f, 0.85f);
            if (view.getId() == txtRgbOnOff.getId()) {
                int id = rgpFourLightControl.getCheckedRadioButtonId();
                FourLightSet seting = new FourLightSet();
                List<Integer> list = new ArrayList<Integer>();
                list.add(0, -1);
                list.add(1, -1);
                list.add(2, -1);
                list.add(3, -1);

                // Inverts the selected way. Its slot is first set to 0 and raised to 1 only when
                // the way is currently off, so a way that is on is sent 0 and a way that is off is
                // sent 1. Example: second way with getOnoff1() == 1 sends OFL [-1, 0, -1, -1].
                // With all ways selected the list stays all -1, but setlightOnOffState hides this
                // button in that mode.
                if (id == rdoFirstWayControl.getId()) {
                    list.remove(0);
                    list.add(0, 0);
                    if (subDevice.getDeviceOnoff() == 0) {
                        list.remove(0);
                        list.add(0, 1);
                        // Virtual devices flip the local flag directly. The receiver returns early
                        // for virtual devices, so this local flag is the only record of the
                        // change.
                        if (isVirtualDevice) {
                            subDevice.setDeviceOnoff(1);
                        }
                    } else {
                        if (isVirtualDevice) {
                            subDevice.setDeviceOnoff(0);
                        }
                    }


                } else if (id == rdoSecondWayControl.getId()) {

                    list.remove(1);
                    list.add(1, 0);
                    if (subDevice.getOnoff1() == 0) {
                        list.remove(1);
                        list.add(1, 1);
                        if (isVirtualDevice) {
                            subDevice.setOnoff1(1);
                        }
                    } else {
                        if (isVirtualDevice) {
                            subDevice.setOnoff1(0);
                        }
                    }
                } else if (id == rdoThirdWayControl.getId()) {

                    list.remove(2);
                    list.add(2, 0);
                    if (subDevice.getOnoff2() == 0) {
                        list.remove(2);
                        list.add(2, 1);
                        if (isVirtualDevice) {
                            subDevice.setOnoff2(1);
                        }
                    } else {
                        if (isVirtualDevice) {
                            subDevice.setOnoff2(0);
                        }
                    }
                } else if (id == rdoFourthWayControl.getId()) {

                    list.remove(3);
                    list.add(3, 0);
                    if (subDevice.getOnoff3() == 0) {
                        list.remove(3);
                        list.add(3, 1);
                        if (isVirtualDevice) {
                            subDevice.setOnoff3(1);
                        }
                    } else {
                        if (isVirtualDevice) {
                            subDevice.setOnoff3(0);
                        }
                    }
                }
                // The virtual path never builds OFL; its delayed runnable dismisses the progress
                // shown below and redraws from the flags just flipped. The real path sends OFL
                // through setSubData and sendData.
                if (isVirtualDevice) {
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissHUMProgress();
                            myHandler.sendEmptyMessage(UP_DATA);
                        }
                    }, 300);
                } else {
                    seting.setOFL(list);
                    String oid = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(seting));
                    BaseApplication.getLogger().json(oid);
                    sendData(oid, null);
                }


                // Progress is shown after the send on both paths. It is dismissed by the virtual
                // runnable, or by the receiver on the next data-subdevice broadcast.
                showHUDProgress();


            } else if (view.getId() == txtRgbTiming.getId()) {

                // Timers work on real devices only.
                if (isVirtualDevice) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                    return;
                }
                // Timer extras depend on the way. The first way reads the unsuffixed getters, the
                // second the 1-suffixed ones, the third the 2-suffixed ones, and the fourth builds
                // its times from TE4 and TS4 plus getWf4. With all ways selected, TimerActivity
                // starts with no extras.
                Intent intent = new Intent(this, TimerActivity.class);
                Bundle bundle;
                int id = rgpFourLightControl.getCheckedRadioButtonId();
                if (id == rdoFirstWayControl.getId()) {
                    if (subDevice != null) {
                        bundle = new Bundle();
                        bundle.putInt("deviceType", subDevice.getDeviceType());
                        bundle.putString("device-mac", subDevice.getDeviceMac());
                        bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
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
                        intent.putExtras(bundle);
                    }

                } else if (id == rdoSecondWayControl.getId()) {
                    if (subDevice != null) {
                        bundle = new Bundle();
                        bundle.putInt("deviceType", subDevice.getDeviceType());
                        bundle.putString("device-mac", subDevice.getDeviceMac());
                        bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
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
                        intent.putExtras(bundle);
                    }
                } else if (id == rdoThirdWayControl.getId()) {
                    if (subDevice != null) {
                        bundle = new Bundle();
                        bundle.putInt("deviceType", subDevice.getDeviceType());
                        bundle.putString("device-mac", subDevice.getDeviceMac());
                        bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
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
                        intent.putExtras(bundle);
                    }
                } else if (id == rdoFourthWayControl.getId()) {
                    List<Double> timeList;
                    if (subDevice != null) {
                        bundle = new Bundle();
                        bundle.putString("device-mac", subDevice.getDeviceMac());
                        bundle.putString("zigbee-mac", subDevice.getZigbeeMac());
                        bundle.putString("zigbee_onoff_switch_way", "fourth_way");

                        // TE4 and TS4 are JSON lists in the order [MM, DD, H, M], the order
                        // onActivityResult writes. Example: TS4 [3, 15, 7, 30] gives sh 7, sm 30,
                        // smm 3 and sdd 15. An empty string sends zeros for all four keys.
                        if (SmartHomeUtils.isEmptyString(subDevice.getTE4())) {
                            bundle.putInt("eh", 0);
                            bundle.putInt("em", 0);
                            bundle.putInt("emm", 0);
                            bundle.putInt("edd", 0);
                        } else {
                            // Entries are read as Double, matching the declared List<Double>, and
                            // truncated with intValue. A list with fewer than four entries throws
                            // from get.
                            timeList = Convert.fromJson(subDevice.getTE4(), List.class);
                            bundle.putInt("eh", timeList.get(2).intValue());
                            bundle.putInt("em", timeList.get(3).intValue());
                            bundle.putInt("emm", timeList.get(0).intValue());
                            bundle.putInt("edd", timeList.get(1).intValue());
                        }
                        if (SmartHomeUtils.isEmptyString(subDevice.getTS4())) {
                            bundle.putInt("sh", 0);
                            bundle.putInt("sm", 0);
                            bundle.putInt("smm", 0);
                            bundle.putInt("sdd", 0);

                        } else {
                            timeList = Convert.fromJson(subDevice.getTS4(), List.class);
                            bundle.putInt("sh", timeList.get(2).intValue());
                            bundle.putInt("sm", timeList.get(3).intValue());
                            bundle.putInt("smm", timeList.get(0).intValue());
                            bundle.putInt("sdd", timeList.get(1).intValue());
                        }
                        bundle.putInt("deviceType", subDevice.getDeviceType());
                        bundle.putInt("wf", subDevice.getWf4());

                        intent.putExtras(bundle);
                    }
                }
                startActivityForResult(intent, REQUEST_TIMER);
            } else if (view.getId() == txtRgbCountDownTiming.getId()) {

                // The countdown button also rejects virtual devices.
                if (isVirtualDevice) {
                    XlinkUtils.shortTips(BaseApplication.getMyApplication(), BaseApplication.getMyApplication().getString(R.string.tips_virtual_device_not_support), 3, null);
                    return;
                }
                // The countdown opens TimerActivity with no extras under REQUEST_TIMER, so its
                // result takes the same timer branch in onActivityResult.
                Intent intent = new Intent(this, TimerActivity.class);
                rgpFourLightControl.getCheckedRadioButtonId();
                startActivityForResult(intent, REQUEST_TIMER);
            } else if (view.getId() == imgMin.getId()) {

                // The brightness end icons send the extremes directly: opacity 0 becomes level 0,
                // and 255 becomes 255 * 100 / 255 = 100.
                onOpacitySelected(0);
            } else if (view.getId() == imgMax.getId()) {
                onOpacitySelected(255);

            }
        }
    }

    /**
     * Registers for "data-subdevice" only, and sets the flag before the registration that
     * onDestroy checks.
     */
    private void initFilters() {

        IntentFilter mainFilter = new IntentFilter();
        mainFilter.addAction("data-subdevice");
        isRegisterBroadcast = true;
        registerReceiver(myBroadcastReceiver, mainFilter);
    }

    /**
     * Stays false when onCreate returns early, so onDestroy does not unregister a receiver that
     * was never registered; unregisterReceiver throws in that case.
     */
    private boolean isRegisterBroadcast = false;

    /**
     * Handles sub-device state pushes. The steps run in this order: close progress, stop for
     * virtual devices, reload subDevice, check that the broadcast is for this device, drop ignored
     * update types, then queue a redraw.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals("data-subdevice")) {
                BaseApplication.getLogger().i("接收修改状态广播!");
                // Progress closes on every data-subdevice broadcast, before any check that the
                // broadcast concerns this screen.
                dismissHUMProgress();

                if (isVirtualDevice) {
                    return;
                }

                // subDevice is replaced by the stored copy on every broadcast, including one later
                // found to be for another device. A null lookup means the sub-device is gone, so
                // the screen finishes and reports a sync error.
                SubDevice tmpSubDevice = SubDeviceManage.getInstance().getDevice(subDevice.getDeviceMac(), subDevice.getIndex());
                if (tmpSubDevice == null) {
                    FourLightControlActivity.this.finish();
                    BaseApplication.sendSubdeviceSyncErrBroadcast();
                    return;
                } else {
                    subDevice = tmpSubDevice;
                }

                String receiveMac = intent.getStringExtra("device-mac");
                String receiveSN = intent.getStringExtra("zigbee-mac");
                // The screen redraws only when both the device mac and the zigbee mac in the
                // extras match this sub-device.
                if (subDevice.getDeviceMac().equals(receiveMac) && subDevice.getZigbeeMac().equals(receiveSN)) {
                    /* 设备mac and 子device sn 相同，刷新页面 */
                } else {
                    BaseApplication.getLogger().d("广播收到不是当前设备状态改变无需刷新界面");
                    return;
                }
                // When the parent device has type 771, updates whose type extra is
                // data_subdevice_type_se are dropped; the log line says the large gateway ignores
                // se status updates. Other types, an unknown parent, or a missing type extra all
                // fall through to the redraw.
                String dataSubDeviceType = intent.getStringExtra("data_subdevice_type");
                if (!TextUtils.isEmpty(dataSubDeviceType)) {
                    BaseApplication.getLogger().d("dataSubDeviceType:" + dataSubDeviceType);
                    XlinkDevice xlinkpDevice = DeviceManage.getInstance().getDevice(receiveMac);
                    if (xlinkpDevice != null) {
                        if (xlinkpDevice.getDeviceType() == 771) {
                            if ("data_subdevice_type_se".equals(dataSubDeviceType)) {
                                BaseApplication.getLogger().d("大网关忽略掉se状态更新");
                                return;
                            }
                        }
                    }
                }

                // The redraw is queued as UP_DATA on myHandler instead of running inside
                // onReceive.
                Message msg = new Message();
                msg.what = UP_DATA;
                myHandler.sendMessage(msg);
            }
        }
    };

    @Override
    public void deviceData(String data) {

    }

    /**
     * Redraw handler. It runs setlightOnOffState first, then colour from CWL, then brightness from
     * LEL; the colour and brightness parts use the checked radio id read once here.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        @SuppressLint("DefaultLocale")
        public void handleMessage(Message msg) {
            if (msg.what == UP_DATA) {

                // Power comes first because setlightOnOffState tints the preview black for ways
                // that are off, and the colour part below re-tints only ways that are on, so an
                // off way stays black.
                setlightOnOffState();
                int id = rgpFourLightControl.getCheckedRadioButtonId();
                // An empty CWL leaves the cached levels and the picker unchanged.
                if (SmartHomeUtils.isEmptyString(subDevice.getCWL())) {
                } else {
                    try {
                        JSONArray lightLevel = new JSONArray(subDevice.getCWL());
                        // A -1 slot keeps the cached value. Any other value replaces it, even one
                        // outside the palette, but only in-range values are drawn. Example with
                        // lent 0: CWL [4, -1, 12, 0] sets cwl1 to 4, keeps cwl2, sets cwl3 to 12
                        // without drawing it, and sets cwl4 to 0.
                        if (lightLevel.getInt(0) != -1) {
                            cwl1 = lightLevel.getInt(0);
                            if (id == rdoFirstWayControl.getId()) {
                                // In range means lent <= level < lent + colors.length, which is
                                // 0..9 here. The colour drawn is colors[level - lent].
                                if (cwl1 >= lent && cwl1 < colors.length + lent) {
                                    colorPickerPalette.drawPalette(colors, colors[cwl1 - lent]);
                                    colorPickerView.setSelectedColor(colors[cwl1 - lent]);
                                    if (subDevice.getDeviceOnoff() == 1) {
                                        imgRgbTop.setColorFilter(colors[cwl1 - lent]);
                                    }
                                }

                            }

                        }
                        if (lightLevel.getInt(1) != -1) {
                            cwl2 = lightLevel.getInt(1);

                            if (id == rdoSecondWayControl.getId()) {
                                if (cwl2 >= lent && cwl2 < colors.length + lent) {
                                    colorPickerPalette.drawPalette(colors, colors[cwl2 - lent]);
                                    colorPickerView.setSelectedColor(colors[cwl2 - lent]);
                                    if (subDevice.getOnoff1() == 1) {
                                        imgRgbTop.setColorFilter(colors[cwl2 - lent]);
                                    }
                                }

                            }

                        }
                        if (lightLevel.getInt(2) != -1) {
                            cwl3 = lightLevel.getInt(2);

                            if (id == rdoThirdWayControl.getId()) {
                                if (cwl3 >= lent && cwl3 < colors.length + lent) {
                                    colorPickerPalette.drawPalette(colors, colors[cwl3 - lent]);
                                    colorPickerView.setSelectedColor(colors[cwl3 - lent]);
                                    if (subDevice.getOnoff2() == 1) {
                                        imgRgbTop.setColorFilter(colors[cwl3 - lent]);
                                    }

                                }


                            }
                        }

                        if (lightLevel.getInt(3) != -1) {
                            cwl4 = lightLevel.getInt(3);

                            if (id == rdoFourthWayControl.getId()) {
                                if (cwl4 >= lent && cwl4 < colors.length + lent) {
                                    colorPickerPalette.drawPalette(colors, colors[cwl4 - lent]);
                                    colorPickerView.setSelectedColor(colors[cwl4 - lent]);
                                    if (subDevice.getOnoff3() == 1) {
                                        imgRgbTop.setColorFilter(colors[cwl4 - lent]);
                                    }

                                }

                            }

                        }

                        // In the all-ways view a colour is shown only when all four cached levels
                        // are equal and in range. The preview is tinted only when all four ways
                        // are on; otherwise the picker keeps its previous colour.
                        if (id == rdoallwaylightcontrol.getId()) {
                            if (cwl1 == cwl2) {
                                if (cwl2 == cwl3) {
                                    if (cwl3 == cwl4) {
                                        if (cwl4 >= lent && cwl4 < colors.length + lent) {
                                            colorPickerPalette.drawPalette(colors, colors[cwl4 - lent]);
                                            colorPickerView.setSelectedColor(colors[cwl4 - lent]);
                                            if (subDevice.getDeviceOnoff() == 1) {
                                                if (subDevice.getOnoff1() == 1) {
                                                    if (subDevice.getOnoff2() == 1) {
                                                        if (subDevice.getOnoff3() == 1) {
                                                            imgRgbTop.setColorFilter(colors[cwl4 - lent]);

                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // A parse error, such as bad JSON or fewer than four entries, is logged
                        // and stops the colour part midway; the brightness part below still runs.
                        BaseApplication.getLogger().e(e);
                    }
                }

                // An empty LEL leaves the bar where it is.
                if (SmartHomeUtils.isEmptyString(subDevice.getLEL())) {
                } else {
                    BaseApplication.getLogger().e(subDevice.getLEL());
                    try {
                        JSONArray lightLevel = new JSONArray(subDevice.getLEL());
                        if (lightLevel.getInt(0) != -1) {
                            lightLevel1 = lightLevel.getInt(0);
                            if (id == rdoFirstWayControl.getId()) {
                                if (lightLevel1 >= 0 && lightLevel1 <= 100) {
                                    // Levels 0..100 map to opacity 0..255 with integer division.
                                    // Example: level 50 gives 50 * 255 / 100 = 127. Since
                                    // onOpacitySelected turns 128 into 50, a round trip can move
                                    // the bar by one step.
                                    opacityBar.setOpacity(lightLevel1 * 255 / 100);
                                }
                            }
                        }
                        if (lightLevel.getInt(1) != -1) {
                            lightLevel2 = lightLevel.getInt(1);
                            if (id == rdoSecondWayControl.getId()) {
                                if (lightLevel2 >= 0 && lightLevel2 <= 100) {
                                    opacityBar.setOpacity(lightLevel2 * 255 / 100);
                                }
                            }

                        }
                        if (lightLevel.getInt(2) != -1) {
                            lightLevel3 = lightLevel.getInt(2);
                            if (id == rdoThirdWayControl.getId()) {
                                if (lightLevel3 >= 0 && lightLevel3 <= 100) {
                                    opacityBar.setOpacity(lightLevel3 * 255 / 100);
                                }
                            }

                        }

                        if (lightLevel.getInt(3) != -1) {
                            lightLevel4 = lightLevel.getInt(3);
                            if (id == rdoFourthWayControl.getId()) {
                                if (lightLevel4 >= 0 && lightLevel4 <= 100) {
                                    opacityBar.setOpacity(lightLevel4 * 255 / 100);
                                }
                            }
                        }
                        // The all-ways bar moves only when all four cached levels are equal and
                        // within 0..100.
                        if (id == rdoallwaylightcontrol.getId()) {
                            if (lightLevel1 == lightLevel2) {
                                if (lightLevel3 == lightLevel2) {
                                    if (lightLevel1 == lightLevel4) {
                                        if (lightLevel4 >= 0 && lightLevel4 <= 100) {
                                            opacityBar.setOpacity(lightLevel4 * 255 / 100);
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                    }
                }


            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters only when initFilters ran, because an early return from onCreate never
        // registered the receiver.
        if (isRegisterBroadcast) {
            this.unregisterReceiver(myBroadcastReceiver);
        }

    }

    /**
     * Starts with every power control visible and sets the label and switch colour from
     * getRgbOnoff; the selected way then overrides both. Single-way views hide the all-ways toggle
     * and its label, and the all-ways view hides the per-way power and timing buttons. Every off
     * state tints the preview black.
     */
    private void setlightOnOffState() {
        txtAllOnOff.setVisibility(View.VISIBLE);
        txtRgbOnOff.setVisibility(View.VISIBLE);
        txtRgbTiming.setVisibility(View.VISIBLE);
        toggleAllOnOff.setVisibility(View.VISIBLE);

        // Blue means on and red means off. color ends up as the tint of the switch icon.
        int colorRed = 0xffff0000;
        int colorBlue = getResources().getColor(R.color.btn_regist_color);
        int color = colorBlue;
        if (subDevice != null) {
            // This value stands only when no radio button is checked; each way branch below
            // overrides the label and colour.
            if (subDevice.getRgbOnoff() == 1) {
                txtRgbOnOffState.setText(R.string.rgb_on_off_state_on);
                color = colorBlue;
            } else {
                txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
                color = colorRed;
            }

            int id = rgpFourLightControl.getCheckedRadioButtonId();
            if (id == rdoFirstWayControl.getId()) {
                txtAllOnOff.setVisibility(View.INVISIBLE);
                toggleAllOnOff.setVisibility(View.INVISIBLE);
                if (subDevice.getDeviceOnoff() == 1) {
                    txtRgbOnOffState.setText(R.string.rgb_on_off_state_on);
                    color = colorBlue;
                } else {
                    txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
                    imgRgbTop.setColorFilter(getResources().getColor(R.color.black));
                    color = colorRed;
                }

            }
            if (id == rdoSecondWayControl.getId()) {
                txtAllOnOff.setVisibility(View.INVISIBLE);
                toggleAllOnOff.setVisibility(View.INVISIBLE);
                if (subDevice.getOnoff1() == 1) {
                    txtRgbOnOffState.setText(R.string.rgb_on_off_state_on);
                    color = colorBlue;
                } else {
                    txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
                    imgRgbTop.setColorFilter(getResources().getColor(R.color.black));
                    color = colorRed;
                }

            }
            if (id == rdoThirdWayControl.getId()) {
                txtAllOnOff.setVisibility(View.INVISIBLE);
                toggleAllOnOff.setVisibility(View.INVISIBLE);
                if (subDevice.getOnoff2() == 1) {
                    txtRgbOnOffState.setText(R.string.rgb_on_off_state_on);
                    color = colorBlue;
                } else {
                    txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
                    imgRgbTop.setColorFilter(getResources().getColor(R.color.black));
                    color = colorRed;
                }

            }
            if (id == rdoFourthWayControl.getId()) {
                txtAllOnOff.setVisibility(View.INVISIBLE);
                toggleAllOnOff.setVisibility(View.INVISIBLE);
                if (subDevice.getOnoff3() == 1) {
                    txtRgbOnOffState.setText(R.string.rgb_on_off_state_on);
                    color = colorBlue;
                } else {
                    txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
                    imgRgbTop.setColorFilter(getResources().getColor(R.color.black));
                    color = colorRed;
                }

            }
            // All ways count as on only when all four power flags are 1. In that case the preview
            // takes the picker's current colour and the toggle is set on. Any way that is off
            // gives the off label, a black preview and the toggle off. color is set red first, so
            // only the all-on case turns it blue.
            if (id == R.id.rdo_all_way_light_control) {
                txtRgbOnOff.setVisibility(View.INVISIBLE);
                txtRgbTiming.setVisibility(View.INVISIBLE);
                color = colorRed;
                if (subDevice.getDeviceOnoff() == 1) {
                    if (subDevice.getOnoff1() == 1) {
                        if (subDevice.getOnoff2() == 1) {
                            if (subDevice.getOnoff3() == 1) {
                                txtRgbOnOffState.setText(R.string.rgb_on_off_state_on);
                                color = colorBlue;
                                imgRgbTop.setColorFilter(colorPickerView.getColor());
                                toggleAllOnOff.setToggleOn();
                            } else {
                                txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
                                imgRgbTop.setColorFilter(getResources().getColor(R.color.black));
                                toggleAllOnOff.setToggleOff();
                            }
                        } else {
                            txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
                            imgRgbTop.setColorFilter(getResources().getColor(R.color.black));
                            toggleAllOnOff.setToggleOff();
                        }
                    } else {
                        txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
                        imgRgbTop.setColorFilter(getResources().getColor(R.color.black));
                        toggleAllOnOff.setToggleOff();
                    }
                } else {
                    txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
                    imgRgbTop.setColorFilter(getResources().getColor(R.color.black));
                    toggleAllOnOff.setToggleOff();
                }
            }
            // SRC_ATOP tints the drawn pixels of the switch icon with color, and the icon is then
            // placed above the power button text.
            drawableSwitch.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            txtRgbOnOff.setCompoundDrawablesWithIntrinsicBounds(null, drawableSwitch, null, null);
        }
    }


    /**
     * 请求网络数据
     */
    private void getData() {
        List<String> cmdList = new ArrayList<String>();
        // Command template whose y1, y2 and index placeholders are filled by literal substring
        // replacement, using the device type and the sub-device index. Example: if typeToY1 gave
        // 5, typeToY2 gave 2 and the index were 3, the result would be 2.1.1.0.5.2.3.32.
        String cmd = "2.1.1.0.y1.y2.index.32";
        cmd = cmd.replace("y1", SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "").replace("y2", SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "");
        cmd = cmd.replace("index", subDevice.getIndex() + "");
        cmdList.add(cmd);
        // getOID wraps the one-command list with a serial. This is the one-argument sendData,
        // unlike the two-argument calls used for settings.
        String oid = CalrezoCom.getOID(SmartPlug.mgetSN(), 1, cmdList);
        BaseApplication.getLogger().json(oid);
        sendData(oid);
    }


    /**
     * Called when a palette swatch is tapped. It first moves the wheel to the tapped colour, then
     * applies the same level lookup, per-way power check and send as the wheel listener in
     * onCreate.
     */
    @Override
    public void onColorSelected(int color) {
        BaseApplication.getLogger().e("color:" + Integer.toHexString(color));

        colorPickerPalette.drawPalette(colors, color);
        colorPickerView.setSelectedColor(color);
        imgRgbTop.setColorFilter(color);
        if (subDevice.isOnlineStatus() == false) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
            return;
        }

        int colorLevelselect = Integer.MAX_VALUE;
        FourLightSet seting = new FourLightSet();
        List<Integer> list = new ArrayList<Integer>();
        list.add(0, -1);
        list.add(1, -1);
        list.add(2, -1);
        list.add(3, -1);

        // Swatch colours always come from colors, so this lookup normally matches. For example,
        // tapping colors[9] with lent 0 gives level 9.
        for (int i = 0; i < colors.length; i++) {
            if (color == colors[i]) {
                colorLevelselect = lent + i;
                break;
            }
        }
        if (colorLevelselect == Integer.MAX_VALUE) {
            return;
        }

        int id = rgpFourLightControl.getCheckedRadioButtonId();

        if (id == rdoFirstWayControl.getId()) {
            if (subDevice.getDeviceOnoff() == 0) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getSplitName()[0] + getResources().getString(R.string.rgb_not_open), 3, null);
                return;
            }
            list.remove(0);
            list.add(0, colorLevelselect);
            seting.setCWL(list);
            showHUDProgress();
        } else if (id == rdoSecondWayControl.getId()) {
            if (subDevice.getOnoff1() == 0) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getSplitName()[1] + getResources().getString(R.string.rgb_not_open), 3, null);
                return;
            }
            list.remove(1);
            list.add(1, colorLevelselect);
            seting.setCWL(list);
            showHUDProgress();
        } else if (id == rdoThirdWayControl.getId()) {
            if (subDevice.getOnoff2() == 0) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getSplitName()[2] + getResources().getString(R.string.rgb_not_open), 3, null);
                return;
            }
            list.remove(2);
            list.add(2, colorLevelselect);
            seting.setCWL(list);
            showHUDProgress();
        } else if (id == rdoFourthWayControl.getId()) {
            if (subDevice.getOnoff3() == 0) {
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), subDevice.getSplitName()[3] + getResources().getString(R.string.rgb_not_open), 3, null);
                return;
            }
            list.remove(3);
            list.add(3, colorLevelselect);
            seting.setCWL(list);
            showHUDProgress();
        } else if (id == R.id.rdo_all_way_light_control) {
            list.remove(0);
            list.add(0, colorLevelselect);
            list.remove(1);
            list.add(1, colorLevelselect);
            list.remove(2);
            list.add(2, colorLevelselect);
            list.remove(3);
            list.add(3, colorLevelselect);
            seting.setCWL(list);
        }

        // Same virtual handling as the wheel listener: the four-slot list becomes CWL, and a
        // redraw runs after 300 ms.
        if (isVirtualDevice) {
            try {
                subDevice.setCWL(new JSONArray(list).toString());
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
            String oid = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(seting));
            BaseApplication.getLogger().json(oid);
            sendData(oid, null);
        }
    }

    @Override
    protected void
    onActivityResult(int arg0, int arg1, Intent arg2) {
        // Only a successful REQUEST_TIMER result builds a timer request. The ways map to the
        // 1..4-suffixed setters, so the first way writes Wf1, TE1 and TS1, and the fourth writes
        // Wf4, TE4 and TS4.
        if (arg1 == RESULT_OK && arg0 == REQUEST_TIMER) {
            Bundle b = arg2.getExtras();
            if (b != null) {
                // Bundle.getInt returns 0 for a missing key. The week flag is read under the key
                // weekFalg.
                int weekFlag = b.getInt("weekFalg");
                int startH, startM, startMM, startDD;
                int endH, endM, endMM, endDD;
                startH = b.getInt("startH");
                startM = b.getInt("startM");
                startMM = b.getInt("startMM");
                startDD = b.getInt("startDD");
                endH = b.getInt("endH");
                endM = b.getInt("endM");
                endMM = b.getInt("endMM");
                endDD = b.getInt("endDD");
                // Both lists follow the order [MM, DD, H, M], the same order used when TS4 and TE4
                // are read for the fourth way before the timer opens.
                List<Integer> starTime = new ArrayList<Integer>();
                starTime.add(startMM);
                starTime.add(startDD);
                starTime.add(startH);
                starTime.add(startM);
                List<Integer> endTime = new ArrayList<Integer>();
                endTime.add(endMM);
                endTime.add(endDD);
                endTime.add(endH);
                endTime.add(endM);


                FourLightSet bean = new FourLightSet();
                int id = rgpFourLightControl.getCheckedRadioButtonId();
                if (id == rdoFirstWayControl.getId()) {
                    bean.setWf1(weekFlag);
                    bean.setTE1(endTime);
                    bean.setTS1(starTime);
                } else if (id == rdoSecondWayControl.getId()) {
                    bean.setWf2(weekFlag);
                    bean.setTE2(endTime);
                    bean.setTS2(starTime);
                } else if (id == rdoThirdWayControl.getId()) {
                    bean.setWf3(weekFlag);
                    bean.setTE3(endTime);
                    bean.setTS3(starTime);
                } else if (id == rdoFourthWayControl.getId()) {
                    bean.setWf4(weekFlag);
                    bean.setTE4(endTime);
                    bean.setTS4(starTime);
                }


                showHUDProgress();
                int sn = SmartPlug.mgetSN();
                // The serial for this request is stored in the inherited cmdSn, and the same value
                // is passed to setSubData.
                cmdSn = sn + "";
                String oid = CalrezoCom.setSubData(sn, 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(bean));
                BaseApplication.getLogger().json(oid);
                sendData(oid, null);

            }
        }
        // The base class sees every result, including those handled above.
        super.onActivityResult(arg0, arg1, arg2);
    }


    /**
     * Sets brightness from the opacity bar or the min/max icons. Opacity 0..255 becomes level
     * 0..100 by integer division, for example 200 * 100 / 255 = 78. Unlike the colour paths, there
     * is no per-way power check here.
     */
    @Override
    public void onOpacitySelected(int opacity) {

        int level = opacity * 100 / 255;
        BaseApplication.getLogger().e("opacityBar:" + level);

        // Offline devices stop here, before any request is built; the bar keeps the position the
        // user dragged to.
        if (subDevice.isOnlineStatus() == false) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getResources().getString(R.string.device_offline_operation_failed), 2, null);
            return;
        }


        FourLightSet seting = new FourLightSet();
        List<Integer> list = new ArrayList<Integer>();
        list.add(0, -1);
        list.add(1, -1);
        list.add(2, -1);
        list.add(3, -1);


        // Same four-slot pattern as the colour paths, carried in LEL instead of CWL. Example: 78
        // on the third way gives [-1, -1, 78, -1].
        int id = rgpFourLightControl.getCheckedRadioButtonId();
        if (id == rdoFirstWayControl.getId()) {
            list.remove(0);
            list.add(0, level);
            seting.setLEL(list);
            showHUDProgress();
        } else if (id == rdoSecondWayControl.getId()) {
            list.remove(1);
            list.add(1, level);
            seting.setLEL(list);
            showHUDProgress();
        } else if (id == rdoThirdWayControl.getId()) {
            list.remove(2);
            list.add(2, level);
            seting.setLEL(list);
            showHUDProgress();
        } else if (id == rdoFourthWayControl.getId()) {
            list.remove(3);
            list.add(3, level);
            seting.setLEL(list);
            showHUDProgress();
        } else if (id == R.id.rdo_all_way_light_control) {
            list.remove(0);
            list.add(0, level);
            list.remove(1);
            list.add(1, level);
            list.remove(2);
            list.add(2, level);
            list.remove(3);
            list.add(3, level);
            seting.setLEL(list);
        }

        // A virtual device stores the list as LEL. The redraw skips the -1 slots, so the other
        // ways keep their cached brightness.
        if (isVirtualDevice) {
            try {
                subDevice.setLEL(new JSONArray(list).toString());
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
            String oid = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(seting));
            BaseApplication.getLogger().json(oid);
            sendData(oid, null);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Switching ways triggers a full redraw, so power, colour and brightness show the newly
        // selected way's cached values.
        myHandler.sendEmptyMessage(UP_DATA);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title and way names come from subDevice each time the screen resumes.
        if (subDevice != null) {
            txtTitlebarTitle.setText(subDevice.getDeviceName());

            String[] list = subDevice.getSplitName();
            // The radio texts change only when at least four split names exist; with fewer names
            // the layout texts stay.
            if (list.length >= 4) {
                rdoFirstWayControl.setText(list[0]);
                rdoSecondWayControl.setText(list[1]);
                rdoThirdWayControl.setText(list[2]);
                rdoFourthWayControl.setText(list[3]);
            }
            // The new-device marker is shown only while subDevice.isNews() is true.
            if (viewNew != null) {
                if (subDevice.isNews()) {
                    viewNew.setVisibility(View.VISIBLE);
                } else {
                    viewNew.setVisibility(View.GONE);
                }
            }
        }
        // Redraws on every resume so the screen matches the current subDevice.
        myHandler.sendEmptyMessage(UP_DATA);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Dims a pressed view to half alpha and restores it on up or cancel. Returning false
        // leaves the event to normal click handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1.0f);

                break;
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1.0f);
                break;
        }
        return false;
    }

    /**
     * All-ways power switch. Every OFL slot gets 1 or 0, with no -1 slots. Virtual devices also
     * set the rgb flag and all four way flags, update the label and preview at once, and redraw
     * after 300 ms.
     */
    @Override
    public void onToggle(View v, boolean on) {

        BaseApplication.getLogger().e("on:" + on);
        FourLightSet seting = new FourLightSet();
        List<Integer> list = new ArrayList<Integer>();
        if (on) {
            list.add(0, 1);
            list.add(1, 1);
            list.add(2, 1);
            list.add(3, 1);
            if (isVirtualDevice) {
                subDevice.setRgbOnoff(1);
                subDevice.setDeviceOnoff(1);
                subDevice.setOnoff1(1);
                subDevice.setOnoff2(1);
                subDevice.setOnoff3(1);
            }
        } else {
            list.add(0, 0);
            list.add(1, 0);
            list.add(2, 0);
            list.add(3, 0);
            if (isVirtualDevice) {
                subDevice.setRgbOnoff(0);
                subDevice.setDeviceOnoff(0);
                subDevice.setOnoff1(0);
                subDevice.setOnoff2(0);
                subDevice.setOnoff3(0);
            }
        }

        if (isVirtualDevice) {
            if (on) {
                txtRgbOnOffState.setText(R.string.rgb_on_off_state_on);
                imgRgbTop.setColorFilter(colorPickerView.getColor());
            } else {
                txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
                imgRgbTop.setColorFilter(getResources().getColor(R.color.black));
            }
            // The delayed redraw runs setlightOnOffState against the flags set above, which also
            // moves the toggle to match.
            myHandler.sendEmptyMessageDelayed(UP_DATA, 300);

        } else {
            seting.setOFL(list);
            String oid = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), subDevice.getIndex() + "", CalrezoCom.getFourLightSeting(seting));
            BaseApplication.getLogger().json(oid);

            // Real devices change the label and preview only when sendData returns true. The next
            // data-subdevice broadcast then redraws from the stored sub-device.
            if (sendData(oid, null)) {

                if (on) {
                    txtRgbOnOffState.setText(R.string.rgb_on_off_state_on);
                    imgRgbTop.setColorFilter(colorPickerView.getColor());
                } else {
                    txtRgbOnOffState.setText(R.string.rgb_on_off_state_off);
                    imgRgbTop.setColorFilter(getResources().getColor(R.color.black));
                }
            }
        }
    }

}
