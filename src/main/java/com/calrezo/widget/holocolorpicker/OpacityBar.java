package com.calrezo.widget.holocolorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Bar that picks an opacity from 0 (left, transparent) to 255 (right, opaque) for its colour.
 * The screens use it as a brightness control and hear the chosen value once the finger lifts.
 */
public class OpacityBar extends ColorBar {

    private OnOpacitySelectedListener onOpacitySelectedListener;

    public OpacityBar(Context context) {
        this(context, null);
    }

    public OpacityBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OpacityBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnOpacitySelectedListener(OnOpacitySelectedListener listener) {
        this.onOpacitySelectedListener = listener;
    }

    /**
     * Moves the pointer to an opacity; values outside 0..255 are held at the nearer end. The
     * listener is not called.
     */
    public void setOpacity(int opacity) {
        position = Math.max(0, Math.min(255, opacity)) / 255f;
        invalidate();
    }

    private int getOpacity() {
        return Math.round(position * 255);
    }

    @Override
    protected int[] gradientColors() {
        int opaque = baseColor | 0xff000000;
        return new int[]{opaque & 0x00ffffff, opaque};
    }

    @Override
    protected int colorAt(float position) {
        return Color.argb(Math.round(position * 255), Color.red(baseColor), Color.green(baseColor), Color.blue(baseColor));
    }

    @Override
    protected void onPositionSelected() {
        if (onOpacitySelectedListener != null) {
            onOpacitySelectedListener.onOpacitySelected(getOpacity());
        }
    }

    /**
     * Called with the opacity, 0 to 255, where a drag on the bar ends.
     */
    public interface OnOpacitySelectedListener {
        void onOpacitySelected(int opacity);
    }
}
