package com.landalia.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the camera screens.
 */
public class T {

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /** The text for duration ms: up to 2000 ms shows it short, longer long. */
    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration <= 2000 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
