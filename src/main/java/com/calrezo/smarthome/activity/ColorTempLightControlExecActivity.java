/*
 * Edits one color-temperature light action of a scene: on/off, a color temperature picked from a
 * ten-swatch palette, and brightness. Confirm packs these into an ExecListBean and returns it as
 * JSON under "exec". onCreate binds the views and calls initEvent, which sets up the widgets and
 * posts MSG_INIT_DATA. The handler then reads any existing "execListBean" JSON from the intent,
 * copies its values into onoff, colorTemp and level, and redraws through onCheckedChanged. The
 * listeners below update the same three fields. subDevice, from the base class, supplies the
 * device index and the G and B values used to convert between a swatch index and colorTemp.
 */
package com.calrezo.smarthome.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.mode.SEBean;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.holocolorpicker.ColorPickerPalette;
import com.calrezo.widget.holocolorpicker.ColorPickerSwatch;
import com.calrezo.widget.holocolorpicker.OpacityBar;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.jaeger.library.StatusBarUtil;

public class ColorTempLightControlExecActivity extends GwBaseActivity implements ColorPickerSwatch.OnColorSelectedListener,
        OpacityBar.OnOpacitySelectedListener, ToggleButton.OnToggleChanged{
    @BindView(R.id.color_picker)
    ColorPickerPalette colorPicker;
    @BindView(R.id.img_brightness_min)
    ImageView imgBrightnessMin;
    @BindView(R.id.img_brightness_max)
    ImageView imgBrightnessMax;
    @BindView(R.id.opacitybar)
    OpacityBar opacitybar;
    @BindView(R.id.rgp_four_way_light_control)
    RadioGroup rgpFourWayLightControl;
    @BindView(R.id.txt_light_control)
    TextView txtLightControl;
    @BindView(R.id.toggle_light_control)
    ToggleButton toggleLightControl;
    @BindView(R.id.txt_light_control_setting)
    TextView txtLightControlSetting;
    @BindView(R.id.view_top_line)
    View viewTopLine;
    @BindView(R.id.ll_light_control)
    LinearLayout llLightControl;
    @BindView(R.id.ll_title)
    LinearLayout title;
    @BindView(R.id.title_bar_return)
    ImageView titleBarReturn;
    @BindView(R.id.title_bar_title)
    TextView titleBarTitle;
    @BindView(R.id.title_tv_Right)
    TextView titleTvRight;

    /**
     * Three states: null means no on/off action was chosen.
     */
    private Boolean onoff;
    /**
     * Brightness from 0 to 100. -1 means not set.
     */
    private Integer level = -1;
    /**
     * null or 0 means no color temperature was chosen.
     */
    private Integer colorTemp;
    private ExecListBean execListBean;
    /**
     * Message id posted by initEvent to load the passed-in action.
     */
    private static final int MSG_INIT_DATA = 10000;


    /*色温色板*/
    private int[] colors = {
            0xFFFF0000 + 0x0000C00D,
            0xFFFF0000 + 0x0000D03D,
            0xFFFF0000 + 0x0000E100,
            0xFFFF0000 + 0x0000E629,
            0xFFFF0000 + 0x0000EA4C,
            0xFFFF0000 + 0x0000F700,
            0xFFFF0000 + 0x0000EE70,
            0xFFFF0000 + 0x0000F394,
            0xFFFF0000 + 0x0000F7B8,
            0xFFFF0000 + 0x0000FBDB,

    };

    /**
     * 需要用于消息处理的handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Runs on the main looper after initEvent posts the message, so the views bound in
            // onCreate already exist.
            switch (msg.what) {

                case MSG_INIT_DATA:
                    Bundle bundle = ColorTempLightControlExecActivity.this.getIntent().getExtras();
                    if (bundle != null) {

                        execListBean = UsefullUtill.getModelFromJSONStr(bundle.getString("execListBean"), ExecListBean.class);
                        // Only device type 11 gets its device name as the title and its icon next
                        // to the label.
                        if (subDevice != null) {
                            if (subDevice.getDeviceType() == 11) {
                                titleBarTitle.setText(subDevice.getDeviceName());
                                SmartHomeUtils.loadImageToTextLeft(BaseApplication.getMyApplication(), txtLightControl, SmartHomeUtils.typeToIcon(subDevice.getDeviceType(), subDevice.getIconNumber()), R.drawable.main_right_image_head, true);
                            }
                        }
                        if (execListBean != null && execListBean.getSE() != null) {
                            // Integer.MAX_VALUE marks a field absent from the saved action, and
                            // such fields keep their defaults. Onoff 1 maps to true and any other
                            // value to false.
                            if (execListBean.getSE().getOnoff() != Integer.MAX_VALUE) {
                                onoff = execListBean.getSE().getOnoff() == 1;
                            }
                            if (execListBean.getSE().getWY() != Integer.MAX_VALUE) {
                                colorTemp = execListBean.getSE().getWY();
                            }
                            if (execListBean.getSE().getLevel() != Integer.MAX_VALUE) {
                                level = execListBean.getSE().getLevel();
                            }
                        }
                        // Called even when no action was passed, so the UI reflects the defaults.
                        onCheckedChanged();
                    }
                    break;
            }
        }
    };

    private void initEvent() {
        // The shared layout also has a four-way control, which this screen hides.
        rgpFourWayLightControl.setVisibility(View.GONE);
        opacitybar.setOnOpacitySelectedListener(this);
        title.setVisibility(View.VISIBLE);
        titleTvRight.setVisibility(View.VISIBLE);
        titleTvRight.setText(getResources().getText(R.string.confirm));
        titleTvRight.setTextColor(getResources().getColor(R.color.btn_regist_color));
        colorPicker.init(2, 5, this);
        // The ten swatches of colors are drawn in array order. A swatch's index is what
        // SmartHomeUtils converts to and from colorTemp.
        colorPicker.drawPalette(colors, 0);
        toggleLightControl.setOnToggleChanged(this);
        txtLightControl.setText(getResources().getText(R.string.device_name_color_temp_light));
        mHandler.sendEmptyMessage(MSG_INIT_DATA);
    }

    /**
     * 根据开关和亮度设置相关UI
     */
    private void onCheckedChanged() {
        // Everything starts hidden, so while onoff is null the palette and brightness controls
        // stay hidden.
        colorPicker.setVisibility(View.GONE);
        opacitybar.setVisibility(View.GONE);
        imgBrightnessMax.setVisibility(View.GONE);
        imgBrightnessMin.setVisibility(View.GONE);
        if (onoff != null) {
            if (onoff) {
                toggleLightControl.setToggleOn();
                txtLightControlSetting.setText(R.string.rgb_on_off_state_on);
            } else {
                toggleLightControl.setToggleOff();
                txtLightControlSetting.setText(R.string.rgb_on_off_state_off);
            }
            colorPicker.setVisibility(onoff ? View.VISIBLE : View.GONE);
            opacitybar.setVisibility(onoff ? View.VISIBLE : View.GONE);
            imgBrightnessMax.setVisibility(onoff ? View.VISIBLE : View.GONE);
            imgBrightnessMin.setVisibility(onoff ? View.VISIBLE : View.GONE);
        }
            // getColorRgb turns colorTemp and the device's G and B into an index into colors. That
            // index selects both the bar color and the highlighted swatch.
            if (colorTemp != null && colorTemp != 0 && subDevice != null) {
                opacitybar.setColor(colors[SmartHomeUtils.getColorRgb(colorTemp, subDevice.getG(), subDevice.getB())]);
                colorPicker.drawPalette(colors, colors[SmartHomeUtils.getColorRgb(colorTemp, subDevice.getG(), subDevice.getB())]);

            }
            // Scales 0–100 to the bar's 0–255 range. For example, 50 gives 50*255/100 = 127.
            // Values outside the range, including the -1 default, reset the bar to 0.
            if (level != null && level >= 0 && level <= 100) {
                opacitybar.setOpacity(level * 255 / 100);
            } else {
                opacitybar.setOpacity(0);
            }
    }

    @Override
    public void deviceData(String devicedata) {

    }

    /**
     * @param view 控件
     */
    @Override
    public void onClickListener(View view) {

    }


    @Override
    public void onColorSelected(int color) {
        BaseApplication.getLogger().e("color:" + Integer.toHexString(color));
        opacitybar.setColor(color);
        colorPicker.drawPalette(colors, color);
        // Looks up the swatch's index and converts it with the device's G and B. A color that
        // matches no swatch leaves colorTemp unchanged.
        for (int i = 0; i < colors.length; i++) {
            if (color == colors[i]) {
                colorTemp = SmartHomeUtils.getColorTemp(i, subDevice.getG(), subDevice.getB());

                BaseApplication.getLogger().d("这个i是"+i+"\nG:"+subDevice.getG()+"\n"+subDevice.getB()+"\n"+"colorTemp:"+colorTemp);
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_four_light_control_exec);
        ButterKnife.bind(this);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);//状态栏颜色
        initEvent();
    }

    /**
     * @param value 用来标识opacitybar
     */
    @Override
    public void onOpacitySelected(int value) {
        // Integer scaling from 0–255 back to 0–100. 255 gives 100, and 127 gives 12700/255 = 49.
        final int opacitybarValue = value * 100 / 255;
        BaseApplication.getLogger().e("opacityBar:" + opacitybarValue);
        this.level = opacitybarValue;
    }

    /**
     * @param view
     * @param on   按钮的开关状态
     */
    @Override
    public void onToggle(View view, boolean on) {
        // Changes only onoff and which controls are visible. level and colorTemp keep their
        // values.
        txtLightControlSetting.setText(on ? R.string.rgb_on_off_state_on : R.string.rgb_on_off_state_off);
        onoff = on;
        colorPicker.setVisibility(on ? View.VISIBLE : View.GONE);
        opacitybar.setVisibility(on ? View.VISIBLE : View.GONE);
        imgBrightnessMax.setVisibility(onoff ? View.VISIBLE : View.GONE);
        imgBrightnessMin.setVisibility(onoff ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.img_brightness_min, R.id.img_brightness_max, R.id.title_bar_return, R.id.title_tv_Right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_brightness_min:
                // The end buttons go through onOpacitySelected, so level becomes 0 or 100 and the
                // bar moves to match.
                onOpacitySelected(0);
                opacitybar.setOpacity(0);
                break;
            case R.id.img_brightness_max:

                onOpacitySelected(255);
                opacitybar.setOpacity(255);
                break;
            case R.id.title_bar_return:
                finish();
                break;
            case R.id.title_tv_Right:
                // subDevice supplies the device index, so Confirm stops without it.
                if (subDevice == null) {
                    XlinkUtils.shortTips(ColorTempLightControlExecActivity.this, getResources().getString(R.string.sync_data_error), 3, null);
                    return;
                }

                // Rejects an action where none of the three values has been set.
                if (onoff == null && (level == null || level == -1) && (colorTemp == null || colorTemp == 0)) {
                    Toast.makeText(this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Type 0 with this device's index. Only the values that are set are written into
                // SEBean; unset ones are left out.
                ExecListBean execListBean = new ExecListBean();
                execListBean.setType(0);
                execListBean.setDeviceId(subDevice.getIndex());
                SEBean seBean = new SEBean();
                BaseApplication.getLogger().e("colorTemp:" + colorTemp);
                if (colorTemp != null && colorTemp != 0) {
                    seBean.setWY(colorTemp);
                }
                if (level != null && level != -1) {
                    seBean.setLevel(level);
                }
                if (onoff != null) {
                    seBean.setOnoff(onoff ? 1 : 0);
                }
                execListBean.setSE(seBean);
                BaseApplication.getLogger().e("jsonStr:" + UsefullUtill.getJSONStr(execListBean));
                Intent intent = new Intent();
                // The caller receives the action as JSON under "exec", not as the bean.
                intent.putExtra("exec", UsefullUtill.getJSONStr(execListBean));
                setResult(RESULT_OK, intent);
                finish();

                break;
        }
    }
}
