// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): the map a MapView
// shows. It keeps its view (centre and zoom) and its overlays; its MapView draws them. The scale is
// Web Mercator's (256-pixel tiles): at zoom z a pixel spans 360 / (256 * 2^z) degrees of longitude.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map: where it looks, what is drawn on it, and who hears it move. It starts over Beijing at
 * zoom 12. A change made with setMapStatus is told to the listener afterwards on the main thread
 * (start, change, finish); a drag on the MapView is told as it happens.
 */
public class BaiduMap {

    /** Hears the map's view change. */
    public interface OnMapStatusChangeListener {
        /** Reasons of onMapStatusChangeStart. */
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_CHANGE = 3;

        void onMapStatusChangeStart(MapStatus mapStatus);

        void onMapStatusChangeStart(MapStatus mapStatus, int reason);

        void onMapStatusChange(MapStatus mapStatus);

        void onMapStatusChangeFinish(MapStatus mapStatus);
    }

    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;
    private static final double METRES_PER_DEGREE = 111320.0;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12;
    private OnMapStatusChangeListener listener;
    private boolean destroyed;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** Moves the map to the update's target and zoom (each where set). */
    public void setMapStatus(MapStatusUpdate update) {
        if (update.status.target != null) {
            target = update.status.target;
        }
        if (!Float.isNaN(update.status.zoom)) {
            zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.status.zoom));
        }
        view.invalidate();
        final MapStatus status = getMapStatus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_DEVELOPER_CHANGE);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    /** The map's view now; bound is the area the MapView shows (the screen's, before layout). */
    public MapStatus getMapStatus() {
        double halfWidth = widthPixels() / 2.0 * degreesPerPixel();
        double halfHeight = heightPixels() / 2.0 * degreesPerPixel() * Math.cos(Math.toRadians(target.latitude));
        LatLng northeast = new LatLng(target.latitude + halfHeight, target.longitude + halfWidth);
        LatLng southwest = new LatLng(target.latitude - halfHeight, target.longitude - halfWidth);
        return new MapStatus(target, zoom, new LatLngBounds(northeast, southwest));
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    /** Removes every overlay. */
    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public Overlay addOverlay(OverlayOptions options) {
        overlays.add(options);
        view.invalidate();
        return new Overlay(options);
    }

    /** Stand-in only: the overlays on the map, oldest first, for runs to read. */
    public List<OverlayOptions> getOverlayOptions() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    // ---- for MapView ---------------------------------------------------------------------------

    List<OverlayOptions> overlays() {
        return overlays;
    }

    LatLng target() {
        return target;
    }

    /** Degrees of longitude per pixel at this zoom. */
    double degreesPerPixel() {
        return 360.0 / (256.0 * Math.pow(2, zoom));
    }

    /** Metres on the ground per pixel at the map's centre. */
    double metresPerPixel() {
        return degreesPerPixel() * METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude));
    }

    /** A drag by (dx, dy) pixels: the map follows the finger, so its centre moves the other way. */
    void drag(float dx, float dy, boolean first) {
        double latitude = target.latitude + dy * degreesPerPixel() * Math.cos(Math.toRadians(target.latitude));
        double longitude = target.longitude - dx * degreesPerPixel();
        target = new LatLng(latitude, longitude);
        view.invalidate();
        if (listener != null && !destroyed) {
            if (first) {
                listener.onMapStatusChangeStart(getMapStatus(), OnMapStatusChangeListener.REASON_GESTURE);
            }
            listener.onMapStatusChange(getMapStatus());
        }
    }

    void dragEnd() {
        if (listener != null && !destroyed) {
            listener.onMapStatusChangeFinish(getMapStatus());
        }
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private int widthPixels() {
        if (view.getWidth() > 0) {
            return view.getWidth();
        }
        return screen().widthPixels;
    }

    private int heightPixels() {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        return screen().heightPixels;
    }

    private DisplayMetrics screen() {
        return view.getResources().getDisplayMetrics();
    }
}
