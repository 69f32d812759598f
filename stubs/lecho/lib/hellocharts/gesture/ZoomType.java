// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; the direction a chart zooms in.
package lecho.lib.hellocharts.gesture;

/** Charts zoom across only (the x range narrows, the y range stays). */
public enum ZoomType {
    HORIZONTAL
}
