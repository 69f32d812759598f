package com.calrezo.widget.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A popup around a caller's view, made with {@link Builder}. While it shows, the activity behind
 * it can be dimmed (see {@link Builder#setBackGroundLevel(float)}); the dimming is undone when the
 * popup closes. A touch outside or Back closes it.
 */
public class CommonPopupWindow extends PopupWindow {

    private final Activity activity;
    /** Alpha of the activity window while the popup shows; 1 = no dimming. */
    private final float backgroundLevel;
    /** Listener set by the caller; run after the dimming is undone. */
    private OnDismissListener userDismissListener;

    private CommonPopupWindow(Builder builder) {
        super(builder.view, builder.width, builder.height, true);
        this.activity = builder.activity;
        this.backgroundLevel = builder.backgroundLevel;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
                if (userDismissListener != null) {
                    userDismissListener.onDismiss();
                }
            }
        });
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        userDismissListener = listener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        setWindowAlpha(backgroundLevel);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        setWindowAlpha(backgroundLevel);
    }

    private void setWindowAlpha(float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * Collects the popup's view, size and dimming; {@link #create()} makes the popup.
     */
    public static class Builder {
        private final Activity activity;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private float backgroundLevel = 1f;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        /** Size in pixels, or a ViewGroup.LayoutParams constant such as MATCH_PARENT. */
        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** Alpha of the activity behind the popup, from 0 (black) to 1 (not dimmed). */
        public Builder setBackGroundLevel(float level) {
            this.backgroundLevel = level;
            return this;
        }

        public CommonPopupWindow create() {
            return new CommonPopupWindow(this);
        }
    }
}
