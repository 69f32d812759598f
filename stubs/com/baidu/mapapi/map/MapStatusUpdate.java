// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): a change of a
// map's view.
package com.baidu.mapapi.map;

/**
 * A change to apply to a map with BaiduMap.setMapStatus; made by MapStatusUpdateFactory.
 */
public final class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
