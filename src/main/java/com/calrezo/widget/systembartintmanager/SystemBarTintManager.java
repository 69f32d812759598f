package com.calrezo.widget.systembartintmanager;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Paints the area behind a translucent status bar. It adds a view of the status bar's height at
 * the top of the activity's decor view; the view is hidden until the tint is enabled.
 */
public class SystemBarTintManager {

    private final Activity activity;
    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** Colours the status bar area with the given colour resource. */
    public void setStatusBarTintResource(int colorRes) {
        statusBarTintView.setBackgroundColor(activity.getResources().getColor(colorRes));
    }

    private static int getStatusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
