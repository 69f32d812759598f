// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): the map view, a
// plain View that draws its BaiduMap's overlays (no tiles) and pans the map when dragged.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.SDKInitializer;

/**
 * Shows a BaiduMap: the circles on it, placed around the map's centre at the view's middle. A drag
 * moves the map with the finger and tells the map's listener (start, change, finish). Needs
 * SDKInitializer.initialize first.
 */
public class MapView extends View {

    private final BaiduMap map;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SDKInitializer.checkInitialized();
        map = new BaiduMap(this);
        fill.setStyle(Paint.Style.FILL);
        outline.setStyle(Paint.Style.STROKE);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, whereas the Baidu SDK's MapView resumes map rendering here.
     */
    public void onResume() {
    }

    /**
     * Does nothing here, whereas the SDK pauses map rendering.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
    }

    /**
     * Ignores its argument here; the SDK shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Ignores its argument here; the SDK shows or hides its scale bar.
     */
    public void showScaleControl(boolean show) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        double degreesPerPixel = map.degreesPerPixel();
        double metresPerPixel = map.metresPerPixel();
        double cosLatitude = Math.cos(Math.toRadians(map.target().latitude));
        for (OverlayOptions options : map.overlays()) {
            // Only circles are drawn, on a blank view; the SDK also draws map tiles and other
            // overlay kinds.
            if (!(options instanceof CircleOptions)) {
                continue;
            }
            CircleOptions circle = (CircleOptions) options;
            float x = (float) (getWidth() / 2.0 + (circle.getCenter().longitude - map.target().longitude) / degreesPerPixel);
            float y = (float) (getHeight() / 2.0 - (circle.getCenter().latitude - map.target().latitude) / (degreesPerPixel * cosLatitude));
            float radius = (float) (circle.getRadius() / metresPerPixel);
            fill.setColor(circle.getFillColor());
            canvas.drawCircle(x, y, radius, fill);
            if (circle.getStroke() != null && circle.getStroke().strokeWidth > 0) {
                outline.setColor(circle.getStroke().color);
                outline.setStrokeWidth(circle.getStroke().strokeWidth);
                canvas.drawCircle(x, y, radius, outline);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                map.drag(event.getX() - lastX, event.getY() - lastY, !dragging);
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.dragEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
