// Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served by any registry): what a
// point-to-address search asks.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/**
 * A reverse geocode question: the point (BD-09) whose address is wanted.
 */
public class ReverseGeoCodeOption {

    private LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public LatLng getLocation() {
        return location;
    }
}
