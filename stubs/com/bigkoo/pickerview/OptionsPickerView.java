// Stand-in for Android-PickerView 3.x (not served by any registry): a one-list options picker built
// through its nested Builder.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

/**
 * Shows the items of setPicker (by toString) on one wheel; returnData hands the picked index to
 * the OnOptionsSelectListener as options1 (options2 and options3 are 0).
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final Builder builder;
    private final NumberPicker wheel;

    private OptionsPickerView(Builder builder) {
        super(builder.context, builder.title, builder.layoutRes, builder.customListener,
                Color.BLUE, Color.BLUE, builder.isDialog);
        this.builder = builder;
        wheel = addWheel(builder.label1, builder.cyclic1, builder.textColorCenter, builder.textSize);
        wheel.setVisibility(View.GONE);
    }

    public void setPicker(List<T> items) {
        int count = items == null ? 0 : items.size();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(count - 1, 0));
        if (count == 0) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
        wheel.setVisibility(View.VISIBLE);
    }

    public void setSelectOptions(int option1) {
        wheel.setValue(Math.max(wheel.getMinValue(), Math.min(option1, wheel.getMaxValue())));
    }

    @Override
    public void returnData() {
        if (builder.listener != null && wheel.getVisibility() == View.VISIBLE) {
            builder.listener.onOptionsSelect(wheel.getValue(), 0, 0, getContentView());
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {

        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title;
        private String label1;
        private boolean cyclic1;
        private int layoutRes;
        private CustomListener customListener;
        private int textSize;
        private boolean isDialog;
        private int textColorCenter;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /**
         * This stub keeps only label1 and ignores label2 and label3, unlike the library, which
         * shows them beside its second and third wheels.
         */
        public Builder setLabels(String label1, String label2, String label3) {
            this.label1 = label1;
            return this;
        }

        /**
         * This stub keeps only cyclic1 because it has a single wheel; the library applies cyclic2
         * and cyclic3 to its second and third wheels.
         */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic1 = cyclic1;
            return this;
        }

        /** Replaces the default top bar with this layout, handed to customListener once inflated. */
        public Builder setLayoutRes(int layoutRes, CustomListener customListener) {
            this.layoutRes = layoutRes;
            this.customListener = customListener;
            return this;
        }

        public Builder setContentTextSize(int sp) {
            this.textSize = sp;
            return this;
        }

        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
