// Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): a position
// fix.
package com.baidu.location;

/**
 * A fix: latitude and longitude in degrees, in the coordinate system the client asked for.
 */
public class BDLocation {

    /** Kinds of fix; other values are failures. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    /** A fix that a run sets is a GPS fix. */
    private int locType = TypeGpsLocation;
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

    public int getLocType() {
        return locType;
    }
}
