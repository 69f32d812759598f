// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; maps chart values to pixels.
package lecho.lib.hellocharts.computator;

import android.graphics.Rect;

import lecho.lib.hellocharts.model.Viewport;

/**
 * The drawing area (view minus axis margins) and the viewports: the maximum one (all that can be
 * scrolled to) and the current one (what is shown), which always stays inside the maximum.
 */
public class ChartComputator {

    private final Rect contentRect = new Rect();
    private final Viewport maxViewport = new Viewport(0, 1, 1, 0);
    private final Viewport currentViewport = new Viewport(0, 1, 1, 0);

    public Rect getContentRectMinusAllMargins() {
        return contentRect;
    }

    public void setContentRect(int left, int top, int right, int bottom) {
        contentRect.set(left, top, right, bottom);
    }

    public Viewport getMaximumViewport() {
        return maxViewport;
    }

    public void setMaxViewport(Viewport viewport) {
        maxViewport.set(viewport);
        if (maxViewport.width() == 0) {
            maxViewport.right = maxViewport.left + 1;
        }
        if (maxViewport.height() == 0) {
            maxViewport.top = maxViewport.bottom + 1;
        }
        setCurrentViewport(currentViewport);
    }

    public Viewport getCurrentViewport() {
        return currentViewport;
    }

    /** Shows this range, moved and cut to fit inside the maximum viewport. */
    public void setCurrentViewport(Viewport viewport) {
        float width = Math.min(Math.max(viewport.width(), 0), maxViewport.width());
        float height = Math.min(Math.max(viewport.height(), 0), maxViewport.height());
        if (width == 0) {
            width = maxViewport.width();
        }
        if (height == 0) {
            height = maxViewport.height();
        }
        float left = Math.max(maxViewport.left, Math.min(viewport.left, maxViewport.right - width));
        float bottom = Math.max(maxViewport.bottom, Math.min(viewport.bottom, maxViewport.top - height));
        currentViewport.set(left, bottom + height, left + width, bottom);
    }

    public float computeRawX(float valueX) {
        return contentRect.left + (valueX - currentViewport.left) * contentRect.width() / currentViewport.width();
    }

    public float computeRawY(float valueY) {
        return contentRect.bottom - (valueY - currentViewport.bottom) * contentRect.height() / currentViewport.height();
    }

    /** How many chart x units one pixel spans. */
    public float valuePerPixelX() {
        return contentRect.width() == 0 ? 0 : currentViewport.width() / contentRect.width();
    }
}
