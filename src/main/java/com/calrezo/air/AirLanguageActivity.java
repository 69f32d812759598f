package com.calrezo.air;

import android.os.Bundle;
import android.text.TextUtils;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.Json.AirDetector;
import com.calrezo.baselibrary.Json.CalrezoCom;
import com.calrezo.baselibrary.Json.SmartPlug;
import com.calrezo.baselibrary.manage.SubDeviceManage;
import com.calrezo.baselibrary.utils.SmartHomeUtils;
import com.calrezo.devicecommon.TwoChoiceActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Voice language of an air detector, Chinese ("CN") or English ("US"); the tick shows the
 * language the device reports. The Wi-Fi detector is set through "2.1.1.255.5.3", a Zigbee air
 * sub-device through its control values (LG). Opened by AirMoreActivity with the standard extras
 * and the current "language".
 */
public class AirLanguageActivity extends TwoChoiceActivity {

    private static final String LANGUAGE_CN = "CN";
    private static final String LANGUAGE_US = "US";
    /** The reply key of the Wi-Fi detector's language. */
    private static final String OID_LANGUAGE = "2.1.1.255.5.3";

    private String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (device == null) {
            finish();
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        language = getIntent().getStringExtra("language");
        if (isSub && subDevice != null && !SmartHomeUtils.isEmptyString(subDevice.getLG())) {
            language = subDevice.getLG();
        }
        setChoiceContent(R.string.gateway_Device_language, R.string.CN, R.string.US);
        showLanguage();
    }

    /** Ticks the row of the current language; an unknown language ticks neither. */
    private void showLanguage() {
        showChoice(LANGUAGE_CN.equals(language), LANGUAGE_US.equals(language));
    }

    @Override
    protected void choose(boolean first) {
        String newLanguage = first ? LANGUAGE_CN : LANGUAGE_US;
        String jsonCmd;
        if (isSub) {
            JSONObject value = new JSONObject();
            try {
                value.put("LG", newLanguage);
            } catch (JSONException e) {
                BaseApplication.getLogger().e(e);
                return;
            }
            jsonCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), "" + subDevice.getIndex(), value.toString());
        } else {
            jsonCmd = AirDetector.setAirLanguage(BaseApplication.getMyApplication().getUserInfo().getId() + "",
                    BaseApplication.getMyApplication().getUserInfo().getNickname(), newLanguage);
        }
        sendChoice(jsonCmd);
    }

    /**
     * The Wi-Fi detector answers with its language under "2.1.1.255.5.3"; the gateway answers for
     * a sub-device with its control values, whose LG is the language.
     */
    @Override
    public void deviceData(String dataString) {
        if (TextUtils.isEmpty(dataString)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(dataString);
            if (!json.has("PL")) {
                return;
            }
            JSONObject pl = json.getJSONObject("PL");
            String reported = null;
            if (isSub) {
                String oid = "2.1.1.0." + SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "."
                        + SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "." + subDevice.getIndex() + ".32";
                JSONObject se = pl.optJSONObject(oid);
                // The state is the entry itself, or its "SE" member when it has one.
                if (se != null && se.has("SE")) {
                    se = se.getJSONObject("SE");
                }
                if (se != null && se.has("LG")) {
                    reported = se.getString("LG");
                    subDevice.setLG(reported);
                    SubDeviceManage.getInstance().addDevice(subDevice);
                }
            } else if (pl.has(OID_LANGUAGE)) {
                reported = pl.getString(OID_LANGUAGE);
            }
            if (reported == null) {
                return;
            }
            language = reported;
            dismissHUMProgress();
            showLanguage();
            showSuccessTisp();
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
    }
}
