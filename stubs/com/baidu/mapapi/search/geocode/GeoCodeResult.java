// Stand-in for the Baidu search SDK (com.baidu.mapapi.search, not served by any registry): the
// result of an address-to-point search.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The result of a geocode search (address to point).
 */
public class GeoCodeResult extends SearchResult {
}
