// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): a point in
// degrees (BD-09 on the map).
package com.baidu.mapapi.model;

/**
 * A map point: latitude and longitude in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "LatLng{latitude=" + latitude + ", longitude=" + longitude + '}';
    }
}
