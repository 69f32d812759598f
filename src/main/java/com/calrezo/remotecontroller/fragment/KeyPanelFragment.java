package com.calrezo.remotecontroller.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

import com.calrezo.remotecontroller.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A remote panel that is a grid of keys: the panel names its keys by their 7-key label in the
 * code library (e.g. "POWER", "VOL+"), and each key, tagged with that label, is sent through
 * sendKey. ON is sent as switching on (1), OFF as switching off (0), every other key as 2.
 */
public abstract class KeyPanelFragment extends RCBaseFragment {

    /** Text shown on each known key; a key not listed here shows its label as it is. */
    private static final Map<String, Integer> KEY_TEXTS = new HashMap<>();

    static {
        KEY_TEXTS.put("POWER", R.string.rc_key_power);
        KEY_TEXTS.put("ON", R.string.rc_key_on);
        KEY_TEXTS.put("OFF", R.string.rc_key_off);
        KEY_TEXTS.put("MUTE", R.string.rc_key_mute);
        KEY_TEXTS.put("INPUT", R.string.rc_key_input);
        KEY_TEXTS.put("VOL+", R.string.rc_key_vol_up);
        KEY_TEXTS.put("VOL-", R.string.rc_key_vol_down);
        KEY_TEXTS.put("CH+", R.string.rc_key_ch_up);
        KEY_TEXTS.put("CH-", R.string.rc_key_ch_down);
        KEY_TEXTS.put("MENU", R.string.rc_key_menu);
        KEY_TEXTS.put("OK", R.string.rc_key_ok);
        KEY_TEXTS.put("UP", R.string.rc_key_up);
        KEY_TEXTS.put("DOWN", R.string.rc_key_down);
        KEY_TEXTS.put("LEFT", R.string.rc_key_left);
        KEY_TEXTS.put("RIGHT", R.string.rc_key_right);
        KEY_TEXTS.put("BACK", R.string.rc_key_back);
        KEY_TEXTS.put("HOME", R.string.rc_key_home);
        KEY_TEXTS.put("GUIDE", R.string.rc_key_guide);
        KEY_TEXTS.put("PLAY", R.string.rc_key_play);
        KEY_TEXTS.put("PAUSE", R.string.rc_key_pause);
        KEY_TEXTS.put("STOP", R.string.rc_key_stop);
        KEY_TEXTS.put("SKIP+", R.string.rc_key_next);
        KEY_TEXTS.put("SKIP-", R.string.rc_key_previous);
        KEY_TEXTS.put("FF", R.string.rc_key_forward);
        KEY_TEXTS.put("REW", R.string.rc_key_rewind);
        KEY_TEXTS.put("REC", R.string.rc_key_record);
        KEY_TEXTS.put("EJECT", R.string.rc_key_eject);
        KEY_TEXTS.put("ZOOM+", R.string.rc_key_zoom_in);
        KEY_TEXTS.put("ZOOM-", R.string.rc_key_zoom_out);
        KEY_TEXTS.put("SPEED", R.string.rc_key_speed);
        KEY_TEXTS.put("SWING", R.string.rc_key_swing);
        KEY_TEXTS.put("TIMER", R.string.rc_key_timer);
        KEY_TEXTS.put("MODE", R.string.rc_key_mode);
        KEY_TEXTS.put("TEMP+", R.string.rc_key_temp_up);
        KEY_TEXTS.put("TEMP-", R.string.rc_key_temp_down);
        KEY_TEXTS.put("FAN", R.string.rc_key_fan);
        KEY_TEXTS.put("BRIGHT+", R.string.rc_key_brighter);
        KEY_TEXTS.put("BRIGHT-", R.string.rc_key_dimmer);
    }

    private GridLayout gridKeys;

    /** The panel's keys, by their 7-key label, in the order they are laid out. */
    protected abstract String[] getKeys();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_rc_key_panel;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        gridKeys = (GridLayout) rootView.findViewById(R.id.grid_rc_keys);
        showKeys();
    }

    /** Lays out one button per key of getKeys. */
    protected void showKeys() {
        gridKeys.removeAllViews();
        for (final String key : getKeys()) {
            Button button = new Button(getActivity());
            Integer text = KEY_TEXTS.get(key);
            button.setText(text != null ? getString(text) : key);
            button.setTag(key);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKey(key);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            gridKeys.addView(button, params);
        }
    }

    /** A key of the grid was pressed. */
    protected void onKey(String key) {
        sendKey(key, "ON".equals(key) ? 1 : "OFF".equals(key) ? 0 : 2);
    }
}
