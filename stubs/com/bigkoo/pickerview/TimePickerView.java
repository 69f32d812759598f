// Stand-in for Android-PickerView 3.x (not served by any registry): a date/time picker built
// through its nested Builder.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows one wheel per field that setType turns on (year, month, day, hours, minutes, seconds).
 * The picked date starts from setDate (or now); fields without a wheel keep that date's values.
 * With setRangDate the year wheel covers the range and the result is kept inside it.
 */
public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final Builder builder;
    private final Calendar date;
    private final NumberPicker[] wheels = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        super(builder.context, null, 0, null, builder.cancelColor, builder.submitColor, false);
        this.builder = builder;
        date = Calendar.getInstance();
        if (builder.date != null) {
            date.setTimeInMillis(builder.date.getTimeInMillis());
        }
        clampToRange(date);

        int startYear = builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : 1900;
        int endYear = builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : 2100;
        int[][] ranges = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            if (!builder.type[i]) {
                continue;
            }
            NumberPicker wheel = addWheel(null, builder.cyclic, builder.textColorCenter, 0);
            // With setRangDate, this stub limits only the year wheel, so a month or day outside
            // the range can still be picked and returnData moves the result back into the range.
            // The library also limits the month and day wheels in the first and last year of the
            // range.
            wheel.setMinValue(ranges[i][0]);
            wheel.setMaxValue(ranges[i][1]);
            int value = date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            wheel.setValue(value);
            wheels[i] = wheel;
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDayWheel();
                }
            });
        }
        updateDayWheel();
    }

    /** Keeps the day wheel within the days of the picked month. */
    private void updateDayWheel() {
        if (wheels[2] == null) {
            return;
        }
        Calendar month = readDate();
        month.set(Calendar.DAY_OF_MONTH, 1);
        wheels[2].setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Calendar readDate() {
        Calendar picked = (Calendar) date.clone();
        picked.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < FIELDS.length; i++) {
            if (wheels[i] != null && FIELDS[i] != Calendar.DAY_OF_MONTH) {
                picked.set(FIELDS[i], wheels[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        int day = wheels[2] != null ? wheels[2].getValue() : date.get(Calendar.DAY_OF_MONTH);
        picked.set(Calendar.DAY_OF_MONTH, Math.min(day, picked.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return picked;
    }

    private void clampToRange(Calendar calendar) {
        if (builder.startDate != null && calendar.before(builder.startDate)) {
            calendar.setTimeInMillis(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null && calendar.after(builder.endDate)) {
            calendar.setTimeInMillis(builder.endDate.getTimeInMillis());
        }
    }

    @Override
    public void returnData() {
        Calendar picked = readDate();
        clampToRange(picked);
        if (builder.listener != null) {
            builder.listener.onTimeSelect(picked.getTime(), getContentView());
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private boolean cyclic;
        private int textColorCenter;
        private int cancelColor = Color.BLUE;
        private int submitColor = Color.BLUE;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** Which of year, month, day, hours, minutes, seconds get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
