package com.calrezo.devicecommon.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrezo.devicecommon.R;

/**
 * Picks the light level (LVL) of an occupancy sensor with a slider from 0 to MAX_LEVEL. The
 * builder setters return the dialog, so a caller sets the listener, the current level, the side
 * margin and the gravity in one chain and then shows it; OK hands the level to the listener.
 */
public class LightLevelSettingDialogFragment extends DialogFragment implements View.OnClickListener {

    /** The highest level the slider offers. */
    public static final int MAX_LEVEL = 100;

    private OnLightLevelSelectedListener onLightLevelSelectedListener;
    private int lightLevel;
    private int mMargin;
    private int layoutGravity = Gravity.CENTER;

    private SeekBar seekLightLevel;
    private TextView txtLightLevel;

    public LightLevelSettingDialogFragment setOnLightLevelSelectedListener(OnLightLevelSelectedListener listener) {
        this.onLightLevelSelectedListener = listener;
        return this;
    }

    /** The level shown when the dialog opens, kept within 0..MAX_LEVEL. */
    public LightLevelSettingDialogFragment setLightLevel(int lightLevel) {
        this.lightLevel = Math.max(0, Math.min(MAX_LEVEL, lightLevel));
        return this;
    }

    /** The dialog's margin to the screen's left and right edges, in dp. */
    public LightLevelSettingDialogFragment setmMargin(int margin) {
        this.mMargin = margin;
        return this;
    }

    /** Where the window sits on the screen, a Gravity value. */
    public LightLevelSettingDialogFragment setLayoutGravity(int gravity) {
        this.layoutGravity = gravity;
        return this;
    }

    public LightLevelSettingDialogFragment show(FragmentManager manager) {
        show(manager, LightLevelSettingDialogFragment.class.getSimpleName());
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.devicecommon_dialog_light_level_setting, container, false);
        seekLightLevel = (SeekBar) view.findViewById(R.id.seek_light_level);
        txtLightLevel = (TextView) view.findViewById(R.id.txt_light_level);
        seekLightLevel.setMax(MAX_LEVEL);
        seekLightLevel.setProgress(lightLevel);
        txtLightLevel.setText(String.valueOf(lightLevel));
        seekLightLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lightLevel = progress;
                txtLightLevel.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mMargin, getResources().getDisplayMetrics());
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = layoutGravity;
            params.width = getResources().getDisplayMetrics().widthPixels - 2 * margin;
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok && onLightLevelSelectedListener != null) {
            onLightLevelSelectedListener.onLightLevelSelected(lightLevel);
        }
        dismiss();
    }

    /** Gets the level chosen with OK. */
    public interface OnLightLevelSelectedListener {
        void onLightLevelSelected(int lightLevel);
    }
}
