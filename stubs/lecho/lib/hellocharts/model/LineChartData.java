// Stand-in for hellocharts (not served by any registry): the served 1.5.8 lacks members of the fork
// the app calls; the lines and axes of a line chart.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a chart, its axes (null for none) and how value labels look: text colour, and a
 * background that takes each line's darker colour unless setValueLabelBackgroundColor sets one.
 */
public class LineChartData {

    private List<Line> lines = new ArrayList<>();
    private Axis axisXBottom;
    private Axis axisYLeft;
    private Axis axisYRight;
    private int valueLabelTextColor = 0xFFFFFFFF;
    private int valueLabelTextSize = 12;
    private boolean valueLabelBackgroundEnabled = true;
    private boolean valueLabelBackgroundAuto = true;
    private int valueLabelBackgroundColor = 0xFF888888;

    public LineChartData() {
    }

    public LineChartData(List<Line> lines) {
        setLines(lines);
    }

    public List<Line> getLines() {
        return lines;
    }

    public LineChartData setLines(List<Line> lines) {
        this.lines = lines == null ? new ArrayList<Line>() : lines;
        return this;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public LineChartData setAxisXBottom(Axis axisXBottom) {
        this.axisXBottom = axisXBottom;
        return this;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }

    public LineChartData setAxisYLeft(Axis axisYLeft) {
        this.axisYLeft = axisYLeft;
        return this;
    }

    public Axis getAxisYRight() {
        return axisYRight;
    }

    public LineChartData setAxisYRight(Axis axisYRight) {
        this.axisYRight = axisYRight;
        return this;
    }

    public int getValueLabelTextColor() {
        return valueLabelTextColor;
    }

    public LineChartData setValueLabelsTextColor(int color) {
        this.valueLabelTextColor = color;
        return this;
    }

    public int getValueLabelTextSize() {
        return valueLabelTextSize;
    }

    public boolean isValueLabelBackgroundEnabled() {
        return valueLabelBackgroundEnabled;
    }

    public LineChartData setValueLabelBackgroundEnabled(boolean enabled) {
        this.valueLabelBackgroundEnabled = enabled;
        return this;
    }

    public boolean isValueLabelBackgroundAuto() {
        return valueLabelBackgroundAuto;
    }

    public int getValueLabelBackgroundColor() {
        return valueLabelBackgroundColor;
    }

    public LineChartData setValueLabelBackgroundColor(int color) {
        this.valueLabelBackgroundColor = color;
        this.valueLabelBackgroundAuto = false;
        return this;
    }
}
