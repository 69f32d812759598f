package com.calrezo.baselibrary.mode;

/**
 * A map point in degrees, independent of the map SDK.
 */
public class LatLng {

    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
