// Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served by any registry): hears a
// GeoCoder's results.
package com.baidu.mapapi.search.geocode;

/**
 * Gets a GeoCoder's results, on the main thread.
 */
public interface OnGetGeoCoderResultListener {

    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
