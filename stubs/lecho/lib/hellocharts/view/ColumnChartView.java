// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; the column chart view, which the app only finds in its layouts (its columns are
// drawn by com.calrezo.widget.ColumnChart.ColumnChart).
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A column chart view holding no data: the app gives it none and draws nothing on it. */
public class ColumnChartView extends View {

    public ColumnChartView(Context context) {
        super(context);
    }

    public ColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
