package com.calrezo.widget.holocolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Bar that sets saturation and value together: white at the left end, the pure hue in the
 * middle, black at the right end. The left half raises the saturation at full value, the right
 * half lowers the value at full saturation.
 */
public class SVBar extends ColorBar {

    public SVBar(Context context) {
        this(context, null);
    }

    public SVBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        position = 0.5f;
    }

    @Override
    protected int[] gradientColors() {
        return new int[]{colorAt(0f), colorAt(0.5f), colorAt(1f)};
    }

    @Override
    protected int colorAt(float position) {
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        if (position <= 0.5f) {
            hsv[1] = position * 2;
            hsv[2] = 1f;
        } else {
            hsv[1] = 1f;
            hsv[2] = (1f - position) * 2;
        }
        return Color.HSVToColor(hsv);
    }
}
