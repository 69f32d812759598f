package com.calrezo.gas.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calrezo.baselibrary.BaseApplication;
import com.calrezo.baselibrary.GwBaseActivity;
import com.calrezo.baselibrary.http.XlinkUtils;
import com.calrezo.gas.R;
import com.calrezo.gas.json.GasJson;
import com.calrezo.gas.modle.GasBasicDataModle;
import com.calrezo.gas.modle.GasDataModle;
import com.calrezo.utils.UsefullUtill;
import com.calrezo.widget.togglebutton.ToggleButton;
import com.jaeger.library.StatusBarUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The gas detector's valve manipulator: shows its state from the basic data ("2.1.1.255.4.1"
 * handonoff: 0 closed, 1 open, 2 not connected, 3 connecting) and opens or closes the valve with
 * the toggle (SetGasManipulator). Opening is refused while the reading ("2.1.1.255.4.5") reports a
 * serious leak. Opened by GasMoreActivity with "isdevice" and "device-mac".
 */
public class GasManipulatorActivity extends GwBaseActivity {

    private static final int GAS_SERIOUS_GAS_LEAKAGE = 2;

    private TextView txtValveState;
    private ToggleButton manipulatorTogb;
    /** Not connected until the detector reports otherwise. */
    private int handonoff = 2;
    private int gasAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (device == null) {
            finish();
            BaseApplication.sendDeviceSyncErrBroadcast();
            return;
        }
        setContentView(R.layout.activity_gas_manipulator);
        StatusBarUtil.setTranslucent(this, 50);
        ((TextView) findViewById(R.id.title_bar_title)).setText(R.string.Manipulator_linkage);
        findViewById(R.id.title_bar_more).setVisibility(View.GONE);
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtValveState = (TextView) findViewById(R.id.txt_valve_state);
        manipulatorTogb = (ToggleButton) findViewById(R.id.manipulator_togb);
        manipulatorTogb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(View v, boolean on) {
                setValve(on ? 1 : 0);
            }
        });
        showHandOnOff();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sendData(GasJson.GetDeviceGasDate())) {
            showHUDProgress();
        }
    }

    private void setValve(int onOff) {
        // A valve that is not connected (or still connecting) cannot be moved.
        if (handonoff != 0 && handonoff != 1) {
            XlinkUtils.shortErrTips(getString(handonoff == 3 ? R.string.Gas_Manipulator_connecting : R.string.Gas_Manipulator_not_connected));
            showHandOnOff();
            return;
        }
        if (onOff == 1 && gasAlarm == GAS_SERIOUS_GAS_LEAKAGE) {
            XlinkUtils.shortTips(BaseApplication.getMyApplication(), getString(R.string.gas_manipulator_can_not_open), 2, null);
            showHandOnOff();
            return;
        }
        if (sendData(GasJson.SetGasManipulator(onOff))) {
            showHUDProgress(getString(R.string.gateway_Send_in));
        } else {
            showHandOnOff();
        }
    }

    /** Shows the valve state; the toggle is on for an open valve. */
    private void showHandOnOff() {
        switch (handonoff) {
            case 0:
                txtValveState.setText(R.string.status_gas_valve_closed);
                break;
            case 1:
                txtValveState.setText(R.string.status_gas_valve_opened);
                break;
            case 3:
                txtValveState.setText(R.string.Gas_Manipulator_connecting);
                break;
            default:
                txtValveState.setText(R.string.Gas_Manipulator_not_connected);
                break;
        }
        manipulatorTogb.setToggleStatus(handonoff == 1);
    }

    /**
     * The basic data gives the valve state, the reading the alarm level, and "2.1.1.255.4.4" the
     * valve movement under way (1 opening, 0 closing). RC 10000: the detector is warming up.
     */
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
                showHandOnOff();
                return;
            }
            if (rc != 1 || !json.has("PL")) {
                return;
            }
            JSONObject pl = json.getJSONObject("PL");
            if (pl.has("2.1.1.255.4.5")) {
                GasDataModle reading = UsefullUtill.getModelFromJSONStr(pl.getString("2.1.1.255.4.5"), GasDataModle.class);
                if (reading != null) {
                    gasAlarm = reading.getGASAlarm();
                }
            }
            if (pl.has("2.1.1.255.4.1")) {
                dismissHUMProgress();
                GasBasicDataModle basic = UsefullUtill.getModelFromJSONStr(pl.getString("2.1.1.255.4.1"), GasBasicDataModle.class);
                if (basic != null) {
                    handonoff = basic.getHandonoff();
                    showHandOnOff();
                }
            }
            if (pl.has("2.1.1.255.4.4")) {
                // The valve moves to the commanded state; the next basic data confirms it.
                dismissHUMProgress();
                handonoff = pl.getInt("2.1.1.255.4.4") == 1 ? 1 : 0;
                manipulatorTogb.setToggleStatus(handonoff == 1);
                txtValveState.setText(handonoff == 1 ? R.string.status_gas_valve_opening : R.string.status_gas_valve_closing);
            }
        } catch (JSONException e) {
            BaseApplication.getLogger().e(e);
        }
    }
}
