// Stand-in for NewbieGuide (not served by any registry): first-use guide pages laid over an
// activity.
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * NewbieGuide.with(activity).setLabel(..).addGuidePage(..).show() dims the activity, cuts a hole
 * around each highlighted view and shows the page's layout; a tap moves to the next page. Unless
 * alwaysShow is set, a label's guide is shown once (remembered in SharedPreferences).
 */
public class NewbieGuide {

    private static final String PREFS = "NewbieGuide";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {

        private final Activity activity;
        private final List<GuidePage> pages = new ArrayList<>();
        private String label;
        private boolean alwaysShow;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder alwaysShow(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public Builder addGuidePage(GuidePage page) {
            pages.add(page);
            return this;
        }

        /**
         * In this stub show returns nothing, while the library's show returns a Controller; a
         * label that was never set is not checked either, so the guide is remembered under the key
         * "null", where the library throws an IllegalArgumentException asking for setLabel.
         */
        public void show() {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (pages.isEmpty() || (!alwaysShow && prefs.getBoolean(String.valueOf(label), false))) {
                return;
            }
            prefs.edit().putBoolean(String.valueOf(label), true).apply();
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            new GuideLayout(activity, content, pages).showPage(0);
        }
    }

    /** Full-screen overlay that shows the pages one after another. */
    private static class GuideLayout extends FrameLayout {

        private final ViewGroup parent;
        private final List<GuidePage> pages;
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private GuidePage page;

        GuideLayout(Context context, ViewGroup parent, List<GuidePage> pages) {
            super(context);
            this.parent = parent;
            this.pages = pages;
            setWillNotDraw(false);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void showPage(final int index) {
            page = pages.get(index);
            removeAllViews();
            if (page.getLayoutRes() != 0) {
                LayoutInflater.from(getContext()).inflate(page.getLayoutRes(), this, true);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index + 1 < pages.size()) {
                        showPage(index + 1);
                    } else {
                        parent.removeView(GuideLayout.this);
                    }
                }
            });
            if (getParent() == null) {
                parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawColor(0xB2000000);
            for (HighLight highLight : page.getHighLights()) {
                RectF rect = highLight.getRectIn(this);
                if (rect != null) {
                    float radius = Math.max(rect.width(), rect.height()) / 2f;
                    canvas.drawCircle(rect.centerX(), rect.centerY(), radius, clearPaint);
                }
            }
            canvas.restoreToCount(layer);
        }
    }
}
