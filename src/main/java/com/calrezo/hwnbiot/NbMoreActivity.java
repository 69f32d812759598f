package com.calrezo.hwnbiot;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;

/**
 * Settings of an NB gas detector, opened from NbGasActivity with the standard extras ("isdevice",
 * "device-mac"): the device's name and serial number, and its voice language
 * (NbGasLanguageActivity). The screen that opened it registers itself with
 * setOnDeviceDeleteListener to close when the device is deleted; the Hm cloud client has no call
 * that deletes a device yet, so this screen offers no delete and never tells the listener.
 */
public class NbMoreActivity extends BaseActivity implements View.OnClickListener {

    /** Told when the device shown here is deleted. */
    public interface OnDeviceDeleteListener {
        void onDeviceDelete();
    }

    private static OnDeviceDeleteListener onDeviceDeleteListener;

    private HmDeviceBase hmDeviceBase;

    public static void setOnDeviceDeleteListener(OnDeviceDeleteListener listener) {
        onDeviceDeleteListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.hwnbiot_activity_nb_more);
        setTitle(getString(R.string.More));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getBoolean("isdevice", false)) {
            hmDeviceBase = HmDeviceBaseManage.getInstance().getHmDeviceBase(bundle.getString("device-mac"));
        }
        if (hmDeviceBase != null) {
            ((TextView) findViewById(R.id.txt_nb_more_name)).setText(hmDeviceBase.getName());
            ((TextView) findViewById(R.id.txt_nb_more_sn)).setText(hmDeviceBase.getMac());
        }
        findViewById(R.id.layout_nb_more_language).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_nb_more_language) {
            openActivity(NbGasLanguageActivity.class, getIntent().getExtras());
        }
    }
}
