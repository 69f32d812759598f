// Stand-in for StatusBarUtil (not served by any registry): colours the status bar and lets content
// run under it.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers. alpha (0-255) is how much black is laid over the colour. setColor,
 * setTranslucent and setTransparent keep the content below the status bar; the fragment variant
 * lets the content run under it and moves needOffsetView down by the status bar height.
 */
public class StatusBarUtil {

    /** Status bar in the given colour darkened by alpha. */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = prepare(activity);
        window.setStatusBarColor(darken(color, statusBarAlpha));
        setRootFitsSystemWindows(activity, true);
    }

    /** Content background shows through a status bar shaded black by alpha. */
    public static void setTranslucent(Activity activity, int statusBarAlpha) {
        Window window = prepare(activity);
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        layoutUnderStatusBar(window);
        setRootFitsSystemWindows(activity, true);
    }

    /** Fully transparent status bar over the content background. */
    public static void setTransparent(Activity activity) {
        Window window = prepare(activity);
        window.setStatusBarColor(Color.TRANSPARENT);
        layoutUnderStatusBar(window);
        setRootFitsSystemWindows(activity, true);
    }

    /** Content (typically a header image) runs under the status bar; needOffsetView is pushed below it. */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
        Window window = prepare(activity);
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        layoutUnderStatusBar(window);
        setRootFitsSystemWindows(activity, false);
        if (needOffsetView != null && needOffsetView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin += getStatusBarHeight(activity);
            needOffsetView.setLayoutParams(lp);
        }
    }

    private static Window prepare(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }

    private static void layoutUnderStatusBar(Window window) {
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static void setRootFitsSystemWindows(Activity activity, boolean fits) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int darken(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        return Color.rgb((int) (Color.red(color) * keep + 0.5), (int) (Color.green(color) * keep + 0.5),
                (int) (Color.blue(color) * keep + 0.5));
    }
}
