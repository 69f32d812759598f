package com.calrezo.widget.flexbox.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tag of a TagFlowLayout: a rounded frame holding a text view for an item of type T.
 * Subclasses put the item's text into textView; a selected tag is drawn filled.
 */
public class BaseTagView<T> extends FrameLayout {

    private static final int COLOR_TAG = 0xff1bd8a7;

    protected TextView textView;
    protected T item;
    private final GradientDrawable background = new GradientDrawable();

    public BaseTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding((int) (14 * density), (int) (6 * density), (int) (14 * density), (int) (6 * density));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        background.setCornerRadius(16 * density);
        background.setStroke((int) density, COLOR_TAG);
        setBackground(background);
        setItemSelected(false);
    }

    public void setItem(T item) {
        this.item = item;
    }

    /**
     * Shows the tag filled with white text when selected, outlined otherwise.
     */
    public void setItemSelected(boolean selected) {
        setSelected(selected);
        background.setColor(selected ? COLOR_TAG : Color.TRANSPARENT);
        textView.setTextColor(selected ? Color.WHITE : COLOR_TAG);
    }
}
