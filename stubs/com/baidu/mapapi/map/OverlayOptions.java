// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): what an overlay
// drawn on a map looks like.
package com.baidu.mapapi.map;

/**
 * The description of an overlay, given to BaiduMap.addOverlay.
 */
public abstract class OverlayOptions {
}
