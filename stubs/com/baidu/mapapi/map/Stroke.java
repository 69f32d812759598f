// Stand-in for the Baidu map SDK (com.baidu.mapapi, not served by any registry): an overlay's
// outline.
package com.baidu.mapapi.map;

/**
 * An outline: its width in pixels and its colour (ARGB).
 */
public final class Stroke {

    public final int strokeWidth;
    public final int color;

    public Stroke(int strokeWidth, int color) {
        this.strokeWidth = strokeWidth;
        this.color = color;
    }
}
