// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; what holds a line chart's data.
package lecho.lib.hellocharts.provider;

import lecho.lib.hellocharts.model.LineChartData;

/** Holds the data a line chart renderer draws. */
public interface LineChartDataProvider {

    LineChartData getLineChartData();

    void setLineChartData(LineChartData data);
}
