// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; turns a point into its label text.
package lecho.lib.hellocharts.formatter;

import lecho.lib.hellocharts.model.PointValue;

/** Writes a point's label at the end of the buffer and returns how many chars it wrote. */
public interface LineChartValueFormatter {

    int formatChartValue(char[] formattedValue, PointValue value);
}
