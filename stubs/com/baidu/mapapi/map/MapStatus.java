// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): where a map looks
// (its centre, zoom level and the area on screen).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * A map's view: target is the centre, zoom the level (3 to 21, larger is closer), bound the area
 * the map shows. A status built with MapStatus.Builder holds only what was set on it; applied to a
 * map, what it leaves unset stays as it was.
 */
public final class MapStatus {

    public final LatLng target;
    /** Float.NaN in a built status that leaves the zoom unset. */
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    public static final class Builder {

        private LatLng target;
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, null);
        }
    }
}
