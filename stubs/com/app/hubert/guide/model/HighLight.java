// Stand-in for NewbieGuide (not served by any registry): a view that a guide page leaves uncovered.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

/** A highlighted view and the shape of the hole cut around it. */
public class HighLight {

    public enum Shape {
        CIRCLE
    }

    private final View view;

    /** Every hole is a circle around the view, the one shape the app asks for. */
    HighLight(View view, Shape shape) {
        this.view = view;
    }

    /** The view's bounds relative to the given container, or null while it has no size. */
    public RectF getRectIn(View container) {
        if (view.getWidth() == 0 || view.getHeight() == 0 || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        int[] viewLocation = new int[2];
        int[] containerLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        container.getLocationInWindow(containerLocation);
        float left = viewLocation[0] - containerLocation[0];
        float top = viewLocation[1] - containerLocation[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
