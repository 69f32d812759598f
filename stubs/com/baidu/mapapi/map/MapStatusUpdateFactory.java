// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): makes changes of a
// map's view.
package com.baidu.mapapi.map;

/**
 * Makes MapStatusUpdates.
 */
public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /** Moves the map to what the status sets (its target and zoom, where set). */
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
