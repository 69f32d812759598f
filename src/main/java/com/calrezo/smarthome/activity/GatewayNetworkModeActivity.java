/*
 * Offers two ways to connect a gateway and forwards to the matching setup screen. Each option text
 * shrinks to 95% while pressed and returns to full size on release or cancel. A click starts
 * either ConfigurationWizardActivity or GatewayAPConnectActivity with this screen's intent extras,
 * then finishes this one.
 */
package com.calrezo.smarthome.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseActivity;
import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.smarthome.R;
import com.calrezo.utils.UsefullUtill;

//选择网关接入方式：Wi-Fi快连或AP配网
public class GatewayNetworkModeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private TextView txtWifiConnect;
    private TextView txtApConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_gateway_network_mode);

        txtWifiConnect = (TextView) findViewById(R.id.txt_wifi_connect);
        txtApConnect = (TextView) findViewById(R.id.txt_ap_connect);

        txtWifiConnect.setOnTouchListener(this);
        txtApConnect.setOnTouchListener(this);

        txtWifiConnect.setOnClickListener(this);
        txtApConnect.setOnClickListener(this);

        showHeadView(true);
        showReturnView(true);
        showTitleView(true);

        setTitle(getString(R.string.access_mode));
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        if (null == v) return;
        // Clicks that judgeClick rejects for this view id with 200 are logged as too fast and
        // ignored.
        if (!UsefullUtill.judgeClick(v.getId(), 200)) {
            BaseApplication.getLogger().d("点击过快！");
            return;
        }
        Class activityClass = null;
        switch (v.getId()) {
            case R.id.txt_wifi_connect://WIFI快速连接
                activityClass = ConfigurationWizardActivity.class;
                break;
            case R.id.txt_ap_connect://AP连接
                activityClass = GatewayAPConnectActivity.class;
                break;
        }

        // Only the two option views set a target, so any other id does nothing. The extras this
        // screen received are passed along, and finish removes this screen, so going back skips
        // it.
        if (null != activityClass) {
            openActivity(activityClass, getIntent().getExtras());
            finish();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float scale = 1f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scale = 0.95f;
                break;
            case MotionEvent.ACTION_CANCEL:
                scale = 1f;
                break;
            case MotionEvent.ACTION_UP:
                scale = 1f;
                break;
            default:
                return false;
        }
        v.setScaleX(scale);
        v.setScaleY(scale);
        return false;
    }

}
