/*
 * Robolectric tests of how ColumnChart turns values into column heights and how wide it measures
 * itself. Each test builds a chart through chartWith with a floor of 0, then either asks
 * columnHeight for a value at a given drawing height or measures the chart with no size limit.
 * Heights scale linearly between the minimum and the largest value in the data, and values below
 * the minimum give zero.
 */
package com.calrezo.widget.ColumnChart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ColumnChartTest {

    /**
     * Builds a chart inside a running activity, with labels "01", "02" and so on in data order.
     * The labels go in both as map keys and as a list, because the HashMap itself keeps no order.
     */
    private ColumnChart chartWith(int... values) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColumnChart chart = new ColumnChart(activity);
        Map<String, Integer> data = new HashMap<>();
        String[] labels = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            labels[i] = "0" + (i + 1);
            data.put(labels[i], values[i]);
        }
        // Sets the floor explicitly, so heights in the tests are measured up from 0.
        chart.setMinValue(0);
        chart.setData(data, Arrays.asList(labels));
        return chart;
    }

    @Test
    public void columnsRunFromTheMinimumToTheLargestValue() {
        ColumnChart chart = chartWith(5, 20, 10);
        // 20 is the largest value, so it fills all 200 px; 5 gives 5 / 20 * 200 = 50; 0 sits on
        // the minimum and gives 0.
        assertEquals(200f, chart.columnHeight(20, 200f), 0.01f);
        assertEquals(50f, chart.columnHeight(5, 200f), 0.01f);
        assertEquals(0f, chart.columnHeight(0, 200f), 0.01f);
    }

    @Test
    public void valuesBelowTheMinimumDrawNoColumn() {
        ColumnChart chart = chartWith(5, 20);
        // The floor is raised after setData while the largest value stays 20, so 15 maps to (15 -
        // 10) / (20 - 10) * 200 = 100, and 5, which is under the floor, gives 0.
        chart.setMinValue(10);
        assertEquals(0f, chart.columnHeight(5, 200f), 0.01f);
        assertEquals(100f, chart.columnHeight(15, 200f), 0.01f);
    }

    @Test
    public void allZeroValuesGiveFlatColumns() {
        // Here the largest value equals the minimum, so the span is zero; the expected height is 0
        // rather than the result of a division.
        ColumnChart chart = chartWith(0, 0);
        assertEquals(0f, chart.columnHeight(0, 200f), 0.01f);
    }

    @Test
    public void moreColumnsMakeTheChartWider() {
        // UNSPECIFIED with size 0 lets the chart choose its own width from its content.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        ColumnChart week = chartWith(1, 2, 3, 4, 5, 6, 7);
        week.measure(unspecified, unspecified);
        ColumnChart twoWeeks = chartWith(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
        twoWeeks.measure(unspecified, unspecified);
        assertTrue(week.getMeasuredWidth() > 0);
        // Going from 7 to 14 columns exactly doubles the width, so the width is a fixed amount per
        // column with no constant part added.
        assertEquals(2 * week.getMeasuredWidth(), twoWeeks.getMeasuredWidth());
    }
}
