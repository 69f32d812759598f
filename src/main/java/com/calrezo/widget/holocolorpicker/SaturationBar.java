package com.calrezo.widget.holocolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Bar that sets the saturation of its colour: white at the left end, the full colour at the right
 * end. Hue and value stay those of the colour given.
 */
public class SaturationBar extends ColorBar {

    public SaturationBar(Context context) {
        this(context, null);
    }

    public SaturationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SaturationBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
        hsv[1] = position;
        return Color.HSVToColor(hsv);
    }
}
