/*
 * Shows three radio choices for a curtain controller's scene action, and preselects the one that
 * matches an action passed in for editing. On confirm it builds a new action for the sub-device
 * and returns it. The sub-device is looked up once in onCreate by gateway MAC and Zigbee MAC; if
 * that lookup fails, confirm only shows an error.
 */
package com.calrezo.smarthome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.mode.SEBean;
import com.calrezo.baselibrary.mode.SubDevice;
import com.calrezo.baselibrary.mode.scene.pLBean.sceneBean.ExecListBean;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;

/**
 * Scene action for a curtain controller (sub-device type 69): open (Onoff 1), close (0) or pause
 * (2). Opened with the sub-device's standard extras and, to edit, the action as "execListBean";
 * returns the action as JSON under "exec".
 */
public class CurtainControllerExecActivity extends BaseActivity {

    private RadioGroup rgpCurtain;
    /**
     * Null when the extras lack is-sub or SubDeviceManage has no match. In that case the title
     * falls back to the plug name and confirm refuses.
     */
    private SubDevice subDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_curtain_controller_exec);
        rgpCurtain = (RadioGroup) findViewById(R.id.rgp_curtain_exec);
        TextView txtRight = (TextView) findViewById(R.id.title_tv_Right);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setText(R.string.confirm);
        setReturnImage(R.drawable.personal_back);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("is-sub", false)) {
            subDevice = SubDeviceManage.getInstance().getDevice(extras.getString("device-mac"), extras.getString("zigbee-mac"));
        }
        setTitle(subDevice != null ? subDevice.getDeviceName() : getString(R.string.device_name_plug));

        // With no extras, null is passed to the parser. The result and its SE part are both
        // checked for null before they are read.
        ExecListBean exec = UsefullUtill.getModelFromJSONStr(extras == null ? null : extras.getString("execListBean"), ExecListBean.class);
        if (exec != null && exec.getSE() != null) {
            // Onoff 1 maps to open, 0 to close and 2 to pause. Any other value leaves nothing
            // checked, so confirming straight away asks for an operation.
            switch (exec.getSE().getOnoff()) {
                case 1:
                    rgpCurtain.check(R.id.rdo_curtain_exec_open);
                    break;
                case 0:
                    rgpCurtain.check(R.id.rdo_curtain_exec_close);
                    break;
                case 2:
                    rgpCurtain.check(R.id.rdo_curtain_exec_pause);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onClickTopRightText(View v) {
        if (subDevice == null) {
            Toast.makeText(this, R.string.sync_data_error, Toast.LENGTH_SHORT).show();
            return;
        }
        int onoff;
        // This is the reverse of the mapping in onCreate. With no button checked the id is -1,
        // which falls to the default case and stops with a toast.
        switch (rgpCurtain.getCheckedRadioButtonId()) {
            case R.id.rdo_curtain_exec_open:
                onoff = 1;
                break;
            case R.id.rdo_curtain_exec_close:
                onoff = 0;
                break;
            case R.id.rdo_curtain_exec_pause:
                onoff = 2;
                break;
            default:
                Toast.makeText(this, R.string.toast_do_not_set_operation, Toast.LENGTH_SHORT).show();
                return;
        }
        // Only type 0, the sub-device's index and SE.Onoff are set; the rest of the action keeps
        // its defaults. For example, choosing pause returns an action with Onoff 2.
        ExecListBean exec = new ExecListBean();
        exec.setType(0);
        exec.setDeviceId(subDevice.getIndex());
        SEBean se = new SEBean();
        se.setOnoff(onoff);
        exec.setSE(se);
        Intent data = new Intent();
        data.putExtra("exec", UsefullUtill.getJSONStr(exec));
        setResult(RESULT_OK, data);
        finish();
    }
}
