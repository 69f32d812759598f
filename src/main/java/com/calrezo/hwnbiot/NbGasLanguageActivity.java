/*
 * Single-choice screen for a gas detector's language, with two rows: language 0 (CN) and language
 * 1 (US). On each resume it fetches the device's point data for the device named in its own
 * extras, then shows the check mark beside the stored language. Tapping a row sends a "language"
 * set-point with 0 or 1. The write targets the device held by NbGasActivity, not this screen's own
 * device, so that screen must still be open. The check mark moves only when the server replies
 * with success.
 */
package com.calrezo.hwnbiot;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.baselibrary.manage.HmDeviceBaseManage;
import com.calrezo.baselibrary.mode.HmDeviceBase;
import com.calrezo.hwnbiot.http.Dialogback;
import com.calrezo.hwnbiot.http.HmHttpManage;
import com.calrezo.hwnbiot.modle.HmNbPoint;
import com.calrezo.hwnbiot.modle.HmSetPoint;
import com.jaeger.library.StatusBarUtil;
import com.lzy.okgo.model.Response;

public class NbGasLanguageActivity extends GwBaseActivity{
    private RelativeLayout setLayout;
    private RelativeLayout cNRe;
    private TextView cN;
    private ImageView imgCN;
    private RelativeLayout uSRe;
    private TextView uS;
    private ImageView btnback;
    private ImageView btnok;
    private TextView title;
    private ImageView imgUS;
    private RelativeLayout themetable;

    /**
     * Read from this screen's extras and used only to fetch the current language in onResume.
     */
    private HmDeviceBase hmDeviceBase;
    private HmNbPoint hmNbPoint;

    private void initEven() {

        // Both rows register this activity as their click listener, and onClickListener tells them
        // apart by row id.
        cNRe.setOnClickListener(this);
        uSRe.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        initDeviceData();

        cN.setText(getResources().getString(R.string.CN));
        uS.setText(getResources().getString(R.string.US));
        title.setText(getResources().getString(R.string.gateway_Device_language));
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This screen hides the title bar's "more" button.
        btnok.setVisibility(View.GONE);
    }

    private void initDeviceData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            isDevice = bundle.getBoolean("isdevice", false);
            if (isDevice) {
                String mac = bundle.getString("device-mac");
                hmDeviceBase = HmDeviceBaseManage.getInstance().getHmDeviceBase(mac);
            }
        }
    }

    private void initView() {
         setLayout = (RelativeLayout) findViewById(R.id.set_layout);
         cNRe = (RelativeLayout) findViewById(R.id.CN_re);
         cN= (TextView) findViewById(R.id.CN);
         imgCN = (ImageView) findViewById(R.id.img_CN);
         uSRe = (RelativeLayout) findViewById(R.id.US_re);
         uS = (TextView) findViewById(R.id.US);
         imgUS = (ImageView) findViewById(R.id.img_US);
        title = (TextView) findViewById(R.id.title_bar_title);
        btnback = (ImageView) findViewById(R.id.title_bar_return);
        btnok = (ImageView) findViewById(R.id.title_bar_more);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_choice);
        StatusBarUtil.setTranslucent(this, 50);
        XlinkUtils.StatusBarLightMode(this);
        // Views must be found before initEven, which sets their texts and listeners.
        initView();
        initEven();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. hmDeviceBase must be non-null here, which means the extras carried
        // isdevice true and a known MAC.
        HmHttpManage.getInstance().getPoint(hmDeviceBase.getId(), new Dialogback<HmNbPoint>(this) {
            @Override
            public void onSuccess(Response<HmNbPoint> response) {
                // Only a 200 response refreshes the marks; on other replies they keep their layout
                // defaults.
                if (response != null && response.code() == 200){
                    hmNbPoint = response.body();
                    initMenuData();
                }
            }
        });

    }

    private void initMenuData() {
        // 0 shows the CN mark, and every other value shows the US mark; for example, both 1 and 2
        // show US.
        if (hmNbPoint.getDPoint().getLanguage() == 0){
            imgCN.setVisibility(View.VISIBLE);
            imgUS.setVisibility(View.GONE);
        }else {
            imgCN.setVisibility(View.GONE);
            imgUS.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClickListener(View v) {

        if (v.getId() == R.id.CN_re) {
            // The target device comes from the open NbGasActivity; getGasDevice returns null once
            // that screen is gone.
            HmDeviceBase gasDevice = NbGasActivity.getGasDevice();
            HmSetPoint hmSetPoint = new HmSetPoint();
            hmSetPoint.setMethod("language");
            HmSetPoint.ParamsBean paramsBean = new HmSetPoint.ParamsBean();
            // 0 selects CN, the same value initMenuData maps to the CN mark.
            paramsBean.setLanguage(0);
            hmSetPoint.setParams(paramsBean);
            HmHttpManage.getInstance().setNBPoint(hmSetPoint.getJsonString(),
                    gasDevice.getId(), new Dialogback<Object>(NbGasActivity.getInstance()) {
                @Override
                public void onSuccess(Response<Object> response) {
                    if (response != null && response.body() != null){
                        BaseApplication.getLogger().e(response.body().toString());
                    }
                    // The mark moves only after the server accepts the change; a failed request
                    // leaves the old mark showing.
                    imgCN.setVisibility(View.VISIBLE);
                    imgUS.setVisibility(View.GONE);
                }
            });
        }
        if (v.getId() == R.id.US_re) {
            HmDeviceBase gasDevice = NbGasActivity.getGasDevice();
            HmSetPoint hmSetPoint = new HmSetPoint();
            hmSetPoint.setMethod("language");
            HmSetPoint.ParamsBean paramsBean = new HmSetPoint.ParamsBean();
            // 1 selects US, so any value other than 0 read back later shows the US mark.
            paramsBean.setLanguage(1);
            hmSetPoint.setParams(paramsBean);
            HmHttpManage.getInstance().setNBPoint(hmSetPoint.getJsonString(),
                    gasDevice.getId(), new Dialogback<Object>(NbGasActivity.getInstance()) {
                @Override
                public void onSuccess(Response<Object> response) {
                    if (response != null && response.body() != null){
                        BaseApplication.getLogger().e(response.body().toString());
                    }
                    imgCN.setVisibility(View.GONE);
                    imgUS.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void deviceData(String mac) {

    }
}
