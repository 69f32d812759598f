// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; the shape of a line's points.
package lecho.lib.hellocharts.model;

/** How a line's points are drawn. */
public enum ValueShape {
    CIRCLE, SQUARE, DIAMOND
}
