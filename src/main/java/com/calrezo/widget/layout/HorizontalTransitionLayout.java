/*
 * Shows each value as vertically centred text and slides a view sideways by its offset.
 */
package com.calrezo.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Text that slides sideways to the next value: forward comes in from the right, back from the
 * left.
 */
public class HorizontalTransitionLayout extends TransitionLayout {

    public HorizontalTransitionLayout(Context context) {
        this(context, null);
    }

    public HorizontalTransitionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createChild() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    @Override
    protected void bind(View view, String value) {
        ((TextView) view).setText(value);
    }

    @Override
    protected void place(View view, float offset) {
        // The offset is a fraction of the layout's width. With a width of 400, an offset of 1
        // moves the view 400 px right and −0.5 moves it 200 px left.
        view.setTranslationX(offset * getWidth());
    }
}
