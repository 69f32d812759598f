package com.calrezo.hwnbiot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.utils.SmartHomeUtils;

/**
 * Manual entry of an NB device: the user types the serial number printed on the device and,
 * optionally, a name. Confirming returns them to NbAddDeviceActivity as "nbiot-sn" and
 * "nbiot-name" with RESULT_OK; an empty serial number is refused.
 */
public class NbManuallyAddActivity extends BaseActivity {

    private EditText editSn;
    private EditText editName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.hwnbiot_activity_nb_manually_add);
        setTitle(getString(R.string.Manually_add));
        editSn = (EditText) findViewById(R.id.edit_nb_sn);
        editName = (EditText) findViewById(R.id.edit_nb_name);
        TextView txtOk = (TextView) findViewById(R.id.title_tv_Right);
        txtOk.setText(R.string.ok_button);
        txtOk.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onClickTopRightText(View v) {
        String sn = editSn.getText().toString().trim();
        if (SmartHomeUtils.isEmptyString(sn)) {
            XlinkUtils.shortErrTips(getString(R.string.tips_nb_sn_empty));
            return;
        }
        Intent data = new Intent();
        data.putExtra("nbiot-sn", sn);
        data.putExtra("nbiot-name", editName.getText().toString().trim());
        setResult(RESULT_OK, data);
        finish();
    }
}
