/*
 * Shows an on/off choice, a brightness bar and a colour palette, and fills them from the passed
 * action when there is one. On confirm it turns the user's choice back into a new action. The
 * sub-device found from the extras is kept for the confirm step, which needs its index. The chosen
 * colour is held in the color field between palette taps and confirm. Brightness starts at 255 and
 * colour at none, so an untouched "on" action asks for full brightness and leaves the colour out.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SEBean;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.holocolorpicker.ColorPickerPalette;
import com.calrezo.widget.holocolorpicker.ColorPickerSwatch;

/**
 * Scene action for an RGB light (sub-device types 1 and 12): on with a brightness (Level, 0 to
 * 255) and optionally a colour (ColorRed/Green/Blue on the 0 to 65535 scale), or off. Opened with
 * the sub-device's standard extras and, to edit, the action as "execListBean"; returns the action
 * as JSON under "exec".
 */
public class RGBExecActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        ColorPickerSwatch.OnColorSelectedListener {

    /** The colours offered; a chosen colour is stored per channel as value * 255. */
    private static final int[] COLORS = {0xffff0000, 0xffff8000, 0xffffff00, 0xff00ff00, 0xff00ffff,
            0xff0000ff, 0xff8000ff, 0xffff00ff, 0xffffffff, 0xffffc00d};

    private RadioButton rdoOn;
    private RadioButton rdoOff;
    private View containerLevel;
    private SeekBar seekLevel;
    private ColorPickerPalette colorPicker;
    /**
     * Found from the extras only when "is-sub" is true and stays null otherwise; confirm then
     * refuses to build an action.
     */
    private SubDevice subDevice;
    /** The chosen colour, or null when the action keeps the light's colour. */
    private Integer color;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_rgb_exec);
        RadioGroup rgpOnOff = (RadioGroup) findViewById(R.id.rgp_rgb_exec);
        rdoOn = (RadioButton) findViewById(R.id.rdo_rgb_exec_on);
        rdoOff = (RadioButton) findViewById(R.id.rdo_rgb_exec_off);
        containerLevel = findViewById(R.id.ll_rgb_exec_level);
        seekLevel = (SeekBar) findViewById(R.id.seek_rgb_exec_level);
        colorPicker = (ColorPickerPalette) findViewById(R.id.color_picker_rgb_exec);
        TextView txtRight = (TextView) findViewById(R.id.title_tv_Right);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(R.string.confirm);
        setReturnImage(R.drawable.personal_back);
        colorPicker.init(2, 5, this);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("is-sub", false)) {
            subDevice = SubDeviceManage.getInstance().getDevice(extras.getString("device-mac"), extras.getString("zigbee-mac"));
        }
        setTitle(subDevice != null ? subDevice.getDeviceName() : getString(R.string.device_name_plug));

        // If no action comes back from the parse, every control keeps its default and the screen
        // works as a new action.
        ExecListBean exec = UsefullUtill.getModelFromJSONStr(extras == null ? null : extras.getString("execListBean"), ExecListBean.class);
        // Set before the stored level is read, so a new action, or one without Level, starts at
        // full brightness.
        seekLevel.setProgress(255);
        if (exec != null && exec.getSE() != null) {
            SEBean se = exec.getSE();
            // An Onoff other than 1 or 0 checks neither button, so confirm will ask the user to
            // choose one.
            if (se.getOnoff() == 1) {
                rdoOn.setChecked(true);
            } else if (se.getOnoff() == 0) {
                rdoOff.setChecked(true);
            }
            // Integer.MAX_VALUE marks a field the action does not set.
            if (se.getLevel() != Integer.MAX_VALUE) {
                seekLevel.setProgress(se.getLevel());
            }
            if (se.getColorRed() != Integer.MAX_VALUE && se.getColorGreen() != Integer.MAX_VALUE
                    && se.getColorBlue() != Integer.MAX_VALUE) {
                // A colour is taken only when all three channels are set. Each channel goes back
                // from the 0 to 65535 scale to 0 to 255 by dividing by 255 and capping: 65025
                // gives 255, and 65535 gives 257, which is capped to 255.
                color = Color.rgb(Math.min(255, se.getColorRed() / 255), Math.min(255, se.getColorGreen() / 255), Math.min(255, se.getColorBlue() / 255));
            }
        }
        // With no colour, 0 is passed; every entry of COLORS is opaque, so 0 matches none and no
        // swatch is marked.
        colorPicker.drawPalette(COLORS, color == null ? 0 : color);
        rgpOnOff.setOnCheckedChangeListener(this);
        // Run once by hand, because setting the listener does not replay the current check. With
        // nothing checked the id is -1, so the brightness area starts hidden.
        onCheckedChanged(rgpOnOff, rgpOnOff.getCheckedRadioButtonId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Brightness and colour belong to the "on" action only.
        containerLevel.setVisibility(checkedId == R.id.rdo_rgb_exec_on ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onColorSelected(int selected) {
        color = selected;
        // Redrawn so that the tapped swatch shows as selected.
        colorPicker.drawPalette(COLORS, selected);
    }

    @Override
    protected void onClickTopRightText(View v) {
        if (subDevice == null) {
            Toast.makeText(this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!rdoOn.isChecked() && !rdoOff.isChecked()) {
            Toast.makeText(this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
            return;
        }
        ExecListBean exec = new ExecListBean();
        // Type 0 marks a sub-device action, the kind SceneEditActivity looks up by device id.
        exec.setType(0);
        exec.setDeviceId(subDevice.getIndex());
        SEBean se = new SEBean();
        // An "off" action carries only Onoff and leaves level and colour unset. An "on" action
        // sends each colour channel times 255, so orange 0xffff8000 goes out as 65025, 32640 and
        // 0.
        se.setOnoff(rdoOn.isChecked() ? 1 : 0);
        if (rdoOn.isChecked()) {
            se.setLevel(seekLevel.getProgress());
            if (color != null) {
                se.setColorRed(Color.red(color) * 255);
                se.setColorGreen(Color.green(color) * 255);
                se.setColorBlue(Color.blue(color) * 255);
            }
        }
        exec.setSE(se);
        Intent data = new Intent();
        // The caller parses this JSON back into an ExecListBean.
        data.putExtra("exec", UsefullUtill.getJSONStr(exec));
        setResult(RESULT_OK, data);
        finish();
    }
}
