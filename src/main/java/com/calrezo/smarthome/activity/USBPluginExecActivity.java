/*
 * Builds a scene action for the USB plug from four check boxes, two for each output. onCreate
 * looks up the sub-device from the extras and fills the boxes from an existing action. It
 * registers the listener only after that, and onCheckedChanged then keeps at most one box ticked
 * per output. onClickTopRightText turns the ticked boxes into an ExecListBean through
 * ExecListUtils and returns it as JSON.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.baselibrary.utils.ExecListUtils;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;

/**
 * Scene action for a plug with a USB port (sub-device type 67): the relay on, off or left as it
 * is, and the same for the USB port. Opened with the sub-device's standard extras and, to edit,
 * the action as "execListBean"; returns the action as JSON under "exec".
 */
public class USBPluginExecActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * The relay and the USB port each have an on box and an off box; with neither ticked, that
     * output is left as it is.
     */
    private CheckBox cbxRelayOn;
    private CheckBox cbxRelayOff;
    private CheckBox cbxUsbOn;
    private CheckBox cbxUsbOff;
    /**
     * Null when the extras lack "is-sub" or no device matches the two MACs; confirming then shows
     * an error and saves nothing.
     */
    private SubDevice subDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_usb_plugin_exec);
        cbxRelayOn = (CheckBox) findViewById(R.id.cbx_relay_on);
        cbxRelayOff = (CheckBox) findViewById(R.id.cbx_relay_off);
        cbxUsbOn = (CheckBox) findViewById(R.id.cbx_usb_on);
        cbxUsbOff = (CheckBox) findViewById(R.id.cbx_usb_off);
        // Shows the confirm text on the right of the title bar.
        TextView txtRight = (TextView) findViewById(R.id.title_tv_Right);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(R.string.confirm);
        setReturnImage(R.drawable.personal_back);

        Bundle extras = getIntent().getExtras();
        // A device is looked up only for a sub-device, by gateway MAC and Zigbee MAC; otherwise
        // the title falls back to the generic plug name.
        if (extras != null && extras.getBoolean("is-sub", false)) {
            subDevice = SubDeviceManage.getInstance().getDevice(extras.getString("device-mac"), extras.getString("zigbee-mac"));
        }
        setTitle(subDevice != null ? subDevice.getDeviceName() : getString(R.string.device_name_plug));

        // With no extras the JSON is null. A null action, or one without an SE part, leaves all
        // four boxes unticked, as for a new action.
        ExecListBean exec = UsefullUtill.getModelFromJSONStr(extras == null ? null : extras.getString("execListBean"), ExecListBean.class);
        if (exec != null && exec.getSE() != null) {
            // A value of 1 ticks the on box and 0 ticks the off box; any other value ticks
            // neither, which means unchanged.
            cbxRelayOn.setChecked(exec.getSE().getRelayonoff() == 1);
            cbxRelayOff.setChecked(exec.getSE().getRelayonoff() == 0);
            cbxUsbOn.setChecked(exec.getSE().getUsbonoff() == 1);
            cbxUsbOff.setChecked(exec.getSE().getUsbonoff() == 0);
        }
        // Registered after the boxes are filled, so the setChecked calls above do not run
        // onCheckedChanged.
        cbxRelayOn.setOnCheckedChangeListener(this);
        cbxRelayOff.setOnCheckedChangeListener(this);
        cbxUsbOn.setOnCheckedChangeListener(this);
        cbxUsbOff.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // On and off of one output exclude each other; unticking leaves the output as it is.
        if (!isChecked) {
            return;
        }
        if (buttonView == cbxRelayOn) {
            // This setChecked(false) calls the listener again, which returns at once because
            // isChecked is false.
            cbxRelayOff.setChecked(false);
        } else if (buttonView == cbxRelayOff) {
            cbxRelayOn.setChecked(false);
        } else if (buttonView == cbxUsbOn) {
            cbxUsbOff.setChecked(false);
        } else if (buttonView == cbxUsbOff) {
            cbxUsbOn.setChecked(false);
        }
    }

    @Override
    protected void onClickTopRightText(View v) {
        if (subDevice == null) {
            Toast.makeText(this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // An output counts as set when either of its two boxes is ticked.
        boolean relay = cbxRelayOn.isChecked() || cbxRelayOff.isChecked();
        boolean usb = cbxUsbOn.isChecked() || cbxUsbOff.isChecked();
        if (!relay && !usb) {
            Toast.makeText(this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
            return;
        }
        // ExecListUtils writes the relay only (0), the USB port only (1) or both (2).
        int which = relay && usb ? 2 : (relay ? 0 : 1);
        // Only the on boxes are passed. For an output that which includes, an unticked on box
        // means its off box is ticked, so false stands for off.
        ExecListBean exec = ExecListUtils.setUsbPluginOffOn(subDevice.getIndex(), which, cbxRelayOn.isChecked(), cbxUsbOn.isChecked());
        Intent data = new Intent();
        data.putExtra("exec", UsefullUtill.getJSONStr(exec));
        // The caller gets the action as JSON under "exec", together with RESULT_OK.
        setResult(RESULT_OK, data);
        finish();
    }
}
