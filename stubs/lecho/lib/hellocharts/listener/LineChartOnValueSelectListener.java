// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; told when a point is touched.
package lecho.lib.hellocharts.listener;

import lecho.lib.hellocharts.model.PointValue;

/** Told which point a tap selected, or that a tap selected none. */
public interface LineChartOnValueSelectListener {

    void onValueSelected(int lineIndex, int pointIndex, PointValue value);

    void onValueDeselected();
}
