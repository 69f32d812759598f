package com.calrezo.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.calrezo.widget.R;

/**
 * A flat button with rounded corners standing on a darker "shadow" edge. When pressed the face
 * sinks onto the edge and the text moves down with it; a disabled button is drawn faded.
 */
public class FButton extends Button {

    private int buttonColor;
    private int shadowColor;
    private boolean shadowEnabled;
    private int shadowHeight;
    private int cornerRadius;

    /** Padding given by layout or code; the shadow is added on top of it. */
    private int basePaddingTop;
    private int basePaddingBottom;
    /** False while the super constructor runs (it already reports drawable state changes). */
    private boolean initialized;

    public FButton(Context context) {
        this(context, null);
    }

    public FButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public FButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FButton);
        buttonColor = a.getColor(R.styleable.FButton_fbButtonColor,
                getResources().getColor(R.color.fbutton_default_color));
        shadowEnabled = a.getBoolean(R.styleable.FButton_fbShadowEnabled, true);
        shadowHeight = a.getDimensionPixelSize(R.styleable.FButton_fbShadowHeight, dp(4));
        cornerRadius = a.getDimensionPixelSize(R.styleable.FButton_fbCornerRadius, dp(6));
        shadowColor = a.hasValue(R.styleable.FButton_fbShadowColor)
                ? a.getColor(R.styleable.FButton_fbShadowColor, 0) : darker(buttonColor);
        a.recycle();
        basePaddingTop = getPaddingTop();
        basePaddingBottom = getPaddingBottom();
        initialized = true;
        refreshBackground();
        updatePadding();
    }

    /** Sets the face colour; the shadow edge becomes a darker shade of it. */
    @Override
    public void setBackgroundColor(int color) {
        buttonColor = color;
        shadowColor = darker(color);
        refreshBackground();
    }

    /** Padding given from code becomes the base, and the shadow is added on top of it. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        basePaddingTop = top;
        basePaddingBottom = bottom;
        super.setPadding(left, top, right, bottom);
        updatePadding();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updatePadding();
    }

    /**
     * Moves the text with the face: up by the shadow height when released, centred on the sunk
     * face when pressed.
     */
    private void updatePadding() {
        if (!initialized) {
            return;
        }
        int shadow = shadowEnabled ? shadowHeight : 0;
        if (isPressed()) {
            super.setPadding(getPaddingLeft(), basePaddingTop + shadow, getPaddingRight(), basePaddingBottom);
        } else {
            super.setPadding(getPaddingLeft(), basePaddingTop, getPaddingRight(), basePaddingBottom + shadow);
        }
    }

    private void refreshBackground() {
        int shadow = shadowEnabled ? shadowHeight : 0;
        Drawable released = face(buttonColor, shadowColor, 0, shadow);
        Drawable pressed = face(buttonColor, shadowColor, shadow, 0);
        // A disabled button keeps its shape but is drawn at 40 % opacity.
        Drawable disabled = face(withAlpha(buttonColor, 0x66), withAlpha(shadowColor, 0x66), 0, shadow);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, released);
        setBackground(states);
    }

    /** The shadow edge under a face that is inset by top/bottom. */
    private Drawable face(int faceColor, int edgeColor, int insetTop, int insetBottom) {
        GradientDrawable edge = new GradientDrawable();
        edge.setColor(edgeColor);
        edge.setCornerRadius(cornerRadius);
        GradientDrawable top = new GradientDrawable();
        top.setColor(faceColor);
        top.setCornerRadius(cornerRadius);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{edge, top});
        // Released, the edge shows below the face; pressed, the face sinks and covers it.
        layers.setLayerInset(0, 0, insetTop, 0, 0);
        layers.setLayerInset(1, 0, insetTop, 0, insetBottom);
        return layers;
    }

    private static int darker(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    private static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
