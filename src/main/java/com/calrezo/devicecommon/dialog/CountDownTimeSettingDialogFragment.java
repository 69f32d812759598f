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
import android.widget.NumberPicker;

import com.calrezo.devicecommon.R;

/**
 * Picks a count-down time (DT, in seconds) as minutes and seconds, up to 59:59. The builder
 * setters return the dialog, so a caller sets the listener, the current time, the side margin and
 * the gravity in one chain and then shows it; OK hands the time in seconds to the listener.
 */
public class CountDownTimeSettingDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final int MAX_TIME = 59 * 60 + 59;

    private OnTimeSelectedListener onTimeSelectedListener;
    private int countDownTime;
    private int mMargin;
    private int layoutGravity = Gravity.CENTER;

    private NumberPicker pickerMinute;
    private NumberPicker pickerSecond;

    public CountDownTimeSettingDialogFragment setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.onTimeSelectedListener = listener;
        return this;
    }

    /** The time shown when the dialog opens, in seconds, kept within 0..59:59. */
    public CountDownTimeSettingDialogFragment setCountDownTime(int seconds) {
        this.countDownTime = Math.max(0, Math.min(MAX_TIME, seconds));
        return this;
    }

    /** The dialog's margin to the screen's left and right edges, in dp. */
    public CountDownTimeSettingDialogFragment setmMargin(int margin) {
        this.mMargin = margin;
        return this;
    }

    /** Where the window sits on the screen, a Gravity value. */
    public CountDownTimeSettingDialogFragment setLayoutGravity(int gravity) {
        this.layoutGravity = gravity;
        return this;
    }

    public CountDownTimeSettingDialogFragment show(FragmentManager manager) {
        show(manager, CountDownTimeSettingDialogFragment.class.getSimpleName());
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
        View view = inflater.inflate(R.layout.devicecommon_dialog_count_down_time_setting, container, false);
        pickerMinute = (NumberPicker) view.findViewById(R.id.picker_minute);
        pickerSecond = (NumberPicker) view.findViewById(R.id.picker_second);
        pickerMinute.setMinValue(0);
        pickerMinute.setMaxValue(59);
        pickerSecond.setMinValue(0);
        pickerSecond.setMaxValue(59);
        pickerMinute.setValue(countDownTime / 60);
        pickerSecond.setValue(countDownTime % 60);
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
        if (v.getId() == R.id.btn_ok && onTimeSelectedListener != null) {
            onTimeSelectedListener.onTimeSelected(pickerMinute.getValue() * 60 + pickerSecond.getValue());
        }
        dismiss();
    }

    /** Gets the time chosen with OK, in seconds. */
    public interface OnTimeSelectedListener {
        void onTimeSelected(int time);
    }
}
