// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): a position
// fix.
package com.baidu.location;

/**
 * A fix: latitude and longitude in degrees, in the coordinate system the client asked for.
 */
public class BDLocation {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
