/*
 * Chooses the detector's voice language on the two-row screen of TwoChoiceActivity, with CN as the
 * first row and US as the second. The starting language comes from the intent extras, and
 * showLanguage redraws the tick from the language field whenever it changes. Tapping a row only
 * sends the command, so the tick moves when deviceData receives the detector's answer with its
 * basic data. A language other than CN or US leaves both rows unticked.
 */
package com.calrezo.gas.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.devicecommon.TwoChoiceActivity;
import com.calrezo.gas.R;
import com.calrezo.gas.json.GasJson;
import com.calrezo.gas.modle.GasBasicDataModle;
import com.calrezo.utils.UsefullUtill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice language of the Wi-Fi gas detector, Chinese ("CN") or English ("US"). Opened by
 * GasMoreActivity with the current "language" and its "Choice" (0 US, 1 CN); the tick follows
 * the language the detector reports in its basic data ("2.1.1.255.4.1").
 */
public class GasLanguageActiviy extends TwoChoiceActivity {

    private static final String LANGUAGE_CN = "CN";
    private static final String LANGUAGE_US = "US";

    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sending a command needs the device, so without one the screen closes at once and reports
        // a sync error.
        if (device == null) {
            finish();
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras.containsKey("Choice")) {
            // When both extras are present, "Choice" wins over "language"; any value other than 1
            // counts as US, so Choice 0 or 2 both give "US".
            language = extras.getInt("Choice") == 1 ? LANGUAGE_CN : LANGUAGE_US;
        } else {
            // With neither extra, language is empty and no row is ticked until the detector
            // reports.
            language = extras.getString("language", "");
        }
        setChoiceContent(R.string.gateway_Device_language, R.string.CN, R.string.US);
        showLanguage();
    }

    private void showLanguage() {
        showChoice(LANGUAGE_CN.equals(language), LANGUAGE_US.equals(language));
    }

    @Override
    protected void choose(boolean first) {
        // first is true for the CN row, which matches the order of the labels given to
        // setChoiceContent.
        sendChoice(GasJson.SetGasLanguage(first ? LANGUAGE_CN : LANGUAGE_US));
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
            // Replies with another RC, or without the basic data, leave both the tick and the
            // progress as they are.
            if (rc != 1 || !json.has("PL") || !json.getJSONObject("PL").has("2.1.1.255.4.1")) {
                return;
            }
            GasBasicDataModle basic = UsefullUtill.getModelFromJSONStr(json.getJSONObject("PL").getString("2.1.1.255.4.1"), GasBasicDataModle.class);
            // A basic data without a language is ignored, so the current tick is kept.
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
