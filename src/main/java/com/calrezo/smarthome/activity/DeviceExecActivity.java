/*
 * Builds a list of state labels from the sub-device's type and marks the one that matches an
 * action passed in for editing; a tap on a row moves the selection to that row's label. On
 * confirm, the selected label is compared with the type's first label to decide on or off. exec
 * then turns that decision into an action through the ExecListUtils call chosen by the type.
 * ExecAdapter tracks the selection by label text, so these labels and the ones execListToString
 * produces must match.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.baselibrary.utils.ExecListUtils;
import com.calrezo.smarthome.R;
import com.calrezo.smarthome.adapter.ExecAdapter;
import com.calrezo.smarthome.modle.DeviceCondition;
import com.calrezo.smarthome.view.DeviceActionDecoration;
import com.calrezo.utils.UsefullUtill;

import java.util.ArrayList;
import java.util.List;

/**
 * Scene action for the sub-devices without a screen of their own: one state to pick from a list
 * (a one-way switch, relay, siren, thermostat or metering plug). Opened with the sub-device's
 * standard extras and, to edit, the action as "execListBean"; returns the action as JSON under
 * "exec".
 */
public class DeviceExecActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the extras lack is-sub or no sub-device matches. In that case no states are listed
     * and confirm refuses.
     */
    private SubDevice subDevice;
    private ExecAdapter execAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_device_exec);
        RecyclerView recyclerExec = (RecyclerView) findViewById(R.id.recycler_device_exec);
        TextView txtRight = (TextView) findViewById(R.id.title_tv_Right);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(R.string.confirm);
        setReturnImage(R.drawable.personal_back);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("is-sub", false)) {
            subDevice = SubDeviceManage.getInstance().getDevice(extras.getString("device-mac"), extras.getString("zigbee-mac"));
        }
        List<DeviceCondition> states = new ArrayList<>();
        if (subDevice != null) {
            setTitle(subDevice.getDeviceName());
            int[] labels = labels(subDevice.getDeviceType());
            for (int i = 0; i < labels.length; i++) {
                // The first label gets the "on" icon and every later label the "off" icon. A type
                // with a single label, such as 23, shows one row.
                states.add(new DeviceCondition(i == 0 ? R.drawable.diary_light_on : R.drawable.diary_light_off, getString(labels[i])));
            }
        }
        execAdapter = new ExecAdapter(this, states, this);
        ExecListBean exec = UsefullUtill.getModelFromJSONStr(extras == null ? null : extras.getString("execListBean"), ExecListBean.class);
        if (exec != null && subDevice != null) {
            // execListToString turns the stored action back into label text. A row whose text
            // equals that label starts selected.
            execAdapter.setSelectedExec(ExecListUtils.execListToString(subDevice.getDeviceType(), exec));
        }
        recyclerExec.addItemDecoration(new DeviceActionDecoration());
        recyclerExec.setLayoutManager(new LinearLayoutManager(this));
        recyclerExec.setAdapter(execAdapter);
    }

    /** The states offered for a device type, "on" first: the labels execListToString gives them. */
    private static int[] labels(int deviceType) {
        // Types 2, 68 and 71 share the power labels. Any type not listed gets an empty list of
        // states.
        switch (deviceType) {
            case 2:
            case 68:
            case 71:
                return new int[]{R.string.devicecommon_Power_on, R.string.devicecommon_Power_off};
            case 6:
                return new int[]{R.string.relay_on, R.string.relay_off};
            case 23:
                return new int[]{R.string.sound_and_light_alarm_device_alarm};
            case 27:
                return new int[]{R.string.thermostat_on, R.string.thermostat_off};
            default:
                return new int[0];
        }
    }

    /** The action for a state of the list, the first label of a type being "on". */
    private ExecListBean exec(boolean on) {
        // Type 2 goes through setOnOffState with the index and 0, and types 68 and 71 through the
        // metering-plug setter. Every other type, including 6, 23 and 27, goes through
        // deviceOnOff.
        int index = subDevice.getIndex();
        switch (subDevice.getDeviceType()) {
            case 2:
                return ExecListUtils.setOnOffState(index, 0, on);
            case 68:
            case 71:
                return ExecListUtils.setMetrtingPluginState(true, index, on);
            default:
                return ExecListUtils.deviceOnOff(true, index, on);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row carries its label as its tag, so the click only changes which label is
        // selected.
        if (v.getId() == R.id.txt_device_exec && v.getTag() != null) {
            execAdapter.setSelectedExec(v.getTag().toString());
        }
    }

    @Override
    protected void onClickTopRightText(View v) {
        if (subDevice == null) {
            Toast.makeText(this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
            return;
        }
        String selected = execAdapter.getSelectedExec();
        if (TextUtils.isEmpty(selected)) {
            Toast.makeText(this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
            return;
        }
        // on is true only when the selection equals the type's first label. For type 6, for
        // example, relay_on gives on and relay_off gives off; for type 23 the single alarm label
        // always gives on.
        boolean on = selected.equals(getString(labels(subDevice.getDeviceType())[0]));
        Intent data = new Intent();
        data.putExtra("exec", UsefullUtill.getJSONStr(exec(on)));
        setResult(RESULT_OK, data);
        finish();
    }
}
