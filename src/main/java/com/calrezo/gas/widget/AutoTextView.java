package com.calrezo.gas.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Rolling tip line: next() slides the view in from below, so the text set right after it
 * scrolls up into place.
 */
public class AutoTextView extends TextView {

    private static final int DURATION = 300;

    public AutoTextView(Context context) {
        super(context);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts the roll-in of the next text. */
    public void next() {
        animate().cancel();
        setTranslationY(getHeight());
        setAlpha(0f);
        animate().translationY(0f).alpha(1f).setDuration(DURATION);
    }
}
