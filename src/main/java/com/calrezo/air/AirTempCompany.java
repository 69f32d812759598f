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
 * Temperature unit of an air detector: Celsius (istmpec 1) or Fahrenheit (istmpec 0); the tick
 * shows the unit the device reports. The Wi-Fi detector is set through "2.1.1.255.5.7", a Zigbee
 * air sub-device through its control values (istmpec). Opened by AirMoreActivity with the
 * standard extras and the current "istmpec" (Integer.MAX_VALUE while unknown).
 */
public class AirTempCompany extends TwoChoiceActivity {

    private static final int UNIT_CELSIUS = 1;
    private static final int UNIT_FAHRENHEIT = 0;
    /** The reply key of the Wi-Fi detector's temperature unit. */
    private static final String OID_TEMP_UNIT = "2.1.1.255.5.7";

    private int istmpec = Integer.MAX_VALUE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (device == null) {
            finish();
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        istmpec = getIntent().getIntExtra("istmpec", Integer.MAX_VALUE);
        setChoiceContent(R.string.temp_unit, R.string.cCompany, R.string.fCompany);
        showUnit();
    }

    /** 0 ticks Fahrenheit, any other known value Celsius, an unknown one neither. */
    private void showUnit() {
        showChoice(istmpec != Integer.MAX_VALUE && istmpec != UNIT_FAHRENHEIT, istmpec == UNIT_FAHRENHEIT);
    }

    @Override
    protected void choose(boolean first) {
        int unit = first ? UNIT_CELSIUS : UNIT_FAHRENHEIT;
        String jsonCmd;
        if (isSub) {
            JSONObject value = new JSONObject();
            try {
                value.put("istmpec", unit);
            } catch (JSONException e) {
                BaseApplication.getLogger().e(e);
                return;
            }
            jsonCmd = CalrezoCom.setSubData(SmartPlug.mgetSN(), 1, subDevice.getDeviceType(), "" + subDevice.getIndex(), value.toString());
        } else {
            jsonCmd = AirDetector.setAirTempUnit(BaseApplication.getMyApplication().getUserInfo().getId() + "",
                    BaseApplication.getMyApplication().getUserInfo().getNickname(), unit);
        }
        sendChoice(jsonCmd);
    }

    /**
     * The Wi-Fi detector answers with its unit under "2.1.1.255.5.7"; the gateway answers for a
     * sub-device with its control values, whose istmpec is the unit.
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
            if (isSub) {
                String oid = "2.1.1.0." + SmartHomeUtils.typeToY1(subDevice.getDeviceType()) + "."
                        + SmartHomeUtils.typeToY2(subDevice.getDeviceType()) + "." + subDevice.getIndex() + ".32";
                JSONObject se = pl.optJSONObject(oid);
                // The state is the entry itself, or its "SE" member when it has one.
                if (se != null && se.has("SE")) {
                    se = se.getJSONObject("SE");
                }
                if (se == null || !se.has("istmpec")) {
                    return;
                }
                istmpec = se.getInt("istmpec");
                subDevice.setKwm(istmpec);
                SubDeviceManage.getInstance().addDevice(subDevice);
            } else if (pl.has(OID_TEMP_UNIT)) {
                istmpec = pl.getInt(OID_TEMP_UNIT);
            } else {
                return;
            }
            dismissHUMProgress();
            showUnit();
            showSuccessTisp();
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
    }
}
