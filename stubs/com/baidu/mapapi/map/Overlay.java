// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): an overlay drawn
// on a map.
package com.baidu.mapapi.map;

/**
 * An overlay on a map, as BaiduMap.addOverlay returns it.
 */
public class Overlay {

    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
