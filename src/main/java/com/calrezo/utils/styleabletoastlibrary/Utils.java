package com.calrezo.utils.styleabletoastlibrary;

import android.content.Context;

/** Unit helpers of the styled toasts. */
public class Utils {

    /** dp to px for the context's screen density, rounded. */
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
