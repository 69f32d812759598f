package com.calrezo.utils;

import android.view.View;

/** View measuring helpers. */
public class ViewUtils {

    private ViewUtils() {
    }

    /** The height the view wants with no constraints, measured before it is laid out. */
    public static int getViewMeasuredHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
