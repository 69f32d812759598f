package com.calrezo.gas.widget.shadowviewhelper;

/** Colour and blur radius (px) of the shadow that ShadowViewHelper draws round a view. */
public class ShadowProperty {

    private int shadowColor;
    private int shadowRadius;

    public int getShadowColor() {
        return shadowColor;
    }

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }
}
