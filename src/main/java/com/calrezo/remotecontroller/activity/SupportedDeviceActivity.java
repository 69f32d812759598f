package com.calrezo.remotecontroller.activity;

import android.os.Bundle;
import android.view.View;

import com.calrezo.baselibrary.back.Dialogback;
import com.calrezo.baselibrary.http.RemotebleHttpManage;
import com.calrezo.baselibrary.mode.Remoteble.Remoteble;
import com.calrezo.baselibrary.utils.Convert;
import com.calrezo.remotecontroller.R;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Every kind of remote that the code library supports in the region ("Region" extra, GLOBAL
 * otherwise), as its get_supported_device reply lists them: an object of device id to name. The
 * chosen kind goes to BrandActivity as "rctype", like a kind chosen in RCTypeActivity.
 */
public class SupportedDeviceActivity extends RcWizardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.rc_all_supported_devices);
        String region = getIntent().getStringExtra("Region");
        if (region == null) {
            region = RCTypeActivity.DEFAULT_REGION;
        }
        RemotebleHttpManage.getInstance().getSupportedDevice(region, new Dialogback<Remoteble<Object>>(this) {
            @Override
            public void onSuccess(Response<Remoteble<Object>> response) {
                showDevices(Convert.toJson(response.body().data));
            }
        });
    }

    private void showDevices(String data) {
        choices.clear();
        try {
            JSONObject devices = new JSONObject(data);
            for (Iterator<String> iter = devices.keys(); iter.hasNext(); ) {
                String deviceId = iter.next();
                choices.add(new Choice(deviceId, devices.getString(deviceId), ""));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (choices.isEmpty()) {
            tvTip.setText(R.string.rc_no_supported_devices);
            tvTip.setVisibility(View.VISIBLE);
        }
        showChoices();
    }

    @Override
    protected void onChoice(Choice choice) {
        RCTypeActivity.openBrands(this, nextExtras(), choice.value);
    }
}
