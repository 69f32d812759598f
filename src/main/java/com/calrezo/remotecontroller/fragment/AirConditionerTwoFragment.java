package com.calrezo.remotecontroller.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calrezo.remotecontroller.R;
import com.calrezo.remotecontroller.modle.AirConditioner;

/**
 * Air-conditioner panel as a grid of keys (the second template, and matching a new
 * air-conditioner remote). It keeps the state to send, shows it above the keys and passes an
 * AirConditioner to the holding activity on every key: sent when controlling a saved remote,
 * fetched for the key's library label when matching. The labels are those of
 * AirConditionerOneFragment: ON or OFF for the power key, otherwise the mode's key (the fan
 * speed's key in cool and heat).
 */
public class AirConditionerTwoFragment extends KeyPanelFragment {

    private static final String[] KEYS = {"POWER", "MODE", "TEMP+", "TEMP-", "FAN", "SWING"};
    /** Library labels of the fan speeds 0 auto, 1 low, 2 middle, 3 high. */
    private static final String[] FAN_KEYS = {"FAN AUT", "FAN LOW", "FAN HID", "FAN HI"};
    /** Library labels of the modes 2 auto, 3 fan and 4 dry. */
    private static final String[] MODE_KEYS = {null, null, "AUTO", "FAN", "DRY"};
    /** Names shown for the modes 0 cool to 4 dry and the fan speeds 0 auto to 3 high. */
    private static final int[] MODE_TEXTS = {R.string.rc_ac_mode_cool, R.string.rc_ac_mode_heat,
            R.string.rc_ac_mode_auto, R.string.rc_ac_mode_fan, R.string.rc_ac_mode_dry};
    private static final int[] FAN_TEXTS = {R.string.rc_ac_fan_auto, R.string.rc_ac_fan_low,
            R.string.rc_ac_fan_middle, R.string.rc_ac_fan_high};

    private TextView tvAcState;
    /** Temperature in °C, 16 to 31. */
    private int temp = 25;
    /** 0 cool, 1 heat, 2 auto, 3 fan, 4 dry. */
    private int mode = 0;
    private boolean power = true;
    private int fan = 0;
    private int swing = 0;

    @Override
    protected String[] getKeys() {
        return KEYS;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_air_conditioner_two;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        tvAcState = (TextView) rootView.findViewById(R.id.tv_ac_state);
        showState();
    }

    @Override
    protected void onKey(String key) {
        String libraryKey;
        switch (key) {
            case "POWER":
                power = !power;
                libraryKey = power ? "ON" : "OFF";
                break;
            case "MODE":
                mode = (mode + 1) % MODE_KEYS.length;
                libraryKey = modeKey();
                break;
            case "TEMP+":
                temp = Math.min(temp + 1, 31);
                libraryKey = modeKey();
                break;
            case "TEMP-":
                temp = Math.max(temp - 1, 16);
                libraryKey = modeKey();
                break;
            case "FAN":
                fan = (fan + 1) % FAN_KEYS.length;
                libraryKey = modeKey();
                break;
            default:
                swing = swing == 1 ? 0 : 1;
                libraryKey = modeKey();
                break;
        }
        showState();
        AirConditioner airConditioner = new AirConditioner(temp, mode, power, fan, swing, power ? 1 : 0);
        if (getHoldingActivity().isControl) {
            getHoldingActivity().sendCode(airConditioner);
        } else {
            getHoldingActivity().getOneCode(airConditioner, libraryKey);
        }
    }

    /** The library label of the current mode: the fan speed's in cool and heat. */
    private String modeKey() {
        return mode <= 1 ? FAN_KEYS[fan] : MODE_KEYS[mode];
    }

    private void showState() {
        if (!power) {
            tvAcState.setText(R.string.rc_ac_state_off);
            return;
        }
        tvAcState.setText(getString(R.string.rc_ac_state, temp, getString(MODE_TEXTS[mode]),
                getString(FAN_TEXTS[fan]),
                getString(swing == 1 ? R.string.rc_ac_swing_on : R.string.rc_ac_swing_off)));
    }
}
