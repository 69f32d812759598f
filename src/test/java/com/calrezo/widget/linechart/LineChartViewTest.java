/*
 * Robolectric test for the LineChartView wrapper with value selection turned on. It draws a
 * three-point line into an offscreen canvas, uses the chart computator to turn a data point into
 * screen coordinates, then taps that point and a spot below it. Selection events are recorded as
 * text so the whole sequence can be checked at once.
 */
package com.calrezo.widget.linechart;

import static com.calrezo.widget.TouchHelper.activity;
import static com.calrezo.widget.TouchHelper.drag;
import static com.calrezo.widget.TouchHelper.place;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;

@RunWith(RobolectricTestRunner.class)
public class LineChartViewTest {

    @Test
    public void tappedPointReachesTheCallerAndAMissDeselects() {
        Activity activity = activity();
        LineChartView chart = place(activity, new LineChartView(activity), 300, 200);
        // A selection is recorded as "line:point" and a deselection as "none", so one assertion
        // checks the order of events.
        final List<String> events = new ArrayList<String>();
        chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {
            @Override
            public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
                events.add(lineIndex + ":" + pointIndex);
            }

            @Override
            public void onValueDeselected() {
                events.add("none");
            }
        });
        chart.setLineColor(0xffff0000);
        LineChartData data = new LineChartData();
        // One line through (0,0), (1,1) and (2,0): the peak at x = 1 is point index 1.
        data.setLines(Arrays.asList(new Line(Arrays.asList(new PointValue(0, 0), new PointValue(1, 1), new PointValue(2, 0)))));
        chart.setLineChartData(data);
        chart.setValueSelectionEnabled(true);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        chart.draw(canvas);

        // Screen coordinates of the data point (1, 1), read after the chart has been drawn once.
        float x = chart.getChartComputator().computeRawX(1);
        float y = chart.getChartComputator().computeRawY(1);
        // A drag with a single point acts as a tap.
        drag(chart, x, y);
        chart.draw(canvas);
        // 80 px below the point misses every point, and this is expected to clear the selection.
        drag(chart, x, y + 80);
        assertEquals(Arrays.asList("0:1", "none"), events);
    }
}
