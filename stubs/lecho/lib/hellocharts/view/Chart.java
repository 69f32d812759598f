// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; a chart view as its renderer sees it.
package lecho.lib.hellocharts.view;

import lecho.lib.hellocharts.computator.ChartComputator;

/** A chart view: gives its renderer the mapping from values to pixels. */
public interface Chart {

    ChartComputator getChartComputator();
}
