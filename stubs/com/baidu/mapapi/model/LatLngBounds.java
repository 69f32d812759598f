// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): the area a map
// shows, by its corners.
package com.baidu.mapapi.model;

/**
 * A rectangle of the map between its south-west and north-east corners.
 */
public class LatLngBounds {

    public final LatLng northeast;
    public final LatLng southwest;

    public LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }
}
