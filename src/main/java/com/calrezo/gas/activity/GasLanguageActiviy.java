package com.calrezo.gas.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.gas.R;
import com.calrezo.gas.json.GasJson;
import com.calrezo.gas.modle.GasBasicDataModle;
import com.calrezo.utils.UsefullUtill;
import com.jaeger.library.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice language of the Wi-Fi gas detector, Chinese ("CN") or English ("US"). Opened by
 * GasMoreActivity with the current "language" and its "Choice" (0 US, 1 CN); the tick follows
 * the language the detector reports in its basic data ("2.1.1.255.4.1").
 */
public class GasLanguageActiviy extends GwBaseActivity {

    private static final String LANGUAGE_CN = "CN";
    private static final String LANGUAGE_US = "US";

    private ImageView cnCheck;
    private ImageView usCheck;
    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (device == null) {
            finish();
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        setContentView(R.layout.activity_air_choice);
        StatusBarUtil.setTranslucent(this, 50);
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("Choice")) {
            language = extras.getInt("Choice") == 1 ? LANGUAGE_CN : LANGUAGE_US;
        } else {
            language = extras.getString("language", "");
        }
        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.gateway_Device_language);
        findViewById(R.id.title_bar_more).setVisibility(View.GONE);
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cnCheck = (ImageView) findViewById(R.id.choice_first_check);
        usCheck = (ImageView) findViewById(R.id.choice_second_check);
        ((TextView) findViewById(R.id.choice_first_text)).setText(R.string.CN);
        ((TextView) findViewById(R.id.choice_second_text)).setText(R.string.US);
        findViewById(R.id.choice_first).setOnClickListener(this);
        findViewById(R.id.choice_second).setOnClickListener(this);
        showLanguage();
    }

    private void showLanguage() {
        cnCheck.setVisibility(LANGUAGE_CN.equals(language) ? View.VISIBLE : View.GONE);
        usCheck.setVisibility(LANGUAGE_US.equals(language) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickListener(View v) {
        String newLanguage;
        if (v.getId() == R.id.choice_first) {
            newLanguage = LANGUAGE_CN;
        } else if (v.getId() == R.id.choice_second) {
            newLanguage = LANGUAGE_US;
        } else {
            return;
        }
        String jsonCmd = GasJson.SetGasLanguage(newLanguage);
        BaseApplication.getLogger().json(jsonCmd);
        if (sendData(jsonCmd)) {
            showHUDProgress(getString(R.string.gateway_Send_in));
        }
    }

    /** RC 10000: the detector is warming up and takes no setting yet. */
    @Override
    public void deviceData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            int rc = json.getInt("RC");
            if (rc == 10000) {
                dismissHUMProgress();
                XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.wifi_gas_perheating), 2, null);
                return;
            }
            if (rc != 1 || !json.has("PL") || !json.getJSONObject("PL").has("2.1.1.255.4.1")) {
                return;
            }
            GasBasicDataModle basic = UsefullUtill.getModelFromJSONStr(json.getJSONObject("PL").getString("2.1.1.255.4.1"), GasBasicDataModle.class);
            if (basic == null || TextUtils.isEmpty(basic.getLanguage())) {
                return;
            }
            language = basic.getLanguage();
            dismissHUMProgress();
            showLanguage();
            showSuccessTisp();
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
    }
}
