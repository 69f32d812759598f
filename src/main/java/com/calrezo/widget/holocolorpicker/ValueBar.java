package com.calrezo.widget.holocolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Bar that sets the value (lightness) of its colour: black at the left end, the full colour at the
 * right end. Hue and saturation stay those of the colour given.
 */
public class ValueBar extends ColorBar {

    public ValueBar(Context context) {
        this(context, null);
    }

    public ValueBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValueBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int[] gradientColors() {
        return new int[]{colorAt(0f), colorAt(1f)};
    }

    @Override
    protected int colorAt(float position) {
        float[] hsv = new float[3];
        Color.colorToHSV(baseColor, hsv);
        hsv[2] = position;
        return Color.HSVToColor(hsv);
    }
}
